/*
 * Plain support-library Fragment subclass that adds nothing; BestVenusFragment extends it.
 */
package com.solralix.venus.fragment;

import android.support.v4.app.Fragment;

/**
 *描述:基本的fragment
 */
public class BaseFragment extends Fragment{
	
	public BaseFragment() {
		super();
		
	}

	
	
	
}
