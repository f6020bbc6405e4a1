/*
 * Runs a picture picker that returns the chosen local pictures to the activity that started it.
 * onCreate reads the title, select mode and limit from the launching intent, shows a progress
 * dialog and starts GetAllPictureTask. Its callback stores the folder list, enables the send
 * button and shows the folder list fragment. Picking a folder swaps in a thumbnail fragment, and a
 * browse fragment can be pushed the same way. Both fragments report each check change to
 * updateSelectedData, which keeps the counts in the shared folder list that setSelectResult later
 * scans.
 */
package com.solralix.pictureselect;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.solralix.venus.Analytics.AnalyticBaseFragmentActivity;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.R;
import com.solralix.venus.http.task.GetAllPictureTask;
import com.solralix.venus.utils.DialogMag;

import java.util.ArrayList;

public class PictureSelectActivity extends AnalyticBaseFragmentActivity {

	public final static int SINGLE_PIC_MODE=0;
	public final static int MULTI_PIC_MODE=1;

	/**
	 * Running total of checked pictures across all folders. It starts at zero and is changed only
	 * by updateSelectedData, so it stays right only if each check or uncheck is reported exactly
	 * once.
	 */
	private int count=0;
	/**
	 * Overwritten in onCreate by the "max_count" extra, whose own default is 1000000. It is passed
	 * unchanged to the thumbnail and browse fragments.
	 */
	private int maxSelectCount=10000000;
	public int selectMode=SINGLE_PIC_MODE;
	
	/**
	 * Null until the GetAllPictureTask callback runs; every method that reads it is reached only
	 * from that callback or from fragments it creates.
	 */
	ArrayList<PictureDir> locallist;

	private ProgressDialog dialog;
	View rootView;
	TextView addPicture;
	/**
	 * Extra key under which the result intent carries the list of checked PictureDetail objects.
	 */
	public static String PICTURE_LIST="picture_list";
	String title="";

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		rootView=LayoutInflater.from(this).inflate(R.layout.picture_select_activity, null);
		setContentView(rootView);

		title=getIntent().getStringExtra("title");
		
		// swallow clicks so they do not reach views underneath
		rootView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

			}
		});

		selectMode=getIntent().getIntExtra("select_mode", SINGLE_PIC_MODE);
		maxSelectCount=getIntent().getIntExtra("max_count", 1000000);


		addPicture = (TextView)findViewById(R.id.send_pic);

		// The dialog stays up while the task loads the folders and is dismissed in the callback,
		// so the user cannot act on an empty screen.
		dialog = ProgressDialog.show(this, SolralixFtuanApp.app.getString(R.string.reminder),SolralixFtuanApp.app.getString(R.string.waiting));
		GetAllPictureTask task = new GetAllPictureTask(new Util(SolralixFtuanApp.app), new GetAllPictureTask.PictureCallBack() {

			@Override
			public void pictureHandle(ArrayList<PictureDir> result) {
				locallist = result;

				// The send listener is attached only after locallist is set, so a tap before
				// loading ends does nothing.
				addPicture.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						setSelectResult();
					}
				});
				dialog.dismiss();
				// Runs after locallist is assigned, because the fragment is built from that list.
				addImageFileDirListFragment();
			}
		});
		task.execute();

	}




	private void addImageFileDirListFragment(){
		ImageDirListFragment fragment=ImageDirListFragment.newInstantce(locallist, new ImageDirListFragment.PictureThumbmsFragmentListener() {

			@Override
			public void switchFragment(PictureDir pictureDir, int groupPosition) {

				switchPictureThumbsFragment(pictureDir, groupPosition,selectMode);
			}
		},title);

		FragmentManager fm=getSupportFragmentManager();
		FragmentTransaction ft=fm.beginTransaction();
		ft.add(R.id.picture_detail_container, fragment);
		// The callback can arrive after the activity state was saved, when a plain commit would
		// throw an IllegalStateException.
		ft.commitAllowingStateLoss();
	}
	
	private void switchPictureThumbsFragment(PictureDir pictureDir,int groupPosition,int selectMode){
		ImageThumbsFragment fragment=ImageThumbsFragment.newInstance(pictureDir, groupPosition, selectMode,new PictureDetailActionInterface() {

			@Override
			public int checkedPosition(int group, int child, boolean checked) {
				return updateSelectedData(group, child, checked);
			}
		},title,maxSelectCount);
		
		FragmentManager fm=getSupportFragmentManager();
		FragmentTransaction ft=fm.beginTransaction();
		ft.replace(R.id.picture_detail_container, fragment);
		// Back-stack entry, so pressing back returns to the folder list rather than closing the
		// activity.
		ft.addToBackStack("detail_list");
		ft.commitAllowingStateLoss();
	}


	/**
	 * Opens the browse view at picture index child of pd. It uses the same check callback as the
	 * thumbnail view and its own back-stack entry, so back returns to the previous fragment.
	 */
	public void swithcPictureBrowseFragment(PictureDir pd,int group,int child){
		ImageBrowseFragment fragment=ImageBrowseFragment.newInstance(pd, group, selectMode, new PictureDetailActionInterface() {
			
			@Override
			public int checkedPosition(int group, int child, boolean checked) {
				return updateSelectedData(group, child, checked);
			}
		}, child, maxSelectCount);
		
		FragmentManager fm=getSupportFragmentManager();
		FragmentTransaction ft=fm.beginTransaction();
		ft.replace(R.id.picture_detail_container, fragment);
		ft.addToBackStack("detail_browse_list");
		ft.commitAllowingStateLoss();
	}
	
	




	/**
	 * Applies one check change and returns the new total. For example, with count 5 and folder 2
	 * holding a selected count of 3, checking child 0 of folder 2 gives count 6 and a folder count
	 * of 4, marks that picture, and sets the button to the add string followed by "(6)".
	 */
	private int updateSelectedData(int group,int child,boolean checked){
		int selectGroupCount=locallist.get(group).getSelectedCount();
		if(checked){
			count++;
			selectGroupCount++;
		}else{
			count--;
			selectGroupCount--;
		}

		locallist.get(group).getPictures().get(child).setChecked(checked);
		locallist.get(group).setSelectedCount(selectGroupCount);

		addPicture.setText(getString(R.string.add)+"("+count+")");
		return count;
	}



	

	/**
	 * Returns RESULT_OK with the list and closes the activity, or shows a toast and stays open
	 * when nothing is checked.
	 */
	public void setSelectResult(){
		Intent data = getSelectedPictures();
		if(data==null){
			DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.no_select_any_pic, Toast.LENGTH_SHORT);
		}else{
			setResult(Activity.RESULT_OK,data);
			finish();
		}

	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}



	private Intent getSelectedPictures(){
		Intent data = new Intent();
		ArrayList<PictureDetail> list = new ArrayList<PictureDetail>();
		for(PictureDir pictureDirTemp:locallist){
			// Folders whose selected count is zero are skipped without reading their pictures, so
			// this relies on the per-folder counts that updateSelectedData keeps.
			if(pictureDirTemp.getSelectedCount()>0){
				for(PictureDetail pictureDetailTemp:pictureDirTemp.getPictures()){
					if(pictureDetailTemp.isChecked()){
						list.add(pictureDetailTemp);
					}
				}
			}
		}
		
		// Returns null rather than an intent with an empty list, which setSelectResult treats as
		// "nothing selected".
		if(list.size() == 0){
			data = null;
		}else{
			data.putExtra(PICTURE_LIST, list);
		}
		
		return data;
	}

}
