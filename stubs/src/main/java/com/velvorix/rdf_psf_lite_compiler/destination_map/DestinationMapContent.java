// Stand-in for the venue map compiler's content (names) (outside code that cannot be had).
package com.velvorix.rdf_psf_lite_compiler.destination_map;

import java.util.ArrayList;
import java.util.List;

/**
 * The names of a venue map item: its base name and its synonyms.
 */
public class DestinationMapContent
{
	private String m_strBaseName;
	private List<String> m_listSynonyms = new ArrayList<String>();

	public DestinationMapContent(String strBaseName, List<String> listSynonyms)
	{
		m_strBaseName = strBaseName;
		m_listSynonyms = listSynonyms;
	}

	public String getBaseName()
	{
		return m_strBaseName;
	}

	public List<String> getSynonymNames()
	{
		return m_listSynonyms;
	}
}
