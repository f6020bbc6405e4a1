/*
 * Runs a letter-guessing game for the VenusInfo passed in the intent: it shows the item's picture
 * and description, builds one empty answer slot per answer character, and offers a grid of
 * distinct letters made from the answer plus random fillers. Tapping a grid letter fills the
 * leftmost empty slot through setText, and tapping a filled slot clears it. mAnswer, mAnswerList
 * and mIndex are shared state that setText and the slot listeners keep in step. When mIndex
 * reaches the answer length, the typed word is compared case-insensitively. A match posts the
 * answer to the server and opens GuessSuccessActivity; a miss blinks the slots and shows a toast.
 */
package com.solralix.venus;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solralix.request.BaseJsonRequest;
import com.solralix.venus.Analytics.AnalyticBaseActivity;
import com.solralix.venus.entity.VenusInfo;
import com.solralix.venus.fragment.classify.adapter.GuessGameGridAdapter;
import com.solralix.venus.http.Constants;
import com.solralix.venus.http.ServerStub;
import com.solralix.venus.utils.DialogMag;
import com.solralix.venus.view.VenusItemView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONObject;

public class GuessGameActivity extends AnalyticBaseActivity {
	
	/**
	 * Item being guessed; its answer, descr, pMid and id drive the whole screen and the success
	 * request.
	 */
	private VenusInfo    mInfo;

	private GridView     mGridView;

	private LinearLayout mLinearLayout;

	private TextView     mText;

	private Random       mRan = new Random();

	private ImageView    mImageView;

	private FrameLayout  mFLayout;

	private AQuery       mAQuery;

	private ImageView    mHelpImage;

	private GuessGameGridAdapter mAdapter;

	private ProgressDialog mDialog;

	private int mAward;

	private String mPictureUrl;

	/**
	 * Letters typed so far, one per slot index; a cleared slot keeps its old char until setText
	 * overwrites it.
	 */
	private char[] mAnswer;

	private ArrayList<TextView> mAnswerList = new ArrayList<TextView>();

	private ArrayList<String> mList = new ArrayList<String>();

	/**
	 * Count of filled slots: setText increments it and clearing a slot decrements it, so it equals
	 * the number of non-empty slots.
	 */
	private int mIndex;
	
	/**
	 * Created on the thread that builds the activity, so the blink steps run on the UI thread.
	 */
	Handler handler = new Handler();
	
	/**
	 * Ticks left in the current blink; reset to 8 when a blink finishes so the next wrong guess
	 * blinks the same length.
	 */
	private int blinkCount = 8;
	
	/**
	 * 0 means the next tick paints red and 1 means it paints black.
	 */
	private int sign = 0;
	
	/**
	 * Each tick toggles every slot between red and black, 100 ms apart, for eight ticks. Starting
	 * from sign 0 the ticks go red, black, and so on, so the eighth tick leaves the slots black
	 * and sign back at 0.
	 */
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			if (sign == 0) {
				sign = 1;
				for (int i = 0; i < mAnswerList.size(); i++) {
					mAnswerList.get(i).setTextColor(SolralixFtuanApp.app.getResources().getColor(R.color.app_theme_red_color));
				}
			} else if (sign == 1) {
				sign = 0;
				for (int i = 0; i < mAnswerList.size(); i++) {
					mAnswerList.get(i).setTextColor(SolralixFtuanApp.app.getResources().getColor(R.color.black));
				}
			}
			blinkCount--;
			if (blinkCount > 0) {
				handler.postDelayed(this, 100);			
			} 
			if (blinkCount == 0) {
				blinkCount = 8;
				handler.removeCallbacks(this);
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_guessgame);
		mAQuery = new AQuery(this);
		mInfo = (VenusInfo) this.getIntent().getSerializableExtra("venusinfo");
		int pictureId = mInfo.pMid;
		// Sizes scale from a 750-wide design; on a 750 px screen the frame is 714 tall, the image
		// 456 x 608 (456 * 4/3), the image top margin 63 and the help icon margin 30.
		int piccropLength = SolralixFtuanApp.screenwidth * 714/750;//照片长度
		int width = SolralixFtuanApp.screenwidth * 456/750;
		mPictureUrl = Constants.getPictureUrl(pictureId, width, width * 4/3, 1, 50, "jpg");
		((AQuery)mAQuery.id(R.id.title)).text(R.string.guessgame_guess);
		((AQuery)mAQuery.id(R.id.setting_view)).visibility(View.GONE);
		mHelpImage = mAQuery.id(R.id.guessgame_askforhelp).getImageView();
		mText = (TextView) findViewById(R.id.activity_guessgame_text);
		mGridView = (GridView) findViewById(R.id.activity_guessgame_gridview);
		mLinearLayout = (LinearLayout) findViewById(R.id.activity_guessgame_answer);
		mImageView = (ImageView) findViewById(R.id.guessgame_image);
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mImageView.getLayoutParams();
		layoutParams.topMargin = piccropLength * 63/714;
		mImageView.setLayoutParams(layoutParams);
		FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) mHelpImage.getLayoutParams();
		layoutParams2.topMargin = piccropLength *30/714;
		mHelpImage.setLayoutParams(layoutParams2);
		mFLayout = (FrameLayout) mAQuery.id(R.id.guessgame_image_frame).getView();
		mFLayout.getLayoutParams().width = SolralixFtuanApp.screenwidth;
		mFLayout.getLayoutParams().height = piccropLength;
		Picasso.with(this).load(mPictureUrl).into(mImageView);
		mText.setText(mInfo.descr);

		// Uppercased so the letters share key space with makeChoose, which maps 'A' to 0; mAnswer
		// gets one cell per character, and addAnswerText reads that length.
		char[] array = mInfo.answer.toUpperCase().toCharArray();
		mAnswer = new char[array.length];
		addAnswerText();
		((AQuery)mAQuery.id(R.id.back_image).visibility(View.VISIBLE)).clicked(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mList = makeChoose(array);
		mAdapter = new GuessGameGridAdapter(mList, this);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter shows mList in order, so a grid position indexes straight into it.
				setText(mList.get(position));
			}
		});

		((AQuery)mAQuery.id(R.id.guessgame_askforhelp)).clicked(new OnClickListener() {

			@Override
			public void onClick(View v) {
				VenusItemView.seekHelpShare(mInfo, GuessGameActivity.this, 0, mPictureUrl);
			}
		});
	}


	/**
	 * Slot side is (screen width - 41dp) / 8, so eight slots fit one row. All slots but the last
	 * get a 4dp right margin, and the first also gets a 4dp left margin. A one-letter answer gets
	 * no margins at all.
	 */
	private void addAnswerText(){
		for (int i = 0; i < mAnswer.length; i++) {
			TextView textView = new TextView(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, 0);
			lp.width = (SolralixFtuanApp.screenwidth-dp2px(41))/8;
			lp.height = (SolralixFtuanApp.screenwidth-dp2px(41))/8;
		
			if(i<mAnswer.length-1){
				lp.rightMargin = dp2px(4);
				if(i == 0){
					lp.leftMargin = dp2px(4);
				}else{
					lp.leftMargin = dp2px(0);
				}
			}
	
			textView.setLayoutParams(lp);
			textView.setPadding(0, 0, 0, dp2px(5));
			textView.setTextSize(20);
			textView.setTextColor(SolralixFtuanApp.app.getResources().getColor(R.color.black));
			textView.setBackgroundResource(R.drawable.gressgame_white_back);
			textView.setGravity(Gravity.CENTER);
			textView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Only a filled slot decrements mIndex, so tapping an empty slot cannot push
					// the count below the real number of filled slots.
					if(textView.getText() != null && !textView.getText().equals("")){
						textView.setText("");
						mIndex--;
					}
				}
			});
			mLinearLayout.addView(textView);

			mAnswerList.add(textView);
		}
	}




	/**
	 * Keys are letter minus 65, so 'A' is 0 and 'Z' is 25, and the SparseArray keeps one entry per
	 * letter. Random fillers use the same keys, so a filler that repeats an answer letter adds
	 * nothing. The loop runs at least once and stops at 16 or more entries. keyAt walks keys in
	 * ascending order, so the grid comes out alphabetical. For example, "CAB" yields keys 0 to 2
	 * plus 13 random new letters.
	 */
	private ArrayList<String> makeChoose(char[] array){
		SparseArray<String> hash = new SparseArray<String>();
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < array.length; i++) {
			int key = array[i]-65;
			hash.put(key, String.valueOf(array[i]));
		}
		do {
			int base = 65;
			int random = mRan.nextInt(26);
			char letter = (char)(base+random);

			hash.put(random, String.valueOf(letter));
		} while (hash.size() < 16);

		for (int i = 0; i < hash.size(); i++) {
			int key = hash.keyAt(i);
			list.add(hash.get(key));
		}
		return list;
	}

	/**
	 * Fills only the first empty slot from the left, thanks to the break. If every slot is full,
	 * the tap does nothing until the user clears one.
	 */
	private void setText(String text){

		for (int i = 0; i < mAnswerList.size(); i++) {
			if(mAnswerList.get(i).getText() == null|| mAnswerList.get(i).getText().equals("")){
				mAnswerList.get(i).setText(text);
				mAnswer[i] = text.charAt(0);
				mIndex++;
				// A wrong full answer leaves all slots filled, so the next check happens only
				// after the user clears a slot and refills it.
				if(mIndex == mInfo.answer.length()){
					String answer = "";
					for (int j = 0; j < mAnswer.length; j++) {
						answer += mAnswer[j];
					}
					if(mInfo.answer.equalsIgnoreCase(answer)){
						// The dialog is made once and reused on later correct submissions.
						if(mDialog == null){
							mDialog = ProgressDialog.show(this, null, null);
						}
						mDialog.show();
						String url = Constants.BASE_URL+Constants.GUESSGAME_SUCCESS;
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("vdid", String.valueOf(mInfo.id));
						map.put("answer", mInfo.answer);
						map.put("uid", SolralixFtuanApp.user.getId());
						map.put("token", SolralixFtuanApp.user.getToken());
						// Sends the item id, answer, user id and token as query parameters.
						url = ServerStub.buildURL(map, url);
						mAQuery.ajax(url, BaseJsonRequest.class, new AjaxCallback<BaseJsonRequest>(){
							@Override
							public void callback(String url, BaseJsonRequest object, AjaxStatus status) {
								// Any reply other than status 200 just closes the dialog and
								// leaves the game on screen.
								mDialog.dismiss();
								if(object != null && object.getStatus() == 200){
									Intent i = new Intent(GuessGameActivity.this, GuessSuccessActivity.class);
									i.putExtra("url", mPictureUrl);
									i.putExtra("venusinfo", mInfo);
									i.putExtra("award", mAward);
									startActivity(i);
									finish();
								}
							}
						}, new BaseJsonRequest(){

							@Override
							public void parse(JSONObject json) {
								parseBaseConstructure(json);
								// The reply's "fashion" value becomes mAward, which is handed to
								// the success screen as "award".
								mAward = availableJsonObject.optInt("fashion");
							}
						});

					}else {
						textFlicker();
						DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.erro, Toast.LENGTH_SHORT);
					}
				}
				break;
			}
		}
	}
	
	private void textFlicker(){
		handler.postDelayed(runnable, 0);
	}

	/**
	 * Converts dp to pixels with the display density, truncating; for example, 4dp at density 2.0
	 * gives 8.
	 */
	private int dp2px(int num){
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, num, getResources().getDisplayMetrics());
	}
}
