// Stand-in for the map library's WGS84 rectangle (outside code that cannot be had).
package com.velvorix.rdf_psf_lite.util;

/**
 * A rectangle in WGS84 degrees: left and right are longitudes, bottom and top latitudes.
 */
public class WgsRectangle
{
	public double left;
	public double right;
	public double bottom;
	public double top;

	public WgsRectangle(double left, double right, double bottom, double top)
	{
		this.left = left;
		this.right = right;
		this.bottom = bottom;
		this.top = top;
	}
}
