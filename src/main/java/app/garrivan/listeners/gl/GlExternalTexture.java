package app.garrivan.listeners.gl;

/**
 * The external (OES) texture that a SurfaceTexture fills with decoded video frames.
 */
public class GlExternalTexture {
    public int textureHandle;

    /** Creates the texture; needs a current GL context. */
    public void init() {
        textureHandle = new GlTexture(GlTexture.Type.TEXTURE_EXTERNAL).generate();
    }
}
