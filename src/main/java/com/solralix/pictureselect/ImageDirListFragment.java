/*
 * Lists picture folders, one row each with a square cover thumbnail, the folder name and its
 * picture count. A tapped folder is handed, together with its list index, to
 * PictureThumbmsFragmentListener.switchFragment. The list, listener and header title are set only
 * by newInstantce. The adapter reads the dirs field directly, so ListView positions and dirs
 * indexes are the same.
 */
package com.solralix.pictureselect;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solralix.venus.R;
import com.solralix.venus.SolralixFtuanApp;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

/**
 * The picker's first screen: one row per picture folder (cover, name, picture count); a tap
 * opens the folder through the listener.
 */
public class ImageDirListFragment extends Fragment {

	private ArrayList<PictureDir> dirs;
	private PictureThumbmsFragmentListener listener;
	private String title;

	public static ImageDirListFragment newInstantce(ArrayList<PictureDir> dirs,
			PictureThumbmsFragmentListener listener, String title) {
		ImageDirListFragment fragment = new ImageDirListFragment();
		fragment.dirs = dirs;
		fragment.listener = listener;
		fragment.title = title;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A missing list becomes an empty one, so the adapter reports zero rows instead of failing
		// on dirs.size().
		if (dirs == null) {
			dirs = new ArrayList<PictureDir>();
		}
		View view = inflater.inflate(R.layout.imgfilelist, container, false);
		((TextView) view.findViewById(R.id.imgfilelist_title)).setText(title);
		ListView list = (ListView) view.findViewById(R.id.imgfilelist_list);
		list.setAdapter(new DirAdapter());
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				listener.switchFragment(dirs.get(position), position);
			}
		});
		return view;
	}

	class DirAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dirs.size();
		}

		@Override
		public Object getItem(int position) {
			return dirs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.imgfileadapter,
						parent, false);
			}
			// Recycled rows are refilled in full, because a reused view still shows the folder it
			// last held.
			PictureDir dir = dirs.get(position);
			ImageView cover = (ImageView) convertView.findViewById(R.id.imgfileadapter_cover);
			// The cover edge is a fifth of the screen width; for example, 1080 px gives 216 px.
			// Picasso decodes at that size, centerCrop fills the square, and the gray placeholder
			// shows until the file loads.
			int size = SolralixFtuanApp.screenwidth / 5;
			Picasso.with(getActivity()).load(new File(dir.getCoverPath())).resize(size, size)
					.centerCrop().placeholder(R.drawable.defult_gray_pic_rangle).into(cover);
			((TextView) convertView.findViewById(R.id.imgfileadapter_name)).setText(dir.getName());
			((TextView) convertView.findViewById(R.id.imgfileadapter_count)).setText(
					getString(R.string.pictureselect_dir_count, dir.getPictures().size()));
			return convertView;
		}
	}

	public interface PictureThumbmsFragmentListener {
		public void switchFragment(PictureDir pictureDir, int group);
	}
}
