// Stand-in for the venue map compiler's area type (outside code that cannot be had).
package com.velvorix.rdf_psf_lite_compiler.destination_map;

/**
 * A HOLLOW area is a void (not walkable); a VIRTUAL area has no walls.
 */
public enum DestMapAreaType
{
	INVALID, HOLLOW, VIRTUAL
}
