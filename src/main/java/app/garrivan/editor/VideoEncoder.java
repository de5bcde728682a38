package app.garrivan.editor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.opengl.EGL14;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.Matrix;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;

import app.config.StoragePaths;
import app.gallery.render.VideoFrameRenderer;
import app.listeners.MediaState;
import app.garrivan.listeners.gl.GlDrawable;
import app.garrivan.listeners.gl.GlExternalTexture;
import app.garrivan.listeners.gl.GlLayerParams;
import app.garrivan.listeners.gl.GlTexture;
import b.w.u;
import c.d.a.q.g_2;

/**
 * Re-encodes a video to AVC by decoding into an external GL texture and drawing layers onto the
 * encoder's input surface. It can also copy raw audio samples straight into the muxer.
 */
public class VideoEncoder {
    public Activity activity;
    public String inputPath;
    public String outputPath;
    public int width = -1;
    public int height = -1;
    public int bitrate = -1;
    public VideoFrameRenderer eglHelper;
    public MediaCodec encoder;
    public MediaCodec decoder;
    public MediaMuxer muxer;
    public MediaCodec.BufferInfo bufferInfo;
    public Surface inputSurface;

    public static Bitmap overlayBitmap;

    /**
     * width, height and bitrate start at -1 and must be set before this call. Order matters:
     * configure the encoder, take its input surface, make the EGL context current, then generate
     * textures.
     */
    public final void setupCodecs(MediaFormat videoMediaFormat) {
        bufferInfo = new MediaCodec.BufferInfo();
        MediaFormat encoderFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        encoderFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        encoderFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
        encoderFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        encoderFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 5);

        try {
            encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        } catch (IOException e) {
            e.printStackTrace();
        }

        encoder.configure(encoderFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // MediaCodec allows createInputSurface only after configure and before start.
        inputSurface = encoder.createInputSurface();

        eglHelper = new VideoFrameRenderer(activity, inputSurface);
        EGLDisplay eglDisplay = eglHelper.eglDisplay;
        EGLSurface eglSurface = eglHelper.eglSurface;
        // Every GL texture created below needs this context current on the calling thread.
        EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglHelper.eglContext);
        eglHelper.checkEglError("eglMakeCurrent");
        encoder.start();

        try {
            decoder = MediaCodec.createDecoderByType(
                videoMediaFormat.getString(MediaFormat.KEY_MIME)
            );
        } catch (IOException e) {
            e.printStackTrace();
        }

        VideoFrameRenderer renderer = eglHelper;
        // Decoded frames arrive on an external texture wrapped by the decoder's output surface
        (renderer.externalTexture = new GlExternalTexture()).init();
        (renderer.surfaceTexture = new SurfaceTexture(renderer.externalTexture.textureHandle)).setOnFrameAvailableListener(renderer);
        renderer.previewSurface = new Surface(renderer.surfaceTexture);
        GlTexture.Type textureType = GlTexture.Type.TEXTURE_2D;
        int screenHeight = MediaState.screenHeight;
        int screenWidth = MediaState.screenWidth;
        renderer.requestOptions = new g_2();
        float layerWidth = screenWidth;
        float layerHeight = screenHeight;

        // Full-screen quad for the video, mirrored horizontally and slightly enlarged
        renderer.videoDrawable = new GlDrawable(new GlLayerParams(layerWidth, layerHeight));
        int videoTextureId = renderer.videoTextureId = (renderer.videoTexture = new GlTexture(textureType)).generate();
        GlDrawable videoDrawable = renderer.videoDrawable;
        videoDrawable.textureId = videoTextureId;
        float[] videoMatrix = new float[16];
        Matrix.setIdentityM(videoMatrix, 0);
        Matrix.translateM(videoMatrix, 0, 0.0F, 0.0F, 0.0F);
        Matrix.scaleM(videoMatrix, 0, -1.005F, 1.005F, 1.0F);
        videoDrawable.setMatrix(videoMatrix);

        // Square sticker sized to a fraction of the shorter screen side
        float stickerSize = (int) ((screenHeight >= screenWidth ? screenWidth : screenHeight) / 5.5);
        renderer.stickerDrawable = new GlDrawable(new GlLayerParams(stickerSize, stickerSize));
        int stickerTextureId = renderer.stickerTextureId = (renderer.stickerTexture = new GlTexture(textureType)).generate();
        renderer.stickerDrawable.textureId = stickerTextureId;
        // The rotation comes first, so the -1 x shift is applied in the rotated frame.
        Matrix.rotateM(renderer.stickerMatrix, 0, 180.0F, 0.0F, 0.0F, 1.0F);
        Matrix.translateM(renderer.stickerMatrix, 0, -1.0F, 0.0F, 0.0F);
        renderer.stickerTexture.loadBitmap(renderer.createStickerBitmap(renderer.stickerSource, 50.0F), renderer.stickerTextureId);
        renderer.extraTextureId = (renderer.extraTexture = new GlTexture(textureType)).generate();

        // The overlay layer is built only when u.Z returns true for the current folder's infor.txt
        // path.
        if (u.Z(StoragePaths.getFolderPath(renderer.activity, MediaState.currentFolder) + "/infor.txt")) {
            renderer.overlayDrawable = new GlDrawable(new GlLayerParams(layerWidth, layerHeight));
            renderer.overlayTexture = new GlTexture(textureType);
            int overlayTextureId = renderer.overlayTextureId = renderer.videoTexture.generate();
            GlDrawable overlayDrawable = renderer.overlayDrawable;
            overlayDrawable.textureId = overlayTextureId;
            float[] overlayMatrix = new float[16];
            Matrix.setIdentityM(overlayMatrix, 0);
            Matrix.translateM(overlayMatrix, 0, 0.0F, 0.0F, 0.0F);
            Matrix.scaleM(overlayMatrix, 0, -1.005F, 1.005F, 1.0F);
            overlayDrawable.setMatrix(overlayMatrix);
            Bitmap overlayImage = renderer.overlayImage;
            // Without a bitmap the overlay drawable still exists, but nothing is loaded into its
            // texture.
            if (overlayImage != null) {
                renderer.overlayTexture.loadBitmap(overlayImage, renderer.overlayTextureId);
            }
        }

        // The decoder comes last because it writes into previewSurface, which must already wrap
        // the SurfaceTexture. Flag 0 makes it a decoder.
        decoder.configure(videoMediaFormat, eglHelper.previewSurface, null, 0);
        decoder.start();
    }

    // Returns -233 when no track of the requested kind exists
    public final int findTrack(MediaExtractor extractor, boolean extractAudio) {
        int trackCount = extractor.getTrackCount();
        for (int i = 0; i < trackCount; i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (extractAudio) {
                if (mime.startsWith("audio/")) {
                    return i;
                }
            } else if (mime.startsWith("video/")) {
                return i;
            }
        }
        return -233;
    }

    /**
     * Copies audio samples into muxer track i, starting near time j and stopping before j2; a
     * negative j2 means until the end. Timestamps are kept as in the source. The result is the
     * first sample time read when j > 0, otherwise -1.
     */
    public final long copySamples(MediaExtractor audioExtractor, MediaMuxer outputMuxer, MediaCodec.BufferInfo bufferInfo, long j, long j2, int i) {
        long j3 = -1;
        int findTrack = findTrack(audioExtractor, true);
        if (findTrack >= 0) {
            audioExtractor.selectTrack(findTrack);
            // The read buffer is sized from this key, and getInteger throws if the format lacks
            // it.
            int integer = audioExtractor.getTrackFormat(findTrack).getInteger(MediaFormat.KEY_MAX_INPUT_SIZE);
            if (j > 0) {
                // Seeking to the previous sync sample can land before j, so the first copied
                // sample may start early.
                audioExtractor.seekTo(j, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            } else {
                audioExtractor.seekTo(0, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            }
            ByteBuffer allocateDirect = ByteBuffer.allocateDirect(integer);
            boolean z = false;
            while (!z) {
                int sampleTrackIndex = audioExtractor.getSampleTrackIndex();
                if (sampleTrackIndex == findTrack) {
                    int readSampleData = audioExtractor.readSampleData(allocateDirect, 0);
                    bufferInfo.size = readSampleData;
                    if (readSampleData < 0) {
                        z = true;
                        bufferInfo.size = 0;
                    } else {
                        bufferInfo.presentationTimeUs = audioExtractor.getSampleTime();
                        if (j > 0 && j3 == -1) {
                            j3 = bufferInfo.presentationTimeUs;
                        }
                        if (j2 < 0 || bufferInfo.presentationTimeUs < j2) {
                            bufferInfo.offset = 0;
                            bufferInfo.flags = audioExtractor.getSampleFlags();
                            outputMuxer.writeSampleData(i, allocateDirect, bufferInfo);
                            audioExtractor.advance();
                        } else {
                            z = true;
                        }
                    }
                } else if (sampleTrackIndex == -1) {
                    z = true;
                }
            }
            // Unselecting leaves the extractor free for other tracks.
            audioExtractor.unselectTrack(findTrack);

        }

        return j3;
    }
}
