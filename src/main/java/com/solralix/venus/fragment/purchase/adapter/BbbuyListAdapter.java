/*
 * Feeds a list view whose rows are each an ArrayList of one entity kind. The class of a row's
 * first element picks one of six layouts: a looping poster carousel, a four-column classify grid,
 * a row of three framed images, a row of circular brand icons, a titled four-column grid, or a
 * titled commodity list. getView inflates a row view or reuses one through the holder kept in its
 * tag, then rebuilds the row's content from that row's list on every call. The poster row is the
 * exception: its view, pager adapter and indicator dots are built once and shared. The handler,
 * runnable and mIndex fields drive its five-second auto-advance, which attaching and detaching the
 * poster view start and stop.
 */
package com.solralix.venus.fragment.purchase.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.PurchaseDetialActivity;
import com.solralix.venus.R;
import com.solralix.venus.SpecialActivity;
import com.solralix.venus.TroopActivity;
import com.solralix.venus.WebActivity;
import com.solralix.venus.entity.BaseClassify;
import com.solralix.venus.entity.ClassifyPoster;
import com.solralix.venus.entity.CommodityDetail;
import com.solralix.venus.entity.HotClassify;
import com.solralix.venus.entity.MiddleClassify;
import com.solralix.venus.entity.SystemClassify;
import com.solralix.venus.entity.Troop;
import com.solralix.venus.fragment.ClassifyFragment;
import com.solralix.venus.fragment.classify.adapter.SearchCommodityAdapter;
import com.solralix.venus.http.Constants;
import com.solralix.venus.utils.Utils;
import com.solralix.widget.NoSlideListView;
import com.squareup.picasso.Picasso;

import in.srain.cube.views.ptr.util.PtrLocalDisplay;

import java.util.ArrayList;
import java.util.List;

public class BbbuyListAdapter extends BaseAdapter{
	
	/**
	 * Each element must be a non-empty ArrayList whose items all share one entity class, because
	 * getItemViewType and getView cast it and read element 0.
	 */
	private List<Object> mDataSrc = null;
	LayoutInflater mInflater;
	
	private Context mContext;
	
	/**
	 * These six ids must stay 0 to 5 and match getViewTypeCount, because the list view uses them
	 * as indexes into its recycled-view pools.
	 */
	private final int TYPE_ID_POSTER = 0;
	private final int TYPE_ID_SYSTEM = 1;
	private final int TYPE_ID_MIDDLE = 2;
	private final int TYPE_ID_BRAND = 3;
	private final int TYPE_ID_FRONT = 4;
	private final int TYPE_ID_HOT = 5;
	/**
	 * Inflated once in the constructor and returned for every poster row, so only one poster
	 * carousel can be on screen; pHolder, pAdapter and mPointList all belong to it.
	 */
	private View posterView;
	
	PosterHolder pHolder = null;
	private CommodityThumbAdapter pAdapter;
	
	/**
	 * One dot view per poster, built on the first bind of the poster row; nothing in this class
	 * clears it afterwards.
	 */
	private ArrayList<View> mPointList = new ArrayList<>();

	public BbbuyListAdapter(List<Object> srcList, Context mContext) {
		this.mDataSrc = srcList;
		this.mContext = mContext;
		mInflater = LayoutInflater.from(mContext);
		posterView = mInflater.inflate(R.layout.bbbuy_item_poster, null);
		// The timer restarts when the shared poster view re-enters the window and stops when it
		// leaves, so the carousel does not tick while scrolled off. It restarts only once the dots
		// exist, which means the poster row has already been bound.
		posterView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {

			@Override
			public void onViewAttachedToWindow(View v) {
				if (pHolder != null && mPointList.size() > 0) {
					handler.removeCallbacks(runnable);
					handler.postDelayed(runnable, 5000);
				}
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				handler.removeCallbacks(runnable);
			}
		});
	}
	

	@Override
	public int getCount() {
		return mDataSrc == null ? 0 : mDataSrc.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataSrc.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Element 0 decides the type, and an empty row list throws here. Any class not matched
		// earlier, CommodityDetail included, falls to TYPE_ID_HOT, so the last test does not
		// change the result.
		ArrayList<Object> objs = (ArrayList<Object>) mDataSrc.get(position);
		return objs.get(0) instanceof ClassifyPoster ? TYPE_ID_POSTER :
			objs.get(0) instanceof SystemClassify ? TYPE_ID_SYSTEM :
				objs.get(0) instanceof MiddleClassify ? TYPE_ID_MIDDLE :
					objs.get(0) instanceof com.solralix.venus.entity.Troop ? TYPE_ID_BRAND:
					objs.get(0) instanceof HotClassify ? TYPE_ID_FRONT :
						objs.get(0) instanceof CommodityDetail ? TYPE_ID_HOT : TYPE_ID_HOT;
	}
	
	@Override
	public int getViewTypeCount() {
		return 6;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ArrayList<Object> infos = (ArrayList<Object>) mDataSrc.get(position);
		int type = getItemViewType(position);
		SysemHolder sHolder = null;
		MiddleHolder mHolder = null;
		BrandHolder bHolder = null;
		FrontHolder fHolder = null;
		HotHolder hHolder = null;
		
		// A null convertView needs a new view: the poster case reuses posterView, and every other
		// case inflates its layout and stores a new holder in the tag. A recycled view's holder is
		// read back from the tag in the else branch.
		if (convertView == null) {
			
			switch (type) {
			case TYPE_ID_POSTER:
				
				if (pHolder == null) {
					pHolder = new PosterHolder();
				}
				convertView = posterView;
				// The pager is sized to the full screen width by the fragment's poster height, and
				// its page listener is set again whenever a null convertView reaches this case.
				pHolder.vp = (ViewPager) convertView.findViewById(R.id.vp_bbbuy_item_poster);
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(SolralixFtuanApp.screenwidth, ClassifyFragment.POSTER_HEIGHT);
				pHolder.vp.setLayoutParams(params);
				pHolder.points = (LinearLayout) convertView.findViewById(R.id.ll_points);
				pHolder.vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					
					@Override
					public void onPageSelected(int arg0) {
						// mIndex holds the pager's raw page, which can run far past the poster
						// count because the pager adapter reports Integer.MAX_VALUE pages. The
						// modulo maps it to a dot: page 7 with 3 posters lights dot 1.
						mIndex = arg0;
						int index = 0;
						if (infos.size() != 0) {
							 index = mIndex % infos.size();
						}
						
						for(int i = 0 ; i < mPointList.size() ; i++){
							if(index == i){
								mPointList.get(i).setBackgroundResource(R.drawable.option_curection);
							}else{
								mPointList.get(i).setBackgroundResource(R.drawable.option_nocurection);
							}
						}
						
									
						// Cancelling before posting means a manual swipe restarts the full
						// five-second wait instead of leaving an earlier advance pending.
						if(handler != null){
							handler.removeCallbacks(runnable);
										
						}
									
						if(handler == null){
							handler = new Handler();
									
						}
					
						handler.postDelayed(runnable,5000);
					}
					
					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {}
					
					@Override
					public void onPageScrollStateChanged(int arg0) {}
				});
				convertView.setTag(pHolder);
				
				
				break;
				
			case TYPE_ID_SYSTEM:
				
				sHolder = new SysemHolder();
				convertView = mInflater.inflate(R.layout.bbbuy_item_system, null);
				sHolder.gv = (GridView) convertView.findViewById(R.id.gv_systems);
				convertView.setTag(sHolder);
				break;
				
			case TYPE_ID_MIDDLE:
				mHolder = new MiddleHolder();
				convertView = mInflater.inflate(R.layout.bbbuy_item_middle, null);
				mHolder.middles = (LinearLayout) convertView.findViewById(R.id.ll_middles);
				convertView.setTag(mHolder);
				break;
				
			case TYPE_ID_BRAND:
				bHolder = new BrandHolder();
				convertView = mInflater.inflate(R.layout.bbbuy_item_brand, null);
				bHolder.title = (TextView) convertView.findViewById(R.id.tv_bbbuy_item_brand_title);
				bHolder.brands = (LinearLayout) convertView.findViewById(R.id.ll_brands);
				convertView.setTag(bHolder);
				break;
				
			case TYPE_ID_FRONT:
				
				fHolder = new FrontHolder();
				convertView = mInflater.inflate(R.layout.bbbuy_item_front, null);
				fHolder.title = (TextView) convertView.findViewById(R.id.tv_front_title);
				fHolder.gv = (GridView) convertView.findViewById(R.id.gv_front_list);
				convertView.setTag(fHolder);
				break;
				
			default:
				hHolder = new HotHolder();
				convertView = mInflater.inflate(R.layout.bbbuy_item_hot, null);
				hHolder.title = (TextView) convertView.findViewById(R.id.tv_bbbuy_item_hot_title);
				hHolder.lv = (NoSlideListView) convertView.findViewById(R.id.lv_bbbuy_item_hots);
				convertView.setTag(hHolder);
				break;
			}
		}else {
			switch (type) {
			case TYPE_ID_POSTER:
				// Reassigning the field changes nothing, because the only poster view carries the
				// same pHolder instance in its tag.
				pHolder = (PosterHolder) convertView.getTag();
				break;
			case TYPE_ID_SYSTEM:
				sHolder = (SysemHolder) convertView.getTag();
				break;
			case TYPE_ID_MIDDLE:
				mHolder = (MiddleHolder) convertView.getTag();
				break;
			case TYPE_ID_BRAND:
				bHolder = (BrandHolder) convertView.getTag();
				break;
			case TYPE_ID_FRONT:
				fHolder = (FrontHolder) convertView.getTag();
				break;

			default:
				hHolder = (HotHolder) convertView.getTag();
				break;
			}
		}
		
		switch (type) {
		
		case TYPE_ID_POSTER:
			// The pager adapter is created and attached only once; later binds of the poster row
			// leave the pager untouched.
			if (pAdapter == null) {
				final ArrayList<ClassifyPoster> vs = new ArrayList<>();
				turnSrcListToTargets(infos, vs);
				pAdapter = new CommodityThumbAdapter(mContext, vs, new CommodityThumbAdapter.onClickPlacardListener() {
					
					@Override
					public void clickPlacard(int position) {

						// position arrives already reduced modulo the poster count by the pager
						// adapter, so it indexes vs directly. cp.getType() picks the target: 1
						// opens WebActivity with the value as url, 2 opens TroopActivity, 3 opens
						// SpecialActivity, and any other value does nothing.
						ClassifyPoster cp = vs.get(position);
							switch (cp.getType()) {
							case 1:
								Intent intent = new Intent(mContext, WebActivity.class);
								intent.putExtra("url", cp.getValue());
								mContext.startActivity(intent);
								break;
							case 2:
								Intent intent2 = new Intent(mContext, TroopActivity.class);
								// classType picks the title and type extras. Classes 4 and 5 use
								// the same title string, and any other classType sends only tpid,
								// with no title or type.
								switch (cp.getClassType()) {
								case 1:
									intent2.putExtra("title", SolralixFtuanApp.app.getString(R.string.troop_star));
									intent2.putExtra("type", 1);
									break;
								case 2:
									intent2.putExtra("title", SolralixFtuanApp.app.getString(R.string.troop_brand));
									intent2.putExtra("type", 2);
									break;
								case 3:
									intent2.putExtra("title", SolralixFtuanApp.app.getString(R.string.troop_address));
									intent2.putExtra("type", 3);
									break;
								case 4:
									intent2.putExtra("title", SolralixFtuanApp.app.getString(R.string.troop_style));
									intent2.putExtra("type", 4);
									break;
								case 5:
									intent2.putExtra("title", SolralixFtuanApp.app.getString(R.string.troop_style));
									intent2.putExtra("type", 5);
									break;

								default:
									break;
								}
								// For poster types 2 and 3 the value must be a decimal integer,
								// otherwise parseInt throws NumberFormatException inside the click
								// handler.
								intent2.putExtra("tpid", Integer.parseInt(cp.getValue()));
								mContext.startActivity(intent2);
								break;
							case 3:
								Intent intent3 = new Intent(mContext,SpecialActivity.class);
								intent3.putExtra("id", Integer.parseInt(cp.getValue()));
								intent3.putExtra("type", 0);
								mContext.startActivity(intent3);
								break;

							default:
								break;
							}
						
						
					}
				});
				pHolder.vp.setAdapter(pAdapter);
			}
			
			// Both checks limit the dot building to one time, so rebinding the poster row while
			// scrolling neither duplicates the dots nor restarts the timer.
			if(mPointList.size() == 0 && pHolder.points.getChildCount() == 0){
				
				pHolder.points.removeAllViews();
				mPointList.clear();
				for (int i = 0; i < infos.size(); i++) {
					View v = new View(mContext);
					LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(PtrLocalDisplay.dp2px(8),
							PtrLocalDisplay.dp2px(8));
					// The dot size is 8dp converted to pixels, but this margin is 5 raw pixels.
					ll.rightMargin = 5;
					v.setLayoutParams(ll);
					
					// A dot is highlighted only when its index equals the raw mIndex, without the
					// modulo that onPageSelected applies.
					if(i == mIndex){	
						v.setBackgroundResource(R.drawable.option_curection);
					}else{
						v.setBackgroundResource(R.drawable.option_nocurection);
					}
					mPointList.add(v);
					pHolder.points.addView(v);
				}
				
				if(handler != null){
					
					handler.removeCallbacks(runnable);
				}
				
				if(handler == null){
					
					handler = new Handler();
				}
				
				handler.postDelayed(runnable,5000);
			}
			break;
			
		case TYPE_ID_MIDDLE:

			ArrayList<MiddleClassify> middles = new ArrayList<>();
			turnSrcListToTargets(infos, middles);
			// Children are cleared first because a recycled middle row still holds the previous
			// row's tiles.
			mHolder.middles.removeAllViews();
			// Three tiles share the screen width minus 30dp, and the height keeps a 382:396
			// width-to-height ratio. Example: on a 1080px screen where 30dp converts to 90px, each
			// tile is (1080 - 90) / 3 = 330 wide and 396 * 330 / 382 = 342 high after integer
			// division.
			int mWith = (SolralixFtuanApp.screenwidth - Utils.dip2px(mContext, 30))/3;
			int mHeight = (396 * mWith)/382;
			
			for (int i = 0; i < middles.size(); i++) {
				
				final MiddleClassify mc = middles.get(i);
				ImageView child = new ImageView(mContext);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mWith, mHeight);
				// The first tile gets no left margin so the row starts flush; every tile keeps a
				// 3dp right margin.
				if(i > 0){
					params.leftMargin = Utils.dip2px(mContext, 5);
				}
				params.rightMargin = Utils.dip2px(mContext, 3);
				child.setLayoutParams(params);
				String mPath = Constants.getPictureUrl(mc.getMids(), mWith, mHeight, 1, 50, "png");
				Picasso.with(mContext).load(mPath).into(child);
				child.setBackgroundResource(R.drawable.frame);
				child.setPadding(Utils.dip2px(mContext, 1),
						Utils.dip2px(mContext, 1),
						Utils.dip2px(mContext, 1),
						Utils.dip2px(mContext, 1));
				child.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,PurchaseDetialActivity.class);
						intent.putExtra("purchase_id", String.valueOf(mc.getStid()));
						intent.putExtra("purchase_type", mc.getType());
						intent.putExtra("purchase_title", mc.getName());
						intent.putExtra("purchase_ismiddle", true);
						mContext.startActivity(intent);
						
					}
				});
				mHolder.middles.addView(child);
			}
			break;
		case TYPE_ID_SYSTEM:
			// A new SystemClassifyAdapter is built on every bind, so the grid always shows this
			// row's list. The front row uses the same adapter class with false instead of true.
			sHolder.gv.setNumColumns(4);
			ArrayList<BaseClassify> classifies = new ArrayList<>();
			turnSrcListToTargets(infos, classifies);
			SystemClassifyAdapter mCommodityAdapter = new SystemClassifyAdapter(classifies, mContext, true);
			// The cast requires the grid's parent in bbbuy_item_system to be a LinearLayout. The
			// existing params are changed in place to give 5dp side margins and 10dp top and
			// bottom margins.
			LinearLayout.LayoutParams mgvParams = (LinearLayout.LayoutParams) sHolder.gv.getLayoutParams();
			mgvParams.setMargins(Utils.dip2px(mContext, 5), Utils.dip2px(mContext, 10), Utils.dip2px(mContext, 5), Utils.dip2px(mContext, 10));
			sHolder.gv.setAdapter(mCommodityAdapter);
			break;
		case TYPE_ID_BRAND:
			
			bHolder.title.setText(SolralixFtuanApp.res.getString(R.string.bbbuy_brands_title));
			ArrayList<Troop> troops = new ArrayList<>();
			turnSrcListToTargets(infos, troops);
			// Cleared for the same reason as the middle row: a recycled brand row still holds the
			// old icons.
			bHolder.brands.removeAllViews();
			// Icons are square and sized so that four and a half fit in the screen width minus
			// 85dp. Example: a 1080px screen where 85dp converts to 255px gives (1080 - 255) / 4.5
			// = 183px.
			int tWith = (int) ((SolralixFtuanApp.screenwidth - Utils.dip2px(mContext, 85))/4.5F);

			for (int i = 0; i < troops.size(); i++) {

				final Troop t = troops.get(i);
				ImageView child = new ImageView(mContext);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(tWith, tWith);
				params.leftMargin = Utils.dip2px(mContext, 10);
				params.rightMargin = Utils.dip2px(mContext, 10);
				child.setLayoutParams(params);
				// getTroopIcon must hold a decimal integer, otherwise Integer.valueOf throws
				// NumberFormatException while binding.
				String mPath = Constants.getPictureUrl(Integer.valueOf(t.getTroopIcon()), tWith, tWith, 1, 50, "png");
				child.setBackgroundResource(R.drawable.frame_stroke_circle_gray);
				child.setPadding(1, 1, 1, 1);
				Picasso.with(mContext).load(mPath).transform(SolralixFtuanApp.mCircleTransformation)
				.into(child);
				child.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						Intent intent = new Intent();
		                intent.setClass(mContext, TroopActivity.class);
		                intent.putExtra("title", SolralixFtuanApp.res.getString(R.string.troop_brand));
		                intent.putExtra("type", 2);
		                // Same target and extras as a type 2 poster with classType 2, except that
		                // tpid comes from the troop's id rather than a parsed string.
		                intent.putExtra("tpid", t.getId());
		                mContext.startActivity(intent);

						
					}
				});
				bHolder.brands.addView(child);

			}
			break;

		case TYPE_ID_FRONT:

			// The unchecked copy does not verify element classes, so a mismatch surfaces only when
			// SystemClassifyAdapter reads the items.
			ArrayList<BaseClassify> hots = new ArrayList<>();
			turnSrcListToTargets(infos, hots);
			fHolder.title.setText(SolralixFtuanApp.res.getString(R.string.bbbuy_front_title));
			fHolder.gv.setNumColumns(4);

			SystemClassifyAdapter sAdapter = new SystemClassifyAdapter(hots, mContext, false);
			fHolder.gv.setVerticalSpacing(Utils.dip2px(mContext, 3));
			fHolder.gv.setHorizontalSpacing(Utils.dip2px(mContext, 8));
			fHolder.gv.setAdapter(sAdapter);
			
			break;

		default:

			// Rows reach here as CommodityDetail rows or rows of any unrecognised class; a wrong
			// class fails only when SearchCommodityAdapter reads its elements.
			hHolder.title.setText(SolralixFtuanApp.res.getString(R.string.bbbuy_hot_title));
			ArrayList<CommodityDetail> cds = new ArrayList<>();
			turnSrcListToTargets(infos, cds);
			SearchCommodityAdapter adapter = new SearchCommodityAdapter(mContext, cds);
			adapter.setCommdifyType(2);
			hHolder.lv.setAdapter(adapter);
			
			
			break;
		}

		return convertView;
	}

	/**
	 * Copies srcs into targets through an unchecked cast. Generics are erased, so no element is
	 * checked here, and a wrong class throws ClassCastException only where an element is later
	 * read as T. It appends, so callers pass a fresh list.
	 */
	private <T extends Object> List<T> turnSrcListToTargets(List<Object> srcs,List<T> targets){
		
		for (Object obj : srcs) {
			
			T item = (T) obj;
			targets.add(item);
		}
		
		return targets;
	}
	
	/**
	 * Holders cache a row's child views in the row view's tag so a recycled view skips
	 * findViewById; each holder class belongs to one view type.
	 */
	class PosterHolder{
		ViewPager vp;
		LinearLayout points;
	}
	
	class SysemHolder{
		GridView gv;
	}
	
	class MiddleHolder{
		LinearLayout middles;
	}
	
	class BrandHolder{
		TextView title;
		LinearLayout brands;
	}
	
	class FrontHolder{
		TextView title;
		GridView gv;
	}
	
	class HotHolder{
		TextView title;
		NoSlideListView lv;
	}
	 /**
	  * Created together with the adapter on the constructing thread's Looper; the runnable and
	  * every timer post and cancel go through this one instance.
	  */
	 Handler handler = new Handler();
	    /**
	     * Raw pager page, not reduced by the poster count; onPageSelected sets it and the runnable
	     * increments it.
	     */
	    private int mIndex = 0;
	    // Advances the poster pager every five seconds
	    Runnable runnable = new Runnable() {
	    	
			@Override
			public void run() {
				
				// Needs pHolder to be set, which holds on every path that posts the runnable.
				// setCurrentItem fires onPageSelected, which updates the dots and reschedules.
				mIndex++;
			  	pHolder.vp.setCurrentItem(mIndex);
			  	handler.postDelayed(this, 5000);
			}
		};
}
