// Stand-in for the venue map compiler's accessor reference (outside code that cannot be had).
package com.velvorix.rdf_psf_lite_compiler.destination_map;

/**
 * A reference from a level or destination to one of the map's accessors ("#A1"), with the
 * direction in which the accessor may be passed.
 */
public class DestinationMapAccessorRefs
{
	private String m_strRef;
	private DestMapDirectionType m_eDirection;
	private boolean m_bHighlight;

	public DestinationMapAccessorRefs(String strRef, DestMapDirectionType eDirection)
	{
		m_strRef = strRef;
		m_eDirection = eDirection;
	}

	public String getAccessorRefLinkId()
	{
		return m_strRef;
	}

	public DestMapDirectionType getDirection()
	{
		return m_eDirection;
	}

	public boolean getHighlight()
	{
		return m_bHighlight;
	}

	public void setHighlight(boolean bHighlight)
	{
		m_bHighlight = bHighlight;
	}
}
