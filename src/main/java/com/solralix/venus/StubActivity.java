package com.solralix.venus;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.solralix.utils.dLog;

/**
 * Hosts one fragment in R.id.container: the Fragment class in the extra "fragment", built through
 * its (Bundle) constructor with the extra "bundle" (which may be absent, then null).
 */
public class StubActivity extends FragmentActivity {
	public static final String TAG = "StubActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stubactivity);
		// Only on a fresh start. After a restore the fragment manager brings the fragment back
		// itself, and adding it again would stack a second copy.
		if (savedInstanceState == null) {
			Class<?> cls = (Class<?>) getIntent().getSerializableExtra("fragment");
			Bundle bundle = getIntent().getBundleExtra("bundle");
			try {
				// The class needs a public constructor taking a Bundle. Any failure while building
				// it, including a missing "fragment" extra, ends in the catch.
				Fragment fragment = (Fragment) cls.getConstructor(Bundle.class).newInstance(bundle);
				getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
			} catch (Exception e) {
				dLog.e(TAG, "cannot create fragment " + cls, e);
				// Closed because nothing could be put into the container.
				finish();
			}
		}
	}
}
