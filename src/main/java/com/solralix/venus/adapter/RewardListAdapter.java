/*
 * Shows a list of users, each with a circular avatar, nickname and a fashion index line, and opens
 * RestUserActivity for the user whose row is tapped. getView inflates the reward_item layout once
 * per recycled view, caches its child views in a ViewHolder, and then rebinds them for each
 * position.
 */
package com.solralix.venus.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.R;
import com.solralix.venus.RestUserActivity;
import com.solralix.venus.entity.SimpleUser;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class RewardListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Replaced by the constructor argument, which must be non-null because getCount calls size()
     * on it directly.
     */
    private List<SimpleUser> reUserEntities = new ArrayList<SimpleUser>();
    private Context context;

    public RewardListAdapter(List<SimpleUser> reUserEntities , Context context) {
        // Inflates from the application context, while the context passed in is kept for starting
        // activities.
        inflater = LayoutInflater.from(SolralixFtuanApp.app);
        this.reUserEntities = reUserEntities;
        this.context = context;
    }

    @Override
    public int getCount() {
        return reUserEntities.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SimpleUser rewardUserEntity = reUserEntities.get(position);
        ViewHolder viewHolder = null;
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.reward_item , null);
            viewHolder.userFace = (ImageView) convertView.findViewById(R.id.headface);
            viewHolder.nickName = (TextView) convertView.findViewById(R.id.nickname);
            viewHolder.feelIndex = (TextView) convertView.findViewById(R.id.feel_index);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Picasso shows the default circle image while the avatar loads, then applies the app's
        // shared circle transformation.
        Picasso.with(SolralixFtuanApp.app).load(rewardUserEntity.getHeadFace()).transform(SolralixFtuanApp.mCircleTransformation).placeholder(R.drawable.default_circle_user_img).into(viewHolder.userFace);
        viewHolder.nickName.setText(rewardUserEntity.getNickName());
        viewHolder.nickName.setText(rewardUserEntity.getNickName());
        // The text is the localized label, a colon and the count, for example label + ":" + 12.
        viewHolder.feelIndex.setText(SolralixFtuanApp.res.getString(R.string.reward_fashion_index) + ":" + String.valueOf(rewardUserEntity.getFashionCount()));
        // Replaced on every bind so the click opens the user shown now, not the one this recycled
        // view held before.
        convertView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, RestUserActivity.class);
				intent.putExtra("guid",  rewardUserEntity.getId());
				context.startActivity(intent);
				
			}
		});
        return convertView;
    }

    class ViewHolder{
        ImageView userFace;
        TextView nickName;
        TextView feelIndex;
    }

}
