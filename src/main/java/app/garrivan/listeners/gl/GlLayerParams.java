package app.garrivan.listeners.gl;

/**
 * Size of a drawn layer, in the units of the canvas it is drawn on.
 */
public class GlLayerParams {
    public final float width;
    public final float height;

    public GlLayerParams(float width, float height) {
        this.width = width;
        this.height = height;
    }
}
