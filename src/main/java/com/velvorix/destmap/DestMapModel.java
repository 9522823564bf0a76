package com.velvorix.destmap;

import com.velvorix.rdf_psf_lite.Map;
import com.velvorix.rdf_psf_lite.layer_tile_loader.LayerTileLoader;
import com.velvorix.rdf_psf_lite.map_object.MapDisplayObject;
import com.velvorix.rdf_psf_lite.map_object.MapDisplayObjectRoadLink;
import com.velvorix.rdf_psf_lite.map_object.MapDisplayObjectVenueLink;
import com.velvorix.rdf_psf_lite.map_object.MapDisplayObjectVenueNode;
import com.velvorix.rdf_psf_lite.map_object.MapObjectRouteBasicAttr;
import com.velvorix.rdf_psf_lite.renderer.MDContext;
import com.velvorix.rdf_psf_lite.router.ConditionNotifier;
import com.velvorix.rdf_psf_lite.router.RouteLink;
import com.velvorix.rdf_psf_lite.router.RouteLinkSpeedModifier;
import com.velvorix.rdf_psf_lite.router.Router;
import com.velvorix.rdf_psf_lite.router.RoutingParameters;
import com.velvorix.rdf_psf_lite.util.WgsRectangle;
import com.velvorix.rdf_psf_lite_compiler.destination_map.DestMapBuiltinMesh;
import com.velvorix.rdf_psf_lite_compiler.destination_map.DestMapConnectorType;
import com.velvorix.rdf_psf_lite_compiler.destination_map.DestMapDirectionType;
import com.velvorix.rdf_psf_lite_compiler.destination_map.DestMapNavigationMesh;
import com.velvorix.rdf_psf_lite_compiler.destination_map.DestMapNavigationType;
import com.velvorix.rdf_psf_lite_compiler.destination_map.DestMapProduct;
import com.velvorix.rdf_psf_lite_compiler.destination_map.DestinationMap;
import com.velvorix.rdf_psf_lite_compiler.destination_map.DestinationMapAccessorRefs;
import com.velvorix.rdf_psf_lite_compiler.destination_map.DestinationMapConnector;
import com.velvorix.rdf_psf_lite_compiler.destination_map.DestinationMapObject;
import com.velvorix.rdf_psf_lite_compiler.destination_map.DestinationMapOuterArea;
import com.velvorix.rdf_psf_lite_compiler.destination_map.DestinationMapUtils;

import java.awt.image.BufferedImage;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This class holds the destination map product, display flags, connector icons and route state. It
 * also acts as routing parameters, link speed modifier and condition notifier for its own Router.
 * The collect methods fill the link lists inherited from RoutingParameters.
 */
public class DestMapModel extends RoutingParameters implements RouteLinkSpeedModifier, ConditionNotifier {
	
	
	private String                 m_strXmlPaths;
	private Map                    m_ptrCurrentOpenMap;
	private DestMapController      m_ptrController;
	private LayerTileLoader[]      m_layers;
	private DestMapProduct         m_ptrDestMapProduct;
	
	//////////////////
	// Compile data //
	//////////////////
	private boolean                m_bShowBoundingBox;
	private boolean                m_bShowAccessors;
	private boolean                m_bShowConnectors;
	private boolean                m_bShowRenderedRoutingInfo;
	private boolean                m_bShowRenderedRoutingNetwork;
	private boolean                m_bShowSelectedDestinationMapContent;
	private boolean                m_bDrawConnectorLines;
	
	private int                    m_iExtrudeLevelValue;
	private int                    m_iMoveLevelValue;
	private boolean                m_bMoveLevelVertical;
	
	// -----------------------------------------------------------------
	// Connector icons
	private BufferedImage          m_ptrIconImageElevator;
	private BufferedImage          m_ptrIconImageEscalator;
	private BufferedImage          m_ptrIconImageMovingSidewalk;
	private BufferedImage          m_ptrIconImageOther;
	private BufferedImage          m_ptrIconImageRamp;
	private BufferedImage          m_ptrIconImageShuttle;
	private BufferedImage          m_ptrIconImageSkywalk;
	private BufferedImage          m_ptrIconImageStairs;
	
	//////////////////
	// Route data   //
	//////////////////
	private List<MapDisplayObjectRoadLink>    m_listMapDisplayObjectsOfRoute;
	private boolean                           m_bShowRoute;
	private boolean                           m_bHeatmapCreated;
	private DestinationMapObject              m_ptrRouteStart;
	private DestinationMapObject              m_ptrRouteDestination;
	/**
	 * This is the route mode. Modes 1 and 2 add the near-wall penalty, and mode 2 also straightens
	 * the route when the grid graph is selected. Other values do neither.
	 */
	private int                               m_iRouteModi;
	/**
	 * Both penalty values are passed to the mesh, which returns the amount subtracted from the
	 * link speed.
	 */
	private double                            m_dNextToWallPenaltyInMeterPerSec;
	private double                            m_dNestingPenaltyInMeterPerSec;
	/**
	 * This is the next id for generated connector links. The collect methods do not reset it, so
	 * ids keep growing over repeated collections.
	 */
	private int                               m_iNextLinkId;
	
	/**
	 * This map holds the connector type of each generated link between levels. Each collect method
	 * rebuilds it, and modifyLinkSpeed reads it.
	 */
	private HashMap<MapDisplayObjectRoadLink, DestMapConnectorType>         m_hashLinkBetweenLevels;
	
	// Grid or included grid
	private DestMapNavigationType             m_eSelectedNavigationGraph;
	
	
	// Router
	private Router                            m_ptrRouter;

	
	
	/**
	 * DestMapModel.
	 * @param ptrController
	 * @param layers
	 * @param map
	 * @throws Exception
	 */
	public DestMapModel( DestMapController ptrController, LayerTileLoader[] layers, Map map ) throws Exception
	{
		super( 16 );
		
		this.m_ptrController = ptrController;
		this.m_layers        = layers;
		
		//////////////////////////////////////////////
		// Map information data from the RDF product
		//////////////////////////////////////////////
		this.m_ptrCurrentOpenMap = map;
		// The product must be cleared before setRoutePointStart and setRoutePointDestination
		// below, because both look ids up in it. With no product, both end up null.
		this.setDestinationMapProduct( null );
			 
		//////////////////
		// Compile data //
		//////////////////
		this.setShowBoundingBox( false );
		this.setShowAccessors( false );
		this.setShowConnectors( false );
		this.setShowRenderedRoutingInfo( false );
		this.setShowRenderedRoutingNetwork( false );
		this.setShowSelectedDestinationMapContent( true );
		this.setExtrudeLevelValue( 10 );
		this.setMoveLevelValue( 0 );
		this.setMoveLevelVertical( false );
		this.setDrawConnectorLines( false );
		
		// -----------------------------------------------------------------
		// Connector icons
		m_ptrIconImageElevator        = null;
		m_ptrIconImageEscalator       = null;
		m_ptrIconImageMovingSidewalk  = null;
		m_ptrIconImageOther           = null;
		m_ptrIconImageRamp            = null;
		m_ptrIconImageShuttle         = null;
		m_ptrIconImageSkywalk         = null;
		m_ptrIconImageStairs          = null;
		
		//////////////////
		// Route data   //
		//////////////////
		this.setRoutePointStart( null );
		this.setRoutePointDestination( null );
		// setShowRoute redraws through the controller, so ptrController must already be non-null
		// at this point.
		this.setShowRoute( false );
		this.setNavigationHeatmapCreated( false );
		// Connector link ids start at 1 and only increase, while straightened route segments use
		// 0.
		this.setNextLinkId( 1 );
		
		this.setSelectedNavigationGraph( DestMapNavigationType.DEST_MAP_NAVIGATION_GRID );
		
		// Routing options
		this.avoidMask                      = 0;
		m_dNextToWallPenaltyInMeterPerSec   = 0.001;
		m_dNestingPenaltyInMeterPerSec      = 0.02;
		
		// This stays null until a collect method builds it, and modifyLinkSpeed depends on it.
		m_hashLinkBetweenLevels             = null;
		
		// Condition notifier
		replaceStandardConditionHandler     = this;
		
		// Router
		m_ptrRouter                         = new Router( m_ptrCurrentOpenMap );
		
		// Registering this object makes modifyLinkSpeed apply to every link speed. It also acts as
		// the condition handler set just above.
		this.linkSpeedModifiers.add( this );
	}
	
	
	/**
	 * @param strXmlPaths
	 */
	public void SetXmlPath( String strXmlPaths )
	{
		m_strXmlPaths = strXmlPaths;
	}
	
	
	/**
	 * @return
	 */
	public String GetXmlPaths()
	{
		return m_strXmlPaths;
	}
	
	
	/**
	 * @return
	 */
	public Map GetCurrentOpenMap()
	{
		return m_ptrCurrentOpenMap;
	}
	
	
	/**
	 * @return
	 */
	public LayerTileLoader[] GetLayers()
	{
		return m_layers;
	}
	
	
	/**
	 * @param ptrDestMapProduct
	 */
	public void setDestinationMapProduct( DestMapProduct ptrDestMapProduct )
	{
		m_ptrDestMapProduct = ptrDestMapProduct;
	}
	
		
	/**
	 * @return
	 */
	public DestMapProduct getDestinationMapProduct()
	{
		return m_ptrDestMapProduct;
	}
	
	
	/**
	 * @param iScreenClickX
	 * @param iScreenClickY
	 * @return
	 * @throws Exception
	 */
	public List<MapDisplayObject> FindDestMapFootprints( int iScreenClickX, int iScreenClickY ) throws Exception
	{
		// The click is converted to map coordinates in the current map context. screenToMap fills
		// the two-element array, which is passed on in that order. The footprint search is limited
		// to the current view rectangle and to m_layers.
		MDContext ptrMDContext = m_ptrController.getMainComponent().getMapComponent().getCurrentMDContext();
		
		double[] lonLat = new double[2];
		ptrMDContext.screenToMap( iScreenClickX, iScreenClickY, lonLat );
		
		List<MapDisplayObject> listClosestMapDisplayObjects = this.GetCurrentOpenMap().findVisibleOverlappingDestMapFootprintsWgs(
				lonLat[0], lonLat[1],
				ptrMDContext.getCurrentMapViewRect().left,  ptrMDContext.getCurrentMapViewRect().right,
				ptrMDContext.getCurrentMapViewRect().bottom, ptrMDContext.getCurrentMapViewRect().top,
				m_layers );
		
		return listClosestMapDisplayObjects;
	}
	
	
	/////////////////
	// Debug flags //
	/////////////////
	
	
	/////////////////////////////////////////////////////////////////////////
	/**
	 * getShowRenderedDestinationMapContent. 
	 * @return
	 */
	public boolean getShowRenderedDestinationMapContent()
	{
		return m_bShowSelectedDestinationMapContent;
	}
	
	
	///////////////////////////////////////////////////////////////////////////
	/**
	 * setShowSelectedDestinationMapContent.
	 * @param bShow
	 */
	public void setShowSelectedDestinationMapContent( boolean bShow )
	{
		m_bShowSelectedDestinationMapContent = bShow;
	}

	
	///////////////////////////////////////////////
	//            setShowBoundingBox
	///////////////////////////////////////////////
	/**
	 * Set show bounding box.
	 * true  - show.
	 * false - don't show.
	 * @param bShow
	 */
	public void setShowBoundingBox( boolean bShow )
	{
		m_bShowBoundingBox = bShow;
	}

	
	///////////////////////////////////////////////
	//             getShowBoundingBox
	///////////////////////////////////////////////
	/**
	 * Get show bounding box.
	 * @return boolean value.
	 */
	public boolean getShowBoundingBox()
	{
		return m_bShowBoundingBox;
	}
	
	
	/**
	 * setShowAccessors.
	 * @param bShow
	 */
	public void setShowAccessors( boolean bShow )
	{
		m_bShowAccessors = bShow;
	}
	
	
	/**
	 * getShowAccessors.
	 * @return
	 */
	public boolean getShowAccessors()
	{
		return m_bShowAccessors;
	}
	
	
	/**
	 * setShowConnectors.
	 * @param bShow
	 */
	public void setShowConnectors( boolean bShow )
	{
		m_bShowConnectors = bShow;
	}
	
	
	/**
	 * getShowConnectors.
	 * @return
	 */
	public boolean getShowConnectors()
	{
		return m_bShowConnectors;
	}
	
	
	///////////////////////////////////////////////////////////////////////////
	/**
	 * setDrawConnectorLines. 
	 * @param bShow
	 */
	public void setDrawConnectorLines( boolean bShow )
	{
		m_bDrawConnectorLines = bShow;
	}
	
	
	///////////////////////////////////////////////////////////////////////////
	/**
	 * getDrawConnectorLines. 
	 * @return
	 */
	public boolean getDrawConnectorLines()
	{
		return m_bDrawConnectorLines;
	}
	
	
	/////////////////////////////////////////////////////////////////////////////
	// Routing debug rendering
	/////////////////////////////////////////////////////////////////////////////
	
	
	/**
	 * setShowRenderedRoutingInfo.
	 * @param bShow
	 */
	public void setShowRenderedRoutingInfo( boolean bShow )
	{
		m_bShowRenderedRoutingInfo = bShow;
	}
	
	
	/**
	 * getShowRenderedRoutingInfo.
	 * @return
	 */
	public boolean getShowRenderedRoutingInfo()
	{
		return m_bShowRenderedRoutingInfo;
	}
	
	
	/**
	 * setShowRenderedRoutingNetwork.
	 * @param bShow
	 */
	public void setShowRenderedRoutingNetwork( boolean bShow )
	{
		m_bShowRenderedRoutingNetwork = bShow;
	}
	
	
	/**
	 * getShowRenderedRoutingNetwork.
	 * @return
	 */
	public boolean getShowRenderedRoutingNetwork()
	{
		return m_bShowRenderedRoutingNetwork;
	}
	
	
	////////////////////////////////////////////////////////////
	// Level extrude value
	////////////////////////////////////////////////////////////
	
	
	/**
	 * setExtrudeLevelValue.
	 * @param iValue
	 */
	public void setExtrudeLevelValue( int iValue )
	{
		m_iExtrudeLevelValue = iValue;
	}
	
	
	/**
	 * getExtrudeLevelValue.
	 * @return
	 */
	public int getExtrudeLevelValue()
	{
		return m_iExtrudeLevelValue;
	}
	
	
	////////////////////////////////////////////////////////////
	// Level move value
	////////////////////////////////////////////////////////////
	
	
	/**
	 * setMoveLevelValue.
	 * @param iValue
	 */
	public void setMoveLevelValue( int iValue )
	{
		m_iMoveLevelValue = iValue;
	}
	
	
	/**
	 * getMoveLevelValue.
	 * @return
	 */
	public int getMoveLevelValue()
	{
		return m_iMoveLevelValue;
	}
	
	
	////////////////////////////////////////////////////////////
	// Level move vertical
	////////////////////////////////////////////////////////////
	
	
	/**
	 * setMoveLevelVertical.
	 * @param bMoveLevelVertical
	 */
	public void setMoveLevelVertical( boolean bMoveLevelVertical )
	{
		m_bMoveLevelVertical = bMoveLevelVertical;
	}
	
	
	/**
	 * getMoveLevelVertical.
	 * @return
	 */
	public boolean getMoveLevelVertical()
	{
		return m_bMoveLevelVertical;
	}
	
	
	/**
	 * setOuterAreaLevelSelected.
	 * @param iCurLevel
	 * @param strId
	 * @param bIsSelected
	 */
	public void setOuterAreaLevelSelected( int iCurLevel, String strId, boolean bIsSelected )
	{
		// The search has two passes. First, in every destination map, the first outer area whose
		// id equals strId is set. Only if no outer area matched anywhere are all outer areas with
		// level number iCurLevel set instead, in every map. Nothing happens without a product or
		// with a null or empty id.
		boolean bFoundId = false;
		
		if( null != m_ptrDestMapProduct )
		{
			if ( null != strId && strId.length() > 0 )
			{
				List<DestinationMap> listDestinationMaps = m_ptrDestMapProduct.getDestinationMaps();
				
				for( DestinationMap ptrDestinationMap : listDestinationMaps )
				{
					String strDestMapId = ptrDestinationMap.getId();
					
					if ( null != strDestMapId )
					{
						// Get outer area list of this destination map
						List<DestinationMapOuterArea> listOuterArea = ptrDestinationMap.getOuterAreaList();
						
						for( DestinationMapOuterArea ptrOuterArea : listOuterArea )
						{
							String strLevelId = ptrOuterArea.getId();
							
							// Outer area ids must be non-null, because equals is called on them.
							if( strLevelId.equals( strId ) )
							{
								ptrOuterArea.setCheckToDraw( bIsSelected );
								
								// break leaves only this destination map's loop, so later maps are
								// still searched.
								bFoundId = true;
								// Only the first matching outer area of this destination map
								break;
							}
						} // for( DestinationMapOuterArea ptrOuterArea : listOuterArea )
					} // if ( null != strDestMapId )
				} // for( DestinationMap ptrDestinationMap : listDestinationMaps )
				
				for( DestinationMap ptrDestinationMap : listDestinationMaps )
				{
					// bFoundId does not change in this loop, so the level fallback applies either
					// to all maps or to none.
					if( !bFoundId )
					{
						List<DestinationMapOuterArea> listOuterArea = ptrDestinationMap.getOuterAreaList();
						
						for( DestinationMapOuterArea ptrOuterArea : listOuterArea )
						{
							// Compare level number of outer area with from calling function
							// handed over current level number
							int iLevelNbr = ptrOuterArea.getLevelNumber();
							if( iLevelNbr == iCurLevel )
							{
								ptrOuterArea.setCheckToDraw( bIsSelected );
							} // if( iLevelNbr == iCurLevel )
						} // for( DestinationMapOuterArea ptrOuterArea : listOuterArea )
					} // if( !bFoundId )
				} // for( DestinationMap ptrDestinationMap : listDestinationMaps )
			} // if ( null != strId && strId.length() > 0 )
		} // if( null != m_ptrDestMapProduct )
	}
	
	
	/**
	 * sethighlightThisItem.
	 * @param strId
	 * @param bHighlight
	 */
	public void sethighlightThisItem( String strId, boolean bHighlight )
	{
		// Each destination map is searched in a fixed order: the map id, external points, outer
		// area ids and their accessor refs, then destinations' accessor refs, destination ids and
		// nested children. Only the first match is changed, because every hit leaves through
		// destMapLoop. Nothing happens without a product or with a null or empty id.
		if( null != m_ptrDestMapProduct )
		{
			if ( null != strId && strId.length() > 0 )
			{
				List<DestinationMap> listDestinationMaps = m_ptrDestMapProduct.getDestinationMaps();
				
				destMapLoop:
				for( DestinationMap ptrDestinationMap : listDestinationMaps )
				{
					String strDestMapId = ptrDestinationMap.getId();
					
					// Walk through all destination maps and check if the current id (in hand) is an id of a destination map
					if( null != strDestMapId && strDestMapId.equals( strId ) )
					{
						ptrDestinationMap.setHighlight( bHighlight );
						
						break destMapLoop;
					}
					
					///////////////////////////////////////////////////////////
					// Selected is an external location point
					///////////////////////////////////////////////////////////
					for( DestinationMapObject ptrExtLocPoint : ptrDestinationMap.getExternalPointLocations() )
					{
						String strDestinationId = ptrExtLocPoint.getId();
						
						// External point ids must be non-null, because equals is called on them.
						if ( strDestinationId.equals( strId ) )
						{
							ptrExtLocPoint.setHighlight( bHighlight );
							
							break destMapLoop;
						}
					}
					
					///////////////////////////////////////////////////////////
					// Selected is an outer area, an accessor or a destination
					///////////////////////////////////////////////////////////
					// Get outer area list of this destination map
					List<DestinationMapOuterArea> listOuterArea = ptrDestinationMap.getOuterAreaList();
					
					// Go through all outer areas of this destination map
					for( DestinationMapOuterArea ptrOuterArea : listOuterArea )
					{
						String strOuterAreaId = ptrOuterArea.getId();
						
						if( strOuterAreaId.equals( strId ) )
						{
							ptrOuterArea.setHighlight( bHighlight );
							
							break destMapLoop;
						}
						else
						{
							List<DestinationMapAccessorRefs> listOuterAccessorRefs = ptrOuterArea.getAccessorRefs();
							
							for( DestinationMapAccessorRefs ptrAccRef : listOuterAccessorRefs )
							{
								String strAccId = ptrAccRef.getAccessorRefLinkId();
								
								if( null != strAccId )
								{
									if( strAccId.equals( strId ) )
									{
										ptrAccRef.setHighlight( bHighlight );
										
										break destMapLoop;
									}
								}
							}
						} // if( strOuterAreaId.equals( strId ) )
						
						// Find also accessors on the destinations.
						List<DestinationMapObject> listDestinations = ptrOuterArea.getDestinations();
						
						if( null != listDestinations )
						{
							if( listDestinations.size() > 0 )
							{
								for( DestinationMapObject ptrDestination : listDestinations )
								{
									List<DestinationMapAccessorRefs> listDestAccessorRefs = ptrDestination.getAccessorRefs();
									
									for( DestinationMapAccessorRefs ptrAccRef : listDestAccessorRefs )
									{
										String strAccId = ptrAccRef.getAccessorRefLinkId();
										
										if( null != strAccId )
										{
											if( strAccId.equals( strId ) )
											{
												// Set highlighting flag
												ptrAccRef.setHighlight( bHighlight );
												
												break destMapLoop;
											}
										}
									}
									
									String strDestinationId = ptrDestination.getId();
									
									if( strDestinationId.equals( strId ) )
									{
										// Set highlighting flag
										ptrDestination.setHighlight( bHighlight );
										
										break destMapLoop;
									}
									else
									{
										if ( checkDestinationChildsForHighlighting( strId, bHighlight, ptrDestination ) )
										{
											break destMapLoop;
										}
									}
								} // for( DestinationMapObject ptrDestination : listDestinations )
							} // if( listDestinations.size() > 0 )
						} // if( null != listDestinations )
					} // for( DestinationMapOuterArea ptrOuterArea : listOuterArea )
				} // for( DestinationMap ptrDestinationMap : listDestinationMaps )
			}
		}
	}
	
	
	/**
	 * Sets the route point destination.
	 * @param strId
	 */
	public void setRoutePointDestination( String strId )
	{
		if ( null != m_ptrDestMapProduct )
		{
			// If the id is not found in the product, or there is no product, the destination is
			// cleared.
			DestinationMapObject ptrDestMapObj = DestinationMapUtils.getDestinationMapObjectById( strId, m_ptrDestMapProduct );
			
			if ( null != ptrDestMapObj )
			{
				m_ptrRouteDestination = ptrDestMapObj;
			}
			else
			{
				m_ptrRouteDestination = null;
			}
		}
		else
		{
			m_ptrRouteDestination = null;
		}
	}
	
	
	/**
	 * Gets the route point destination.
	 * @return
	 */
	public DestinationMapObject getRoutePointDestination()
	{
		return this.m_ptrRouteDestination;
	}
	
	
	/**
	 * Sets the route point start.
	 * @param strId
	 */
	public void setRoutePointStart( String strId )
	{
		if ( null != m_ptrDestMapProduct )
		{
			// Same rule as for the destination: an unknown id or a missing product clears the
			// start.
			DestinationMapObject ptrStartMapObj = DestinationMapUtils.getDestinationMapObjectById( strId, m_ptrDestMapProduct );
			
			if ( null != ptrStartMapObj )
			{
				m_ptrRouteStart = ptrStartMapObj;
			}
			else
			{
				m_ptrRouteStart = null;
			}
		}
		else
		{
			m_ptrRouteStart = null;
		}
	}
	

	/**
	 * Gets the route point start.
	 * @return
	 */
	public DestinationMapObject getRoutePointStart()
	{
		return this.m_ptrRouteStart;
	}


	/**
	 * checkDestinationChildsForHighlighting.
	 * @param strId
	 * @param bHighlight
	 * @param ptrParentDestination
	 * @return
	 */
	private boolean checkDestinationChildsForHighlighting( String strId, boolean bHighlight, DestinationMapObject ptrParentDestination )
	{
		// The search is depth-first. For each child it checks the accessor refs, then the id, then
		// the child's own children. It returns true on the first match so that the caller can
		// stop, and recursion depth equals the nesting depth.
		List<DestinationMapObject> listChildDestinations = ptrParentDestination.getListOfChildDestinations();
		
		if( null != listChildDestinations )
		{
			if( listChildDestinations.size() > 0 )
			{
				for( DestinationMapObject ptrChildDestination : listChildDestinations )
				{
					// Get accessor refs of this destination map object
					List<DestinationMapAccessorRefs> listChildAccessorRefs = ptrChildDestination.getAccessorRefs();
					
					for( DestinationMapAccessorRefs ptrAccRef : listChildAccessorRefs )
					{
						String strAccId = ptrAccRef.getAccessorRefLinkId();
						
						if( null != strAccId )
						{
							if( strAccId.equals( strId ) )
							{
								// Set highlighting flag
								ptrAccRef.setHighlight( bHighlight );

								return true;
							}
						}
					}
					
					String strDestinationId = ptrChildDestination.getId();
					
					if( strDestinationId.equals( strId ) )
					{
						// Set highlighting flag
						ptrChildDestination.setHighlight( bHighlight );
						
						return true;
					}
					else
					{
						// Check for all grand childs in the same way
						if( checkDestinationChildsForHighlighting( strId, bHighlight, ptrChildDestination ) )
							return true;
					}
				}
			}
		}
		
		return false;
	}
	
	
	/**
	 * collectAllGeneratedLinks.
	 */
	public void collectAllGeneratedLinks()
	{
		// First get all the links hidden within the table of navigation mesh objects
		List<MapDisplayObjectRoadLink>       listAllKnownLinks               = new ArrayList<MapDisplayObjectRoadLink>();
		List<MapObjectRouteBasicAttr>        listAllKnownRouteAttrToLinks    = new ArrayList<MapObjectRouteBasicAttr>();
		// The map is rebuilt on each collection, so connector types from an earlier collection do
		// not remain.
		m_hashLinkBetweenLevels                                              = new HashMap<MapDisplayObjectRoadLink, DestMapConnectorType>();
		
		if ( null != m_ptrDestMapProduct )
		{
			List<DestinationMap> listDestinationMaps = m_ptrDestMapProduct.getDestinationMaps();
			
			for( DestinationMap ptrDestinationMap : listDestinationMaps )
			{
				// Get outer area list of this destination map
				List<DestinationMapOuterArea> listOuterArea = ptrDestinationMap.getOuterAreaList();
				
				for( DestinationMapOuterArea ptrOuterArea : listOuterArea )
				{
					// Get generated navigation mesh and get from all the generated mesh
					// all links and route attribute
					DestMapNavigationMesh     ptrMesh                    = ptrOuterArea.getGeneratedNavigationMesh();
					
					// Generated meshes are used without a null check here, so every outer area
					// must have one.
					List<MapDisplayObjectRoadLink>           listWithLinksFromThisMesh      = ptrMesh.getAllLinks();
					List<MapObjectRouteBasicAttr>            listWithRouteFromThisMesh      = ptrMesh.getAllRouteAttributesToLinks();
					
					// Links and route attributes are appended from separate lists. The two result
					// lists stay equally long only while each mesh returns lists of equal length.
					if ( null != listWithLinksFromThisMesh && listWithLinksFromThisMesh.size() > 0  )
					{
						for( MapDisplayObjectRoadLink ptrLink : listWithLinksFromThisMesh )
						{
							listAllKnownLinks.add( ptrLink );
						}
					}
					
					if ( null != listWithRouteFromThisMesh && listWithRouteFromThisMesh.size() > 0 )
					{
						for( MapObjectRouteBasicAttr ptrRouteAttr : listWithRouteFromThisMesh )
						{
							listAllKnownRouteAttrToLinks.add( ptrRouteAttr );
						}
					}
				} // for( DestinationMapOuterArea ptrOuterArea : listOuterArea )
			} // for( DestinationMap ptrDestinationMap : listDestinationMaps )
			
			// Additionally add all the connections between the levels to 
			// navigation routing (connections between navigation meshes)
			for( DestinationMap ptrDestinationMap : listDestinationMaps )
			{
				List<DestinationMapConnector>           listWithAllConnectors    = ptrDestinationMap.getConnectorList();
				
				if( null != listWithAllConnectors && listWithAllConnectors.size() > 0 )
				{
					for( DestinationMapConnector ptrCurrentConnector : listWithAllConnectors )
					{
						String                   strDest1               = ptrCurrentConnector.getDest1LinkId();
						String                   strDest2               = ptrCurrentConnector.getDest2LinkId();
						DestMapConnectorType     eConnectorType         = ptrCurrentConnector.getConnectorType();
						
						// Only the first routing link of each connector end is used, and an empty
						// result throws IndexOutOfBoundsException. Which routing links come back
						// depends on whether the included graph is selected.
						MapDisplayObject         ptrDest1Point          = DestinationMapUtils.getLinkForRoutingForThisDestinationMapObject( strDest1, m_ptrDestMapProduct, ( this.getSelectedNavigationGraph() == DestMapNavigationType.DEST_MAP_NAVIGATION_INCLUDED_GRAPH ) ).get(0);
						MapDisplayObject         ptrDest2Point          = DestinationMapUtils.getLinkForRoutingForThisDestinationMapObject( strDest2, m_ptrDestMapProduct, ( this.getSelectedNavigationGraph() == DestMapNavigationType.DEST_MAP_NAVIGATION_INCLUDED_GRAPH ) ).get(0);
						
						// Create a new link that spawns between the navigation meshes 
						if ( null != ptrDest1Point && null != ptrDest2Point )
						{
							// The lower end becomes the start of the new link. On equal z the
							// condition is false, so dest2 comes first.
							boolean                     bDest1IsLower  = ( ptrDest1Point.latLonZ[2] < ptrDest2Point.latLonZ[2] );
							MapDisplayObjectRoadLink    ptrLinkBetweenLevels;
							String                      strName        = "";
							double[]                    dLatLonZ       = null;
							
							if ( bDest1IsLower )
							{
								// The name is "Con-" followed by the lower z, a dash and the
								// higher z.
								strName = "Con-" + ptrDest1Point.latLonZ[2] + "-" + ptrDest2Point.latLonZ[2];
								
								// Six values: the three coordinates of the lower end, then those
								// of the upper end.
								dLatLonZ = new double[] { ptrDest1Point.latLonZ[0], ptrDest1Point.latLonZ[1], ptrDest1Point.latLonZ[2],
										ptrDest2Point.latLonZ[0], ptrDest2Point.latLonZ[1], ptrDest2Point.latLonZ[2] };
							}
							else
							{
								strName = "Con-" + ptrDest2Point.latLonZ[2] + "-" + ptrDest1Point.latLonZ[2];
								
								dLatLonZ = new double[] { ptrDest2Point.latLonZ[0], ptrDest2Point.latLonZ[1], ptrDest2Point.latLonZ[2],
										ptrDest1Point.latLonZ[0], ptrDest1Point.latLonZ[1], ptrDest1Point.latLonZ[2] };
							}
							
							// Each connector link takes a fresh id from m_iNextLinkId and the
							// first layer of the controller.
							ptrLinkBetweenLevels = new MapDisplayObjectRoadLink( m_iNextLinkId++, dLatLonZ, m_ptrController.getListLayers()[ 0 ], strName );

							listAllKnownLinks.add( ptrLinkBetweenLevels );
							
							m_hashLinkBetweenLevels.put( ptrLinkBetweenLevels, eConnectorType );
							
							// Construct route attribute of this link
							MapObjectRouteBasicAttr          ptrRouteAttr   = new MapObjectRouteBasicAttr( 0L, null, 6, 8, 'B', null, 16, 0 );
							
							listAllKnownRouteAttrToLinks.add( ptrRouteAttr );
						} // if ( null != ptrDest1Point && null != ptrDest2Point )
					} // for( DestinationMapConnector ptrCurrentConnector : listWithAllConnectors )
				} // if( null != listWithAllConnectors && listWithAllConnectors.size() > 0 )
			} // for( DestinationMap ptrDestinationMap : listDestinationMaps )
		} // if ( null != m_ptrDestMapProduct )
		
		// Without a product, both inherited lists end up empty rather than null.
		this.listWithKnownLinks = listAllKnownLinks;
		this.listWithRouteAttrToKnownLinks = listAllKnownRouteAttrToLinks;
	}
	
	
	/**
	 * collectAllBuiltinLinks.
	 */
	public void collectAllBuiltinLinks()
	{
		// First get all the links hidden within the table of navigation mesh objects
		List<MapDisplayObjectRoadLink>       listAllKnownLinks               = new ArrayList<MapDisplayObjectRoadLink>();
		List<MapObjectRouteBasicAttr>        listAllKnownRouteAttrToLinks    = new ArrayList<MapObjectRouteBasicAttr>();
		m_hashLinkBetweenLevels                                              = new HashMap<MapDisplayObjectRoadLink, DestMapConnectorType>();
		
		if ( null != m_ptrDestMapProduct )
		{
			List<DestinationMap> listDestinationMaps = m_ptrDestMapProduct.getDestinationMaps();
			
			for( DestinationMap ptrDestinationMap : listDestinationMaps )
			{
				// Get outer area list of this destination map
				List<DestinationMapOuterArea> listOuterArea = ptrDestinationMap.getOuterAreaList();
				
				for( DestinationMapOuterArea ptrOuterArea : listOuterArea )
				{
					// Get builtin navigation mesh and get from all the builtin mesh
					// all links and route attribute
					DestMapNavigationMesh     ptrMesh                    = ptrOuterArea.getBuiltinNavigationMesh();
					
					// Outer areas without a builtin mesh are skipped.
					if ( null != ptrMesh )
					{
						List<MapDisplayObjectRoadLink>           listWithLinksFromThisMesh      = ptrMesh.getAllLinks();
						List<MapObjectRouteBasicAttr>            listWithRouteFromThisMesh      = ptrMesh.getAllRouteAttributesToLinks();
						
						if ( null != listWithLinksFromThisMesh && listWithLinksFromThisMesh.size() > 0  )
						{
							for( MapDisplayObjectRoadLink ptrLink : listWithLinksFromThisMesh )
							{
								listAllKnownLinks.add( ptrLink );
							}
						}
						
						if ( null != listWithRouteFromThisMesh && listWithRouteFromThisMesh.size() > 0 )
						{
							for( MapObjectRouteBasicAttr ptrRouteAttr : listWithRouteFromThisMesh )
							{
								listAllKnownRouteAttrToLinks.add( ptrRouteAttr );
							}
						}
					}
				} // for( DestinationMapOuterArea ptrOuterArea : listOuterArea )
			} // for( DestinationMap ptrDestinationMap : listDestinationMaps )
			
			// Connector links take ids above every builtin link id, so ids stay unique also on
			// the first collection after a venue is loaded.
			for( MapDisplayObjectRoadLink ptrLink : listAllKnownLinks )
			{
				m_iNextLinkId = Math.max( m_iNextLinkId, ptrLink.linkId + 1 );
			}
			
			// Additionally add all the connections between the levels to 
			// navigation routing (connections between navigation meshes)
			for( DestinationMap ptrDestinationMap : listDestinationMaps )
			{
				List<DestinationMapConnector>           listWithAllConnectors    = ptrDestinationMap.getConnectorList();
				
				if( null != listWithAllConnectors && listWithAllConnectors.size() > 0 )
				{
					for( DestinationMapConnector ptrCurrentConnector : listWithAllConnectors )
					{
						boolean                     bDest1IsLower;
						MapDisplayObjectRoadLink    ptrLinkBetweenLevels;
						String                      strDest1                    = ptrCurrentConnector.getDest1LinkId();
						String                      strDest2                    = ptrCurrentConnector.getDest2LinkId();
						DestMapConnectorType        eConnectorType              = ptrCurrentConnector.getConnectorType();
						DestinationMapObject        ptrDestMapObjDest1          = DestinationMapUtils.getDestinationMapObjectById( strDest1, m_ptrDestMapProduct );
						DestinationMapObject        ptrDestMapObjDest2          = DestinationMapUtils.getDestinationMapObjectById( strDest2, m_ptrDestMapProduct );
						
						// A connector whose ends do not both resolve to objects is skipped without
						// notice.
						if ( null != ptrDestMapObjDest1 && null != ptrDestMapObjDest2 )
						{
							// For destination 1
							List<DestinationMapAccessorRefs>        listAccessorRef1 = ptrDestMapObjDest1.getAccessorRefs();
							// For destination 2
							List<DestinationMapAccessorRefs>        listAccessorRef2 = ptrDestMapObjDest2.getAccessorRefs();
							
							// One venue link is created for every pair of accessor refs and every
							// pair of their routing nodes. Example: two accessor refs on each end,
							// each with three routing nodes, give 2 × 2 × 3 × 3 = 36 links.
							for( DestinationMapAccessorRefs ptrAccessorRefDest1 : listAccessorRef1 )
							{
								for( DestinationMapAccessorRefs ptrAccessorRefDest2 : listAccessorRef2 )
								{
									// Find underlying grid nodes of accessor 1 and accessor 2
									List<MapDisplayObjectVenueNode>      listAccessorRoutingNodes1   = DestinationMapUtils.getAccessorRoutingNodes( ptrAccessorRefDest1.getAccessorRefLinkId(), m_ptrDestMapProduct );
									List<MapDisplayObjectVenueNode>      listAccessorRoutingNodes2   = DestinationMapUtils.getAccessorRoutingNodes( ptrAccessorRefDest2.getAccessorRefLinkId(), m_ptrDestMapProduct );
									
									for( MapDisplayObjectVenueNode ptrAccessorNodeDest1 : listAccessorRoutingNodes1 )
									{
										for( MapDisplayObjectVenueNode ptrAccessorNodeDest2 : listAccessorRoutingNodes2 )
										{
											bDest1IsLower  = ( ptrAccessorNodeDest1.latLonZ[2] < ptrAccessorNodeDest2.latLonZ[2] );
											
											String    strName        = "";
											double[]  dLatLonZ       = null;
											MapDisplayObjectVenueNode      ptrFromRef = null;
											MapDisplayObjectVenueNode      ptrToRef   = null;
											
											if ( bDest1IsLower )
											{
												strName = "Con-" + ptrAccessorNodeDest1.latLonZ[2] + "-" + ptrAccessorNodeDest2.latLonZ[2];
												
												dLatLonZ = new double[] { ptrAccessorNodeDest1.latLonZ[0], ptrAccessorNodeDest1.latLonZ[1], ptrAccessorNodeDest1.latLonZ[2],
														ptrAccessorNodeDest2.latLonZ[0], ptrAccessorNodeDest2.latLonZ[1], ptrAccessorNodeDest2.latLonZ[2] };
												ptrFromRef          = ptrAccessorNodeDest1;
												ptrToRef            = ptrAccessorNodeDest2;
											}
											else
											{
												strName = "Con-" + ptrAccessorNodeDest2.latLonZ[2] + "-" + ptrAccessorNodeDest1.latLonZ[2];
												
												dLatLonZ = new double[] { ptrAccessorNodeDest2.latLonZ[0], ptrAccessorNodeDest2.latLonZ[1], ptrAccessorNodeDest2.latLonZ[2],
														ptrAccessorNodeDest1.latLonZ[0], ptrAccessorNodeDest1.latLonZ[1], ptrAccessorNodeDest1.latLonZ[2] };
												ptrFromRef          = ptrAccessorNodeDest2;
												ptrToRef            = ptrAccessorNodeDest1;
											}
											
											// Travel is allowed for ENTER_EXIT and ENTER_ONLY. The
											// from flag comes from the accessor ref of the from
											// node's destination and the to flag from the to node's.
											DestinationMapAccessorRefs ptrFromAccessorRef = bDest1IsLower ? ptrAccessorRefDest1 : ptrAccessorRefDest2;
											DestinationMapAccessorRefs ptrToAccessorRef   = bDest1IsLower ? ptrAccessorRefDest2 : ptrAccessorRefDest1;
											boolean    bDriveFromRefAllowed =  ( ptrFromAccessorRef.getDirection() == DestMapDirectionType.ENTER_EXIT ) ||
											                                   ( ptrFromAccessorRef.getDirection() == DestMapDirectionType.ENTER_ONLY );
											boolean    bDriveToRefAllowed   =  ( ptrToAccessorRef.getDirection() == DestMapDirectionType.ENTER_EXIT ) ||
											                                   ( ptrToAccessorRef.getDirection() == DestMapDirectionType.ENTER_ONLY );
											
											// The venue link stores both end node ids and the two
											// allowed flags. conditionBlocksTravelOntoLink uses
											// those flags when no builtin mesh owns the link.
											ptrLinkBetweenLevels = new MapDisplayObjectVenueLink( m_iNextLinkId++, strName, dLatLonZ, ptrFromRef.getId(), ptrToRef.getId(), bDriveFromRefAllowed, bDriveToRefAllowed );
											
											listAllKnownLinks.add( ptrLinkBetweenLevels );
											
											m_hashLinkBetweenLevels.put( ptrLinkBetweenLevels, eConnectorType );
											
											// Construct route attribute of this link
											MapObjectRouteBasicAttr          ptrRouteAttr   = new MapObjectRouteBasicAttr( 0L, null, 6, 8, 'B', null, 16, 0 );
											
											listAllKnownRouteAttrToLinks.add( ptrRouteAttr );
										} // for( MapDisplayObjectVenueNode ptrAccessorNodeDest2 : listAccessorRoutingNodes2 )
									} // for( MapDisplayObjectVenueNode ptrAccessorNodeDest1 : listAccessorRoutingNodes1 )
								} // for( DestinationMapAccessorRefs ptrAccessorRefDest2 : listAccessorRef2 )
							} // for( DestinationMapAccessorRefs ptrAccessorRefDest1 : listAccessorRef1 )
						} // if ( null != ptrDestMapObjDest1 && null != ptrDestMapObjDest2 )
					} // for( DestinationMapConnector ptrCurrentConnector : listWithAllConnectors )
				} // if( null != listWithAllConnectors && listWithAllConnectors.size() > 0 )
			} // for( DestinationMap ptrDestinationMap : listDestinationMaps )
		} // if ( null != m_ptrDestMapProduct )
		
		this.listWithKnownLinks            = listAllKnownLinks;
		this.listWithRouteAttrToKnownLinks = listAllKnownRouteAttrToLinks;
	}
	
	
	/**
	 * findNearestLink.
	 * @param ptrOuterAreaAccessorLink
	 * @return
	 */
	public MapDisplayObjectRoadLink findNearestLink( MapDisplayObjectRoadLink ptrOuterAreaAccessorLink )
	{
		MapDisplayObjectRoadLink    ptrReturnLink  = null;
		MDContext                   mdContext      = m_ptrController.getMainComponent().getMapComponent().getCurrentMDContext();
		
		Map                         mp             = null;
		try
		{
			WgsRectangle             r              = mdContext.getCurrentMapViewRect();
			
			mp = m_ptrController.getMainComponent().getMap();
			
			// Only links visible in the current view rectangle are searched. The first result is
			// cast to a road link. An empty result yields null, and so does any exception,
			// including a failed cast.
			List<MapDisplayObject> links = mp.findNearestVisibleLinks( ptrOuterAreaAccessorLink.latLonZ[1], ptrOuterAreaAccessorLink.latLonZ[0], r.left, r.right, r.bottom, r.top, 0.00020, true, false, false, false );
			if( links.isEmpty() )
			{
				return null;
			}
			
			ptrReturnLink = (MapDisplayObjectRoadLink)links.get(0);
		}
		catch( Exception ex )
		{
			return null;
		}
		
		return ptrReturnLink;
	}
	
	
	/**
	 * resetAllKnownLinks.
	 */
	public void resetAllKnownLinks()
	{
		// m_hashLinkBetweenLevels is left as it is.
		this.listWithKnownLinks = null;
		this.listWithRouteAttrToKnownLinks = null;
	}
	
	
	/**
	 * getIconImage.
	 * @param eConnectorType
	 * @return
	 */
	public BufferedImage getIconImage( DestMapConnectorType eConnectorType )
	{
		// Returns null for any type whose icon was never set and for any type not listed here. All
		// icons start as null.
		BufferedImage  ptrReturnImage  = null;
		
		if ( eConnectorType == DestMapConnectorType.SKYWALK )
		{
			ptrReturnImage = m_ptrIconImageSkywalk;
		}
		else if( eConnectorType == DestMapConnectorType.ELEVATOR )
		{
			ptrReturnImage = m_ptrIconImageElevator;
		}
		else if( eConnectorType == DestMapConnectorType.ESCALATOR )
		{
			ptrReturnImage = m_ptrIconImageEscalator;
		}
		else if( eConnectorType == DestMapConnectorType.RAMP )
		{
			ptrReturnImage = m_ptrIconImageRamp;
		}
		else if( eConnectorType == DestMapConnectorType.STAIRS )
		{
			ptrReturnImage = m_ptrIconImageStairs;
		}
		else if( eConnectorType == DestMapConnectorType.SHUTTLE )
		{
			ptrReturnImage = m_ptrIconImageShuttle;
		}
		else if( eConnectorType == DestMapConnectorType.MOVINGSIDEWALK )
		{
			ptrReturnImage = m_ptrIconImageMovingSidewalk;
		}
		else if( eConnectorType == DestMapConnectorType.OTHER )
		{
			ptrReturnImage = m_ptrIconImageOther;
		}
		
		return ptrReturnImage;
	}
	
	
	/**
	 * setIconImageElevator.
	 * @param ptrIconImageElevator
	 */
	public void setIconImageElevator( BufferedImage ptrIconImageElevator )
	{
		m_ptrIconImageElevator = ptrIconImageElevator;
	}
	
	
	/**
	 * setIconImageEscalator.
	 * @param ptrIconImageEscalator
	 */
	public void setIconImageEscalator( BufferedImage ptrIconImageEscalator )
	{
		m_ptrIconImageEscalator = ptrIconImageEscalator;
	}
	
	
	/**
	 * setIconImageMovingSidewalk.
	 * @param ptrIconImageMovingSidewalk
	 */
	public void setIconImageMovingSidewalk( BufferedImage ptrIconImageMovingSidewalk )
	{
		m_ptrIconImageMovingSidewalk = ptrIconImageMovingSidewalk;
	}
	
	
	/**
	 * setIconImageOther.
	 * @param ptrIconImageOther
	 */
	public void setIconImageOther( BufferedImage ptrIconImageOther )
	{
		m_ptrIconImageOther = ptrIconImageOther;
	}
	
	
	/**
	 * setIconImageRamp.
	 * @param ptrIconImageRamp
	 */
	public void setIconImageRamp( BufferedImage ptrIconImageRamp )
	{
		m_ptrIconImageRamp = ptrIconImageRamp;
	}
	
	
	/**
	 * setIconImageShuttle.
	 * @param ptrIconImageShuttle
	 */
	public void setIconImageShuttle( BufferedImage ptrIconImageShuttle )
	{
		m_ptrIconImageShuttle = ptrIconImageShuttle;
	}
	
	
	/**
	 * setIconImageSkywalk.
	 * @param ptrIconImageSkywalk
	 */
	public void setIconImageSkywalk( BufferedImage ptrIconImageSkywalk )
	{
		m_ptrIconImageSkywalk = ptrIconImageSkywalk;
	}
	
	
	/**
	 * setIconImageStairs.
	 * @param ptrIconImageStairs
	 */
	public void setIconImageStairs( BufferedImage ptrIconImageStairs )
	{
		m_ptrIconImageStairs = ptrIconImageStairs;
	}
	
	
	/**
	 * getGridSizeWgs.
	 * @return
	 */
	public double getGridSizeWgs()
	{
		// This value is fixed and independent of the loaded product.
		return 0.000006;
	}
	
	
	/**
	 * calculateRoute.
	 * @param ptrStartPoint
	 * @param ptrEndPoint
	 * @param iRouteModi
	 * @throws Exception
	 */
	public void calculateRoute( MapDisplayObjectRoadLink ptrStartPoint, MapDisplayObjectRoadLink ptrEndPoint, int iRouteModi ) throws Exception
	{	
		// Get the current time
		long lStartTimeStamp = System.currentTimeMillis();
		
		// The route is cleared first, so a failure leaves no stale route to draw.
		m_listMapDisplayObjectsOfRoute = null;
		
		// This is stored before routing because modifyLinkSpeed reads it while the router runs.
		m_iRouteModi = iRouteModi;
		
		// There are exactly two waypoints, with no intermediate stops.
		List<MapDisplayObjectRoadLink> wayPoints = new ArrayList<MapDisplayObjectRoadLink>();
		wayPoints.add( ptrStartPoint );
		wayPoints.add( ptrEndPoint );
		
		try
		{
			m_ptrRouter.calculateRoute( lStartTimeStamp, wayPoints, this );
			
			// Here comes the result route
			m_listMapDisplayObjectsOfRoute = new ArrayList<MapDisplayObjectRoadLink>();
			
			for( RouteLink routeLink : m_ptrRouter.getResultRoute() )
			{
				// Route line ids may be negative, and only their magnitude is matched. Every known
				// link with that id is added, so one route link can yield several display objects.
				// This requires listWithKnownLinks to have been set by a collect method.
				m_listMapDisplayObjectsOfRoute.addAll( getMapDisplayObjectsByLinkId( Math.abs( routeLink.lines.get( 0 ).linkId ) ) );
			}
			
			// The route is straightened only in mode 2 with the grid graph. Straightening looks up
			// generated meshes by integer link id.
			if( m_iRouteModi == 2 && this.getSelectedNavigationGraph() == DestMapNavigationType.DEST_MAP_NAVIGATION_GRID )
			{
				// Route logic: Straighten route
				straightenRoute();
			}
			
			m_ptrController.setShowRoute( true );
			
			// Show the route
			m_ptrController.redraw();
			
			// Route information
			double dLengthOfRoute = m_ptrRouter.getResultRouteDistanceMeter();
			String strDistanceUnit = "m";
			// Above 1000 m the distance is shown in km, so 1534.567 m becomes "1.53 km". Exactly
			// 1000 m stays "1000 m", and "#.##" drops trailing zeros.
			if( dLengthOfRoute > 1000 )
			{
				dLengthOfRoute /= 1000;
				strDistanceUnit = "km";
			}
			
			double dTimeInSecondsOfRoute = m_ptrRouter.getResultRouteTimeSeconds();
			// Every field is truncated. Example:
			// 3725.6 s gives 1, 2 and 5, shown as "01:02:05". From 100 hours on, the hour field
			// grows wider.
			String strFormattedTime = String.format( "%02d:%02d:%02d", (int)dTimeInSecondsOfRoute/3600, (int)(dTimeInSecondsOfRoute%3600)/60, (int)(dTimeInSecondsOfRoute%60) );
			
			String strCalculationResultMessage = "Route length: " + new DecimalFormat( "#.##" ).format( dLengthOfRoute ) + " " + strDistanceUnit + ".\r\n"
					+ "Route time: " + strFormattedTime + ".\r\n";
			
			m_ptrController.getMainComponent().showInfoMessageBox( strCalculationResultMessage );
		}
		catch ( Exception e1 )
		{
			// Error during route calculation
			this.clearRoute();
			// On failure the route is cleared and hidden and the user is informed. The exception
			// is then rethrown to the caller.
			m_ptrController.setShowRoute( false );
			m_ptrController.getMainComponent().showInfoMessageBox( "Error during route calculation." );
			throw e1;
		}
		finally
		{
			// This runs on both paths, so a successful route is redrawn twice.
			m_ptrController.redraw();
		}
	}
	
	
	/**
	 * getMapDisplayObjectsByLinkId.
	 * @param iPvId
	 * @return
	 */
	private List<MapDisplayObjectRoadLink> getMapDisplayObjectsByLinkId( int iPvId )
	{
		// This is a linear scan of listWithKnownLinks. That list is null after resetAllKnownLinks,
		// so a collect method must run before routing.
		List<MapDisplayObjectRoadLink> ptrReturnObjects = new ArrayList<MapDisplayObjectRoadLink>();
		
		for ( MapDisplayObjectRoadLink ptrLink : listWithKnownLinks )
		{
			if ( ptrLink.linkId == iPvId )
			{
				ptrReturnObjects.add( ptrLink );
			}
		}
		
		return ptrReturnObjects;
	}
	
	
	/**
	 * getRoutingLinksForDrawing.
	 * @return
	 */
	public List<MapDisplayObjectRoadLink> getRoutingLinksForDrawing()
	{
		return m_listMapDisplayObjectsOfRoute;
	}
	
	
	/**
	 * setNavigationHeatmapCreated.
	 * @param bHeatmapCreated
	 */
	public void setNavigationHeatmapCreated( boolean bHeatmapCreated )
	{
		m_bHeatmapCreated = bHeatmapCreated;
	}
	
	
	/**
	 * getNavigationHeatmapCreated.
	 * @return
	 */
	public boolean getNavigationHeatmapCreated()
	{
		return m_bHeatmapCreated;
	}
	
	
	/**
	 * clearRoute.
	 */
	public void clearRoute()
	{
		m_listMapDisplayObjectsOfRoute = null;
	}
	
	
	/**
	 * Sets the show route flag.
	 * @param bShowRoute
	 */
	public void setShowRoute( boolean bShowRoute )
	{
		// Setting the flag triggers an immediate redraw.
		m_bShowRoute = bShowRoute;
		
		m_ptrController.redraw();
	}
	
	
	/**
	 * Gets the show route flag.
	 * @return
	 */
	public boolean getShowRoute()
	{
		return m_bShowRoute;
	}
	
	
	/**
	 * modifyLinkSpeed.
	 */
	@Override
	public double modifyLinkSpeed( final MapDisplayObjectRoadLink ptrLink, final int functionalClass, final boolean drivingFromRef, final long timestampMillis, double originalSpeed ) throws Exception
	{
		// Speed is adjusted in a fixed order: wall penalty, connector type, nesting penalty, then
		// a floor. Example for a connector link at 1.4 with no mesh: stairs give 0.1 and an
		// elevator gives 0.2. A shuttle gives 5.6 and a moving sidewalk gives 0.56.
		DestMapNavigationMesh ptrMesh = null;
		if( this.getSelectedNavigationGraph() == DestMapNavigationType.DEST_MAP_NAVIGATION_INCLUDED_GRAPH )
		{
			// With INCLUDED_GRAPH selected, every link arriving here must be a
			// MapDisplayObjectVenueLink, or the cast throws ClassCastException. The mesh is then
			// searched among the builtin meshes by venue map link id.
			ptrMesh = this.getNavigationMeshForThisLink( ((MapDisplayObjectVenueLink)ptrLink).getVenueMapLinkId() );
		}
		else
		{
			ptrMesh = this.getNavigationMeshForThisLink( ptrLink.linkId );
		}
		
		// The wall penalty applies only in route modes 1 and 2, and only to links that belong to a
		// mesh. The mode comes from the field that calculateRoute sets before routing starts.
		if( (m_iRouteModi == 1 || m_iRouteModi == 2) && ptrMesh != null )
		{
			// Get penalty of this link - penalty for walking next to wall
			double dPenaltyOfThisLink = ptrMesh.getNearWallPenaltyOfLink( ptrLink, m_dNextToWallPenaltyInMeterPerSec );
			// Decrement speed
			originalSpeed = originalSpeed - dPenaltyOfThisLink;
		}
		
		// m_hashLinkBetweenLevels is null until collectAllGeneratedLinks or collectAllBuiltinLinks
		// has run, so one of them must precede any routing. Skywalk and ramp connectors leave the
		// speed unchanged, as do types not listed here.
		if ( m_hashLinkBetweenLevels.containsKey( ptrLink ) )
		{
			DestMapConnectorType eConnectorType = m_hashLinkBetweenLevels.get( ptrLink );
			
			if ( eConnectorType == DestMapConnectorType.SKYWALK )
			{
				// No speed change
			}
			else if( eConnectorType == DestMapConnectorType.ELEVATOR )
			{
				originalSpeed -= 1.2;
			} // else if( eConnectorType == DestMapConnectorType.ELEVATOR )
			else if( eConnectorType == DestMapConnectorType.ESCALATOR )
			{
				originalSpeed -= 1.2;
			} // else if( eConnectorType == DestMapConnectorType.ESCALATOR )
			else if( eConnectorType == DestMapConnectorType.RAMP )
			{
				// No speed change
			} // else if( eConnectorType == DestMapConnectorType.RAMP )
			else if( eConnectorType == DestMapConnectorType.STAIRS )
			{
				originalSpeed -= 1.3;
			} // else if( eConnectorType == DestMapConnectorType.STAIRS )
			else if( eConnectorType == DestMapConnectorType.SHUTTLE )
			{
				originalSpeed = originalSpeed * 4;
			} // else if( eConnectorType == DestMapConnectorType.SHUTTLE )
			else if( eConnectorType == DestMapConnectorType.MOVINGSIDEWALK )
			{
				originalSpeed = originalSpeed * 0.4;
			} // else if( eConnectorType == DestMapConnectorType.MOVINGSIDEWALK )
			else if( eConnectorType == DestMapConnectorType.OTHER )
			{
				originalSpeed -= 1.3;
			} // else if( eConnectorType == DestMapConnectorType.OTHER )

		}
		
		// The nesting penalty applies in every route mode whenever a mesh was found. It depends on
		// the travel direction of the link.
		if( ptrMesh != null )
		{
			// Get penalty for entering a destination or leaving / nesting into a destination
			double dPenaltyOfThisLink = ptrMesh.getDestinationNestingPenaltyForLink( ptrLink, drivingFromRef, m_dNestingPenaltyInMeterPerSec );
			// Decrement speed
			originalSpeed = originalSpeed - dPenaltyOfThisLink;
		}
		
		// Any result at or below zero becomes 0.003, so the router never receives a zero or
		// negative speed. Example: 1.0 on stairs gives -0.3, which is returned as 0.003.
		if ( originalSpeed <= 0. )
		{
			originalSpeed = 0.003;
		}
		
		return originalSpeed;
	}
	
	
	/**
	 * getNavigationMeshForThisLink.
	 * @param iLinkID
	 * @return
	 */
	private DestMapNavigationMesh getNavigationMeshForThisLink( int iLinkID )
	{
		// break leaves only the outer-area loop, so later destination maps are still searched and
		// the last map containing the link wins. Every outer area must have a generated mesh,
		// since it is used without a null check. Returns null if no mesh claims the link.
		DestMapNavigationMesh    ptrReturn   = null;
		
		if ( null != m_ptrDestMapProduct )
		{
			List<DestinationMap> listDestinationMaps = m_ptrDestMapProduct.getDestinationMaps();
			
			for( DestinationMap ptrDestinationMap : listDestinationMaps )
			{
				// Get outer area list of this destination map
				List<DestinationMapOuterArea> listOuterArea = ptrDestinationMap.getOuterAreaList();
				
				for( DestinationMapOuterArea ptrOuterArea : listOuterArea )
				{
					// Check whether the link belongs to the generated navigation mesh of this outer area
					DestMapNavigationMesh     ptrMesh                    = ptrOuterArea.getGeneratedNavigationMesh();
					
					if( ptrMesh.getDoesThisLinkIdBelongToThisMesh( iLinkID ) )
					{
						ptrReturn = ptrMesh;
						// Continue with the next destination map
						break;
					}
				} 
			} // for( DestinationMap ptrDestinationMap : listDestinationMaps )
		} // if ( null != m_ptrDestMapProduct )
		
		return ptrReturn;
	}
	
	
	/**
	 * getNavigationMeshForThisLink.
	 * @param strLinkID
	 * @return
	 */
	private DestMapBuiltinMesh getNavigationMeshForThisLink( String strLinkID )
	{
		// This is the same search over builtin meshes, keyed by venue map link id. Outer areas
		// without a builtin mesh are skipped; the cast requires the type DestMapBuiltinMesh.
		DestMapBuiltinMesh    ptrReturn   = null;
		
		if ( null != m_ptrDestMapProduct )
		{
			List<DestinationMap> listDestinationMaps = m_ptrDestMapProduct.getDestinationMaps();
			
			for( DestinationMap ptrDestinationMap : listDestinationMaps )
			{
				// Get outer area list of this destination map
				List<DestinationMapOuterArea> listOuterArea = ptrDestinationMap.getOuterAreaList();
				
				for( DestinationMapOuterArea ptrOuterArea : listOuterArea )
				{
					// Check whether the link belongs to the builtin navigation mesh of this outer area
					DestMapBuiltinMesh     ptrMesh    = (DestMapBuiltinMesh)ptrOuterArea.getBuiltinNavigationMesh();
					
					if( null != ptrMesh && ptrMesh.getDoesThisLinkIdBelongToThisMesh( strLinkID ) )
					{
						ptrReturn = ptrMesh;
						// Continue with the next destination map
						break;
					}
				} 
			} // for( DestinationMap ptrDestinationMap : listDestinationMaps )
		} // if ( null != m_ptrDestMapProduct )
		
		return ptrReturn;
	}
	
	
	/**
	 * straightenRoute.
	 */
	private void straightenRoute()
	{
		// The first two links are always taken from the route
		if( m_listMapDisplayObjectsOfRoute.size() >= 2 )
		{
			MapDisplayObjectRoadLink ptrDestinationLink = m_listMapDisplayObjectsOfRoute.get( m_listMapDisplayObjectsOfRoute.size()-1 );
			
			// Straighten route
			// ****************
			List<MapDisplayObjectRoadLink>           listRemainingRoute      = m_listMapDisplayObjectsOfRoute;
			// listRemainingRoute is the same list object, not a copy. Every remove(0) below consumes
			// m_listMapDisplayObjectsOfRoute itself, and that list is replaced when this method
			// ends.
			List<MapDisplayObjectRoadLink>           listStraightenedRoute   = new ArrayList<MapDisplayObjectRoadLink>();
			
			MapDisplayObjectRoadLink              ptrCurrFirst            = listRemainingRoute.remove( 0 );
			MapDisplayObjectRoadLink              ptrCurrSec              = listRemainingRoute.remove( 0 );
			DestMapNavigationMesh                 ptrNaviMeshFirst        = null;
			DestMapNavigationMesh                 ptrNaviMeshSecond       = null;
			DestMapNavigationMesh                 ptrNaviMeshThird        = null;
			MapDisplayObjectRoadLink              ptrCurrThird            = null;
			
			m_ptrController.getLogger().debug( "Straighten route start." );
			m_ptrController.getLogger().debug( "CurrFirst: " + ptrCurrFirst.name );
			m_ptrController.getLogger().debug( "CurrSec: " + ptrCurrSec.name );
			m_ptrController.getLogger().debug( "CurrThird: " + ((ptrCurrThird == null) ? "null" : ptrCurrThird.name) );
			
			boolean bProcessRoute = true;
			int iIteration = -1;
			// This is a sliding window over the route. ptrCurrFirst is the anchor of the segment
			// being built, ptrCurrSec is its current end, and ptrCurrThird is a candidate to
			// replace that end. Every emitted segment runs from the anchor to the end. Example:
			// take links A, B, C, D on one mesh with walkable space between them. B is replaced by
			// C, then C by D. D is the destination, so a single segment A to D is emitted.
			while( bProcessRoute )
			{
				iIteration++;
				
				m_ptrController.getLogger().debug( "Iter: " + iIteration );
				m_ptrController.getLogger().debug( "CurrFirst: " + ptrCurrFirst.name );
				m_ptrController.getLogger().debug( "CurrSec: " + ((ptrCurrSec == null) ? "null" : ptrCurrSec.name) );
				
				///////////////////////////////////////////////////////////////////
				// First escape criteria of while loop
				// Check if the end link of the route is the second link that was removed
				if( ptrCurrSec == ptrDestinationLink )
				{
					// Construct link for building the straightened route later
					double[]                    dLatLonZ                   = { ptrCurrFirst.latLonZ[0], ptrCurrFirst.latLonZ[1], ptrCurrFirst.latLonZ[2],
					                                                               ptrCurrSec.latLonZ[0],   ptrCurrSec.latLonZ[1],   ptrCurrSec.latLonZ[2] };
					// The comparison is by identity. The loop ends when the end of the current
					// segment is the last object of the original route, so the segment reaching
					// the destination is always the last one emitted.
					String                      strName                    = "-" + ptrCurrFirst.latLonZ[2] + "From" + ptrCurrFirst.linkId + "To" + ptrCurrSec.linkId;
					// Straightened segments carry link id 0 and no layer. The name records the
					// anchor's z and the ids of both ends.
					MapDisplayObjectRoadLink    ptrNewLink                 = new MapDisplayObjectRoadLink( 0, dLatLonZ, null, strName );
					
					listStraightenedRoute.add( ptrNewLink );
					
					bProcessRoute = false;
					
					m_ptrController.getLogger().debug( "Iter: " + iIteration + ": CurrSec and Destination Link the same - done." );
					
					break;
				} // if( ptrCurrSec == ptrDestinationLink )
				
				///////////////////////////////////////////////////////////////////
				// Second escape criteria of while loop
				// No links left although the destination link was not reached
				if( listRemainingRoute.size() == 0 )
				{
					// This is reached when the list runs out before the destination became
					// ptrCurrSec. The segments built so far still replace the route when this
					// method ends.
					m_ptrController.getLogger().error( "Error straighten route." );
					
					bProcessRoute = false;
					
					m_ptrController.getLogger().debug( "listRemainingRoute does not contain any more object - something went wrong cause first part failed." );
					
					break;
				}
				
				// Get navigation mesh of first and second link
				ptrNaviMeshFirst           = getNavigationMeshForThisLink( ptrCurrFirst.linkId );
				// If neither link has a mesh, they count as different levels, because walkability
				// can only be checked through a mesh. This also guarantees that ptrNaviMeshFirst
				// is non-null in the else branch below.
				ptrNaviMeshSecond          = getNavigationMeshForThisLink( ptrCurrSec.linkId );
				
				// Check if these links are on different level
				if( ptrNaviMeshFirst != ptrNaviMeshSecond || ( ptrNaviMeshFirst == null && ptrNaviMeshSecond == null ) )
				{
					// ptrCurrFirst and ptrCurrSec are on different level
					
					// Construct link for building the straightened route later
					double[]                    dLatLonZ                   = { ptrCurrFirst.latLonZ[0], ptrCurrFirst.latLonZ[1], ptrCurrFirst.latLonZ[2],
					                                                               ptrCurrSec.latLonZ[0],   ptrCurrSec.latLonZ[1],   ptrCurrSec.latLonZ[2] };
					String                      strName                    = "-" + ptrCurrFirst.latLonZ[2] + "From" + ptrCurrFirst.linkId + "To" + ptrCurrSec.linkId;
					MapDisplayObjectRoadLink    ptrNewLink                 = new MapDisplayObjectRoadLink( 0, dLatLonZ, null, strName );
					
					listStraightenedRoute.add( ptrNewLink );
					
					// Assign
					ptrCurrFirst              = ptrCurrSec;
					// remove(0) cannot fail here: the empty-list check ran earlier in this
					// iteration, and nothing has been removed since.
					ptrCurrSec                = listRemainingRoute.remove( 0 );
					ptrCurrThird              = null;
					
					m_ptrController.getLogger().debug( "CurrFirst and CurrSecond on different level - CurrSecond cannot be skipped" );
					
					continue;
				} // if( ptrNaviMeshFirst != ptrNaviMeshSecond ... )
				else // ( ptrNaviMeshFirst == ptrNaviMeshSecond )
				{
					// ptrCurrFirst and ptrCurrSec are on the same level
					
					// Get third link
					ptrCurrThird              = listRemainingRoute.remove( 0 );
					// Get navigation mesh of third link
					ptrNaviMeshThird          = getNavigationMeshForThisLink( ptrCurrThird.linkId );
					
					// If the third link lies outside the anchor's mesh, the segment ends at
					// ptrCurrSec without any walkability test. This includes a third link with no
					// mesh.
					if( ptrNaviMeshFirst != ptrNaviMeshThird )
					{
						// ptrCurrFirst and ptrCurrThird are on different level
						
						// Construct link for building the straightened route later
						double[]                    dLatLonZ                   = { ptrCurrFirst.latLonZ[0], ptrCurrFirst.latLonZ[1], ptrCurrFirst.latLonZ[2],
						                                                               ptrCurrSec.latLonZ[0],   ptrCurrSec.latLonZ[1],   ptrCurrSec.latLonZ[2] };
						String                      strName                    = "-" + ptrCurrFirst.latLonZ[2] + "From" + ptrCurrFirst.linkId + "To" + ptrCurrSec.linkId;
						MapDisplayObjectRoadLink    ptrNewLink                 = new MapDisplayObjectRoadLink( 0, dLatLonZ, null, strName );
						
						listStraightenedRoute.add( ptrNewLink );
						
						// Assign
						ptrCurrFirst                = ptrCurrSec;
						ptrCurrSec                  = ptrCurrThird;
						ptrCurrThird                = null;
						
						m_ptrController.getLogger().debug( "CurrFirst and CurrThird on different level - CurrSecond cannot be skipped" );
						
						continue;
					} // if( ptrNaviMeshFirst != ptrNaviMeshThird )
					else // ( ptrNaviMeshFirst == ptrNaviMeshThird )
					{
						///////////////////////////////////////////////////////////////////
						// ptrCurrFirst and ptrCurrThird are on the same level
						
						///////////////////////////////////////////////////////////////////
						// Check if they can be linked without hitting something that is 
						// not traversable - check all in-between grid tiles
						///////////////////////////////////////////////////////////////////
						boolean    bEverythingWalkable     =  ptrNaviMeshFirst.getIsAreaBetweenTwoLinksWalkable( ptrCurrFirst, ptrCurrThird );
						// ptrCurrSec is dropped only if the area between anchor and third link is
						// walkable and no accessor blocks travel. The anchor stays where it is, so
						// a long walkable stretch collapses into one segment. Otherwise the anchor
						// moves to ptrCurrSec and the third link becomes the new end, so each link
						// is examined once.
						boolean    bAccessorBlocksTravel   =  ptrNaviMeshFirst.getIfAccessorBlocksTravel( ptrCurrFirst, ptrCurrThird );
						
						if( bEverythingWalkable && !bAccessorBlocksTravel )
						{
							// Assign
							ptrCurrSec                = ptrCurrThird;
							ptrCurrThird              = null;
							
							m_ptrController.getLogger().debug( "Between CurrFirst and CurrThird are all tiles walkable - skip CurrSecond" );
							
							continue;
						}
						else
						{
							// Construct link for building the straightened route later
							double[]                    dLatLonZ                   = { ptrCurrFirst.latLonZ[0], ptrCurrFirst.latLonZ[1], ptrCurrFirst.latLonZ[2],
							                                                               ptrCurrSec.latLonZ[0],   ptrCurrSec.latLonZ[1],   ptrCurrSec.latLonZ[2] };
							String                      strName                    = "-" + ptrCurrFirst.latLonZ[2] + "From" + ptrCurrFirst.linkId + "To" + ptrCurrSec.linkId;
							MapDisplayObjectRoadLink    ptrNewLink                 = new MapDisplayObjectRoadLink( 0, dLatLonZ, null, strName );
							
							listStraightenedRoute.add( ptrNewLink );
							
							// Assign
							ptrCurrFirst              = ptrCurrSec;
							ptrCurrSec                = ptrCurrThird;
							ptrCurrThird              = null;
							
							m_ptrController.getLogger().debug( "Between CurrFirst and CurrThird are NOT all tiles walkable - keep CurrSecond" );
							
							continue;
						}
					} // else // ( ptrNaviMeshFirst == ptrNaviMeshThird )
				} // else // ( ptrNaviMeshFirst == ptrNaviMeshSecond )
			} // while( bProcessRoute )
			
			m_listMapDisplayObjectsOfRoute = listStraightenedRoute;
		}
	}
	
	
	/**
	 * setNextLinkId.
	 * @param iNextLinkId
	 */
	public void setNextLinkId( int iNextLinkId )
	{
		m_iNextLinkId = iNextLinkId;
	}


	/**
	 * getNextLinkId.
	 * @return
	 */
	public int getNextLinkId()
	{
		return m_iNextLinkId;
	}
	
	
	/**
	 * conditionBlocksTravelOntoLink.
	 * @param routeLink
	 * @throws Exception 
	 */
	public boolean conditionBlocksTravelOntoLink( RouteLink routeLink ) throws Exception
	{
		boolean bRet = false;
		
		// drivingFromRef selects which travel direction of the link is checked.
		boolean bDrivingFromRef = routeLink.drivingFromRef;
		
		// With INCLUDED_GRAPH selected, routeLink.line must be a venue link. A builtin mesh that
		// owns the link decides whether travel is blocked. Otherwise the link's own flags apply:
		// from-ref travel checks the from flag, and the other direction checks the to flag. In
		// grid mode, a link without a generated mesh is never blocked.
		if( this.getSelectedNavigationGraph() == DestMapNavigationType.DEST_MAP_NAVIGATION_INCLUDED_GRAPH )
		{
			String strLinkId = ((MapDisplayObjectVenueLink)routeLink.line).getVenueMapLinkId();
			
			DestMapBuiltinMesh ptrNaviMeshOfLink = this.getNavigationMeshForThisLink( strLinkId );
			
			if( null != ptrNaviMeshOfLink )
			{
				bRet = ptrNaviMeshOfLink.getIfAccessorBlocksTravel( routeLink.line, bDrivingFromRef );
			} // if( null != ptrNaviMeshOfLink )
			else
			{
				if( bDrivingFromRef )
				{
					if( !((MapDisplayObjectVenueLink)routeLink.line).getDriveFromRefAllowed() )
					{
						bRet = true;
					}
				} // if( bDrivingFromRef )
				else // if( !bDrivingFromRef )
				{
					if( !((MapDisplayObjectVenueLink)routeLink.line).getDriveToRefAllowed() )
					{
						bRet = true;
					}
				} // else // if( !bDrivingFromRef )
			} // else
		} // if( this.getSelectedNavigationGraph() == DestMapNavigationType.DEST_MAP_NAVIGATION_INCLUDED_GRAPH )
		else
		{
			int iLinkID = routeLink.line.linkId;
			
			DestMapNavigationMesh ptrNaviMeshOfLink = this.getNavigationMeshForThisLink( iLinkID );
			
			if( null != ptrNaviMeshOfLink )
			{
				bRet = ptrNaviMeshOfLink.getIfAccessorBlocksTravel( routeLink.line, bDrivingFromRef );
			} // if( null != ptrNaviMeshOfLink )
		} // else
		
		return bRet;
	}
	
	
	/**
	 * @return
	 */
	public DestMapController getController()
	{
		return m_ptrController;
	}
	
	
	/**
	 * @param eType
	 */
	public void setSelectedNavigationGraph( DestMapNavigationType eType )
	{
		// The selected type decides which mesh lookup and which casts modifyLinkSpeed and
		// conditionBlocksTravelOntoLink use, and whether calculateRoute straightens.
		// INCLUDED_GRAPH requires every routed link to be a venue link.
		m_eSelectedNavigationGraph = eType;
	}
	
	
	/**
	 * @return
	 */
	public DestMapNavigationType getSelectedNavigationGraph()
	{
		return m_eSelectedNavigationGraph;
	}
}
