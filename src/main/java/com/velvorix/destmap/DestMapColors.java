/*
 * Collects the colors, strokes and integer factors used to draw the destination map as constants
 * on an interface. Interface fields are implicitly public, static and final, so any class can read
 * them by name or by implementing the interface. In the code shown, the tree renderer uses the
 * destination fill colors, the virtual color and the accessor colors as row backgrounds.
 */
package com.velvorix.destmap;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;

/**
 * These are shared drawing constants.
 */
public interface DestMapColors 
{
	/**
	 * Strokes take their line width in user-space units, so BBOX_POINT_STROKE is four times as
	 * wide as BBOX_STROKE.
	 */
	final static Color BBOX_COLOR								= Color.MAGENTA;
	final static Stroke BBOX_STROKE								= new BasicStroke(1.0f);
	final static Stroke BBOX_POINT_STROKE						= new BasicStroke(4.0f);
	
	final static Color DEST_MAP_OUTLINE_COLOR					= Color.BLACK;
	final static Stroke DEST_MAP_OUTLINE_STROKE					= new BasicStroke(2.0f);

	/**
	 * An alpha value on the 0 to 255 scale of java.awt.Color, so 50 means about 20% opaque.
	 */
	final static int ALPHA_VALUE_FOR_DRAWING_CONNECTOR_LINES 	= 50;
	
	final static Color DEST_MAP_HIGHLIGHT_COLOR					= Color.MAGENTA;
	
	final static Color DEST_MAP_OUTERAREA_OUTLINE_COLOR			= Color.DARK_GRAY;
	final static Color DEST_MAP_OUTERAREA_OUTLINE_FILL_COLOR 	= new Color(187,187,187);
	final static Color DEST_MAP_OUTERAREA_OUTLINE_TEXTCOLOR 	= Color.BLACK;
	final static Stroke DEST_MAP_OUTERAREA_OUTLINE_STROKE 		= new BasicStroke(1.0f);
	
	final static Color DEST_MAP_DESTINATION_TEXTCOLOR			= Color.BLACK;
	final static Stroke DEST_MAP_DESTINATION_STROKE				= new BasicStroke(1.0f);
	final static Color DEST_MAP_DESTINATION_OPEN_COLOR			= new Color(158,158,158);
	final static Color DEST_MAP_DESTINATION_OPEN_FILL_COLOR		= new Color(192,192,192);
	
	final static Color DEST_MAP_DESTINATION_VIRTUAL_OPEN_WITH_CHILD_COLOR 			= new Color(78,120,178);
	final static Color DEST_MAP_DESTINATION_VIRTUAL_OPEN_WITH_CHILD_FILL_COLOR 	= new Color(95,146,216);
	final static Color DEST_MAP_DESTINATION_VIRTUAL_OPEN_WITHOUT_CHILD_COLOR 		= new Color(148,156,180);
	final static Color DEST_MAP_DESTINATION_VIRTUAL_OPEN_WITHOUT_CHILD_FILL_COLOR 	= new Color(183,197,235);
	
	final static Color DEST_MAP_DESTINATION_CLOSED_COLOR		= new Color(92,92,92);
	final static Color DEST_MAP_DESTINATION_CLOSED_FILL_COLOR	= new Color(128,128,128);
	/**
	 * The fourth Color argument is alpha: 90 of 255 makes hollow areas about 35% opaque, so
	 * whatever lies beneath shows through.
	 */
	final static Color DEST_MAP_DESTINATION_HOLLOW_COLOR		= new Color(255,216,0, 90);
	final static Color DEST_MAP_DESTINATION_HOLLOW_FILL_COLOR	= new Color(255,216,0, 90);
	
	final static Color DEST_MAP_DESTINATION_VIRTUAL_COLOR		= new Color(178,0,255);
	/**
	 * This fill is null, the only null constant in the interface; the renderer paints virtual rows
	 * with DEST_MAP_DESTINATION_VIRTUAL_COLOR instead.
	 */
	final static Color DEST_MAP_DESTINATION_VIRTUAL_FILL_COLOR 	= null;
	/**
	 * A dashed line one unit wide with square caps and mitered joins (miter limit 10). The dash
	 * array draws 10 units, skips 10, and starts at phase 0.
	 */
	final static Stroke DEST_MAP_DESTINATION_VIRTUAL_STROKE		= new BasicStroke(  1.0f, 
																					BasicStroke.CAP_SQUARE, 
																					BasicStroke.JOIN_MITER, 
																					10.0f, 
																					new float[] {10.0f, 10.0f}, 
																					0.0f);
	
	final static Color DEST_MAP_DESTINATION_POINT_LOCATION_COLOR 		= new Color(0,169,255);
	final static Color DEST_MAP_DESTINATION_POINT_LOCATION_FILL_COLOR 	= new Color(0,169,255);
	final static Stroke DEST_MAP_POINT_LOCATION_STROKE					= new BasicStroke(3); 
	
	/**
	 * All five accessor colors share alpha 160, about 63% opaque, and differ only in their red,
	 * green and blue values.
	 */
	final static Color DEST_MAP_ACCESSOR_RESTRICTED				= new Color(255,0,0,160);
	final static Color DEST_MAP_ACCESSOR_NOT_RESTRICTED			= new Color(255,255,0,160);
	final static Color DEST_MAP_ACCESSOR_ENTER_ONLY				= new Color(255,43,191,160);
	final static Color DEST_MAP_ACCESSOR_EXIT_ONLY				= new Color(255,158,40,160);
	final static Color DEST_MAP_ACCESSOR_NOENTRY				= new Color(255,145,154,160);
	final static Stroke DEST_MAP_ACCESSOR_STROKE				= new BasicStroke(4.0f);
	
	/**
	 * Alpha 128 is about half opaque; DEST_MAP_ROUTEPATH_BETWEEN_LEVEL_COLOR uses the same four
	 * values.
	 */
	final static Color DEST_MAP_CONNECTOR_LINE_COLOR			= new Color(50,197,255,128);
	final static Stroke DEST_MAP_CONNECTOR_LINE_STROKE			= new BasicStroke(1.0f);

	final static Stroke DEST_MAP_ROUTE_STROKE					= new BasicStroke(3);	
	
	final static Stroke DEST_MAP_CONNECTOR_LINE_SELECTED_STROKE	= new BasicStroke(3.0f);
	/**
	 * The navigation-mesh colors use alpha 100, about 39% opaque, with green tones for walkable
	 * and red tones for not walkable.
	 */
	final static Color DEST_MAP_NAVIGATION_OUTLINE_MESH_WALKABLE = new Color(122,189,122,100);
	final static Color DEST_MAP_NAVIGATION_FILL_COLOR_MESH_WALKABLE = new Color(146,201,146,100);
	final static Color DEST_MAP_NAVIGATION_OUTLINE_MESH_NOT_WALKABLE = new Color(189,122,122,100);
	final static Color DEST_MAP_NAVIGATION_FILL_COLOR_MESH_NOT_WALKABLE = new Color(201,146,146,100);
	final static Stroke DEST_MAP_NAVIGATION_MESH_STROKE			=  new BasicStroke(1.0f);
	final static Color DEST_MAP_NAVIGATION_STARTPOINT 			= new Color (  0,255,  0);
	final static Color DEST_MAP_NAVIGATION_DESTINATIONPOINT 	= new Color (255,  0,  0);

	final static int DEST_MAP_EXTRUDE_FACTOR_OUTER_AREA					= 10;
	final static int DEST_MAP_EXTRUDE_FACTOR_DESTINATIONS				= 20;
	final static int DEST_MAP_EXTRUDE_FACTOR_ACCESSORS					= 200;
	
	final static Color DEST_MAP_ROUTEPATH_COLOR								= Color.MAGENTA;
	final static Color DEST_MAP_ROUTEPATH_BETWEEN_LEVEL_COLOR				= new Color(50,197,255,128);
	final static Color DEST_MAP_ROUTELINKSGRID								= Color.WHITE;
	final static Color DEST_MAP_ROUTELINKSVORONOI							= new Color(163,255,155,170);
	final static Color DEST_MAP_VORONOI_POINT								= Color.WHITE;
	final static Color DEST_MAP_VORONOI_WALLS								= Color.RED;
}
