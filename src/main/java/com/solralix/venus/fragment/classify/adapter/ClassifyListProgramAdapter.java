/*
 * Fills a two-column grid of Classify entries. Each cell holds a wide picture in a 350:197 shape,
 * with a caption whose height is 52/350 of the cell width. Picasso loads getHeadFace() into the
 * picture. A tap opens TroopActivity with the troop_style title, type 4 and the entry id as
 * "tpid". setList swaps the data and redraws the grid, and a null list shows no cells.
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

public class ClassifyListProgramAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<Classify> mList;

    public ClassifyListProgramAdapter(ArrayList<Classify> list, Context context) {
        this.mContext = context;
        this.mList = list;
    }

    /**
     * Swaps the list reference and notifies the grid so it rebuilds its cells from the new data.
     */
    public void setList (ArrayList<Classify> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list yields zero cells.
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.classify_program_item, null);
            holdView = new HoldView();
            holdView.imageView = (ImageView)convertView.findViewById(R.id.classify_program_image);
            holdView.textView = (TextView)convertView.findViewById(R.id.classify_program_text);
            convertView.setTag(holdView);
        } else {
            holdView = (HoldView)convertView.getTag();
        }

        final Classify classify = mList.get(position);
        // At 1080 px and density 3.0, 25dp is 75 px, so width = 1005/2 = 502. The picture height
        // is 502*197/350 = 282, and the caption height is 502*52/350 = 74.
        int width = (SolralixFtuanApp.screenwidth - dp2px(25)) / 2;
        int height = width * 197 / 350;
        // The picture is set 2 px narrower than the computed cell width, while its height still
        // uses the full width.
        holdView.imageView.getLayoutParams().width = width - 2;
        holdView.imageView.getLayoutParams().height = height;
        Picasso.with(mContext).load(classify.getHeadFace()).into(holdView.imageView);
        holdView.textView.getLayoutParams().height = width * 52 / 350;
        holdView.textView.setText(classify.getName());

        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TroopActivity.class);
                intent.putExtra("title", SolralixFtuanApp.app.getString(R.string.troop_style));
                // Type 4 is sent together with the same troop_style title that the lemur grid
                // uses.
                intent.putExtra("type", 4);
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
     * Converts dp to px with mContext's display metrics, truncating; at density 3.0, 25dp becomes
     * 75.
     */
    private int dp2px (int num) {
        return (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, num, mContext.getResources().getDisplayMetrics()));
    }
}
