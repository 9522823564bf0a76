// Stand-in for the router's parameters (outside code that cannot be had).
package com.velvorix.rdf_psf_lite.router;

import com.velvorix.rdf_psf_lite.map_object.MapDisplayObjectRoadLink;
import com.velvorix.rdf_psf_lite.map_object.MapObjectRouteBasicAttr;

import java.util.ArrayList;
import java.util.List;

/**
 * What the router routes over and how: the known links with one attribute each (same index),
 * the access mask of the traveller, the avoid mask (attribute flags to avoid), the speed
 * modifiers and an optional condition handler.
 */
public class RoutingParameters
{
	public int accessMask;
	public int avoidMask;
	public ConditionNotifier replaceStandardConditionHandler;
	public List<RouteLinkSpeedModifier> linkSpeedModifiers = new ArrayList<RouteLinkSpeedModifier>();
	public List<MapDisplayObjectRoadLink> listWithKnownLinks;
	public List<MapObjectRouteBasicAttr> listWithRouteAttrToKnownLinks;

	public RoutingParameters(int accessMask)
	{
		this.accessMask = accessMask;
	}
}
