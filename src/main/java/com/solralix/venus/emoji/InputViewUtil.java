/*
 * Sets up an input view's emoji panel: its pager gets an EmojiViewPagerAdapter, and the soft
 * keyboard is hidden. The switcher button opens or closes the input container, and the indicator
 * shows "page/total" as pages change. The shorter overload passes canSendImg as false.
 */
package com.solralix.venus.emoji;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solralix.venus.R;

/**
 * Wires an input view's emoji pager, indicator and chooser. The views stay in the listeners of
 * that input view, so none outlives its activity.
 */
public class InputViewUtil {
	public static final String SEND_MOTION_ACTION="com.solralix.action.motion.send";

	public static void initInputView(final Activity activity,final View inputView,FragmentManager fm){
		initInputView(activity, inputView, fm, false);
	}
	
	/**
	 * The parameters are final so the anonymous listeners below can still use them after this
	 * method returns.
	 */
	public static void initInputView(final Activity activity,final View inputView,FragmentManager fm,final boolean canSendImg){
		final ViewPager vp=(ViewPager)inputView.findViewById(R.id.emoji_pager);
		View downloadTipLayout=inputView.findViewById(R.id.download_tip_layout);
		vp.setAdapter(new EmojiViewPagerAdapter(fm,inputView.getContext()));
		final TextView indicator=(TextView)inputView.findViewById(R.id.indicator);
		final ImageView switcher=(ImageView)inputView.findViewById(R.id.emoji_switcher);
		final EditText comment_text=(EditText)inputView.findViewById(R.id.comment_text);
		final InputMethodManager imm= (InputMethodManager) inputView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
		// The keyboard is hidden once at setup, and again on every switcher tap in both branches.
		imm.hideSoftInputFromWindow(comment_text.getWindowToken(), 0);

		final View inputsel=inputView.findViewById(R.id.input_sel);
		final View motionlayout=inputView.findViewById(R.id.motion_layout);
		ViewGroup motionchooser=(ViewGroup)inputView.findViewById(R.id.motion_chooser);

		final View inputcontainer=inputView.findViewById(R.id.input_container);
		switcher.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// On opening, canSendImg chooses which panel shows inside the container: the input
				// selection or the motion layout.
				if(inputcontainer.getVisibility()!=View.VISIBLE){
					if(canSendImg){
						inputsel.setVisibility(View.VISIBLE);
						motionlayout.setVisibility(View.GONE);
					}else {
						inputsel.setVisibility(View.GONE);
						motionlayout.setVisibility(View.VISIBLE);
					}
					
					inputcontainer.setVisibility(View.VISIBLE);
					InputMethodManager imm= (InputMethodManager) inputView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
					imm.hideSoftInputFromWindow(inputView.findViewById(R.id.comment_text).getWindowToken(), 0);
				}else{
					// Closing hides the container and the input selection but leaves the motion
					// layout visible.
					inputcontainer.setVisibility(View.GONE);
					inputsel.setVisibility(View.GONE);
					motionlayout.setVisibility(View.VISIBLE);

					InputMethodManager imm= (InputMethodManager) inputView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
					imm.hideSoftInputFromWindow(inputView.findViewById(R.id.comment_text).getWindowToken(), 0);
				}
			}
		});


		// Calling getCount also rebuilds the adapter's emoji list; with 40 codes the indicator
		// starts at "1/3".
		indicator.setText("1"+"/"+vp.getAdapter().getCount());
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// The position is zero-based, so the second of 3 pages shows "2/3".
				indicator.setText(String.valueOf(position+1)+"/"+vp.getAdapter().getCount());
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

}
