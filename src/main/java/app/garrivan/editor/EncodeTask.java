package app.garrivan.editor;

import android.os.AsyncTask;
import android.view.View;

import app.listeners.ProgressReporter;
import com.syverio.garrivan.SaveActivityMediaEncoderFace;

/**
 * Renders the face video with VideoEncoder off the main thread, showing its percentage on the
 * listener's progress ring; arguments: input path, output path, width, height, bitrate.
 */
public class EncodeTask extends AsyncTask<Object, Float, Boolean> {

    public final SaveActivityMediaEncoderFace activity;

    public final VideoExportCallback listener;

    public EncodeTask(SaveActivityMediaEncoderFace activity, VideoExportCallback listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onPreExecute() {
        listener.view.setVisibility(View.VISIBLE);
    }

    @Override
    public Boolean doInBackground(Object... args) {
        // Any Throwable, a failed cast included, ends the task with false.
        try {
            return new VideoEncoder().transcode(activity, (String) args[0], (String) args[1],
                    (Integer) args[2], (Integer) args[3], (Integer) args[4], new ProgressReporter(null) {
                        @Override
                        public void report(float percent) {
                            publishProgress(percent);
                        }
                    });
        } catch (Throwable t) {
            t.printStackTrace();
            return false;
        }
    }

    @Override
    public void onProgressUpdate(Float... values) {
        // As ExportTask: text longer than five characters is cut to four, the ring stops at 100.
        String s = "" + values[0];
        if (s.length() > 5) {
            s = s.substring(0, 4);
        }
        listener.view.setText(s);
        listener.view.setProgress(Math.min(values[0], 100));
    }

    @Override
    public void onPostExecute(Boolean result) {
        listener.onExportDone(result);
    }
}
