/*
 * An activity whose onCreate only calls the superclass, setting no layout or content.
 */
package com.solralix.venus;

import android.app.Activity;
import android.os.Bundle;

public class ClassifyActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
