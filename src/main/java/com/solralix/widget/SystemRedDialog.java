/*
 * Wraps an AlertDialog that uses a custom layout with a title, a message, a divider line under
 * each and a container for buttons. The constructor shows the dialog right away at nearly full
 * screen width. Callers then set the text, add buttons and call show(), which only hides divider
 * lines that have nothing to separate.
 */
package com.solralix.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.R;

import in.srain.cube.views.ptr.util.PtrLocalDisplay;

public class SystemRedDialog {
	private AlertDialog mDialog;
	private Context mContext;
	private TextView mTitleView;
	private TextView mTitleLineView;
	private TextView mMessageView;
	private TextView mMessageLineView;
	private LinearLayout mLayout;
	public SystemRedDialog(Context context) {
		mContext = context;
		mDialog = new AlertDialog.Builder(context).create();
		Window window = mDialog.getWindow();
		// Shown before setContentView, so the layout set here replaces the content the AlertDialog
		// installs when it shows.
		mDialog.show();
		WindowManager.LayoutParams lp = window.getAttributes();
		// Screen width less 20dp, e.g. 1080 px minus 60 px at density 3 gives 1020 px.
		lp.width = SolralixFtuanApp.screenwidth - PtrLocalDisplay.dp2px(20);
		window.setAttributes(lp);
		window.setContentView(R.layout.dialog_layout);
		mTitleView = (TextView) window.findViewById(R.id.dialog_title);
		mTitleLineView = (TextView) window.findViewById(R.id.dialog_title_line);
		mMessageView = (TextView) window.findViewById(R.id.dialog_message);
		mMessageLineView = (TextView) window.findViewById(R.id.dialog_message_line);
		mLayout = (LinearLayout) window.findViewById(R.id.dialog_layout);
		// Clears any children the layout file defines, so only buttons from addBotton appear.
		mLayout.removeAllViews();
	}
	public void setTitle(String title){
		mTitleView.setText(title);
	}
	public void setTitle(int res){
		mTitleView.setText(res);
	}
	public void setMessage(String message){
		mMessageView.setText(message);
	}
	public void setMessage(int res){
		mMessageView.setText(res);
	}
	public void addBotton(String name,View.OnClickListener listener){
		Button button = new Button(mContext);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// A weight of 1 on each button makes the added buttons share the container's free space
		// equally.
		lp.weight = 1;
		lp.setMargins(PtrLocalDisplay.dp2px(10), PtrLocalDisplay.dp2px(10), PtrLocalDisplay.dp2px(10), PtrLocalDisplay.dp2px(10));
		button.setBackgroundResource(R.drawable.dialog_fram);
		button.setText(name);
		button.setTextColor(mContext.getResources().getColor(R.color.app_theme_red_color));
		button.setOnClickListener(listener);
		button.setLayoutParams(lp);
		mLayout.addView(button);
	}
	public void clearLayout(){
		mLayout.removeAllViews();
	}
	/**
	 * Does not display the dialog, which has been visible since construction. It hides the line
	 * beside an empty title or message, and hides the message line also when no buttons were
	 * added.
	 */
	public void show(){
		if (mTitleView.getText().equals("")||mTitleView==null) {
			mTitleLineView.setVisibility(View.GONE);
		}
		if (mMessageView.getText().equals("")||mMessageView==null) {
			mMessageLineView.setVisibility(View.GONE);
		}
		if (mLayout.getChildCount()==0) {
			mMessageLineView.setVisibility(View.GONE);
		}
	}
	public void dismiss(){
		mDialog.dismiss();
	}
}
