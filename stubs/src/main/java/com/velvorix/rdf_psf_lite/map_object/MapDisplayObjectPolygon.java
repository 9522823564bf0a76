// Stand-in for the map library's polygon object (outside code that cannot be had).
package com.velvorix.rdf_psf_lite.map_object;

/**
 * A map object that is triangles: every 9 values are one triangle.
 */
public class MapDisplayObjectPolygon extends MapDisplayObject
{
	public MapDisplayObjectPolygon(double[] latLonZ, String name)
	{
		super(latLonZ, name);
	}
}
