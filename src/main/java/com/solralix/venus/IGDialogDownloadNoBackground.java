/*
 * Runs an update download inside a dialog-styled activity. download() streams the APK on a worker
 * thread into a file named after the version and posts progress and the final result back to the
 * main thread through mHandler. downloadFinished either opens the installer on that file or
 * deletes it and restores the button. mDownloading blocks a second start, and mCanceled, set in
 * onDestroy, is checked by the worker between reads.
 */
package com.solralix.venus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solralix.venus.entity.Version;
import com.solralix.venus.http.HttpClients;
import com.solralix.venus.utils.DialogMag;
import com.solralix.venus.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Update dialog for the Version in the extra "version": shows its name and description; update
 * downloads the APK with a progress bar and then opens the installer, cancel stops the download and
 * closes.
 */
public class IGDialogDownloadNoBackground extends Activity {
	private Version mVersion;
	private ProgressBar mProgressBar;
	private TextView mContent;
	private Button mUpdate;
	private HttpClients mClient;
	private File mFile;
	/**
	 * Written on the main thread and read by the worker loop, hence volatile.
	 */
	private volatile boolean mCanceled;
	/**
	 * Touched only on the main thread.
	 */
	private boolean mDownloading;
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialogdownloadnobackground);
		// The extra is required: the text built below calls methods on it.
		mVersion = (Version) getIntent().getSerializableExtra("version");

		((TextView) findViewById(R.id.dialog_title)).setText(R.string.new_version);
		mContent = (TextView) findViewById(R.id.content);
		mContent.setText(getString(R.string.new_version_remind) + " " + mVersion.getVersionName()
				+ "\n" + mVersion.getDescription());
		mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
		mProgressBar.setVisibility(View.GONE);
		mUpdate = (Button) findViewById(R.id.ensure);
		mUpdate.setText(R.string.click_to_update);
		mUpdate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps during a running download are ignored.
				if (!mDownloading) {
					download();
				}
			}
		});
		findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void download() {
		mDownloading = true;
		mCanceled = false;
		mUpdate.setText(R.string.update);
		mProgressBar.setVisibility(View.VISIBLE);
		mProgressBar.setProgress(0);
		// For version name "2.1" the file is "venus_2.1.apk"; downloading the same version again
		// overwrites it.
		mFile = new File(Utils.getBaseFilePath(this), "venus_" + mVersion.getVersionName() + ".apk");
		mClient = new HttpClients(mVersion.getUrl(), this);
		new Thread(new Runnable() {

			@Override
			public void run() {
				boolean done = false;
				try {
					// The range "bytes=0-" asks for the whole file, which is why 206 is accepted
					// as well as 200. A failed open gives -1 and skips to cleanup.
					int code = mClient.openConnectionDown("bytes=0-") ? mClient.getResponseCode() : -1;
					if (code == 200 || code == 206) {
						final int total = mClient.getDownloadLength();
						// When the length is unknown (0 or less), no progress is posted below.
						mClient.setDownloadSize(total);
						InputStream is = mClient.getInputStream();
						FileOutputStream fos = new FileOutputStream(mFile);
						byte[] buffer = new byte[8192];
						long read = 0;
						int len;
						while (!mCanceled && (len = is.read(buffer)) != -1) {
							fos.write(buffer, 0, len);
							read += len;
							if (total > 0) {
								// read is a long, so read * 100 cannot overflow int: 4,096,000 of
								// 8,192,000 bytes gives 50.
								final int percent = (int) (read * 100 / total);
								mHandler.post(new Runnable() {

									@Override
									public void run() {
										mProgressBar.setProgress(percent);
										mUpdate.setText(getString(R.string.download_already) + percent + "%");
									}
								});
							}
						}
						fos.close();
						mClient.closeInputStream(is);
						// Leaving the loop because of cancellation counts as failure.
						done = !mCanceled;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Runs after both success and caught exceptions.
				mClient.disConnect();
				final boolean success = done;
				// The result is handled on the main thread because it changes views and starts an
				// activity.
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						downloadFinished(success);
					}
				});
			}
		}).start();
	}

	private void downloadFinished(boolean success) {
		mDownloading = false;
		if (success) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(mFile), "application/vnd.android.package-archive");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
		} else {
			// Any failure removes the partial file.
			HttpClients.deleteFile(mFile.getPath());
			// When cancelled, the activity is already closing, so no toast is shown and the views
			// are not reset.
			if (!mCanceled) {
				DialogMag.showThemeToast(this, R.string.loadfail, Toast.LENGTH_SHORT);
				mProgressBar.setVisibility(View.GONE);
				mUpdate.setText(R.string.click_to_update);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mDownloading) {
			// The flag is set before abort, so whatever the worker then sees ends as a silent
			// failure.
			mCanceled = true;
			mClient.abort();
		}
	}
}
