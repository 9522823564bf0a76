// Stand-in for the venue map compiler's accessor direction (outside code that cannot be had).
package com.velvorix.rdf_psf_lite_compiler.destination_map;

/**
 * The directions in which a destination may be passed through one of its accessors.
 */
public enum DestMapDirectionType
{
	ENTER_EXIT, ENTER_ONLY, EXIT_ONLY, NO_ENTRY
}
