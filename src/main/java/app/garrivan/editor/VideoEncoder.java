/*
 * Re-encodes a video through GL: setupCodecs builds an AVC encoder with an input surface, makes an
 * EGL context current on it, and routes the decoder's output into an external texture. transcode
 * then runs one loop that feeds extractor samples to the decoder, draws each decoded frame plus
 * layers with drawFrame onto the encoder surface, and drains encoded buffers into the muxer. Audio
 * is copied by copySamples only after the video stream has ended, and release tears everything
 * down in the finally block. State is shared through the instance fields and the static MediaState
 * lists, which must be filled before transcode runs.
 */
package app.garrivan.editor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.opengl.EGL14;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import app.config.FileUtils;
import app.config.StoragePaths;
import app.gallery.render.VideoFrameRenderer;
import app.listeners.CropRect;
import app.listeners.MediaState;
import app.listeners.ProgressReporter;
import app.garrivan.listeners.gl.GlDrawable;
import app.garrivan.listeners.gl.GlExternalTexture;
import app.garrivan.listeners.gl.GlLayerParams;
import app.garrivan.listeners.gl.GlTexture;
import app.util.SharedHelpers;
import com.bumptech.glide.request.RequestOptions;
import com.syverio.acts.MainCategory;
import com.syverio.garrivan.SaveActivityMediaEncoderFace;

/**
 * Re-encodes a video to AVC by decoding into an external GL texture and drawing layers onto the
 * encoder's input surface. It can also copy raw audio samples straight into the muxer.
 * transcode draws, on each frame, the video, each photo of MediaState.bitmaps at its data<i>.txt
 * row (the template's sub<i>.png over each face on the face screen), the template's overlay image
 * and its data/d<frame> image, as the editors' previews place them. Runs on a device only.
 */
public class VideoEncoder {
    /**
     * Filled in by transcode before setupCodecs reads them; width, height and bitrate stay -1
     * until then.
     */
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

    /**
     * Reassigned on every transcode call: the decoded static PNG when the template has a
     * background, otherwise null.
     */
    public static Bitmap overlayBitmap;

    /**
     * Must run after transcode has set activity, width, height and bitrate. It leaves the EGL
     * context current on the calling thread, so the GL work in transcode and drawFrame has to run
     * on that same thread.
     */
    public final void setupCodecs(MediaFormat videoMediaFormat) {
        bufferInfo = new MediaCodec.BufferInfo();
        MediaFormat encoderFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        encoderFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        encoderFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
        // The 30 fps here matches the frame index drawFrame computes as presentationTimeUs * 30 /
        // 1000000; the key-frame interval is 5 seconds.
        encoderFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        encoderFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 5);

        try {
            encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        } catch (IOException e) {
            e.printStackTrace();
        }

        encoder.configure(encoderFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // The MediaCodec API requires the input surface to be created between configure and start.
        inputSurface = encoder.createInputSurface();

        eglHelper = new VideoFrameRenderer(activity, inputSurface);
        EGLDisplay eglDisplay = eglHelper.eglDisplay;
        EGLSurface eglSurface = eglHelper.eglSurface;
        // The context has to be current before the textures below are generated and before any
        // frame is drawn to the encoder surface.
        EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglHelper.eglContext);
        eglHelper.checkEglError("eglMakeCurrent");
        encoder.start();

        try {
            decoder = MediaCodec.createDecoderByType(
                videoMediaFormat.getString(MediaFormat.KEY_MIME)
            );
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }

        VideoFrameRenderer renderer = eglHelper;
        // Decoded frames arrive on an external texture wrapped by the decoder's output surface
        (renderer.externalTexture = new GlExternalTexture()).init();
        (renderer.surfaceTexture = new SurfaceTexture(renderer.externalTexture.textureHandle)).setOnFrameAvailableListener(renderer);
        renderer.previewSurface = new Surface(renderer.surfaceTexture);
        GlTexture.Type textureType = GlTexture.Type.TEXTURE_2D;
        int screenHeight = MainCategory.screenHeight;
        int screenWidth = MainCategory.screenWidth;
        renderer.requestOptions = new RequestOptions();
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
        // Turns the sticker half a turn about the z axis, then shifts it one unit along x.
        Matrix.rotateM(renderer.stickerMatrix, 0, 180.0F, 0.0F, 0.0F, 1.0F);
        Matrix.translateM(renderer.stickerMatrix, 0, -1.0F, 0.0F, 0.0F);
        renderer.stickerTexture.loadBitmap(renderer.createStickerBitmap(renderer.stickerSource, 50.0F), renderer.stickerTextureId);
        renderer.extraTextureId = (renderer.extraTexture = new GlTexture(textureType)).generate();

        // The overlay layer is built only when SharedHelpers.hasBackground returns true for the current folder's infor.txt
        // path.
        if (SharedHelpers.hasBackground(StoragePaths.sourceEffectItemDir(renderer.activity, MediaState.title) + "/infor.txt")) {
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
            // If the renderer has no overlay image yet, nothing is uploaded, and drawFrame skips
            // the overlay because it also checks overlayImage.
            if (overlayImage != null) {
                renderer.overlayTexture.loadBitmap(overlayImage, renderer.overlayTextureId);
            }
        }

        // The decoder is configured last, once previewSurface exists, so its decoded frames go to
        // the external texture rather than to buffers.
        decoder.configure(videoMediaFormat, eglHelper.previewSurface, null, 0);
        decoder.start();
    }

    /**
     * Renders inputPath into outputPath (width x height, AVC at bitrate, 30 fps, the input's audio
     * copied) and reports the percentage done. False when the input has no video track.
     */
    public boolean transcode(Activity activity, String inputPath, String outputPath, int width, int height, int bitrate, ProgressReporter reporter) throws Exception {
        this.activity = activity;
        this.inputPath = inputPath;
        this.outputPath = outputPath;
        this.width = width;
        this.height = height;
        this.bitrate = bitrate;
        // The same template folder is used for the background check here and for the slot sizes
        // and per-frame images in drawFrame.
        String folder = StoragePaths.sourceEffectItemDir(activity, MediaState.title);
        overlayBitmap = SharedHelpers.hasBackground(folder + "/infor.txt") ? BitmapFactory.decodeFile(StoragePaths.staticPngPath(activity, MediaState.title)) : null;
        MediaExtractor extractor = new MediaExtractor();
        // A second extractor keeps the audio read position independent of the video samples being
        // pulled by the first one.
        MediaExtractor audioExtractor = new MediaExtractor();
        extractor.setDataSource(inputPath);
        audioExtractor.setDataSource(inputPath);
        int videoSource = findTrack(extractor, false);
        int audioSource = findTrack(audioExtractor, true);
        // findTrack signals a missing track with a negative value. Both extractors are released
        // here because this early return happens before the try block.
        if (videoSource < 0) {
            extractor.release();
            audioExtractor.release();
            return false;
        }
        extractor.selectTrack(videoSource);
        MediaFormat format = extractor.getTrackFormat(videoSource);
        // A duration of 0 means the format had none, and then no progress is reported.
        long durationUs = format.containsKey(MediaFormat.KEY_DURATION) ? format.getLong(MediaFormat.KEY_DURATION) : 0;
        try {
            setupCodecs(format);
            muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            // An output-sized quad that shares extraTextureId. That one texture is reloaded for
            // each photo and for the per-frame image, so each layer must be drawn before the next
            // upload.
            GlDrawable frameImage = new GlDrawable(new GlLayerParams(width, height));
            frameImage.textureId = eglHelper.extraTextureId;
            frameImage.setMatrix(VideoFrameRenderer.mirror());
            MediaCodec.BufferInfo decoded = new MediaCodec.BufferInfo();
            int videoTrack = -1;
            int audioTrack = -1;
            boolean inputDone = false;
            boolean decodeDone = false;
            boolean encodeDone = false;
            // Each pass feeds one sample, drains at most one decoded frame, then empties the
            // encoder. The 10 ms timeouts keep a stalled codec from blocking the other two steps.
            while (!encodeDone) {
                if (!inputDone) {
                    int in = decoder.dequeueInputBuffer(10000);
                    if (in >= 0) {
                        int size = extractor.readSampleData(decoder.getInputBuffer(in), 0);
                        // A negative size means the extractor has no samples left, so an empty
                        // buffer flagged end-of-stream is queued.
                        if (size < 0) {
                            decoder.queueInputBuffer(in, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            decoder.queueInputBuffer(in, 0, size, extractor.getSampleTime(), 0);
                            extractor.advance();
                        }
                    }
                }
                if (!decodeDone) {
                    int out = decoder.dequeueOutputBuffer(decoded, 10000);
                    if (out >= 0) {
                        // Releasing with render set to true posts the frame to the SurfaceTexture.
                        // eglHelper.awaitFrame must return before drawFrame samples that texture.
                        boolean render = decoded.size > 0;
                        decoder.releaseOutputBuffer(out, render);
                        if (render) {
                            eglHelper.awaitFrame();
                            drawFrame(decoded.presentationTimeUs, folder, frameImage);
                            // The encoder surface takes nanoseconds, e.g. a frame at 33,333 µs is
                            // stamped 33,333,000 ns.
                            eglHelper.swap(decoded.presentationTimeUs * 1000);
                            if (durationUs > 0) {
                                // Percent done, e.g. a frame at 5,000,000 µs of a 10,000,000 µs
                                // video reports 50.
                                reporter.report(decoded.presentationTimeUs * 100f / durationUs);
                            }
                        }
                        if ((decoded.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                            // With surface input, the encoder only learns that input has ended
                            // through signalEndOfInputStream.
                            encoder.signalEndOfInputStream();
                            decodeDone = true;
                        }
                    }
                }
                // Drains until the encoder has nothing ready. It waits 10 ms only after decoding
                // has finished; before that it polls without blocking so decoding can continue.
                for (int out; !encodeDone && (out = encoder.dequeueOutputBuffer(bufferInfo, decodeDone ? 10000 : 0)) != MediaCodec.INFO_TRY_AGAIN_LATER; ) {
                    if (out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        // All muxer tracks must be added before start, so the audio track is added
                        // here too, when the encoder first reports its output format.
                        videoTrack = muxer.addTrack(encoder.getOutputFormat());
                        if (audioSource >= 0) {
                            audioTrack = muxer.addTrack(audioExtractor.getTrackFormat(audioSource));
                        }
                        muxer.start();
                    } else if (out >= 0) {
                        // Codec-config buffers carry data already held in the output format, so
                        // their size is zeroed and they are not written as samples.
                        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                            bufferInfo.size = 0;
                        }
                        if (bufferInfo.size > 0) {
                            muxer.writeSampleData(videoTrack, encoder.getOutputBuffer(out), bufferInfo);
                        }
                        encoder.releaseOutputBuffer(out, false);
                        // The loop ends only when the encoder emits its own end-of-stream buffer,
                        // not when decoding ends.
                        encodeDone = (bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                    }
                }
            }
            if (audioTrack >= 0) {
                // Audio goes in after all video: every sample from the start (start 0), with no
                // end limit (-1).
                copySamples(audioExtractor, muxer, bufferInfo, 0, -1, audioTrack);
            }
            muxer.stop();
            return true;
        } finally {
            extractor.release();
            audioExtractor.release();
            release();
        }
    }

    /**
     * Draws one output frame: the video, then per photo its bitmap in its box (centre x, y in
     * template pixels, scale % in width, rotation in height, alpha %), then the overlays.
     */
    private void drawFrame(long presentationTimeUs, String folder, GlDrawable frameImage) {
        VideoFrameRenderer renderer = eglHelper;
        renderer.copyVideoFrame(width, height);
        GLES20.glViewport(0, 0, width, height);
        GLES20.glClearColor(0, 0, 0, 1);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // The video and overlay are drawn with screen, built from the screen-sized video layer.
        // Photos and the per-frame image use pixels, built from the output size.
        float[] screen = renderer.canvas(renderer.videoDrawable.params.width, renderer.videoDrawable.params.height);
        float[] pixels = renderer.canvas(width, height);
        renderer.draw(renderer.videoDrawable, screen, 1f);
        // For example, a frame at 1,000,000 µs is frame 30, and one at 50,000 µs is frame 1.
        int frame = (int) (presentationTimeUs * 30 / 1000000);
        // Past the last row the photos stay where the last row put them, as in the previews.
        int row = Math.min(frame, MediaState.videoFrameCount - 1);
        boolean faces = activity instanceof SaveActivityMediaEncoderFace;
        // A row of -1, from an empty videoFrameCount, skips every photo. Photos beyond the shorter
        // of the two lists are not drawn.
        for (int i = 0; row >= 0 && i < MediaState.bitmaps.size() && i < MediaState.items.size(); i++) {
            try {
                // Each item holds one CropRect per frame row. A bad cast or index throws and is
                // caught below, so only that photo is skipped for this frame.
                CropRect rect = (CropRect) ((ArrayList) MediaState.items.get(i)).get(row);
                float scale = rect.scalePercent / 100f;
                float boxWidth;
                float boxHeight;
                // Template slots use the infor.txt slot size for photo i + 1 times the scale. Face
                // mode uses a 3:4 box from the output width: 720 wide in portrait at 50% gives 360
                // x 480, and 1280 wide in landscape at 50% gives 640 high by 480 wide.
                if (!faces) {
                    boxWidth = SharedHelpers.slotWidth(i + 1, folder + "/infor.txt") * scale;
                    boxHeight = SharedHelpers.slotHeight(i + 1, folder + "/infor.txt") * scale;
                } else if (height > width) {
                    boxWidth = width * scale;
                    boxHeight = boxWidth * 4 / 3;
                } else {
                    boxHeight = width * scale;
                    boxWidth = boxHeight * 3 / 4;
                }
                GlDrawable photo = new GlDrawable(new GlLayerParams(boxWidth, boxHeight));
                photo.textureId = renderer.extraTextureId;
                float[] matrix = new float[16];
                Matrix.setIdentityM(matrix, 0);
                // Turns top-left pixel coordinates with y down into centre-origin coordinates with
                // y up, e.g. x 360, y 200 in a 720 x 1280 output gives a shift of (0, 440).
                Matrix.translateM(matrix, 0, rect.x - width / 2f, height / 2f - rect.y, 0);
                // The rotation is negated because the y axis is flipped. The x mirror then matches
                // the mirrored video layer.
                Matrix.rotateM(matrix, 0, -rect.rotation, 0, 0, 1);
                Matrix.scaleM(matrix, 0, -1, 1, 1);
                photo.setMatrix(matrix);
                renderer.extraTexture.loadBitmap(MediaState.bitmaps.get(i), renderer.extraTextureId);
                // An alpha of -1 means fully opaque; any other value is a percentage, so 40 draws
                // at 0.4.
                renderer.draw(photo, pixels, rect.alpha == -1 ? 1f : rect.alpha / 100f);
                // In face mode the template overlay for photo i + 1 comes from bitmapCache and is
                // drawn in the same box at full opacity.
                Bitmap sub = faces ? MediaState.bitmapCache.get(i + 1) : null;
                if (sub != null) {
                    renderer.extraTexture.loadBitmap(sub, renderer.extraTextureId);
                    renderer.draw(photo, pixels, 1f);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        if (renderer.overlayDrawable != null && renderer.overlayImage != null) {
            renderer.draw(renderer.overlayDrawable, screen, 1f);
        }
        // Prefers data/d<frame>.png and falls back to .jpg, e.g. frame 12 looks for data/d12.png
        // and then data/d12.jpg.
        String image = folder + "/data/d" + frame + (FileUtils.exists(folder + "/data/d" + frame + ".png") ? ".png" : ".jpg");
        Bitmap bitmap = FileUtils.exists(image) ? BitmapFactory.decodeFile(image) : null;
        if (bitmap != null) {
            renderer.extraTexture.loadBitmap(bitmap, renderer.extraTextureId);
            renderer.draw(frameImage, pixels, 1f);
            // The image is decoded anew for each frame, so it is recycled as soon as it has been
            // uploaded.
            bitmap.recycle();
        }
    }

    /**
     * Codec stop and release errors are only printed. EGL and the encoder's input surface are
     * released after the codecs.
     */
    private void release() {
        try {
            decoder.stop();
            decoder.release();
            encoder.stop();
            encoder.release();
            // The muxer is still null if setupCodecs threw before it was created.
            if (muxer != null) {
                muxer.release();
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        if (eglHelper != null) {
            eglHelper.release();
            inputSurface.release();
        }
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
     * Copies raw samples of the first audio track into muxer track i, starting from the sync
     * sample at or before j µs and stopping at the first sample at or past j2 µs, where a negative
     * j2 means no limit. It returns the first copied timestamp when j > 0, and -1 otherwise.
     */
    public final long copySamples(MediaExtractor audioExtractor, MediaMuxer outputMuxer, MediaCodec.BufferInfo bufferInfo, long j, long j2, int i) {
        long j3 = -1;
        int findTrack = findTrack(audioExtractor, true);
        if (findTrack >= 0) {
            audioExtractor.selectTrack(findTrack);
            // The read buffer is sized to the track's largest sample, so each readSampleData call
            // fits in one buffer.
            int integer = audioExtractor.getTrackFormat(findTrack).getInteger(MediaFormat.KEY_MAX_INPUT_SIZE);
            if (j > 0) {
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
                        // Because the seek goes back to a sync sample, the first timestamp copied
                        // can be earlier than j; the returned value is that timestamp.
                        if (j > 0 && j3 == -1) {
                            j3 = bufferInfo.presentationTimeUs;
                        }
                        // Samples at or past j2 end the copy and are not written.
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
            // Unselecting the track leaves the extractor with no selected track after the copy.
            audioExtractor.unselectTrack(findTrack);

        }

        return j3;
    }
}
