package com.solralix.venus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.service.notification.StatusBarNotification;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import com.umeng.message.PushAgent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Drives the app as a person would: starts the launcher, follows the activities it opens (pausing and stopping the one
 * below, and bringing it back when the one above finishes) and the services the app starts and stops, taps, types,
 * presses, goes back.
 */
public class Driver {

	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private final List<Integer> requestCodes = new ArrayList<>();
	/** The activities below the front: paused and stopped. */
	private final Set<ActivityController<? extends Activity>> stopped = Collections.newSetFromMap(new IdentityHashMap<>());

	/** The running services by class name (one instance each, as on a device), and the start requests already handed on. */
	private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
	private static final Map<String, Integer> lastStartIds = new HashMap<>();
	private static final Set<Intent> handled = Collections.newSetFromMap(new IdentityHashMap<>());
	private static int startId;

	private Driver() {
		stopServices(); // those an earlier test in this sandbox left running
	}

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
		// CLEAR_TOP: the activities from the newest one of this class up finish (this class opens anew)
		for (int i = stack.size() - 1; (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && i >= 0; i--)
			if (stack.get(i).get().getClass().getName().equals(intent.getComponent().getClassName())) {
				for (int k = i; k < stack.size(); k++)
					stack.get(k).get().finish();
				break;
			}
		ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
		if (below != null)
			below.pause();
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			stack.add(Robolectric.buildActivity(cls, intent).setup());
			requestCodes.add(requestCode);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
		if (below != null) {
			below.stop();
			stopped.add(below);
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
		until(ms, () -> slot[0] != null);
	}

	/** Runs the main looper until the condition holds (at most ms of real time). */
	public static boolean until(long ms, BooleanSupplier c) {
		long end = System.currentTimeMillis() + ms;
		while (!c.getAsBoolean()) {
			if (System.currentTimeMillis() >= end)
				return false;
			step();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return c.getAsBoolean();
			}
		}
		return true;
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
			boolean front = !stopped.remove(c);
			if (front)
				c.pause();
			// the one below comes back to the front: restarted, handed the result, resumed
			ActivityController<? extends Activity> parent = i > 0 ? stack.get(i - 1) : null;
			boolean back = parent != null && i == stack.size() && !parent.get().isFinishing() && stopped.remove(parent);
			if (back)
				parent.restart();
			if (rc >= 0 && parent != null)
				ReflectionHelpers.callInstanceMethod(Activity.class, parent.get(), "onActivityResult",
						ClassParameter.from(int.class, rc), ClassParameter.from(int.class, shadowOf(a).getResultCode()),
						ClassParameter.from(Intent.class, shadowOf(a).getResultIntent()));
			if (back)
				parent.resume();
			if (front)
				c.stop();
			c.destroy();
		}
		services();
	}

	/** Stops the services the app stopped, then creates and starts those it started, and stops those that stopped themselves. */
	@SuppressWarnings("unchecked")
	private static void services() {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		Intent i;
		while ((i = app.getNextStoppedService()) != null)
			if (i.getComponent() != null)
				stopService(i.getComponent().getClassName());
		for (Intent s : app.getAllStartedServices()) {
			if (!handled.add(s) || s.getComponent() == null)
				continue;
			String name = s.getComponent().getClassName();
			ServiceController<? extends Service> c = services.get(name);
			try {
				if (c == null)
					services.put(name, c = Robolectric.buildService((Class<? extends Service>) Class.forName(name), s).create());
			} catch (ClassNotFoundException e) {
				throw new AssertionError(e);
			}
			lastStartIds.put(name, ++startId);
			c.get().onStartCommand(s, 0, startId);
		}
		for (String name : new ArrayList<>(services.keySet())) {
			ShadowService s = shadowOf(services.get(name).get());
			if (s.isStoppedBySelf() && (s.getStopSelfId() == 0 || s.getStopSelfId() == lastStartIds.get(name)))
				stopService(name);
		}
	}

	private static void stopService(String name) {
		ServiceController<? extends Service> c = services.remove(name);
		if (c != null)
			c.destroy();
	}

	private static void stopServices() {
		for (String name : new ArrayList<>(services.keySet()))
			stopService(name);
	}

	/** What a finger reaches first: a showing popup window, else the latest showing dialog, else the front activity. */
	private View root() {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		if (popup != null && popup.isShowing())
			return popup.getContentView();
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
		View c = v;
		boolean clicked;
		while (!(clicked = c.performClick()) && c.getParent() instanceof View && !(c.getParent() instanceof AdapterView))
			c = (View) c.getParent();
		if (!clicked && c.getParent() instanceof AdapterView) { // a list row that takes no click itself: the list's item click
			AdapterView<?> list = (AdapterView<?>) c.getParent();
			int position = list.getPositionForView(c);
			list.performItemClick(c, position, list.getItemIdAtPosition(position));
		} else if (!clicked) { // a view that reads touches rather than clicks: a finger's tap at its centre
			long t = android.os.SystemClock.uptimeMillis();
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
		}
		return settle(300);
	}

	/** Long-presses the view with this id name or text, or the nearest of its parents that takes a long press. */
	public Driver press(String idOrText) {
		View v = find(idOrText);
		if (v == null)
			throw new AssertionError("no view " + idOrText + " on " + describe());
		while (!v.performLongClick() && v.getParent() instanceof View && !(v.getParent() instanceof AdapterView))
			v = (View) v.getParent();
		return settle(300);
	}

	/** Long-presses the row at position of the list with this id name: the row's own long click, else the list's. */
	public Driver hold(String listId, int position) {
		AbsListView list = (AbsListView) find(listId);
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		if (row.isLongClickable())
			row.performLongClick();
		else
			ReflectionHelpers.callInstanceMethod(AbsListView.class, list, "performLongPress", ClassParameter.from(View.class, row),
				ClassParameter.from(int.class, position), ClassParameter.from(long.class, list.getItemIdAtPosition(position)));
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
		return swipe(idOrText, "left");
	}

	/**
	 * Drags a finger across the view, left (from right to left), up or down, dispatched from its window as a finger's
	 * touches are, so that the parents that watch drags (a pull to refresh) see it.
	 */
	public Driver swipe(String idOrText, String direction) {
		View v = find(idOrText);
		if (v == null)
			throw new AssertionError("no view " + idOrText + " on " + describe());
		int[] at = new int[2];
		v.getLocationInWindow(at);
		boolean left = direction.equals("left"), up = direction.equals("up");
		if (!left && !up && !direction.equals("down"))
			throw new IllegalArgumentException("direction " + direction);
		float x0 = at[0] + v.getWidth() * (left ? 0.9f : 0.5f), y0 = at[1] + v.getHeight() * (left ? 0.5f : up ? 0.95f : 0.05f);
		float dx = left ? -v.getWidth() * 0.08f : 0, dy = left ? 0 : (up ? -1 : 1) * v.getHeight() * 0.09f;
		View root = v.getRootView();
		long t0 = android.os.SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(t0, t0, MotionEvent.ACTION_DOWN, x0, y0, 0));
		for (int i = 1; i <= 10; i++)
			root.dispatchTouchEvent(MotionEvent.obtain(t0, t0 + i * 10, MotionEvent.ACTION_MOVE, x0 + i * dx, y0 + i * dy, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t0, t0 + 120, MotionEvent.ACTION_UP, x0 + 10 * dx, y0 + 10 * dy, 0));
		return settle(300);
	}

	/** The push service delivers a message with this JSON body to the app. */
	public Driver push(String json) {
		PushAgent.deliver(RuntimeEnvironment.getApplication(), json);
		return settle(300);
	}

	/** Taps the newest notification: the system starts its intent (and takes the notification away if it cancels itself). */
	public Driver notification() {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		StatusBarNotification newest = null;
		for (StatusBarNotification n : nm.getActiveNotifications())
			if (newest == null || n.getPostTime() >= newest.getPostTime())
				newest = n;
		if (newest == null)
			throw new AssertionError("no notification on " + describe());
		if ((newest.getNotification().flags & Notification.FLAG_AUTO_CANCEL) != 0)
			nm.cancel(newest.getTag(), newest.getId());
		open(shadowOf(newest.getNotification().contentIntent).getSavedIntent(), -1);
		return settle(300);
	}

	public Driver type(String id, String text) {
		((TextView) find(id)).setText(text);
		return this;
	}

	/** The device's network, kept while network(false) has taken it away. */
	private static android.net.NetworkInfo network;

	/** Takes the device's network away (false), or gives it back (true). */
	public static void network(boolean on) {
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (!on && cm.getActiveNetworkInfo() != null)
			network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(on ? network : null);
	}

	/** Turns the device: the activity in front saves its state and is created anew from it, as on a rotation. */
	public Driver rotate(long settleMs) {
		ActivityController<? extends Activity> c = stack.get(stack.size() - 1);
		android.os.Bundle state = new android.os.Bundle();
		c.pause().saveInstanceState(state).stop().destroy();
		stack.set(stack.size() - 1, Robolectric.buildActivity(c.get().getClass(), c.get().getIntent()).setup(state));
		return settle(settleMs);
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

	/**
	 * Pauses, stops and destroys every activity it follows, newest first (static receivers they registered go), and
	 * destroys the running services.
	 */
	public void closeAll() {
		while (!stack.isEmpty()) {
			ActivityController<? extends Activity> c = stack.remove(stack.size() - 1);
			requestCodes.remove(requestCodes.size() - 1);
			if (!stopped.remove(c))
				c.pause().stop();
			c.destroy();
		}
		stopServices();
	}

	/** The device's picture store: rows inserted through the ContentResolver, answered to queries. */
	public static class Media extends ContentProvider {
		final MatrixCursor rows = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATE_TAKEN });

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			rows.moveToPosition(-1);
			return rows;
		}

		@Override
		public Uri insert(Uri uri, ContentValues v) {
			rows.addRow(new Object[] { v.get(MediaStore.Images.Media.DATA), v.get(MediaStore.Images.Media.SIZE),
					v.get(MediaStore.Images.Media.DATE_TAKEN) });
			return uri;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	/** Writes real JPEG files of these sizes ("WxH") into DCIM and adds them to the device's picture store. */
	public static void pictures(String... sizes) throws Exception {
		if (!(ShadowContentResolver.getProvider(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) instanceof Media))
			Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM");
		dir.mkdirs();
		for (String s : sizes) {
			int w = Integer.parseInt(s.split("x")[0]), h = Integer.parseInt(s.split("x")[1]);
			BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < w; x++)
				for (int y = 0; y < h; y++)
					img.setRGB(x, y, (x * 255 / w) << 16 | (y * 255 / h) << 8 | 0x40);
			File f = new File(dir, s + ".jpg");
			ImageIO.write(img, "jpg", f);
			ContentValues v = new ContentValues();
			v.put(MediaStore.Images.Media.DATA, f.getPath());
			v.put(MediaStore.Images.Media.SIZE, f.length());
			v.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
			RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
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
