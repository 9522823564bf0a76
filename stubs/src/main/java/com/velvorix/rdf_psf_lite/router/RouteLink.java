// Stand-in for the router's route link (outside code that cannot be had).
package com.velvorix.rdf_psf_lite.router;

import com.velvorix.rdf_psf_lite.map_object.MapDisplayObjectRoadLink;

import java.util.ArrayList;
import java.util.List;

/**
 * One link of a route and the direction it is travelled in: drivingFromRef is true when it is
 * travelled from its first coordinate to its last.
 */
public class RouteLink
{
	public MapDisplayObjectRoadLink line;
	public List<MapDisplayObjectRoadLink> lines = new ArrayList<MapDisplayObjectRoadLink>();
	public boolean drivingFromRef;

	public RouteLink(MapDisplayObjectRoadLink line, boolean drivingFromRef)
	{
		this.line = line;
		this.lines.add(line);
		this.drivingFromRef = drivingFromRef;
	}
}
