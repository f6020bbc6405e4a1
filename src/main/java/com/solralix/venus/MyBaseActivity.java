package com.solralix.venus;

import android.app.Activity;

/**
 * Plain base activity of UploadImageActivity.
 */
public class MyBaseActivity extends Activity {
}
