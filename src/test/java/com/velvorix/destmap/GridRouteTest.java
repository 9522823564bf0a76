/*
 * Routes over the grid mesh generated for the demo mall and inspects that mesh directly. All tests
 * share one static fixture that opens the demo mall and selects "Grid mesh" once, so each test
 * relies on that selection, and every route call replaces the model's current route. The tests ask
 * for modes 0, 1 and 2; the test names tie these to shortest, away-from-walls and straightened
 * routes. Positions are compared in metres through VenueWalls, with x pointing east and y north
 * from the venue corner.
 */
package com.velvorix.destmap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velvorix.rdf_psf_lite.map_object.MapDisplayObjectRoadLink;
import com.velvorix.rdf_psf_lite_compiler.destination_map.DestMapGridMesh;
import com.velvorix.rdf_psf_lite_compiler.destination_map.DestinationMap;
import com.velvorix.rdf_psf_lite_compiler.destination_map.DestinationMapOuterArea;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class GridRouteTest
{
	/**
	 * Shared by all tests. The last test switches the graph and then selects the grid again,
	 * because no run order is declared.
	 */
	private static ViewerFixture f;

	@BeforeAll
	public static void openDemoMallOnGrid() throws Exception
	{
		f = new ViewerFixture();
		f.plugin.selectDestMapByPath(ViewerFixture.DEMO_MALL);
		selectGraph(f, "Grid mesh");
	}

	/**
	 * Selects the entry equal to strGraph in every combo box that holds it. Combo boxes without
	 * that entry are left alone, and an unknown name changes nothing.
	 */
	static void selectGraph(ViewerFixture f, String strGraph)
	{
		for (JComboBox<?> ptrCombo : combos(f))
		{
			for (int i = 0; i < ptrCombo.getItemCount(); i++)
			{
				if (strGraph.equals(ptrCombo.getItemAt(i)))
				{
					ptrCombo.setSelectedIndex(i);
				}
			}
		}
	}

	private static List<JComboBox<?>> combos(ViewerFixture f)
	{
		// Only the direct children of the panel are scanned, so combo boxes nested deeper are not
		// found.
		List<JComboBox<?>> listCombos = new ArrayList<JComboBox<?>>();
		for (java.awt.Component ptrChild : f.panel().getComponents())
		{
			if (ptrChild instanceof JComboBox)
			{
				listCombos.add((JComboBox<?>) ptrChild);
			}
		}
		return listCombos;
	}

	private static List<MapDisplayObjectRoadLink> route(String strStart, String strDestination, int iMode) throws Exception
	{
		String strOut = f.route(strStart, strDestination, iMode);
		// When the route fails, the assertion message is the output with its DEBUG lines stripped,
		// which keeps the failure readable.
		assertTrue(strOut.contains("Info: Route length"), strOut.replaceAll("(?m)^DEBUG.*\n", ""));
		return f.plugin.getModel().getRoutingLinksForDrawing();
	}

	/** Mean distance (m) of the route's corridor links on level 1 from the corridor's middle line. */
	private static double meanOffCorridorMiddle(List<MapDisplayObjectRoadLink> listRoute)
	{
		// Only links whose start point lies on level 1 inside the box 12 < x < 48, 15 < y < 25
		// count, and the corridor's middle line is y 20. A link starting at y 17 adds 3. If no
		// link falls in the box, the result is 0 / 0 = NaN, and every comparison the callers make
		// with it is false.
		double dSum = 0;
		int iCount = 0;
		for (MapDisplayObjectRoadLink ptrLink : listRoute)
		{
			double dX = VenueWalls.x(ptrLink.latLonZ[1]), dY = VenueWalls.y(ptrLink.latLonZ[0]);
			if (ptrLink.latLonZ[2] == 1 && dY > 15 && dY < 25 && dX > 12 && dX < 48)
			{
				dSum += Math.abs(dY - 20);
				iCount++;
			}
		}
		return dSum / iCount;
	}

	private static DestMapGridMesh level1Mesh()
	{
		// The cast holds only while "Grid mesh" is the selected graph and a route has generated
		// the mesh; the first outer area of the first map is level 1.
		return (DestMapGridMesh) f.plugin.getModel().getDestinationMapProduct().getDestinationMaps().get(0).getOuterAreaList().get(0).getGeneratedNavigationMesh();
	}

	@Test
	public void shortestRouteAcrossLevels() throws Exception
	{
		// D5 is on the ground floor and D21 on the first floor, so the route must start at z 1,
		// end at z 2 and pass a link named "Con-".
		List<MapDisplayObjectRoadLink> listRoute = route("D5", "D21", 0);
		assertEquals(1.0, listRoute.get(0).latLonZ[2]);
		assertEquals(2.0, listRoute.get(listRoute.size() - 1).latLonZ[2]);
		assertTrue(listRoute.stream().anyMatch(l -> l.name != null && l.name.startsWith("Con-")));
	}

	@Test
	public void awayFromWallsRouteKeepsFartherFromWalls() throws Exception
	{
		double dShortest = meanOffCorridorMiddle(route("D1", "D22", 0));
		double dAway = meanOffCorridorMiddle(route("D1", "D22", 1));
		// The away-from-walls route must keep its corridor links, on average, more than 2 m closer
		// to the middle line than the shortest route does.
		assertTrue(dAway + 2 < dShortest, dAway + " / " + dShortest);
	}

	@Test
	public void straightenedRouteHasFewerSegmentsCrossingNoWall() throws Exception
	{
		int iGridLinks = route("D1", "D22", 1).size();
		List<MapDisplayObjectRoadLink> listStraight = route("D1", "D22", 2);
		// The straightened route must have fewer than a fifth as many links as the grid route;
		// with 100 grid links it may have at most 19 segments.
		assertTrue(listStraight.size() * 5 < iGridLinks, listStraight.size() + " / " + iGridLinks);
		DestinationMap ptrMap = f.plugin.getModel().getDestinationMapProduct().getDestinationMaps().get(0);
		for (DestinationMapOuterArea ptrLevel : ptrMap.getOuterAreaList())
		{
			// Door openings are cut out 1 m around each accessor. Only segments with both ends on
			// this level (z at index 2 and 5) are checked, which skips the connectors between
			// levels.
			VenueWalls ptrWalls = new VenueWalls(ptrLevel, ptrMap.getAccessors(), 1.0);
			for (MapDisplayObjectRoadLink ptrSegment : listStraight)
			{
				if (ptrSegment.latLonZ[2] == ptrLevel.getLevelNumber() && ptrSegment.latLonZ[5] == ptrLevel.getLevelNumber())
				{
					assertFalse(ptrWalls.crosses(ptrSegment), ptrSegment.name);
				}
			}
		}
	}

	@Test
	public void gridWalkabilityCostAndDoors() throws Exception
	{
		// A route is computed first so that the mesh and its heatmap exist.
		route("D5", "D1", 0);
		DestMapGridMesh ptrMesh = level1Mesh();
		BufferedImage ptrHeatmap = ptrMesh.getNavigationMeshImage();
		DestinationMapOuterArea ptrLevel = f.plugin.getModel().getDestinationMapProduct().getDestinationMaps().get(0).getOuterAreaList().get(0);
		double dLeft = ptrLevel.getLowerCornerBoundingBox().latLonZ[1], dTop = ptrLevel.getUpperCornerBoundingBox().latLonZ[0];
		int[][] iaCells = new int[5][];
		double[][] daPlaces = { { 6, 8 }, { 21, 8 }, { 25, 15 }, { 21, 15 }, { 30, 20 } };
		for (int i = 0; i < daPlaces.length; i++)
		{
			// The column is the offset east of the level's west edge and the row is the offset
			// south of its top edge, each divided by the mesh resolution in degrees and rounded,
			// so rows grow southward.
			iaCells[i] = new int[] { (int) Math.round((VenueWalls.LON0 + daPlaces[i][0] * VenueWalls.DEG_LON_PER_M - dLeft) / ptrMesh.getResolution()),
					(int) Math.round((dTop - VenueWalls.LAT0 - daPlaces[i][1] * VenueWalls.DEG_LAT_PER_M) / ptrMesh.getResolution()) };
		}
		// closed room, open room, wall, door: only the open room and the door are walkable
		boolean[] baWalkable = new boolean[4];
		for (int i = 0; i < 4; i++)
		{
			// A cell counts as walkable when the alpha byte of its heatmap pixel is non-zero.
			baWalkable[i] = (ptrHeatmap.getRGB(iaCells[i][0], iaCells[i][1]) >>> 24) != 0;
		}
		assertEquals("[false, true, false, true]", java.util.Arrays.toString(baWalkable));
		// the cost (green) grows away from the walls: the corridor's middle is greener than beside the wall
		int iGreenMiddle = (ptrHeatmap.getRGB(iaCells[4][0], iaCells[4][1]) >> 8) & 0xff;
		// Two rows up from the wall cell at (25, 15) is two cells north of it, just inside the
		// corridor beside the wall.
		int iGreenNearWall = (ptrHeatmap.getRGB(iaCells[2][0], iaCells[2][1] - 2) >> 8) & 0xff;
		assertTrue(iGreenMiddle > iGreenNearWall + 100, iGreenMiddle + " / " + iGreenNearWall);

		// The second point lies 0.8 m north of the wall at y 15.
		MapDisplayObjectRoadLink ptrMiddle = nearestLink(ptrMesh, 30, 20), ptrNearWall = nearestLink(ptrMesh, 30, 15.8);
		assertTrue(ptrMesh.getNearWallPenaltyOfLink(ptrMiddle, 1) < 50);
		assertTrue(ptrMesh.getNearWallPenaltyOfLink(ptrNearWall, 1) > 300);

		// book store: A3 may only be entered, A4 only left
		assertTrue(ptrMesh.getIfAccessorBlocksTravel(VenueWalls.link(28, 24, 0, 0), VenueWalls.link(28, 26, 0, 0)));
		// Across these four checks, at x 28 travel northward from y 24 to y 26 is blocked and
		// southward travel is allowed, while at x 18 the opposite holds.
		assertFalse(ptrMesh.getIfAccessorBlocksTravel(VenueWalls.link(28, 26, 0, 0), VenueWalls.link(28, 24, 0, 0)));
		assertFalse(ptrMesh.getIfAccessorBlocksTravel(VenueWalls.link(18, 24, 0, 0), VenueWalls.link(18, 26, 0, 0)));
		assertTrue(ptrMesh.getIfAccessorBlocksTravel(VenueWalls.link(18, 26, 0, 0), VenueWalls.link(18, 24, 0, 0)));
	}

	/**
	 * Linear scan by the distance in metres of each link's start point. On ties the first link
	 * found is kept, and an empty mesh gives null.
	 */
	private static MapDisplayObjectRoadLink nearestLink(DestMapGridMesh ptrMesh, double dX, double dY)
	{
		MapDisplayObjectRoadLink ptrNearest = null;
		for (MapDisplayObjectRoadLink ptrLink : ptrMesh.getAllLinks())
		{
			if (ptrNearest == null || Math.hypot(VenueWalls.x(ptrLink.latLonZ[1]) - dX, VenueWalls.y(ptrLink.latLonZ[0]) - dY)
					< Math.hypot(VenueWalls.x(ptrNearest.latLonZ[1]) - dX, VenueWalls.y(ptrNearest.latLonZ[0]) - dY))
			{
				ptrNearest = ptrLink;
			}
		}
		return ptrNearest;
	}

	@Test
	public void switchingGraphDropsLinksHeatmapAndRoute() throws Exception
	{
		// Switching to the Voronoi mesh must clear the route, the known links and both heatmap and
		// mesh flags.
		route("D5", "D1", 0);
		assertTrue(f.plugin.getModel().getNavigationHeatmapCreated());
		selectGraph(f, "Voronoi mesh");
		assertNull(f.plugin.getModel().getRoutingLinksForDrawing());
		assertNull(f.plugin.getModel().listWithKnownLinks);
		assertFalse(f.plugin.getModel().getNavigationHeatmapCreated());
		assertFalse(f.plugin.getModel().getDestinationMapProduct().getNavigationMeshCreated());
		selectGraph(f, "Grid mesh");
	}
}
