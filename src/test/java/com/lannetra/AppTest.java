package com.lannetra;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lannetra.host.Host;
import com.lannetra.host.UpdateServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test starts on a freshly installed app with the server stand-in on the default data.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	protected UpdateServer server;
	protected MainView main;

	@Before
	public void startServerAndDevice() throws Exception {
		server = UpdateServer.start(new File("stubs/data"));
		Host.setUp();
	}

	/** A copy of the data folder with one table's text replaced. */
	protected File data(String table, String from, String to) throws Exception {
		Path copy = folder.newFolder().toPath();
		try (Stream<Path> files = Files.walk(new File("stubs/data").toPath())) {
			for (Path p : (Iterable<Path>) files::iterator) {
				Path target = copy.resolve(new File("stubs/data").toPath().relativize(p).toString());
				if (Files.isDirectory(p)) {
					Files.createDirectories(target);
				} else {
					Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
		Path tsv = copy.resolve(table + ".tsv");
		String text = new String(Files.readAllBytes(tsv), StandardCharsets.UTF_8);
		assertTrue(table + " holds " + from, text.contains(from));
		Files.write(tsv, text.replace(from, to).getBytes(StandardCharsets.UTF_8));
		return copy.toFile();
	}

	/** The phone is online through mobile data, whose type the platform names "MOBILE". */
	protected static void mobileData() {
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(mobile);
	}

	/** Starts the app as a launcher does; the splash opens MainView. */
	protected MainView start() throws Exception {
		main = (MainView) Host.start();
		return main;
	}

	/** Waits until the screen's own worker threads end, without running the main looper. */
	protected static void awaitWorkers(Activity screen) throws InterruptedException {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getClass().getName().startsWith(screen.getClass().getName() + "$")) {
				thread.join(20000);
			}
		}
	}

	/** From MainView: opens the More tab through the card button, then goes back to its list. */
	protected More more() throws Exception {
		click(main, "Kartensperre");
		next();
		MoreActivityGroup.groupMore.back();
		return (More) MoreActivityGroup.groupMore.getLocalActivityManager().getCurrentActivity();
	}

	/** Taps the More list's entry with this title and gives the screen it opens. */
	protected static Activity entry(More more, String title) {
		ListAdapter adapter = more.getListView().getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i).equals(title)) {
				clickRow(more.getListView(), i);
				return MoreActivityGroup.groupMore.getLocalActivityManager().getCurrentActivity();
			}
		}
		throw new AssertionError("no entry " + title);
	}

	/** Clicks the shown view with this text, as a finger does. */
	protected static void click(Activity activity, String text) {
		View view = find(activity.getWindow().getDecorView(), text);
		assertNotNull("no view shows " + text, view);
		view.performClick();
		Host.settle();
	}

	private static View find(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Clicks the list row at this position. */
	protected static void clickRow(ListView list, int position) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 2000);
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		list.performItemClick(row, position, list.getAdapter().getItemId(position));
		Host.settle();
	}

	/** The child activity that the tab host's current group shows. */
	protected static Activity shown(Activity tab) {
		ActivityGroup group = (ActivityGroup) ((ActivityGroup) tab).getCurrentActivity();
		return group.getLocalActivityManager().getCurrentActivity();
	}

	/** The activity that the app started last, opened. */
	protected static Activity next() throws Exception {
		return Host.next();
	}

	protected static Intent nextIntent() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	protected static String dialogMessage() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog", dialog);
		return shadowOf((AlertDialog) dialog).getMessage().toString();
	}
}
