package app.garrivan.listeners.gl;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A textured quad of its layer's size, centred on the origin and placed by its matrix. The quad's
 * texture runs right to left, so each layer's matrix scales x by -1 (as VideoEncoder's do) to show
 * it the right way round; its first row is at the top, where GLUtils.texImage2D puts a bitmap's.
 */
public class GlDrawable {
    private static final String VERTEX_SHADER = "uniform mat4 uMvp;\nuniform mat4 uTex;\n"
            + "attribute vec4 aPos;\nattribute vec4 aTex;\nvarying vec2 vTex;\n"
            + "void main() {\n  gl_Position = uMvp * aPos;\n  vTex = (uTex * aTex).xy;\n}\n";
    private static final String FRAGMENT_SHADER = "precision mediump float;\nuniform %s uTexture;\n"
            + "uniform float uAlpha;\nvarying vec2 vTex;\n"
            + "void main() {\n  gl_FragColor = texture2D(uTexture, vTex) * uAlpha;\n}\n";

    public final GlLayerParams params;
    public int textureId;
    /** GL_TEXTURE_2D, or GL_TEXTURE_EXTERNAL_OES for a decoder's frames. */
    public int target = GLES20.GL_TEXTURE_2D;
    /** Applied to the texture coordinates (a SurfaceTexture's transform for external frames). */
    public final float[] textureMatrix = new float[16];
    private final float[] matrix = new float[16];
    private final FloatBuffer vertices;
    private final FloatBuffer texture;

    public GlDrawable(GlLayerParams params) {
        this.params = params;
        Matrix.setIdentityM(matrix, 0);
        Matrix.setIdentityM(textureMatrix, 0);
        float w = params.width / 2, h = params.height / 2;
        vertices = buffer(new float[]{-w, -h, w, -h, -w, h, w, h});
        texture = buffer(new float[]{1, 1, 0, 1, 1, 0, 0, 0});
    }

    public void setMatrix(float[] matrix) {
        System.arraycopy(matrix, 0, this.matrix, 0, 16);
    }

    /**
     * Draws with a program from createProgram for this target; projection maps the canvas to clip
     * space. Colours are premultiplied, as a bitmap's are, and scaled by alpha.
     */
    public void draw(int program, float[] projection, float alpha) {
        float[] mvp = new float[16];
        Matrix.multiplyMM(mvp, 0, projection, 0, matrix, 0);
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(target, textureId);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uTexture"), 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uMvp"), 1, false, mvp, 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTex"), 1, false, textureMatrix, 0);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "uAlpha"), alpha);
        int position = GLES20.glGetAttribLocation(program, "aPos");
        int coordinate = GLES20.glGetAttribLocation(program, "aTex");
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, vertices);
        GLES20.glEnableVertexAttribArray(coordinate);
        GLES20.glVertexAttribPointer(coordinate, 2, GLES20.GL_FLOAT, false, 0, texture);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    /** Compiles and links the program for 2D (external false) or external textures. */
    public static int createProgram(boolean external) {
        String fragment = String.format(FRAGMENT_SHADER, external ? "samplerExternalOES" : "sampler2D");
        if (external) {
            fragment = "#extension GL_OES_EGL_image_external : require\n" + fragment;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, compile(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(program, compile(GLES20.GL_FRAGMENT_SHADER, fragment));
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] == 0) {
            throw new RuntimeException("GL program: " + GLES20.glGetProgramInfoLog(program));
        }
        return program;
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            throw new RuntimeException("GL shader: " + GLES20.glGetShaderInfoLog(shader));
        }
        return shader;
    }

    private static FloatBuffer buffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
