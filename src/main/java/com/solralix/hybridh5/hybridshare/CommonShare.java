package com.solralix.hybridh5.hybridshare;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Shares through the system chooser (ACTION_SEND).
 */
public class CommonShare {

	private Context mContext;

	private CommonShare(Context context) {
		mContext = context;
	}

	public static CommonShare obtainShare(Context context) {
		return new CommonShare(context);
	}

	/**
	 * popTitle titles the chooser; shareTitle is the subject; imagePath, when given, is sent as
	 * an image stream, else the content is sent as plain text.
	 */
	public void shareSystem(String popTitle, String shareTitle, String content, String imagePath) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		// An empty path counts as none, and only text is sent.
		if (imagePath != null && !imagePath.equals("")) {
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
		} else {
			intent.setType("text/plain");
		}
		// Subject and text go with the image as well.
		intent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
		intent.putExtra(Intent.EXTRA_TEXT, content);
		// No new-task flag is set, so mContext must be an activity context.
		mContext.startActivity(Intent.createChooser(intent, popTitle));
	}

}
