// Stand-in for the map library's router (outside code that cannot be had): fastest path with JGraphT.
package com.velvorix.rdf_psf_lite.router;

import com.velvorix.rdf_psf_lite.Map;
import com.velvorix.rdf_psf_lite.map_object.MapDisplayObjectRoadLink;
import com.velvorix.rdf_psf_lite.map_object.MapObjectRouteBasicAttr;
import com.velvorix.rdf_psf_lite.util.DistanceUtils;

import java.util.ArrayList;
import java.util.List;

import org.jgrapht.GraphPath;
import org.jgrapht.alg.shortestpath.DijkstraShortestPath;
import org.jgrapht.graph.DirectedWeightedMultigraph;

/**
 * Finds the fastest path from the first waypoint link to the last over the known links of the
 * routing parameters. Links join where their end coordinates are equal. Each link is an edge in
 * each direction its attribute allows, unless the condition handler blocks it; its speed is the
 * attribute's base speed passed through every speed modifier, its cost length / speed. A
 * link's length is its geodesic length, with LEVEL_HEIGHT_METER per step of z (the level number).
 */
public class Router
{
	public static final double LEVEL_HEIGHT_METER = 4.0;

	/** An edge of the graph: one link travelled in one direction. */
	private static class Step
	{
		int iLink;
		boolean bFromRef;
		double dLength;
		double dSeconds;
	}

	private List<RouteLink> m_listResultRoute = new ArrayList<RouteLink>();
	private double m_dResultDistance;
	private double m_dResultTime;

	public Router(Map ptrMap)
	{
	}

	public static double getLinkLengthMeter(MapDisplayObjectRoadLink ptrLink)
	{
		double dLength = 0;
		double[] d = ptrLink.latLonZ;
		for (int i = 3; i + 2 < d.length; i += 3)
		{
			double dFlat = DistanceUtils.getGeodesicDistanceInMeterWGS(d[i - 3], d[i - 2], d[i], d[i + 1]);
			dLength += Math.hypot(dFlat, (d[i + 2] - d[i - 1]) * LEVEL_HEIGHT_METER);
		}
		return dLength;
	}

	private static String node(MapDisplayObjectRoadLink ptrLink, boolean bFirst)
	{
		int k = bFirst ? 0 : ptrLink.latLonZ.length - 3;
		return ptrLink.latLonZ[k] + "," + ptrLink.latLonZ[k + 1] + "," + ptrLink.latLonZ[k + 2];
	}

	/**
	 * The step of travelling the link in the direction, or null when that direction is not allowed.
	 */
	private Step step(int iLink, boolean bFromRef, double dLength, RoutingParameters params, long lTimestamp) throws Exception
	{
		MapDisplayObjectRoadLink ptrLink = params.listWithKnownLinks.get(iLink);
		MapObjectRouteBasicAttr ptrAttr = params.listWithRouteAttrToKnownLinks.get(iLink);
		if ((ptrAttr.accessMask & params.accessMask) == 0 || (ptrAttr.flags & params.avoidMask) != 0
				|| (bFromRef && ptrAttr.travelDirection == 'T') || (!bFromRef && ptrAttr.travelDirection == 'F'))
		{
			return null;
		}
		if (params.replaceStandardConditionHandler != null
				&& params.replaceStandardConditionHandler.conditionBlocksTravelOntoLink(new RouteLink(ptrLink, bFromRef)))
		{
			return null;
		}
		double dSpeed = ptrAttr.getBaseSpeedMeterPerSecond();
		for (RouteLinkSpeedModifier ptrModifier : params.linkSpeedModifiers)
		{
			dSpeed = ptrModifier.modifyLinkSpeed(ptrLink, ptrAttr.functionalClass, bFromRef, lTimestamp, dSpeed);
		}
		if (dSpeed <= 0)
		{
			return null;
		}
		Step ptrStep = new Step();
		ptrStep.iLink = iLink;
		ptrStep.bFromRef = bFromRef;
		ptrStep.dLength = dLength;
		ptrStep.dSeconds = dLength / dSpeed;
		return ptrStep;
	}

	/**
	 * The route starts by travelling the first waypoint link and ends by travelling the last.
	 * Throws when no path exists.
	 */
	public void calculateRoute(long lTimestamp, List<MapDisplayObjectRoadLink> listWayPoints, RoutingParameters params) throws Exception
	{
		m_listResultRoute = new ArrayList<RouteLink>();
		m_dResultDistance = 0;
		m_dResultTime = 0;
		List<MapDisplayObjectRoadLink> listLinks = params.listWithKnownLinks;
		if (listLinks == null || params.listWithRouteAttrToKnownLinks == null || listWayPoints.size() < 2)
		{
			throw new Exception("No links to route over");
		}
		MapDisplayObjectRoadLink ptrStart = listWayPoints.get(0);
		MapDisplayObjectRoadLink ptrEnd = listWayPoints.get(listWayPoints.size() - 1);
		DirectedWeightedMultigraph<String, Step> ptrGraph = new DirectedWeightedMultigraph<String, Step>(Step.class);
		ptrGraph.addVertex("source");
		ptrGraph.addVertex("target");
		for (int i = 0; i < listLinks.size(); i++)
		{
			MapDisplayObjectRoadLink ptrLink = listLinks.get(i);
			double dLength = getLinkLengthMeter(ptrLink);
			String strFirst = node(ptrLink, true), strLast = node(ptrLink, false);
			ptrGraph.addVertex(strFirst);
			ptrGraph.addVertex(strLast);
			for (boolean bFromRef : new boolean[] { true, false })
			{
				Step ptrStep = step(i, bFromRef, dLength, params, lTimestamp);
				if (ptrStep == null)
				{
					continue;
				}
				String strFrom = bFromRef ? strFirst : strLast, strTo = bFromRef ? strLast : strFirst;
				// the start link is only travelled from the source, the end link only into the target
				if (ptrLink == ptrStart)
				{
					strFrom = "source";
				}
				if (ptrLink == ptrEnd)
				{
					strTo = "target";
				}
				if (ptrLink == ptrStart || ptrLink == ptrEnd || !strFrom.equals(strTo))
				{
					ptrGraph.addEdge(strFrom, strTo, ptrStep);
					ptrGraph.setEdgeWeight(ptrStep, ptrStep.dSeconds);
				}
			}
		}
		GraphPath<String, Step> ptrPath = new DijkstraShortestPath<String, Step>(ptrGraph).getPath("source", "target");
		if (ptrPath == null)
		{
			throw new Exception("No route found between the start and the destination");
		}
		for (Step ptrStep : ptrPath.getEdgeList())
		{
			m_listResultRoute.add(new RouteLink(listLinks.get(ptrStep.iLink), ptrStep.bFromRef));
			m_dResultDistance += ptrStep.dLength;
			m_dResultTime += ptrStep.dSeconds;
		}
	}

	public List<RouteLink> getResultRoute()
	{
		return m_listResultRoute;
	}

	public double getResultRouteDistanceMeter()
	{
		return m_dResultDistance;
	}

	public double getResultRouteTimeSeconds()
	{
		return m_dResultTime;
	}
}
