package com.velvorix.destmap;

import com.velvorix.RDF_Viewer.Plugin;
import com.velvorix.RDF_Viewer.RDFViewerComponent;
import com.velvorix.rdf_psf_lite.MapObjectClickListener;
import com.velvorix.rdf_psf_lite.layer_tile_loader.LayerTileLoaderMapDisplay;
import com.velvorix.rdf_psf_lite.map_object.MapDisplayObject;
import com.velvorix.rdf_psf_lite.map_object.MapDisplayObjectPoint;
import com.velvorix.rdf_psf_lite.map_object.MapDisplayObjectPolyline;
import com.velvorix.rdf_psf_lite.map_object.MapDisplayObjectRoadLink;
import com.velvorix.rdf_psf_lite.util.DistanceUtils;
import com.velvorix.rdf_psf_lite_compiler.destination_map.DestMapAreaType;
import com.velvorix.rdf_psf_lite_compiler.destination_map.DestMapGridMesh;
import com.velvorix.rdf_psf_lite_compiler.destination_map.DestMapNavigationType;
import com.velvorix.rdf_psf_lite_compiler.destination_map.DestMapOpenAreaType;
import com.velvorix.rdf_psf_lite_compiler.destination_map.DestMapParser;
import com.velvorix.rdf_psf_lite_compiler.destination_map.DestMapProduct;
import com.velvorix.rdf_psf_lite_compiler.destination_map.DestMapVoronoiMesh;
import com.velvorix.rdf_psf_lite_compiler.destination_map.DestinationMap;
import com.velvorix.rdf_psf_lite_compiler.destination_map.DestinationMapAccessor;
import com.velvorix.rdf_psf_lite_compiler.destination_map.DestinationMapAccessorRefs;
import com.velvorix.rdf_psf_lite_compiler.destination_map.DestinationMapObject;
import com.velvorix.rdf_psf_lite_compiler.destination_map.DestinationMapOuterArea;
import com.velvorix.rdf_psf_lite_compiler.destination_map.DestinationMapUtils;
import com.velvorix.rdf_psf_lite_mapdisplay.Controller;
import com.velvorix.rdf_psf_lite_mapdisplay.RdfDisplayShowCkbxSelectionChanged;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DestMapController implements Plugin, Observer, Runnable, MapObjectClickListener{

		private RDFViewerComponent m_ptrRdfViewerComponent;
		private DestMapModel m_ptrModel;
		Controller m_ptrMapDisplayPlugin;
		String m_strPluginName;
		Properties m_ptrUserSessionState;
		private String m_strTableName;
		private JScrollPane m_ptrConfigScrollPane;
		private DestMapConfigPanel m_ptrConfigPanel;
		private LayerTileLoaderMapDisplay[] m_listLayers;
		private String m_strRouteStartId;
		private String m_strRouteDestinationId;
		private int m_iRouteModi;
		private com.velvorix.router_gui.Controller m_ptrRoutingPlugin;
		private Logger m_ptrLogger;
		
		/**
		 * Reads the plugin configuration. The element <TableName> has to be
		 * configured in the configuration xml file.
		 */
		public void init1(String strPluginName,
				Element config,
				Properties ptrUserSessionState) throws Exception{

			m_strPluginName = strPluginName;
			m_ptrUserSessionState = ptrUserSessionState;
			m_ptrLogger = Logger.getLogger(this.getClass());
			// Forces this class's logger to level ALL.
			m_ptrLogger.setLevel(Level.ALL);
			
			// get Table Name
			NodeList nodeList = config.getElementsByTagName("TableName");
			if(nodeList.getLength()==0)
				throw new Exception("Plugin "+m_strPluginName+" requires at least one config element <TableName>");
			// Only the first <TableName> is used, and it must have text content.
			m_strTableName = nodeList.item(0).getFirstChild().getNodeValue();
		}

		/**
		 * main component is known. We can now look for plugins and access map
		 * - needs to call init1 function first
		 */
		public void init2(RDFViewerComponent mainComponent) throws Exception {
			m_ptrRdfViewerComponent = mainComponent;
			
			// get the RDF Display plugin. It is needed to set layer visibility.
			m_ptrMapDisplayPlugin = (Controller) mainComponent.getPluginByName("RDF Display");
			if(m_ptrMapDisplayPlugin==null)
				throw new Exception("Venue Map plugin requires 'RDF Display' plugin");
			
			// get the Routing plugin
			m_ptrRoutingPlugin = (com.velvorix.router_gui.Controller) mainComponent.getPluginByName("Router");
			if(m_ptrRoutingPlugin==null)
				throw new Exception("Venue Map plugin requires 'Router' plugin");
			
			// get layer selected in configuration XML
			m_listLayers = new LayerTileLoaderMapDisplay[1];
			// Only the layer with the configured table name is managed. getShowDestinationMaps
			// treats a null entry as hidden.
			m_listLayers[0] = (LayerTileLoaderMapDisplay)m_ptrRdfViewerComponent.getMap().layers.getLayerByTableName(m_strTableName);
			
			// register for checkbox-changes in the RDF Display plugin
			m_ptrMapDisplayPlugin.addObserver(this);
			
			// Create Model that holds info about drawings, spatial selections, etc.
			m_ptrModel = new DestMapModel(this, m_listLayers, mainComponent.map);
			
			// register MapRenderer to draw destination maps
			new DestMapMapRenderer(m_ptrRdfViewerComponent, m_ptrModel);

			// create config panel/init
			m_ptrConfigPanel = new DestMapConfigPanel(this, m_ptrUserSessionState);
			m_ptrConfigScrollPane = new JScrollPane(m_ptrConfigPanel);
			m_ptrConfigScrollPane.setName(m_strPluginName);
			
			// add config panel as a tab into the Visuals tabbed pane
			mainComponent.pluginWindowRegister(m_ptrConfigScrollPane, "Visuals");
			
			// add menu item to the right click pop up menu
			JMenuItem ptrMenuItem = new JMenuItem("Select Venue Map Item");
			ptrMenuItem.addActionListener(new ActionListener(){public void actionPerformed(ActionEvent evt) {
				// Exceptions from the menu action are shown in a message box instead of
				// propagating into Swing.
				try {jBtn_SelectDestMapItemActionPerformed(evt);}
				catch (Exception e) {m_ptrRdfViewerComponent.showErrorMessageBox("Error selecting venue map item",e);}}
			});
			m_ptrRdfViewerComponent.getRightClickPopupMenu().add(ptrMenuItem);
			
			// set icon Images to model for future use
			setIconImagesToModel();
			
			// Initial route state, kept until setRoutingParametersAndStartCalculation replaces it.
			m_strRouteStartId = null;
			m_strRouteDestinationId = null;
			m_iRouteModi = 0;
		}

		/**
		 * get the reference from the layer
		 */
		public LayerTileLoaderMapDisplay[] getListLayers() {
			return m_listLayers;
		}

		private void jBtn_SelectDestMapItemActionPerformed(ActionEvent evt) throws Exception
		{
			// get Screen coordinates which were used to open right click popup menu
			int iScreenClickX = m_ptrRdfViewerComponent.getRightClickPopupMenuX();
			int iScreenClickY = m_ptrRdfViewerComponent.getRightClickPopupMenuY();
			
			// get all destmap objects within the click
			List<MapDisplayObject> listDestMapObjects = m_ptrModel.FindDestMapFootprints(iScreenClickX,iScreenClickY);
			
			// Entries are deduplicated by name, keeping the first occurrence, because one map can
			// return several footprints. A single remaining entry is selected directly; several
			// are offered in a popup.
			if(listDestMapObjects.size() > 0)
			{
				// make sure only one entry is in the list per destination map (map can be retrieved more than once if more than one marker exists)
				List<String> listWithDestMapNames = new ArrayList<String>();
				List<MapDisplayObject> listDestMapObjectsToShow = new ArrayList<MapDisplayObject>();
				for (MapDisplayObject ptrOneEntry : listDestMapObjects)
				{
					String strName = ptrOneEntry.name;
					if(listWithDestMapNames.contains(strName) == false)
					{
						listWithDestMapNames.add(strName);
						listDestMapObjectsToShow.add(ptrOneEntry);
					}
				}
	
				// check number of entries for list with all destination maps
				if(listDestMapObjectsToShow.size() == 1)
				{
					// select destination map (as there is only one destination map in the list and the user clicked on that one)
					MapDisplayObject ptrDestMapObj = listDestMapObjectsToShow.get(0);
					SelectDestMapByTileId(ptrDestMapObj.tiledKey);
				}
				else
				{
					// we got more than one entry within the list -> present list to user
					OpenDestMapSelectionPopup(iScreenClickX,iScreenClickY,listDestMapObjectsToShow);
				}
			}
			else
			{
				// no destination maps found -> present error message
				m_ptrRdfViewerComponent.showErrorMessageBox("No Venue Map Item found within your click. Please make sure that checkbox 'Show Venue Maps' is checked in Venue Map Map plugin.", null);
				redraw();
			}
		}

		private void SelectDestMapByTileId(long lTileId) throws Exception
		{
			// Without an open map nothing happens, not even a message.
			if(getModel().GetCurrentOpenMap()!=null)
			{
				// build query string to get the destination map file path for the tiled key
				String strObjectFilePath = null;
				// The tiled key is bound as a parameter, and only the first matching row is used.
				String strSelectStatement = "select filepath"
					+ " from " + m_listLayers[0].tableName
					+ " where tiled_key = ? ;";
				
				m_ptrLogger.debug("Following TyleID is used for this object: " + String.valueOf(lTileId));
		
				// run sql statement to get filePath. An SQL error goes to the caller, which shows it
				// in a message box; closing the statement also closes its result set.
				try (PreparedStatement readStmt = getModel().GetCurrentOpenMap().prepareForAnyDB(strSelectStatement))
				{
					readStmt.setLong(1, lTileId);
					ResultSet rs = readStmt.executeQuery();
		
					if (rs.next())
					{
						// read filepath
						strObjectFilePath = rs.getString("filepath");
					}
					
					// close result set
					rs.close();
				}
				
				if(strObjectFilePath != null)
				{
					// build absolute path
					String strAbsolutPath = m_listLayers[0].getAbsoluteFileRootDir() + strObjectFilePath;
					
					selectDestMapByPath(strAbsolutPath);
				}
				else
				{
					// Destination map could not be found for tileID -> present error message
					m_ptrRdfViewerComponent.showErrorMessageBox("Could not find xml path to selected venue map object", null);
				}
			}
		}

		/**
		 * select a destination map directly by path
		 * @param strPath
		 */
		public void selectDestMapByPath(String strPath)
		{
			if(strPath != null)
			{
				getLogger().debug("Following path found " + strPath);
				
				// Clear previous destination map data inside model for the destination map product
				clearPreviousDestinationMapSettings();

				// Parse selected DestMap XML
				DestMapParser ptrDestMapParser = new DestMapParser(strPath);		
				ptrDestMapParser.startParsing(true, false);
				
				// Save Result to the model
				DestMapProduct ptrDestMapProduct = ptrDestMapParser.getDestMapProduct();
				getModel().setDestinationMapProduct(ptrDestMapProduct);
				getModel().setNavigationHeatmapCreated(false); // reset if heatmap was loaded
				getModel().resetAllKnownLinks();
				
				// create destination map tree
				processParsedDestinationMapProduct();

				// redraw
				redraw();
			}
			else
			{
				// Destination map could not be found for tileID -> present error message
				m_ptrRdfViewerComponent.showErrorMessageBox("Could not find xml path to selected venue map object", null);
			}
		}
		
		private void clearPreviousDestinationMapSettings()
		{
			// Clear last route inside the model
			m_ptrModel.clearRoute();
			// Route parameters return to the same state init2 sets.
			m_strRouteStartId = null;
			m_strRouteDestinationId = null;
			m_iRouteModi = 0;
		}

		/**
		 * Process destination map to build tree structure
		 */
		private void processParsedDestinationMapProduct() {
			m_ptrConfigPanel.buildDestMapTree(getModel().getDestinationMapProduct());
		}

		private void OpenDestMapSelectionPopup(final int iScreenClickX, final int iScreenClickY,
				List<MapDisplayObject> listDestMapObjects)
		{
			JPopupMenu ptrJPopup = new JPopupMenu();
			for (final MapDisplayObject ptrDestMapObj : listDestMapObjects)
			{
				JMenuItem menuItem = new JMenuItem(ptrDestMapObj.featureType.descr
					+ ((ptrDestMapObj.name == null) ? "" : " " + ptrDestMapObj.name));
				menuItem.addActionListener(new ActionListener()
				{public void actionPerformed(ActionEvent e)
					{
						try {SelectDestMapByTileId(ptrDestMapObj.getTileId());}
						catch (Exception e1) {m_ptrRdfViewerComponent.showErrorMessageBox("Error selecting Venue Map Item",e1);}
					}});
				ptrJPopup.add(menuItem);
			}// show popup menu at right-click position
			// Shown at the click coordinates, relative to the viewer component.
			ptrJPopup.show(m_ptrRdfViewerComponent,iScreenClickX,iScreenClickY);
		}
		
		/**
		 * get called before map is shut down
		 */
		public void shutdown() {
			}

		/**
		 * get the model to access data (needed by subplugin classes)
		 * @return
		 */
		public DestMapModel getModel() {
			return m_ptrModel;
		}

		/**
		 * get Main Component (needed by subplugin classes)
		 * @return
		 */
		public RDFViewerComponent getMainComponent() {
			return m_ptrRdfViewerComponent;
		}

		public void showMessageBox(String text, Throwable e) {
			m_ptrRdfViewerComponent.showErrorMessageBox(text, e);
			}

		/**
		 * Function to showhide the destination map layer
		 * @param bShow
		 */
		public void setShowDestinationMapLayer(boolean bShow)
		{
			try
			{
				for(LayerTileLoaderMapDisplay l: m_listLayers)
				{
					// set visibility in map display plug-in
					m_ptrMapDisplayPlugin.setLayerVisibility(l, bShow);
				}
			}
			catch(Exception e) {
				showMessageBox("Error setting layer visibility", e); }
			
			// force redraw
			redraw();
		}

		public void setShowSelectedDestinationMapContent(boolean bShow) {
			m_ptrModel.setShowSelectedDestinationMapContent(bShow);
			redraw();
		}

		public boolean getShowDestinationMaps() {
			boolean bRet = false;
			for (LayerTileLoaderMapDisplay ptrLayer : m_listLayers) 
			{
				if(ptrLayer != null)
				{
					if(ptrLayer.visible){
						bRet = true;
						break;
					}
				}
			}
			return bRet;
		}

	
		public void setShowBoundingBox(boolean bShow) {
			m_ptrModel.setShowBoundingBox(bShow);
			redraw();
		}

		public void setShowAccessors(boolean bShow) {
			m_ptrModel.setShowAccessors(bShow);
			redraw();
		}

		public void setShowConnectors(boolean bShow) {
			m_ptrModel.setShowConnectors(bShow);
			redraw();
		}

		public void setDrawConnectorLines(boolean bShow) {
			m_ptrModel.setDrawConnectorLines(bShow);
			redraw();
		}

		public void setShowRenderedRoutingInfo(boolean bShow) {
			m_ptrModel.setShowRenderedRoutingInfo(bShow);
			redraw();
		}

		public void setShowRenderedRoutingNetwork(boolean bShow) {
			m_ptrModel.setShowRenderedRoutingNetwork(bShow);
			redraw();
		}
		
		public void setOuterAreaLevelSelected(int iCurLevel,String strId,
				boolean bIsSelected) {
			
			m_ptrModel.setOuterAreaLevelSelected(iCurLevel,strId,
					bIsSelected);
			
			redraw();
		}

		public void sethighlightThisItem(String strId, boolean bHighlight) {
			m_ptrModel.sethighlightThisItem(strId,bHighlight);
			redraw();
			
		}

		public void redraw()
		{
			m_ptrRdfViewerComponent.getMapComponent().repaint();
		}

		/**
		 * load png files and give it to the model
		 */
		private void setIconImagesToModel() {
			BufferedImage ptrImg = null;
			try
			{
				// Paths are relative to the working directory. One failed read stops the remaining
				// loads, so icons after a missing file stay unset. ImageIO.read returns null, not
				// an exception, for a file in a format it cannot read.
				ptrImg = ImageIO.read(new File("icons/plugins/destination_map/icon_elevator.png"));
				m_ptrModel.setIconImageElevator(ptrImg);
				ptrImg = ImageIO.read(new File("icons/plugins/destination_map/icon_escalator.png"));
				m_ptrModel.setIconImageEscalator(ptrImg);
				ptrImg = ImageIO.read(new File("icons/plugins/destination_map/icon_movingsidewalk.png"));
				m_ptrModel.setIconImageMovingSidewalk(ptrImg);
				ptrImg = ImageIO.read(new File("icons/plugins/destination_map/icon_other.png"));
				m_ptrModel.setIconImageOther(ptrImg);
				ptrImg = ImageIO.read(new File("icons/plugins/destination_map/icon_ramp.png"));
				m_ptrModel.setIconImageRamp(ptrImg);
				ptrImg = ImageIO.read(new File("icons/plugins/destination_map/icon_shuttle.png"));
				m_ptrModel.setIconImageShuttle(ptrImg);
				ptrImg = ImageIO.read(new File("icons/plugins/destination_map/icon_skywalk.png"));
				m_ptrModel.setIconImageSkywalk(ptrImg);
				ptrImg = ImageIO.read(new File("icons/plugins/destination_map/icon_stairs.png"));
				m_ptrModel.setIconImageStairs(ptrImg);
						
			}
			catch (IOException e)
			{
				// missing icons are ignored
			}
		}
		
		/**
		 * receive notifications of checkbox selection/deselection of rdf display plugin
		 * re-implemented from 'observer' interface
		 * watch the checkbox selection for the layer that we have loaded (RdfDisplay plugin will
		 * keep track but we need to update the state of our checkbox)
		 */
		public void update(Observable o, Object arg){
			// Update state of Show Destination Map Checkbox
			if(arg instanceof RdfDisplayShowCkbxSelectionChanged) {
				RdfDisplayShowCkbxSelectionChanged ptrArgument = (RdfDisplayShowCkbxSelectionChanged)arg;
				
				// check if the destination map layer was changed
				LayerTileLoaderMapDisplay ptrLayer = ptrArgument.getLayer();
				// Compared by reference with the single managed layer; changes to other layers are
				// ignored.
				if( m_listLayers[0] == ptrLayer )
				{
					// set checkbox
					m_ptrConfigPanel.checkStateOfShowHideDestMapCkBx(ptrArgument.getCheckBoxSelected());
				}
			}
		}


		/**
		 * Create Navigation Mesh
		 */
		private void createNavigationMesh(DestMapProduct ptrDestMapProduct)
		{
			// With the included graph no mesh is built; the next link id is set one above the
			// highest builtin link id.
			if(m_ptrModel.getSelectedNavigationGraph() == DestMapNavigationType.DEST_MAP_NAVIGATION_INCLUDED_GRAPH)
			{
				// check if build in routing graph exists
				if(m_ptrModel.getDestinationMapProduct() != null && m_ptrModel.getDestinationMapProduct().getRoutingGraphIncluded())
				{
					// collect all builtin links
					m_ptrModel.collectAllBuiltinLinks();

					// Get next LinkId
					int iCurrHighestLinkId = Integer.MIN_VALUE;
					for (MapDisplayObjectRoadLink ptrLink : m_ptrModel.listWithKnownLinks)
					{
						// is linkId greater than current highest linkId?
						if(ptrLink.linkId > iCurrHighestLinkId)
							iCurrHighestLinkId = ptrLink.linkId;
					}
					
					// set new LinkId
					m_ptrModel.setNextLinkId(iCurrHighestLinkId+1);	
				}
				else
				{
					getLogger().info("This venue map does not contain a builtin routing graph. Please choose another Navigation Graph to calculate routes.");
				}
			}
			else
			{
				getLogger().info("Info: Creating Navigation Mesh");
				// check if navigation information already exists (only add once)
				if(ptrDestMapProduct != null)
				{
					// Mesh building is skipped when the product reports it already has one. The
					// flag is set only after every outer area has been processed.
					if(ptrDestMapProduct.getNavigationMeshCreated() == false)
					{
						// Add Navigation Mesh to OuterAreas
						m_ptrModel.setNextLinkId(1); // reset link id numbering
						List<DestinationMap> listDestinationMap = ptrDestMapProduct.getDestinationMaps();
						if(listDestinationMap != null)
						{
							for (DestinationMap ptrDestinationMap : listDestinationMap)
							{
								List<DestinationMapOuterArea> listOuterAreas = ptrDestinationMap.getOuterAreaList();
								if(listOuterAreas != null)
								{
									for (DestinationMapOuterArea ptrOuterArea : listOuterAreas)
									{
										getLogger().info("Create Navigation Information for level: " + ptrOuterArea.getBaseName());
										// check if grid or voronoi mesh should be created
										boolean bUseGridLinks = (m_ptrModel.getSelectedNavigationGraph() == DestMapNavigationType.DEST_MAP_NAVIGATION_GRID);
										
										// calculate number of nodes in x and y direction
										if(bUseGridLinks)
										{
											// use grid
											MapDisplayObject ptrLowerCorner = ptrOuterArea.getLowerCornerBoundingBox();
											MapDisplayObject ptrUpperCorner = ptrOuterArea.getUpperCornerBoundingBox();
											// latLonZ holds lat at index 0 and lon at index 1, so
											// X is the lon span and Y the lat span.
											double dSizeX = ptrUpperCorner.latLonZ[1] - ptrLowerCorner.latLonZ[1];
											double dSizeY = ptrUpperCorner.latLonZ[0] - ptrLowerCorner.latLonZ[0];
											// Nodes per axis are the span divided by the grid
											// size, truncated, plus one. Example: a span of 0.5
											// with grid size 0.125 gives 4 + 1 = 5 nodes. A span
											// smaller than one grid step still gives 1 node.
											int iNumNodesX = (int)(dSizeX / m_ptrModel.getGridSizeWgs()) + 1;
											int iNumNodesY = (int)(dSizeY / m_ptrModel.getGridSizeWgs()) + 1;
											// The upper-left origin takes the smaller lon and the
											// larger lat of the two corners, so it does not depend
											// on which corner holds which value.
											double dUpperLeftX = (ptrUpperCorner.latLonZ[1] < ptrLowerCorner.latLonZ[1]) ? ptrUpperCorner.latLonZ[1] : ptrLowerCorner.latLonZ[1];
											double dUpperLeftY = (ptrUpperCorner.latLonZ[0] > ptrLowerCorner.latLonZ[0]) ? ptrUpperCorner.latLonZ[0] : ptrLowerCorner.latLonZ[0];
											
											// create new grid mesh
											getLogger().info("Current GridSize: " + m_ptrModel.getGridSizeWgs() + " results in " + iNumNodesX + "x" + iNumNodesY + " Routing Grid");
											DestMapGridMesh ptrMesh = new DestMapGridMesh(dUpperLeftX, dUpperLeftY, m_ptrModel.getGridSizeWgs(), iNumNodesX, iNumNodesY, false, ptrOuterArea.getLevelNumber(), ptrOuterArea.getId(), m_listLayers[0], m_ptrModel.getNextLinkId());
											
											// fill mesh
											getLogger().info("Fill with Outline");
											ptrMesh.fillMeshWithOutline(ptrOuterArea);
											getLogger().info("Fill with Destinations");
											ptrMesh.fillMeshWithDestinations(ptrOuterArea.getDestinations());
											getLogger().info("Fill with Accessors");
											ptrMesh.fillMeshWithAccessors(ptrOuterArea,ptrDestinationMap.getAccessors());
											
											// calculate cost mesh
											getLogger().info("Calculate CostMesh");
											ptrMesh.calculateCostMesh();
											
											// calculate local maximum and populate
											getLogger().info("Calculate local maximum");
											ptrMesh.calculateLocalMaximumMesh();
											ptrMesh.populateLocalMaximumValueToNeighbours();
											getLogger().info("Create Links for Navigation");
											ptrMesh.createLinks(); // create links for navigation
											
											// create image for heatmap
											getLogger().info("Create routing heatmap image");
											ptrMesh.createNavigationMeshImage(); // create image for heatmap
											// The heatmap flag is set only once a grid mesh image
											// has been created; a Voronoi mesh never sets it.
											m_ptrModel.setNavigationHeatmapCreated(true);
											
											// add to outerArea
											ptrOuterArea.setGeneratedNavigationMesh(ptrMesh);
											m_ptrModel.setNextLinkId(ptrMesh.getNextLinkIdFromThisMesh()); // remember current LinkId for next grid
										}
										else
										{
											// use voronoi
											DestMapVoronoiMesh ptrMesh = new DestMapVoronoiMesh(ptrOuterArea.getLevelNumber(), ptrOuterArea.getId(), m_ptrModel.getNextLinkId());
											
											// fill mesh
											getLogger().info("Fill with Voronoi Points");
											List<MapDisplayObjectRoadLink> listDestinationGeometry = collectAllDestinationGeometry(ptrOuterArea.getDestinations());
											ptrMesh.setWallList(listDestinationGeometry);
											ptrMesh.fillMeshWithDestinationVoronoiPoints();
											// Only points already in the mesh at this step are
											// filtered. Accessors, point locations and doors added
											// below are not checked against non-walkable areas.
											removeNotWalkableVoronoiPoints(ptrMesh);
											getLogger().info("Fill with Accessors");
											ptrMesh.setAccessorList(ptrOuterArea,ptrDestinationMap.getAccessors());
											
											// add point locations
											getLogger().info("Fill with Point Locations");
											List<MapDisplayObjectPoint> listPointLocationGeometry = collectAllPointLocationGeometry(ptrOuterArea.getDestinations());
											ptrMesh.fillMeshWithPointOrDoorLocationVoronoiPoints(listPointLocationGeometry);
	
											// add doors
											List<MapDisplayObjectPoint> listDoors = collectAllDoorGeometryOuterArea(ptrOuterArea,ptrDestinationMap.getAccessors());
											ptrMesh.fillMeshWithPointOrDoorLocationVoronoiPoints(listDoors);
											
											getLogger().info("Got " + ptrMesh.getAllVoronoiPoints().size() + " Voronoi Points.");
											getLogger().info("Create Links for Navigation");
											ptrMesh.removeVirtualWallsForLinkCreation();
											ptrMesh.createLinks(); // create links for navigation
											getLogger().info("Created " + ptrMesh.getAllLinks().size() + " Links.");
											// add to outerArea
											ptrOuterArea.setGeneratedNavigationMesh(ptrMesh);
											m_ptrModel.setNextLinkId(ptrMesh.getNextLinkIdFromThisMesh()); // remember current LinkId for next mesh
										}
									}
								}
							}
						}
						// update destination map product flag indicating that navigation information was added
						ptrDestMapProduct.setNavigationInfoCreated(true);
					}
					// collect all links for routing
					m_ptrModel.collectAllGeneratedLinks();
				}
				
				// check states of route calculation elements
				m_ptrConfigPanel.checkRouteElementsState();
			}
		}

		public void setExtrudeLevelValue(int iValue)
		{
			m_ptrModel.setExtrudeLevelValue(iValue);
			redraw();
		}

		public int getExtrudeLevelValue() { return m_ptrModel.getExtrudeLevelValue();}

		public void setMoveLevelValue(int iValue) {
			m_ptrModel.setMoveLevelValue(iValue);
			redraw();
		}

		public int getMoveLevelValue() { return m_ptrModel.getMoveLevelValue(); }

		public void setMoveLevelVertical(boolean bMoveLevelVertical) {
			m_ptrModel.setMoveLevelVertical(bMoveLevelVertical);
			redraw();
		}

		public boolean getMoveLevelVertical() { return m_ptrModel.getMoveLevelVertical(); }

		/**
		 * move view to location of lower left and uppper right corner
		 */
		public void setMapViewToDestinationMapBoundary() {
			DestMapProduct ptrDestMapProduct = m_ptrModel.getDestinationMapProduct();
			
			if(ptrDestMapProduct != null)
			{
				// get bounding box
				MapDisplayObject ptrLowerCorner = m_ptrModel.getDestinationMapProduct().getLowerCornerBoundingBox();
				MapDisplayObject ptrUpperCorner = m_ptrModel.getDestinationMapProduct().getUpperCornerBoundingBox();

				// create MapDisplayObjectPolyline and set it to map
				double[] daLatLonZ = {ptrUpperCorner.latLonZ[0], ptrLowerCorner.latLonZ[1], 0,
						ptrLowerCorner.latLonZ[0], ptrUpperCorner.latLonZ[1],0};
				// create Polyline
				MapDisplayObject ptrBB = new MapDisplayObjectPolyline(daLatLonZ,null);

				// set bounding box to map
				m_ptrRdfViewerComponent.getMapComponent().setMapRectangleWgs(ptrBB);
			}
		}

		/**
		 * Collects the wall segments of all polygon destinations and their children
		 */
		private List<MapDisplayObjectRoadLink> collectAllDestinationGeometry(
				List<DestinationMapObject> listDestinations) {
			List<MapDisplayObjectRoadLink> listWithDestMapGeometry = new ArrayList<MapDisplayObjectRoadLink>();
			
			if (listDestinations != null && listDestinations.size() > 0)
			{
				for (DestinationMapObject ptrDestination : listDestinations)
				{
					// get all children
					List<MapDisplayObjectRoadLink> listChildGeometry = collectAllDestinationGeometry(ptrDestination.getListOfChildDestinations());
					
					// Add all child geometry
					if(listChildGeometry.size() > 0)
						listWithDestMapGeometry.addAll(listChildGeometry);
					
					// are the Destinations stored as PolyLine
					if (!ptrDestination.getIsPointLocation())
					{
						// get Polyline
						MapDisplayObjectRoadLink ptrPolygon = ptrDestination.getPolygon();
						boolean bVirtual = ptrDestination.getAreaType() == DestMapAreaType.VIRTUAL;

						// get and set Points
						for(int i=3; i<ptrPolygon.latLonZ.length; i=i+3)
						{
							// segment from previous point to current point
							double[] dLatLonZ = {ptrPolygon.latLonZ[i-3],
									ptrPolygon.latLonZ[i-2],
									ptrPolygon.latLonZ[i-1],
									ptrPolygon.latLonZ[i], ptrPolygon.latLonZ[i+1], ptrPolygon.latLonZ[i+2]};
							// Walls carry link id -1 and the destination id as name, with
							// "_VIRTUAL" appended for virtual areas so they can be told apart by
							// name.
							MapDisplayObjectRoadLink ptrWall = new MapDisplayObjectRoadLink(-1,dLatLonZ,null, ptrDestination.getId() + (bVirtual ? "_VIRTUAL" : ""));
							listWithDestMapGeometry.add(ptrWall);
						}
					}
				}
			}
			return listWithDestMapGeometry;
		}

		/**
		 * Collects the points of all point location destinations and their children
		 */
		private List<MapDisplayObjectPoint> collectAllPointLocationGeometry(
				List<DestinationMapObject> listDestinations) {
			List<MapDisplayObjectPoint> listWithPointLocationGeometry = new ArrayList<MapDisplayObjectPoint>();
			
			if (listDestinations != null && listDestinations.size() > 0)
			{
				for (DestinationMapObject ptrDestination : listDestinations)
				{
					// get all children
					List<MapDisplayObjectPoint> listChildGeometry = collectAllPointLocationGeometry(ptrDestination.getListOfChildDestinations());
					
					// Add all child geometry
					if(listChildGeometry.size() > 0)
						listWithPointLocationGeometry.addAll(listChildGeometry);
					
					// are the Destinations stored as PointLocation
					if (ptrDestination.getIsPointLocation())
					{
						// get Point Location
						MapDisplayObjectPoint ptrPointLocation = ptrDestination.getPoint();
						
						// add to list
						listWithPointLocationGeometry.add(ptrPointLocation);
					}
				}
			}
			return listWithPointLocationGeometry;
		}

		/**
		 * Collects the door points of the outer area and all its destinations, one per name
		 */
		private List<MapDisplayObjectPoint> collectAllDoorGeometryOuterArea(
			DestinationMapOuterArea ptrOuterArea,
			HashMap<String, DestinationMapAccessor> hashAccessors){

			// collect all doors of oulinearea destination and its children
			List<MapDisplayObjectPoint> listWithPointLocationGeometry = new ArrayList<MapDisplayObjectPoint>();
			
			// check outerarea for accessor refs
			List<MapDisplayObjectPoint> listOuter = collectDoorGeometryHelper(ptrOuterArea.getAccessorRefs(), hashAccessors);
			if (listOuter != null && listOuter.size() > 0){
				listWithPointLocationGeometry.addAll(listOuter);
			}
			
			// all all door points
			for(DestinationMapObject ptrDestination : ptrOuterArea.getDestinations())
			{
				List<MapDisplayObjectPoint> listDest = collectAllDoorGeometryDestinations(ptrDestination,hashAccessors);
				if (listDest != null && listDest.size() > 0){
					listWithPointLocationGeometry.addAll(listDest);
				}
			}
			
			// Remove double entries in list
			HashMap<String,MapDisplayObjectPoint> hashPoints = new HashMap<String, MapDisplayObjectPoint>();	
			// Deduplicates by name: a later point with the same name replaces the earlier one. An
			// accessor with several segments, or one referenced from several destinations, ends up
			// as a single door point, the last one collected. The refilled list follows HashMap
			// order, not collection order.
			for (MapDisplayObjectPoint ptrPointInList : listWithPointLocationGeometry)
			{
				hashPoints.put(ptrPointInList.name, ptrPointInList);
			}
			
			// refill listWithPointLocationGeometry without double entries
			listWithPointLocationGeometry.clear();
			listWithPointLocationGeometry.addAll(hashPoints.values());
			
			return listWithPointLocationGeometry;
		}

		/**
		 * Collects the door points of a destination and its children
		 */
		private List<MapDisplayObjectPoint> collectAllDoorGeometryDestinations(DestinationMapObject ptrDestination,
				HashMap<String, DestinationMapAccessor> hashAccessors){
			
			List<MapDisplayObjectPoint> listDoorPoints = new ArrayList<MapDisplayObjectPoint>();
			
			if(ptrDestination != null){
				// check if the accessor refs of the object have to be converted to points
				if (ptrDestination.getHasChildDestinations()){
					// Destination has children -> check children first
					for(DestinationMapObject ptrChildDestination : ptrDestination.getListOfChildDestinations())
					{
						List<MapDisplayObjectPoint> listDest = collectAllDoorGeometryDestinations(ptrChildDestination,hashAccessors);
						if (listDest != null && listDest.size() > 0){
							listDoorPoints.addAll(listDest);
						}
					}
				}
				
				// check current destination
				List<MapDisplayObjectPoint> listDest = collectDoorGeometryHelper(ptrDestination.getAccessorRefs(), hashAccessors);
				if (listDest != null && listDest.size() > 0){
					listDoorPoints.addAll(listDest);
				}
			}
			
			return listDoorPoints;
		}

		/**
		 * Helper function to convert accessor refs to door points
		 * @param listAccessorRefs
		 * @param hashAccessors
		 * @return
		 */
		private List<MapDisplayObjectPoint> collectDoorGeometryHelper(
				List<DestinationMapAccessorRefs> listAccessorRefs,
				HashMap<String, DestinationMapAccessor> hashAccessors){
			List<MapDisplayObjectPoint> listDoorPoints = new ArrayList<MapDisplayObjectPoint>();
			
			if(listAccessorRefs != null && listAccessorRefs.size() > 0)
			{
				for(DestinationMapAccessorRefs ptrAccessorRef : listAccessorRefs)
				{
					// get id
					String strAccessorId = ptrAccessorRef.getAccessorRefLinkId();

					// cut # from id
					String strAccessorIdWithoutHash = strAccessorId.replace("#", "");
						
					// find accessor for that reference id inside list of accessors from dest map product
					DestinationMapAccessor ptrAccessorInList = hashAccessors.get(strAccessorIdWithoutHash);
					// References without a matching accessor add no point.
					if(ptrAccessorInList != null)
					{
						// create Point at center of geometry
						MapDisplayObjectRoadLink geometry = ptrAccessorInList.getGeometry();
						
						// go through all points of polyline and calc mid point 
						for(int i=3; i<geometry.latLonZ.length; i=i+3)
						{
							// calculate center between the two points
							double[] dCenter = {(geometry.latLonZ[i-3]+geometry.latLonZ[i])/2,
									(geometry.latLonZ[i-2]+geometry.latLonZ[i+1])/2,(geometry.latLonZ[i-1]+geometry.latLonZ[i+2])/2};

							// create point an insert into list
							MapDisplayObjectPoint ptrPoint = new MapDisplayObjectPoint(dCenter, strAccessorId);
							listDoorPoints.add(ptrPoint);
						}
					}
				}
			}
			return listDoorPoints;
		}

		/**
		 * Function to remove voronoi points inside non-walkable areas
		 * @param ptrMesh
		 */
		private void removeNotWalkableVoronoiPoints(DestMapVoronoiMesh ptrMesh) {
			// check if voronoi points without accessors exists
			List<MapDisplayObjectPoint> listVoronoiPoints = ptrMesh.getVoronoiPointsWithoutAccessors();
			if(listVoronoiPoints != null && listVoronoiPoints.size() > 0 )
			{
				// check if there are any center points inside non-walkable areas
				List<DestinationMap> listDestinationMaps =  m_ptrModel.getDestinationMapProduct().getDestinationMaps();
				for (DestinationMap ptrDestinationMap : listDestinationMaps)
				{
					// get all OuterAreas
					List<DestinationMapOuterArea> listOuterArea = ptrDestinationMap.getOuterAreaList();
					for (DestinationMapOuterArea ptrOuterArea : listOuterArea)
					{
						// get all destinations for Outer Area
						List<DestinationMapObject> listDestinations = ptrOuterArea.getDestinations();
						if(listDestinations != null && listDestinations.size() > 0 )
						{
							// only for selected level
							if(ptrOuterArea.getLevelNumber() == ptrMesh.getLevel())
							{
								// check if voronoi point intersects with non-walkable areas
								for (DestinationMapObject ptrDestination : listDestinations)
								{
									// remove points inside non-walkable areas
									removeNotWalkableVoronoiPointsHelper(ptrDestination, listVoronoiPoints);
								}
							}
						}
					}
					
				}
				// write back
				ptrMesh.setVoronoiPointsWithoutAccessors(listVoronoiPoints);
			}
		}

		/**
		 * Helper function to remove non walkable voronoi points
		 * @param ptrDestination
		 * @param listVoronoiPoints
		 */
		private void removeNotWalkableVoronoiPointsHelper(
				DestinationMapObject ptrDestination, List<MapDisplayObjectPoint> listVoronoiPoints)
		{
			// Closed and hollow destinations drop every candidate point inside their polygon and
			// are not descended into. Only other destinations pass the check on to their children.
			if(ptrDestination.getOpenAreaType() == DestMapOpenAreaType.CLOSED || ptrDestination.getAreaType() == DestMapAreaType.HOLLOW)
			{
				// remove all voronoi points that are part of the destination
				for(int i=0; i<listVoronoiPoints.size();i++)
				{
					MapDisplayObjectPoint ptrPoint = listVoronoiPoints.get(i);
					if(getIsPointInsidePolygon(ptrPoint, ptrDestination.getPolygon()))
					{
						listVoronoiPoints.remove(i);
						// Step back after a removal so the element that shifted into index i is
						// tested too. Without this, every point directly after a removed one would
						// be skipped.
						i--;
					}
				}
			}
			else if(ptrDestination.getHasChildDestinations())
			{
				// check all children
				for (DestinationMapObject ptrChildDestination : ptrDestination.getListOfChildDestinations())
				{
					removeNotWalkableVoronoiPointsHelper(ptrChildDestination, listVoronoiPoints);
				}
			}
		}

		/**
		 * Checks whether the point lies inside the polygon (ray casting)
		 */
		private boolean getIsPointInsidePolygon(MapDisplayObjectPoint ptrPoint,
				MapDisplayObjectRoadLink ptrPolygon)
		{
			boolean bRet = false;
			// Ray casting over vertices stored as lat, lon, z triples. j starts at the last
			// vertex, so the first edge tested closes the polygon back to vertex 0. Each edge
			// crossed by a ray from the point toward lower lon flips the result.
			for (int i = 0, j = ptrPolygon.latLonZ.length-3; i < ptrPolygon.latLonZ.length; i = i+3) {
		    // An edge counts only if its lat range straddles the point's lat, with the lower end
		    // strict and the upper end inclusive. A vertex lying exactly on the ray is therefore
		    // counted once, not twice, and the divisor in the crossing formula is never zero.
		    if (((ptrPolygon.latLonZ[i] < ptrPoint.latLonZ[0]) && (ptrPolygon.latLonZ[j] >= ptrPoint.latLonZ[0])
		      || ((ptrPolygon.latLonZ[j] < ptrPoint.latLonZ[0])) && (ptrPolygon.latLonZ[i] >= ptrPoint.latLonZ[0])))
		    {
		    	// Edges whose both ends lie at greater lon than the point cannot cross the ray and
		    	// skip the division. The crossing lon is interpolated along the edge: for an edge
		    	// from (lat 0, lon 0) to (lat 2, lon 4) and a point at lat 1, the crossing is at 0
		    	// + (1-0)/(2-0)*(4-0) = 2. A point at lon 3 then toggles the result and one at lon
		    	// 1 does not.
		    	if((ptrPolygon.latLonZ[i+1] <= ptrPoint.latLonZ[1] || ptrPolygon.latLonZ[j+1] <= ptrPoint.latLonZ[1]))
		    	{
		    		// ray casting algorithm
		    		bRet ^= (ptrPolygon.latLonZ[i+1] + (ptrPoint.latLonZ[0] - ptrPolygon.latLonZ[i]) / (ptrPolygon.latLonZ[j] - ptrPolygon.latLonZ[i]) * (ptrPolygon.latLonZ[j+1] - ptrPolygon.latLonZ[i+1]) < ptrPoint.latLonZ[1]);
		    	}
		    }
		    // j trails i by one vertex, so each pass tests the edge between consecutive vertices.
		    j = i;
		  }

		  return bRet;
		}

		public void setRoutingParametersAndStartCalculation(String strStartId,
				String strDestinationId, int iRouteModi)
		{
			// remember routing parameters
			m_strRouteStartId = strStartId;
			m_strRouteDestinationId = strDestinationId;
			m_iRouteModi = iRouteModi;
			
			// clear old route and calculate the new one in a separate thread
			m_ptrModel.clearRoute();
			redraw();
			// Each call starts a new thread; run() lets one calculation at a time use the model.
			// Failures surface through run(), which prints the stack trace and shows a message box.
			new Thread(this).start();
		}

		/**
		 * Run loop of thread
		 */
		public synchronized void run(){
			try { calculateRoute(); }catch (Exception e){
				e.printStackTrace();
				showMessageBox("Error calculating route",e);}
		}

		public void calculateRoute() throws Exception {
			// calculate route
			createNavigationMesh(getModel().getDestinationMapProduct());

			// Both lookups use the included graph only when that navigation type is selected.
			List<MapDisplayObjectRoadLink> listStartPoints = DestinationMapUtils.getLinkForRoutingForThisDestinationMapObject(m_strRouteStartId,	m_ptrModel.getDestinationMapProduct(),(m_ptrModel.getSelectedNavigationGraph() == DestMapNavigationType.DEST_MAP_NAVIGATION_INCLUDED_GRAPH));
			List<MapDisplayObjectRoadLink> listEndPoints = DestinationMapUtils.getLinkForRoutingForThisDestinationMapObject(m_strRouteDestinationId, m_ptrModel.getDestinationMapProduct(),(m_ptrModel.getSelectedNavigationGraph() == DestMapNavigationType.DEST_MAP_NAVIGATION_INCLUDED_GRAPH));
			
			// check for each start point the distance to all end points
			MapDisplayObjectRoadLink ptrStartPoint = null;
			MapDisplayObjectRoadLink ptrEndPoint = null;
			// Starting from Double.MAX_VALUE, any finite distance is accepted. If either list is
			// empty, no pair is chosen, and the null check below logs instead of routing.
			double dCurrShortestDistance = Double.MAX_VALUE;
			if(listStartPoints != null && listEndPoints != null)
			{
				for (MapDisplayObjectRoadLink ptrStart : listStartPoints)
				{
					for (MapDisplayObjectRoadLink ptrEnd : listEndPoints)
					{
						// check geodesic distances between the end points of start and end link
						double dDistance1 = DistanceUtils.getGeodesicDistanceInMeterWGS(ptrStart.latLonZ[0],ptrStart.latLonZ[1],ptrEnd.latLonZ[0],ptrEnd.latLonZ[1]);
						double dDistance2 = DistanceUtils.getGeodesicDistanceInMeterWGS(ptrStart.latLonZ[0],ptrStart.latLonZ[1],ptrEnd.latLonZ[ptrEnd.latLonZ.length - 3],ptrEnd.latLonZ[ptrEnd.latLonZ.length - 2]);
						double dDistance3 = DistanceUtils.getGeodesicDistanceInMeterWGS(ptrStart.latLonZ[ptrStart.latLonZ.length - 3],ptrStart.latLonZ[ptrStart.latLonZ.length - 2],ptrEnd.latLonZ[0],ptrEnd.latLonZ[1]);
						double dDistance4 = DistanceUtils.getGeodesicDistanceInMeterWGS(ptrStart.latLonZ[ptrStart.latLonZ.length - 3],ptrStart.latLonZ[ptrStart.latLonZ.length - 2],ptrEnd.latLonZ[ptrEnd.latLonZ.length - 3],ptrEnd.latLonZ[ptrEnd.latLonZ.length - 2]);

						// compare to current shortest distance
						if(dDistance1 < dCurrShortestDistance || dDistance2 < dCurrShortestDistance || dDistance3 < dCurrShortestDistance || dDistance4 < dCurrShortestDistance)
						{
							dCurrShortestDistance = Math.min(Math.min(dDistance1, dDistance2),Math.min(dDistance3, dDistance4));
							ptrStartPoint = ptrStart;
							ptrEndPoint = ptrEnd;
						}
					}
				}

				if(ptrStartPoint == null || ptrEndPoint == null)
				{
					m_ptrLogger.info("Error: Could not find start and/or end point inside venue map.");
				}
				else
				{
					// calculate Route between the two points
					m_ptrModel.calculateRoute(ptrStartPoint,ptrEndPoint,m_iRouteModi);
				}
			}
			else
			{
				// route can not be calculated -> message
				m_ptrLogger.info("Error: Could not find start and/or end point inside venue map.");
			}
		}

		public void setShowRoute(boolean bShowRoute)
		{
			m_ptrConfigPanel.setShowRoute(bShowRoute);
		}
		
		/**
		 * Function to get the logger (used by sub plugins)
		 * @return
		 */
		public Logger getLogger(){
			return m_ptrLogger;
		}

		/**
		 * Function gets called by MapDisplay of a clicklayer
		 * Calls the function to set/unset selection in TreeView
		 */
		public void mouseClicked(MapDisplayObject obj, double lon, double lat,
				MouseEvent e)
		{
			// Check if venue map item was selected
			if(obj != null && obj.name != null)
			{
				// Keeps the text before the first " (". Example: "Store 12 (Level 1)" gives "Store
				// 12". A name without " (" is used as is.
				String strTileIdName = obj.name.split(" \\(")[0];
				
				// set selection in treeview
				m_ptrConfigPanel.setHighlightThisDestMapIdInTree(strTileIdName);
			}
		}
	}
