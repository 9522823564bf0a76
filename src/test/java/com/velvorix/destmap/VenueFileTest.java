/*
 * Loads venue files through the plugin and checks what the panel and map then show: tree labels
 * and level checkboxes, the start combo box entries, and the view moved onto the venue. It also
 * covers a file that is not a venue map and a missing file, selection passing between tree and map
 * in both directions, and the parser used on its own without a viewer. Each test builds its own
 * fixture.
 */
package com.velvorix.destmap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velvorix.rdf_psf_lite.util.WgsRectangle;
import com.velvorix.rdf_psf_lite_compiler.destination_map.DestMapConnectorType;
import com.velvorix.rdf_psf_lite_compiler.destination_map.DestMapParser;
import com.velvorix.rdf_psf_lite_compiler.destination_map.DestMapProduct;
import com.velvorix.rdf_psf_lite_compiler.destination_map.DestinationMap;
import com.velvorix.rdf_psf_lite_compiler.destination_map.DestinationMapConnector;
import com.velvorix.rdf_psf_lite_compiler.destination_map.DestinationMapObject;
import com.velvorix.rdf_psf_lite_compiler.destination_map.DestinationMapOuterArea;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

public class VenueFileTest
{
	/**
	 * Labels of the direct children only; a level node gets " [x]" or " [ ]" after its text
	 * according to its checkbox, as in "Ground Floor (EG) [x]".
	 */
	private static List<String> labels(DefaultMutableTreeNode ptrNode)
	{
		List<String> listLabels = new ArrayList<String>();
		for (int i = 0; i < ptrNode.getChildCount(); i++)
		{
			Object ptrObject = ((DefaultMutableTreeNode) ptrNode.getChildAt(i)).getUserObject();
			listLabels.add(ptrObject instanceof CheckBoxOuterAreaNode ? ((CheckBoxOuterAreaNode) ptrObject).getText()
					+ (((CheckBoxOuterAreaNode) ptrObject).isSelected() ? " [x]" : " [ ]") : ptrObject.toString());
		}
		return listLabels;
	}

	@Test
	public void openFileFillsTreeCombosAndMovesView() throws Exception
	{
		ViewerFixture f = new ViewerFixture();
		f.plugin.selectDestMapByPath(ViewerFixture.DEMO_MALL);
		f.plugin.setMapViewToDestinationMapBoundary();

		DefaultMutableTreeNode ptrRoot = (DefaultMutableTreeNode) f.tree().getModel().getRoot();
		assertEquals("Demo Mall (v2)", ptrRoot.toString());
		// The root holds the building's map plus the outdoor point location.
		assertEquals(List.of("Main building", "Taxi stand (Outdoor Point Location)"), labels(ptrRoot));
		DefaultMutableTreeNode ptrMap = (DefaultMutableTreeNode) ptrRoot.getChildAt(0);
		// Only the ground floor starts checked.
		assertEquals(List.of("Ground Floor (EG) [x]", "First Floor (OG) [ ]"), labels(ptrMap));
		List<String> listLevel1 = labels((DefaultMutableTreeNode) ptrMap.getChildAt(0));
		assertTrue(listLevel1.containsAll(List.of("Cafe (Coffee)", "Book Store", "Elevator [Elevator (ToLevel: 2)]", "Atrium (HOLLOW)",
				"ATM (Point Location)", "Main door (ENTER_EXIT)", "Side exit (EXIT_ONLY)")), listLevel1.toString());
		DefaultMutableTreeNode ptrCafe = (DefaultMutableTreeNode) ptrMap.getChildAt(0).getChildAt(0);
		assertEquals(List.of("Counter", "Cafe door (ENTER_EXIT)"), labels(ptrCafe));

		@SuppressWarnings("unchecked")
		JComboBox<DestinationNode> ptrStart = ViewerFixture.find(f.panel(), JComboBox.class);
		List<String> listEntries = new ArrayList<String>();
		for (int i = 0; i < ptrStart.getItemCount(); i++)
		{
			listEntries.add(String.valueOf(ptrStart.getItemAt(i)));
		}
		// The first entry is null, which String.valueOf prints as "null"; the rest are in
		// alphabetical order and hold no doors or elevators.
		assertEquals(List.of("null", "ATM [Ground Floor] (Point Location)", "Book Store [Ground Floor]", "Cafe (Coffee) [Ground Floor]",
				"Cinema [First Floor]", "Fashion Shop [Ground Floor]", "Food Court [Ground Floor]", "Info Desk [First Floor] (Point Location)",
				"Lounge (VIRTUAL) [First Floor]", "Pizza [Ground Floor]", "Restaurant [First Floor]", "Seating (VIRTUAL) [Ground Floor]",
				"Toys [First Floor]", "Water Fountain [Ground Floor] (Point Location)"), listEntries);

		WgsRectangle ptrView = f.viewer.getMapComponent().getCurrentMDContext().getCurrentMapViewRect();
		DestMapProduct ptrProduct = f.plugin.getModel().getDestinationMapProduct();
		// The view must cover the venue's full west-east extent yet be narrower than 0.002 degrees
		// of longitude, about 149 m at 1.34512e-5 degrees per metre.
		assertTrue(ptrView.left < ptrProduct.getLowerCornerBoundingBox().latLonZ[1] && ptrView.right > ptrProduct.getUpperCornerBoundingBox().latLonZ[1]);
		assertTrue(ptrView.right - ptrView.left < 0.002);
	}

	@Test
	public void fileThatIsNoVenueMapShowsInfo() throws Exception
	{
		ViewerFixture f = new ViewerFixture();
		// The viewer config is an XML file that is not a venue map, so the info message appears; a
		// path that does not exist leaves no product loaded.
		f.plugin.selectDestMapByPath(ViewerFixture.VIEWER_XML);
		assertTrue(f.output().contains("Info: Sry, the venue map content xml file was not found."));
		f.plugin.selectDestMapByPath("stubs/data/venues/missing.xml");
		assertNull(f.plugin.getModel().getDestinationMapProduct());
	}

	@Test
	public void levelsStartCheckedPerOwnIdAndCheckBoxesSwitchThem() throws Exception
	{
		ViewerFixture f = new ViewerFixture();
		f.plugin.selectDestMapByPath(ViewerFixture.TWO_HALLS);
		List<String> listDrawn = new ArrayList<String>();
		for (DestinationMap ptrMap : f.plugin.getModel().getDestinationMapProduct().getDestinationMaps())
		{
			for (DestinationMapOuterArea ptrLevel : ptrMap.getOuterAreaList())
			{
				if (ptrLevel.getCheckToDraw())
				{
					listDrawn.add(ptrLevel.getId());
				}
			}
		}
		// Each level starts drawn according to its own entry, giving NH1 from the first map and
		// SH2 from the second.
		assertEquals(List.of("NH1", "SH2"), listDrawn);

		DefaultMutableTreeNode ptrNorth = (DefaultMutableTreeNode) ((DefaultMutableTreeNode) f.tree().getModel().getRoot()).getChildAt(0);
		CheckBoxOuterAreaNode ptrLevel2 = (CheckBoxOuterAreaNode) ((DefaultMutableTreeNode) ptrNorth.getChildAt(1)).getUserObject();
		// After ticking the second level of the north map, the level at index 1 of both maps must
		// be set to draw.
		ptrLevel2.setSelected(true);
		assertTrue(f.plugin.getModel().getDestinationMapProduct().getDestinationMaps().get(0).getOuterAreaList().get(1).getCheckToDraw());
		assertTrue(f.plugin.getModel().getDestinationMapProduct().getDestinationMaps().get(1).getOuterAreaList().get(1).getCheckToDraw());
	}

	@Test
	public void treeSelectionHighlightsAndMapClickSelects() throws Exception
	{
		ViewerFixture f = new ViewerFixture();
		f.plugin.selectDestMapByPath(ViewerFixture.DEMO_MALL);
		f.plugin.setMapViewToDestinationMapBoundary();
		JTree ptrTree = f.tree();
		DefaultMutableTreeNode ptrLevel1 = (DefaultMutableTreeNode) ((DefaultMutableTreeNode) ptrTree.getModel().getRoot()).getChildAt(0).getChildAt(0);
		DefaultMutableTreeNode ptrCafe = (DefaultMutableTreeNode) ptrLevel1.getChildAt(0);
		DefaultMutableTreeNode ptrCafeDoor = (DefaultMutableTreeNode) ptrCafe.getChildAt(1);
		// Selecting a destination node highlights that destination, and selecting its door node
		// moves the highlight to the door's accessor reference.
		ptrTree.setSelectionPath(new TreePath(ptrCafe.getPath()));
		assertTrue(f.destination("D1").getHighlight());
		ptrTree.setSelectionPath(new TreePath(ptrCafeDoor.getPath()));
		assertFalse(f.destination("D1").getHighlight());
		assertTrue(f.destination("D1").getAccessorRefs().get(0).getHighlight());

		f.paintMap();
		double[] daFashion = f.destination("D5").getPolygon().latLonZ;
		// The click spot takes the latitude midway between the first and third vertex and the
		// longitude midway between the first and second vertex of D5's ring.
		int[] iaClick = f.screen((daFashion[0] + daFashion[6]) / 2, (daFashion[1] + daFashion[4]) / 2);
		f.mouse(MouseEvent.MOUSE_CLICKED, MouseEvent.BUTTON1, iaClick[0], iaClick[1]);
		// A left click on D5 must select its node in the tree, highlight it and clear the earlier
		// door highlight.
		assertEquals("D5", ((DestinationNode) ((DefaultMutableTreeNode) ptrTree.getSelectionPath().getLastPathComponent()).getUserObject()).getId());
		assertTrue(f.destination("D5").getHighlight());
		assertFalse(f.destination("D1").getAccessorRefs().get(0).getHighlight());
	}

	@Test
	public void parserReadsLevelsGeometryAndConnectorsFromBothEnds() throws Exception
	{
		DestMapParser ptrParser = new DestMapParser(ViewerFixture.DEMO_MALL);
		ptrParser.startParsing(true, false);
		DestMapProduct ptrProduct = ptrParser.getDestMapProduct();
		DestinationMap ptrMap = ptrProduct.getDestinationMaps().get(0);
		assertEquals(1, ptrMap.getMainLevel());
		// The main map holds two connectors.
		assertEquals(2, ptrMap.getConnectorList().size());

		DestinationMapObject ptrUpperElevator = ptrMap.getOuterAreaList().get(1).getDestinations().get(0);
		// The elevator on the upper level lists its connector with the far end as E1 on level 1 in
		// outer area L1.
		DestinationMapConnector ptrSeenFromAbove = ptrUpperElevator.getThisDestinationIsConnectedTo().get(0);
		assertEquals("E1", ptrSeenFromAbove.getDest2LinkId());
		assertEquals(1, ptrSeenFromAbove.getDest2LevelNumber());
		assertEquals("L1", ptrSeenFromAbove.getDest2OuterAreaId());
		assertEquals(DestMapConnectorType.ELEVATOR, ptrSeenFromAbove.getConnectorType());

		double[] daRing = ptrUpperElevator.getPolygon().latLonZ;
		assertEquals(2.0, daRing[2]);
		// The ring is closed: the last vertex, starting at length - 3, repeats the first latitude.
		assertEquals(daRing[0], daRing[daRing.length - 3]);
		assertEquals(-1, ptrUpperElevator.getPolygon().linkId);
		assertEquals("E2", ptrUpperElevator.getPolygonTriangles().name);
		// Two triangles of three vertices with three values each give 18 entries.
		assertEquals(2 * 9, ptrUpperElevator.getPolygonTriangles().latLonZ.length);
		assertEquals(1.0, ptrMap.getExternalPointLocations().get(0).getPoint().latLonZ[2]);

		// The product's lower corner takes its latitude from the ground level's box.
		assertEquals(ptrMap.getOuterAreaList().get(0).getLowerCornerBoundingBox().latLonZ[0], ptrProduct.getLowerCornerBoundingBox().latLonZ[0]);
		assertEquals(2, ptrProduct.getListOfOutlines().size());
	}
}
