// Stand-in for the viewer's map component (outside code that cannot be had).
package com.velvorix.RDF_Viewer;

import com.velvorix.rdf_psf_lite.map_object.MapDisplayObject;
import com.velvorix.rdf_psf_lite.renderer.MDContext;
import com.velvorix.rdf_psf_lite.renderer.MDWorkflowElement;
import com.velvorix.rdf_psf_lite.util.WgsRectangle;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

/**
 * The map: paints every workflow element in the order added, opens the viewer's popup menu on a
 * right click and hands a left click to the clickable object under it (the last one painted).
 */
public class MapComponent extends JComponent
{
	private static final long serialVersionUID = 1L;
	private RDFViewerComponent m_ptrViewer;
	private List<MDWorkflowElement> m_listElements = new ArrayList<MDWorkflowElement>();
	private WgsRectangle m_ptrView = new WgsRectangle(-180, 180, -90, 90);
	private MDContext m_ptrLastContext;

	public MapComponent(RDFViewerComponent ptrViewer)
	{
		m_ptrViewer = ptrViewer;
		setPreferredSize(new Dimension(900, 700));
		addMouseListener(new MouseAdapter()
		{
			@Override
			public void mousePressed(MouseEvent e)
			{
				if (e.isPopupTrigger() || e.getButton() == MouseEvent.BUTTON3)
				{
					m_ptrViewer.openRightClickPopupMenu(MapComponent.this, e.getX(), e.getY());
				}
			}

			@Override
			public void mouseClicked(MouseEvent e)
			{
				if (e.getButton() == MouseEvent.BUTTON1)
				{
					leftClick(e);
				}
			}
		});
	}

	public void addWorkflowElement(MDWorkflowElement ptrElement, int iOrder)
	{
		m_listElements.add(ptrElement);
	}

	/**
	 * A context for the current view and size, holding the clickable objects of the last paint.
	 */
	public MDContext getCurrentMDContext()
	{
		if (m_ptrLastContext == null)
		{
			Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
			m_ptrLastContext = new MDContext(g, m_ptrView, getWidth(), getHeight());
		}
		return m_ptrLastContext;
	}

	/**
	 * Sets the view to the bounding box of the object's coordinates, widened to the component's
	 * shape so that metres keep the same scale in x and y.
	 */
	public void setMapRectangleWgs(MapDisplayObject ptrObject)
	{
		double dMinLat = Double.MAX_VALUE, dMaxLat = -Double.MAX_VALUE, dMinLon = Double.MAX_VALUE, dMaxLon = -Double.MAX_VALUE;
		for (int i = 0; i + 1 < ptrObject.latLonZ.length; i += 3)
		{
			dMinLat = Math.min(dMinLat, ptrObject.latLonZ[i]);
			dMaxLat = Math.max(dMaxLat, ptrObject.latLonZ[i]);
			dMinLon = Math.min(dMinLon, ptrObject.latLonZ[i + 1]);
			dMaxLon = Math.max(dMaxLon, ptrObject.latLonZ[i + 1]);
		}
		double dCos = Math.cos(Math.toRadians((dMinLat + dMaxLat) / 2));
		double dHeight = Math.max(dMaxLat - dMinLat, 1e-6) * 1.2;
		double dWidth = Math.max(dMaxLon - dMinLon, 1e-6) * 1.2;
		double dAspect = (getWidth() > 0 && getHeight() > 0) ? (double) getWidth() / getHeight() : 900.0 / 700.0;
		// width in degrees of longitude that matches the height at this latitude and aspect
		dWidth = Math.max(dWidth, dHeight * dAspect / dCos);
		dHeight = Math.max(dHeight, dWidth * dCos / dAspect);
		double dCenterLat = (dMinLat + dMaxLat) / 2, dCenterLon = (dMinLon + dMaxLon) / 2;
		m_ptrView = new WgsRectangle(dCenterLon - dWidth / 2, dCenterLon + dWidth / 2, dCenterLat - dHeight / 2, dCenterLat + dHeight / 2);
		m_ptrLastContext = null;
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setColor(new Color(238, 242, 232));
		g2.fillRect(0, 0, getWidth(), getHeight());
		MDContext ptrContext = new MDContext(g2, m_ptrView, getWidth(), getHeight());
		for (MDWorkflowElement ptrElement : m_listElements)
		{
			try
			{
				ptrElement.render(ptrContext);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		m_ptrLastContext = ptrContext;
	}

	private void leftClick(MouseEvent e)
	{
		MDContext ptrContext = getCurrentMDContext();
		double[] lonLat = new double[2];
		ptrContext.screenToMap(e.getX(), e.getY(), lonLat);
		List<MapDisplayObject> listObjects = ptrContext.getClickableMapDisplayObjects();
		for (int i = listObjects.size() - 1; i >= 0; i--)
		{
			MapDisplayObject ptrObject = listObjects.get(i);
			if (ptrObject.getObjectSpecificClickListener() != null && hits(ptrContext, ptrObject, e.getX(), e.getY()))
			{
				ptrObject.getObjectSpecificClickListener().mouseClicked(ptrObject, lonLat[0], lonLat[1], e);
				return;
			}
		}
	}

	/**
	 * A point is hit within 6 pixels; an object of triangles when a triangle holds the click.
	 */
	private static boolean hits(MDContext c, MapDisplayObject ptrObject, int iX, int iY)
	{
		double[] d = ptrObject.latLonZ;
		if (d.length < 9)
		{
			return Math.hypot(c.mapToScreenX(d[1]) - iX, c.mapToScreenY(d[0], d[2]) - iY) <= 6;
		}
		for (int t = 0; t + 8 < d.length; t += 9)
		{
			java.awt.geom.Path2D.Double ptrPath = new java.awt.geom.Path2D.Double();
			ptrPath.moveTo(c.mapToScreenX(d[t + 1]), c.mapToScreenY(d[t], d[t + 2]));
			ptrPath.lineTo(c.mapToScreenX(d[t + 4]), c.mapToScreenY(d[t + 3], d[t + 5]));
			ptrPath.lineTo(c.mapToScreenX(d[t + 7]), c.mapToScreenY(d[t + 6], d[t + 8]));
			ptrPath.closePath();
			if (ptrPath.contains(iX, iY))
			{
				return true;
			}
		}
		return false;
	}
}
