// Stand-in for the viewer's RDF Display plug-in (outside code that cannot be had): layer visibility and footprint drawing.
package com.velvorix.rdf_psf_lite_mapdisplay;

import com.velvorix.RDF_Viewer.Plugin;
import com.velvorix.RDF_Viewer.RDFViewerComponent;
import com.velvorix.rdf_psf_lite.layer_tile_loader.LayerTileLoader;
import com.velvorix.rdf_psf_lite.layer_tile_loader.LayerTileLoaderMapDisplay;
import com.velvorix.rdf_psf_lite.map_object.MapDisplayObject;
import com.velvorix.rdf_psf_lite.renderer.MDContext;
import com.velvorix.rdf_psf_lite.renderer.MDWorkflowElement;

import java.awt.BasicStroke;
import java.awt.Color;
import java.util.Observable;
import java.util.Properties;

import org.w3c.dom.Element;

/**
 * The RDF Display plug-in: shows and hides layers, tells its observers, and draws the footprint
 * boxes of the visible layers so a user sees where to right-click.
 */
public class Controller extends Observable implements Plugin, MDWorkflowElement
{
	private RDFViewerComponent m_ptrViewer;

	public void init1(String strPluginName, Element config, Properties ptrUserSessionState)
	{
	}

	public void init2(RDFViewerComponent mainComponent)
	{
		m_ptrViewer = mainComponent;
		mainComponent.getMapComponent().addWorkflowElement(this, 100);
	}

	public void shutdown()
	{
	}

	public void setLayerVisibility(LayerTileLoaderMapDisplay ptrLayer, boolean bVisible)
	{
		ptrLayer.visible = bVisible;
		m_ptrViewer.getMapComponent().repaint();
		setChanged();
		notifyObservers(new RdfDisplayShowCkbxSelectionChanged(ptrLayer, bVisible));
	}

	public void render(MDContext ptrContext) throws Exception
	{
		for (LayerTileLoader ptrLayer : m_ptrViewer.getMap().layers.getAll())
		{
			if (ptrLayer instanceof LayerTileLoaderMapDisplay && ((LayerTileLoaderMapDisplay) ptrLayer).visible)
			{
				for (MapDisplayObject ptrBox : m_ptrViewer.getMap().readFootprints(ptrLayer, "", new double[0]))
				{
					double[] b = ptrBox.latLonZ;
					double[] daRing = { b[0], b[1], 0, b[3], b[1], 0, b[3], b[4], 0, b[0], b[4], 0, b[0], b[1], 0 };
					ptrContext.renderPolyLine(daRing, new Color(40, 120, 40), new Color(40, 120, 40), new BasicStroke(1.5f),
							ptrBox.name, 100, false, 0.0);
				}
			}
		}
	}
}
