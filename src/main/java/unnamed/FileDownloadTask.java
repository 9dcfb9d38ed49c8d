/*
 * Downloads one file into the app data directory on a background thread, shows a progress dialog
 * that blocks touches while a partial wake lock is held, and unpacks a .zip download before
 * deleting the archive. startDownload sets the target names and checks storage permission before
 * execute; doInBackground streams the body, onProgressUpdate drives the dialog, and onPostExecute
 * extracts, marks fileName as done in preferences, releases the lock and calls the listener. A
 * stored "1" for fileName lets a later run skip a download whose archive is already present.
 */
package unnamed;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.view.WindowManager;
import android.widget.Toast;

import edu.zennetro.tudienvietanhoffline.Play;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class FileDownloadTask extends AsyncTask<String, Integer, String> {
	/**
	 * Receives null on success or an error message at the end of onPostExecute.
	 */
	ResultListener listener;
	private Context context;
	private PowerManager.WakeLock wakeLock;
	private ProgressDialog progressDialog;
	/**
	 * Lets the anonymous dialog listeners reach this task in order to cancel it.
	 */
	final FileDownloadTask self;
	public String url = "";
	public String zipName = "";
	public String fileName = "";

	/**
	 * Last percentage published, 0 to 100; stays 0 when the server sends no length.
	 */
	int progress = 0;
	public int status = 0;// 0: waiting, 2: downloading, 1: finished
	public FileDownloadTask(Play context, String url, ResultListener listener) {
		this.context = context;
		this.listener = listener;
		this.url = url;
		self = this;
		// Starts indeterminate and turns into a 0 to 100 bar only when the first progress value
		// arrives.
		progressDialog = new ProgressDialog(this.context);
		progressDialog.setMessage("Downloading..");
		progressDialog.setIndeterminate(true);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setCancelable(false);
		// Asks for confirmation: Yes cancels the task, which stops the read loop in
		// doInBackground; No takes a new wake lock, blocks touches again and shows the dialog once
		// more.
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(final DialogInterface dialog) {
				AlertDialog.Builder builder = new AlertDialog.Builder(Play.instance);
				builder.setTitle("Confirm!");
				builder.setMessage("\"Yes\" to stop downloading, reopen to redownload offline file.");
				builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, final int arg1) {
						self.cancel(true);
					}
				});
				builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, final int arg1) {
						PowerManager powerManager = (PowerManager) Play.instance.getSystemService(Context.POWER_SERVICE);
						wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
						wakeLock.acquire();
						progressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
						Play.instance.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
						progressDialog.show();
					}
				});
				builder.show();
			}
		});
	}

	/**
	 * Must run before the task executes, because doInBackground and onPostExecute read zipName and
	 * fileName; an AsyncTask executes only once, so a second call on the same object throws
	 * IllegalStateException.
	 */
	public void startDownload(String _url, String _zipName, String _fileName) {
		status = 0;
		progress = 0;
		zipName = _zipName;
		fileName = _fileName;
		AppHelper.checkAndRequestPermission((Play) context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// If permission is not granted at this point the task never starts and only a toast
		// appears.
		if (AppHelper.hasPermission((Play) context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			self.execute(_url);
		} else {
			Toast.makeText(context, "Access Denied. Thanks you!", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Returns null on success, on a skipped download, or on an error when the target file already
	 * exists; otherwise returns an error message for onPostExecute. The HTTPS and HTTP branches
	 * take the same steps and differ only in the hostname verifier.
	 */
	@Override
	protected String doInBackground(String... sUrl) {
		InputStream input = null;
		OutputStream output = null;
		HttpURLConnection connection = null;
		HttpsURLConnection httpsConnection = null;
		// A partial or unreadable copy of the extracted target file is how an earlier failed
		// attempt is detected.
		File targetFile = new File(Play.dataDir + "/" + fileName);
		try {
			URL url = new URL(sUrl[0]);
			if (url.getProtocol().startsWith("https")) {
				httpsConnection = (HttpsURLConnection) url.openConnection();
				httpsConnection.setHostnameVerifier(hostnameVerifier);
				httpsConnection.connect();
				if (httpsConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return "Server returned HTTP " + httpsConnection.getResponseCode()
							+ " " + httpsConnection.getResponseMessage();
				}
				int fileLength = httpsConnection.getContentLength();
				input = httpsConnection.getInputStream();
				// expect HTTP 200 OK, so we don't mistakenly save error report
				// instead of the file

				// this will be useful to display download percentage
				// might be -1: server did not report the length
				String filePath = Play.dataDir + "/" + zipName;
				File tmpFile = new File(filePath);
				// A target smaller than the advertised length means an earlier extraction was
				// incomplete, so target and archive are removed to restart; with length -1 this
				// test is never true.
				if (targetFile.exists() && targetFile.length() < fileLength) {
					if (zipName.endsWith(".zip")) {
						targetFile.delete();
						tmpFile.delete();
					}
				}
				// An archive already on disk counts as complete only if fileName was marked "1" by
				// an earlier onPostExecute; then the download is skipped and onPostExecute still
				// runs with null.
				if (tmpFile.exists()) {
					if (AppHelper.getPreference(fileName, context, "").equals("1")) {
						return null;
					} else {
						tmpFile.delete();
					}
				}
				File dir = new File(Play.dataDir);
				if (!dir.exists())
					dir.mkdirs();

				// FileOutputStream truncates any file already at this path.
				output = new FileOutputStream(filePath);

				byte data[] = new byte[4096];
				long total = 0;
				int count;
				while ((count = input.read(data)) != -1) {
					// allow canceling
					if (isCancelled()) {
						// After cancel, AsyncTask skips onPostExecute, so the partial archive
						// stays on disk without the "1" mark.
						input.close();
						break;
					}
					total += count;
					// publishing the progress
					if (fileLength > 0) {// 0<: if the content length is known
						// Multiplying before dividing keeps integer precision: 2048 of 8192 bytes
						// gives 2048*100/8192 = 25; total is a long, so the product does not
						// overflow for large files.
						progress = (int) (total * 100 / fileLength);
						publishProgress(progress);
					}
					output.write(data, 0, count);
					status = 2;
				}
			} else {
				connection = (HttpURLConnection) url.openConnection();
				connection.connect();
				// expect HTTP 200 OK, so we don't mistakenly save error report
				// instead of the file
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return "Server returned HTTP " + connection.getResponseCode()
							+ " " + connection.getResponseMessage();
				}
				int fileLength = connection.getContentLength();

				// download the file
				input = connection.getInputStream();

				// this will be useful to display download percentage
				// might be -1: server did not report the length
				String filePath = Play.dataDir + "/" + zipName;
				File tmpFile = new File(filePath);
				if (targetFile.exists() && targetFile.length() < fileLength) {
					if (zipName.endsWith(".zip")) {
						targetFile.delete();
						tmpFile.delete();
					}
				}
				if (tmpFile.exists()) {
					if (AppHelper.getPreference(fileName, context, "").equals("1")) {
						return null;
					} else {
						tmpFile.delete();
					}
				}
				File dir = new File(Play.dataDir);
				if (!dir.exists())
					dir.mkdirs();
				output = new FileOutputStream(filePath);

				byte data[] = new byte[4096];
				long total = 0;
				int count;
				while ((count = input.read(data)) != -1) {
					// allow canceling
					if (isCancelled()) {
						input.close();
						break;
					}
					total += count;
					// publishing the progress
					if (fileLength > 0) // 0<: if the content length is known
					{
						progress = (int) (total * 100 / fileLength);
						publishProgress(progress);
					}
					output.write(data, 0, count);
					status = 2;
				}
			}
		} catch (Exception e) {
			// A failure once the target file exists is treated as success, so onPostExecute still
			// marks fileName done.
			if (targetFile.exists()) {
				return null;
			}
			return "Error! Please reopen the application again.";
		} finally {
			// Streams close before the connections disconnect; errors while closing are ignored.
			try {
				if (output != null)
					output.close();
				if (input != null)
					input.close();
			} catch (IOException ignored) {
			}
			if (connection != null)
				connection.disconnect();
			if (httpsConnection != null)
				httpsConnection.disconnect();
		}
		return null;
	}

	/**
	 * Runs on the UI thread before doInBackground and takes the wake lock that onPostExecute
	 * releases, then makes both the dialog and the Play window ignore touches.
	 */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// take CPU lock to prevent CPU from going off if the user
		// presses the power button during download
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
		wakeLock.acquire();
		progressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
		Play.instance.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
		progressDialog.show();
	}

	/**
	 * Runs on the UI thread for each publishProgress, which happens only when the content length
	 * is positive.
	 */
	@Override
	protected void onProgressUpdate(Integer... progress) {
		super.onProgressUpdate(progress);
		// if we get here, length is known, now set indeterminate to false
		progressDialog.setIndeterminate(false);
		progressDialog.setMax(100);
		progressDialog.setProgress(progress[0]);
	}

	/**
	 * On success, if the archive exists and the extracted file is missing or smaller than it, the
	 * archive is unzipped and deleted only when unzip reports success; a file at least as large
	 * just has the archive removed. fileName is then marked "1" even when no zip was involved.
	 */
	@Override
	protected void onPostExecute(String result) {
		if (result != null) {
			Toast.makeText(context, "Error! Please reopen the application again." + result, Toast.LENGTH_LONG).show();
		} else {
			File file = new File(Play.dataDir + "/" + fileName);
			File zip = new File(Play.dataDir + "/" + zipName);
			if (zipName.endsWith(".zip") && zip.exists()) {
				if (file.length() < zip.length()) file.delete();
				if (!file.exists()) {
					Toast.makeText(context, "Unziping...!", Toast.LENGTH_SHORT).show();
					boolean r = AppHelper.unzip(Play.dataDir + "/" + zipName);
					if (r) {
						zip.delete();
					}
				} else {
					zip.delete();
				}
			}
			AppHelper.savePreference(fileName, "1", context);
			Toast.makeText(context, "Finished!", Toast.LENGTH_SHORT).show();
		}
		wakeLock.release();
		progressDialog.dismiss();
		status = 1;
		// The listener runs after the dialog is dismissed but before touch input is restored.
		listener.onResult(result);
		progressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
		Play.instance.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
	}

	/**
	 * Fetches the current default verifier on each call and returns its answer.
	 */
	HostnameVerifier hostnameVerifier = new HostnameVerifier() {
		public boolean verify(String hostname, SSLSession session) {
			HostnameVerifier hv = HttpsURLConnection.getDefaultHostnameVerifier();
			return hv.verify(hostname, session);
		}
	};
}
