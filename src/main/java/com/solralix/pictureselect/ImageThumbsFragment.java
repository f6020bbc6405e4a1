/*
 * Shows the pictures of one PictureDir as a titled grid of square thumbnails, each with a check
 * mark. A tap on a picture asks the hosting PictureSelectActivity to open the browse screen at
 * that position, so the host must be that activity. A tap on the mark runs toggle, which the
 * browse screen also calls. The checked state lives in the PictureDetail objects and the action
 * callback, so both screens agree. The fields come only from newInstance.
 */
package com.solralix.pictureselect;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solralix.venus.R;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.utils.DialogMag;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * The pictures of one folder as a grid of thumbnails. The corner mark checks or unchecks a
 * picture, a tap on the picture opens the browse screen.
 */
public class ImageThumbsFragment extends Fragment {

	private PictureDir pictureDir;
	private int group;
	private int selectMode;
	private PictureDetailActionInterface action;
	private String title;
	private int maxCount;

	public static ImageThumbsFragment newInstance(PictureDir pictureDir, int group, int selectMode,
			PictureDetailActionInterface action, String title, int maxCount) {
		ImageThumbsFragment fragment = new ImageThumbsFragment();
		fragment.pictureDir = pictureDir;
		fragment.group = group;
		fragment.selectMode = selectMode;
		fragment.action = action;
		fragment.title = title;
		fragment.maxCount = maxCount;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Without these fields (a fragment not made by newInstance) it removes itself and shows
		// nothing.
		if (pictureDir == null || action == null) {
			getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
			return null;
		}
		View view = inflater.inflate(R.layout.photogrally, container, false);
		((TextView) view.findViewById(R.id.photogrally_title)).setText(title);
		((GridView) view.findViewById(R.id.photogrally_grid)).setAdapter(new ThumbsAdapter());
		return view;
	}

	/**
	 * Checks or unchecks one picture, here and on the browse screen, and returns whether it is
	 * checked after. Only SINGLE_PIC_MODE allows one picture; any other mode (callers send 300)
	 * allows maxCount. A check past the limit is taken back at once.
	 */
	static boolean toggle(PictureDir pictureDir, int group, int child, int selectMode,
			PictureDetailActionInterface action, int maxCount) {
		// The new state is the opposite of the picture's current isChecked.
		boolean checked = !pictureDir.getPictures().get(child).isChecked();
		// The returned count is compared against the limit, so it stands for the number checked
		// after this change.
		int count = action.checkedPosition(group, child, checked);
		int max = selectMode == PictureSelectActivity.SINGLE_PIC_MODE ? 1 : maxCount;
		// An uncheck never goes over the limit. Example: with maxCount 9 and 9 already checked,
		// checking another gives count 10 > 9. It is unchecked again, the toast names 9, and false
		// is returned. In SINGLE_PIC_MODE a second check gives 2 > 1.
		if (checked && count > max) {
			action.checkedPosition(group, child, false);
			DialogMag.showThemeToast(SolralixFtuanApp.app,
					SolralixFtuanApp.app.getString(R.string.pictureselect_max_count, max), Toast.LENGTH_SHORT);
			return false;
		}
		return checked;
	}

	class ThumbsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return pictureDir.getPictures().size();
		}

		@Override
		public Object getItem(int position) {
			return pictureDir.getPictures().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A recycled cell still holds the image and listeners of an earlier position, so every
			// step below sets them again.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.imgsitem, parent,
						false);
			}
			PictureDetail pd = pictureDir.getPictures().get(position);
			// Three cells per screen width: the height is set to the same size to make the cell
			// square, and Picasso crops to that size so the picture fills it.
			int size = SolralixFtuanApp.screenwidth / 3;
			ImageView image = (ImageView) convertView.findViewById(R.id.shoot_img);
			image.getLayoutParams().height = size;
			Picasso.with(getActivity()).load(new File(pd.getPath())).resize(size, size).centerCrop()
					.placeholder(R.drawable.defult_gray_pic_rangle).into(image);
			image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					((PictureSelectActivity) getActivity()).swithcPictureBrowseFragment(pictureDir,
							group, position);
				}
			});
			// The mark is final so its click handler repaints this cell's own mark.
			final ImageView mark = (ImageView) convertView.findViewById(R.id.check_box);
			mark.setImageResource(pd.isChecked() ? R.drawable.checkbox_focus
					: R.drawable.checkbox_normal);
			mark.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The mark follows toggle's result, so a check refused at the limit shows as
					// unchecked.
					mark.setImageResource(toggle(pictureDir, group, position, selectMode, action, maxCount)
							? R.drawable.checkbox_focus : R.drawable.checkbox_normal);
				}
			});
			return convertView;
		}
	}
}
