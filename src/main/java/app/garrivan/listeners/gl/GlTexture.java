package app.garrivan.listeners.gl;

import android.graphics.Bitmap;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * Makes GL texture names of one kind and loads bitmaps into them. Needs a current GL context.
 */
public class GlTexture {

    public enum Type {
        TEXTURE_2D(GLES20.GL_TEXTURE_2D),
        TEXTURE_EXTERNAL(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);

        public final int target;

        Type(int target) {
            this.target = target;
        }
    }

    public final Type type;

    public GlTexture(Type type) {
        this.type = type;
    }

    /** A new texture name, bound, with linear filtering and edges clamped. */
    public int generate() {
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        GLES20.glBindTexture(type.target, ids[0]);
        GLES20.glTexParameteri(type.target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(type.target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(type.target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(type.target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        return ids[0];
    }

    /** Replaces the texture's image with the bitmap (first row at texture row 0). */
    public void loadBitmap(Bitmap bitmap, int textureId) {
        GLES20.glBindTexture(type.target, textureId);
        GLUtils.texImage2D(type.target, 0, bitmap, 0);
    }
}
