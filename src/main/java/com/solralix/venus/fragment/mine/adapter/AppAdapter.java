/*
 * Binds recommended-app items to rows through a view holder stored in each row's tag. Each bind
 * loads the icon with Picasso and fills the texts. It also replaces the row's click listener with
 * one bound to that row's app, which launches the installed package or opens a URL.
 */
package com.solralix.venus.fragment.mine.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solralix.venus.R;
import com.solralix.venus.entity.AppItem;
import com.solralix.widget.RoundAngleImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Recommended apps: icon, name, download count and description. A tap opens the app when it is
 * installed, otherwise its download page (or its app store page when there is no download URL).
 */
@SuppressLint("InflateParams")
public class AppAdapter extends BaseAdapter {

	private ArrayList<AppItem> mApps;
	private Context mContext;

	public AppAdapter(ArrayList<AppItem> apps, Context context) {
		this.mApps = apps;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return mApps.size();
	}

	@Override
	public Object getItem(int position) {
		return mApps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The holder saves findViewById calls: it is built on first inflation and taken back from
		// the tag when the row is recycled.
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.app_reclist, null);
			holder.appThumbs = (RoundAngleImageView) convertView.findViewById(R.id.app_icon);
			holder.appName = (TextView) convertView.findViewById(R.id.app_name);
			holder.alreadyDownLoad = (TextView) convertView.findViewById(R.id.count);
			holder.descrp = (TextView) convertView.findViewById(R.id.descrip);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final AppItem app = mApps.get(position);
		// The icon is loaded only for a non-empty head face URL.
		if (!TextUtils.isEmpty(app.getHeadface())) {
			Picasso.with(mContext).load(app.getHeadface()).into(holder.appThumbs);
		}
		holder.appName.setText(app.getName());
		// The follow count is followed directly by the localized suffix, e.g. 120 gives "120" plus
		// the download_already text.
		holder.alreadyDownLoad.setText(app.getFollowCount() + mContext.getString(R.string.download_already));
		holder.descrp.setText(app.getDescrp());
		// Set on every bind, so a recycled row drops its old listener and acts on the app now at
		// this position.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = null;
				// Without a package name no launch intent is looked up. getLaunchIntentForPackage
				// returns null when the package is not installed or has no launcher entry.
				if (!TextUtils.isEmpty(app.getPackageName())) {
					intent = mContext.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
				}
				if (intent == null) {
					// The download URL wins over the app store URL. For example, when both are
					// set, the download URL is opened.
					String url = TextUtils.isEmpty(app.getDownloadUrl()) ? app.getAppstoreUrl() : app.getDownloadUrl();
					if (TextUtils.isEmpty(url)) {
						// With neither URL set and no installed app, the tap does nothing.
						return;
					}
					intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				}
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}
}
