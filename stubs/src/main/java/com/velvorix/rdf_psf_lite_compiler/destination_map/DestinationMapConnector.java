// Stand-in for the venue map compiler's connector (outside code that cannot be had).
package com.velvorix.rdf_psf_lite_compiler.destination_map;

import com.velvorix.rdf_psf_lite.map_object.MapDisplayObject;

/**
 * A connector (elevator, stairs, ...) between two destinations on different levels, seen from
 * dest1. The centre coordinates are named by the destination ids.
 */
public class DestinationMapConnector
{
	private DestMapConnectorType m_eType;
	private DestinationMapObject m_ptrDest1;
	private DestinationMapObject m_ptrDest2;

	public DestinationMapConnector(DestMapConnectorType eType, DestinationMapObject ptrDest1, DestinationMapObject ptrDest2)
	{
		m_eType = eType;
		m_ptrDest1 = ptrDest1;
		m_ptrDest2 = ptrDest2;
	}

	public DestMapConnectorType getConnectorType()
	{
		return m_eType;
	}

	public String getDest1LinkId()
	{
		return m_ptrDest1.getId();
	}

	public String getDest2LinkId()
	{
		return m_ptrDest2.getId();
	}

	public int getDest2LevelNumber()
	{
		return m_ptrDest2.getLevelNumber();
	}

	public String getDest2OuterAreaId()
	{
		return m_ptrDest2.getOuterAreaId();
	}

	public MapDisplayObject getDest1CenterCoord()
	{
		return m_ptrDest1.getCenterCoord();
	}

	public MapDisplayObject getDest2CenterCoord()
	{
		return m_ptrDest2.getCenterCoord();
	}
}
