/*
 * Shows a full-screen preview of one picture with its tag overlay and star tags, built from a
 * serialized VenusPicture. The image itself comes from optional JPEG or PNG bytes in the bundle.
 * Tapping the empty area finishes the host activity, and onDestroyView frees the decoded bitmap.
 */
package com.solralix.venus.fragment.reward;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.R;
import com.solralix.venus.entity.VenusPicture;
import com.solralix.venus.fragment.BaseFragment;
import com.solralix.venus.view.StarVenusView;
import com.solralix.venus.view.VenusInfoView;

@SuppressLint("InflateParams")
public class VenusPicturePreviewFragment extends BaseFragment{
		
	AQuery mAquery;
	VenusInfoView venusView;
	StarVenusView starView;
	ImageView venusPicture;
	
	VenusPicture mVp;
	byte[] mBitmapByte;
	Bitmap bmp;
	/**
	 * The bundle must be non-null and hold a VenusPicture under "vp". It is kept as the arguments,
	 * so a fragment that the system creates again through the no-arg constructor reads it in
	 * onCreate.
	 */
	public VenusPicturePreviewFragment(Bundle bundle){
		setArguments(bundle);
		mVp = (VenusPicture) bundle.getSerializable("vp");
		mBitmapByte = bundle.getByteArray("bitmap");
	}
	
	public VenusPicturePreviewFragment(){}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reached when the system recreates the fragment through the no-arg constructor, which
		// leaves mVp null.
		if (mVp == null && getArguments() != null) {
			mVp = (VenusPicture) getArguments().getSerializable("vp");
			mBitmapByte = getArguments().getByteArray("bitmap");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState){
		View view = inflater.inflate(R.layout.venus_preview, null);
		mAquery = new AQuery(view);
		venusView = (VenusInfoView) mAquery.id(R.id.venus_item_parent).getView();
		venusPicture = mAquery.id(R.id.venus_picture).getImageView();
		starView = (StarVenusView) mAquery.id(R.id.vensu_star).getView();
		venusPicture.getLayoutParams().height = (SolralixFtuanApp.screenwidth*4)/3;
		venusView.getLayoutParams().height = (SolralixFtuanApp.screenwidth*4)/3;
		// mVp must be non-null at this point. The picture and the tag overlay share one height,
		// 4/3 of the screen width, so tag positions line up with the image.
		venusView.setVenus(mVp.getVenusInfos(), getActivity(), 1, mVp.getVenusPicture());
		starView.addStarViews(mVp.getStarInfos(), inflater, getActivity(),0);
		// When no bytes are given, the image view stays empty.
		if (mBitmapByte!=null&&mBitmapByte.length>0) {
			bmp = BitmapFactory.decodeByteArray(mBitmapByte, 0, mBitmapByte.length);
			venusPicture.setImageBitmap(bmp);
		}
		mAquery.id(R.id.empty_layout).getView().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The bitmap is recycled and cleared along with the view, so a later onCreateView decodes
		// a fresh one.
		if (bmp!=null&&!bmp.isRecycled()) {
			bmp.recycle();
			bmp = null;
		}
	}
}
