// Stand-in for the venue map compiler's grid navigation mesh (outside code that cannot be had).
package com.velvorix.rdf_psf_lite_compiler.destination_map;

import com.velvorix.rdf_psf_lite.layer_tile_loader.LayerTileLoader;
import com.velvorix.rdf_psf_lite.map_object.MapDisplayObjectRoadLink;
import com.velvorix.rdf_psf_lite.util.DistanceUtils;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Envelope;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.LineString;
import org.locationtech.jts.geom.prep.PreparedGeometry;
import org.locationtech.jts.geom.prep.PreparedGeometryFactory;

/**
 * A grid of cells over a level (cell centres every grid size degrees from the upper left
 * corner). Cells inside the outline and not inside closed or hollow destinations or on walls are
 * walkable; accessor cells open the walls. The cost mesh is each walkable cell's distance to the
 * nearest non-walkable cell (centimetres); its local maxima (the middle lines of corridors and
 * rooms) spread to the other cells, and the near-wall value of a cell is that spread value less
 * its own cost. Links join neighbouring walkable cells.
 */
public class DestMapGridMesh extends DestMapNavigationMesh
{
	private double m_dUpperLeftLon;
	private double m_dUpperLeftLat;
	private double m_dGridSize;
	private int m_iNumX;
	private int m_iNumY;
	private boolean m_bDiagonalLinks;
	private boolean[] m_baInsideOutline;
	private boolean[] m_baClosed;
	private boolean[] m_baWall;
	private boolean[] m_baDoor;
	private double[] m_daCost;
	private boolean[] m_baLocalMaximum;
	private double[] m_daSpreadMaximum;
	private BufferedImage m_ptrImage;
	private List<LineString> m_listWalls = new ArrayList<LineString>();
	private List<DestinationMapObject> m_listDestinations = new ArrayList<DestinationMapObject>();

	public DestMapGridMesh(double dUpperLeftLon, double dUpperLeftLat, double dGridSize, int iNumX, int iNumY, boolean bDiagonalLinks,
			int iLevel, String strOuterAreaId, LayerTileLoader ptrLayer, int iFirstLinkId)
	{
		super(iLevel, strOuterAreaId, iFirstLinkId);
		m_dUpperLeftLon = dUpperLeftLon;
		m_dUpperLeftLat = dUpperLeftLat;
		m_dGridSize = dGridSize;
		m_iNumX = iNumX;
		m_iNumY = iNumY;
		m_bDiagonalLinks = bDiagonalLinks;
		m_ptrLayer = ptrLayer;
		int n = iNumX * iNumY;
		m_baInsideOutline = new boolean[n];
		m_baClosed = new boolean[n];
		m_baWall = new boolean[n];
		m_baDoor = new boolean[n];
		m_daCost = new double[n];
		m_baLocalMaximum = new boolean[n];
		m_daSpreadMaximum = new double[n];
		m_dDoorToleranceDeg = 1.5 * dGridSize;
	}

	@Override
	public DestMapNavigationType getNavigationMeshType()
	{
		return DestMapNavigationType.DEST_MAP_NAVIGATION_GRID;
	}

	public double getResolution()
	{
		return m_dGridSize;
	}

	private double lon(int iX)
	{
		return m_dUpperLeftLon + iX * m_dGridSize;
	}

	private double lat(int iY)
	{
		return m_dUpperLeftLat - iY * m_dGridSize;
	}

	private Geometry cell(int iX, int iY)
	{
		double h = m_dGridSize / 2;
		return DestMapGeometry.FACTORY.toGeometry(new Envelope(lon(iX) - h, lon(iX) + h, lat(iY) - h, lat(iY) + h));
	}

	/**
	 * Marks the cells near the geometry's envelope whose centre lies inside it (bCentreInside) or
	 * whose square meets it.
	 */
	private void markCells(Geometry ptrGeometry, boolean[] baMark, boolean bCentreInside)
	{
		PreparedGeometry ptrPrepared = PreparedGeometryFactory.prepare(ptrGeometry);
		Envelope ptrBox = ptrGeometry.getEnvelopeInternal();
		int iX1 = Math.max(0, (int) Math.floor((ptrBox.getMinX() - m_dUpperLeftLon) / m_dGridSize) - 1);
		int iX2 = Math.min(m_iNumX - 1, (int) Math.ceil((ptrBox.getMaxX() - m_dUpperLeftLon) / m_dGridSize) + 1);
		int iY1 = Math.max(0, (int) Math.floor((m_dUpperLeftLat - ptrBox.getMaxY()) / m_dGridSize) - 1);
		int iY2 = Math.min(m_iNumY - 1, (int) Math.ceil((m_dUpperLeftLat - ptrBox.getMinY()) / m_dGridSize) + 1);
		for (int iY = iY1; iY <= iY2; iY++)
		{
			for (int iX = iX1; iX <= iX2; iX++)
			{
				if (bCentreInside ? ptrPrepared.contains(DestMapGeometry.FACTORY.createPoint(new Coordinate(lon(iX), lat(iY))))
						: ptrPrepared.intersects(cell(iX, iY)))
				{
					baMark[iY * m_iNumX + iX] = true;
				}
			}
		}
	}

	public void fillMeshWithOutline(DestinationMapOuterArea ptrOuterArea)
	{
		markCells(ptrOuterArea.getJtsOutline(), m_baInsideOutline, true);
		markCells(ptrOuterArea.getJtsOutline().getExteriorRing(), m_baWall, false);
		addRingEdges(ptrOuterArea.getOutline(), m_listWalls);
	}

	/**
	 * Closed and hollow destinations are not walkable inside; every destination that is not a
	 * VIRTUAL area has walls.
	 */
	public void fillMeshWithDestinations(List<DestinationMapObject> listDestinations)
	{
		m_listDestinations.addAll(listDestinations);
		collectWalls(listDestinations, m_listWalls);
		markDestinationCells(listDestinations);
	}

	private void markDestinationCells(List<DestinationMapObject> listDestinations)
	{
		for (DestinationMapObject ptrDestination : listDestinations)
		{
			if (!ptrDestination.getIsPointLocation())
			{
				if (ptrDestination.getOpenAreaType() == DestMapOpenAreaType.CLOSED || ptrDestination.getAreaType() == DestMapAreaType.HOLLOW)
				{
					markCells(ptrDestination.getJtsPolygon(), m_baClosed, true);
				}
				if (ptrDestination.getAreaType() != DestMapAreaType.VIRTUAL)
				{
					markCells(ptrDestination.getJtsPolygon().getExteriorRing(), m_baWall, false);
				}
			}
			markDestinationCells(ptrDestination.getListOfChildDestinations());
		}
	}

	/**
	 * The cells of every accessor of the level open the walls there.
	 */
	public void fillMeshWithAccessors(DestinationMapOuterArea ptrOuterArea, HashMap<String, DestinationMapAccessor> hashAccessors)
	{
		List<Geometry> listOpenings = collectAccessorGeometries(ptrOuterArea, hashAccessors);
		for (Geometry ptrOpening : listOpenings)
		{
			markCells(ptrOpening.getDimension() == 0 ? ptrOpening.buffer(m_dGridSize / 2) : ptrOpening, m_baDoor, false);
		}
		setDoorAreas(m_listDestinations, hashAccessors);
		setBlockingWalls(m_listWalls, listOpenings, m_dDoorToleranceDeg);
	}

	private boolean getIsCellWalkable(int iX, int iY)
	{
		if (iX < 0 || iY < 0 || iX >= m_iNumX || iY >= m_iNumY)
		{
			return false;
		}
		int i = iY * m_iNumX + iX;
		return m_baInsideOutline[i] && !m_baClosed[i] && (!m_baWall[i] || m_baDoor[i]);
	}

	/**
	 * Chamfer distance of each walkable cell to the nearest non-walkable cell, in centimetres.
	 */
	public void calculateCostMesh()
	{
		double dCellX = DistanceUtils.getGeodesicDistanceInMeterWGS(m_dUpperLeftLat, m_dUpperLeftLon, m_dUpperLeftLat, m_dUpperLeftLon + m_dGridSize);
		double dCellY = DistanceUtils.getGeodesicDistanceInMeterWGS(m_dUpperLeftLat, m_dUpperLeftLon, m_dUpperLeftLat - m_dGridSize, m_dUpperLeftLon);
		double dDiagonal = Math.hypot(dCellX, dCellY);
		for (int iY = 0; iY < m_iNumY; iY++)
		{
			for (int iX = 0; iX < m_iNumX; iX++)
			{
				m_daCost[iY * m_iNumX + iX] = getIsCellWalkable(iX, iY) ? Double.MAX_VALUE : 0;
			}
		}
		int[][] iaForward = { { -1, 0 }, { -1, -1 }, { 0, -1 }, { 1, -1 } };
		for (int iPass = 0; iPass < 2; iPass++)
		{
			int iSign = iPass == 0 ? 1 : -1;
			for (int k = 0; k < m_iNumX * m_iNumY; k++)
			{
				int i = iPass == 0 ? k : m_iNumX * m_iNumY - 1 - k;
				int iX = i % m_iNumX, iY = i / m_iNumX;
				if (m_daCost[i] == 0)
				{
					continue;
				}
				for (int[] ia : iaForward)
				{
					int iNX = iX + iSign * ia[0], iNY = iY + iSign * ia[1];
					double dStep = (ia[0] != 0 && ia[1] != 0) ? dDiagonal : (ia[0] != 0 ? dCellX : dCellY);
					double dNeighbour = (iNX < 0 || iNY < 0 || iNX >= m_iNumX || iNY >= m_iNumY) ? 0 : m_daCost[iNY * m_iNumX + iNX];
					if (dNeighbour != Double.MAX_VALUE)
					{
						m_daCost[i] = Math.min(m_daCost[i], dNeighbour + dStep * 100);
					}
				}
			}
		}
	}


	/**
	 * A walkable cell whose cost no neighbour exceeds is a local maximum.
	 */
	public void calculateLocalMaximumMesh()
	{
		for (int iY = 0; iY < m_iNumY; iY++)
		{
			for (int iX = 0; iX < m_iNumX; iX++)
			{
				boolean bMaximum = getIsCellWalkable(iX, iY);
				for (int iDY = -1; iDY <= 1 && bMaximum; iDY++)
				{
					for (int iDX = -1; iDX <= 1 && bMaximum; iDX++)
					{
						int iNX = iX + iDX, iNY = iY + iDY;
						if (iNX >= 0 && iNY >= 0 && iNX < m_iNumX && iNY < m_iNumY && m_daCost[iNY * m_iNumX + iNX] > m_daCost[iY * m_iNumX + iX])
						{
							bMaximum = false;
						}
					}
				}
				m_baLocalMaximum[iY * m_iNumX + iX] = bMaximum;
			}
		}
	}

	/**
	 * Each walkable cell takes the value of the nearest local maximum (breadth first from all
	 * maxima over walkable cells).
	 */
	public void populateLocalMaximumValueToNeighbours()
	{
		ArrayDeque<Integer> listQueue = new ArrayDeque<Integer>();
		boolean[] baReached = new boolean[m_iNumX * m_iNumY];
		for (int i = 0; i < baReached.length; i++)
		{
			if (m_baLocalMaximum[i])
			{
				m_daSpreadMaximum[i] = m_daCost[i];
				baReached[i] = true;
				listQueue.add(i);
			}
		}
		int[][] iaSteps = { { 1, 0 }, { -1, 0 }, { 0, 1 }, { 0, -1 } };
		while (!listQueue.isEmpty())
		{
			int i = listQueue.poll();
			for (int[] ia : iaSteps)
			{
				int iNX = i % m_iNumX + ia[0], iNY = i / m_iNumX + ia[1];
				if (getIsCellWalkable(iNX, iNY) && !baReached[iNY * m_iNumX + iNX])
				{
					baReached[iNY * m_iNumX + iNX] = true;
					m_daSpreadMaximum[iNY * m_iNumX + iNX] = m_daSpreadMaximum[i];
					listQueue.add(iNY * m_iNumX + iNX);
				}
			}
		}
	}

	/**
	 * How far (cm) a walkable cell lies off the middle line: 0 there, larger near walls.
	 */
	private double getNearWallValue(int iX, int iY)
	{
		int i = iY * m_iNumX + iX;
		return Math.max(0, m_daSpreadMaximum[i] - m_daCost[i]);
	}

	/**
	 * Links to the right and lower neighbour (and the two lower diagonals when diagonal links are
	 * on); a link's near-wall value is the mean of its two cells'.
	 */
	public void createLinks()
	{
		int[][] iaSteps = m_bDiagonalLinks ? new int[][] { { 1, 0 }, { 0, 1 }, { 1, 1 }, { -1, 1 } } : new int[][] { { 1, 0 }, { 0, 1 } };
		for (int iY = 0; iY < m_iNumY; iY++)
		{
			for (int iX = 0; iX < m_iNumX; iX++)
			{
				if (!getIsCellWalkable(iX, iY))
				{
					continue;
				}
				for (int[] ia : iaSteps)
				{
					int iNX = iX + ia[0], iNY = iY + ia[1];
					if (getIsCellWalkable(iNX, iNY))
					{
						MapDisplayObjectRoadLink ptrLink = addLink(lat(iY), lon(iX), lat(iNY), lon(iNX));
						m_hashLinkInfo.get(ptrLink).dNearWallValue = (getNearWallValue(iX, iY) + getNearWallValue(iNX, iNY)) / 2;
					}
				}
			}
		}
	}

	/**
	 * One pixel a cell: walkable cells from red (at a wall) to green (farthest from walls),
	 * non-walkable cells transparent.
	 */
	public void createNavigationMeshImage()
	{
		double dMaxCost = 1;
		for (double dCost : m_daCost)
		{
			dMaxCost = Math.max(dMaxCost, dCost);
		}
		m_ptrImage = new BufferedImage(m_iNumX, m_iNumY, BufferedImage.TYPE_INT_ARGB);
		for (int iY = 0; iY < m_iNumY; iY++)
		{
			for (int iX = 0; iX < m_iNumX; iX++)
			{
				if (getIsCellWalkable(iX, iY))
				{
					float t = (float) (m_daCost[iY * m_iNumX + iX] / dMaxCost);
					m_ptrImage.setRGB(iX, iY, new Color(1 - t, t, 0f, 0.7f).getRGB());
				}
			}
		}
	}

	@Override
	public BufferedImage getNavigationMeshImage()
	{
		return m_ptrImage;
	}

	/**
	 * Walkable when the line crosses no wall and every cell it passes is walkable.
	 */
	@Override
	public boolean getIsAreaBetweenTwoLinksWalkable(MapDisplayObjectRoadLink ptrLink1, MapDisplayObjectRoadLink ptrLink2)
	{
		double dLat1 = ptrLink1.latLonZ[0], dLon1 = ptrLink1.latLonZ[1], dLat2 = ptrLink2.latLonZ[0], dLon2 = ptrLink2.latLonZ[1];
		int iSteps = (int) Math.ceil(Math.hypot(dLat2 - dLat1, dLon2 - dLon1) / (m_dGridSize / 4)) + 1;
		for (int s = 0; s <= iSteps; s++)
		{
			double t = (double) s / iSteps;
			int iX = (int) Math.round((dLon1 + t * (dLon2 - dLon1) - m_dUpperLeftLon) / m_dGridSize);
			int iY = (int) Math.round((m_dUpperLeftLat - (dLat1 + t * (dLat2 - dLat1))) / m_dGridSize);
			if (!getIsCellWalkable(iX, iY))
			{
				return false;
			}
		}
		return super.getIsAreaBetweenTwoLinksWalkable(ptrLink1, ptrLink2);
	}
}
