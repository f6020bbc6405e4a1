package com.solralix.venus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Drives the app as a person would: starts the launcher, follows the activities it opens, taps, types, goes back. */
public class Driver {

	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private final List<Integer> requestCodes = new ArrayList<>();

	/** Starts the manifest's launcher and follows it until nothing new opens for the given time. */
	public static Driver launch(long settleMs) {
		TestServer.get();
		// frames come only as the clock moves, so that the app's endless animations don't keep the looper busy
		ShadowChoreographer.setPaused(true);
		Driver d = new Driver();
		d.open(new Intent(Intent.ACTION_MAIN).setClassName(RuntimeEnvironment.getApplication(), QuitActivity.class.getName()), -1);
		d.settle(1000);
		// the first run shows the guide: a person swipes through its pages and once more on the last
		for (int i = 0; i < 8 && d.front() instanceof GuideActivity; i++)
			d.swipe("guide_viewpager").settle(400);
		d.settle(settleMs);
		return d;
	}

	public Activity front() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	@SuppressWarnings("unchecked")
	private void open(Intent intent, int requestCode) {
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			stack.add(Robolectric.buildActivity(cls, intent).setup());
			requestCodes.add(requestCode);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Runs the main looper for 20 ms of its clock, one millisecond at a time and at most ten tasks in each, so that a
	 * task that posts itself again at once (a scroll that waits for time to pass) sees time pass.
	 */
	private static void step() {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		for (int ms = 0; ms < 20; ms++) {
			for (int n = 0; n < 10 && !looper.isIdle(); n++)
				looper.runOneTask();
			ShadowSystemClock.advanceBy(Duration.ofMillis(1));
		}
	}

	/** Runs the main looper until slot[0] is set or ms of real time have passed. */
	public static void settleUntil(long ms, Object[] slot) {
		long end = System.currentTimeMillis() + ms;
		while (slot[0] == null && System.currentTimeMillis() < end) {
			step();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** Runs the main looper for ms of real time (network answers arrive meanwhile), following started and finished activities. */
	public Driver settle(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			step();
			follow();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return this;
			}
		} while (System.currentTimeMillis() < end);
		return this;
	}

	private void follow() {
		List<ShadowActivity.IntentForResult> started = new ArrayList<>();
		ShadowActivity.IntentForResult next;
		while (!stack.isEmpty() && (next = shadowOf(front()).getNextStartedActivityForResult()) != null)
			started.add(0, next); // the newest comes first: open them in the order they were started
		for (ShadowActivity.IntentForResult s : started)
			if (s.intent.getComponent() != null)
				open(s.intent, s.requestCode);
		for (int i = stack.size() - 1; i >= 0; i--) {
			Activity a = stack.get(i).get();
			if (!a.isFinishing())
				continue;
			ActivityController<? extends Activity> c = stack.remove(i);
			int rc = requestCodes.remove(i);
			c.pause().stop().destroy();
			if (rc >= 0 && i > 0) {
				Activity parent = stack.get(i - 1).get();
				ReflectionHelpers.callInstanceMethod(Activity.class, parent, "onActivityResult",
						ClassParameter.from(int.class, rc), ClassParameter.from(int.class, shadowOf(a).getResultCode()),
						ClassParameter.from(Intent.class, shadowOf(a).getResultIntent()));
			}
		}
	}

	private View root() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing())
			return dialog.getWindow().getDecorView();
		return front().getWindow().getDecorView();
	}

	/** The view with this id name, else the visible text view whose text is this. */
	public View find(String idOrText) {
		int id = front().getResources().getIdentifier(idOrText, "id", front().getPackageName());
		View v = id == 0 ? null : root().findViewById(id);
		if (v == null && id != 0)
			v = front().findViewById(id);
		return v != null ? v : findText(root(), idOrText);
	}

	private static View findText(View v, String text) {
		if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = findText(((ViewGroup) v).getChildAt(i), text);
				if (f != null)
					return f;
			}
		return null;
	}

	public Driver tap(String idOrText) {
		return click(find(idOrText), idOrText);
	}

	/** Taps the visible text view with this text inside the view with the id name parentId. */
	public Driver tapIn(String parentId, String text) {
		return click(findText(find(parentId), text), text);
	}

	private Driver click(View v, String what) {
		if (v == null)
			throw new AssertionError("no view " + what + " on " + describe());
		while (!v.performClick() && v.getParent() instanceof View && !(v.getParent() instanceof AdapterView))
			v = (View) v.getParent();
		return settle(300);
	}

	/** Taps the row at position of the list with this id name. */
	public Driver item(String listId, int position) {
		AdapterView<?> list = (AdapterView<?>) find(listId);
		int first = list.getFirstVisiblePosition();
		View row = list.getChildAt(position - first);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		return settle(300);
	}

	/** Drags a finger from the right to the left across the view. */
	public Driver swipe(String idOrText) {
		View v = find(idOrText);
		long t0 = android.os.SystemClock.uptimeMillis();
		float y = v.getHeight() / 2f, x0 = v.getWidth() * 0.9f;
		v.dispatchTouchEvent(MotionEvent.obtain(t0, t0, MotionEvent.ACTION_DOWN, x0, y, 0));
		for (int i = 1; i <= 10; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t0, t0 + i * 10, MotionEvent.ACTION_MOVE, x0 - i * v.getWidth() * 0.08f, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t0, t0 + 120, MotionEvent.ACTION_UP, x0 - v.getWidth() * 0.8f, y, 0));
		return settle(300);
	}

	public Driver type(String id, String text) {
		((TextView) find(id)).setText(text);
		return this;
	}

	public Driver back() {
		front().onBackPressed();
		return settle(300);
	}

	/** Every visible text on the screen in front. */
	public List<String> texts() {
		List<String> out = new ArrayList<>();
		collect(root(), out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (!v.isShown())
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), out);
	}

	/** The support fragments added to the activity in front. */
	@SuppressWarnings("unchecked")
	public List<Object> fragments() {
		List<Object> out = new ArrayList<>();
		if (front() instanceof android.support.v4.app.FragmentActivity) {
			try {
				Object fm = ((android.support.v4.app.FragmentActivity) front()).getSupportFragmentManager();
				Field f = fm.getClass().getDeclaredField("mAdded");
				f.setAccessible(true);
				List<Object> added = (List<Object>) f.get(fm);
				if (added != null)
					for (Object o : added)
						if (((android.support.v4.app.Fragment) o).isVisible())
							out.add(o);
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(e);
			}
		}
		return out;
	}

	public String describe() {
		StringBuilder sb = new StringBuilder("activity: ").append(front().getClass().getSimpleName());
		for (Object f : fragments())
			sb.append("\nfragment: ").append(f.getClass().getSimpleName());
		Toast t = ShadowToast.getLatestToast();
		if (t != null)
			sb.append("\nlast toast: ").append(ShadowToast.getTextOfLatestToast());
		sb.append("\ntexts: ").append(texts());
		return sb.toString();
	}

	/** Writes a PNG of the screen in front. */
	public void snap(String file) throws Exception {
		View v = root();
		Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		try (FileOutputStream out = new FileOutputStream(file)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Starts the activity of this intent (as the app's own caller builds it) and follows it like launch does. */
	public static Driver startActivity(Intent intent, long settleMs) {
		ShadowChoreographer.setPaused(true);
		Driver d = new Driver();
		d.open(intent, -1);
		return d.settle(settleMs);
	}

	/** Pauses, stops and destroys every activity it follows, newest first (static receivers they registered go). */
	public void closeAll() {
		while (!stack.isEmpty()) {
			ActivityController<? extends Activity> c = stack.remove(stack.size() - 1);
			requestCodes.remove(requestCodes.size() - 1);
			c.pause().stop().destroy();
		}
	}

	/** The activities it follows, oldest first. */
	public List<Activity> activities() {
		List<Activity> out = new ArrayList<>();
		for (ActivityController<? extends Activity> c : stack)
			out.add(c.get());
		return out;
	}
}
