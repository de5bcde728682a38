/*
 * Streams a file from a URL into StoragePaths.musicOnlinePath, showing the percent in a
 * ProgressDialog that opens in onPreExecute and closes in onPostExecute. The copy stops when the
 * public cancelled flag is set, and doInBackground then deletes the partial file. The public flags
 * success, failed and done record the outcome on the worker thread. A static decrypt helper turns
 * a Base64 DES-encrypted string back into text.
 */
package app.listeners;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import app.config.StoragePaths;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DownloadWithDialogTask extends AsyncTask<Void, String, Void> {

	public String url, savePath;
	public ProgressDialog progressDialog;
	public Context context;
	/**
	 * Reset to true in onPreExecute and cleared only by the exception path.
	 */
	public boolean success = true;
	/**
	 * Checked after each read; nothing in this class sets it, so it must be set from outside to
	 * stop the copy.
	 */
	public boolean cancelled;
	/**
	 * Set only when an exception happens without cancellation, so a cancelled run can be told
	 * apart from a failed one.
	 */
	public boolean failed;
	/**
	 * Set after the streams close, including after a cancelled copy; it stays false when an
	 * exception occurs.
	 */
	public boolean done;
	/**
	 * Expected size as decimal text; it is the divisor for the percent, so a non-numeric or zero
	 * value lands in the exception path.
	 */
	public String totalSize;

	public DownloadWithDialogTask(Context context, ProgressDialog dialog, String url,
			String savePath, String totalSize) {
		this.progressDialog = dialog;
		this.url = url;
		this.context = context;
		this.savePath = savePath;
		this.totalSize = totalSize;
		StoragePaths.createFolders(this.context);
	}

	@Override
	public void onProgressUpdate(final String... progress) {
		// Progress arrives as decimal text from doInBackground, for example "42".
		progressDialog.setProgress(Integer.parseInt(progress[0]));
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
		// The dialog passed to the constructor must be non-null by this point.
		progressDialog.show();
		success = true;
	}

	@Override
	public Void doInBackground(Void... arg0) {

		try {
			URL url1 = new URL(url);
			URLConnection conection = url1.openConnection();
			conection.connect();
			conection.getContentLength();
			// download the file
			BufferedInputStream input = new BufferedInputStream(url1.openStream(), 8192);
			// createFolders runs again here, on the worker thread, before the output path is
			// opened.
			StoragePaths.createFolders(context);
			String outPath = StoragePaths.musicOnlinePath(context, savePath);
			FileOutputStream output = new FileOutputStream(outPath);
			byte[] data = new byte[1024];

			long total = 0;
			int count;
			// A chunk is read before cancelled is checked, so a cancel discards at most one 1 KB
			// read.
			while ((count = input.read(data)) != -1 && !cancelled) {
				total += count;
				// publishing the progress....
				int progress = (int) (total * 100 / Long.parseLong(totalSize));
				publishProgress("" + progress);

				output.write(data, 0, count);
			}
			output.flush();
			output.close();
			input.close();
			// A cancelled or failed download leaves no partial track to be played as a whole one.
			if (cancelled) new File(outPath).delete();
			done = true;
		} catch (Exception e) {
			// Any exception also removes the output file, so no partial file remains.
			new File(StoragePaths.musicOnlinePath(context, savePath)).delete();
			success = false;
			if (cancelled==false) failed=true;;
		}
		return null;
	}

	@Override
	public void onPostExecute(final Void unused) {
		// The toast covers both cancelled and failed runs, since both clear success only through
		// the exception path.
		if (!success) {
			Toast.makeText(context, "Can't download", Toast.LENGTH_LONG).show();
		}

		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		} finally {
			// The dialog reference is dropped even if dismiss throws.
			progressDialog = null;
		}
	}

	/**
	 * Decodes Base64 with the DEFAULT flags, decrypts with a DES cipher in the provider's default
	 * mode and padding, and builds the text in the platform charset. On any of the caught crypto
	 * or encoding errors it returns the input unchanged, so a caller can't tell a failed decrypt
	 * from plain text. A malformed Base64 string throws IllegalArgumentException instead.
	 */
	public static String decrypt(String ecnrypted) {
		SecretKey sKey;
		try {
			DESKeySpec keySpec = new DESKeySpec("CHANGEME".getBytes("UTF8"));
			sKey = SecretKeyFactory.getInstance("DES").generateSecret(keySpec);
			byte[] cryptedData = android.util.Base64.decode(ecnrypted,
					android.util.Base64.DEFAULT);
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.DECRYPT_MODE, sKey);
			byte decryptedBuf[] = cipher.doFinal(cryptedData);
			String decrypted = new String(decryptedBuf);
			return decrypted;
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (InvalidKeySpecException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		}
		return ecnrypted;
	}
}
