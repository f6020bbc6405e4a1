/*
 * Fills a grid of Classify entries with square pictures and captions, sized so four cells fit
 * across SolralixFtuanApp.screenwidth. Each cell loads getHeadFace() through Picasso. When tapped,
 * a cell starts StubActivity, naming SearchCommodityFragment as the fragment to show and passing a
 * bundle with the entry's name and id. setList swaps the backing list and asks the grid to redraw;
 * a null list shows no cells.
 */
package com.solralix.venus.fragment.classify.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.R;
import com.solralix.venus.StubActivity;
import com.solralix.venus.entity.Classify;
import com.solralix.venus.fragment.classify.SearchCommodityFragment;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ClassifyListCommodityAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<Classify> mList;
    
    public ClassifyListCommodityAdapter(ArrayList<Classify> list, Context context) {
        this.mContext = context;
        this.mList = list;
    }

    /**
     * Replaces the list reference. notifyDataSetChanged makes the attached grid call getCount and
     * getView again.
     */
    public void setList (ArrayList<Classify> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows nothing instead of failing.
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.classify_hotcommodity_item, null);
            holdView = new HoldView();
            holdView.imageView = (ImageView)convertView.findViewById(R.id.classify_hotcommodity_item_image);
            holdView.textView = (TextView)convertView.findViewById(R.id.classify_hotcommodity_item_text);
            convertView.setTag(holdView);
        } else {
            holdView = (HoldView)convertView.getTag();
        }

        final Classify classify = mList.get(position);
        // Removes 33dp of margins and gaps, then splits the rest into four. On a 1080 px screen at
        // density 3.0, 33dp is 99 px, so width = 981/4 = 245. The caption height is 245*2/7 = 70.
        int width = (SolralixFtuanApp.screenwidth - dp2px(33)) / 4;
        // Layout params are changed in place on every bind, so recycled cells are resized too
        // before the next layout pass.
        holdView.imageView.getLayoutParams().width = width;
        holdView.imageView.getLayoutParams().height = width;
        Picasso.with(mContext).load(classify.getHeadFace()).into(holdView.imageView);
        holdView.textView.getLayoutParams().height = width * 2 / 7;
        holdView.textView.setText(classify.getName());

        // The bundle carries "title", "tpid" and "from"=1 under the extra "bundle". The fragment
        // class goes under "fragment" as a Serializable Class object.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, StubActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", classify.getName());
                bundle.putInt("tpid", classify.getId());
                bundle.putInt("from", 1);
                intent.putExtra("bundle", bundle);
                intent.putExtra("fragment", SearchCommodityFragment.class);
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
     * Converts dp to px with mContext's display metrics, truncating; at density 3.0, 33dp becomes
     * 99.
     */
    private int dp2px (int num) {
        return (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, num, mContext.getResources().getDisplayMetrics()));
    }
}
