// Stand-in for the venue map compiler's look-up functions (outside code that cannot be had).
package com.velvorix.rdf_psf_lite_compiler.destination_map;

import com.velvorix.rdf_psf_lite.map_object.MapDisplayObject;
import com.velvorix.rdf_psf_lite.map_object.MapDisplayObjectRoadLink;
import com.velvorix.rdf_psf_lite.map_object.MapDisplayObjectVenueNode;

import java.util.ArrayList;
import java.util.List;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Point;

/**
 * Look-ups in a venue map product by id.
 */
public class DestinationMapUtils
{
	/**
	 * The destination (at any depth) or external point location with this id, or null.
	 */
	public static DestinationMapObject getDestinationMapObjectById(String strId, DestMapProduct ptrProduct)
	{
		if (strId == null || ptrProduct == null)
		{
			return null;
		}
		for (DestinationMap ptrMap : ptrProduct.getDestinationMaps())
		{
			for (DestinationMapOuterArea ptrOuterArea : ptrMap.getOuterAreaList())
			{
				DestinationMapObject ptrFound = findById(strId, ptrOuterArea.getDestinations());
				if (ptrFound != null)
				{
					return ptrFound;
				}
			}
			DestinationMapObject ptrFound = findById(strId, ptrMap.getExternalPointLocations());
			if (ptrFound != null)
			{
				return ptrFound;
			}
		}
		return null;
	}

	private static DestinationMapObject findById(String strId, List<DestinationMapObject> listDestinations)
	{
		for (DestinationMapObject ptrDestination : listDestinations)
		{
			if (strId.equals(ptrDestination.getId()))
			{
				return ptrDestination;
			}
			DestinationMapObject ptrFound = findById(strId, ptrDestination.getListOfChildDestinations());
			if (ptrFound != null)
			{
				return ptrFound;
			}
		}
		return null;
	}

	/**
	 * The level that holds the destination with this id, or null.
	 */
	public static DestinationMapOuterArea getOuterAreaOfDestinationMapObjectById(String strId, DestMapProduct ptrProduct)
	{
		if (strId == null || ptrProduct == null)
		{
			return null;
		}
		for (DestinationMap ptrMap : ptrProduct.getDestinationMaps())
		{
			for (DestinationMapOuterArea ptrOuterArea : ptrMap.getOuterAreaList())
			{
				if (findById(strId, ptrOuterArea.getDestinations()) != null)
				{
					return ptrOuterArea;
				}
			}
		}
		return null;
	}

	/**
	 * The nodes of the included routing graphs that are tied to the accessor ('#' is ignored).
	 */
	public static List<MapDisplayObjectVenueNode> getAccessorRoutingNodes(String strAccessorRefId, DestMapProduct ptrProduct)
	{
		List<MapDisplayObjectVenueNode> listResult = new ArrayList<MapDisplayObjectVenueNode>();
		String strAccessorId = strAccessorRefId.replace("#", "");
		for (DestinationMap ptrMap : ptrProduct.getDestinationMaps())
		{
			for (DestinationMapOuterArea ptrOuterArea : ptrMap.getOuterAreaList())
			{
				DestMapBuiltinMesh ptrMesh = (DestMapBuiltinMesh) ptrOuterArea.getBuiltinNavigationMesh();
				if (ptrMesh != null)
				{
					for (MapDisplayObjectVenueNode ptrNode : ptrMesh.getNodes())
					{
						if (strAccessorId.equals(ptrNode.getAccessorId()))
						{
							listResult.add(ptrNode);
						}
					}
				}
			}
		}
		return listResult;
	}

	/**
	 * The links of the included (bIncludedGraph) or generated mesh of the destination's level that
	 * start inside the destination; where none does, the link starting nearest to its point or
	 * centre. Empty when the level has no such mesh or links.
	 */
	public static List<MapDisplayObjectRoadLink> getLinkForRoutingForThisDestinationMapObject(String strId, DestMapProduct ptrProduct,
			boolean bIncludedGraph)
	{
		List<MapDisplayObjectRoadLink> listResult = new ArrayList<MapDisplayObjectRoadLink>();
		DestinationMapObject ptrDestination = getDestinationMapObjectById(strId, ptrProduct);
		DestinationMapOuterArea ptrOuterArea = getOuterAreaOfDestinationMapObjectById(strId, ptrProduct);
		if (ptrDestination == null || ptrOuterArea == null)
		{
			return listResult;
		}
		DestMapNavigationMesh ptrMesh = bIncludedGraph ? ptrOuterArea.getBuiltinNavigationMesh() : ptrOuterArea.getGeneratedNavigationMesh();
		if (ptrMesh == null)
		{
			return listResult;
		}
		MapDisplayObject ptrCentre = ptrDestination.getCenterCoord();
		Point ptrCentrePoint = DestMapGeometry.FACTORY.createPoint(new Coordinate(ptrCentre.latLonZ[1], ptrCentre.latLonZ[0]));
		MapDisplayObjectRoadLink ptrNearest = null;
		double dNearest = Double.MAX_VALUE;
		for (MapDisplayObjectRoadLink ptrLink : ptrMesh.getAllLinks())
		{
			Point ptrStart = DestMapGeometry.FACTORY.createPoint(new Coordinate(ptrLink.latLonZ[1], ptrLink.latLonZ[0]));
			if (!ptrDestination.getIsPointLocation() && ptrDestination.getJtsPolygon().distance(ptrStart) <= 1e-7)
			{
				listResult.add(ptrLink);
			}
			double dDistance = ptrStart.distance(ptrCentrePoint);
			if (dDistance < dNearest)
			{
				dNearest = dDistance;
				ptrNearest = ptrLink;
			}
		}
		if (listResult.isEmpty() && ptrNearest != null)
		{
			listResult.add(ptrNearest);
		}
		return listResult;
	}
}
