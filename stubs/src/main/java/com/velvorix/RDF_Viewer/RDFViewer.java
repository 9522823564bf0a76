// Stand-in for the map viewer's main program (outside code that cannot be had): opens the map and starts the plug-ins.
package com.velvorix.RDF_Viewer;

import com.velvorix.rdf_psf_lite.Map;
import com.velvorix.rdf_psf_lite.layer_tile_loader.LayerTileLoader;
import com.velvorix.rdf_psf_lite.layer_tile_loader.LayerTileLoaderMapDisplay;
import com.velvorix.rdf_psf_lite.map_object.MapDisplayObject;
import com.velvorix.rdf_psf_lite.map_object.MapDisplayObjectPolyline;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads the viewer config (map database script, layers, plug-ins), opens the map, creates and
 * registers each configured plug-in under its name, calls init1 and then init2 of each, and
 * shows the window. A plug-in whose start throws is reported in a message box.
 */
public class RDFViewer
{
	public static void main(String[] args) throws Exception
	{
		final String strConfig = args.length > 0 ? args[0] : "stubs/data/viewer.xml";
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				try
				{
					JFrame ptrFrame = new JFrame("Map Viewer");
					ptrFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
					RDFViewerComponent ptrViewer = load(strConfig);
					startPlugins(ptrViewer, strConfig);
					ptrFrame.setContentPane(ptrViewer);
					ptrFrame.pack();
					ptrFrame.setVisible(true);
				}
				catch (Exception e)
				{
					e.printStackTrace();
					System.exit(1);
				}
			}
		});
	}

	private static Element readConfig(String strConfig) throws Exception
	{
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(strConfig)).getDocumentElement();
	}

	/**
	 * Opens the map of the config with its layers; the view shows all footprints of the layers.
	 */
	public static RDFViewerComponent load(String strConfig) throws Exception
	{
		Element ptrRoot = readConfig(strConfig);
		Map ptrMap = new Map(ptrRoot.getElementsByTagName("MapScript").item(0).getTextContent().trim());
		NodeList listLayers = ptrRoot.getElementsByTagName("Layer");
		List<Double> listCoords = new ArrayList<Double>();
		for (int i = 0; i < listLayers.getLength(); i++)
		{
			Element ptrLayer = (Element) listLayers.item(i);
			LayerTileLoader ptrLoader = new LayerTileLoaderMapDisplay(ptrLayer.getAttribute("table"), ptrLayer.getAttribute("root"),
					!"false".equals(ptrLayer.getAttribute("visible")));
			ptrMap.layers.add(ptrLoader);
			for (MapDisplayObject ptrFootprint : ptrMap.readFootprints(ptrLoader, "", new double[0]))
			{
				for (double d : ptrFootprint.latLonZ)
				{
					listCoords.add(d);
				}
			}
		}
		RDFViewerComponent ptrViewer = new RDFViewerComponent(ptrMap);
		if (listCoords.size() > 0)
		{
			double[] daCoords = new double[listCoords.size()];
			for (int i = 0; i < daCoords.length; i++)
			{
				daCoords[i] = listCoords.get(i);
			}
			ptrViewer.getMapComponent().setMapRectangleWgs(new MapDisplayObjectPolyline(daCoords, null));
		}
		return ptrViewer;
	}

	/**
	 * Creates and registers the configured plug-ins, then calls init1 and init2 of each.
	 */
	public static void startPlugins(RDFViewerComponent ptrViewer, String strConfig) throws Exception
	{
		NodeList listPlugins = readConfig(strConfig).getElementsByTagName("Plugin");
		List<Plugin> listStarted = new ArrayList<Plugin>();
		for (int i = 0; i < listPlugins.getLength(); i++)
		{
			Element ptrConfig = (Element) listPlugins.item(i);
			String strName = ptrConfig.getAttribute("name");
			try
			{
				Plugin ptrPlugin = (Plugin) Class.forName(ptrConfig.getAttribute("class")).getDeclaredConstructor().newInstance();
				ptrViewer.registerPlugin(strName, ptrPlugin);
				ptrPlugin.init1(strName, ptrConfig, new Properties());
				listStarted.add(ptrPlugin);
			}
			catch (Exception e)
			{
				ptrViewer.showErrorMessageBox(e.getMessage(), e);
			}
		}
		for (Plugin ptrPlugin : listStarted)
		{
			try
			{
				ptrPlugin.init2(ptrViewer);
			}
			catch (Exception e)
			{
				ptrViewer.showErrorMessageBox(e.getMessage(), e);
			}
		}
	}
}
