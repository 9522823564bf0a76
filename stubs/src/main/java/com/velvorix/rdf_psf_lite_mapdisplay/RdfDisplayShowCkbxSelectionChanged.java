// Stand-in for the RDF Display plug-in's notification (outside code that cannot be had).
package com.velvorix.rdf_psf_lite_mapdisplay;

import com.velvorix.rdf_psf_lite.layer_tile_loader.LayerTileLoaderMapDisplay;

/**
 * Sent to the observers of the RDF Display plug-in when a layer is shown or hidden.
 */
public class RdfDisplayShowCkbxSelectionChanged
{
	private LayerTileLoaderMapDisplay m_ptrLayer;
	private boolean m_bSelected;

	public RdfDisplayShowCkbxSelectionChanged(LayerTileLoaderMapDisplay ptrLayer, boolean bSelected)
	{
		m_ptrLayer = ptrLayer;
		m_bSelected = bSelected;
	}

	public LayerTileLoaderMapDisplay getLayer()
	{
		return m_ptrLayer;
	}

	public boolean getCheckBoxSelected()
	{
		return m_bSelected;
	}
}
