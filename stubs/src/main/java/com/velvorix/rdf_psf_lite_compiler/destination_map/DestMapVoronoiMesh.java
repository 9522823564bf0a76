// Stand-in for the venue map compiler's Voronoi navigation mesh (outside code that cannot be had).
package com.velvorix.rdf_psf_lite_compiler.destination_map;

import com.velvorix.rdf_psf_lite.map_object.MapDisplayObjectPoint;
import com.velvorix.rdf_psf_lite.map_object.MapDisplayObjectRoadLink;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Envelope;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.LineString;
import org.locationtech.jts.geom.Polygon;
import org.locationtech.jts.geom.prep.PreparedGeometry;
import org.locationtech.jts.geom.prep.PreparedGeometryFactory;
import org.locationtech.jts.triangulate.DelaunayTriangulationBuilder;
import org.locationtech.jts.triangulate.VoronoiDiagramBuilder;

/**
 * A mesh through the middle of the free space of a level: the Voronoi vertices of points sampled
 * along the walls are the candidate points, door and point location points are added, and links
 * join points (the edges of their Delaunay triangulation, and each added point to its nearest
 * points) whose segment crosses no wall.
 */
public class DestMapVoronoiMesh extends DestMapNavigationMesh
{
	/** Spacing of the wall sample points, about half a metre. */
	private static final double WALL_SAMPLE_SPACING_DEG = 5e-6;
	/** Candidate points nearer to a wall than this (about 0.3 m) are dropped. */
	private static final double WALL_CLEARANCE_DEG = 3e-6;
	/** Candidate points closer than this are merged. */
	private static final double POINT_MERGE_DEG = 4e-6;
	/** Each door or point location is also linked to this many nearest points it can see. */
	private static final int NEAREST_POINTS_OF_ADDED_POINT = 6;

	private List<MapDisplayObjectRoadLink> m_listWalls = new ArrayList<MapDisplayObjectRoadLink>();
	private List<MapDisplayObjectPoint> m_listVoronoiPoints = new ArrayList<MapDisplayObjectPoint>();
	private List<MapDisplayObjectPoint> m_listAddedPoints = new ArrayList<MapDisplayObjectPoint>();
	private List<Geometry> m_listOpenings = new ArrayList<Geometry>();

	public DestMapVoronoiMesh(int iLevel, String strOuterAreaId, int iFirstLinkId)
	{
		super(iLevel, strOuterAreaId, iFirstLinkId);
	}

	@Override
	public DestMapNavigationType getNavigationMeshType()
	{
		return DestMapNavigationType.DEST_MAP_NAVIGATION_VORONOI;
	}

	/**
	 * The wall segments (destination ids as names, "_VIRTUAL" for virtual areas).
	 */
	public void setWallList(List<MapDisplayObjectRoadLink> listWalls)
	{
		m_listWalls = new ArrayList<MapDisplayObjectRoadLink>(listWalls);
	}

	public List<MapDisplayObjectRoadLink> getWallList()
	{
		return m_listWalls;
	}

	private List<LineString> getWallLines()
	{
		List<LineString> listWallLines = new ArrayList<LineString>();
		for (MapDisplayObjectRoadLink ptrWall : m_listWalls)
		{
			listWallLines.add(DestMapGeometry.segment(ptrWall.latLonZ[0], ptrWall.latLonZ[1], ptrWall.latLonZ[3], ptrWall.latLonZ[4]));
		}
		return listWallLines;
	}

	/**
	 * The Voronoi vertices of points sampled along the walls, inside the walls' extent and not on
	 * a wall, merged where they lie closer than POINT_MERGE_DEG.
	 */
	public void fillMeshWithDestinationVoronoiPoints()
	{
		List<Coordinate> listSites = new ArrayList<Coordinate>();
		for (MapDisplayObjectRoadLink ptrWall : m_listWalls)
		{
			double[] d = ptrWall.latLonZ;
			int iSamples = Math.max(1, (int) Math.ceil(Math.hypot(d[3] - d[0], d[4] - d[1]) / WALL_SAMPLE_SPACING_DEG));
			for (int s = 0; s < iSamples; s++)
			{
				double t = (double) s / iSamples;
				listSites.add(new Coordinate(d[1] + t * (d[4] - d[1]), d[0] + t * (d[3] - d[0])));
			}
		}
		m_listVoronoiPoints = new ArrayList<MapDisplayObjectPoint>();
		if (listSites.size() < 3)
		{
			return;
		}
		Envelope ptrExtent = new Envelope();
		for (Coordinate ptrSite : listSites)
		{
			ptrExtent.expandToInclude(ptrSite);
		}
		VoronoiDiagramBuilder ptrBuilder = new VoronoiDiagramBuilder();
		ptrBuilder.setSites(listSites);
		ptrBuilder.setClipEnvelope(ptrExtent);
		Geometry ptrDiagram = ptrBuilder.getDiagram(DestMapGeometry.FACTORY);
		Set<String> setMerged = new HashSet<String>();
		PreparedGeometry ptrNearWalls = PreparedGeometryFactory.prepare(DestMapGeometry.FACTORY.buildGeometry(getWallLines()).buffer(WALL_CLEARANCE_DEG));
		for (Coordinate ptrVertex : ptrDiagram.getCoordinates())
		{
			boolean bOnExtentBorder = Math.abs(ptrVertex.x - ptrExtent.getMinX()) < 1e-9 || Math.abs(ptrVertex.x - ptrExtent.getMaxX()) < 1e-9
					|| Math.abs(ptrVertex.y - ptrExtent.getMinY()) < 1e-9 || Math.abs(ptrVertex.y - ptrExtent.getMaxY()) < 1e-9;
			String strCell = Math.round(ptrVertex.x / POINT_MERGE_DEG) + "," + Math.round(ptrVertex.y / POINT_MERGE_DEG);
			if (!bOnExtentBorder && !ptrNearWalls.contains(DestMapGeometry.FACTORY.createPoint(ptrVertex)) && setMerged.add(strCell))
			{
				m_listVoronoiPoints.add(new MapDisplayObjectPoint(new double[] { ptrVertex.y, ptrVertex.x, m_iLevel }, null));
			}
		}
	}

	public List<MapDisplayObjectPoint> getVoronoiPointsWithoutAccessors()
	{
		return m_listVoronoiPoints;
	}

	public void setVoronoiPointsWithoutAccessors(List<MapDisplayObjectPoint> listPoints)
	{
		m_listVoronoiPoints = listPoints;
	}

	/**
	 * Takes the level's accessors (wall openings and the door rule) and its outline: candidate
	 * points outside the outline are dropped and the outline edges become walls.
	 */
	public void setAccessorList(DestinationMapOuterArea ptrOuterArea, HashMap<String, DestinationMapAccessor> hashAccessors)
	{
		PreparedGeometry ptrOutline = PreparedGeometryFactory.prepare(ptrOuterArea.getJtsOutline());
		m_listVoronoiPoints.removeIf(ptrPoint -> !ptrOutline.contains(
				DestMapGeometry.FACTORY.createPoint(new Coordinate(ptrPoint.latLonZ[1], ptrPoint.latLonZ[0]))));
		double[] d = ptrOuterArea.getOutline();
		for (int i = 3; i + 2 < d.length; i += 3)
		{
			m_listWalls.add(new MapDisplayObjectRoadLink(-1, new double[] { d[i - 3], d[i - 2], d[i - 1], d[i], d[i + 1], d[i + 2] }, null,
					ptrOuterArea.getId()));
		}
		m_listOpenings = collectAccessorGeometries(ptrOuterArea, hashAccessors);
		setDoorAreas(ptrOuterArea.getDestinations(), hashAccessors);
	}

	/**
	 * Adds door or point location points to the mesh.
	 */
	public void fillMeshWithPointOrDoorLocationVoronoiPoints(List<MapDisplayObjectPoint> listPoints)
	{
		m_listAddedPoints.addAll(listPoints);
	}

	public List<MapDisplayObjectPoint> getAllVoronoiPoints()
	{
		List<MapDisplayObjectPoint> listAll = new ArrayList<MapDisplayObjectPoint>(m_listVoronoiPoints);
		listAll.addAll(m_listAddedPoints);
		return listAll;
	}

	/**
	 * Virtual areas have no walls: their segments are dropped before links are made.
	 */
	public void removeVirtualWallsForLinkCreation()
	{
		m_listWalls.removeIf(ptrWall -> ptrWall.name != null && ptrWall.name.endsWith("_VIRTUAL"));
	}

	/**
	 * Links along the Delaunay edges of all points, and from each added point to its nearest
	 * points, wherever the segment crosses no wall.
	 */
	public void createLinks()
	{
		setBlockingWalls(getWallLines(), m_listOpenings, 2e-7);
		List<MapDisplayObjectPoint> listPoints = getAllVoronoiPoints();
		LinkedHashMap<Coordinate, Integer> hashIndex = new LinkedHashMap<Coordinate, Integer>();
		for (int i = 0; i < listPoints.size(); i++)
		{
			hashIndex.putIfAbsent(new Coordinate(listPoints.get(i).latLonZ[1], listPoints.get(i).latLonZ[0]), i);
		}
		Set<String> setLinked = new HashSet<String>();
		if (hashIndex.size() >= 3)
		{
			DelaunayTriangulationBuilder ptrBuilder = new DelaunayTriangulationBuilder();
			ptrBuilder.setSites(new ArrayList<Coordinate>(hashIndex.keySet()));
			Geometry ptrEdges = ptrBuilder.getEdges(DestMapGeometry.FACTORY);
			for (int e = 0; e < ptrEdges.getNumGeometries(); e++)
			{
				Coordinate[] listEnds = ptrEdges.getGeometryN(e).getCoordinates();
				Integer i1 = hashIndex.get(listEnds[0]), i2 = hashIndex.get(listEnds[1]);
				if (i1 != null && i2 != null)
				{
					linkIfFree(listPoints, i1, i2, setLinked);
				}
			}
		}
		for (int i = m_listVoronoiPoints.size(); i < listPoints.size(); i++)
		{
			final double[] daFrom = listPoints.get(i).latLonZ;
			List<Integer> listOrder = new ArrayList<Integer>(hashIndex.values());
			listOrder.sort((a, b) -> Double.compare(distance(daFrom, listPoints.get(a).latLonZ), distance(daFrom, listPoints.get(b).latLonZ)));
			int iLinked = 0;
			for (int j : listOrder)
			{
				if (iLinked >= NEAREST_POINTS_OF_ADDED_POINT)
				{
					break;
				}
				if (j != i && linkIfFree(listPoints, i, j, setLinked))
				{
					iLinked++;
				}
			}
		}
	}

	private static double distance(double[] daA, double[] daB)
	{
		return Math.hypot(daA[0] - daB[0], daA[1] - daB[1]);
	}

	/**
	 * Links the two points unless they are linked already, lie on each other, or a wall lies
	 * between them. Returns whether the two are linked now.
	 */
	private boolean linkIfFree(List<MapDisplayObjectPoint> listPoints, int i1, int i2, Set<String> setLinked)
	{
		String strKey = Math.min(i1, i2) + "-" + Math.max(i1, i2);
		double[] a = listPoints.get(i1).latLonZ, b = listPoints.get(i2).latLonZ;
		if (setLinked.contains(strKey))
		{
			return true;
		}
		if (distance(a, b) == 0 || getCrossesWall(a[0], a[1], b[0], b[1]))
		{
			return false;
		}
		setLinked.add(strKey);
		addLink(a[0], a[1], b[0], b[1]);
		return true;
	}
}
