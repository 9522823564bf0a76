// Stand-in for the viewer's Router plug-in (outside code that cannot be had); it only needs to exist.
package com.velvorix.router_gui;

import com.velvorix.RDF_Viewer.Plugin;
import com.velvorix.RDF_Viewer.RDFViewerComponent;

import java.util.Properties;

import org.w3c.dom.Element;

/**
 * The Router plug-in. The venue map plug-in only checks that it is there.
 */
public class Controller implements Plugin
{
	public void init1(String strPluginName, Element config, Properties ptrUserSessionState)
	{
	}

	public void init2(RDFViewerComponent mainComponent)
	{
	}

	public void shutdown()
	{
	}
}
