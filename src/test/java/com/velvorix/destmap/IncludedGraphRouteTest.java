/*
 * Routes over the routing graph built into the venue file, as mode 0 uses it when no grid is
 * selected, with a fresh fixture for each test. The checks cover a route across levels whose
 * printed length and time are recomputed from its links, one-way doors, the choice of the faster
 * connector, a connector written from the upper level, a level with no graph, and the messages for
 * no path or no graph. Some tests load a temporary copy of the demo mall altered by regex
 * replacement through copyWith.
 */
package com.velvorix.destmap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velvorix.rdf_psf_lite.map_object.MapDisplayObjectRoadLink;
import com.velvorix.rdf_psf_lite.router.Router;

import java.text.DecimalFormat;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

public class IncludedGraphRouteTest
{
	/**
	 * Used only to turn latitude into metres north of the venue's south edge.
	 */
	private static final double LAT0 = 48.1, DEG_LAT_PER_M = 1 / 111320.0;

	private static List<String> names(List<MapDisplayObjectRoadLink> listRoute)
	{
		return listRoute.stream().map(l -> l.name).collect(Collectors.toList());
	}

	private static MapDisplayObjectRoadLink connector(List<MapDisplayObjectRoadLink> listRoute)
	{
		// get() throws when the route has no "Con-" link, which fails the test.
		return listRoute.stream().filter(l -> l.name.startsWith("Con-")).findFirst().get();
	}

	/** Metres north of the venue's south edge where the route's connector starts. */
	private static double connectorY(ViewerFixture f)
	{
		// A connector starting at lat 48.1 + 25 / 111320 gives (0.00022458) / (1 / 111320) = 25.0.
		return (connector(f.plugin.getModel().getRoutingLinksForDrawing()).latLonZ[0] - LAT0) / DEG_LAT_PER_M;
	}

	@Test
	public void routeAcrossLevelsThroughConnectorWithLengthAndTime() throws Exception
	{
		ViewerFixture f = new ViewerFixture();
		f.plugin.selectDestMapByPath(ViewerFixture.DEMO_MALL);
		String strMessage = f.route("D1", "D22", 0);
		List<MapDisplayObjectRoadLink> listRoute = f.plugin.getModel().getRoutingLinksForDrawing();
		Set<Integer> setIds = new HashSet<Integer>();
		// Length and time are summed the same way the message computes them: time is each link's
		// length divided by the speed modifyLinkSpeed returns with the same arguments the test
		// passes.
		double dLength = 0, dSeconds = 0;
		for (MapDisplayObjectRoadLink ptrLink : listRoute)
		{
			setIds.add(ptrLink.linkId);
			dLength += Router.getLinkLengthMeter(ptrLink);
			dSeconds += Router.getLinkLengthMeter(ptrLink) / f.plugin.getModel().modifyLinkSpeed(ptrLink, 6, true, 0, 1.4);
		}
		// A set as large as the list means no link appears twice in the route.
		assertEquals(listRoute.size(), setIds.size());
		assertEquals(1.0, listRoute.get(0).latLonZ[2]);
		assertEquals(2.0, listRoute.get(listRoute.size() - 1).latLonZ[2]);
		double[] daConnector = connector(listRoute).latLonZ;
		assertEquals(1.0, daConnector[2]);
		assertEquals(2.0, daConnector[5]);
		// The time is truncated to hh:mm:ss, so 125.7 s becomes 00:02:05.
		String strTime = String.format("%02d:%02d:%02d", (int) dSeconds / 3600, (int) (dSeconds % 3600) / 60, (int) (dSeconds % 60));
		// "#.##" prints at most two decimals with no trailing zeros: 123.456 becomes "123.46" and
		// 120.0 becomes "120".
		assertTrue(strMessage.contains("Route length: " + new DecimalFormat("#.##").format(dLength) + " m."), strMessage);
		assertTrue(strMessage.contains("Route time: " + strTime + "."), strMessage + strTime);
		assertTrue(f.plugin.getModel().getShowRoute());
	}

	@Test
	public void oneWayDoorsAreRespected() throws Exception
	{
		ViewerFixture f = new ViewerFixture();
		f.plugin.selectDestMapByPath(ViewerFixture.DEMO_MALL);
		f.route("D3", "D2", 0);
		List<String> listInto = names(f.plugin.getModel().getRoutingLinksForDrawing());
		// Going from D3 to D2 must use K_C2_N3, and the way back toward D1 must use K_R2_N4 and
		// K_C5_N4, so each direction takes the doors it is allowed through.
		assertTrue(listInto.contains("K_C2_N3"), listInto.toString());
		f.route("D2", "D1", 0);
		List<String> listOut = names(f.plugin.getModel().getRoutingLinksForDrawing());
		assertTrue(listOut.contains("K_R2_N4") && listOut.contains("K_C5_N4"), listOut.toString());
	}

	@Test
	public void fasterConnectorWinsOverShorterOne() throws Exception
	{
		ViewerFixture f = new ViewerFixture();
		f.plugin.selectDestMapByPath(ViewerFixture.DEMO_MALL);
		f.route("D5", "D23", 0);
		// The connector at 25 m north must be chosen.
		assertEquals(25.0, connectorY(f), 0.01);
	}

	@Test
	public void connectorWrittenFromAboveKeepsItsDoorsApart() throws Exception
	{
		ViewerFixture f = new ViewerFixture();
		// Swaps dest1 and dest2 so the connector is written from its other end, and makes A7
		// exit-only; the reverse trip must still use the connector at 25 m.
		f.plugin.selectDestMapByPath(ViewerFixture.copyWith(ViewerFixture.DEMO_MALL, "dest1=\"E1\" dest2=\"E2\"", "dest1=\"E2\" dest2=\"E1\"",
				"ref=\"#A7\" direction=\"ENTER_EXIT\"", "ref=\"#A7\" direction=\"EXIT_ONLY\""));
		f.route("D23", "D5", 0);
		assertEquals(25.0, connectorY(f), 0.01);
	}

	@Test
	public void levelWithoutGraphLeavesOthersRoutable() throws Exception
	{
		ViewerFixture f = new ViewerFixture();
		// "(?s)" lets the lazy pattern span lines, and replaceFirst removes only the first
		// RoutingGraph element, leaving the other levels' graphs in place.
		f.plugin.selectDestMapByPath(ViewerFixture.copyWith(ViewerFixture.DEMO_MALL, "(?s)<RoutingGraph>.*?</RoutingGraph>", ""));
		String strLog = f.route("D21", "D22", 0);
		assertTrue(strLog.contains("Info: Route length"), strLog);
	}

	@Test
	public void noPathOrNoGraphGivesNoRoute() throws Exception
	{
		ViewerFixture f = new ViewerFixture();
		f.plugin.selectDestMapByPath(ViewerFixture.DEMO_MALL);
		assertTrue(f.route("D1", "D4", 0).contains("Info: Error during route calculation."));
		assertNull(f.plugin.getModel().getRoutingLinksForDrawing());

		// The same fixture then loads Two Halls, which has no builtin graph, and the route must
		// also come back empty.
		f.plugin.selectDestMapByPath(ViewerFixture.TWO_HALLS);
		String strLog = f.route("ND1", "ND2", 0);
		assertTrue(strLog.contains("This venue map does not contain a builtin routing graph"), strLog);
		assertNull(f.plugin.getModel().getRoutingLinksForDrawing());
	}
}
