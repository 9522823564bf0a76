// Stand-in for the venue map compiler's destination (a room, area or point location) (outside code that cannot be had).
package com.velvorix.rdf_psf_lite_compiler.destination_map;

import com.velvorix.rdf_psf_lite.map_object.MapDisplayObject;
import com.velvorix.rdf_psf_lite.map_object.MapDisplayObjectPoint;
import com.velvorix.rdf_psf_lite.map_object.MapDisplayObjectPolygon;
import com.velvorix.rdf_psf_lite.map_object.MapDisplayObjectRoadLink;

import java.util.ArrayList;
import java.util.List;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Polygon;

/**
 * A destination of a level (a polygon or a point location, with child destinations and accessor
 * references), or an external point location of a destination map. Its geometry has z = its
 * level number; its map objects are named by its id.
 */
public class DestinationMapObject
{
	private String m_strId;
	private String m_strOuterAreaId;
	private int m_iLevelNumber;
	private DestinationMapContent m_ptrContent;
	private DestMapOpenAreaType m_eOpenAreaType;
	private DestMapAreaType m_eAreaType;
	private boolean m_bIsOutdoorPointLocation;
	private MapDisplayObjectPoint m_ptrPoint;
	private MapDisplayObjectRoadLink m_ptrPolygon;
	private MapDisplayObjectPolygon m_ptrPolygonTriangles;
	private Polygon m_ptrJtsPolygon;
	private List<DestinationMapAccessorRefs> m_listAccessorRefs = new ArrayList<DestinationMapAccessorRefs>();
	private List<DestinationMapObject> m_listChildren = new ArrayList<DestinationMapObject>();
	private List<DestinationMapConnector> m_listConnectedTo = new ArrayList<DestinationMapConnector>();
	private boolean m_bHighlight;

	DestinationMapObject(String strId, String strOuterAreaId, int iLevelNumber, DestinationMapContent ptrContent,
			DestMapOpenAreaType eOpenAreaType, DestMapAreaType eAreaType, boolean bIsOutdoorPointLocation)
	{
		m_strId = strId;
		m_strOuterAreaId = strOuterAreaId;
		m_iLevelNumber = iLevelNumber;
		m_ptrContent = ptrContent;
		m_eOpenAreaType = eOpenAreaType;
		m_eAreaType = eAreaType;
		m_bIsOutdoorPointLocation = bIsOutdoorPointLocation;
	}

	void setPoint(double[] daLatLonZ)
	{
		m_ptrPoint = new MapDisplayObjectPoint(daLatLonZ, m_strId);
	}

	void setPolygon(double[] daRing, boolean bTriangulate)
	{
		m_ptrPolygon = new MapDisplayObjectRoadLink(-1, daRing, null, m_strId);
		m_ptrJtsPolygon = DestMapGeometry.toPolygon(daRing);
		m_ptrPolygonTriangles = bTriangulate ? DestMapGeometry.triangulate(m_ptrJtsPolygon, m_iLevelNumber, m_strId)
				: new MapDisplayObjectPolygon(new double[0], m_strId);
	}

	public String getId()
	{
		return m_strId;
	}

	public String getOuterAreaId()
	{
		return m_strOuterAreaId;
	}

	public int getLevelNumber()
	{
		return m_iLevelNumber;
	}

	public DestinationMapContent getDestMapContent()
	{
		return m_ptrContent;
	}

	public DestMapOpenAreaType getOpenAreaType()
	{
		return m_eOpenAreaType;
	}

	public DestMapAreaType getAreaType()
	{
		return m_eAreaType;
	}

	public boolean getIsPointLocation()
	{
		return m_ptrPoint != null;
	}

	public boolean getIsOutdoorPointLocation()
	{
		return m_bIsOutdoorPointLocation;
	}

	public MapDisplayObjectPoint getPoint()
	{
		return m_ptrPoint;
	}

	/**
	 * The outline as a closed ring, link id -1, named by the destination id; null for a point.
	 */
	public MapDisplayObjectRoadLink getPolygon()
	{
		return m_ptrPolygon;
	}

	public MapDisplayObjectPolygon getPolygonTriangles()
	{
		return m_ptrPolygonTriangles;
	}

	Polygon getJtsPolygon()
	{
		return m_ptrJtsPolygon;
	}

	/**
	 * The point, or the centroid of the polygon, named by the destination id.
	 */
	MapDisplayObject getCenterCoord()
	{
		if (m_ptrPoint != null)
		{
			return m_ptrPoint;
		}
		Coordinate ptrCentre = m_ptrJtsPolygon.getInteriorPoint().getCoordinate();
		return new MapDisplayObjectPoint(new double[] { ptrCentre.y, ptrCentre.x, m_iLevelNumber }, m_strId);
	}

	public List<DestinationMapAccessorRefs> getAccessorRefs()
	{
		return m_listAccessorRefs;
	}

	public List<DestinationMapObject> getListOfChildDestinations()
	{
		return m_listChildren;
	}

	public boolean getHasChildDestinations()
	{
		return !m_listChildren.isEmpty();
	}

	public List<DestinationMapConnector> getThisDestinationIsConnectedTo()
	{
		return m_listConnectedTo;
	}

	public boolean isConnectedToOtherDestination()
	{
		return !m_listConnectedTo.isEmpty();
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
