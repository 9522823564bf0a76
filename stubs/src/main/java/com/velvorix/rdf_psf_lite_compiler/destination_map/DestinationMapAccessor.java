// Stand-in for the venue map compiler's accessor (door) (outside code that cannot be had).
package com.velvorix.rdf_psf_lite_compiler.destination_map;

import com.velvorix.rdf_psf_lite.map_object.MapDisplayObjectRoadLink;

/**
 * A door or entrance of a destination map: a point or a line on a level.
 */
public class DestinationMapAccessor
{
	private int m_iLevelNumber;
	private boolean m_bRestrictedAccess;
	private DestinationMapContent m_ptrContent;
	private MapDisplayObjectRoadLink m_ptrGeometry;

	public DestinationMapAccessor(int iLevelNumber, boolean bRestrictedAccess, DestinationMapContent ptrContent,
			MapDisplayObjectRoadLink ptrGeometry)
	{
		m_iLevelNumber = iLevelNumber;
		m_bRestrictedAccess = bRestrictedAccess;
		m_ptrContent = ptrContent;
		m_ptrGeometry = ptrGeometry;
	}

	public int getLevelNumber()
	{
		return m_iLevelNumber;
	}

	public boolean getRestrictedAccess()
	{
		return m_bRestrictedAccess;
	}

	public String getBaseName()
	{
		return m_ptrContent == null ? null : m_ptrContent.getBaseName();
	}

	public MapDisplayObjectRoadLink getGeometry()
	{
		return m_ptrGeometry;
	}
}
