// Stand-in for the map library's polyline object (outside code that cannot be had).
package com.velvorix.rdf_psf_lite.map_object;

/**
 * A map object that is a line through its lat, lon, z triples.
 */
public class MapDisplayObjectPolyline extends MapDisplayObject
{
	public MapDisplayObjectPolyline(double[] latLonZ, String name)
	{
		super(latLonZ, name);
	}
}
