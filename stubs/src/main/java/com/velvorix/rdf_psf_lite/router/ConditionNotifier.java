// Stand-in for the router's condition handler interface (outside code that cannot be had).
package com.velvorix.rdf_psf_lite.router;

/**
 * Decides whether travel onto a link in the route link's direction is blocked.
 */
public interface ConditionNotifier
{
	boolean conditionBlocksTravelOntoLink(RouteLink routeLink) throws Exception;
}
