// Stand-in for the venue map compiler's destination map (a building) (outside code that cannot be had).
package com.velvorix.rdf_psf_lite_compiler.destination_map;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A building of a venue map product: its levels, accessors, connectors and external point
 * locations.
 */
public class DestinationMap
{
	private String m_strId;
	private String m_strDescription;
	private int m_iMainLevel;
	private HashMap<String, DestinationMapAccessor> m_hashAccessors = new HashMap<String, DestinationMapAccessor>();
	private List<DestinationMapOuterArea> m_listOuterAreas = new ArrayList<DestinationMapOuterArea>();
	private List<DestinationMapConnector> m_listConnectors = new ArrayList<DestinationMapConnector>();
	private List<DestinationMapObject> m_listExternalPointLocations = new ArrayList<DestinationMapObject>();
	private boolean m_bHighlight;

	DestinationMap(String strId, String strDescription, int iMainLevel)
	{
		m_strId = strId;
		m_strDescription = strDescription;
		m_iMainLevel = iMainLevel;
	}

	public String getId()
	{
		return m_strId;
	}

	public String getDescription()
	{
		return m_strDescription;
	}

	public int getMainLevel()
	{
		return m_iMainLevel;
	}

	/**
	 * The accessors by id (without '#').
	 */
	public HashMap<String, DestinationMapAccessor> getAccessors()
	{
		return m_hashAccessors;
	}

	public List<DestinationMapOuterArea> getOuterAreaList()
	{
		return m_listOuterAreas;
	}

	/**
	 * Each connector of the file once, seen from its dest1.
	 */
	public List<DestinationMapConnector> getConnectorList()
	{
		return m_listConnectors;
	}

	public List<DestinationMapObject> getExternalPointLocations()
	{
		return m_listExternalPointLocations;
	}

	public void setHighlight(boolean bHighlight)
	{
		m_bHighlight = bHighlight;
	}
}
