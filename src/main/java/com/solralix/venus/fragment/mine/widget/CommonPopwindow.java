/*
 * Shows a focusable popup that lays out a list of ActionItem entries and reports taps by each
 * entry's index. Callers add entries with addAction, set a listener with setItemOnClickListener,
 * and then call show. show rebuilds the layout from the list before placing the window at absolute
 * coordinates, or shows a toast when no entry has been added since the last cleanAction.
 */
package com.solralix.venus.fragment.mine.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.R;
import com.solralix.venus.utils.DialogMag;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class CommonPopwindow extends PopupWindow {
	private Context mContext;
	protected final int LIST_PADDING = 10;
	private LinearLayout popLayout;
	private boolean mIsDirty;
	private ArrayList<ActionItem> mActionItems = new ArrayList<ActionItem>();
	private OnItemOnClickListener mItemOnClickListener;
	
	/**
	 * A non-null background drawable is what lets outside touches and the back key dismiss a
	 * PopupWindow on older Android versions.
	 */
	public CommonPopwindow(Context context,int width,int height) {
		mContext = context;
		this.setFocusable(true);
		this.setTouchable(true);
		this.setOutsideTouchable(true);
		this.setWidth(width);
		this.setHeight(height);
		this.setBackgroundDrawable(new BitmapDrawable());
		View view = LayoutInflater.from(mContext).inflate(R.layout.popup, null);
		popLayout = (LinearLayout) view.findViewById(R.id.popup_layout);
		this.setContentView(view);
	}

	public CommonPopwindow(Context context) {
		this(context,LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	/**
	 * x and y are absolute window coordinates because NO_GRAVITY is used; the view only supplies
	 * the window token.
	 */
	public void show(View view, int x, int y) {
		populateActions();
		showAtLocation(view, Gravity.NO_GRAVITY, x, y);
	}

		
	public void setItemOnClickListener(OnItemOnClickListener listener) {
		this.mItemOnClickListener = listener;
	}

	private void populateActions() {
		// The flag stays true after a rebuild, so each later show rebuilds the list again until
		// cleanAction runs.
		if (mIsDirty&&mActionItems.size()>0) {
			popLayout.removeAllViews();

			for (int i = 0; i<mActionItems.size(); i++) {
				final ActionItem item = mActionItems.get(i);
				item.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The listener must be set before any entry is tapped; the value passed is
						// the entry's actionIndex, not its list position.
						mItemOnClickListener.onItemClick(item.getActionIndex());
					}
				});
				popLayout.addView(mActionItems.get(i));
			}
		}else {
			DialogMag.showThemeToast(SolralixFtuanApp.app, "没有可点项", Toast.LENGTH_SHORT);
		}
	}

	public interface OnItemOnClickListener {
		public void onItemClick(int index);
	}
	
	public void addAction(ActionItem action) {
		// A null entry is ignored and leaves the flag unchanged.
		if (action != null) {
			mActionItems.add(action);
			mIsDirty = true;
		}
	}

	public void cleanAction() {
		// On an already empty list the flag is left as it is.
		if (!mActionItems.isEmpty()) {
			mActionItems.clear();
			mIsDirty = false;
		}
	}

	public ActionItem getAction(int position) {
		// Out-of-range positions, including any position on an empty list, return null instead of
		// throwing.
		if (position < 0 || position >= mActionItems.size())
			return null;
		return mActionItems.get(position);
	}

}
