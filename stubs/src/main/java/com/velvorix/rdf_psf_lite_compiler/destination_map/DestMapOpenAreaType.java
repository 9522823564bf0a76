// Stand-in for the venue map compiler's open area type (outside code that cannot be had).
package com.velvorix.rdf_psf_lite_compiler.destination_map;

/**
 * Whether a destination is open to walk in (OPEN, VIRTUAL_OPEN) or not (CLOSED).
 */
public enum DestMapOpenAreaType
{
	INVALID, OPEN, CLOSED, VIRTUAL_OPEN
}
