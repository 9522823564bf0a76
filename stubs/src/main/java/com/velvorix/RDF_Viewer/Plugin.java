// Stand-in for the map viewer's plug-in interface (outside code that cannot be had).
package com.velvorix.RDF_Viewer;

import java.util.Properties;

import org.w3c.dom.Element;

/**
 * A plug-in of the viewer. The viewer calls init1 for every configured plug-in, then init2 for
 * every plug-in, and shutdown when it closes.
 */
public interface Plugin
{
	void init1(String strPluginName, Element config, Properties ptrUserSessionState) throws Exception;

	void init2(RDFViewerComponent mainComponent) throws Exception;

	void shutdown();
}
