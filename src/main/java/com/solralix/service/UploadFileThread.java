/*
 * Uploads one XFile to a server over a socket as a Callable and returns the same XFile. call runs
 * uploadOne and hands its code (1, -1 or -2) to the optional UploadUI. uploadOne moves through
 * upload states. State 0 prepares through UploadUtils and may finish without sending any bytes.
 * State 4 seeks to a resume offset. Both reach connectServer and then uploadFile, which streams
 * 4096-byte blocks and reads the server's JSON reply. The fields socket, fileInStream and
 * uploadStream are filled in that order and closed at the end of uploadFile, so an instance serves
 * a single upload.
 */
package com.solralix.service;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.solralix.entity.UploadInfo;
import com.solralix.utils.dLog;
import com.solralix.venus.entity.XFile;
import com.solralix.venus.utils.UploadUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.Socket;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadFileThread implements Callable<XFile> {

	/**
	 * onProgress runs on the thread executing call, once per block and once more with 100 after
	 * the reply.
	 */
	public interface UploadProgressListener {
		/**
		 * 上传进度回调
		 * 
		 * @param fileName
		 *            文件
		 * @param progress
		 *            进度0 - 100
		 */
		void onProgress(String fileName, int progress);
	}

	/**
	 * Called after every attempt, including failures, with one of the UPLOAD_ONE_* codes.
	 */
	public interface UploadUI {
		/**
		 * 上传结束更新UI
		 * 
		 * @param upload
		 *            上传结果
		 * @param uploadable
		 *            需要上传的任务
		 */
		void onUploadedUIUpdate(int upload, XFile uploadable);
	}
	
	/**
	 * Local broadcast action whose extras are "progress" (0–100) and "file" (the file's full
	 * path).
	 */
	public static final String UPLOAD_PROGRESS_ACTION = "com.solralix.upload.progress";
	
	public static String LOGTAG = "upser";
	
	/**
	 * This is the send loop's condition. While it is false, uploadFile sends nothing and returns
	 * false.
	 */
	private boolean upload = true;
	private final int BLOCK_MAX = 4096;// 每次传输的最大字节数为4096

	private Socket socket;

	private RandomAccessFile fileInStream;

	private OutputStream uploadStream;

	private XFile uploadable;

	private UploadUI uploadUI;
	
	private Context mContext;

	/**
	 * 上传一个文件，成功
	 */
	private final int UPLOAD_ONE_SUCC = 1;
	/**
	 * 上传一个文件，失败
	 */
	private final int UPLOAD_ONE_ERR = -1;
	/**
	 * 上传一个文件，空间满
	 */
	private final int UPLOAD_ONE_SPACEFULL = -2;

	private UploadProgressListener progressListener;

	public UploadFileThread(XFile uploadable, UploadUI uploadUI, Context context) {
		this.uploadable = uploadable;
		this.uploadUI = uploadUI;
		mContext = context;
	}
	
	/**
	 * Adds a direct progress callback on top of the broadcast, which is always sent.
	 */
	public UploadFileThread(XFile uploadable, UploadUI uploadUI, UploadProgressListener progressListener, Context context) {
		this(uploadable, uploadUI, context);
		this.progressListener = progressListener;
	}

	@Override
	public XFile call() throws Exception {
		// A null uploadable returns null and never reaches UploadUI.
		if (uploadable != null) {
			int upload = uploadOne(uploadable);
			if (uploadUI != null) {
				uploadUI.onUploadedUIUpdate(upload, uploadable);
			}
		}
		return uploadable;
	}

	/**
	 * 上传一个文件
	 * 
	 * @param file
	 * @return 1代表成功，-1代表失败,-2代表空间已满
	 */
	private int uploadOne(XFile file) {
		UploadInfo uploadInfo = null;
		
		String suffix = file.getSuffix();
		int uploadstate = file.getUploadState();

		dLog.d(LOGTAG, "state " + uploadstate);
		// The file is opened before branching so that the state-4 seek and the reads in uploadFile
		// use the same stream.
		fileInStream = UploadUtils.openFile(file, mContext.getContentResolver());

		if (uploadstate == 0) {// 准备上传
			uploadInfo = UploadUtils.prepareForUpload(file);
			if (uploadInfo == null) {
				return UPLOAD_ONE_ERR;
			}
			dLog.d(LOGTAG, "prepare ret:" + uploadInfo.getStatus());
			// Statuses 1 and 2 mean the server already accepted the file, so it counts as success
			// with no bytes sent.
			if (uploadInfo.getStatus() == 1 || uploadInfo.getStatus() == 2) {//直接秒传上去了
				return UPLOAD_ONE_SUCC;
			} else if (uploadInfo.getStatus() == 5) {
				return UPLOAD_ONE_SPACEFULL;
			} else if (uploadInfo.getStatus() == -3) {
				return UPLOAD_ONE_ERR;
			} else if (uploadInfo.getServerIP() == null) {//无法获得服务器IP地址
				return UPLOAD_ONE_ERR;
			}
			
			uploadstate = 3;// 连接服务器
		} else {
			// Later states still need fresh UploadInfo for the server address and the resume
			// offset.
			uploadInfo  = UploadUtils.prepareForUpload(file);
			if (uploadInfo == null) {
				return UPLOAD_ONE_ERR;
			}
		}
		
		long continueoffset = 0;
		
		// In state 4, the file is seeked to the resume offset and then sent as in state 3.
		if (uploadstate == 4) {// 断点续传
			continueoffset = UploadUtils.getContinueOffset(uploadInfo, suffix, mContext);
			dLog.d(LOGTAG, "STATE_TO_CONTINUE " + continueoffset);
			// getContinueOffset signals failure with -1.
			if (continueoffset == -1) {//出现异常
				return UPLOAD_ONE_ERR;
			}
			try {
				// Example: a size of 10000 and an offset of 4096 leave 5904 bytes, sent as 4096
				// and then 1808, with progress 81 and then 100.
				fileInStream.seek(continueoffset);
			} catch (IOException e1) {
				e1.printStackTrace();
				return UPLOAD_ONE_ERR;
			}
			uploadstate = 3;// 连接服务器
		}
		if (uploadstate == 3) {
			if (!connectServer(file, uploadInfo, continueoffset)) {
				dLog.d(LOGTAG, " connectServer fail");
				return UPLOAD_ONE_ERR;
			}
			if(!uploadFile(continueoffset, file, uploadInfo, mContext)){
				return UPLOAD_ONE_ERR;
			}
			uploadstate = 5;// 结束上传
		}
		if (uploadstate == 5) {
			dLog.d(LOGTAG, "endupload");
			int endupload = 200;
			dLog.d(LOGTAG, "endupload ret:" + endupload);
			if( endupload == 510 || endupload == 520 || endupload == 530){
				dLog.d(LOGTAG, "file damaged,upload again");
				return UPLOAD_ONE_ERR;
			}else if(endupload != 200){
				dLog.d(LOGTAG, "endUpload false");
				return UPLOAD_ONE_ERR;
			}
		}
		if (uploadstate == 30) {// 处理中断
			dLog.d(LOGTAG, "STATE_HANDLE_INTERRUPT");
		}
		return UPLOAD_ONE_SUCC;
	}

	private boolean connectServer(XFile uploadable, UploadInfo uploadInfo,
			long continueoffset) {
		dLog.d(LOGTAG, "connectServer: " + uploadInfo.getServerIP() + ":"
				+ uploadInfo.getPort());
		// Succeeds only when both the socket and its output stream exist. uploadStream is kept for
		// uploadFile.
		socket = UploadUtils.createSocket(uploadable, uploadInfo);
		dLog.d(LOGTAG, "connect return");
		boolean status = false;
		if (socket != null) {
			uploadStream = UploadUtils.initOutputStream(socket, uploadable,
					uploadInfo, continueoffset);
			dLog.d(LOGTAG, "uploadStream return");
			if (uploadStream != null) {
				status = true;
			}
		}
		return status;
	}

	/**
	 * 将文件上传到服务器
	 * 
	 * @param continueoffset
	 *            断点续传时位置
	 * @return 是否上传成功
	 */
	public boolean uploadFile(long continueoffset, XFile uploadable,
			UploadInfo uploadInfo, Context context) {
		boolean status = false;
		long currentLeftSize;

		long completeSize = continueoffset;
		byte[] buffer = new byte[BLOCK_MAX];
		while (upload) {
			// The remaining size is capped at BLOCK_MAX. A zero-size file breaks on the first
			// check, so the percentage below never divides by zero.
			currentLeftSize = uploadable.getSize() - completeSize;
			if (currentLeftSize > BLOCK_MAX) {
				currentLeftSize = BLOCK_MAX;
			}
			if (currentLeftSize <= 0) {
				status = true;
				break;
			}

			try {
				fileInStream.read(buffer, 0, (int) currentLeftSize);
				uploadStream.write(buffer, 0, (int) currentLeftSize);
				uploadStream.flush();

				completeSize += currentLeftSize;
				// 返回成功的百分比
				sendUpdateBroadcast((int) (completeSize * 100 / uploadable
						.getSize()), uploadable.getFullPath(), context);
			} catch (IOException e) {
				e.printStackTrace();
				status = false;
				dLog.d(LOGTAG, "up io exception");
				break;
			}

		}
		if (status) {

			try {
				dLog.d(LOGTAG, "upload file over:" + completeSize);
				long tttt = System.currentTimeMillis();
				InputStream socketIn = socket.getInputStream();
				byte[] responsebuffer = new byte[2048];
				// A single read of up to 2048 bytes. Text from the first '{' is parsed as JSON,
				// and attachment.mid is copied to both uploadInfo and the file.
				socketIn.read(responsebuffer, 0, 2048);
				String r = new String(responsebuffer);
				try {
					int index = r.indexOf("{");
					if (index != -1) {
						r = r.substring(index);
						JSONObject json = new JSONObject(r);
						JSONObject att = json.optJSONObject("attachment");
						if (att != null) {
							uploadInfo.setNetFID(att.optString("mid"));
							uploadable.setMid(att.optString("mid"));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				dLog.d(LOGTAG, "socket resp2:" + r);
				socketIn.close();
				socket.close();
				long ttttdelta = System.currentTimeMillis() - tttt;
				dLog.d(LOGTAG, "socketclose:" + ttttdelta + "ms");
				sendUpdateBroadcast(100, uploadable.getFullPath(), context);
			} catch (Exception e) {
				status = false;
				dLog.d(LOGTAG, "socket read exception");
				e.printStackTrace();
			}
		}
		// Both streams are closed whatever the outcome.
		try {
			uploadStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fileInStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return status;
	}

	/**
	 * 发送更新上传进度的广播
	 * 
	 * @param progress
	 *            上传进度
	 * @param file
	 *            正在上传的文件
	 * @param context
	 *            上下文
	 */
	private void sendUpdateBroadcast(int progress, String file, Context context) {
		// LocalBroadcastManager delivers only inside this app's process. The listener, if set,
		// also receives the same values.
		Intent i = new Intent(UPLOAD_PROGRESS_ACTION);
		i.putExtra("progress", progress);
		i.putExtra("file", file);
		LocalBroadcastManager.getInstance(context).sendBroadcast(i);
		if (progressListener != null) {
			progressListener.onProgress(file, progress);
		}

	}
}
