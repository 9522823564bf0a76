/*
 * Checks routing on the Voronoi mesh graph of the demo mall through one ViewerFixture shared by
 * both tests, which opens the mall and selects that graph once before any test runs. Each test
 * routes between named points, then reads either the drawn route links or the mesh generated for
 * the first outer area. It checks them against VenueWalls built from that area and the map's
 * accessors. Link ends come from the first two lat, lon, z triples, turned into x and y by
 * VenueWalls.x on longitude and VenueWalls.y on latitude.
 */
package com.velvorix.destmap;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velvorix.rdf_psf_lite.map_object.MapDisplayObjectPoint;
import com.velvorix.rdf_psf_lite.map_object.MapDisplayObjectRoadLink;
import com.velvorix.rdf_psf_lite_compiler.destination_map.DestMapVoronoiMesh;
import com.velvorix.rdf_psf_lite_compiler.destination_map.DestinationMap;
import com.velvorix.rdf_psf_lite_compiler.destination_map.DestinationMapOuterArea;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class VoronoiRouteTest
{
	private static ViewerFixture f;

	@BeforeAll
	public static void openDemoMallOnVoronoi() throws Exception
	{
		f = new ViewerFixture();
		f.plugin.selectDestMapByPath(ViewerFixture.DEMO_MALL);
		GridRouteTest.selectGraph(f, "Voronoi mesh");
	}

	private static DestinationMap map()
	{
		return f.plugin.getModel().getDestinationMapProduct().getDestinationMaps().get(0);
	}

	/**
	 * The bounds are strict, so a point lying exactly on a box edge counts as outside.
	 */
	private static boolean inside(double dX, double dY, double dX1, double dY1, double dX2, double dY2)
	{
		return dX > dX1 && dX < dX2 && dY > dY1 && dY < dY2;
	}

	@Test
	public void routeCrossesNoWallAndEntersThroughDoor() throws Exception
	{
		assertTrue(f.route("D3", "D2", 0).contains("Info: Route length"));
		List<MapDisplayObjectRoadLink> listRoute = f.plugin.getModel().getRoutingLinksForDrawing();
		VenueWalls ptrWalls = new VenueWalls(map().getOuterAreaList().get(0), map().getAccessors(), 0.01);
		// Set if any link of the route has an end on the door span, not only the last link.
		boolean bThroughEntrance = false;
		for (MapDisplayObjectRoadLink ptrLink : listRoute)
		{
			assertFalse(ptrWalls.crosses(ptrLink));
			double dX1 = VenueWalls.x(ptrLink.latLonZ[1]), dY1 = VenueWalls.y(ptrLink.latLonZ[0]);
			double dX2 = VenueWalls.x(ptrLink.latLonZ[4]), dY2 = VenueWalls.y(ptrLink.latLonZ[3]);
			// a link that touches the book store's entrance door (x 17..19 on its wall y 25)
			bThroughEntrance |= (Math.abs(dY1 - 25) < 0.01 && dX1 > 17 && dX1 < 19) || (Math.abs(dY2 - 25) < 0.01 && dX2 > 17 && dX2 < 19);
		}
		assertTrue(bThroughEntrance);

		assertTrue(f.route("D1", "D22", 0).contains("Info: Route length"));
		List<MapDisplayObjectRoadLink> listAcross = f.plugin.getModel().getRoutingLinksForDrawing();
		// Holds when a link's first point has z 1 and its second point z 2, so the route must
		// change z between the two points.
		assertTrue(listAcross.stream().anyMatch(l -> l.latLonZ[2] == 1 && l.latLonZ[5] == 2));
	}

	@Test
	public void meshDropsClosedAreaPointsIgnoresVirtualWallsAndAvoidsWalls() throws Exception
	{
		f.route("D5", "D1", 0);
		DestinationMapOuterArea ptrLevel1 = map().getOuterAreaList().get(0);
		// The cast throws if the selected graph did not produce a DestMapVoronoiMesh.
		DestMapVoronoiMesh ptrMesh = (DestMapVoronoiMesh) ptrLevel1.getGeneratedNavigationMesh();
		for (MapDisplayObjectPoint ptrPoint : ptrMesh.getVoronoiPointsWithoutAccessors())
		{
			double dX = VenueWalls.x(ptrPoint.latLonZ[1]), dY = VenueWalls.y(ptrPoint.latLonZ[0]);
			// storage (closed), counter (closed), atrium (hollow)
			assertFalse(inside(dX, dY, 0, 0, 12, 15) || inside(dX, dY, 1, 35, 5, 39) || inside(dX, dY, 34, 4, 44, 11), dX + "," + dY);
		}
		VenueWalls ptrWalls = new VenueWalls(ptrLevel1, map().getAccessors(), 0.01);
		boolean bCrossesVirtualWall = false;
		for (MapDisplayObjectRoadLink ptrLink : ptrMesh.getAllLinks())
		{
			assertFalse(ptrWalls.crosses(ptrLink));
			double dX1 = VenueWalls.x(ptrLink.latLonZ[1]), dY1 = VenueWalls.y(ptrLink.latLonZ[0]);
			double dX2 = VenueWalls.x(ptrLink.latLonZ[4]), dY2 = VenueWalls.y(ptrLink.latLonZ[3]);
			// the seating area (x 41..49, y 28..38) is a VIRTUAL area: links pass its edges
			bCrossesVirtualWall |= inside(dX1, dY1, 41, 28, 49, 38) != inside(dX2, dY2, 41, 28, 49, 38);
		}
		// True once at least one mesh link has exactly one end strictly inside the seating box.
		assertTrue(bCrossesVirtualWall);
		// No wall kept in the mesh may carry a name ending in _VIRTUAL.
		assertTrue(ptrMesh.getWallList().stream().noneMatch(w -> w.name.endsWith("_VIRTUAL")));
	}
}
