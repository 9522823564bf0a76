// Stand-in for the map library's layer loader base class (outside code that cannot be had).
package com.velvorix.rdf_psf_lite.layer_tile_loader;

/**
 * A layer of the map, backed by one table of the map database.
 */
public class LayerTileLoader
{
	public String tableName;

	public LayerTileLoader(String tableName)
	{
		this.tableName = tableName;
	}
}
