/*
 * Drill-down picker for an area hierarchy. Each fragment lists one level of area names. Tapping a
 * name appends it to the selectArea path and asks DBAddressManager for that area's children. If
 * there are children, a new AreaFragment is pushed onto the back stack, carrying those children
 * and the path so far. If there are none, the path is returned to the activity with
 * AREA_RESULT_CODE and the activity finishes. A back-stack listener trims the path whenever the
 * user returns to a shallower level.
 */
package com.solralix.venus.fragment.mine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentManager.OnBackStackChangedListener;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.R;
import com.solralix.venus.db.DBAddressManager;
import com.solralix.venus.fragment.BaseFragment;
import com.solralix.venus.fragment.mine.adapter.AreaAdapter;
import com.solralix.venus.fragment.mine.adapter.AreaAdapter.OnAreaItemClickListener;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class AreaFragment extends BaseFragment{

	private AQuery aQuery;
	private ListView mAreaList;
	private AreaAdapter adapter;
	/**
	 * Bundle key for the names shown at this level. CHANGE_AREA_LIST is the key for the path
	 * chosen so far, and it doubles as the result extra name.
	 */
	public static final String AREA_LIST="area_list";
	public static final String CHANGE_AREA_LIST = "change_area_list";
	private ArrayList<String> areas = new ArrayList<>();
	private DBAddressManager mAddressManager;
	public static final int AREA_RESULT_CODE =504;
	
	/**
	 * The chosen path, ordered from the top level down. Each child level receives a copy taken
	 * from the bundle, so every fragment owns its own path list.
	 */
	private ArrayList<String> selectArea = new ArrayList<>();
	
	private FragmentManager fManager;
	
	/**
	 * The bundle must contain both lists. The fields are filled immediately, and setArguments lets
	 * a recreated instance reload them in onCreate.
	 */
	public AreaFragment(Bundle bundle){
		setArguments(bundle);
		mAddressManager = DBAddressManager.getInstance();
		selectArea.addAll(bundle.getStringArrayList(CHANGE_AREA_LIST));
		areas.addAll(bundle.getStringArrayList(AREA_LIST));
	}
	
	public AreaFragment(){
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A null mAddressManager marks an instance built through the no-argument constructor, such
		// as one recreated by the framework. In that case the lists are loaded from the arguments.
		// The guard keeps the bundle constructor's data from being added a second time.
		if (mAddressManager == null && getArguments() != null) {
			mAddressManager = DBAddressManager.getInstance();
			selectArea.addAll(getArguments().getStringArrayList(CHANGE_AREA_LIST));
			areas.addAll(getArguments().getStringArrayList(AREA_LIST));
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.area_fragment, null);
		aQuery = new AQuery(view);
		
		aQuery.id(R.id.title).text(SolralixFtuanApp.app.getResources().getString(R.string.change_area));
		
		mAreaList = aQuery.id(R.id.area_list).getListView();
		adapter = new AreaAdapter(areas, getActivity(), new OnAreaItemClickListener() {
			
			@Override
			public void areaItemClick(int position) {
				clickItem(position);
			}
		});
		mAreaList.setAdapter(adapter);
		fManager = getActivity().getSupportFragmentManager();
		// Each created view registers its own listener on the activity's fragment manager, so
		// every level's listener reacts to back-stack changes.
		fManager.addOnBackStackChangedListener(changedListener);
		return view;
	}

	// Drop the last chosen area when the user navigates back a level
	private OnBackStackChangedListener changedListener = new OnBackStackChangedListener() {
		@Override
		public void onBackStackChanged() {
    		// For example, the root starts with an empty path and a back-stack count of 0. Tapping
    		// "A", which has children, makes the path [A] and pushes a level, so the count becomes
    		// 1. Pressing back returns the count to 0, and since 1 > 0 the root removes "A".
    		if (selectArea.size() > fManager.getBackStackEntryCount()) {
        		selectArea.remove(selectArea.size()-1);
        	}
		}
	};
	
	public void clickItem(int position){
		// The area is appended before the child lookup, so both branches carry it. A leaf choice
		// is therefore the last element of the returned path.
		selectArea.add(areas.get(position));
		ArrayList<String> areaList = mAddressManager.getListByPName(areas.get(position));
		
		FragmentManager manager = getActivity().getSupportFragmentManager();
		if (areaList.size() != 0) {
			// Show the sub-areas of the chosen area
			FragmentTransaction transaction = manager.beginTransaction();
			Bundle bundle = new Bundle();
			bundle.putStringArrayList(AREA_LIST, areaList);
			// This passes this level's path. The child copies it in its constructor, so the
			// child's later additions do not change this level's list.
			bundle.putStringArrayList(CHANGE_AREA_LIST, selectArea);
			AreaFragment fragment = new AreaFragment(bundle);
			transaction.replace(R.id.container, fragment);
			transaction.setCustomAnimations(R.anim.fragment_slide_in, R.anim.fragment_slide_out);
			transaction.addToBackStack(null);
			// The commit proceeds even if the activity's state has already been saved, at the cost
			// of the transaction possibly being lost if that state is restored.
			transaction.commitAllowingStateLoss();
		} else {
			Intent intent = new Intent();
			intent.putStringArrayListExtra(CHANGE_AREA_LIST, selectArea);
			// A leaf was reached, so the full path goes back to the calling activity under
			// CHANGE_AREA_LIST and the picker closes.
			getActivity().setResult(AreaFragment.AREA_RESULT_CODE, intent);
			getActivity().finish();
		}
	}
}
