// Stand-in for the map library's point object (outside code that cannot be had).
package com.velvorix.rdf_psf_lite.map_object;

/**
 * A map object that is a single point (one lat, lon, z triple).
 */
public class MapDisplayObjectPoint extends MapDisplayObject
{
	public MapDisplayObjectPoint(double[] latLonZ, String name)
	{
		super(latLonZ, name);
	}
}
