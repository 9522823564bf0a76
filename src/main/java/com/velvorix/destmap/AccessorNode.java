/*
 * Holds an accessor's id, name, direction and restricted flag as a tree user object. The tree
 * renderer colors the row from the flag and the direction, and toString builds the row text.
 */
package com.velvorix.destmap;

import com.velvorix.rdf_psf_lite_compiler.destination_map.DestMapDirectionType;

class AccessorNode 
{
	private String m_strAccessorId;
	private boolean m_bRestrictedAccess;
	private String m_strName;
	private DestMapDirectionType m_eDirectionType;
		
	public AccessorNode (String		 	strAccessorId,
						 String			 strName, 
						 DestMapDirectionType eDirectionType, 
						 boolean			bRestrictedAccess) 
	{
		this.m_strAccessorId	= 	strAccessorId;
		this.m_bRestrictedAccess = 	bRestrictedAccess;
		this.m_strName			= 	strName;
		this.m_eDirectionType 	= eDirectionType;
	}
	
	public String getId () 
	{
		return m_strAccessorId;
	}
	
	public boolean getRestrictedAccess () 
	{
		return m_bRestrictedAccess;
	}

	@Override
	public String toString () 
	{
		// The text is the name followed by the direction, the restricted mark and the generated
		// mark in parentheses; any name starting with "acct" gets " - generated". A null name or
		// null direction throws here.
		return m_strName + 
				" (" + (m_eDirectionType.toString()) + 
				(m_bRestrictedAccess?" - RestrictedAccess":"") +
				(m_strName.startsWith("acct")?" - generated":"") + ")";
	}
	
	public DestMapDirectionType getDirectionType()
	{
		return m_eDirectionType;
	}
}
