package com.melrerex.ldlc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.stream.Stream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import shopserver.ShopServer;

/**
 * The host's part of running the app in Robolectric, shared by the start and the tests: the shop
 * replacement on this machine with the JVM's proxy settings pointed at it, the LocalActivityManager
 * flag (NOTES.md), the launcher start, and the wait for the app's own background work.
 */
public class AppHost {
	/**
	 * One shop replacement per sandbox. What a test leaves in it, the next test sees.
	 */
	public static ShopServer shop;

	/** Starts the shop replacement once and points the JVM at it; call before the app starts. */
	public static ShopServer setUp() throws Exception {
		if (shop == null) {
			shop = ShopServer.start(0);
			// From here on, every request of the JVM's HTTP stack goes through the shop. Tests
			// that set http.proxyPort elsewhere make it unreachable, and must set it back from
			// shop.getPort().
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(shop.getPort()));
		}
		// Set on every call, not only the first. Every flags method answers false, which fits only
		// methods that return boolean.
		Class<?> flags = Class.forName("com.android.sdksandbox.flags.FeatureFlags");
		ReflectionHelpers.setStaticField(Class.forName("com.android.sdksandbox.flags.Flags"), "FEATURE_FLAGS",
				Proxy.newProxyInstance(flags.getClassLoader(), new Class<?>[] { flags }, (p, m, a) -> false));
		return shop;
	}

	/**
	 * Maps each field to its start value. snapshot fills it and restore reads it.
	 */
	private static final Map<Field, Object> initial = new HashMap<Field, Object>();

	/** Notes the start values of the app's static fields, which outlive a test (as they outlive an activity). */
	public static void snapshot() throws Exception {
		// This path is relative to the working directory, so runs must start at the project root.
		// Only the app's classes under it are reset.
		Path root = Paths.get("target/classes");
		try (Stream<Path> files = Files.walk(root.resolve("com/melrerex/ldlc"))) {
			for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
				// For example, target/classes/com/melrerex/ldlc/a/B$C.class gives
				// com.melrerex.ldlc.a.B$C. This needs '/' as the path separator.
				String name = root.relativize(file).toString().replace('/', '.').replaceAll("\\.class$", "");
				// Class.forName runs each static initializer, so the snapshot holds the values as
				// initialized.
				for (Field field : Class.forName(name).getDeclaredFields()) {
					int mod = field.getModifiers();
					// Static finals can't be set back through reflection, so only the others are
					// kept.
					if (Modifier.isStatic(mod) && !Modifier.isFinal(mod) && !field.isSynthetic()) {
						field.setAccessible(true);
						// Copied so that a test's changes to the list or map don't reach the start
						// value.
						initial.put(field, copy(field.get(null)));
					}
				}
			}
		}
	}

	/** Gives the app's static fields their start values back, as a new process of the app has them. */
	public static void restore() throws Exception {
		for (Map.Entry<Field, Object> e : initial.entrySet()) {
			// A fresh copy each time, so the stored start value stays as it was for the next
			// restore.
			e.getKey().set(null, copy(e.getValue()));
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Object copy(Object value) {
		// Only an ArrayList or HashMap gets a copy, and only a shallow one. Their elements, arrays
		// and all other objects are shared, so changes inside them outlive the test.
		return value instanceof ArrayList ? new ArrayList((ArrayList) value)
				: value instanceof HashMap ? new HashMap((HashMap) value) : value;
	}

	/** Starts the launcher activity, lets the splash's 2 s pass and follows the app to the screen it opens. */
	public static Activity launch() {
		// setup() takes the activity to resumed. The 2 s of idle run the splash's delayed messages
		// on the main looper's clock.
		Activity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		activity = follow(activity);
		settle();
		return activity;
	}

	/** Taps through the intro, if the app shows it, to the screen it opens next. */
	public static Activity pastIntro(Activity screen) {
		if (!(screen instanceof IntroActivity)) {
			return screen;
		}
		ViewGroup pages = (ViewGroup) screen.findViewById(R.id.intro_viewpager);
		// The pager's last child view is clicked. An empty pager gives a null child here.
		pages.getChildAt(pages.getChildCount() - 1).performClick();
		screen = follow(screen);
		settle();
		return screen;
	}

	/** Starts the activity that the app asked for last, if any, and returns it (else the given one). */
	public static Activity follow(Activity current) {
		// Taking the intent removes it, so the next call won't start the same one again.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// An implicit intent, such as a call, has no component. It is consumed and nothing starts.
		if (next == null || next.getComponent() == null) {
			return current;
		}
		try {
			Class<? extends Activity> type = Class.forName(next.getComponent().getClassName())
					.asSubclass(Activity.class);
			// Built with the intent so its extras arrive. The current activity gets no pause or
			// stop.
			return Robolectric.buildActivity(type, next).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the main looper until the app's AsyncTasks and threads are done and nothing is left to run. */
	public static void settle() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// Quiet means no pool task is running or queued and no app thread is alive. The loop
		// returns after more than 300 ms of quiet, polled every 20 ms, and after 30 s it gives up
		// without failing.
		long quietSince = System.currentTimeMillis();
		long end = quietSince + 30000;
		while (System.currentTimeMillis() < end) {
			// Idling first delivers what finished tasks posted. That may start new work, which
			// restarts the quiet time.
			shadowOf(Looper.getMainLooper()).idle();
			if (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty() || appThreadsRunning()) {
				quietSince = System.currentTimeMillis();
			} else if (System.currentTimeMillis() - quietSince > 300) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** Waits till the app's tasks in the background are done; what they hand the screen waits. */
	public static void background() throws InterruptedException {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// This needs ten quiet polls in a row, 20 ms apart, so about 200 ms. A busy poll starts
		// the count over. There is no time limit, the main looper is not idled and other app
		// threads are not watched.
		for (int quiet = 0; quiet < 10; quiet = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty() ? 0 : quiet + 1) {
			Thread.sleep(20);
		}
	}

	private static boolean appThreadsRunning() {
		// A thread counts as the app's when any frame of its stack is in the app's package or in
		// com.loopj.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			for (StackTraceElement e : t.getStackTrace()) {
				if (e.getClassName().startsWith("com.melrerex.ldlc") || e.getClassName().startsWith("com.loopj")) {
					return t != Thread.currentThread();
				}
			}
		}
		return false;
	}

	/** Makes the phone a Wi-Fi-only device: no mobile network info at all, online through Wi-Fi. */
	public static void wifiOnly() {
		// getNetworkInfo(TYPE_MOBILE) then answers null.
		shadowOf(network()).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(network()).setActiveNetworkInfo(connect(ConnectivityManager.TYPE_WIFI, true));
	}

	/** Connects or disconnects the phone's network of this type (mobile or Wi-Fi), and returns its info. */
	public static NetworkInfo connect(int type, boolean up) {
		NetworkInfo.State state = up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
		// valueOf works because both enums name CONNECTED and DISCONNECTED alike. The info is
		// marked available either way.
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.valueOf(state.name()), type, 0, true, state);
		// Only this type's info is set. The active network stays as it was.
		shadowOf(network()).setNetworkInfo(type, info);
		return info;
	}

	private static ConnectivityManager network() {
		return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/** The screen that BaseActivity shows in its content area. */
	public static Activity current() {
		return BaseActivity.mLocalActivityManager.getCurrentActivity();
	}

	/** The shown view with this id in the window, the screen in its content area included. */
	public static View view(Activity window, int id) {
		return find(window.getWindow().getDecorView(), id);
	}

	private static View find(View view, int id) {
		// The search is depth-first, and the first shown match wins. null means no view with the
		// id is shown.
		if (view.getId() == id && view.isShown()) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the view with this id, as a user does, and lets the app do what follows. */
	public static void tap(Activity window, int id) {
		View view = view(window, id);
		if (view == null) {
			throw new AssertionError("no view shown with id " + window.getResources().getResourceEntryName(id));
		}
		view.performClick();
		settle();
	}

	/** Types the text into the field with this id. */
	public static void type(Activity window, int id, String text) {
		((TextView) view(window, id)).setText(text);
	}

	/** Presses the back key in the window, as a user does. */
	public static void back(Activity window) {
		// Back acts on the key's up after its down. A down alone doesn't go back.
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		settle();
	}

	/** The text of the last toast the app showed. */
	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The texts that the window shows, the screen in its content area included. */
	public static List<String> shown(Activity window) {
		return texts(window.getWindow().getDecorView());
	}

	/** The text of the shown view with this id. */
	public static String text(Activity window, int id) {
		return ((TextView) view(window, id)).getText().toString();
	}

	/**
	 * Ends the app's process (its static fields get their start values back, its files stay) and
	 * starts the next one: LApplication's onCreate, with its background work done, as it is
	 * within the splash's 2 s.
	 */
	public static void nextProcess() throws Exception {
		// Background work finishes before the reset, so it can't write into the fresh statics.
		settle();
		restore();
		// onCreate runs again on the same application object. Activities built earlier are not
		// ended.
		RuntimeEnvironment.getApplication().onCreate();
		settle();
	}

	/** The texts of the visible views under view, in order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		// The walk is pre-order and skips empty texts. Subclasses of TextView, such as buttons and
		// edit fields, count too.
		if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}

	/** Draws the activity's window into a PNG file. */
	public static void savePng(Activity activity, File file) throws Exception {
		View root = activity.getWindow().getDecorView();
		// A window not yet laid out has zero size, and createBitmap throws.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the 100 is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
