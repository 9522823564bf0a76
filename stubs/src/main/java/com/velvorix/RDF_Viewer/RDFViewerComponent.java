// Stand-in for the viewer's main component (outside code that cannot be had).
package com.velvorix.RDF_Viewer;

import com.velvorix.rdf_psf_lite.Map;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.util.LinkedHashMap;

import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

/**
 * The viewer's main panel: the map on the left, the plug-in tabs on the right. It holds the open
 * map, the plug-ins by name and the map's right-click popup menu.
 */
public class RDFViewerComponent extends javax.swing.JPanel
{
	private static final long serialVersionUID = 1L;
	public Map map;
	private MapComponent m_ptrMapComponent;
	private java.util.Map<String, Plugin> m_hashPlugins = new LinkedHashMap<String, Plugin>();
	private JTabbedPane m_ptrTabs = new JTabbedPane();
	private JPopupMenu m_ptrPopupMenu = new JPopupMenu();
	private int m_iPopupX;
	private int m_iPopupY;

	public RDFViewerComponent(Map ptrMap)
	{
		super(new BorderLayout());
		map = ptrMap;
		m_ptrMapComponent = new MapComponent(this);
		add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, m_ptrMapComponent, m_ptrTabs), BorderLayout.CENTER);
	}

	public Map getMap()
	{
		return map;
	}

	public MapComponent getMapComponent()
	{
		return m_ptrMapComponent;
	}

	public void registerPlugin(String strName, Plugin ptrPlugin)
	{
		m_hashPlugins.put(strName, ptrPlugin);
	}

	public Plugin getPluginByName(String strName)
	{
		return m_hashPlugins.get(strName);
	}

	/**
	 * Adds the component, under its name, to the inner tabs of the given outer tab.
	 */
	public void pluginWindowRegister(Component ptrComponent, String strTab)
	{
		int iIndex = m_ptrTabs.indexOfTab(strTab);
		if (iIndex < 0)
		{
			m_ptrTabs.addTab(strTab, new JTabbedPane());
			iIndex = m_ptrTabs.indexOfTab(strTab);
		}
		((JTabbedPane) m_ptrTabs.getComponentAt(iIndex)).addTab(ptrComponent.getName(), ptrComponent);
	}

	public JPopupMenu getRightClickPopupMenu()
	{
		return m_ptrPopupMenu;
	}

	void openRightClickPopupMenu(Component ptrInvoker, int iX, int iY)
	{
		m_iPopupX = iX;
		m_iPopupY = iY;
		// without a display no window can show: the menu's items are used directly then
		if (!GraphicsEnvironment.isHeadless())
		{
			m_ptrPopupMenu.show(ptrInvoker, iX, iY);
		}
	}

	public int getRightClickPopupMenuX()
	{
		return m_iPopupX;
	}

	public int getRightClickPopupMenuY()
	{
		return m_iPopupY;
	}

	public void showErrorMessageBox(String strText, Throwable e)
	{
		String strMessage = strText + (e == null ? "" : "\n" + e);
		if (GraphicsEnvironment.isHeadless())
		{
			System.out.println("Error: " + strMessage);
		}
		else
		{
			JOptionPane.showMessageDialog(this, strMessage, "Error", JOptionPane.ERROR_MESSAGE);
		}
	}

	public void showInfoMessageBox(String strText)
	{
		if (GraphicsEnvironment.isHeadless())
		{
			System.out.println("Info: " + strText);
		}
		else
		{
			JOptionPane.showMessageDialog(this, strText, "Info", JOptionPane.INFORMATION_MESSAGE);
		}
	}
}
