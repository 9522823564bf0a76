/*
 * Checks plugin start-up in a headless viewer: with the normal config the panel and the popup item
 * are registered and nothing besides INFO and DEBUG lines is printed. Two altered configs, one
 * without the TableName element and one whose display plugin is renamed, must print their messages
 * and leave either the Visuals tab or the model absent.
 */
package com.velvorix.destmap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JMenuItem;

import org.junit.jupiter.api.Test;

public class StartTest
{
	@Test
	public void startRegistersPanelUnderVisualsAndPopupItem() throws Exception
	{
		ViewerFixture f = new ViewerFixture();
		assertNotNull(f.panel());
		assertEquals("Select Venue Map Item", ((JMenuItem) f.viewer.getRightClickPopupMenu().getComponent(0)).getText());
		// After INFO and DEBUG lines are removed, any text left would be a message printed at
		// start.
		assertEquals("", f.output().replaceAll("(?m)^(INFO|DEBUG).*\\n", ""));
	}

	@Test
	public void configWithoutTableNameShowsMessage() throws Exception
	{
		ViewerFixture f = new ViewerFixture(ViewerFixture.configWith("<TableName>venue_maps</TableName>", ""));
		assertTrue(f.output().contains("Plugin Venue Map requires at least one config element <TableName>"), f.output());
		// indexOfTab returns -1, so no Visuals tab was added.
		assertEquals(-1, ViewerFixture.find(f.viewer, javax.swing.JTabbedPane.class).indexOfTab("Visuals"));
	}

	@Test
	public void viewerWithoutRdfDisplayShowsMessage() throws Exception
	{
		ViewerFixture f = new ViewerFixture(ViewerFixture.configWith("name=\"RDF Display\"", "name=\"Other Display\""));
		assertTrue(f.output().contains("Venue Map plugin requires 'RDF Display' plugin"), f.output());
		assertNull(f.plugin.getModel());
	}
}
