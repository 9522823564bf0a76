// Stand-in for the map library's venue map node (outside code that cannot be had).
package com.velvorix.rdf_psf_lite.map_object;

/**
 * A node of a venue map routing graph, optionally tied to an accessor (a door).
 */
public class MapDisplayObjectVenueNode extends MapDisplayObjectPoint
{
	private String m_strId;
	private String m_strAccessorId;

	public MapDisplayObjectVenueNode(String strId, double[] latLonZ, String strAccessorId)
	{
		super(latLonZ, strId);
		m_strId = strId;
		m_strAccessorId = strAccessorId;
	}

	public String getId()
	{
		return m_strId;
	}

	public String getAccessorId()
	{
		return m_strAccessorId;
	}
}
