// Stand-in for the venue map compiler's navigation mesh base (outside code that cannot be had).
package com.velvorix.rdf_psf_lite_compiler.destination_map;

import com.velvorix.rdf_psf_lite.layer_tile_loader.LayerTileLoader;
import com.velvorix.rdf_psf_lite.map_object.MapDisplayObjectRoadLink;
import com.velvorix.rdf_psf_lite.map_object.MapObjectRouteBasicAttr;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.LineString;
import org.locationtech.jts.geom.Point;
import org.locationtech.jts.geom.Polygon;
import org.locationtech.jts.geom.prep.PreparedGeometry;
import org.locationtech.jts.geom.prep.PreparedGeometryFactory;

/**
 * A navigation mesh of one level: its links (z = level number) with one walking attribute each,
 * the walls that links must not cross, and the door rule. A move that enters a destination
 * through one of its accessors is blocked by EXIT_ONLY and NO_ENTRY, a move that leaves it by
 * ENTER_ONLY and NO_ENTRY. Entering and leaving also count for the nesting penalty.
 */
public abstract class DestMapNavigationMesh
{
	/** A destination polygon of the level with the accessors of its references. */
	private static class DoorArea
	{
		PreparedGeometry ptrPrepared;
		Polygon ptrPolygon;
		List<Geometry> listAccessors = new ArrayList<Geometry>();
		List<DestMapDirectionType> listDirections = new ArrayList<DestMapDirectionType>();
	}

	/** What the door rule and the penalties say of one link. */
	protected static class LinkInfo
	{
		boolean bBlockedFromRef;
		boolean bBlockedToRef;
		int iNesting;
		double dNearWallValue;
	}

	/** How far (degrees) a point must lie inside a polygon to count as inside it. */
	private static final double INSIDE_TOLERANCE_DEG = 1e-7;

	protected int m_iLevel;
	protected String m_strOuterAreaId;
	protected int m_iFirstLinkId;
	protected int m_iNextLinkId;
	protected LayerTileLoader m_ptrLayer;
	protected List<MapDisplayObjectRoadLink> m_listLinks = new ArrayList<MapDisplayObjectRoadLink>();
	protected List<MapObjectRouteBasicAttr> m_listAttributes = new ArrayList<MapObjectRouteBasicAttr>();
	protected HashMap<MapDisplayObjectRoadLink, LinkInfo> m_hashLinkInfo = new HashMap<MapDisplayObjectRoadLink, LinkInfo>();
	private List<DoorArea> m_listDoorAreas = new ArrayList<DoorArea>();
	/** Walls with their openings cut out; null until built. */
	private PreparedGeometry m_ptrBlockingWalls;
	/** How near (degrees) a move must pass an accessor to go through it. */
	protected double m_dDoorToleranceDeg = 1e-6;

	protected DestMapNavigationMesh(int iLevel, String strOuterAreaId, int iFirstLinkId)
	{
		m_iLevel = iLevel;
		m_strOuterAreaId = strOuterAreaId;
		m_iFirstLinkId = iFirstLinkId;
		m_iNextLinkId = iFirstLinkId;
	}

	public abstract DestMapNavigationType getNavigationMeshType();

	public BufferedImage getNavigationMeshImage()
	{
		return null;
	}

	public int getLevel()
	{
		return m_iLevel;
	}

	public List<MapDisplayObjectRoadLink> getAllLinks()
	{
		return m_listLinks;
	}

	public List<MapObjectRouteBasicAttr> getAllRouteAttributesToLinks()
	{
		return m_listAttributes;
	}

	public int getNextLinkIdFromThisMesh()
	{
		return m_iNextLinkId;
	}

	public boolean getDoesThisLinkIdBelongToThisMesh(int iLinkId)
	{
		return iLinkId >= m_iFirstLinkId && iLinkId < m_iNextLinkId;
	}

	/**
	 * Collects the polygon destinations of the level (with their children) and their accessors
	 * for the door rule.
	 */
	protected void setDoorAreas(List<DestinationMapObject> listDestinations, HashMap<String, DestinationMapAccessor> hashAccessors)
	{
		for (DestinationMapObject ptrDestination : listDestinations)
		{
			if (!ptrDestination.getIsPointLocation())
			{
				DoorArea ptrArea = new DoorArea();
				ptrArea.ptrPolygon = ptrDestination.getJtsPolygon();
				ptrArea.ptrPrepared = PreparedGeometryFactory.prepare(ptrArea.ptrPolygon);
				for (DestinationMapAccessorRefs ptrRef : ptrDestination.getAccessorRefs())
				{
					DestinationMapAccessor ptrAccessor = hashAccessors.get(ptrRef.getAccessorRefLinkId().replace("#", ""));
					if (ptrAccessor != null)
					{
						ptrArea.listAccessors.add(DestMapGeometry.toLineal(ptrAccessor.getGeometry().latLonZ));
						ptrArea.listDirections.add(ptrRef.getDirection());
					}
				}
				m_listDoorAreas.add(ptrArea);
			}
			setDoorAreas(ptrDestination.getListOfChildDestinations(), hashAccessors);
		}
	}

	/**
	 * The accessor geometries referenced by the level and all its destinations.
	 */
	protected static List<Geometry> collectAccessorGeometries(DestinationMapOuterArea ptrOuterArea,
			HashMap<String, DestinationMapAccessor> hashAccessors)
	{
		List<Geometry> listResult = new ArrayList<Geometry>();
		List<DestinationMapAccessorRefs> listRefs = new ArrayList<DestinationMapAccessorRefs>(ptrOuterArea.getAccessorRefs());
		collectRefs(ptrOuterArea.getDestinations(), listRefs);
		for (DestinationMapAccessorRefs ptrRef : listRefs)
		{
			DestinationMapAccessor ptrAccessor = hashAccessors.get(ptrRef.getAccessorRefLinkId().replace("#", ""));
			if (ptrAccessor != null)
			{
				listResult.add(DestMapGeometry.toLineal(ptrAccessor.getGeometry().latLonZ));
			}
		}
		return listResult;
	}

	private static void collectRefs(List<DestinationMapObject> listDestinations, List<DestinationMapAccessorRefs> listRefs)
	{
		for (DestinationMapObject ptrDestination : listDestinations)
		{
			listRefs.addAll(ptrDestination.getAccessorRefs());
			collectRefs(ptrDestination.getListOfChildDestinations(), listRefs);
		}
	}

	/**
	 * The wall segments: the edges of the polygon destinations that are not VIRTUAL areas.
	 */
	protected static void collectWalls(List<DestinationMapObject> listDestinations, List<LineString> listWalls)
	{
		for (DestinationMapObject ptrDestination : listDestinations)
		{
			if (!ptrDestination.getIsPointLocation() && ptrDestination.getAreaType() != DestMapAreaType.VIRTUAL)
			{
				addRingEdges(ptrDestination.getPolygon().latLonZ, listWalls);
			}
			collectWalls(ptrDestination.getListOfChildDestinations(), listWalls);
		}
	}

	protected static void addRingEdges(double[] daRing, List<LineString> listWalls)
	{
		for (int i = 3; i + 2 < daRing.length; i += 3)
		{
			listWalls.add(DestMapGeometry.segment(daRing[i - 3], daRing[i - 2], daRing[i], daRing[i + 1]));
		}
	}

	/**
	 * The walls with an opening around each accessor; moves must not cross what is left.
	 */
	protected void setBlockingWalls(List<LineString> listWalls, List<Geometry> listAccessors, double dOpeningDeg)
	{
		Geometry ptrWalls = DestMapGeometry.FACTORY.buildGeometry(listWalls).union();
		if (!listAccessors.isEmpty())
		{
			ptrWalls = ptrWalls.difference(DestMapGeometry.FACTORY.buildGeometry(listAccessors).buffer(dOpeningDeg));
		}
		m_ptrBlockingWalls = PreparedGeometryFactory.prepare(ptrWalls);
	}

	protected boolean getCrossesWall(double dLat1, double dLon1, double dLat2, double dLon2)
	{
		return m_ptrBlockingWalls != null && m_ptrBlockingWalls.intersects(DestMapGeometry.segment(dLat1, dLon1, dLat2, dLon2));
	}

	private boolean getIsInside(DoorArea ptrArea, Point ptrPoint)
	{
		return ptrArea.ptrPrepared.contains(ptrPoint) && ptrArea.ptrPolygon.getExteriorRing().distance(ptrPoint) > INSIDE_TOLERANCE_DEG;
	}

	/**
	 * The door rule and nesting count of a move from the first position to the second.
	 */
	protected LinkInfo evaluateMove(double dLat1, double dLon1, double dLat2, double dLon2)
	{
		LinkInfo ptrInfo = new LinkInfo();
		Point ptrFrom = DestMapGeometry.FACTORY.createPoint(new Coordinate(dLon1, dLat1));
		Point ptrTo = DestMapGeometry.FACTORY.createPoint(new Coordinate(dLon2, dLat2));
		LineString ptrMove = DestMapGeometry.segment(dLat1, dLon1, dLat2, dLon2);
		for (DoorArea ptrArea : m_listDoorAreas)
		{
			boolean bFromInside = getIsInside(ptrArea, ptrFrom);
			if (bFromInside == getIsInside(ptrArea, ptrTo))
			{
				continue;
			}
			ptrInfo.iNesting++;
			// the accessor the move passes through: the nearest one within the tolerance
			int iNearest = -1;
			double dNearest = m_dDoorToleranceDeg;
			for (int i = 0; i < ptrArea.listAccessors.size(); i++)
			{
				double dDistance = ptrArea.listAccessors.get(i).distance(ptrMove);
				if (dDistance <= dNearest)
				{
					dNearest = dDistance;
					iNearest = i;
				}
			}
			if (iNearest >= 0)
			{
				DestMapDirectionType eDirection = ptrArea.listDirections.get(iNearest);
				boolean bBlocksEnter = eDirection == DestMapDirectionType.EXIT_ONLY || eDirection == DestMapDirectionType.NO_ENTRY;
				boolean bBlocksExit = eDirection == DestMapDirectionType.ENTER_ONLY || eDirection == DestMapDirectionType.NO_ENTRY;
				// forward the move enters when it starts outside; backward it does the opposite
				ptrInfo.bBlockedFromRef |= bFromInside ? bBlocksExit : bBlocksEnter;
				ptrInfo.bBlockedToRef |= bFromInside ? bBlocksEnter : bBlocksExit;
			}
		}
		return ptrInfo;
	}

	private LinkInfo getLinkInfo(MapDisplayObjectRoadLink ptrLink)
	{
		LinkInfo ptrInfo = m_hashLinkInfo.get(ptrLink);
		if (ptrInfo == null)
		{
			double[] d = ptrLink.latLonZ;
			ptrInfo = evaluateMove(d[0], d[1], d[d.length - 3], d[d.length - 2]);
		}
		return ptrInfo;
	}

	/**
	 * Adds a link of this mesh with a walking attribute (both ways, pedestrians).
	 */
	protected void addLink(MapDisplayObjectRoadLink ptrLink)
	{
		m_listLinks.add(ptrLink);
		m_listAttributes.add(new MapObjectRouteBasicAttr(ptrLink.linkId, null, 6, 8, 'B', null, 16, 0));
		double[] d = ptrLink.latLonZ;
		m_hashLinkInfo.put(ptrLink, evaluateMove(d[0], d[1], d[d.length - 3], d[d.length - 2]));
	}

	/**
	 * A new link of this mesh between two positions of the level, with the next link id.
	 */
	protected MapDisplayObjectRoadLink addLink(double dLat1, double dLon1, double dLat2, double dLon2)
	{
		MapDisplayObjectRoadLink ptrLink = new MapDisplayObjectRoadLink(m_iNextLinkId++,
				new double[] { dLat1, dLon1, m_iLevel, dLat2, dLon2, m_iLevel }, m_ptrLayer, null);
		addLink(ptrLink);
		return ptrLink;
	}

	/**
	 * Whether travel along the link (from its first coordinate when bDrivingFromRef) is blocked
	 * by a door.
	 */
	public boolean getIfAccessorBlocksTravel(MapDisplayObjectRoadLink ptrLink, boolean bDrivingFromRef)
	{
		LinkInfo ptrInfo = getLinkInfo(ptrLink);
		return bDrivingFromRef ? ptrInfo.bBlockedFromRef : ptrInfo.bBlockedToRef;
	}

	/**
	 * Whether a move from the start of the first link to the start of the second is blocked by a
	 * door.
	 */
	public boolean getIfAccessorBlocksTravel(MapDisplayObjectRoadLink ptrLink1, MapDisplayObjectRoadLink ptrLink2)
	{
		return evaluateMove(ptrLink1.latLonZ[0], ptrLink1.latLonZ[1], ptrLink2.latLonZ[0], ptrLink2.latLonZ[1]).bBlockedFromRef;
	}

	/**
	 * Whether the straight line between the starts of the two links crosses nothing non-walkable.
	 */
	public boolean getIsAreaBetweenTwoLinksWalkable(MapDisplayObjectRoadLink ptrLink1, MapDisplayObjectRoadLink ptrLink2)
	{
		return !getCrossesWall(ptrLink1.latLonZ[0], ptrLink1.latLonZ[1], ptrLink2.latLonZ[0], ptrLink2.latLonZ[1]);
	}

	/**
	 * The amount taken off the speed for walking near a wall: the penalty per unit of the link's
	 * near-wall value (0 where the mesh has none).
	 */
	public double getNearWallPenaltyOfLink(MapDisplayObjectRoadLink ptrLink, double dPenalty)
	{
		return dPenalty * getLinkInfo(ptrLink).dNearWallValue;
	}

	/**
	 * The amount taken off the speed for entering or leaving destinations on the link.
	 */
	public double getDestinationNestingPenaltyForLink(MapDisplayObjectRoadLink ptrLink, boolean bDrivingFromRef, double dPenalty)
	{
		return dPenalty * getLinkInfo(ptrLink).iNesting;
	}
}
