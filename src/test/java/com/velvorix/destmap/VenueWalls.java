/*
 * Builds the walls of one venue level as JTS geometry in metres, with x east and y north of the
 * corner LAT0, LON0, so tests can check that route segments do not pass through a wall. The
 * constructor collects the ring edges of every non-point, non-VIRTUAL destination at any depth,
 * then subtracts a buffered area around each accessor on the same level so doors count as
 * openings. The static helpers convert between degrees and metres and between links and line
 * strings, and crosses() tests a link against the result.
 */
package com.velvorix.destmap;

import com.velvorix.rdf_psf_lite.map_object.MapDisplayObjectRoadLink;
import com.velvorix.rdf_psf_lite_compiler.destination_map.DestMapAreaType;
import com.velvorix.rdf_psf_lite_compiler.destination_map.DestinationMapAccessor;
import com.velvorix.rdf_psf_lite_compiler.destination_map.DestinationMapObject;
import com.velvorix.rdf_psf_lite_compiler.destination_map.DestinationMapOuterArea;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.LineString;

/**
 * Test helper: the walls of a level as the venue file gives them (edges of the destinations that
 * are not VIRTUAL areas), with the accessors cut out, in metres from the demo
 * mall's corner.
 */
class VenueWalls
{
	static final double LAT0 = 48.1, LON0 = 11.5, DEG_LAT_PER_M = 1 / 111320.0, DEG_LON_PER_M = 1.34512e-5;
	private static final GeometryFactory FACTORY = new GeometryFactory();
	/**
	 * Walls minus openings, built once in the constructor; the result may have several parts.
	 */
	private final Geometry m_ptrWalls;

	VenueWalls(DestinationMapOuterArea ptrLevel, Map<String, DestinationMapAccessor> hashAccessors, double dOpeningMeter)
	{
		List<LineString> listWalls = new ArrayList<LineString>();
		addWalls(ptrLevel.getDestinations(), listWalls);
		List<Geometry> listOpenings = new ArrayList<Geometry>();
		for (DestinationMapAccessor ptrAccessor : hashAccessors.values())
		{
			if (ptrAccessor.getLevelNumber() == ptrLevel.getLevelNumber())
			{
				// The buffer widens each door line by dOpeningMeter on every side, including past
				// its ends: with 1.0, a 2 m door clears a 4 m long, 2 m wide area.
				listOpenings.add(line(ptrAccessor.getGeometry()).buffer(dOpeningMeter));
			}
		}
		m_ptrWalls = FACTORY.buildGeometry(listWalls).difference(FACTORY.buildGeometry(listOpenings));
	}

	private static void addWalls(List<DestinationMapObject> listDestinations, List<LineString> listWalls)
	{
		for (DestinationMapObject ptrDestination : listDestinations)
		{
			// Children are visited even when their parent is VIRTUAL or a point, so their own
			// edges still count as walls.
			if (!ptrDestination.getIsPointLocation() && ptrDestination.getAreaType() != DestMapAreaType.VIRTUAL)
			{
				listWalls.add(line(ptrDestination.getPolygon()));
			}
			addWalls(ptrDestination.getListOfChildDestinations(), listWalls);
		}
	}

	static double x(double dLon)
	{
		return (dLon - LON0) / DEG_LON_PER_M;
	}

	static double y(double dLat)
	{
		return (dLat - LAT0) / DEG_LAT_PER_M;
	}

	static LineString line(MapDisplayObjectRoadLink ptrLink)
	{
		double[] d = ptrLink.latLonZ;
		// latLonZ holds lat, lon, z triples, so the point count is length / 3, but never fewer
		// than 2. A single triple (length 3) gives two equal points, because k is clamped to index
		// 0.
		Coordinate[] listCoords = new Coordinate[Math.max(2, d.length / 3)];
		for (int i = 0; i < listCoords.length; i++)
		{
			int k = Math.min(i * 3, d.length - 3);
			listCoords[i] = new Coordinate(x(d[k + 1]), y(d[k]));
		}
		return FACTORY.createLineString(listCoords);
	}

	/** A link of two positions given in metres, at z 1. */
	static MapDisplayObjectRoadLink link(double dX1, double dY1, double dX2, double dY2)
	{
		// Both ends get link id 0, and the last two constructor arguments are passed as null.
		return new MapDisplayObjectRoadLink(0, new double[] { LAT0 + dY1 * DEG_LAT_PER_M, LON0 + dX1 * DEG_LON_PER_M, 1,
				LAT0 + dY2 * DEG_LAT_PER_M, LON0 + dX2 * DEG_LON_PER_M, 1 }, null, null);
	}

	boolean crosses(MapDisplayObjectRoadLink ptrLink)
	{
		// intersects is also true when the segment only touches a wall.
		return m_ptrWalls.intersects(line(ptrLink));
	}
}
