// Stand-in for the venue map compiler's navigation graph type (outside code that cannot be had).
package com.velvorix.rdf_psf_lite_compiler.destination_map;

/**
 * The navigation graph routes run over: the graph included in the venue file, or a generated
 * Voronoi or grid mesh.
 */
public enum DestMapNavigationType
{
	DEST_MAP_NAVIGATION_INCLUDED_GRAPH, DEST_MAP_NAVIGATION_VORONOI, DEST_MAP_NAVIGATION_GRID, DEST_MAP_NAVIGATION_INVALID;

	/**
	 * The text of the type in the navigation graph combo.
	 */
	public static String toString(DestMapNavigationType eType)
	{
		switch (eType)
		{
			case DEST_MAP_NAVIGATION_INCLUDED_GRAPH:
				return "Included graph";
			case DEST_MAP_NAVIGATION_VORONOI:
				return "Voronoi mesh";
			case DEST_MAP_NAVIGATION_GRID:
				return "Grid mesh";
			default:
				return "Invalid";
		}
	}
}
