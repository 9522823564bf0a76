// Stand-in for the map library's displayable map object (outside code that cannot be had).
package com.velvorix.rdf_psf_lite.map_object;

import com.velvorix.rdf_psf_lite.MapObjectClickListener;

/**
 * A map object with flat lat, lon, z triples. Footprints found in a layer table also carry the
 * tiled key of their row and a feature type.
 */
public class MapDisplayObject
{
	/**
	 * The kind of a map object, shown to the user by its description.
	 */
	public static class FeatureType
	{
		public String descr;

		public FeatureType(String descr)
		{
			this.descr = descr;
		}
	}

	public double[] latLonZ;
	public String name;
	public long tiledKey;
	public FeatureType featureType;
	private MapObjectClickListener m_ptrClickListener;

	public MapDisplayObject(double[] latLonZ, String name)
	{
		this.latLonZ = latLonZ;
		this.name = name;
	}

	public long getTileId()
	{
		return tiledKey;
	}

	public void setObjectSpecificClickListener(MapObjectClickListener ptrListener)
	{
		m_ptrClickListener = ptrListener;
	}

	public MapObjectClickListener getObjectSpecificClickListener()
	{
		return m_ptrClickListener;
	}
}
