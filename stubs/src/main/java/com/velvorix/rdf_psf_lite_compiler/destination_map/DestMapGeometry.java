// Stand-in for the venue map compiler's geometry helpers (outside code that cannot be had).
package com.velvorix.rdf_psf_lite_compiler.destination_map;

import com.velvorix.rdf_psf_lite.map_object.MapDisplayObjectPoint;
import com.velvorix.rdf_psf_lite.map_object.MapDisplayObjectPolygon;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Envelope;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.LineString;
import org.locationtech.jts.geom.Polygon;
import org.locationtech.jts.triangulate.polygon.PolygonTriangulator;

/**
 * Conversions between the flat lat, lon, z arrays of the map library and JTS geometry (x = lon,
 * y = lat).
 */
class DestMapGeometry
{
	static final GeometryFactory FACTORY = new GeometryFactory();

	/**
	 * "lat,lon lat,lon ..." as lat, lon, z triples with the given z.
	 */
	static double[] parseLatLonZ(String strText, double dZ)
	{
		String[] listPairs = strText.trim().split("\\s+");
		double[] daLatLonZ = new double[listPairs.length * 3];
		for (int i = 0; i < listPairs.length; i++)
		{
			String[] listValues = listPairs[i].split(",");
			daLatLonZ[i * 3] = Double.parseDouble(listValues[0].trim());
			daLatLonZ[i * 3 + 1] = Double.parseDouble(listValues[1].trim());
			daLatLonZ[i * 3 + 2] = dZ;
		}
		return daLatLonZ;
	}

	/**
	 * The triples as a closed ring (the first vertex repeated at the end when it is not already).
	 */
	static double[] closeRing(double[] daLatLonZ)
	{
		int n = daLatLonZ.length;
		if (daLatLonZ[0] == daLatLonZ[n - 3] && daLatLonZ[1] == daLatLonZ[n - 2])
		{
			return daLatLonZ;
		}
		double[] daRing = java.util.Arrays.copyOf(daLatLonZ, n + 3);
		System.arraycopy(daLatLonZ, 0, daRing, n, 3);
		return daRing;
	}

	/**
	 * The lower (min lat, min lon) or upper (max lat, max lon) corner of the box at z.
	 */
	static MapDisplayObjectPoint corner(Envelope ptrBox, boolean bUpper, double dZ)
	{
		return new MapDisplayObjectPoint(new double[] { bUpper ? ptrBox.getMaxY() : ptrBox.getMinY(),
				bUpper ? ptrBox.getMaxX() : ptrBox.getMinX(), dZ }, null);
	}

	static Coordinate[] toCoordinates(double[] daLatLonZ)
	{
		Coordinate[] listCoords = new Coordinate[daLatLonZ.length / 3];
		for (int i = 0; i < listCoords.length; i++)
		{
			listCoords[i] = new Coordinate(daLatLonZ[i * 3 + 1], daLatLonZ[i * 3]);
		}
		return listCoords;
	}

	static Polygon toPolygon(double[] daRing)
	{
		return FACTORY.createPolygon(toCoordinates(daRing));
	}

	/**
	 * A point for one triple, a line for more.
	 */
	static Geometry toLineal(double[] daLatLonZ)
	{
		Coordinate[] listCoords = toCoordinates(daLatLonZ);
		return listCoords.length == 1 ? FACTORY.createPoint(listCoords[0]) : FACTORY.createLineString(listCoords);
	}

	static LineString segment(double dLat1, double dLon1, double dLat2, double dLon2)
	{
		return FACTORY.createLineString(new Coordinate[] { new Coordinate(dLon1, dLat1), new Coordinate(dLon2, dLat2) });
	}

	/**
	 * The polygon as triangles: every 9 values (three triples at z) are one triangle.
	 */
	static MapDisplayObjectPolygon triangulate(Polygon ptrPolygon, double dZ, String strName)
	{
		Geometry ptrTriangles = PolygonTriangulator.triangulate(ptrPolygon);
		double[] daLatLonZ = new double[ptrTriangles.getNumGeometries() * 9];
		for (int t = 0; t < ptrTriangles.getNumGeometries(); t++)
		{
			Coordinate[] listCoords = ptrTriangles.getGeometryN(t).getCoordinates();
			for (int v = 0; v < 3; v++)
			{
				daLatLonZ[t * 9 + v * 3] = listCoords[v].y;
				daLatLonZ[t * 9 + v * 3 + 1] = listCoords[v].x;
				daLatLonZ[t * 9 + v * 3 + 2] = dZ;
			}
		}
		return new MapDisplayObjectPolygon(daLatLonZ, strName);
	}
}
