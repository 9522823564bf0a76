package com.velvorix.destmap;

import com.velvorix.RDF_Viewer.RDFViewer;
import com.velvorix.RDF_Viewer.RDFViewerComponent;
import com.velvorix.rdf_psf_lite_compiler.destination_map.DestinationMapObject;
import com.velvorix.rdf_psf_lite_compiler.destination_map.DestinationMapUtils;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;

/**
 * Test helper: starts the viewer stand-in headless from a config, as the start command does, and
 * records what its message boxes and the log print.
 */
class ViewerFixture
{
	static final String VIEWER_XML = "stubs/data/viewer.xml";
	static final String DEMO_MALL = "stubs/data/venues/demo_mall.xml";
	static final String TWO_HALLS = "stubs/data/venues/two_halls.xml";

	final RDFViewerComponent viewer;
	final DestMapController plugin;
	private final ByteArrayOutputStream m_ptrOut = new ByteArrayOutputStream();

	ViewerFixture(String strConfig) throws Exception
	{
		System.setOut(new PrintStream(m_ptrOut, true));
		viewer = RDFViewer.load(strConfig);
		viewer.getMapComponent().setSize(900, 700);
		RDFViewer.startPlugins(viewer, strConfig);
		plugin = (DestMapController) viewer.getPluginByName("Venue Map");
	}

	ViewerFixture() throws Exception
	{
		this(VIEWER_XML);
	}

	/** A copy of the viewer config with one text replaced. */
	static String configWith(String strOld, String strNew) throws Exception
	{
		return copyWith(VIEWER_XML, strOld, strNew);
	}

	/** A copy of a file with the first match of each pattern of the (pattern, text) pairs replaced. */
	static String copyWith(String strPath, String... saPatternText) throws Exception
	{
		File ptrFile = File.createTempFile("copy", ".xml");
		ptrFile.deleteOnExit();
		String strXml = new String(Files.readAllBytes(new File(strPath).toPath()), "UTF-8");
		for (int i = 0; i < saPatternText.length; i += 2)
		{
			strXml = strXml.replaceFirst(saPatternText[i], saPatternText[i + 1]);
		}
		Files.write(ptrFile.toPath(), strXml.getBytes("UTF-8"));
		return ptrFile.getPath();
	}

	String output()
	{
		return m_ptrOut.toString();
	}

	/**
	 * Starts a route calculation as the panel's button does and returns what was printed until
	 * it ended (it runs in its own thread).
	 */
	String route(String strStartId, String strDestinationId, int iMode) throws InterruptedException
	{
		int iStart = output().length();
		plugin.setRoutingParametersAndStartCalculation(strStartId, strDestinationId, iMode);
		for (int i = 0; i < 1200; i++)
		{
			String strNew = output().substring(iStart);
			if (strNew.contains("Info: Route length") || strNew.contains("Info: Error during route calculation")
					|| strNew.contains("Could not find start and/or end point") || strNew.contains("Error calculating route"))
			{
				return strNew;
			}
			Thread.sleep(50);
		}
		return output().substring(iStart);
	}

	DestinationMapObject destination(String strId)
	{
		return DestinationMapUtils.getDestinationMapObjectById(strId, plugin.getModel().getDestinationMapProduct());
	}

	DestMapConfigPanel panel()
	{
		JTabbedPane ptrTabs = find(viewer, JTabbedPane.class);
		JTabbedPane ptrVisuals = (JTabbedPane) ptrTabs.getComponentAt(ptrTabs.indexOfTab("Visuals"));
		return (DestMapConfigPanel) ((JScrollPane) ptrVisuals.getComponentAt(ptrVisuals.indexOfTab("Venue Map"))).getViewport().getView();
	}

	/** The first component of the class inside the container (depth first). */
	static <T> T find(Container ptrContainer, Class<T> eClass)
	{
		for (Component ptrChild : ptrContainer.getComponents())
		{
			if (eClass.isInstance(ptrChild))
			{
				return eClass.cast(ptrChild);
			}
			if (ptrChild instanceof Container)
			{
				T ptrFound = find((Container) ptrChild, eClass);
				if (ptrFound != null)
				{
					return ptrFound;
				}
			}
		}
		return null;
	}

	JTree tree()
	{
		return find(panel(), JTree.class);
	}

	/** Paints the map once, as the window does, so its clickable objects are known. */
	BufferedImage paintMap()
	{
		BufferedImage ptrImage = new BufferedImage(900, 700, BufferedImage.TYPE_INT_ARGB);
		viewer.getMapComponent().paint(ptrImage.createGraphics());
		return ptrImage;
	}

	/** Screen position of a lat, lon on the map (z 0). */
	int[] screen(double dLat, double dLon)
	{
		return new int[] { (int) Math.round(viewer.getMapComponent().getCurrentMDContext().mapToScreenX(dLon)),
				(int) Math.round(viewer.getMapComponent().getCurrentMDContext().mapToScreenY(dLat, 0)) };
	}

	void mouse(int iId, int iButton, int iX, int iY)
	{
		viewer.getMapComponent().dispatchEvent(new MouseEvent(viewer.getMapComponent(), iId, 0, 0, iX, iY, 1, false, iButton));
	}
}
