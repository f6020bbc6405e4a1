/*
 * Calls util.LocalImgDirFileList in doInBackground and passes the resulting list of picture
 * directories unchanged to the PictureCallBack from onPostExecute, so the caller only supplies the
 * Util and the callback before executing the task.
 */
package com.solralix.venus.http.task;

import com.solralix.pictureselect.PictureDir;
import com.solralix.pictureselect.Util;
import com.solralix.utils.AsyncTask;

import java.util.ArrayList;

public class GetAllPictureTask extends AsyncTask<Void, Void, ArrayList<PictureDir>>{

	private Util util;
	private PictureCallBack back;
	
	public GetAllPictureTask(Util util, PictureCallBack back){
		this.util = util;
		this.back = back;
	}
	@Override
	protected ArrayList<PictureDir> doInBackground(Void... arg0) {
		ArrayList<PictureDir> list = util.LocalImgDirFileList();
		return list;
	}

	@Override
	protected void onPostExecute(ArrayList<PictureDir> result) {
		back.pictureHandle(result);
	}

	public static interface PictureCallBack{
		public void pictureHandle(ArrayList<PictureDir> list);
	}
}
