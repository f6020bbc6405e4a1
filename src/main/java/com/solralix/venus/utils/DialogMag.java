package com.solralix.venus.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.solralix.venus.R;

/**
 * Toasts and the app's plain dialogs.
 */
public class DialogMag {

	/**
	 * res is a string resource id. duration is Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
	 */
	public static void showThemeToast(Context context, int res, int duration) {
		Toast.makeText(context, res, duration).show();
	}

	public static void showThemeToast(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}

	/** A confirm dialog (not shown yet): the positive button runs listener, the negative one closes it. */
	public static AlertDialog buildEnsureDialog(Context context, String title, String message,
			DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.dialogbutton_postive, listener);
		// A null listener means this button only dismisses the dialog.
		builder.setNegativeButton(R.string.dialogbutton_negative, null);
		return builder.create();
	}

	/** A progress dialog (not shown yet) that cannot be cancelled. */
	public static ProgressDialog buildDialog2(Context context, String title, String message) {
		// Not cancelable by default. Back does not close it, so the caller must dismiss it.
		return buildDialog2(context, title, message, false);
	}

	public static ProgressDialog buildDialog2(Context context, String title, String message, boolean cancelable) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		// A spinner with no progress value.
		dialog.setIndeterminate(true);
		dialog.setCancelable(cancelable);
		return dialog;
	}

	/** Shows a message with one button that closes it. */
	public static void buildOKButtonDialog(Context context, String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.dialogbutton_postive, null);
		// Shown at once, so context must be an activity that can show a window.
		builder.create().show();
	}
}
