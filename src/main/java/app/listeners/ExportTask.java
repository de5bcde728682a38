/*
 * Runs a VideoEncoder transcode off the UI thread and reports its progress and result to the
 * listener, which every callback casts to EncodeResultHandler. onPreExecute shows the overlay and
 * clears the encoder's ready flag. ProgressReporter sends float percentages through
 * reportProgress, which update the overlay text and bar. onPostExecute passes success or failure
 * on. Every callback does nothing when listener is null.
 */
package app.listeners;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;

import app.garrivan.editor.VideoEncoder;

/**
 * async task running the video transcoder and reporting its progress
 *
 */
public class ExportTask extends AsyncTask<Object, Float/*encoding progress percent*/,
        Boolean/*encoding finished*/>{
	public ExportListener listener;
	public Activity activity;
	public VideoEncoder processor;
	public ExportTask(Activity activity, ExportListener listener) {
		this.listener = listener;
		this.activity = activity;
	}
	//lets the progress reporter publish from the background thread
	public static void reportProgress(ExportTask task, Object[] values) {
		// publishProgress is protected in AsyncTask, so this helper gives ProgressReporter a way
		// to call it; the array's runtime type must be Float[] or the cast throws
		// ClassCastException.
		task.publishProgress((Float[]) values);
	}
	@Override
	public Boolean doInBackground(Object... args) {
		boolean exportComplete;
		try{//execute video exporter with input arguments
			// Arguments must be two Strings followed by three Integers; wrong types throw and the
			// catch turns them into a false result.
			exportComplete = (processor = new VideoEncoder()).transcode(activity,(String) args[0],
                    (String) args[1],(Integer)args[2],(Integer)args[3],(Integer)args[4],
                    new ProgressReporter(this));
		}catch (Throwable t)
		{
			t.printStackTrace();
			exportComplete = false;
		}
		return exportComplete;
	}
	@Override
    public void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if(listener != null) {//notify to activity
            if(result) {
                ((EncodeResultHandler)listener).onEncodeFinished(true);
            }
            else {
                ((EncodeResultHandler)listener).onEncodeFinished(false);
            }
        }
    }
    @Override
    public void onPreExecute() {
        super.onPreExecute();
        if(listener != null) {
            EncodeResultHandler _listener = (EncodeResultHandler)listener;
            _listener.overlay.setVisibility(View.VISIBLE);
            // Cleared before encoding starts, so the encoder is marked not ready for the whole
            // run.
            _listener.encoder.ready = false;
        }
    }
    @Override
    public void onProgressUpdate(Float[] values) {
        super.onProgressUpdate(values);
        if(listener != null) {
            float progressValue = values[0];//update encoding progress notifier
            EncodeResultHandler _listener = (EncodeResultHandler)listener;
            try {
                // For example, 42.857143 gives the text "42.857143", longer than five characters,
                // so it is cut to "42.8"; 7.5 stays "7.5".
                String s = "" + progressValue;
                if(s.length() > 5) {
                    s = s.substring(0, 4);
                }
                _listener.overlay.setText(s);
                // Only the bar value is capped at 100; the text above is set from the uncapped
                // value.
                if(progressValue > 100) {
                    progressValue = 100;
                }
                _listener.overlay.setProgress(progressValue);
            }
            catch(Exception ignore) {}
        }
    }
}
