// Stand-in for the map library's click listener interface (outside code that cannot be had).
package com.velvorix.rdf_psf_lite;

import com.velvorix.rdf_psf_lite.map_object.MapDisplayObject;

import java.awt.event.MouseEvent;

/**
 * Called when a clickable map object is left-clicked on the map.
 */
public interface MapObjectClickListener
{
	void mouseClicked(MapDisplayObject obj, double lon, double lat, MouseEvent e);
}
