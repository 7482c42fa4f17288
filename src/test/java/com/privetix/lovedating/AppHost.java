package com.privetix.lovedating;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationRequest;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.telephony.SmsManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.internal.telephony.ISms;
import com.privetix.lovedating.activity.FirstRunIndicateActivity;
import com.privetix.lovedating.activity.MapService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.BindException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of the phone for the start command and the tests: starts the backend stand-in, launches the app,
 * keeps the activity stack (starts what the app starts, delivers results and back), runs the main looper while
 * network replies arrive, and reads the screen.
 */
public class AppHost {
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private final List<Intent> intents = new ArrayList<>();
	private final Application app = RuntimeEnvironment.getApplication();
	private String lastToast;
	/** The last text message that the app sent, until the next command. */
	private String sms;
	/** The last intent that the app sent to another app. */
	public Intent external;
	private int toasts;

	/** A new host is a new process of the app: the app's statics that a process starts without are cleared. */
	public AppHost() {
		com.privetix.lovedating.activity.FragmentBottomTabPager.SEX = "2";
		com.privetix.lovedating.activity.FragmentBottomTabPager.TIME = 24 * 60 * 60;
		com.privetix.lovedating.activity.FragmentBottomTabPager.pyqmessage.clear();
		com.privetix.lovedating.activity.FragmentBottomTabPager.commentmessage.clear();
		com.privetix.lovedating.activity.FragmentBottomTabPager.pyq_notice_num = 0;
		com.privetix.lovedating.activity.FriendlistFragment.mhandler = null;
		try {
			java.lang.reflect.Field filter = com.privetix.lovedating.activity.PyqActivity.class
					.getDeclaredField("selectedFieldstring");
			filter.setAccessible(true);
			filter.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
		String url = app.getString(R.string.server_url);
		try {
			backend.BackendServer.start(Integer.parseInt(url.substring(url.lastIndexOf(':') + 1)));
		} catch (BindException e) {
			// already serving from another test sandbox of this JVM
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		// the phone creates a bound service for its clients: the app binds MapService (MyApplication, AMapProxy)
		shadowOf(app).setComponentNameAndServiceForBindService(new android.content.ComponentName(app, MapService.class),
				Robolectric.buildService(MapService.class).create().get().onBind(null));
		// the phone's gallery holds a few plain pictures as the camera left them, its contacts a few people
		Content gallery = Robolectric.setupContentProvider(Content.class, MediaStore.AUTHORITY);
		File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
		camera.mkdirs();
		int[] colors = {0xffcc3333, 0xff33aa55, 0xff3366cc};
		for (int i = 0; i < colors.length; i++) {
			File pic = new File(camera, "IMG_" + (i + 1) + ".jpg");
			Bitmap bm = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
			bm.eraseColor(colors[i]);
			try (FileOutputStream out = new FileOutputStream(pic)) {
				bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} catch (java.io.IOException e) {
				throw new RuntimeException(e);
			}
			gallery.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media._ID, String.valueOf(i + 1),
					MediaStore.Images.Media.DATA, pic.getPath(),
					MediaStore.Images.Media.BUCKET_ID, String.valueOf(camera.hashCode()),
					MediaStore.Images.Media.BUCKET_DISPLAY_NAME, camera.getName());
		}
		Content contacts = Robolectric.setupContentProvider(Content.class, ContactsContract.AUTHORITY);
		for (String[] person : new String[][]{{"王芳", "138 0000 0001"}, {"李强", "139-0000-0002"}}) {
			contacts.add(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, person[0],
					ContactsContract.CommonDataKinds.Phone.NUMBER, person[1]);
		}
		// the phone has a SIM for text messages: its SMS service names it as the one to send with
		android.os.Binder binder = new android.os.Binder();
		ISms isms = (ISms) java.lang.reflect.Proxy.newProxyInstance(ISms.class.getClassLoader(),
				new Class<?>[]{ISms.class}, (proxy, m, args) -> m.getName().equals("asBinder") ? binder
						: m.getName().equals("getPreferredSmsSubscription") ? (Object) 1
						: m.getReturnType() == int.class ? (Object) 0
						: m.getReturnType() == boolean.class ? (Object) false : null);
		binder.attachInterface(isms, ISms.class.getName());
		ShadowServiceManager.addBinderService("isms", ISms.class, isms);
	}

	/** A content provider of the phone (its media store, its contacts): the rows put in for each content uri. */
	public static class Content extends ContentProvider {
		private final Map<Uri, List<Map<String, Object>>> rows = new HashMap<>();

		/** Adds a row of column, value pairs. */
		void add(Uri uri, Object... columnsAndValues) {
			Map<String, Object> row = new HashMap<>();
			for (int i = 0; i < columnsAndValues.length; i += 2) {
				row.put((String) columnsAndValues[i], columnsAndValues[i + 1]);
			}
			rows.computeIfAbsent(uri, k -> new ArrayList<>()).add(row);
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(columns);
			for (Map<String, Object> row : rows.getOrDefault(uri, new ArrayList<>())) {
				MatrixCursor.RowBuilder b = c.newRow();
				for (String column : columns) {
					b.add(row.get(column));
				}
			}
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Launches the launcher activity as the phone does. */
	public AppHost launch() {
		return start(new Intent(app, FirstRunIndicateActivity.class));
	}

	public AppHost start(Intent intent) {
		app.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		return pump();
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** Runs the main looper, starts what the app started and pops what finished, until it has been quiet a while. */
	public AppHost pump() {
		Thread.interrupted();
		long end = System.currentTimeMillis() + 8000, quietSince = System.currentTimeMillis();
		while (System.currentTimeMillis() < end) {
			boolean busy = false;
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(25));
			ShadowApplication sa = shadowOf(app);
			Intent next = sa.getNextStartedActivity();
			if (next != null) {
				busy = true;
				open(next);
			}
			Intent service = sa.getNextStartedService();
			if (service != null && service.getComponent() != null) {
				busy = true;
				startService(service);
			}
			while (!stack.isEmpty() && top().isFinishing()) {
				busy = true;
				close();
			}
			// an open progress dialog means a network reply is still on its way
			if (busy || !shadowOf(Looper.getMainLooper()).isIdle() || dialog() instanceof android.app.ProgressDialog) {
				quietSince = System.currentTimeMillis();
			} else if (System.currentTimeMillis() - quietSince > (dialog() != null ? 2500 : 600)) {
				break;
			}
			sleep(25);
		}
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			lastToast = ShadowToast.getTextOfLatestToast();
		}
		ShadowSmsManager sent = shadowOf(SmsManager.getDefault());
		if (sent.getLastSentMultipartTextMessageParams() != null) {
			sms = "to " + sent.getLastSentMultipartTextMessageParams().getDestinationAddress() + ": "
					+ String.join("", sent.getLastSentMultipartTextMessageParams().getParts());
			sent.clearLastSentMultipartTextMessageParams();
		}
		return this;
	}

	@SuppressWarnings("unchecked")
	private void open(Intent intent) {
		if (intent.getComponent() == null) {
			external = intent; // for another app (dialer, share chooser): left to the phone
			return;
		}
		try {
			Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			if (!stack.isEmpty()) {
				stack.get(stack.size() - 1).pause().stop();
			}
			ActivityController<? extends Activity> ac = Robolectric.buildActivity(c, intent);
			stack.add(ac);
			intents.add(intent);
			ac.setup();
		} catch (ClassNotFoundException e) {
			System.out.println("! no activity " + intent.getComponent());
		}
	}

	private void startService(Intent intent) {
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Service> c = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
			Robolectric.buildService(c, intent).create().startCommand(0, 1);
		} catch (ClassNotFoundException e) {
			System.out.println("! no service " + intent.getComponent());
		}
	}

	private void close() {
		ActivityController<? extends Activity> done = stack.remove(stack.size() - 1);
		Intent doneIntent = intents.remove(intents.size() - 1);
		Activity finished = done.get();
		done.pause().stop().destroy();
		if (stack.isEmpty()) {
			return;
		}
		ActivityController<? extends Activity> back = stack.get(stack.size() - 1);
		if (back.get().isFinishing()) {
			return;
		}
		back.restart().start();
		try {
			shadowOf(back.get()).receiveResult(doneIntent, shadowOf(finished).getResultCode(),
					shadowOf(finished).getResultIntent());
		} catch (RuntimeException notForResult) {
			// it was not started for a result
		}
		back.resume();
	}

	/** The dialog on top: the latest one if open, else an open one of the top screen (dialogs open over dialogs). */
	public Dialog dialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			android.content.Context c = shown.get(i).getContext();
			while (c instanceof android.content.ContextWrapper && c != top()) {
				c = ((android.content.ContextWrapper) c).getBaseContext();
			}
			if (shown.get(i).isShowing() && (i == shown.size() - 1 || c == top())) {
				return shown.get(i);
			}
		}
		return null;
	}

	public PopupWindow popup() {
		PopupWindow p = shadowOf(app).getLatestPopupWindow();
		return p != null && p.isShowing() ? p : null;
	}

	/** The view that commands act on: an open popup, else an open dialog, else the top activity. */
	public View screen() {
		if (popup() != null) {
			return popup().getContentView().getRootView();
		}
		if (dialog() != null) {
			return dialog().getWindow().getDecorView();
		}
		return top() == null ? null : top().getWindow().getDecorView();
	}

	public String toast() {
		return lastToast;
	}

	/** Finds a shown view by its id name, else by its text; waits once for replies still on their way. */
	public View find(String idOrText) {
		View v = lookup(idOrText);
		if (v == null) {
			AppHost.sleep(1500);
			v = pump().lookup(idOrText);
		}
		if (v == null) {
			throw new AssertionError("no view '" + idOrText + "' on " + describe());
		}
		return v;
	}

	private View lookup(String idOrText) {
		View root = screen();
		if (root == null) {
			return null;
		}
		int id = app.getResources().getIdentifier(idOrText, "id", app.getPackageName());
		if (id != 0) {
			View v = root.findViewById(id);
			if (v != null && v.isShown()) {
				return v;
			}
		}
		List<View> all = new ArrayList<>();
		collect(root, all);
		int k = 0;
		for (View v : all) {
			if (unnamed(v) && idOrText.equals("#" + ++k)) {
				return v;
			}
			if (v instanceof TextView && idOrText.equals(String.valueOf(((TextView) v).getText()))) {
				return v;
			}
		}
		return null;
	}

	private static boolean unnamed(View v) {
		return v.isClickable() && v.getId() == View.NO_ID
				&& (!(v instanceof TextView) || ((TextView) v).getText().length() == 0);
	}

	private static void collect(View v, List<View> out) {
		if (!v.isShown()) {
			return;
		}
		out.add(v);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	public AppHost click(String idOrText) {
		View v = find(idOrText);
		lastToast = sms = null;
		boolean done = v.performClick();
		for (View c = v; !done && c.getParent() instanceof View; c = (View) c.getParent()) {
			if (c.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) c.getParent();
				int pos = list.getPositionForView(c);
				list.performItemClick(c, pos, list.getItemIdAtPosition(pos));
				done = true;
			} else {
				done = ((View) c.getParent()).performClick();
			}
		}
		if (!done && !v.isClickable()) {
			// a word that nothing handles: a finger on it reaches what lies there (a picture over the word, say)
			int[] at = new int[2];
			v.getLocationInWindow(at);
			float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
			v.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
			v.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
		}
		return pump();
	}

	/** A long press on a shown view, or on the view inside it that takes long presses (as a finger on it does). */
	public AppHost press(String idOrText) {
		View v = find(idOrText);
		lastToast = sms = null;
		View pressed = longClickable(v);
		(pressed == null ? v : pressed).performLongClick();
		return pump();
	}

	private static View longClickable(View v) {
		if (v.isShown() && v.isLongClickable()) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = longClickable(((ViewGroup) v).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	public AppHost type(String id, String text) {
		EditText edit = (EditText) find(id);
		edit.requestFocus();
		if (top() != null) {
			shadowOf(top()).setCurrentFocus(edit);
		}
		edit.setText(text);
		return pump();
	}

	/** Taps row `position` of the list with this id, as the list's own click does. */
	public AppHost item(String listId, int position) {
		AdapterView<?> list = (AdapterView<?>) find(listId);
		list.setSelection(position);
		pump();
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		lastToast = sms = null;
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		return pump();
	}

	public AppHost back() {
		lastToast = sms = null;
		if (popup() != null) {
			popup().dismiss();
		} else if (dialog() != null) {
			dialog().dismiss();
		} else if (top() != null) {
			top().onBackPressed();
		}
		return pump();
	}

	/** From the launch through the guide to the login screen, as on a first run. */
	public AppHost toLogin() {
		return launch().item("index_gallery", 3).click("#1");
	}

	/** A fresh phone number for a test user. */
	public static String newTel() {
		return "1" + String.valueOf(System.nanoTime() % 10000000000L + 10000000000L).substring(1);
	}

	/** Turns the phone: the screen on top is destroyed and created again from its saved state. */
	public AppHost rotate() {
		stack.get(stack.size() - 1).recreate();
		return pump();
	}

	/** From the login screen: registers a user and goes on to the main screen. */
	public AppHost register(String tel, String nickname, boolean boy) {
		click("btn_register").type("et_tel", tel).type("et_pwd", "pw" + tel).type("et_nickname", nickname)
				.click(boy ? "rb_boy" : "rb_girl").type("et_age", "28").click("btn_login");
		return click("btn_new_user_complete_success");
	}

	/** From the login screen: logs in a registered user. */
	public AppHost login(String tel) {
		return type("et_tel", tel).type("et_pwd", "pw" + tel).click("btn_login");
	}

	/** From the main screen: logs out through the settings, back to the login screen. */
	public AppHost logout() {
		return click("tab_me").click("btn_setting").click("btn_quit").click("确定");
	}

	/**
	 * Sets the phone's position, as the device's location service reports it: the fix reaches the listeners, then the
	 * phone's time runs on for the longest interval that a listener asked for, so that a later fix comes after it.
	 */
	public AppHost locate(double lat, double lng) {
		Location l = new Location(LocationManager.NETWORK_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setTime(System.currentTimeMillis());
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		ShadowLocationManager s = shadowOf((LocationManager)
				app.getSystemService(android.content.Context.LOCATION_SERVICE));
		s.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, l);
		s.simulateLocation(l);
		long interval = 0;
		for (LocationRequest r : s.getLocationRequests(LocationManager.NETWORK_PROVIDER)) {
			interval = Math.max(interval, r.getIntervalMillis());
		}
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(interval));
		return pump();
	}

	/** Opens the notification the app showed last, as a tap on it does. */
	public AppHost openNotification() throws Exception {
		List<Notification> all = shadowOf((NotificationManager)
				app.getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getAllNotifications();
		if (all.isEmpty()) {
			throw new AssertionError("no notification");
		}
		lastToast = sms = null;
		all.get(all.size() - 1).contentIntent.send();
		return pump();
	}

	/** A push as the device delivers it: JPush to MyReceiver, UMeng to MyApplication's message handler. */
	public AppHost push(String kind, String json) throws Exception {
		if ("jpush".equals(kind)) {
			cn.jpush.android.api.JPushInterface.deliver(app, json);
		} else {
			com.umeng.message.PushAgent.deliver(app, json);
		}
		return pump();
	}

	public boolean shows(String text) {
		return describe().contains(text);
	}

	/** What the screen shows: the activity, the shown texts with their view ids, the open dialog or popup, the toast. */
	public String describe() {
		StringBuilder b = new StringBuilder();
		b.append("[").append(top() == null ? "no activity" : top().getClass().getSimpleName()).append("]");
		if (popup() != null) {
			b.append(" popup");
		} else if (dialog() != null) {
			b.append(" dialog");
		}
		b.append('\n');
		View root = screen();
		if (root != null) {
			List<View> all = new ArrayList<>();
			collect(root, all);
			int k = 0;
			for (View v : all) {
				if (unnamed(v)) {
					b.append("  #").append(++k).append(" [button]\n");
					continue;
				}
				String id = v.getId() > 0 && (v.getId() >>> 24) != 0 ? name(v.getId()) : null;
				String text = v instanceof TextView ? String.valueOf(((TextView) v).getText()).trim() : "";
				if (text.isEmpty() && v instanceof EditText && ((EditText) v).getHint() != null) {
					text = "(" + ((EditText) v).getHint() + ")";
				}
				if (!text.isEmpty()) {
					b.append("  ").append(id == null ? "" : id + ": ").append(text.replace('\n', ' ')).append('\n');
				} else if (id != null && (v.isClickable() || v instanceof AdapterView)) {
					b.append("  ").append(id).append(v instanceof AdapterView
							? " (list of " + ((AdapterView<?>) v).getCount() + ")" : " [button]").append('\n');
				}
			}
		}
		if (lastToast != null) {
			b.append("  toast: ").append(lastToast).append('\n');
		}
		if (sms != null) {
			b.append("  sms ").append(sms).append('\n');
		}
		return b.toString();
	}

	private String name(int id) {
		try {
			return app.getResources().getResourceEntryName(id);
		} catch (Exception e) {
			return null;
		}
	}

	public void shot(String file) throws Exception {
		View v = screen();
		Bitmap bm = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
		v.draw(new android.graphics.Canvas(bm));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// an interrupt meant for the app's own work: the host's thread goes on (a flag left set breaks class loading)
		}
	}
}
