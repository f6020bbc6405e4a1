/*
 * Fills a three-column grid of Classify entries. Each cell is a tall picture covered by a frame
 * view of the same size, with a name label. Picasso loads getHeadFace() into the picture. A tap
 * opens TroopActivity with the troop_style title, type 5 and the entry id as "tpid". The list is
 * fixed at construction, and a null list shows no cells.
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

public class ClassifyListLemurAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<Classify> mList;

    public ClassifyListLemurAdapter(ArrayList<Classify> list, Context context) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        // A null list yields zero cells instead of an exception.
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
            // New cells inflate the lemur layout and cache its frame, label and picture in the
            // holder.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.classify_lemur_item, null);
            holdView = new HoldView();
            holdView.frameText = (TextView)convertView.findViewById(R.id.classify_lemur_frame);
            holdView.styleText = (TextView)convertView.findViewById(R.id.classify_lemur_style);
            holdView.imageView = (ImageView)convertView.findViewById(R.id.classify_lemur_image);

            convertView.setTag(holdView);
        } else {
            holdView = (HoldView)convertView.getTag();
        }

        final Classify classify = mList.get(position);
        holdView.styleText.setText(classify.getName());
        // The tall shape comes from the 694:357 ratio. At 1080 px and density 3.0, 44dp is 132 px,
        // giving width = 948/3 = 316 and height = 316*694/357 = 614. The multiplication comes
        // first so integer division does not round the ratio down to 1.
        int width = (SolralixFtuanApp.screenwidth - dp2px(44)) / 3;
        int hight = width * 694 / 357;
        holdView.imageView.getLayoutParams().width = width;
        holdView.imageView.getLayoutParams().height = hight;
        Picasso.with(mContext).load(classify.getHeadFace()).into(holdView.imageView);
        // The frame text gets the same size as the picture so it lies exactly over it.
        holdView.frameText.getLayoutParams().width = width;
        holdView.frameText.getLayoutParams().height = hight;

        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TroopActivity.class);
                // The title is read from the application object, not mContext, and type 5 is sent
                // with it.
                intent.putExtra("title", SolralixFtuanApp.app.getString(R.string.troop_style));
                intent.putExtra("type", 5);
                intent.putExtra("tpid", classify.getId());
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    class HoldView {
        TextView frameText;
        TextView styleText;
        ImageView imageView;
    }

    /**
     * Density comes from SolralixFtuanApp.app's resources, not mContext; the result is truncated
     * to int.
     */
    private int dp2px (int num) {
        return (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, num, SolralixFtuanApp.app.getResources().getDisplayMetrics()));
    }
}
