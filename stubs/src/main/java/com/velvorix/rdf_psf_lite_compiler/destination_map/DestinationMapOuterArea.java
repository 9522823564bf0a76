// Stand-in for the venue map compiler's outer area (a level of a building) (outside code that cannot be had).
package com.velvorix.rdf_psf_lite_compiler.destination_map;

import com.velvorix.rdf_psf_lite.map_object.MapDisplayObject;
import com.velvorix.rdf_psf_lite.map_object.MapDisplayObjectPolygon;

import java.util.ArrayList;
import java.util.List;

import org.locationtech.jts.geom.Envelope;
import org.locationtech.jts.geom.Polygon;

/**
 * A level of a destination map: its outline, accessor references, destinations, the navigation
 * mesh of its included routing graph and a generated navigation mesh.
 */
public class DestinationMapOuterArea
{
	private String m_strId;
	private int m_iLevelNumber;
	private DestinationMapContent m_ptrContent;
	private double[] m_daOutline;
	private Polygon m_ptrJtsOutline;
	private List<MapDisplayObjectPolygon> m_listOutlineTriangles = new ArrayList<MapDisplayObjectPolygon>();
	private List<DestinationMapAccessorRefs> m_listAccessorRefs = new ArrayList<DestinationMapAccessorRefs>();
	private List<DestinationMapObject> m_listDestinations = new ArrayList<DestinationMapObject>();
	private DestMapNavigationMesh m_ptrBuiltinMesh;
	private DestMapNavigationMesh m_ptrGeneratedMesh;
	private boolean m_bCheckToDraw;
	private boolean m_bHighlight;

	DestinationMapOuterArea(String strId, int iLevelNumber, DestinationMapContent ptrContent, double[] daOutlineRing, boolean bTriangulate)
	{
		m_strId = strId;
		m_iLevelNumber = iLevelNumber;
		m_ptrContent = ptrContent;
		m_daOutline = daOutlineRing;
		m_ptrJtsOutline = DestMapGeometry.toPolygon(daOutlineRing);
		if (bTriangulate)
		{
			m_listOutlineTriangles.add(DestMapGeometry.triangulate(m_ptrJtsOutline, iLevelNumber, strId));
		}
	}

	public String getId()
	{
		return m_strId;
	}

	public int getLevelNumber()
	{
		return m_iLevelNumber;
	}

	public String getBaseName()
	{
		return m_ptrContent == null ? m_strId : m_ptrContent.getBaseName();
	}

	public List<String> getSynonymNames()
	{
		return m_ptrContent == null ? new ArrayList<String>() : m_ptrContent.getSynonymNames();
	}

	double[] getOutline()
	{
		return m_daOutline;
	}

	Polygon getJtsOutline()
	{
		return m_ptrJtsOutline;
	}

	public List<MapDisplayObjectPolygon> getListOfOutlinesConvexPoly()
	{
		return m_listOutlineTriangles;
	}

	public MapDisplayObject getLowerCornerBoundingBox()
	{
		Envelope ptrBox = m_ptrJtsOutline.getEnvelopeInternal();
		return DestMapGeometry.corner(ptrBox, false, m_iLevelNumber);
	}

	public MapDisplayObject getUpperCornerBoundingBox()
	{
		Envelope ptrBox = m_ptrJtsOutline.getEnvelopeInternal();
		return DestMapGeometry.corner(ptrBox, true, m_iLevelNumber);
	}

	public List<DestinationMapAccessorRefs> getAccessorRefs()
	{
		return m_listAccessorRefs;
	}

	public List<DestinationMapObject> getDestinations()
	{
		return m_listDestinations;
	}

	public DestMapNavigationMesh getBuiltinNavigationMesh()
	{
		return m_ptrBuiltinMesh;
	}

	void setBuiltinNavigationMesh(DestMapNavigationMesh ptrMesh)
	{
		m_ptrBuiltinMesh = ptrMesh;
	}

	public DestMapNavigationMesh getGeneratedNavigationMesh()
	{
		return m_ptrGeneratedMesh;
	}

	public void setGeneratedNavigationMesh(DestMapNavigationMesh ptrMesh)
	{
		m_ptrGeneratedMesh = ptrMesh;
	}

	public boolean getCheckToDraw()
	{
		return m_bCheckToDraw;
	}

	public void setCheckToDraw(boolean bCheckToDraw)
	{
		m_bCheckToDraw = bCheckToDraw;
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
