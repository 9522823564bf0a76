// Stand-in for the map renderer's workflow element interface (outside code that cannot be had).
package com.velvorix.rdf_psf_lite.renderer;

/**
 * Something the map component draws on every paint.
 */
public interface MDWorkflowElement
{
	void render(MDContext ptrContext) throws Exception;
}
