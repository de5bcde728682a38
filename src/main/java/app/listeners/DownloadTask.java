/*
 * Fetches a zip archive over HTTP into the effect source folder, shows the percent in a
 * ProgressBar and a TextView, extracts the archive in place and hands the outcome back to
 * DownloadActivity. doInBackground calls downloadFile, which streams the bytes, publishes progress
 * and sets the shared finished flag from unzip's result. onPostExecute reads that flag on the UI
 * thread. It either returns RESULT_OK with the archive name or cleans up and returns
 * RESULT_CANCELED. The string "apply..99" is a status marker, sent after the copy and before
 * extraction.
 */
package app.listeners;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.syverio.acts.DownloadActivity;

import app.config.FileUtils;
import app.config.StoragePaths;
import app.util.AppUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Downloads and unzips an effect archive for DownloadActivity
 * 
 */
public class DownloadTask extends AsyncTask<Void, String, Void> {

	/**
	 * Download address; doInBackground encodes its spaces before use.
	 */
	public String url;
	/**
	 * Archive name without extension; ".zip" is appended for the download, and the bare name is
	 * sent back as the parent_link extra.
	 */
	public String fileName;
	public ProgressBar progressBar;
	public DownloadActivity pResult;
	/**
	 * Set only by downloadFile from unzip's result and read by onPostExecute; every failure path
	 * leaves it false.
	 */
	public boolean finished = false;
	/**
	 * Expected byte count as decimal text; it is the divisor for the percent, so a non-numeric or
	 * zero value throws out of the copy loop.
	 */
	public String totalSize;
	public TextView textStatus;

	/**
	 * parentLink becomes fileName, and StoragePaths.createFolders runs here on the constructing
	 * thread, before any background work.
	 */
	public DownloadTask(DownloadActivity pResult, ProgressBar progressBar,
			TextView tv, String url, String parentLink, String totalSize) {
		this.progressBar = progressBar;
		this.url = url;
		this.pResult = pResult;
		this.fileName = parentLink;
		this.totalSize = totalSize;
		this.textStatus = tv;
		StoragePaths.createFolders(pResult);
		finished = false;
	}

	/**
	 * Handling downloading process
	 */
	@Override
	public void onProgressUpdate(final String... progress) {
		try {
			// The "apply..99" marker leaves the bar where it is; only numeric updates move it, and
			// a value that fails to parse pushes it to 100.
			if (!progress[0].equals("apply..99"))
				progressBar.setProgress((int) Integer.parseInt(progress[0]));
		} catch (NumberFormatException ex) {
			progressBar.setProgress(100);
		} catch (Exception ex) {
			progressBar.setProgress(100);
		}
		// The text is set for every update, so the marker itself shows as "apply..99%".
		textStatus.setText(progress[0] + "%");
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
		finished = false;
	}

	@Override
	public Void doInBackground(Void... arg0) {
		try {
			// Only spaces are encoded: "my fx" becomes "my%20fx".
			url = url.replace(" ", "%20");
			downloadFile(url, fileName + ".zip");

		} catch (Exception ex) {
			// Any exception leaving downloadFile, such as one from a bad URL or a non-numeric
			// totalSize, ends up here, so onPostExecute takes the failure branch.
			finished = false;
		}
		return null;
	}

	/**
	 * After downloading process finished
	 */
	@Override
	public void onPostExecute(final Void unused) {
		// Exceptions from the result handling are swallowed, so this callback never throws.
		try {
			// finished is true only when the zip existed after the copy and unzip returned true.
			if (finished) {
				new DownloadCountTask(fileName).execute();

				Intent returnIntent = new Intent();
				// The result intent carries the archive name under parent_link for the caller's
				// onActivityResult.
				pResult.setResult(Activity.RESULT_OK, returnIntent);
				returnIntent.putExtra("parent_link", fileName);
				pResult.finish();

			} else {
				// Failed downloading zip file
				Toast.makeText(pResult,
						"Can't connect, Check your connect internet",
						Toast.LENGTH_SHORT).show();
				// remove cache in case causing partial downloading
				String path = StoragePaths.sourceEffectItemDir(pResult,
						fileName);
				// The item folder is removed directly, and the path is then also handed to
				// FileDeleteThread.
				FileUtils.deleteFile(new File(path));
				new FileDeleteThread(this, path).start();
				// On failure the caller sees RESULT_CANCELED with an empty intent.
				pResult.setResult(Activity.RESULT_CANCELED, new Intent());
				pResult.finish();
			}
		} catch (Exception ex) {

		}
	}

	/**
	 * Starting downloading effect
	 * 
	 * @param url_file
	 *            : url of effect
	 */
	public boolean downloadFile(String url_file, String fileName) {
		// delete old zip file
		FileUtils.clearDirectory((StoragePaths.sourceEffectDir(pResult)));
		// The zip is written into sourceEffectDir and later extracted into that same directory;
		// when the method returns normally it returns true, so callers learn the outcome only
		// through finished.
		File file = new File(StoragePaths.sourceEffectDir(pResult));
		// create folder
		File folder = new File(file.getAbsolutePath());
		if (folder.exists() == false) {
			folder.mkdirs();
		}
		// begin downloading
		int count = 0;
		FileOutputStream output = null;
		BufferedInputStream input = null;
		URLConnection connection = null;
		try {
			connection = new URL(url_file).openConnection();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		int timeoutConnection = 5000; // in milliseconds
		// Set the timeout for waiting for data
		connection.setReadTimeout(timeoutConnection);
		// timeout for initial connection establishment
		connection.setConnectTimeout(10000);
		try {
			// Reads go through a 5 KB buffer, which matches the 5 KB chunk array below.
			input = new BufferedInputStream(connection.getInputStream(), 5 * 1024);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		long total = 0;
		int progress = 0;
		byte byteData[] = new byte[5 * 1024];
		
		// fileName here is the parameter, which already ends in ".zip", not the field.
		File outputFile = new File(file.getAbsolutePath() + "/" + fileName);
		// if output file exist, delete it
		if (outputFile.exists()) {
			// A leftover archive of the same name is replaced by an empty file before writing.
			outputFile.delete();
		}
		try {
			outputFile.createNewFile();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		try {
			output = new FileOutputStream(outputFile);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		// Copies until read returns -1, either at the end of the stream or after a read error has
		// been mapped to -1.
		while (true) {
			try {
				count = input.read(byteData);
			} catch (IOException e) {
				// a timed-out or dropped read ends the download; the partial file is removed so
				// the check below reports it as failed
				count = -1;
				outputFile.delete();
				e.printStackTrace();
			}
			if (count == -1) {
				break;
			}
			total += count;
			try {
				// Percent of the expected size: with totalSize "20480" and 5120 bytes read so far,
				// 5120*100/20480 = 25. Progress is published before the chunk is written.
				progress = (int) (total * 100 / Long.parseLong(totalSize));
				publishProgress("" + progress);
				output.write(byteData, 0, count);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		try {
			// The streams are flushed and closed before the zip is checked and reopened for
			// extraction.
			output.flush();
			output.close();
			input.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// check download correct
			File tmpFile = new File(
					AppUtils.appendTwo(new StringBuilder()
							.append(StoragePaths.sourceEffectDir(pResult))
							.append("/"), this.fileName, ".zip"));
			// A missing zip, as after a read error deleted it, counts as failure: the related
			// paths are removed and finished stays false.
			if (!tmpFile.exists()) {
				FileUtils.deleteFile(new File(
						StoragePaths.videoExDirFor(pResult, this.fileName)));
				FileUtils.deleteFile(new File(AppUtils.appendTwo(new StringBuilder()
						.append(StoragePaths.sourceEffectDir(pResult))
						.append("/"), this.fileName, ".zip")));
				FileUtils.deleteFile(new File(
						url_file));
			} else {
				// onProgressUpdate treats this as a marker rather than a number.
				publishProgress("apply..99");
				// extract
				boolean unzipped = unzip(AppUtils
						.appendTwo(
								new StringBuilder()
										.append(StoragePaths
												.sourceEffectDir(pResult))
										.append("/"), this.fileName, ".zip"),
						StoragePaths.sourceEffectDir(pResult) + "/");
				// remove zip file after extracting
				FileUtils.deleteFile(tmpFile);
				// finished becomes true only when unzip got through every entry without an
				// exception; the zip is deleted either way.
				finished = unzipped;
			}
		}
		return true;

	}

	/**
	 * Unzipping downloaded file
	 * 
	 * @param zip
	 *            : original zip file need to be unzipped
	 * @param location
	 *            : the path where zip file extracted to
	 */
	public static boolean unzip(String zip, String location) {
		// Returns true once every entry has been handled, skipped entries included; any Throwable,
		// from a corrupt archive to a missing folder, returns false. Entry names are joined
		// directly to location, so location must end with a separator, as both callers pass it.
		try {
			File f = new File(location);
			if (!f.isDirectory()) {
				f.mkdirs();
			}
			ZipInputStream zin = new ZipInputStream(new FileInputStream(zip));

			ZipEntry ze = null;
			while ((ze = zin.getNextEntry()) != null) {
				if (ze.isDirectory()) {
					String path = location + ze.getName();
					File dirToBeCreate = new File(path);
					// Entries that resolve outside location, such as "../x", are skipped silently
					// rather than failing the extraction.
					if (!isInsideDir(f, dirToBeCreate)) {
						continue;
					}
					if (!dirToBeCreate.isDirectory()) {
						dirToBeCreate.mkdirs();
					}
				} else {
					String path = location + ze.getName();
					if (!isInsideDir(f, new File(path))) {
						continue;
					}
					// Existing files are overwritten. A file entry's parent folder must already
					// exist, either as location itself or from an earlier directory entry, or this
					// throws and the whole extraction returns false.
					FileOutputStream fout = new FileOutputStream(path, false);
					int b;
					final byte[] buffer = new byte[1024];
					// read returns -1 at the end of the current entry, not at the end of the
					// archive.
					while ((b = zin.read(buffer)) != -1) {
						fout.write(buffer, 0, b);
					}
					zin.closeEntry();
					fout.close();
				}
			}
			zin.close();
			return true;
		} catch (Throwable e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Compares canonical paths, so ".." segments and links are resolved first. The separator
	 * appended to the base stops a sibling such as /fx2/a from matching base /fx, and a target
	 * equal to the base itself is accepted.
	 */
	private static boolean isInsideDir(File dir, File target) throws IOException {
		String base = dir.getCanonicalPath();
		String path = target.getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return path.equals(base) || path.startsWith(prefix);
	}

}
