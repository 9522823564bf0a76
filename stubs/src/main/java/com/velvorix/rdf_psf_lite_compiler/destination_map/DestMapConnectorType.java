// Stand-in for the venue map compiler's connector type (outside code that cannot be had).
package com.velvorix.rdf_psf_lite_compiler.destination_map;

/**
 * The kind of a connector between two destinations on different levels.
 */
public enum DestMapConnectorType
{
	INVALID, ELEVATOR, ESCALATOR, STAIRS, RAMP, SHUTTLE, SKYWALK, MOVINGSIDEWALK, OTHER;

	public static String convertToString(DestMapConnectorType eType)
	{
		String strName = (eType == MOVINGSIDEWALK) ? "Moving sidewalk" : eType.name().toLowerCase();
		return strName.substring(0, 1).toUpperCase() + strName.substring(1);
	}
}
