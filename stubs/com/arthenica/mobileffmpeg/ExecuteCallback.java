// Stand-in for mobile-ffmpeg (com.arthenica.mobileffmpeg.ExecuteCallback): result of FFmpeg.executeAsync.
package com.arthenica.mobileffmpeg;

public interface ExecuteCallback {
    void apply(long executionId, int returnCode);
}
