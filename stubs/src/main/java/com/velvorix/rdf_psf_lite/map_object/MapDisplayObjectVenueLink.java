// Stand-in for the map library's venue map link (outside code that cannot be had).
package com.velvorix.rdf_psf_lite.map_object;

/**
 * A link of a venue map routing graph. Its name is the link id of the venue map, and it knows
 * in which directions travel is allowed.
 */
public class MapDisplayObjectVenueLink extends MapDisplayObjectRoadLink
{
	private boolean m_bDriveFromRefAllowed;
	private boolean m_bDriveToRefAllowed;

	public MapDisplayObjectVenueLink(int linkId, String name, double[] latLonZ, String strFromNodeId, String strToNodeId,
			boolean bDriveFromRefAllowed, boolean bDriveToRefAllowed)
	{
		super(linkId, latLonZ, null, name);
		m_bDriveFromRefAllowed = bDriveFromRefAllowed;
		m_bDriveToRefAllowed = bDriveToRefAllowed;
	}

	public String getVenueMapLinkId()
	{
		return name;
	}

	public boolean getDriveFromRefAllowed()
	{
		return m_bDriveFromRefAllowed;
	}

	public boolean getDriveToRefAllowed()
	{
		return m_bDriveToRefAllowed;
	}
}
