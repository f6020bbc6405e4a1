/*
 * Shows the pictures of one PictureDir full size in a ViewPager, opening at index child. The field
 * child follows the page on screen, so the check mark and the "n/total" label always describe the
 * page being viewed. Checking goes through ImageThumbsFragment.toggle, so this screen and the grid
 * share the same action callback and limit. showState reads isChecked from the picture again after
 * each toggle instead of using toggle's result.
 */
package com.solralix.pictureselect;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solralix.venus.R;
import com.solralix.venus.SolralixFtuanApp;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * The pictures of one folder full size in a pager, starting at the tapped one, with a mark that
 * checks or unchecks the picture shown.
 */
public class ImageBrowseFragment extends Fragment {

	private PictureDir pictureDir;
	private int group;
	private int selectMode;
	private PictureDetailActionInterface action;
	private int child;
	private int maxCount;

	private ImageView selectView;
	private TextView positionView;

	public static ImageBrowseFragment newInstance(PictureDir pictureDir, int group, int selectMode,
			PictureDetailActionInterface action, int child, int maxCount) {
		ImageBrowseFragment fragment = new ImageBrowseFragment();
		fragment.pictureDir = pictureDir;
		fragment.group = group;
		fragment.selectMode = selectMode;
		fragment.action = action;
		fragment.child = child;
		fragment.maxCount = maxCount;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Without these fields (a fragment not made by newInstance) it removes itself and shows
		// nothing; commitAllowingStateLoss lets the removal run even after state has been saved.
		if (pictureDir == null || action == null) {
			getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
			return null;
		}
		View view = inflater.inflate(R.layout.browser_select, container, false);
		selectView = (ImageView) view.findViewById(R.id.select_picture);
		positionView = (TextView) view.findViewById(R.id.selected_views);
		ViewPager pager = (ViewPager) view.findViewById(R.id.browser);
		pager.setAdapter(new BrowseAdapter());
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// child must follow the page before showState, and before any tap on the mark,
				// which toggles picture child.
				child = position;
				showState();
			}
		});
		pager.setCurrentItem(child);
		selectView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The same limit as on the thumbs screen: a check past it is taken back at once.
				ImageThumbsFragment.toggle(pictureDir, group, child, selectMode, action, maxCount);
				showState();
			}
		});
		// Paints the mark and label once for the starting page, whether or not the pager reported
		// a page change.
		showState();
		return view;
	}

	private void showState() {
		selectView.setImageResource(pictureDir.getPictures().get(child).isChecked()
				? R.drawable.checkbox_focus : R.drawable.checkbox_normal);
		// Shows a 1-based position: child 0 of 12 pictures reads "1/12".
		positionView.setText((child + 1) + "/" + pictureDir.getPictures().size());
	}

	class BrowseAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pictureDir.getPictures().size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page is a new ImageView and is also the key returned to the pager;
			// isViewFromObject compares by identity, and destroyItem removes that same view.
			ImageView image = new ImageView(getActivity());
			// The picture is scaled down to the screen size with centerInside, so the whole
			// picture shows with its shape kept.
			Picasso.with(getActivity()).load(new File(pictureDir.getPictures().get(position).getPath()))
					.resize(SolralixFtuanApp.screenwidth, SolralixFtuanApp.screenheight).centerInside()
					.into(image);
			container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
