/*
 * Shows a coin-reward popup over a tappable backdrop that closes the activity. onCreate reads the
 * popup type and coin count from the intent. Only when the count is positive does it add the
 * gold_pop card to the backdrop and call showGetCoinView; otherwise it finishes at once.
 * showGetCoinView wires the close button, fills a row of five indicator dots, styles the message
 * and sets up sharing of the VenusInfo passed in.
 */
package com.solralix.venus;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solralix.venus.Analytics.AnalyticBaseActivity;
import com.solralix.venus.entity.VenusInfo;
import com.solralix.venus.http.Constants;
import com.solralix.venus.view.VenusItemView;

public class PoPActivity extends AnalyticBaseActivity{
	
	public static final String POP_KEY_TYPE = "pop_type";
	public static final int POP_TYPE_VENUS_COIN = 1;
	public static final int POP_TYPE_HOMEPAGE_COIN = 2;
	private View view;
	private VenusInfo venusInfo;
	
	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = LayoutInflater.from(SolralixFtuanApp.app);
		ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.pop_up_activity, null);
		viewGroup.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Intent intent = getIntent();
		// A missing type extra defaults to POP_TYPE_VENUS_COIN, which reads the coin count from
		// venus_info.
		int mPopType = intent.getIntExtra(POP_KEY_TYPE, POP_TYPE_VENUS_COIN);
		venusInfo = (VenusInfo) intent.getSerializableExtra("venus_info");
		int coinDrawed = 0;
		// c is the coins-per-dot divisor used by showGetCoinView: 10 for the venus-coin popup and
		// 4 for the homepage popup.
		int c = 10;
		if (mPopType == POP_TYPE_VENUS_COIN||mPopType == POP_TYPE_HOMEPAGE_COIN) {
			view = inflater.inflate(R.layout.gold_pop, null);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER_VERTICAL;
			params.leftMargin = 60;
			params.rightMargin = 60;
			if (mPopType == POP_TYPE_VENUS_COIN) {
				coinDrawed = venusInfo.coin;
				c = 10;
			}else if (mPopType == POP_TYPE_HOMEPAGE_COIN) {
				// The homepage popup takes its count from the drawCoin extra, defaulting to 1, and
				// hides the share row.
				coinDrawed = intent.getIntExtra("drawCoin", 1);
				c = 4;
				view.findViewById(R.id.share_layout).setVisibility(View.GONE);
			}
			// A count of zero or less shows nothing and closes the activity immediately.
			if (coinDrawed>0) {
				setContentView(viewGroup);
				viewGroup.addView(view, params);
				showGetCoinView(coinDrawed,c);
			}else {
				finish();
			}
		}
		
		
		// The empty listener makes the card clickable, so taps on it are consumed and do not reach
		// the backdrop listener that finishes.
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
	}
	
	public void showGetCoinView(int coinDrawed,int c){
		
		int coinLen = String.valueOf(coinDrawed).length();
		view.findViewById(R.id.close_pop).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		LinearLayout levelLayout = (LinearLayout) view.findViewById(R.id.level_layout);
		// Draws five dots, red up to ceil(coinDrawed / c) and gray after that. For example,
		// coinDrawed 15 with c 10 gives 15/10+1 = 2 red dots, and 20 with c 4 divides evenly to 5,
		// all red. Any count above 5*c also turns all five red.
		for (int i = 0; i < 5; i++) {
			ImageView redOval = new ImageView(SolralixFtuanApp.app);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin = 5;
			params.rightMargin = 5;
			levelLayout.addView(redOval, params);
			if (coinDrawed%c == 0) {
				int dif = coinDrawed/c;
				if (i<dif) {
					redOval.setImageResource(R.drawable.gold_index_red);
				}else {
					redOval.setImageResource(R.drawable.gold_index_gray);
				}
			}else {
				int dif = coinDrawed/c+1;
				if (i<dif) {
					redOval.setImageResource(R.drawable.gold_index_red);
				}else {
					redOval.setImageResource(R.drawable.gold_index_gray);
				}
			}
		}
		
		int len = String.valueOf(coinDrawed).length();
		TextView textView = (TextView) view.findViewById(R.id.pop_text);
		// The spans use fixed offsets: indices 0 to 6 are dark at size 25, from 8 up to len+9 bold
		// italic, red and size 38, then one more index dark at size 25. With coinDrawed 15 (len
		// 2), the large red run covers indices 8 to 10 and the last dark index is 11.
		// AbsoluteSizeSpan sizes here are in pixels.
		SpannableString sp = new SpannableString(SolralixFtuanApp.res.getString(R.string.coin_pop)+coinDrawed+SolralixFtuanApp.res.getString(R.string.king));
		sp.setSpan(new ForegroundColorSpan(0xff2a2a2a), 0, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 8, len+8+1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		sp.setSpan(new ForegroundColorSpan(0xffe61435), 8, len+8+1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		sp.setSpan(new ForegroundColorSpan(0xff2a2a2a), len+8+1, len+8+2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		sp.setSpan(new AbsoluteSizeSpan(25), 0, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan(new AbsoluteSizeSpan(38), 8, len+8+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan(new AbsoluteSizeSpan(25), len+8+1, len+8+2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(sp);
		
		
		view.findViewById(R.id.share_layout).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The picture height is four thirds of the screen width; for example, a width of
				// 720 gives 960.
				String picUrl = Constants.getPictureUrl(venusInfo.pMid, SolralixFtuanApp.screenwidth, SolralixFtuanApp.screenwidth*4/3, 1, 60, "jpg");
				VenusItemView.successShare(venusInfo, PoPActivity.this, 2, picUrl);
			}
		});
	}

	
	
	
}
