// Stand-in for the map library's road link (outside code that cannot be had).
package com.velvorix.rdf_psf_lite.map_object;

import com.velvorix.rdf_psf_lite.layer_tile_loader.LayerTileLoader;

/**
 * A link of a road or walking network. The first coordinate is its reference node, the last its
 * non-reference node.
 */
public class MapDisplayObjectRoadLink extends MapDisplayObjectPolyline
{
	public int linkId;
	public LayerTileLoader layer;

	public MapDisplayObjectRoadLink(int linkId, double[] latLonZ, LayerTileLoader layer, String name)
	{
		super(latLonZ, name);
		this.linkId = linkId;
		this.layer = layer;
	}
}
