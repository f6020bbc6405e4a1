/*
 * Downloads the resource at the URL given as the first execute argument into a cache file named
 * from the URL's hash, and reports percentage progress to an optional TextView. doInBackground
 * streams the response to disk and decides success by comparing the bytes read with the reported
 * length. onProgressUpdate shows the latest progress text. onPostExecute calls the listener only
 * on success, or shows a failure message when a progress bar was supplied, and does neither when
 * viewAlive is false.
 */
package com.solralix.venus.http.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Movie;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.R;
import com.solralix.venus.http.HttpClients;
import com.solralix.venus.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class loadBmpFromNetTask extends AsyncTask<String, String, Boolean> {
	static final String LOGTAG = "downimg";
	/**
	 * Set once by the constructor; when false, onPostExecute touches neither the listener nor the
	 * views.
	 */
	private boolean viewAlive;
	private ProgressBar progressBar;
	private TextView progressText;

	public interface FromNetListener {
		public void fromNet(Movie movie, Bitmap bmp, boolean success, String suffix);
	}

	private Context context;
	private FromNetListener fromNetListener;
	public String suffix;
	Bitmap bmp = null;
	Movie movie = null;

	public loadBmpFromNetTask(boolean viewAlive, ProgressBar progressBar,
			TextView progressText, Context context, String suffix,
			FromNetListener fromNetListener) {
		this.viewAlive = viewAlive;
		this.progressBar = progressBar;
		this.progressText = progressText;
		this.context = context;
		this.fromNetListener = fromNetListener;
		this.suffix = suffix;
	}

	/**
	 * Form without progress views: viewAlive is true and suffix is "gif", so progress updates are
	 * dropped and a failure shows nothing.
	 */
	public loadBmpFromNetTask(Context context, FromNetListener fromNetListener) {
		this.viewAlive = true;
		this.progressBar = null;
		this.progressText = null;
		this.context = context;
		this.fromNetListener = fromNetListener;
		this.suffix = new String("gif");
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		if (viewAlive) {
			// Any exception from the listener or the views is swallowed by the empty catch below.
			try {
				if (result) {
					fromNetListener.fromNet(movie, bmp, true, suffix);
				} else {
					if (progressBar != null) {
						progressBar.setVisibility(View.INVISIBLE);
						// progressText is used whenever progressBar is non-null, so both views are
						// expected to be supplied together.
						progressText.setText(SolralixFtuanApp.app
								.getString(R.string.loadfail));
					}
				}
			} catch (Exception e) {
			}
		}
	}

	@Override
	protected void onProgressUpdate(String... values) {
		super.onProgressUpdate(values);
		if (progressText != null) {
			// Only the first value is shown, which is the single string each publishProgress call
			// passes.
			progressText.setText(values[0]);
		}
	}

	@Override
	protected Boolean doInBackground(String... params) {
		String url = params[0];
		Boolean b = false;
		HttpClients mHc = new HttpClients(url, context);
		mHc.openConnection();
		mHc.postRequest(null);
		int responseCode = mHc.getResponseCode();
		if (responseCode != HttpURLConnection.HTTP_OK) {
			System.out.println("thumb responseCode :" + responseCode);
		} else {
			// A length of 0 is treated as unknown: progress then shows the waiting text and the
			// size check below cannot fail.
			int total = mHc.getDownloadLength();
			int got = 0;
			File file = null;
			try {
				InputStream input = mHc.getInputStream();
				// A null stream leaves got at 0 and file null, so the task succeeds only when
				// total is 0, with no file written.
				if (input != null) {
					File mydir = new File(Utils.getPictempPath(context));
					if (!mydir.exists()) {
						mydir.mkdir();
					}
					file = new File(mydir.getPath() + File.separator
							+ Math.abs(url.hashCode()) + ".ish");
					if (!file.exists()) {
						file.createNewFile();
					}
					FileOutputStream fos = new FileOutputStream(file);
					byte[] buffer = new byte[8192];
					int len;
					while ((len = input.read(buffer)) != -1) {
						fos.write(buffer, 0, len);
						got += len;
						if (total != 0) {
							// Integer percent of bytes so far, e.g. got 4096 of total 16384 gives
							// 4096*100/16384 = 25, shown as "25%".
							publishProgress(String.valueOf(got * 100 / total)
									+ "%");
						} else {
							publishProgress(SolralixFtuanApp.app
									.getString(R.string.waiting));
						}
					}
					fos.close();
					mHc.closeInputStream(input);
				}
			} catch (IOException e) {
				e.printStackTrace();
				// Setting got to -1 forces the failure branch below whenever total is zero or
				// more, so the partial file is deleted.
				got = -1;
			}
			// With total 0 (unknown length) any completed stream counts as success even if
			// empty; a length mismatch or read error removes the partial file.
			if (got < total) {
				if (file != null) {
					file.delete();
				}
			} else {
				b = true;
			}
		}
		return b;
	}
}
