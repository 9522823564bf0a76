// Stand-in for the venue map compiler's venue map product (outside code that cannot be had).
package com.velvorix.rdf_psf_lite_compiler.destination_map;

import com.velvorix.rdf_psf_lite.map_object.MapDisplayObject;
import com.velvorix.rdf_psf_lite.map_object.MapDisplayObjectPolygon;

import java.util.ArrayList;
import java.util.List;

import org.locationtech.jts.geom.Envelope;

/**
 * A parsed venue map file: its buildings, the outlines of all levels and their bounding box.
 */
public class DestMapProduct
{
	private String m_strId;
	private String m_strSchemaVersion;
	private DestinationMapContent m_ptrContent;
	private List<DestinationMap> m_listDestinationMaps = new ArrayList<DestinationMap>();
	private boolean m_bRoutingGraphIncluded;
	private boolean m_bNavigationInfoCreated;

	DestMapProduct(String strId, String strSchemaVersion, DestinationMapContent ptrContent)
	{
		m_strId = strId;
		m_strSchemaVersion = strSchemaVersion;
		m_ptrContent = ptrContent;
	}

	public String getId()
	{
		return m_strId;
	}

	public String getSchemaVersion()
	{
		return m_strSchemaVersion;
	}

	public DestinationMapContent getDestMapContent()
	{
		return m_ptrContent;
	}

	public List<DestinationMap> getDestinationMaps()
	{
		return m_listDestinationMaps;
	}

	/**
	 * One triangle polygon per level outline.
	 */
	public List<MapDisplayObjectPolygon> getListOfOutlines()
	{
		List<MapDisplayObjectPolygon> listOutlines = new ArrayList<MapDisplayObjectPolygon>();
		for (DestinationMap ptrMap : m_listDestinationMaps)
		{
			for (DestinationMapOuterArea ptrOuterArea : ptrMap.getOuterAreaList())
			{
				listOutlines.addAll(ptrOuterArea.getListOfOutlinesConvexPoly());
			}
		}
		return listOutlines;
	}

	private Envelope getBoundingBox()
	{
		Envelope ptrBox = new Envelope();
		for (DestinationMap ptrMap : m_listDestinationMaps)
		{
			for (DestinationMapOuterArea ptrOuterArea : ptrMap.getOuterAreaList())
			{
				ptrBox.expandToInclude(ptrOuterArea.getJtsOutline().getEnvelopeInternal());
			}
		}
		return ptrBox;
	}

	public MapDisplayObject getLowerCornerBoundingBox()
	{
		Envelope ptrBox = getBoundingBox();
		return DestMapGeometry.corner(ptrBox, false, 0);
	}

	public MapDisplayObject getUpperCornerBoundingBox()
	{
		Envelope ptrBox = getBoundingBox();
		return DestMapGeometry.corner(ptrBox, true, 0);
	}

	/**
	 * Whether any level of the file holds a routing graph.
	 */
	public boolean getRoutingGraphIncluded()
	{
		return m_bRoutingGraphIncluded;
	}

	void setRoutingGraphIncluded(boolean bIncluded)
	{
		m_bRoutingGraphIncluded = bIncluded;
	}

	/**
	 * Whether the generated navigation meshes were added (the same flag as setNavigationInfoCreated).
	 */
	public boolean getNavigationMeshCreated()
	{
		return m_bNavigationInfoCreated;
	}

	public void setNavigationInfoCreated(boolean bCreated)
	{
		m_bNavigationInfoCreated = bCreated;
	}
}
