package com.milador.api;

/**
 * Provides a factory for producing objects of the type <code>Renderer</code>, 
 * given an object of the type <code>Renderable</code>.
 */
public final class RendererFactory {
	
    /**
     * Creates a renderer from <code>renderable</code>
     *
     * @param renderable <code>Renderable</code> object to render.
     * @return the renderer.
     * @throws RenderException on failure.
     */
    public static Renderer create(Renderable renderable) throws RenderException {
	    // Each call creates a new renderer bound to the given renderable, and nothing is cached
	    // between calls.
	    return new RendererImpl(renderable);
    }
}
