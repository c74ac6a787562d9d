/*
 * End-to-end tests of MainActivity under Robolectric, with a FutarServer on localhost answering
 * the app's departure requests and recording every query. The port is picked once per class,
 * because the app's URL is set through a system property before any activity starts, while a fresh
 * server is started and stopped around each test on that same port. Tests drive the app through
 * AppDriver and poll with waitUntil; counts of server.queries are the main evidence of when a
 * refresh happened.
 */
package hu.draderex.transport;

import static hu.draderex.transport.AppDriver.grantLocation;
import static hu.draderex.transport.AppDriver.idle;
import static hu.draderex.transport.AppDriver.idleFor;
import static hu.draderex.transport.AppDriver.putDeviceAt;
import static hu.draderex.transport.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.HandlerThread;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.sun.net.httpserver.HttpServer;

import futar.FutarServer;
import hu.draderex.transport.core.Preferences;
import hu.draderex.transport.model.VehicleType;
import hu.draderex.transport.ui.VehicleStyle;
import logging.Logger;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowLog;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	/**
	 * Most tests place the device here; StopRepositoryTest finds seven stops within 200 m of this
	 * point, which is why one full refresh sends seven queries.
	 */
	private static final double DEAK_LAT = 47.4979, DEAK_LON = 19.0544;
	private static int port;
	private FutarServer server;
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@BeforeClass
	public static void pointAppAtStandIn() throws Exception
	{
		// Once per class: the app's URL comes from a system property set before the first
		// activity, and every test's server then binds this same port.
		port = AppDriver.pointAppAtFreePort();
	}

	@Before
	public void startServer() throws Exception
	{
		server = new FutarServer(port);
		server.start();
	}

	@After
	public void stopServer() throws InterruptedException
	{
		// Ends this test's app worker first, so that nothing it still has queued reaches the next test.
		for (Thread thread : Thread.getAllStackTraces().keySet())
		{
			// Only HandlerThreads named Core are ended: quit stops their looper, interrupt breaks
			// off a sleep or wait they are blocked in, and join gives each up to 10 s.
			if (thread instanceof HandlerThread && thread.getName().equals("Core"))
			{
				((HandlerThread) thread).quit();
				thread.interrupt();
				thread.join(10000);
			}
		}
		server.stop();
	}

	private void startAt(double latitude, double longitude)
	{
		controller = AppDriver.startAt(latitude, longitude);
		activity = controller.get();
	}

	private ViewGroup content()
	{
		return activity.findViewById(R.id.content);
	}

	private List<View> cards()
	{
		List<View> cards = new ArrayList<>();
		for (int i = 0; i < content().getChildCount(); i++)
		{
			// A child counts as a card only if it holds a card_header, so error views and the last
			// child with the update time are left out.
			if (content().getChildAt(i).findViewById(R.id.card_header) != null)
			{
				cards.add(content().getChildAt(i));
			}
		}
		return cards;
	}

	private void waitForCards() throws InterruptedException
	{
		waitUntil(() -> !cards().isEmpty());
	}

	/** Waits for the error view that holds this button, and checks that it says this. */
	private void waitForError(int buttonId, int messageId) throws InterruptedException
	{
		// The button alone does not name the view, since retry and network_settings each appear in
		// more than one error view, so the message text is checked as well.
		waitUntil(() -> activity.findViewById(buttonId) != null);
		assertTrue(AppDriver.screen(content()).contains(activity.getString(messageId)));
	}

	private View card(String name)
	{
		for (View card : cards())
		{
			if (text(card, R.id.name).equals(name))
			{
				return card;
			}
		}
		return null;
	}

	private static String text(View view, int id)
	{
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private void waitForMoreQueries(int before) throws InterruptedException
	{
		waitUntil(() -> server.queries.size() > before);
	}

	@Test
	public void departuresOfNearbyStopsShowOnCards() throws Exception
	{
		startAt(DEAK_LAT, DEAK_LON);
		waitForCards();
		// One request a nearby stop, each carrying version, key and appVersion.
		assertEquals(7, server.queries.size());
		// The nearest stop is asked first, for departures from 1 minute before to 30 minutes after
		// now, the window the FutarServer builds from those two parameters.
		assertTrue(server.queries.get(0).startsWith("stopId=BKK_F01001&minutesBefore=1&minutesAfter=30"));
		for (String query : server.queries)
		{
			assertTrue(query, query.contains("&version=3&key=") && query.contains("&appVersion=6.0-2438415"));
		}
		// Bus 9 runs around the clock in the stand-in.
		View bus = card("Deák Ferenc tér");
		assertEquals("84 m", text(bus, R.id.distance));
		assertEquals(activity.getResources().getColor(R.color.bus),
				((ColorDrawable) bus.findViewById(R.id.card_header).getBackground()).getColor());
		ViewGroup route = (ViewGroup) ((ViewGroup) bus.findViewById(R.id.card_content)).getChildAt(0);
		assertEquals("9", text(route, R.id.route_number));
		assertEquals("Óbuda, Bogdáni út", text(route, R.id.route_name));
		// Every shown time but the last has its comma; at most four are shown.
		TextView countdown = null;
		for (View card : cards())
		{
			ViewGroup rows = card.findViewById(R.id.card_content);
			for (int r = 0; r < rows.getChildCount() - 1; r++)
			{
				ViewGroup times = rows.getChildAt(r).findViewById(R.id.route_timehost);
				assertTrue(times.getChildCount() <= 4);
				for (int t = 0; t < times.getChildCount(); t++)
				{
					// So three times read (12:01), (12:05), (12:09) with a comma after each but
					// the last.
					String pattern = t < times.getChildCount() - 1 ? "\\(\\d\\d:\\d\\d\\)," : "\\(\\d\\d:\\d\\d\\)";
					assertTrue(text(times.getChildAt(t), R.id.time_arrival).matches(pattern));
					TextView view = times.getChildAt(t).findViewById(R.id.time_countdown);
					assertTrue(view.getText().toString().matches("\\d\\d:\\d\\d"));
					// Keeps the last countdown that is not 00:00, since one at zero may have
					// nothing left to tick and the check below would fail on it.
					countdown = view.getText().toString().equals("00:00") ? countdown : view;
				}
			}
		}
		assertTrue(text(content().getChildAt(content().getChildCount() - 1), R.id.time)
				.matches("Frissítve: \\d\\d:\\d\\d:\\d\\d"));
		// The countdown ticks every second.
		String before = countdown.getText().toString();
		Thread.sleep(1000);
		// A real second passes as well as a looper second, so the text changes whether it is
		// worked out from the system clock or from looper ticks.
		idleFor(1);
		assertFalse(before.equals(countdown.getText().toString()));
	}

	@Test
	public void locationPermissionIsAskedThenGrantedStartsTheFirstRefresh() throws Exception
	{
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		assertEquals(32, shadowOf(activity).getLastRequestedPermission().requestCode);
		assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
				shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
		// A denial doesn't ask again.
		PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
		activity.onRequestPermissionsResult(32, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
		// The same request object after a denial shows that no second prompt was made.
		assertSame(asked, shadowOf(activity).getLastRequestedPermission());
		// 200 ms of real time lets any request the app sent reach the server before the count is
		// read.
		Thread.sleep(200);
		assertTrue(server.queries.isEmpty());
		grantLocation(activity);
		// The banner is loaded once the permission is granted.
		assertNotNull(((AdView) activity.findViewById(R.id.adView)).getLastRequest());
		// The fix ends the refresh's wait for one at once.
		putDeviceAt(DEAK_LAT, DEAK_LON);
		long start = System.nanoTime();
		waitForCards();
		// The 4 s bound shows the fix wakes the refresh rather than it running out a timeout;
		// waitForCards by itself would let 20 s pass.
		assertTrue(System.nanoTime() - start < 4_000_000_000L);
	}

	@Test
	public void movingRefreshesOnlyBeyond25Metres() throws Exception
	{
		startAt(DEAK_LAT, DEAK_LON);
		waitForCards();
		int queries = server.queries.size();
		// About 11 m north, while a refresh waits for the stand-in (held by its lock): only the
		// distances change, and the banner gets the new place.
		idleFor(6);
		// Collections.synchronizedList locks on the list itself, so holding its monitor blocks the
		// server's handler in queries.add and keeps the refresh started below waiting on its first
		// answer.
		synchronized (server.queries)
		{
			activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_refresh));
			Thread.sleep(200);
			putDeviceAt(DEAK_LAT + 0.0001, DEAK_LON);
			// From 84 m to 76 m while the refresh is still blocked: the move updates the distances
			// on the cards without waiting for new data.
			assertEquals("76 m", text(card("Deák Ferenc tér"), R.id.distance));
			assertEquals(DEAK_LAT + 0.0001,
					((AdView) activity.findViewById(R.id.adView)).getLastRequest().getLocation().getLatitude(), 1e-9);
		}
		// Releasing the lock lets the blocked refresh finish, doubling the count; 200 ms later it
		// is still double, so the small move added no refresh of its own.
		waitUntil(() -> server.queries.size() == 2 * queries);
		Thread.sleep(200);
		assertEquals(2 * queries, server.queries.size());
		// About 110 m further: everything is asked again.
		idleFor(6);
		// From the last place this is 0.001 degree of latitude, about 111 m, over the 25 m limit,
		// so a full round of queries follows.
		putDeviceAt(DEAK_LAT + 0.0011, DEAK_LON);
		waitForMoreQueries(2 * queries);
	}

	@Test
	public void noLocationShowsItsViewWhoseButtonsRetryAndOpenSettings() throws Exception
	{
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		// No fix is fed after the grant, so the refresh finds no location and ends in that error.
		grantLocation(activity);
		waitForError(R.id.network_settings, R.string.error_location);
		activity.findViewById(R.id.network_settings).performClick();
		// The same button opens location settings here and wireless settings in the network error
		// below.
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
		putDeviceAt(DEAK_LAT, DEAK_LON);
		activity.findViewById(R.id.retry).performClick();
		waitForCards();
	}

	@Test
	public void noStopNearbyShowsItsViewAndRetryRefreshes() throws Exception
	{
		// No stop is near this point; StopRepositoryTest gets an empty list here.
		startAt(47.0, 18.0);
		waitForError(R.id.retry, R.string.error_nostops);
		idleFor(6);
		putDeviceAt(DEAK_LAT, DEAK_LON);
		activity.findViewById(R.id.retry).performClick();
		waitForCards();
	}

	@Test
	public void noDeparturesShowsItsView() throws Exception
	{
		// Örs vezér tere is the only stop near; the stand-in has no data for it.
		startAt(47.5028, 19.1374);
		waitForError(R.id.retry, R.string.error_noresult);
		// One query only, as StopRepositoryTest finds F01020 as the one stop near this point.
		assertEquals(1, server.queries.size());
	}

	@Test
	public void networkErrorShowsItsViewOnlyWhileNoCardIsShown() throws Exception
	{
		// Stopped before the app starts, so its first requests find nothing listening on the port.
		server.stop();
		startAt(DEAK_LAT, DEAK_LON);
		waitForError(R.id.network_settings, R.string.error_network);
		activity.findViewById(R.id.network_settings).performClick();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
		// A new server on the same port, since the app's URL names that port.
		server = new FutarServer(port);
		server.start();
		activity.findViewById(R.id.retry).performClick();
		waitForCards();
		server.stop();
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_refresh));
		// Half a second of real time lets the failing requests end before idle runs what they
		// posted; the cards must then still be shown.
		Thread.sleep(500);
		idle();
		assertNull(activity.findViewById(R.id.network_settings));
		assertFalse(cards().isEmpty());
	}

	@Test
	public void everyRequestFailingShowsTheGeneralError() throws Exception
	{
		server.stop();
		// A server that answers every request with 404.
		HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		failing.start();
		try
		{
			startAt(DEAK_LAT, DEAK_LON);
			// Reaching a server that fails gives the general error, while nothing listening, as in
			// the test above, gives the network one.
			waitForError(R.id.retry, R.string.error_general);
		}
		finally
		{
			// Stopped in finally so the port is free again even when the wait fails.
			failing.stop(0);
		}
	}

	@Test
	public void helpShowsAtFirstStartUntilOkAndNotAgain() throws Exception
	{
		startAt(DEAK_LAT, DEAK_LON);
		View overlay = activity.findViewById(R.id.overlay);
		assertEquals(View.VISIBLE, overlay.getVisibility());
		// Fully opaque at first start, unlike the fade-in from the menu further down.
		assertEquals(1f, overlay.getAlpha(), 0);
		assertTrue(overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)));
		activity.findViewById(R.id.ok).performClick();
		idleFor(1);
		assertEquals(View.INVISIBLE, overlay.getVisibility());
		// The stored first-run flag is what keeps the next activity's overlay hidden, since that
		// activity is built fresh.
		assertFalse(Preferences.isFirstRun(activity));
		waitForCards();
		// The first activity is torn down in full, so nothing of its views carries over to the
		// next.
		controller.pause().stop().destroy();
		MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(View.INVISIBLE, next.findViewById(R.id.overlay).getVisibility());
		// From the menu it fades in; back hides it.
		next.onOptionsItemSelected(new RoboMenuItem(R.id.action_help));
		assertEquals(View.VISIBLE, next.findViewById(R.id.overlay).getVisibility());
		assertEquals(0f, next.findViewById(R.id.overlay).getAlpha(), 0);
		next.onBackPressed();
		idleFor(1);
		assertEquals(View.INVISIBLE, next.findViewById(R.id.overlay).getVisibility());
		// Back is used up by hiding the overlay, and the activity stays.
		assertFalse(next.isFinishing());
	}

	@Test
	public void menuRefreshesAndOpensSettingsWhereTheIntervalIsChosen() throws Exception
	{
		startAt(DEAK_LAT, DEAK_LON);
		waitForCards();
		int queries = server.queries.size();
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_refresh));
		waitForMoreQueries(queries);
		assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings)));
		Intent settings = shadowOf(activity).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
		SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class, settings).setup().get();
		ListPreference interval = (ListPreference) screen.findPreference("pref_refreshInterval");
		assertEquals("30", interval.getValue());
		interval.setValue("60");
		// Stored as the string 60 and given back in milliseconds: 60 × 1000 = 60000.
		assertEquals(60000, Preferences.getRefreshIntervalMillis(activity));
	}

	@Test
	public void autoRefreshFollowsTheIntervalAndStopsWithTheScreen() throws Exception
	{
		startAt(DEAK_LAT, DEAK_LON);
		waitForCards();
		int queries = server.queries.size();
		// The default 30 s.
		idleFor(30);
		waitForMoreQueries(queries);
		waitUntil(() -> server.queries.size() == 2 * queries);
		Thread.sleep(200);
		idle();
		controller.pause().stop();
		// Sixty looper seconds would hold two 30 s rounds, yet the count stays at two rounds, so a
		// stopped screen does not refresh.
		idleFor(60);
		Thread.sleep(200);
		assertEquals(2 * queries, server.queries.size());
		// 5 s or less turns it off; what can't be read is 30 s.
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("pref_refreshInterval", "5").commit();
		controller.start();
		// Starting again refreshes once, making three rounds, and with the interval at 5 nothing
		// follows in the next 60 s.
		waitUntil(() -> server.queries.size() == 3 * queries);
		Thread.sleep(200);
		idle();
		idleFor(60);
		Thread.sleep(200);
		assertEquals(3 * queries, server.queries.size());
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("pref_refreshInterval", "x").commit();
		assertEquals(30000, Preferences.getRefreshIntervalMillis(activity));
	}

	@Test
	public void loggerReachesAndroidLogFormattedAtItsLevel()
	{
		ShadowLog.clear();
		Logger.info("info %d", 1);
		Logger.debug("debug %s", "two");
		Logger.warn("warn %.1f", 3.0);
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Transport");
		// Each line at its own priority with the arguments already filled in, e.g. info %d and 1
		// give info 1.
		assertTrue(logs.stream().anyMatch(item -> item.type == Log.INFO && item.msg.equals("info 1")));
		assertTrue(logs.stream().anyMatch(item -> item.type == Log.DEBUG && item.msg.equals("debug two")));
		assertTrue(logs.stream().anyMatch(item -> item.type == Log.WARN && item.msg.equals("warn 3.0")));
	}

	@Test
	public void eachMetroLineHasItsOwnColourAndIndicator()
	{
		Context context = RuntimeEnvironment.getApplication();
		assertEquals(context.getResources().getColor(R.color.m2), VehicleStyle.getColor(context, VehicleType.SUBWAY2));
		assertEquals(context.getResources().getColor(R.color.m3), VehicleStyle.getColor(context, VehicleType.SUBWAY3));
		assertEquals(R.drawable.indicator_m2, VehicleStyle.getIconResId(VehicleType.SUBWAY2));
		assertEquals(R.drawable.indicator_m3, VehicleStyle.getIconResId(VehicleType.SUBWAY3));
	}
}
