// Stand-in for the map library's map (outside code that cannot be had): an in-memory SQLite map database.
package com.velvorix.rdf_psf_lite;

import com.velvorix.rdf_psf_lite.layer_tile_loader.LayerTileLoader;
import com.velvorix.rdf_psf_lite.layer_tile_loader.LayerTileLoaderMapDisplay;
import com.velvorix.rdf_psf_lite.map_object.MapDisplayObject;
import com.velvorix.rdf_psf_lite.map_object.MapDisplayObjectRoadLink;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.LineString;
import org.locationtech.jts.geom.Point;

/**
 * The open map: a connection to an in-memory SQLite database filled from an SQL script, and the
 * layers of the map. Layer tables hold venue map footprints (tiled_key, name, filepath, min_lat,
 * min_lon, max_lat, max_lon); the table road_link holds road links (link_id, name, min_lat,
 * min_lon, max_lat, max_lon, coords as "lat,lon lat,lon ...").
 */
public class Map
{
	/**
	 * The layers of the map.
	 */
	public static class Layers
	{
		private List<LayerTileLoader> m_listLayers = new ArrayList<LayerTileLoader>();

		public void add(LayerTileLoader ptrLayer)
		{
			m_listLayers.add(ptrLayer);
		}

		public List<LayerTileLoader> getAll()
		{
			return m_listLayers;
		}

		public LayerTileLoader getLayerByTableName(String strTableName)
		{
			for (LayerTileLoader ptrLayer : m_listLayers)
			{
				if (ptrLayer.tableName.equals(strTableName))
				{
					return ptrLayer;
				}
			}
			return null;
		}
	}

	public Layers layers = new Layers();
	private Connection m_ptrConnection;

	/**
	 * Opens an in-memory database and runs the statements of the script (separated by ';').
	 */
	public Map(String strSqlScriptPath) throws Exception
	{
		m_ptrConnection = DriverManager.getConnection("jdbc:sqlite::memory:");
		String strScript = new String(Files.readAllBytes(Paths.get(strSqlScriptPath)), "UTF-8");
		try (Statement ptrStmt = m_ptrConnection.createStatement())
		{
			for (String strSql : strScript.split(";"))
			{
				if (strSql.trim().length() > 0)
				{
					ptrStmt.execute(strSql);
				}
			}
		}
	}

	public PreparedStatement prepareForAnyDB(String strSql) throws SQLException
	{
		return m_ptrConnection.prepareStatement(strSql);
	}

	/**
	 * Rows of each given visible layer whose footprint box holds the point and lies in the view.
	 */
	public List<MapDisplayObject> findVisibleOverlappingDestMapFootprintsWgs(double dLon, double dLat, double dLeft, double dRight,
			double dBottom, double dTop, LayerTileLoader[] listLayers) throws SQLException
	{
		List<MapDisplayObject> listResult = new ArrayList<MapDisplayObject>();
		for (LayerTileLoader ptrLayer : listLayers)
		{
			if (ptrLayer instanceof LayerTileLoaderMapDisplay && ((LayerTileLoaderMapDisplay) ptrLayer).visible)
			{
				listResult.addAll(readFootprints(ptrLayer, " where min_lat <= ? and max_lat >= ? and min_lon <= ? and max_lon >= ?"
						+ " and max_lon >= ? and min_lon <= ? and max_lat >= ? and min_lat <= ?",
						new double[] { dLat, dLat, dLon, dLon, dLeft, dRight, dBottom, dTop }));
			}
		}
		return listResult;
	}

	/**
	 * All footprint rows of a layer table, each as its box (lower corner, then upper corner).
	 */
	public List<MapDisplayObject> readFootprints(LayerTileLoader ptrLayer, String strWhere, double[] daValues) throws SQLException
	{
		List<MapDisplayObject> listResult = new ArrayList<MapDisplayObject>();
		try (PreparedStatement ptrStmt = prepareForAnyDB("select tiled_key, name, min_lat, min_lon, max_lat, max_lon from "
				+ ptrLayer.tableName + strWhere))
		{
			for (int i = 0; i < daValues.length; i++)
			{
				ptrStmt.setDouble(i + 1, daValues[i]);
			}
			ResultSet rs = ptrStmt.executeQuery();
			while (rs.next())
			{
				double[] daBox = { rs.getDouble("min_lat"), rs.getDouble("min_lon"), 0, rs.getDouble("max_lat"), rs.getDouble("max_lon"), 0 };
				MapDisplayObject ptrObj = new MapDisplayObject(daBox, rs.getString("name"));
				ptrObj.tiledKey = rs.getLong("tiled_key");
				ptrObj.featureType = new MapDisplayObject.FeatureType("Venue Map");
				listResult.add(ptrObj);
			}
		}
		return listResult;
	}

	/**
	 * Road links whose box meets the view and that pass within dMaxDistDeg degrees of the point,
	 * nearest first. The four flags select link kinds in the real map; this map has road links only.
	 */
	public List<MapDisplayObject> findNearestVisibleLinks(double dLon, double dLat, double dLeft, double dRight, double dBottom,
			double dTop, double dMaxDistDeg, boolean bRoads, boolean bFerries, boolean bRails, boolean bOthers) throws SQLException
	{
		GeometryFactory ptrFactory = new GeometryFactory();
		Point ptrPoint = ptrFactory.createPoint(new Coordinate(dLon, dLat));
		List<MapDisplayObject> listResult = new ArrayList<MapDisplayObject>();
		List<Double> listDistances = new ArrayList<Double>();
		try (PreparedStatement ptrStmt = prepareForAnyDB("select link_id, name, coords from road_link"
				+ " where max_lon >= ? and min_lon <= ? and max_lat >= ? and min_lat <= ?"))
		{
			ptrStmt.setDouble(1, dLeft);
			ptrStmt.setDouble(2, dRight);
			ptrStmt.setDouble(3, dBottom);
			ptrStmt.setDouble(4, dTop);
			ResultSet rs = ptrStmt.executeQuery();
			while (rs.next())
			{
				String[] listPairs = rs.getString("coords").trim().split("\\s+");
				double[] daLatLonZ = new double[listPairs.length * 3];
				Coordinate[] listCoords = new Coordinate[listPairs.length];
				for (int i = 0; i < listPairs.length; i++)
				{
					String[] listValues = listPairs[i].split(",");
					daLatLonZ[i * 3] = Double.parseDouble(listValues[0]);
					daLatLonZ[i * 3 + 1] = Double.parseDouble(listValues[1]);
					listCoords[i] = new Coordinate(daLatLonZ[i * 3 + 1], daLatLonZ[i * 3]);
				}
				LineString ptrLine = ptrFactory.createLineString(listCoords);
				double dDist = ptrLine.distance(ptrPoint);
				if (dDist <= dMaxDistDeg)
				{
					int iPos = 0;
					while (iPos < listDistances.size() && listDistances.get(iPos) <= dDist)
					{
						iPos++;
					}
					listDistances.add(iPos, dDist);
					listResult.add(iPos, new MapDisplayObjectRoadLink(rs.getInt("link_id"), daLatLonZ, null, rs.getString("name")));
				}
			}
		}
		return listResult;
	}
}
