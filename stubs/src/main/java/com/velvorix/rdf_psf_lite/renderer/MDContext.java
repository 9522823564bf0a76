// Stand-in for the map renderer's drawing context (outside code that cannot be had): flat Graphics2D drawing.
package com.velvorix.rdf_psf_lite.renderer;

import com.velvorix.rdf_psf_lite.map_object.MapDisplayObject;
import com.velvorix.rdf_psf_lite.map_object.MapDisplayObjectPolygon;
import com.velvorix.rdf_psf_lite.util.DistanceUtils;
import com.velvorix.rdf_psf_lite.util.WgsRectangle;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.Path2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Draws map objects flat onto a Graphics2D: the view rectangle maps linearly onto the component,
 * and z lifts a point up the screen by z pixels. The offsets dLat, dLon and dZ are added to every
 * vertex. The drawing priority is accepted but drawing happens in call order.
 */
public class MDContext
{
	private Graphics2D m_ptrGraphics;
	private WgsRectangle m_ptrView;
	private int m_iWidth;
	private int m_iHeight;
	private List<MapDisplayObject> m_listClickable = new ArrayList<MapDisplayObject>();

	public MDContext(Graphics2D ptrGraphics, WgsRectangle ptrView, int iWidth, int iHeight)
	{
		m_ptrGraphics = ptrGraphics;
		m_ptrView = ptrView;
		m_iWidth = Math.max(1, iWidth);
		m_iHeight = Math.max(1, iHeight);
	}

	public WgsRectangle getCurrentMapViewRect()
	{
		return m_ptrView;
	}

	public List<MapDisplayObject> getClickableMapDisplayObjects()
	{
		return m_listClickable;
	}

	public void addClickableMapDisplayObject(MapDisplayObject ptrObject)
	{
		m_listClickable.add(ptrObject);
	}

	public void screenToMap(int iX, int iY, double[] lonLat)
	{
		lonLat[0] = m_ptrView.left + (m_ptrView.right - m_ptrView.left) * iX / m_iWidth;
		lonLat[1] = m_ptrView.top - (m_ptrView.top - m_ptrView.bottom) * iY / m_iHeight;
	}

	public double mapToScreenX(double dLon)
	{
		return (dLon - m_ptrView.left) / (m_ptrView.right - m_ptrView.left) * m_iWidth;
	}

	public double mapToScreenY(double dLat, double dZ)
	{
		return (m_ptrView.top - dLat) / (m_ptrView.top - m_ptrView.bottom) * m_iHeight - dZ;
	}

	private Path2D.Double toPath(double[] latLonZ, int iFirst, int iCount, double dLat, double dLon, double dZ, boolean bClose)
	{
		Path2D.Double ptrPath = new Path2D.Double();
		for (int i = 0; i < iCount; i++)
		{
			int k = iFirst + i * 3;
			double x = mapToScreenX(latLonZ[k + 1] + dLon);
			double y = mapToScreenY(latLonZ[k] + dLat, latLonZ[k + 2] + dZ);
			if (i == 0)
			{
				ptrPath.moveTo(x, y);
			}
			else
			{
				ptrPath.lineTo(x, y);
			}
		}
		if (bClose)
		{
			ptrPath.closePath();
		}
		return ptrPath;
	}

	private void drawLabel(String strLabel, Color eColor, double x, double y)
	{
		if (strLabel != null && eColor != null)
		{
			m_ptrGraphics.setColor(eColor);
			m_ptrGraphics.drawString(strLabel, (float) x, (float) y);
		}
	}

	/**
	 * A line through the triples, labelled at its middle vertex. The flag and value of the real
	 * renderer (label placement, extrusion) are not used here.
	 */
	public void renderPolyLine(double[] latLonZ, double dLat, double dLon, double dZ, Color eLineColor, Color eTextColor,
			Stroke eStroke, String strLabel, int iPriority, boolean bLabelFlag, double dValue)
	{
		if (latLonZ == null || latLonZ.length < 3 || eLineColor == null)
		{
			return;
		}
		int iCount = latLonZ.length / 3;
		m_ptrGraphics.setColor(eLineColor);
		m_ptrGraphics.setStroke(eStroke);
		m_ptrGraphics.draw(toPath(latLonZ, 0, iCount, dLat, dLon, dZ, false));
		int k = (iCount / 2) * 3;
		drawLabel(strLabel, eTextColor, mapToScreenX(latLonZ[k + 1] + dLon), mapToScreenY(latLonZ[k] + dLat, latLonZ[k + 2] + dZ));
	}

	public void renderPolyLine(double[] latLonZ, Color eLineColor, Color eTextColor, Stroke eStroke, String strLabel, int iPriority,
			boolean bLabelFlag, double dValue)
	{
		renderPolyLine(latLonZ, 0, 0, 0, eLineColor, eTextColor, eStroke, strLabel, iPriority, bLabelFlag, dValue);
	}

	public void renderPoint(double dLatPos, double dLonPos, double dZPos, Color eColor, Stroke eStroke, int iPriority)
	{
		renderPoint(dLatPos, dLonPos, dZPos, 0, 0, 0, 0, true, eColor, null, eStroke, null, iPriority, null);
	}

	/**
	 * A dot (or the image, when one is given) at the shifted position, with its label beside it.
	 */
	public void renderPoint(double dLatPos, double dLonPos, double dZPos, double dLat, double dLon, double dZ, int iSize,
			boolean bFilled, Color eColor, Color eTextColor, Stroke eStroke, String strLabel, int iPriority, BufferedImage ptrImage)
	{
		double x = mapToScreenX(dLonPos + dLon);
		double y = mapToScreenY(dLatPos + dLat, dZPos + dZ);
		if (ptrImage != null)
		{
			m_ptrGraphics.drawImage(ptrImage, (int) x - ptrImage.getWidth() / 2, (int) y - ptrImage.getHeight() / 2, null);
		}
		else if (eColor != null)
		{
			int iRadius = Math.max(2, iSize / 2 + 3);
			m_ptrGraphics.setColor(eColor);
			m_ptrGraphics.setStroke(eStroke);
			if (bFilled)
			{
				m_ptrGraphics.fillOval((int) x - iRadius, (int) y - iRadius, 2 * iRadius, 2 * iRadius);
			}
			else
			{
				m_ptrGraphics.drawOval((int) x - iRadius, (int) y - iRadius, 2 * iRadius, 2 * iRadius);
			}
		}
		drawLabel(strLabel, eTextColor, x + 6, y - 6);
	}

	/**
	 * Fills each triangle, strokes the edges that belong to one triangle only (the boundary) and
	 * writes the label at the centre.
	 */
	public void renderPolygon(MapDisplayObjectPolygon ptrPolygon, double dLat, double dLon, double dZ, Color eOutlineColor,
			Color eFillColor, Color eTextColor, Stroke eStroke, String strLabel, int iPriority)
	{
		double[] latLonZ = ptrPolygon.latLonZ;
		if (latLonZ == null || latLonZ.length < 9)
		{
			return;
		}
		java.util.Map<String, Integer> hashEdgeCount = new HashMap<String, Integer>();
		java.util.Map<String, int[]> hashEdges = new HashMap<String, int[]>();
		double dSumX = 0, dSumY = 0;
		for (int t = 0; t + 8 < latLonZ.length; t += 9)
		{
			if (eFillColor != null)
			{
				// without anti-aliasing the seams between the triangles do not show
				Object ptrHint = m_ptrGraphics.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
				m_ptrGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
				m_ptrGraphics.setColor(eFillColor);
				m_ptrGraphics.fill(toPath(latLonZ, t, 3, dLat, dLon, dZ, true));
				m_ptrGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, ptrHint);
			}
			for (int e = 0; e < 3; e++)
			{
				int a = t + e * 3, b = t + ((e + 1) % 3) * 3;
				String strA = latLonZ[a] + "," + latLonZ[a + 1], strB = latLonZ[b] + "," + latLonZ[b + 1];
				String strKey = strA.compareTo(strB) < 0 ? strA + ";" + strB : strB + ";" + strA;
				hashEdgeCount.merge(strKey, 1, Integer::sum);
				hashEdges.put(strKey, new int[] { a, b });
			}
			dSumX += mapToScreenX(latLonZ[t + 1] + dLon);
			dSumY += mapToScreenY(latLonZ[t] + dLat, latLonZ[t + 2] + dZ);
		}
		if (eOutlineColor != null)
		{
			m_ptrGraphics.setColor(eOutlineColor);
			m_ptrGraphics.setStroke(eStroke);
			for (java.util.Map.Entry<String, Integer> ptrEntry : hashEdgeCount.entrySet())
			{
				if (ptrEntry.getValue() == 1)
				{
					int[] ia = hashEdges.get(ptrEntry.getKey());
					double[] daEdge = { latLonZ[ia[0]], latLonZ[ia[0] + 1], latLonZ[ia[0] + 2], latLonZ[ia[1]], latLonZ[ia[1] + 1], latLonZ[ia[1] + 2] };
					m_ptrGraphics.draw(toPath(daEdge, 0, 2, dLat, dLon, dZ, false));
				}
			}
		}
		int iTriangles = latLonZ.length / 9;
		drawLabel(strLabel, eTextColor, dSumX / iTriangles, dSumY / iTriangles);
	}

	public void renderPolygonWithFixedHeight(MapDisplayObjectPolygon ptrPolygon, double dHeight, Color eOutlineColor, Color eFillColor,
			Color eTextColor, Stroke eStroke, String strLabel, int iPriority)
	{
		double[] latLonZ = ptrPolygon.latLonZ.clone();
		for (int i = 2; i < latLonZ.length; i += 3)
		{
			latLonZ[i] = dHeight;
		}
		renderPolygon(new MapDisplayObjectPolygon(latLonZ, ptrPolygon.name), 0, 0, 0, eOutlineColor, eFillColor, eTextColor, eStroke,
				strLabel, iPriority);
	}

	/**
	 * The image centred on the point, scaled so that one pixel covers the given metres in x and y.
	 */
	public void renderImage(double[] latLonZ, double dLat, double dLon, double dZ, BufferedImage ptrImage, double[] daMeterPerPixel,
			int iPriority)
	{
		if (ptrImage == null)
		{
			return;
		}
		double dLatPos = latLonZ[0] + dLat, dLonPos = latLonZ[1] + dLon;
		double dMeterPerDegLon = DistanceUtils.getGeographicDistanceInMeterWGS(dLatPos, dLonPos, dLatPos, dLonPos + 1e-3) / 1e-3;
		double dMeterPerDegLat = DistanceUtils.getGeographicDistanceInMeterWGS(dLatPos, dLonPos, dLatPos + 1e-3, dLonPos) / 1e-3;
		double dHalfWidthDeg = ptrImage.getWidth() * daMeterPerPixel[0] / dMeterPerDegLon / 2;
		double dHalfHeightDeg = ptrImage.getHeight() * daMeterPerPixel[1] / dMeterPerDegLat / 2;
		int x1 = (int) mapToScreenX(dLonPos - dHalfWidthDeg), x2 = (int) mapToScreenX(dLonPos + dHalfWidthDeg);
		int y1 = (int) mapToScreenY(dLatPos + dHalfHeightDeg, latLonZ[2] + dZ), y2 = (int) mapToScreenY(dLatPos - dHalfHeightDeg, latLonZ[2] + dZ);
		m_ptrGraphics.drawImage(ptrImage, x1, y1, x2 - x1, y2 - y1, null);
	}

	/**
	 * The image at its own pixel size, centred on the point.
	 */
	public void renderImageNonScalable(double[] latLonZ, double dLat, double dLon, double dZ, BufferedImage ptrImage, int iPriority)
	{
		renderPoint(latLonZ[0], latLonZ[1], latLonZ[2], dLat, dLon, dZ, 0, true, null, null, null, null, iPriority, ptrImage);
	}
}
