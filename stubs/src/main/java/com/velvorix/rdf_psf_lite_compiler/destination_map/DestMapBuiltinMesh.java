// Stand-in for the venue map compiler's included routing graph (outside code that cannot be had).
package com.velvorix.rdf_psf_lite_compiler.destination_map;

import com.velvorix.rdf_psf_lite.map_object.MapDisplayObjectVenueLink;
import com.velvorix.rdf_psf_lite.map_object.MapDisplayObjectVenueNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.locationtech.jts.geom.LineString;

/**
 * The <RoutingGraph> of a level: venue nodes (z = level number, optionally tied to an accessor)
 * and venue links between them, named by their ids in the file.
 */
public class DestMapBuiltinMesh extends DestMapNavigationMesh
{
	private LinkedHashMap<String, MapDisplayObjectVenueNode> m_hashNodes = new LinkedHashMap<String, MapDisplayObjectVenueNode>();
	private Set<String> m_setVenueLinkIds = new HashSet<String>();

	DestMapBuiltinMesh(DestinationMapOuterArea ptrOuterArea, HashMap<String, DestinationMapAccessor> hashAccessors, int iFirstLinkId)
	{
		super(ptrOuterArea.getLevelNumber(), ptrOuterArea.getId(), iFirstLinkId);
		setDoorAreas(ptrOuterArea.getDestinations(), hashAccessors);
		List<LineString> listWalls = new ArrayList<LineString>();
		collectWalls(ptrOuterArea.getDestinations(), listWalls);
		setBlockingWalls(listWalls, collectAccessorGeometries(ptrOuterArea, hashAccessors), 2e-7);
	}

	@Override
	public DestMapNavigationType getNavigationMeshType()
	{
		return DestMapNavigationType.DEST_MAP_NAVIGATION_INCLUDED_GRAPH;
	}

	void addNode(String strId, double dLat, double dLon, String strAccessorId)
	{
		m_hashNodes.put(strId, new MapDisplayObjectVenueNode(strId, new double[] { dLat, dLon, m_iLevel }, strAccessorId));
	}

	/**
	 * Adds the link from one node to the other, travelled both ways, with the next link id.
	 */
	void addVenueLink(String strLinkId, String strFromNodeId, String strToNodeId)
	{
		double[] daFrom = m_hashNodes.get(strFromNodeId).latLonZ;
		double[] daTo = m_hashNodes.get(strToNodeId).latLonZ;
		addLink(new MapDisplayObjectVenueLink(m_iNextLinkId++, strLinkId, new double[] { daFrom[0], daFrom[1], daFrom[2], daTo[0], daTo[1], daTo[2] },
				strFromNodeId, strToNodeId, true, true));
		m_setVenueLinkIds.add(strLinkId);
	}

	public List<MapDisplayObjectVenueNode> getNodes()
	{
		return new ArrayList<MapDisplayObjectVenueNode>(m_hashNodes.values());
	}

	public boolean getDoesThisLinkIdBelongToThisMesh(String strVenueMapLinkId)
	{
		return m_setVenueLinkIds.contains(strVenueMapLinkId);
	}
}
