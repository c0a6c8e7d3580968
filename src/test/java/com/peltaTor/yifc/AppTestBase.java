package com.peltaTor.yifc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import com.peltaTor.yifc.util.TouchImageView;

import stubserver.StubServer;

/**
 * Starts the stand-in server on a free loopback port and points the app's URLs at it through the
 * JVM's proxy setting; helpers run the app's tasks and read what the user sees.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	static StubServer server;
	static File outbox;

	@BeforeClass
	public static void startServer() throws Exception {
		outbox = File.createTempFile("outbox", ".txt");
		server = new StubServer(0, new File("stubs/data"), outbox);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
	}

	@Before
	public void runTasksAtOnce() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
		outbox.delete();
	}

	/** Runs what the main looper has, then lets Volley's delayed image answers arrive. */
	static void settle() {
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	static <T extends Activity> T start(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		settle();
		return c.get();
	}

	static <T extends Activity> T start(Class<T> cls) {
		return start(cls, null);
	}

	/** Starts a tab's screen from the Intent that its tab host built for it. */
	static Activity startTab(TabHost host, String tag) throws ClassNotFoundException {
		Intent i = shadowOf(shadowOf(host).getSpecByTag(tag)).getContentAsIntent();
		return start(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i);
	}

	static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/** Waits, up to ten seconds, for the activity to start another. */
	static Intent awaitNext(Activity a) throws InterruptedException {
		for (int i = 0; i < 100 && shadowOf(a).peekNextStartedActivity() == null; i++) {
			Thread.sleep(100);
		}
		settle();
		return next(a);
	}

	/** Texts of one view tree, in order. */
	static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}

	/** The text each row of a list or grid shows. */
	static List<List<String>> rows(ListAdapter adapter) {
		List<List<String>> out = new ArrayList<List<String>>();
		for (int i = 0; i < adapter.getCount(); i++) {
			out.add(texts(adapter.getView(i, null, null)));
		}
		return out;
	}

	static Dialog latestDialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** The width of the image that the latest zoomable image dialog shows. */
	static int dialogImageWidth() {
		TouchImageView v = (TouchImageView) shadowOf((AlertDialog) latestDialog()).getView();
		return ((BitmapDrawable) v.getDrawable()).getBitmap().getWidth();
	}

	/** From now on the app's tasks wait in the returned list until the test runs them. */
	static List<Runnable> holdTasks() {
		List<Runnable> held = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		return held;
	}

	/** Taps the first item, cancels the wait while its image still arrives, then taps it again. */
	static void tapCancelAndTapAgain(AdapterView<?> list) {
		List<Runnable> download = holdTasks();
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		((AlertDialog) latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		download.get(0).run();
		settle();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		settle();
	}

	/** For each list screen: after a cancelled image wait, tapping a row shows its big image. */
	@SafeVarargs
	static void assertEachRowImageShowsAfterACancelledOne(Class<? extends Activity>... screens) {
		for (Class<? extends Activity> cls : screens) {
			tapCancelAndTapAgain((ListView) start(cls).findViewById(R.id.hotOfferChildOftabList));
			assertEquals(cls.getSimpleName(), 96, dialogImageWidth());
		}
	}

	static String dialogTitle() {
		return String.valueOf(shadowOf((AlertDialog) latestDialog()).getTitle());
	}
}
