/*
 * Test screen that uploads fixed image paths through UploadFileThread tasks submitted to the
 * app-wide executor: one button sends the first file, the other sends all three. Each task reports
 * progress through listener and completion through uploadAble. Both are created as field
 * initializers, so they exist before any click. Progress goes to the single-file bar for every
 * task, and completion is moved to the UI thread before views are touched.
 */
package com.solralix.venus;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solralix.service.UploadFileThread;
import com.solralix.venus.entity.XFile;

import java.util.ArrayList;

public class TestUploadFile extends Activity{
	Button uploadOne,uploadMore;
	TextView uploadResult;
	ProgressBar onePro,morePro;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_upload);
		// Final so the click listeners below can capture the list and its first item.
		final ArrayList<XFile> files=new ArrayList<>();
		final XFile file1 = new XFile();
		file1.setFullPath("/storage/sdcard1/北大游/IMG_20141228_153914.jpg");
		files.add(file1);
		XFile file2=new XFile();
		file2.setFullPath("/storage/sdcard0/DCIM/Camera/IMG_20140516_124703_206.jpg");
		files.add(file2);
		XFile file3=new XFile();
		file3.setFullPath("/storage/sdcard0/DCIM/Camera/IMG_20140827_164428_779.jpg");
		files.add(file3);
		uploadResult=(TextView) findViewById(R.id.upload_result);
		uploadOne=(Button) findViewById(R.id.upload_one);
		uploadMore=(Button) findViewById(R.id.upload_more);
		onePro=(ProgressBar) findViewById(R.id.upload_one_progress);
		morePro=(ProgressBar) findViewById(R.id.upload_more_progress);
		uploadOne.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SolralixFtuanApp.executorService.submit(new UploadFileThread(file1, uploadAble, listener, SolralixFtuanApp.app));
			}
		});
		uploadMore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// One task is submitted per file, without waiting for earlier ones to finish.
				for (int i = 0; i < files.size(); i++) {
					SolralixFtuanApp.executorService.submit(new UploadFileThread(files.get(i), uploadAble, listener, SolralixFtuanApp.app));
				}
			}
		});
	}
	UploadFileThread.UploadProgressListener listener = new UploadFileThread.UploadProgressListener() {
		
		@Override
		public void onProgress( final String  file, final int progress) {
			onePro.setProgress(progress);
		}
	};
    UploadFileThread.UploadUI  uploadAble = new UploadFileThread.UploadUI() {
		
		@Override
		public void onUploadedUIUpdate(int status, final XFile file) {
			// Posted with runOnUiThread so the toast and text change on the main thread whichever
			// thread reports; with several uploads, the text keeps the mid of the last one
			// reported.
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(SolralixFtuanApp.app, "uplaod id is:"+file.getMid(), Toast.LENGTH_SHORT).show();
					uploadResult.setText("Mid:"+file.getMid());
				}
			});
		}
	};
}
