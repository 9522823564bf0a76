package com.velvorix.destmap;

import com.velvorix.RDF_Viewer.RDFViewerComponent;
import com.velvorix.rdf_psf_lite.map_object.MapDisplayObject;
import com.velvorix.rdf_psf_lite.map_object.MapDisplayObjectPoint;
import com.velvorix.rdf_psf_lite.map_object.MapDisplayObjectPolygon;
import com.velvorix.rdf_psf_lite.map_object.MapDisplayObjectPolyline;
import com.velvorix.rdf_psf_lite.map_object.MapDisplayObjectRoadLink;
import com.velvorix.rdf_psf_lite.renderer.MDContext;
import com.velvorix.rdf_psf_lite.renderer.MDWorkflowElement;
import com.velvorix.rdf_psf_lite.util.DistanceUtils;
import com.velvorix.rdf_psf_lite_compiler.destination_map.DestMapAreaType;
import com.velvorix.rdf_psf_lite_compiler.destination_map.DestMapConnectorType;
import com.velvorix.rdf_psf_lite_compiler.destination_map.DestMapDirectionType;
import com.velvorix.rdf_psf_lite_compiler.destination_map.DestMapGridMesh;
import com.velvorix.rdf_psf_lite_compiler.destination_map.DestMapNavigationMesh;
import com.velvorix.rdf_psf_lite_compiler.destination_map.DestMapNavigationType;
import com.velvorix.rdf_psf_lite_compiler.destination_map.DestMapOpenAreaType;
import com.velvorix.rdf_psf_lite_compiler.destination_map.DestMapProduct;
import com.velvorix.rdf_psf_lite_compiler.destination_map.DestMapVoronoiMesh;
import com.velvorix.rdf_psf_lite_compiler.destination_map.DestinationMap;
import com.velvorix.rdf_psf_lite_compiler.destination_map.DestinationMapAccessor;
import com.velvorix.rdf_psf_lite_compiler.destination_map.DestinationMapAccessorRefs;
import com.velvorix.rdf_psf_lite_compiler.destination_map.DestinationMapConnector;
import com.velvorix.rdf_psf_lite_compiler.destination_map.DestinationMapContent;
import com.velvorix.rdf_psf_lite_compiler.destination_map.DestinationMapObject;
import com.velvorix.rdf_psf_lite_compiler.destination_map.DestinationMapOuterArea;
import com.velvorix.rdf_psf_lite_compiler.destination_map.DestinationMapUtils;

import java.awt.Color;
import java.awt.Stroke;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The DestMapMapRenderer class. Implements MDWorkflowElement. Provides methods for the rendering purpose.
 */
public class DestMapMapRenderer implements MDWorkflowElement {
	
	/**
     * The data model for the destination map viewer application.
     */
    private DestMapModel                m_ptrModel;
    
    /**
     * Constructor of the DestMapMapRenderer.
     * @param ptrRdfViewerComponent The viewer component for getting access to the drawing contex.
     * @param ptrModel The data model for the destination map viewer application.
     */
	public DestMapMapRenderer(RDFViewerComponent ptrRdfViewerComponent, DestMapModel ptrModel) {
		m_ptrModel = ptrModel;
		// The renderer is added as a workflow element of the map component, with the value 300
		// passed along.
		ptrRdfViewerComponent.getMapComponent().addWorkflowElement(this, 300);
	}

	/**
     * Renders the destination map data.
     * @param ptrDrawContext The context of the drawing board.
     */
	public void render(MDContext ptrDrawContext) throws Exception
	{
		// Both branches need a loaded product, so nothing is drawn without one. The bounding box
		// is drawn before the content.
		if (m_ptrModel.getDestinationMapProduct() != null && m_ptrModel.getShowBoundingBox())
		{
			drawBoundingBox(ptrDrawContext);
		}
		if (m_ptrModel.getDestinationMapProduct() != null && m_ptrModel.getShowRenderedDestinationMapContent())
		{
			// First draw the destination map content
			drawDestMapOutline(ptrDrawContext);
			drawDestinationMaps(ptrDrawContext);
		}
	}
	
	/**
     * Draws the bounding box of the destination map.
     * @param ptrDrawContext The context of the drawing board.
     */
	private void drawBoundingBox(MDContext ptrDrawContext)
	{
		MapDisplayObject ptrLowerCorner = m_ptrModel.getDestinationMapProduct().getLowerCornerBoundingBox();
		MapDisplayObject ptrUpperCorner = m_ptrModel.getDestinationMapProduct().getUpperCornerBoundingBox();
		
		// This is a closed ring of five lat/lon/z triples at z 0: lower-left, upper-left,
		// upper-right, lower-right, and back to the start.
		double dBoxLatLon[] = { ptrLowerCorner.latLonZ[0], ptrLowerCorner.latLonZ[1], 0.0,
								ptrUpperCorner.latLonZ[0], ptrLowerCorner.latLonZ[1], 0.0,
								ptrUpperCorner.latLonZ[0], ptrUpperCorner.latLonZ[1], 0.0,
								ptrLowerCorner.latLonZ[0], ptrUpperCorner.latLonZ[1], 0.0,
								ptrLowerCorner.latLonZ[0], ptrLowerCorner.latLonZ[1], 0.0};
		//Get the geographic distance in meter from lat/lons.
		double dDistanceLon = DistanceUtils.getGeographicDistanceInMeterWGS(ptrLowerCorner.latLonZ[0], ptrLowerCorner.latLonZ[1], 
																			 ptrLowerCorner.latLonZ[0], ptrUpperCorner.latLonZ[1]);
		// The east-west extent is measured along the lower latitude and the north-south extent
		// along the lower longitude. Both are rounded to whole metres in the label, for example
		// "Mall (East,West) Size: 120 x 80 m".
		double dDistanceLat = DistanceUtils.getGeographicDistanceInMeterWGS(ptrLowerCorner.latLonZ[0], ptrLowerCorner.latLonZ[1], 
																			 ptrUpperCorner.latLonZ[0], ptrLowerCorner.latLonZ[1]);
		MapDisplayObject ptrBBBox = new MapDisplayObjectPolyline(dBoxLatLon,null);

		//Modify text for drawing bounding box size
		String strName = m_ptrModel.getDestinationMapProduct().getDestMapContent().getBaseName();
		List<String> listSynonyms = m_ptrModel.getDestinationMapProduct().getDestMapContent().getSynonymNames();
		// Synonyms are appended in brackets, separated by commas with no space. A null or empty
		// synonym list leaves the base name as it is.
		if (listSynonyms != null && listSynonyms.size() > 0)
		{
			strName += " (";
			for (int n = 0; n < listSynonyms.size(); n++)
			{
				if (n > 0) strName += ",";
				strName += listSynonyms.get(n);
			}
			strName += ")";
		}
		ptrDrawContext.renderPolyLine(ptrBBBox.latLonZ,	DestMapColors.BBOX_COLOR, DestMapColors.BBOX_COLOR, 
									  DestMapColors.BBOX_STROKE, strName + " Size: " + Math.round( dDistanceLon ) + " x " + Math.round( dDistanceLat ) + " m", 2200, true, 1.0);
		ptrDrawContext.renderPoint(ptrLowerCorner.latLonZ[0], ptrLowerCorner.latLonZ[1], 0.0, 
								   DestMapColors.BBOX_COLOR, DestMapColors.BBOX_POINT_STROKE, 2200);
		
		ptrDrawContext.renderPoint(ptrUpperCorner.latLonZ[0], ptrUpperCorner.latLonZ[1], 0.0, 
				   DestMapColors.BBOX_COLOR, DestMapColors.BBOX_POINT_STROKE, 2200);
	}
	
	/**
     * Draws the outlines of the destination map, for visualizing the floor map extend.
     * @param ptrDrawContext The context of the drawing board.
     */
	private void drawDestMapOutline(MDContext ptrDrawContext) throws Exception
	{
		DestMapProduct ptrDestMapProduct = m_ptrModel.getDestinationMapProduct();
		
		// Iterate for all levels and draw the outline of the floor map
		for (int i = 0; i < ptrDestMapProduct.getListOfOutlines().size(); i++)
		{
			MapDisplayObjectPolygon ptrCoords = ptrDestMapProduct.getListOfOutlines().get(i);
			// Floor outlines are drawn at a fixed height of 0 and do not get the per-level shift.
			ptrDrawContext.renderPolygonWithFixedHeight(ptrCoords, 0, DestMapColors.DEST_MAP_OUTLINE_COLOR, null, null, DestMapColors.DEST_MAP_OUTLINE_STROKE, null, 2200); 
		}
	}
	
	/**
     * Draws the detailed structure of the destination maps.
     * @param ptrDrawContext The context of the drawing board.
     */
	private void drawDestinationMaps(MDContext ptrDrawContext) throws Exception
	{
		
		// get all destination map data
		List<DestinationMap> listOfDestinationMaps = m_ptrModel.getDestinationMapProduct().getDestinationMaps();
		// The visible levels of a map are collected before anything is drawn, because every shift
		// below depends on the full list of visible levels.
		for (int iDestMap = 0; iDestMap < listOfDestinationMaps.size(); iDestMap++)
		{
			DestinationMap ptrDestMap = listOfDestinationMaps.get(iDestMap);
			
			// filled accessor data:
			HashMap<String, DestinationMapAccessor> hashAccessors = ptrDestMap.getAccessors();
			
			List<DestinationMapOuterArea> listOuterAreas = ptrDestMap.getOuterAreaList();
			
			// add the IDs of the levels which should be drawn
			List<String> listWithIdsOfLevelsToDraw = new ArrayList<String>();
			// The order of this list follows the checked outer areas, and a level's position in it
			// sets its shift. For example, if levels 1 and 3 are checked, level 3 sits at position
			// 1 and moves one step. A hidden level 2 takes no slot.
			List<Integer> listWithLevelsToDraw = new ArrayList<Integer>();
			for (int iOuterArea = 0; iOuterArea < listOuterAreas.size(); iOuterArea++)
			{
				DestinationMapOuterArea ptrOuterArea = listOuterAreas.get(iOuterArea);
				if (ptrOuterArea.getCheckToDraw())
				{
					listWithIdsOfLevelsToDraw.add(ptrOuterArea.getId());
					listWithLevelsToDraw.add(ptrOuterArea.getLevelNumber());
				}
			}
			// Draw the point locations first, so that they can be put above the levels
			// external point locations
			for (DestinationMapObject ptrExternalPointLocation : ptrDestMap.getExternalPointLocations())
			{
				// External point locations use nesting 0 and are drawn before any level of this
				// map.
				drawDestinationObject(ptrExternalPointLocation, 0, listWithLevelsToDraw, ptrDrawContext);
			}
			
			for (int iOuterArea = 0; iOuterArea < listOuterAreas.size(); iOuterArea++)
			{
				DestinationMapOuterArea ptrOuterArea = listOuterAreas.get(iOuterArea);
					
				if (ptrOuterArea != null && ptrOuterArea.getCheckToDraw())
				{
					String strNameOfOuterArea = ptrOuterArea.getBaseName();
					List<String> listSynonyms = ptrOuterArea.getSynonymNames();
					if (listSynonyms != null && listSynonyms.size() > 0)
					{
						strNameOfOuterArea += " (";
						for (int n = 0; n < listSynonyms.size(); n++)
						{
							if (n > 0) strNameOfOuterArea += ",";
							strNameOfOuterArea += listSynonyms.get(n);
						}
						strNameOfOuterArea += ")";
					}
					Color eOutlineColor = DestMapColors.DEST_MAP_OUTERAREA_OUTLINE_COLOR;
					Color eFillColor = DestMapColors.DEST_MAP_OUTERAREA_OUTLINE_FILL_COLOR;
					// A highlighted area keeps its unfaded fill colour. Other areas are faded
					// while connector lines are shown.
					if (ptrOuterArea.getHighlight())
					{
						eOutlineColor = DestMapColors.DEST_MAP_HIGHLIGHT_COLOR;
					}
					else
					{
						eOutlineColor = adaptColorPendingOnDrawingConnectorLines( DestMapColors.DEST_MAP_OUTERAREA_OUTLINE_COLOR );
						eFillColor = adaptColorPendingOnDrawingConnectorLines( DestMapColors.DEST_MAP_OUTERAREA_OUTLINE_FILL_COLOR );
					}

					for (MapDisplayObjectPolygon ptrCoords : ptrOuterArea.getListOfOutlinesConvexPoly())
					{
						// The level number minus one is the zero-based index expected by the
						// movement helpers, so level 1 gets a z movement of 0.
						ptrDrawContext.renderPolygon(ptrCoords, getLatitudeMovementPerLevel(ptrOuterArea.getLevelNumber()-1, listWithLevelsToDraw), 
																getLongitudeMovementPerLevel(ptrOuterArea.getLevelNumber()-1, listWithLevelsToDraw), 
																getZMovementPerLevel(ptrOuterArea.getLevelNumber()-1), eOutlineColor, eFillColor, 
																adaptColorPendingOnDrawingConnectorLines( DestMapColors.DEST_MAP_OUTERAREA_OUTLINE_TEXTCOLOR ),
																DestMapColors.DEST_MAP_OUTERAREA_OUTLINE_STROKE, strNameOfOuterArea, 2210);
					}
					// Get the accessors from the level, they are outside any destinations:
					List<DestinationMapAccessorRefs> listAccessorRefs = ptrOuterArea.getAccessorRefs();
					
					// Per outer area the order is: the level's own accessors, destinations,
					// connectors, routing network, and routing path.
					drawAccessors(ptrOuterArea.getLevelNumber(), listAccessorRefs, hashAccessors, listWithLevelsToDraw, ptrDrawContext);
					
					// Draw all destinations that are within the level:
					drawDestinationsWithinOuterArea(ptrOuterArea, hashAccessors, listWithLevelsToDraw, ptrDrawContext);
					
					// draw connectors (with connector links) below the routing data (routing itself is drawn 'upper in the map')
					drawConnectors(ptrOuterArea.getDestinations(), listWithIdsOfLevelsToDraw, listWithLevelsToDraw, ptrDrawContext);

					// now draw the routing data links per level (or in the symbol images)
					drawRoutingNetworkPerLevel(ptrDestMap, ptrOuterArea.getLevelNumber(), listWithLevelsToDraw, ptrDrawContext);
					
					drawRoutingPathPerLevel( ptrOuterArea.getLevelNumber(), listWithLevelsToDraw, ptrDrawContext );
				}
			}
		}
	}
	
	/**
     * Draws destinations which lay within a destination map level.
     * @param ptrOuterArea The pointer to the outerarea which is rendered. Is needed, because some informations of the outerarea are needed 
     * 					   for the connectors (and the parents) for the rendering
     * @param hashAccessors The linkId-list with accessors, which are used for the different destinations,
     * @param listWithLevelsToDraw The id - list of the levels , which have to be shown on the floor map.
     * @param ptrDrawContext The context of the drawing board.
     */
	private void drawDestinationsWithinOuterArea(DestinationMapOuterArea ptrOuterArea, 
			                                     HashMap<String, DestinationMapAccessor> hashAccessors, 
			                                     List<Integer> listWithLevelsToDraw,
			                                     MDContext ptrDrawContext) throws Exception
	{
		// get the destinations from the level:
		List<DestinationMapObject> listDestinations = ptrOuterArea.getDestinations();
		// A null or empty destination list draws nothing.
		if (listDestinations != null && listDestinations.size() > 0)
		{
			for (DestinationMapObject ptrDestination : listDestinations)
			{
				// draw the destination itself
				drawDestinationObject(ptrDestination, 0, listWithLevelsToDraw, ptrDrawContext);
				
				// Draw all accessors that are within the destination:
				List<DestinationMapAccessorRefs> listAccessorRefs = ptrDestination.getAccessorRefs();
				// Accessors of top-level destinations use the outer area's level number, while
				// child destinations use their own level number.
				drawAccessors(ptrOuterArea.getLevelNumber(), listAccessorRefs, hashAccessors, listWithLevelsToDraw, ptrDrawContext);

				// now the child destinations:
                drawChildDestinations( 0, ptrDestination, hashAccessors, listWithLevelsToDraw, ptrDrawContext );
			}
		}
	}

	/**
     * Draws a destination (or point location).
     * @param ptrDestination The destination object.
     * @param iDestinationNesting The level of parent destinations. iDestinationNesting = 0 -> the highest level of destinations (or childs). level 1 -> first child of a destination...
     * @param ptrDrawContext 	The context of the drawing board.
     */
	private void drawDestinationObject(DestinationMapObject ptrDestination,
			                           int iDestinationNesting,
			                           List<Integer> listWithLevelsToDraw,
			                           MDContext ptrDrawContext) throws Exception
	{
		if (ptrDestination != null)
		{
			boolean bIsConnector = ptrDestination.isConnectedToOtherDestination();
			int iLevelNbr = ptrDestination.getLevelNumber();
			boolean bIsHollow = (ptrDestination.getAreaType() == DestMapAreaType.HOLLOW);
			boolean bIsVirtual = (ptrDestination.getAreaType() == DestMapAreaType.VIRTUAL);
			
			// Skipping connected destinations here means their outline colour never applies unless
			// they are highlighted.
			if (bIsConnector == false || ptrDestination.getHighlight()) // don't draw connected destinations here. They are already drawn. only exception: is highlighted
			{
				// Later checks override earlier ones, so the order sets the precedence: open-area
				// type, then hollow, virtual, point location, route destination or start, and
				// highlight last. An open-area type not listed keeps white.
				DestMapOpenAreaType eType = ptrDestination.getOpenAreaType();
				
				Color eOutlineColor = Color.WHITE;
				Color eFillColor = Color.WHITE;
				
				if( eType == DestMapOpenAreaType.CLOSED )
				{
					eOutlineColor = DestMapColors.DEST_MAP_DESTINATION_CLOSED_COLOR;
					eFillColor = DestMapColors.DEST_MAP_DESTINATION_CLOSED_FILL_COLOR;
				}
				else if( eType == DestMapOpenAreaType.VIRTUAL_OPEN )
				{
					if( ptrDestination.getHasChildDestinations() )
					{
						eOutlineColor = DestMapColors.DEST_MAP_DESTINATION_VIRTUAL_OPEN_WITH_CHILD_COLOR;
						eFillColor = DestMapColors.DEST_MAP_DESTINATION_VIRTUAL_OPEN_WITH_CHILD_FILL_COLOR;
					}
					else
					{
						eOutlineColor = DestMapColors.DEST_MAP_DESTINATION_VIRTUAL_OPEN_WITHOUT_CHILD_COLOR;
						eFillColor = DestMapColors.DEST_MAP_DESTINATION_VIRTUAL_OPEN_WITHOUT_CHILD_FILL_COLOR;
					}
				}
				else if( eType == DestMapOpenAreaType.OPEN )
				{
					eOutlineColor = DestMapColors.DEST_MAP_DESTINATION_OPEN_COLOR;
					eFillColor = DestMapColors.DEST_MAP_DESTINATION_OPEN_FILL_COLOR;
				}
			
				if (bIsHollow)
				{
					eOutlineColor = DestMapColors.DEST_MAP_DESTINATION_HOLLOW_COLOR;
					eFillColor = DestMapColors.DEST_MAP_DESTINATION_HOLLOW_FILL_COLOR;
				}
				if (bIsVirtual)
				{
					eOutlineColor = DestMapColors.DEST_MAP_DESTINATION_VIRTUAL_COLOR;
					eFillColor = DestMapColors.DEST_MAP_DESTINATION_VIRTUAL_FILL_COLOR;
				}
				if (ptrDestination.getIsPointLocation())
				{
					eOutlineColor = DestMapColors.DEST_MAP_DESTINATION_POINT_LOCATION_COLOR;
					eFillColor = DestMapColors.DEST_MAP_DESTINATION_POINT_LOCATION_FILL_COLOR;
				}
				// These are identity comparisons, so only the exact objects held by the model get
				// the route colours. A destination that is both start and route destination shows
				// the destination colour.
				if (ptrDestination == m_ptrModel.getRoutePointDestination())
				{
					eOutlineColor = DestMapColors.DEST_MAP_NAVIGATION_DESTINATIONPOINT;
					eFillColor = DestMapColors.DEST_MAP_NAVIGATION_DESTINATIONPOINT;
				}
				else if (ptrDestination == m_ptrModel.getRoutePointStart())
				{
					eOutlineColor = DestMapColors.DEST_MAP_NAVIGATION_STARTPOINT;
					eFillColor = DestMapColors.DEST_MAP_NAVIGATION_STARTPOINT;
				}
				if (ptrDestination.getHighlight())
				{
					eOutlineColor = DestMapColors.DEST_MAP_HIGHLIGHT_COLOR;
					eFillColor = DestMapColors.DEST_MAP_HIGHLIGHT_COLOR;
				}
				else
				{
					eOutlineColor = adaptColorPendingOnDrawingConnectorLines( eOutlineColor );
					eFillColor = adaptColorPendingOnDrawingConnectorLines( eFillColor );
				}

				DestinationMapContent ptrContent = ptrDestination.getDestMapContent();
			    
			    String strNameOfDestination = null;
			    
			    if( ptrContent != null )
			    {
					strNameOfDestination= ptrContent.getBaseName();
					List<String> listSynonyms = ptrContent.getSynonymNames();
					if (listSynonyms != null && listSynonyms.size() > 0)
					{
						strNameOfDestination += " (";
						for (int n = 0; n < listSynonyms.size(); n++)
						{
							if (n > 0) strNameOfDestination += ",";
							strNameOfDestination += listSynonyms.get(n);
						}
						strNameOfDestination += ")";
					}
			    }

				if (ptrDestination.getIsPointLocation())
				{	      			
					// This shifted copy is used only as a clickable object for hit testing.
					// Rendering gets the unshifted coordinates plus the offsets separately. The
					// loop steps by 3, one lat/lon/z triple at a time.
					double[] dLatLonZShifted = new double[ptrDestination.getPoint().latLonZ.length];
			    	for (int i = 0; i < ptrDestination.getPoint().latLonZ.length; i+=3)
			    	{
			    		dLatLonZShifted[i] = ptrDestination.getPoint().latLonZ[i] + getLatitudeMovementPerLevel(iLevelNbr-1, listWithLevelsToDraw);
			    		dLatLonZShifted[i+1] = ptrDestination.getPoint().latLonZ[i+1] + getLongitudeMovementPerLevel(iLevelNbr-1, listWithLevelsToDraw);
			    		dLatLonZShifted[i+2] = ptrDestination.getPoint().latLonZ[i+2] + getZMovementPerLevel(iLevelNbr-1);
			    	}
			    	// A new clickable object is added to the context on every render call.
			    	MapDisplayObjectPoint ptrCoords = new MapDisplayObjectPoint(dLatLonZShifted, ptrDestination.getPoint().name);
					ptrCoords.setObjectSpecificClickListener(m_ptrModel.getController());
					ptrDrawContext.addClickableMapDisplayObject(ptrCoords);
					ptrDrawContext.renderPoint(ptrDestination.getPoint().latLonZ[0], ptrDestination.getPoint().latLonZ[1], ptrDestination.getPoint().latLonZ[2], 
														       getLatitudeMovementPerLevel(iLevelNbr-1, listWithLevelsToDraw), 
														       getLongitudeMovementPerLevel(iLevelNbr-1, listWithLevelsToDraw), 
														       getZMovementPerLevel(iLevelNbr-1), 0, true, eOutlineColor, adaptColorPendingOnDrawingConnectorLines( DestMapColors.DEST_MAP_DESTINATION_TEXTCOLOR ), 
														       DestMapColors.DEST_MAP_POINT_LOCATION_STROKE, strNameOfDestination, 2220, null);
				}
			   	else
				{
			    	
			    	double[] dLatLonZShifted = new double[ptrDestination.getPolygonTriangles().latLonZ.length];
			    	for (int i = 0; i < ptrDestination.getPolygonTriangles().latLonZ.length; i+=3)
			    	{
			    		dLatLonZShifted[i] = ptrDestination.getPolygonTriangles().latLonZ[i] + getLatitudeMovementPerLevel(iLevelNbr-1, listWithLevelsToDraw);
			    		dLatLonZShifted[i+1] = ptrDestination.getPolygonTriangles().latLonZ[i+1] + getLongitudeMovementPerLevel(iLevelNbr-1, listWithLevelsToDraw);
			    		dLatLonZShifted[i+2] = ptrDestination.getPolygonTriangles().latLonZ[i+2] + getZMovementPerLevel(iLevelNbr-1);
			    	}
					MapDisplayObjectPolygon ptrCoords = new MapDisplayObjectPolygon(dLatLonZShifted, ptrDestination.getPolygonTriangles().name);
					ptrCoords.setObjectSpecificClickListener(m_ptrModel.getController());
					ptrDrawContext.addClickableMapDisplayObject(ptrCoords);
			    	// The last value grows with nesting. A top-level destination and its direct
			    	// children both get 2230, because both are drawn with nesting 0, and
			    	// grandchildren get 2240. Point locations always get 2220.
			    	ptrDrawContext.renderPolygon( ptrDestination.getPolygonTriangles(), getLatitudeMovementPerLevel(iLevelNbr-1, listWithLevelsToDraw), 
							    												   getLongitudeMovementPerLevel(iLevelNbr-1, listWithLevelsToDraw), 
							    												   getZMovementPerLevel(iLevelNbr-1), eOutlineColor, eFillColor, 
							    												   adaptColorPendingOnDrawingConnectorLines( DestMapColors.DEST_MAP_DESTINATION_TEXTCOLOR ),
							    												   (bIsVirtual ? DestMapColors.DEST_MAP_DESTINATION_VIRTUAL_STROKE : DestMapColors.DEST_MAP_DESTINATION_STROKE), 
							    												   strNameOfDestination, 2220 + (iDestinationNesting + 1) * 10);
				}
			}
		}
	}
	
	/**
     * Draws the child destinations of a destination and the corresponding accessors.
     * Caution: The method will call itself and is therefore recursive. 
     * @param iIterLevel The current iteration level. (0 for the first child, 1 for a child of a child...)
     * @param ptrParentDestination The parent destination. only the child destinations are rendered.
     * @param hashAccessors The linkId-list with accessors, which are used for the different destinations,
     * @param listWithLevelsToDraw The id - list of the levels , which have to be shown on the floor map.
     * @param ptrDrawContext The context of the drawing board.
     */
	private void drawChildDestinations(int iIterLevel,
			                           DestinationMapObject ptrParentDestination,
			                           HashMap<String, DestinationMapAccessor> hashAccessors, 
			                           List<Integer> listWithLevelsToDraw, 
			                           MDContext ptrDrawContext) throws Exception
	{
		// get the child destinations of the parent destination:
		List<DestinationMapObject> listDestinations = ptrParentDestination.getListOfChildDestinations();
		if (listDestinations != null && listDestinations.size() > 0)
		{
			for (DestinationMapObject ptrDestination : listDestinations)
			{
				// draw the child destination itself
				drawDestinationObject(ptrDestination, iIterLevel, listWithLevelsToDraw, ptrDrawContext);
				
				// Draw all accessors that are within the destination:
				List<DestinationMapAccessorRefs> listAccessorRefs = ptrDestination.getAccessorRefs();
				drawAccessors(ptrDestination.getLevelNumber(), listAccessorRefs, hashAccessors, listWithLevelsToDraw, ptrDrawContext);
                
                // The recursion depth equals the child nesting depth. It ends at destinations
                // whose child list is null or empty.
                drawChildDestinations( iIterLevel + 1, ptrDestination, hashAccessors, listWithLevelsToDraw, ptrDrawContext );
			}
		}
	}
	
	/**
     * Draws a set of accessors for a destination or destination map level.
     * @param iLevelNumber The level number. Needed as parameter, because not every destination has a link to its level.
     * @param listAccessorRefs The link-References
     * @param hashAccessors The linkId-list with accessors, which are used for the different destinations,
     * @param listWithLevelsToDraw The id - list of the levels , which have to be shown on the floor map.
     * @param ptrDrawContext The context of the drawing board.
     */
	private void drawAccessors(int iLevelNumber, 
			                   List<DestinationMapAccessorRefs> listAccessorRefs, 
			                   HashMap<String, DestinationMapAccessor> hashAccessors, 
			                   List<Integer> listWithLevelsToDraw,
			                   MDContext ptrDrawContext) throws Exception
	{
		// When accessors are hidden, no reference is resolved or drawn.
		if (m_ptrModel.getShowAccessors())
		{
			for (DestinationMapAccessorRefs ptrAccessor : listAccessorRefs)
			{
				String strAccessorId = ptrAccessor.getAccessorRefLinkId();
				boolean bRestrictedAccess = false;
				String strAccessorName = null;
				
				// Every '#' is removed before the lookup, so a reference such as "#L12" looks up
				// "L12".
				String strAccessorIdWithoutHash = strAccessorId.replace("#", "");
				DestinationMapAccessor ptrAccessorInList = hashAccessors.get(strAccessorIdWithoutHash);
				if (ptrAccessorInList != null)
				{
					bRestrictedAccess = ptrAccessorInList.getRestrictedAccess();
					String strAccessorTmpName = ptrAccessorInList.getBaseName();
					if (strAccessorTmpName != null) strAccessorName = strAccessorTmpName;
				}
				
				// References that do not resolve to an accessor are not drawn at all.
				if (ptrAccessorInList != null)
				{
					Color eOutlineColor = Color.WHITE;
					// Restricted access sets the base colour, any direction type other than the
					// three listed leaves it unchanged, and highlight overrides everything.
					if (bRestrictedAccess)
					{
						eOutlineColor = DestMapColors.DEST_MAP_ACCESSOR_RESTRICTED;
					}
					else
					{
						eOutlineColor = DestMapColors.DEST_MAP_ACCESSOR_NOT_RESTRICTED;
					}
					DestMapDirectionType eDirection = ptrAccessor.getDirection();
					if (eDirection == DestMapDirectionType.EXIT_ONLY)
					{
						eOutlineColor = DestMapColors.DEST_MAP_ACCESSOR_EXIT_ONLY;
					}
					else if (eDirection == DestMapDirectionType.ENTER_ONLY)
					{
						eOutlineColor = DestMapColors.DEST_MAP_ACCESSOR_ENTER_ONLY;
					}
					else if (eDirection == DestMapDirectionType.NO_ENTRY)
					{
						eOutlineColor = DestMapColors.DEST_MAP_ACCESSOR_NOENTRY;
					}
					
					if (ptrAccessor.getHighlight())
					{
						eOutlineColor = DestMapColors.DEST_MAP_HIGHLIGHT_COLOR;
					}
					else
					{
						eOutlineColor = adaptColorPendingOnDrawingConnectorLines( eOutlineColor );
					}
					
					MapDisplayObjectRoadLink geometry = ptrAccessorInList.getGeometry();
					// A geometry with exactly one lat/lon/z triple is drawn as a point. Anything
					// longer is drawn as a polyline at 2400.
					if (geometry.latLonZ.length == 3) // is point
					{
						ptrDrawContext.renderPoint(geometry.latLonZ[0], geometry.latLonZ[1], geometry.latLonZ[2],
								                   getLatitudeMovementPerLevel(iLevelNumber-1, listWithLevelsToDraw), 
								                   getLongitudeMovementPerLevel(iLevelNumber-1, listWithLevelsToDraw), 
								                   getZMovementPerLevel(iLevelNumber-1), 0, true, eOutlineColor, 
								                   adaptColorPendingOnDrawingConnectorLines( DestMapColors.DEST_MAP_DESTINATION_TEXTCOLOR ), 
								                   DestMapColors.DEST_MAP_ACCESSOR_STROKE, strAccessorName, 2220, null);
					}
					else
					{
						ptrDrawContext.renderPolyLine(geometry.latLonZ, getLatitudeMovementPerLevel(iLevelNumber-1, listWithLevelsToDraw), 
								                                        getLongitudeMovementPerLevel(iLevelNumber-1, listWithLevelsToDraw), 
								                                        getZMovementPerLevel(iLevelNumber-1), eOutlineColor, 
								                                        adaptColorPendingOnDrawingConnectorLines( DestMapColors.DEST_MAP_DESTINATION_TEXTCOLOR ), 
								                                        DestMapColors.DEST_MAP_ACCESSOR_STROKE, strAccessorName, 2400, false, 1.0);
					}
				}
			}
		}
	}
	
	/**
     * Draws connectors to other floors, as well as certain areas.
     * @param listDestinations The list of the destinations, which have to be rendered here ([0] = highest parent).
     * @param listWithIdsOfLevelsToDraw The id - list of the levels , which have to be shown on the floor map.
     * @param listWithLevelsToDraw The level -list of the levels , which have to be shown on the floor map.
     * @param ptrDrawContext The context of the drawing board.
     */
	private void drawConnectors(List<DestinationMapObject> listDestinations, 
								List<String> listWithIdsOfLevelsToDraw,
								List<Integer> listWithLevelsToDraw, 
		                        MDContext ptrDrawContext)
	{
		if (listDestinations != null)
		{
			if (m_ptrModel.getShowConnectors())
			{
				for (DestinationMapObject ptrDestination : listDestinations)
				{
					boolean bIsConnector = ptrDestination.isConnectedToOtherDestination();
					DestMapConnectorType eConnectorType = DestMapConnectorType.INVALID;
					int iLevelNbr = ptrDestination.getLevelNumber();
					
					if (bIsConnector)
					{
						// Only the first connection decides the connector type and the position of
						// the symbol. The get(0) call needs at least one entry whenever
						// bIsConnector is true.
						eConnectorType = ptrDestination.getThisDestinationIsConnectedTo().get(0).getConnectorType();
					}
					
					// Highlighted destinations get no symbol here, because drawDestinationObject
					// draws them itself.
					if (ptrDestination.getHighlight() == false && eConnectorType != DestMapConnectorType.INVALID)
					{
						// Get the defining coordinate of the destination and draw the symbol:
						MapDisplayObject ptrCenterCoord = ptrDestination.getThisDestinationIsConnectedTo().get(0).getDest1CenterCoord();
						
						boolean bDrawThisConnector = false;
						// While connector lines are shown, the symbol appears only if at least one
						// connection leads to a visible level. Otherwise the symbol is always
						// drawn.
						if (m_ptrModel.getDrawConnectorLines())
						{
							// check if connector is to a level, which is not drawn:
							List<DestinationMapConnector> listConnectedTo = ptrDestination.getThisDestinationIsConnectedTo();
							if (listConnectedTo != null && listConnectedTo.size() > 0)
							{
								for (DestinationMapConnector ptrConnector : listConnectedTo)
								{
									if (listWithIdsOfLevelsToDraw.contains(ptrConnector.getDest2OuterAreaId()))
									{
										// if it is still in the list of drawing elements, than draw the connector:
										bDrawThisConnector = true;
										break;
									}
								}
							}
						}
						else
						{
							bDrawThisConnector = true;
						}
						if (bDrawThisConnector)
						{
							drawConnector(ptrCenterCoord, iLevelNbr, eConnectorType, listWithLevelsToDraw, ptrDrawContext);
						}
					}

					// connector lines?
					if (m_ptrModel.getDrawConnectorLines() && eConnectorType != DestMapConnectorType.INVALID)
					{
						List<DestinationMapConnector> listConnectedTo = ptrDestination.getThisDestinationIsConnectedTo();
						if (listConnectedTo != null && listConnectedTo.size() > 0)
						{
							// A connector line is drawn only when both the destination's own outer
							// area and the target outer area are visible. The own area is looked
							// up by id again for every connection.
							for (DestinationMapConnector ptrConnector : listConnectedTo)
							{
								// Connector Lines are only drawn between levels which a are visible in the map:
								if (listWithIdsOfLevelsToDraw.contains(DestinationMapUtils.
										getOuterAreaOfDestinationMapObjectById(ptrDestination.getId(), m_ptrModel.getDestinationMapProduct()).getId()) &&
									listWithIdsOfLevelsToDraw.contains(ptrConnector.getDest2OuterAreaId()))
								{
									MapDisplayObject ptrCenterCoord1 = ptrConnector.getDest1CenterCoord();
									MapDisplayObject ptrCenterCoord2 = ptrConnector.getDest2CenterCoord();
									
									int iLevel1 = ptrDestination.getLevelNumber();
									int iLevel2 = ptrConnector.getDest2LevelNumber();
									
									double[] dConLinesLatLonZ = new double[6];
									// Since the outer areas of the levels are not at the level number height, 
									// but are all at level 0 they have to be at the right level height
									dConLinesLatLonZ[0] = ptrCenterCoord1.latLonZ[0] + getLatitudeMovementPerLevel(iLevel1-1, listWithLevelsToDraw);	
									dConLinesLatLonZ[1] = ptrCenterCoord1.latLonZ[1] + getLongitudeMovementPerLevel(iLevel1-1, listWithLevelsToDraw);								
									// The z of each end is the zero-based level times the extrude
									// value. For example, levels 2 and 4 with an extrude value of
									// 10 give z values of 10 and 30.
									dConLinesLatLonZ[2] = (iLevel1-1) * m_ptrModel.getExtrudeLevelValue();
									dConLinesLatLonZ[3] = ptrCenterCoord2.latLonZ[0] + getLatitudeMovementPerLevel(iLevel2-1, listWithLevelsToDraw);
									dConLinesLatLonZ[4] = ptrCenterCoord2.latLonZ[1] + getLongitudeMovementPerLevel(iLevel2-1, listWithLevelsToDraw);										
									dConLinesLatLonZ[5] = (iLevel2-1) * m_ptrModel.getExtrudeLevelValue();
									
									adaptLevelExtrusionForLinksBetweenLevels(dConLinesLatLonZ, iLevel1-1, iLevel2-1);
									
									Color eFillColor = DestMapColors.DEST_MAP_CONNECTOR_LINE_COLOR;
									Stroke eStroke = DestMapColors.DEST_MAP_CONNECTOR_LINE_STROKE;
									// A highlighted destination's lines use the highlight colour
									// and the selected stroke. They are not faded.
									if (ptrDestination.getHighlight())
									{
										eFillColor = DestMapColors.DEST_MAP_HIGHLIGHT_COLOR;
										eStroke = DestMapColors.DEST_MAP_CONNECTOR_LINE_SELECTED_STROKE;
									}
									ptrDrawContext.renderPolyLine(dConLinesLatLonZ, eFillColor, eFillColor, eStroke, null, 2200, false, 0.0);
								}
							}
						}
					}

					List<DestinationMapObject> listChildDestinations = ptrDestination.getListOfChildDestinations();
					// This recurses into the child destinations to any depth. It stops where the
					// child list is null.
					drawConnectors(listChildDestinations, listWithIdsOfLevelsToDraw, listWithLevelsToDraw, ptrDrawContext);
				}
			}
		}
	}
	
	/**
     * Draws a connector
     * @param ptrCenterCoord The coordinate, where the symbol of the connector should be drawn.
     * @param iLevelNumber The level of the connector.
     * @param eConnectorType The type of the connector - is used to determine the correct symbol.
     * @param listWithLevelsToDraw The level -list of the levels , which have to be shown on the floor map.
     * @param ptrDrawContext The context of the drawing board.
     */
	private void drawConnector(MapDisplayObject ptrCenterCoord, int iLevelNumber, DestMapConnectorType eConnectorType, List<Integer> listWithLevelsToDraw, MDContext ptrDrawContext)
	{
		// Without a centre coordinate, neither a symbol nor a clickable object is added.
		if (ptrCenterCoord != null)
		{
			BufferedImage ptrImage = m_ptrModel.getIconImage(eConnectorType);
			// get the center coordinate of the linked destination / or outerarea
			double[] daCoordLatLonZ = new double[3];
			daCoordLatLonZ[0] = ptrCenterCoord.latLonZ[0];
			daCoordLatLonZ[1] = ptrCenterCoord.latLonZ[1];
			// The z here is the zero-based level, not multiplied by the extrude value. The level's
			// z movement is passed separately.
			daCoordLatLonZ[2] = (iLevelNumber-1);
			// The connector's own centre object is registered as clickable, with the model's
			// controller as its listener.
			ptrCenterCoord.setObjectSpecificClickListener(m_ptrModel.getController());
			ptrDrawContext.addClickableMapDisplayObject(ptrCenterCoord);
			ptrDrawContext.renderImageNonScalable(daCoordLatLonZ, getLatitudeMovementPerLevel(iLevelNumber-1, listWithLevelsToDraw), 
																   getLongitudeMovementPerLevel(iLevelNumber-1, listWithLevelsToDraw), 
					                                               getZMovementPerLevel(iLevelNumber-1), ptrImage, 2200);
		}
	}
	
	/**
     * Draws the prerendered image of the routing data of the level.
     * @param iLevelToDraw The level which has to be drawn.
     * @param listWithLevelsToDraw The level -list of the levels , which have to be shown on the floor map.
     * @param ptrDrawContext The context of the drawing board.
     */
	private void drawRenderedRoutingInfoImage(int iLevelToDraw,  
			                                  List<Integer> listWithLevelsToDraw, 
			                                  MDContext ptrDrawContext) throws Exception
	{
		DestMapProduct ptrDestinationMapProduct = m_ptrModel.getDestinationMapProduct();
		List<DestinationMap> listDestinationMap = ptrDestinationMapProduct.getDestinationMaps();
		if (listDestinationMap != null)
		{
			for (DestinationMap ptrDestinationMap : listDestinationMap)
			{
				List<DestinationMapOuterArea> listOuterAreas = ptrDestinationMap.getOuterAreaList();
				
				if (listOuterAreas != null)
				{
					for (DestinationMapOuterArea ptrOuterArea : listOuterAreas)
					{
						int iLevelNr = ptrOuterArea.getLevelNumber();
						
						// produced routing data is to be rendered?
						DestMapNavigationMesh ptrNavMesh = ptrOuterArea.getGeneratedNavigationMesh();
						// Only a generated grid mesh with an image on a checked area of this level
						// is drawn as a picture. Built-in meshes and Voronoi meshes are never
						// drawn here.
						if (ptrNavMesh != null && ptrNavMesh.getNavigationMeshType() == DestMapNavigationType.DEST_MAP_NAVIGATION_GRID &&
							ptrOuterArea.getCheckToDraw() && iLevelNr == iLevelToDraw)
						{
							BufferedImage ptrImg = ptrNavMesh.getNavigationMeshImage();
							if (ptrImg != null)
							{
								// The image is anchored at the centre of the outer area's bounding
								// box, with a small z of 0.01.
								MapDisplayObject ptrLowerCorner = ptrOuterArea.getLowerCornerBoundingBox();
								MapDisplayObject ptrUpperCorner = ptrOuterArea.getUpperCornerBoundingBox();
								//Draw from the center of the outer area - center is lat/lon coordinate
								double[] daLatLonZ = new double[] {	(ptrLowerCorner.latLonZ[0] + ptrUpperCorner.latLonZ[0])/2.0, 
 																	(ptrLowerCorner.latLonZ[1] + ptrUpperCorner.latLonZ[1])/2.0, 0.01 };								
								double dLatMovement = getLatitudeMovementPerLevel(iLevelNr-1, listWithLevelsToDraw);
								double dLonMovement = getLongitudeMovementPerLevel(iLevelNr-1, listWithLevelsToDraw);
								double dZMovement = getZMovementPerLevel(iLevelNr-1);								
								
								//Calculate image resolution meter per pixel X.
								double imageResolutionMeterPerPixelX = DistanceUtils.getGeographicDistanceInMeterWGS(ptrUpperCorner.latLonZ[0], ptrUpperCorner.latLonZ[1],
																												     ptrUpperCorner.latLonZ[0], ptrUpperCorner.latLonZ[1] + 1.0e-5 );
								//Get resolution and from that the meter per pixel
								double dMeshGridSizeResolution = ((DestMapGridMesh)ptrNavMesh).getResolution()*100000.0;
								// The X factor is the number of metres covered by 1e-5 degrees of
								// longitude at the upper latitude, times the grid resolution in
								// units of 1e-5 degrees. At the equator, 1e-5 degrees is about
								// 1.11 m, so a resolution of 2e-5 degrees gives about 2.22. The Y
								// factor uses a fixed constant instead of the latitude.
								double daPixelPerMeter[] = new double[] {imageResolutionMeterPerPixelX*dMeshGridSizeResolution, 1/0.898315284*dMeshGridSizeResolution};
								ptrDrawContext.renderImage(daLatLonZ, dLatMovement, dLonMovement, dZMovement, ptrImg, daPixelPerMeter, 2200);
							}
						}
					}
				}
			}
		}
	}	

	/**
     * Draws the routing network of the level.
     * @param ptrDestMapToDraw The destination map whose level is drawn.
     * @param iLevelToDraw The level which has to be drawn.
     * @param listWithLevelsToDraw The level -list of the levels , which have to be shown on the floor map.
     * @param ptrDrawContext The context of the drawing board.
     */
	private void drawRoutingNetworkPerLevel(DestinationMap ptrDestMapToDraw,
			                                int iLevelToDraw,  
			                                List<Integer> listWithLevelsToDraw, 
			                                MDContext ptrDrawContext) throws Exception
	{
		// Matching is by level number within the given destination map. So a call for one level
		// draws every checked area of that map that has that level number.
		if (m_ptrModel.getShowRenderedRoutingNetwork())
		{
			DestMapProduct ptrDestinationMapProduct = m_ptrModel.getDestinationMapProduct();
 			List<DestinationMap> listDestinationMap = ptrDestinationMapProduct.getDestinationMaps();
			if (listDestinationMap != null)
			{
				for (DestinationMap ptrDestinationMap : listDestinationMap)
				{
					List<DestinationMapOuterArea> listOuterAreas = ptrDestinationMap.getOuterAreaList();

					if (listOuterAreas != null)
					{
						for (DestinationMapOuterArea ptrOuterArea : listOuterAreas)
						{
							int iLevelNr = ptrOuterArea.getLevelNumber();

							// check routing data.
							DestMapNavigationMesh ptrNavMesh = null;
							// The included graph uses the built-in mesh. Any other selection uses
							// the generated mesh, and the area is skipped if that mesh is null.
							if( m_ptrModel.getSelectedNavigationGraph() == DestMapNavigationType.DEST_MAP_NAVIGATION_INCLUDED_GRAPH )
							{
								ptrNavMesh = ptrOuterArea.getBuiltinNavigationMesh();
							}
							else
							{
								ptrNavMesh = ptrOuterArea.getGeneratedNavigationMesh();
							}
							
							if (ptrNavMesh != null && ptrDestinationMap == ptrDestMapToDraw && ptrOuterArea.getCheckToDraw() && iLevelNr == iLevelToDraw)
							{
								boolean bIsVoronoiNavigationMesh = (ptrNavMesh.getNavigationMeshType() == DestMapNavigationType.DEST_MAP_NAVIGATION_VORONOI);
								
								if (bIsVoronoiNavigationMesh)
								{
									// Walls are drawn first, then the links, then the Voronoi
									// points.
									List<MapDisplayObjectRoadLink> listWalls = ((DestMapVoronoiMesh)ptrNavMesh).getWallList();
									for (MapDisplayObjectRoadLink ptrWall : listWalls)
									{
										// Only this polyline's first z value is subtracted from
										// the level's z movement before drawing.
										ptrDrawContext.renderPolyLine(ptrWall.latLonZ, getLatitudeMovementPerLevel(iLevelNr-1, listWithLevelsToDraw), 
								                getLongitudeMovementPerLevel(iLevelNr-1, listWithLevelsToDraw), 
								                getZMovementPerLevel(iLevelNr-1) - ptrWall.latLonZ[2], 
							    		        DestMapColors.DEST_MAP_VORONOI_WALLS, 
								  		        DestMapColors.DEST_MAP_VORONOI_WALLS, 
								  		        DestMapColors.DEST_MAP_NAVIGATION_MESH_STROKE, ptrWall.name, 2200, false, 0.0);
									}
								}
								
								//Get all links
								List<MapDisplayObjectRoadLink> listLinks = ptrNavMesh.getAllLinks();
								
								for (MapDisplayObjectRoadLink ptrLink : listLinks)
								{
									ptrDrawContext.renderPolyLine(ptrLink.latLonZ, getLatitudeMovementPerLevel(iLevelNr-1, listWithLevelsToDraw), 
											                                        getLongitudeMovementPerLevel(iLevelNr-1, listWithLevelsToDraw), 
											                                        getZMovementPerLevel(iLevelNr-1) - ptrLink.latLonZ[2], 
											                                        bIsVoronoiNavigationMesh ? DestMapColors.DEST_MAP_ROUTELINKSVORONOI: DestMapColors.DEST_MAP_ROUTELINKSGRID, 
											                                        bIsVoronoiNavigationMesh ? DestMapColors.DEST_MAP_ROUTELINKSVORONOI: DestMapColors.DEST_MAP_ROUTELINKSGRID, 
												                                    DestMapColors.DEST_MAP_NAVIGATION_MESH_STROKE, ptrLink.name, 2200, false, 0.0);
								}
								
								if (bIsVoronoiNavigationMesh)
								{
									List<MapDisplayObjectPoint> listVoronoiPoints = ((DestMapVoronoiMesh)ptrNavMesh).getAllVoronoiPoints();
									for (MapDisplayObjectPoint ptrPoint : listVoronoiPoints)
									{
										ptrDrawContext.renderPoint(ptrPoint.latLonZ[0], ptrPoint.latLonZ[1], ptrPoint.latLonZ[2], 
															      getLatitudeMovementPerLevel(iLevelNr-1, listWithLevelsToDraw), 
															      getLongitudeMovementPerLevel(iLevelNr-1, listWithLevelsToDraw), 
															      getZMovementPerLevel(iLevelNr-1) - ptrPoint.latLonZ[2], 0, true,  DestMapColors.DEST_MAP_VORONOI_POINT, DestMapColors.DEST_MAP_VORONOI_POINT, DestMapColors.DEST_MAP_NAVIGATION_MESH_STROKE, ptrPoint.name, 2200, null);
									}
								}
							}
						}
					}
				}
			}
		}
	}	
	
	/**
     * Draws the routing path of the level.
     * @param iLevelToDraw The level which has to be drawn.
     * @param listWithLevelsToDraw The level -list of the levels , which have to be shown on the floor map.
     * @param ptrDrawContext The context of the drawing board.
     */
	private void drawRoutingPathPerLevel( int iLevelToDraw, List<Integer> listWithLevelsToDraw, MDContext ptrDrawContext ) throws Exception
	{
		// The prerendered grid image of the level is drawn before the route links.
		if( m_ptrModel.getDestinationMapProduct() != null && m_ptrModel.getShowRenderedRoutingInfo() )
		{
			drawRenderedRoutingInfoImage(iLevelToDraw, listWithLevelsToDraw, ptrDrawContext);
		}
		
		if( m_ptrModel.getRoutingLinksForDrawing() != null && m_ptrModel.getShowRoute() )
		{
			List<MapDisplayObjectRoadLink> listLinks = m_ptrModel.getRoutingLinksForDrawing();
			for (MapDisplayObjectRoadLink ptrLink : listLinks)
			{
				boolean bDraw = false;
				// The z values of a route link hold level numbers and are truncated to int, so a z
				// of 2.0 means level 2. A link is drawn when either end lies on this level.
				if( ptrLink.latLonZ.length >= 3 )
					if( iLevelToDraw == (int)ptrLink.latLonZ[2] )
						bDraw = true;
				if( ptrLink.latLonZ.length >= 5 )
					if( iLevelToDraw == (int)ptrLink.latLonZ[5] )
						bDraw = true;
				if( bDraw )
				{
					// A link whose ends have different z values is drawn in the call for each of
					// its two levels.
					if( ptrLink.latLonZ[2] == ptrLink.latLonZ[5] )
					{
						// path on the same level
						ptrDrawContext.renderPolyLine(ptrLink.latLonZ, getLatitudeMovementPerLevel(iLevelToDraw-1, listWithLevelsToDraw), 
								                getLongitudeMovementPerLevel(iLevelToDraw-1, listWithLevelsToDraw), 
								                getZMovementPerLevel(iLevelToDraw-1) - ptrLink.latLonZ[2], 
								  		        DestMapColors.DEST_MAP_ROUTEPATH_COLOR, 
								  		        DestMapColors.DEST_MAP_ROUTEPATH_COLOR, 
								  		        DestMapColors.DEST_MAP_ROUTE_STROKE, ptrLink.name, 2200, false, 0.0);
					}
					else
					{
						// path between levels
						double dConLinesLatLonZ[] = new double[6];
						// Each end is shifted by its own level's offset, so the line connects the
						// two separated level views.
						dConLinesLatLonZ[0] = ptrLink.latLonZ[0] + getLatitudeMovementPerLevel((int)(ptrLink.latLonZ[2]-1), listWithLevelsToDraw);
						dConLinesLatLonZ[1] = ptrLink.latLonZ[1] + getLongitudeMovementPerLevel((int)(ptrLink.latLonZ[2]-1), listWithLevelsToDraw); 
						dConLinesLatLonZ[2] = ptrLink.latLonZ[2] - 1;
						dConLinesLatLonZ[3] = ptrLink.latLonZ[3] + getLatitudeMovementPerLevel((int)(ptrLink.latLonZ[5]-1), listWithLevelsToDraw);
						dConLinesLatLonZ[4] = ptrLink.latLonZ[4] + getLongitudeMovementPerLevel((int)(ptrLink.latLonZ[5]-1), listWithLevelsToDraw); 
						dConLinesLatLonZ[5] = ptrLink.latLonZ[5] - 1;
						
						// This replaces both z values with zero-based level times extrude value.
						// For example, ends on levels 1 and 3 with an extrude value of 5 get z
						// values of 0 and 10.
						adaptLevelExtrusionForLinksBetweenLevels(dConLinesLatLonZ, (int)(ptrLink.latLonZ[2]-1), (int)(ptrLink.latLonZ[5]-1));
						ptrDrawContext.renderPolyLine(dConLinesLatLonZ, 
								  		        DestMapColors.DEST_MAP_ROUTEPATH_BETWEEN_LEVEL_COLOR, 
								  		        DestMapColors.DEST_MAP_ROUTEPATH_BETWEEN_LEVEL_COLOR, 
								  		        DestMapColors.DEST_MAP_ROUTE_STROKE, ptrLink.name, 2200, false, 0.0);
					}
				}	
			}
		}
	}
	
	/**
     * properly adapt the extrusion of the links which are between levels
     * @param dConLinesLatLonZ The link as start/endpoint ({lat,lon,z, lat,lon,z})
     * @param iLevel1 level of the first link
     * @param iLevel2 level of the second link
     */
	private void adaptLevelExtrusionForLinksBetweenLevels(double[] dConLinesLatLonZ, int iLevel1, int iLevel2)
	{
		// Only the z values change, to zero-based level times extrude value. The lat/lon positions
		// are kept.
		dConLinesLatLonZ[2] = iLevel1 * m_ptrModel.getExtrudeLevelValue();
		dConLinesLatLonZ[5] = iLevel2 * m_ptrModel.getExtrudeLevelValue();
	}
	
	
	/**
     * Returns the color which should be used for a map-drawable-element (MapDrawable)
     * @param eColorToAdapt The color, which should be used in general without consideration of the drawing connector lines.
     * @return The adpated or same color.
     */
	private Color adaptColorPendingOnDrawingConnectorLines(Color eColorToAdapt)
	{
		// While connector lines are shown, every colour passed here is faded to an alpha of 50 out
		// of 255. For example, opaque red (255,0,0,255) becomes (255,0,0,50). A null colour is
		// returned unchanged.
		if ( m_ptrModel.getDrawConnectorLines() && ( eColorToAdapt != null ) )
		{
			return new Color( eColorToAdapt.getRed(), eColorToAdapt.getGreen(), eColorToAdapt.getBlue(), DestMapColors.ALPHA_VALUE_FOR_DRAWING_CONNECTOR_LINES );
		}
		return eColorToAdapt;
	}
	
	/**
     * Returns the z movement (height) of a level.
     * @param iLevel The level.
     * @return The level multiplied by the extrusion value of every level. 
     */
    private double getZMovementPerLevel(int iLevel)
    {
    	// For example, level index 2 with an extrude value of 3 gives 6.0.
		return iLevel * m_ptrModel.getExtrudeLevelValue();
    }
    
	/**
     * Returns the latitude (y-axis) movement needed for the detail view (cross-section) of the buildings.
     * @param iLevel The level of the items for which the movement, which should be done before the drawing.
     * @param listWithLevelsToDraw The list of the levels, which has to be drawn. Needed to determine the amount of movement between the levels (because only levels which a shown can have a different distances)
     * @return The movement on the latitude, which has to be done for the item before drawing.
     */
	private double getLatitudeMovementPerLevel(int iLevel, List<Integer> listWithLevelsToDraw)
	{
		double dLat = 0;
		
		// The shift applies only when levels are spread vertically; getLongitudeMovementPerLevel
		// applies only in the other mode, so at most one of the two shifts is non-zero. For
		// example, with a box from latitude 48.10 to 48.12 (size 0.02) and a move value of 50,
		// each list position moves an item 0.01 degrees. A level at position 2 therefore moves
		// 0.02 degrees.
		if (listWithLevelsToDraw.size() > 0 && m_ptrModel.getMoveLevelVertical())
		{
			int iPosOfLevelInList = 0;
			for (int i = 0; i < listWithLevelsToDraw.size(); i++)
			{
				// If the level is not in the list, the position stays 0 and the item gets no shift
				// at all.
				if (listWithLevelsToDraw.get(i) == iLevel + 1) // iLevel is the level number minus one
				{
					iPosOfLevelInList = i;
					break;
				}
			}
			MapDisplayObject ptrLowerCorner = m_ptrModel.getDestinationMapProduct().getLowerCornerBoundingBox();
			MapDisplayObject ptrUpperCorner = m_ptrModel.getDestinationMapProduct().getUpperCornerBoundingBox();
			
			double dSizeY = ptrUpperCorner.latLonZ[0] - ptrLowerCorner.latLonZ[0];
			
			dLat = iPosOfLevelInList * dSizeY * (m_ptrModel.getMoveLevelValue() / 100.0F);
			
			return dLat;
		}
		else
		{
			return dLat;
		}
	}
	
	/**
     * Returns the longitude (x-axis) movement needed for the detail view (cross-section) of the buildings.
     * @param iLevel The level of the items for which the movement, which should be done before the drawing.
     * @param listWithLevelsToDraw The list of the levels, which has to be drawn. Needed to determine the amount of movement between the levels (because only levels which a shown can have a different distances)
     * @return The movement on the longitude, which has to be done for the item before drawing.
     */
	private double getLongitudeMovementPerLevel(int iLevel, List<Integer> listWithLevelsToDraw)
	{
		double dLon = 0;
		
		// This is the counterpart of getLatitudeMovementPerLevel. It is used only when levels are
		// not spread vertically, and the step is based on the box width in longitude instead of
		// the height.
		if (listWithLevelsToDraw.size() > 0 && m_ptrModel.getMoveLevelVertical() == false)
		{
			int iPosOfLevelInList = 0;
			for (int i = 0; i < listWithLevelsToDraw.size(); i++)
			{
				if (listWithLevelsToDraw.get(i) == iLevel + 1) // iLevel is the level number minus one
				{
					iPosOfLevelInList = i;
					break;
				}
			}
			MapDisplayObject ptrLowerCorner = m_ptrModel.getDestinationMapProduct().getLowerCornerBoundingBox();
			MapDisplayObject ptrUpperCorner = m_ptrModel.getDestinationMapProduct().getUpperCornerBoundingBox();
			
			double dSizeX = ptrUpperCorner.latLonZ[1] - ptrLowerCorner.latLonZ[1];
			
			dLon = iPosOfLevelInList * dSizeX * (m_ptrModel.getMoveLevelValue() / 100.0F);
			
			return dLon;
		}
		else
		{
			return dLon;
		}
	}
}
