/*
 * Drives the venue map plugin inside a headless viewer through clicks and setters, then checks the
 * plugin's model and panel. It covers four things: picking a venue map by right-clicking its
 * footprint, the messages shown when a click finds nothing usable, the layer visibility setting
 * mirrored in the panel checkbox, and the nearest road link search for door geometry. Each test
 * builds its own ViewerFixture, so no state carries from one test to the next. Click spots are
 * given in metres from a fixed corner, turned into lat/lon with the constants below and then into
 * screen pixels.
 */
package com.velvorix.destmap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velvorix.rdf_psf_lite.layer_tile_loader.LayerTileLoaderMapDisplay;
import com.velvorix.rdf_psf_lite.map_object.MapDisplayObjectRoadLink;

import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;
import javax.swing.JMenuItem;

import org.junit.jupiter.api.Test;

public class FootprintTest
{
	/**
	 * Flat local conversion from metres to degrees, with the same values VenueWalls uses. For
	 * example, 85 m east and -25 m north gives lon 11.5 + 85 * 1.34512e-5 ≈ 11.501143 and lat 48.1
	 * - 25 / 111320 ≈ 48.099775.
	 */
	private static final double LAT0 = 48.1, LON0 = 11.5, DEG_LAT_PER_M = 1 / 111320.0, DEG_LON_PER_M = 1.34512e-5;

	/** Right-clicks the map at x, y metres from the demo mall's corner and picks the menu item. */
	private static void selectVenueMapItemAt(ViewerFixture f, double dX, double dY)
	{
		// The map is painted before converting, so screen() maps through the context of the view
		// that was just drawn.
		f.paintMap();
		int[] ia = f.screen(LAT0 + dY * DEG_LAT_PER_M, LON0 + dX * DEG_LON_PER_M);
		// A button 3 press opens the popup, and item 0 of the popup is the "Select Venue Map Item"
		// entry that StartTest checks.
		f.mouse(MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON3, ia[0], ia[1]);
		((JMenuItem) f.viewer.getRightClickPopupMenu().getComponent(0)).doClick();
	}

	@Test
	public void singleFootprintUnderClickLoadsVenue() throws Exception
	{
		ViewerFixture f = new ViewerFixture();
		// The spot 85 m east and 25 m south of the corner must fall inside the footprint of the
		// Two Halls file, and the tree root shows its name with "(v2)".
		selectVenueMapItemAt(f, 85, -25);
		assertEquals("Two Halls", f.plugin.getModel().getDestinationMapProduct().getDestMapContent().getBaseName());
		assertEquals("Two Halls (v2)", f.tree().getModel().getRoot().toString());
	}

	@Test
	public void clickWithoutFootprintOrFileShowsMessages() throws Exception
	{
		ViewerFixture f = new ViewerFixture();
		// The first spot hits no footprint and the second produces the xml path message; neither
		// click leaves a product selected.
		selectVenueMapItemAt(f, 30, 55);
		assertTrue(f.output().contains("No Venue Map Item found within your click."));
		selectVenueMapItemAt(f, -30, -20);
		assertTrue(f.output().contains("Could not find xml path to selected venue map object"));
		assertNull(f.plugin.getModel().getDestinationMapProduct());
	}

	@Test
	public void layerVisibilityKeepsCheckBoxInStep() throws Exception
	{
		ViewerFixture f = new ViewerFixture();
		// find returns the first JCheckBox in a depth-first walk of the panel, and the text check
		// confirms it is the content toggle.
		JCheckBox ptrShowContent = ViewerFixture.find(f.panel(), JCheckBox.class);
		assertEquals("Show selected Venue Map content", ptrShowContent.getText());
		f.plugin.selectDestMapByPath(ViewerFixture.DEMO_MALL);
		f.plugin.setShowDestinationMapLayer(false);
		// The map layer registered under the table name venue_maps is the one whose visible flag
		// must follow the setter.
		assertFalse(((LayerTileLoaderMapDisplay) f.viewer.getMap().layers.getLayerByTableName("venue_maps")).visible);
		assertFalse(ptrShowContent.isSelected());
		assertFalse(f.plugin.getModel().getShowRenderedDestinationMapContent());
		f.plugin.setShowDestinationMapLayer(true);
		assertTrue(ptrShowContent.isSelected());
		assertTrue(f.plugin.getModel().getShowRenderedDestinationMapContent());
	}

	@Test
	public void nearestMapLinkWithinDistanceOrNone() throws Exception
	{
		ViewerFixture f = new ViewerFixture();
		f.plugin.selectDestMapByPath(ViewerFixture.DEMO_MALL);
		// The view is framed on the venue and painted before the search, as it would be in the
		// window.
		f.plugin.setMapViewToDestinationMapBoundary();
		f.paintMap();
		MapDisplayObjectRoadLink ptrMainDoor = f.plugin.getModel().getDestinationMapProduct().getDestinationMaps().get(0).getAccessors().get("A1").getGeometry();
		// Door A1 has link 101 as its nearest link, while door A5 has none in reach, so the search
		// returns null for it.
		assertEquals(101, f.plugin.getModel().findNearestLink(ptrMainDoor).linkId);
		MapDisplayObjectRoadLink ptrFoodCourtDoor = f.plugin.getModel().getDestinationMapProduct().getDestinationMaps().get(0).getAccessors().get("A5").getGeometry();
		assertNull(f.plugin.getModel().findNearestLink(ptrFoodCourtDoor));
	}
}
