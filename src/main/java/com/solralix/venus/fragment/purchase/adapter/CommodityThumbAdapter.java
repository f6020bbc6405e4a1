/*
 * Pager adapter for the poster carousel that reports Integer.MAX_VALUE pages and maps each page to
 * a poster by position modulo the list size, so paging never reaches an end. Each page is a new
 * ImageView loaded with Picasso and added to the container, and destroyItem removes it. A click
 * passes the reduced poster index to the listener.
 */
package com.solralix.venus.fragment.purchase.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.entity.ClassifyPoster;
import com.solralix.venus.fragment.ClassifyFragment;
import com.solralix.venus.http.Constants;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CommodityThumbAdapter extends PagerAdapter {

	private ArrayList<ClassifyPoster> mGiftImgs = new ArrayList<>();
	private Context mContext;
	private onClickPlacardListener clickPlacardListener;

	public interface onClickPlacardListener {

		void clickPlacard(int position);
	}

	public CommodityThumbAdapter(Context context, ArrayList<ClassifyPoster> giftImgs,
			onClickPlacardListener clickPlacardListener) {

		this.mGiftImgs = giftImgs;
		this.mContext = context;
		this.clickPlacardListener = clickPlacardListener;
	}

	@Override
	public int getCount() {
		// The list must be non-empty: instantiateItem and the click handler take position modulo
		// its size, which throws ArithmeticException on zero.
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Pages are keyed by the ImageView itself, since instantiateItem returns the view it
		// added.
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {

		final ClassifyPoster imgPlacard = mGiftImgs.get(position % mGiftImgs.size());
		ImageView mImageView = new ImageView(SolralixFtuanApp.app);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// The height is 19/50 of the screen width; for example, 1080px gives 410px.
		params.height = (SolralixFtuanApp.screenwidth * 19) / 50;
		mImageView.setLayoutParams(params);
		mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

		String placardUrl = Constants.getPictureUrl(imgPlacard.getMid(), SolralixFtuanApp.screenwidth,
				ClassifyFragment.POSTER_HEIGHT, 1, 80, "jpg");

		Picasso.with(SolralixFtuanApp.app).load(placardUrl).into(mImageView);
		mImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				clickPlacardListener.clickPlacard(position % mGiftImgs.size());
			}
		});

		container.addView(mImageView);
		return mImageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

		container.removeView((View) object);
	}

}
