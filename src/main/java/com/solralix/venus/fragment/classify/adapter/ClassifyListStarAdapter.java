/*
 * Fills a three-column grid of Classify entries with square pictures and name captions a quarter
 * of the picture's width tall. Picasso loads getHeadFace() into each picture. A tap opens
 * TroopActivity with the troop_star title, type 1 and the entry id as "tpid". setList swaps the
 * backing list and redraws, and a null list shows no cells.
 */
package com.solralix.venus.fragment.classify.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.R;
import com.solralix.venus.TroopActivity;
import com.solralix.venus.entity.Classify;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ClassifyListStarAdapter extends BaseAdapter {
    private ArrayList<Classify> mList;
    private Context mContext;
    public ClassifyListStarAdapter(ArrayList<Classify> list, Context context) {
        this.mList = list;
        this.mContext = context;
    }

    /**
     * Swaps the list reference. notifyDataSetChanged makes the grid re-query count and cells.
     */
    public void setList (ArrayList<Classify> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list is treated as empty.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HoldView holdView = null;
        if (convertView == null) {
            // New cells inflate the hot-star layout and cache the picture and name views.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.classify_hotstar_item, null);
            holdView = new HoldView();
            holdView.imageView = (ImageView)convertView.findViewById(R.id.classify_hotstar_item_image);
            holdView.textView = (TextView)convertView.findViewById(R.id.classify_hotstar_item_name);
            convertView.setTag(holdView);
        } else {
            holdView = (HoldView)convertView.getTag();
        }

        final Classify classify = mList.get(position);
        // At 1080 px and density 3.0, 30dp is 90 px, so width = 990/3 = 330 and the caption height
        // is 330/4 = 82 after integer truncation.
        int width = (SolralixFtuanApp.screenwidth - dp2px(30)) / 3;
        int height = width / 4;
        holdView.imageView.getLayoutParams().width = width;
        // Height equals width, so every picture is square.
        holdView.imageView.getLayoutParams().height = width;
        holdView.textView.getLayoutParams().height = height;
        Picasso.with(mContext).load(classify.getHeadFace()).into(holdView.imageView);
        holdView.textView.setText(classify.getName());

        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TroopActivity.class);
                intent.putExtra("title", SolralixFtuanApp.app.getString(R.string.troop_star));
                // Type 1 is paired with the troop_star title, unlike the troop_style title used by
                // the program and lemur grids.
                intent.putExtra("type", 1);
                intent.putExtra("tpid", classify.getId());
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    class HoldView {
        ImageView imageView;
        TextView textView;
    }

    /**
     * Converts dp to px with mContext's display metrics; at density 3.0, 30dp becomes 90.
     */
    private int dp2px (int num) {
        return (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, num, mContext.getResources().getDisplayMetrics()));
    }
}
