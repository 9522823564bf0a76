// Stand-in for the router's speed modifier interface (outside code that cannot be had).
package com.velvorix.rdf_psf_lite.router;

import com.velvorix.rdf_psf_lite.map_object.MapDisplayObjectRoadLink;

/**
 * Changes the speed (metres per second) the router assumes on a link in one direction.
 */
public interface RouteLinkSpeedModifier
{
	double modifyLinkSpeed(MapDisplayObjectRoadLink ptrLink, int functionalClass, boolean drivingFromRef, long timestampMillis,
			double originalSpeed) throws Exception;
}
