/*
 * Builds one row per ClassifyCollect: a title above a non-scrolling grid whose child adapter,
 * column count and spacing are picked from the collection's type. Rows are recycled through a view
 * holder kept as the row's tag. Each bind therefore rewrites the title and click listener, and it
 * rewrites the grid for the four known types. Types 5003, 1, 4 and 5 map to the commodity, star,
 * program and lemur grid adapters. Each of these is built from the collection's getClaList() and
 * this adapter's context. Tapping a title opens DirectoryActivity, but only for types 1, 4 and 5.
 */
package com.solralix.venus.fragment.classify.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solralix.venus.DirectoryActivity;
import com.solralix.venus.R;
import com.solralix.venus.entity.ClassifyCollect;
import com.solralix.widget.NoSlideGridView;

import java.util.ArrayList;

public class ClassifyListAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<ClassifyCollect> mClassifies;

    /**
     * Each of these four fields holds only the grid adapter most recently created for its type,
     * because every bind of a matching row replaces it with a new instance.
     */
    private ClassifyListCommodityAdapter mCommodityAdapter;
    private ClassifyListStarAdapter mStarAdapter;
    private ClassifyListProgramAdapter mProgramAdapter;
    private ClassifyListLemurAdapter mLemurAdapter;

    public ClassifyListAdapter(Context context, ArrayList<ClassifyCollect> list) {
        this.mContext = context;
        this.mClassifies = list;
    }

    @Override
    public int getCount() {
        // The list is used without a null check, so the constructor must receive a non-null list.
        return mClassifies.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so callers must read rows from the list passed to the
        // constructor.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HoldView holdView = null;
        // A row is inflated only when there is no recycled view to reuse, and its child lookups
        // are cached in the holder so reuse skips findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.classify_fragment_listitem, null);
            holdView = new HoldView();
            holdView.textView = (TextView)convertView.findViewById(R.id.classify_listview_item_title);
            holdView.gridView = (NoSlideGridView)convertView.findViewById(R.id.classify_listview_item_gridview);
            convertView.setTag(holdView);
        } else {
            holdView = (HoldView)convertView.getTag();
        }

        final ClassifyCollect collect = mClassifies.get(position);
        holdView.textView.setText(collect.getName());

        // The type sets the grid shape. For example, type 5003 gets four columns with 3dp gaps,
        // while type 4 gets two columns with 5dp gaps. A type outside these four leaves the grid
        // as the recycled row had it, or unconfigured on a fresh row.
        if (collect.getType() == 5003) {
            holdView.gridView.setNumColumns(4);
            mCommodityAdapter = new ClassifyListCommodityAdapter(collect.getClaList(), mContext);
            holdView.gridView.setVerticalSpacing(dp2px(3));
            holdView.gridView.setHorizontalSpacing(dp2px(3));
            holdView.gridView.setAdapter(mCommodityAdapter);
        } else if (collect.getType() == 1) {
            holdView.gridView.setNumColumns(3);
            mStarAdapter = new ClassifyListStarAdapter(collect.getClaList(), mContext);
            holdView.gridView.setVerticalSpacing(dp2px(5));
            holdView.gridView.setHorizontalSpacing(dp2px(5));
            holdView.gridView.setAdapter(mStarAdapter);
        } else if (collect.getType() == 4) {
            holdView.gridView.setNumColumns(2);
            mProgramAdapter = new ClassifyListProgramAdapter(collect.getClaList(), mContext);
            holdView.gridView.setVerticalSpacing(dp2px(5));
            holdView.gridView.setHorizontalSpacing(dp2px(5));
            holdView.gridView.setAdapter(mProgramAdapter);
        } else if (collect.getType() == 5) {
            holdView.gridView.setNumColumns(3);
            mLemurAdapter = new ClassifyListLemurAdapter(collect.getClaList(), mContext);
            // Type 5 is the one case with unequal spacing: 10dp between rows and 5dp between
            // columns.
            holdView.gridView.setVerticalSpacing(dp2px(10));
            holdView.gridView.setHorizontalSpacing(dp2px(5));
            holdView.gridView.setAdapter(mLemurAdapter);
        }

        // The listener is set again on every bind so it captures this position's collection; a
        // recycled row would otherwise keep acting on the collection it showed before.
        holdView.textView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
            	// Types 1, 4 and 5 each send "name" and "type" extras to DirectoryActivity. Type
            	// 5003 and any other type ignore the tap.
            	switch (collect.getType()) {
				case 1:
					Intent star = new Intent(mContext, DirectoryActivity.class);
					star.putExtra("name", collect.getName());
					star.putExtra("type", collect.getType());
					mContext.startActivity(star);
					break;
				case 4:
					Intent program = new Intent(mContext, DirectoryActivity.class);
					program.putExtra("name", collect.getName());
					program.putExtra("type", collect.getType());
					mContext.startActivity(program);
					break;
				case 5:
					Intent lemur = new Intent(mContext, DirectoryActivity.class);
					lemur.putExtra("name", collect.getName());
					lemur.putExtra("type", collect.getType());
					mContext.startActivity(lemur);
					break;

				default:
					break;
				}
            }
        });
        return convertView;
    }

    /**
     * Caches the title and grid views found once at inflation.
     */
    class HoldView {
        TextView textView;
        NoSlideGridView gridView;
    }

    /**
     * Scales dp by the display density and truncates to int; at density 3.0, dp2px(3) is 9 px.
     */
    private int dp2px (int num) {
        return (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, num, mContext.getResources().getDisplayMetrics()));
    }
}
