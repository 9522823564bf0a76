/*
 * Holds a destination's id, name, open-area and area types, child and point-location flags, and an
 * iteration level as a tree user object. The tree renderer reads the types and flags to choose a
 * row background, and toString gives the row text.
 */
package com.velvorix.destmap;

import com.velvorix.rdf_psf_lite_compiler.destination_map.DestMapAreaType;
import com.velvorix.rdf_psf_lite_compiler.destination_map.DestMapOpenAreaType;

class DestinationNode 
{
	private String m_strDestinationId;
	private DestMapOpenAreaType m_eType;
	private String m_strName;
	private int m_iIterLevel;
	/**
	 * The renderer reads this only for VIRTUAL_OPEN destinations, where it picks between the
	 * with-child and without-child fill colors.
	 */
	private boolean m_bHasChilds;
	private DestMapAreaType m_eAreaType;
	private boolean m_bIsPointLocation;
	private boolean m_bIsOutdoorPointLocation;
	
	public DestinationNode (String 			strDestinationId, 
							String 			strName, 
							DestMapOpenAreaType eType, 
							int 			iIterLevel,
							boolean 		bDestinationHasChilds, 
							DestMapAreaType eAreaType,
							boolean         bIsPointLocation,
							boolean         bIsOutdoorPointLocation)
	{
		this.m_strName 						= strName;
		this.m_strDestinationId 			= strDestinationId;
		this.m_eType 						= eType;
		this.m_iIterLevel 					= iIterLevel;
		this.m_bHasChilds 					= bDestinationHasChilds;
		this.m_eAreaType 					= eAreaType;
		this.m_bIsPointLocation 			= bIsPointLocation;
		this.m_bIsOutdoorPointLocation 		= bIsOutdoorPointLocation;
	}
	
	public String getId () 
	{
		return m_strDestinationId;
	}
	
	public DestMapOpenAreaType getOpenAreaType () 
	{
		return m_eType;
	}
	
	public DestMapAreaType getAreaType ()
	{
	    return m_eAreaType;
	}	
	
	public boolean getIsPointLocation()
	{
	    return m_bIsPointLocation;
	}

	public boolean getIsOutdoorPointLocation()
	{
	    return m_bIsOutdoorPointLocation;
	}

	@Override
	public String toString () {
		
		// The outdoor flag is checked first, so a node with both flags shows only the outdoor
		// suffix.
		return m_strName + (getIsOutdoorPointLocation()?" (Outdoor Point Location)":getIsPointLocation()?" (Point Location)":"");
	}
	
	/**
	 * Returns the iteration level passed to the constructor; nothing in this class derives it from
	 * child nodes.
	 */
	public int getChildIterLevel () 
	{
		return m_iIterLevel;
	}
	
	public boolean getHasChilds ()
	{
	    return m_bHasChilds;
	}
}
