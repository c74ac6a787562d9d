/*
 * Static helpers meant to be used in a fixed order: pointAppAtFreePort before any activity exists,
 * then startAt, which builds MainActivity, grants the permission and feeds a GPS fix, then
 * waitUntil and screen to read the result. Work the app posts to the main looper runs only when
 * idle, idleFor or waitUntil drains it, so each helper that changes the device ends by idling.
 */
package hu.draderex.transport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Drives the app under Robolectric as the user and the device would; shared by the tests and
 * AppLauncher.
 */
final class AppDriver
{
	/** Points the app at a free port on 127.0.0.1, for the FUTÁR stand-in; call before the app starts. */
	static int pointAppAtFreePort() throws IOException
	{
		// Port 0 asks for any free port on the loopback address; the socket closes on leaving the
		// block, so the port is free for a FutarServer to bind.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")))
		{
			System.setProperty("futar.url", "http://127.0.0.1:" + socket.getLocalPort() + "/");
			return socket.getLocalPort();
		}
	}

	/** The device's GPS reports this place. */
	static void putDeviceAt(double latitude, double longitude)
	{
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setAccuracy(5);
		location.setTime(System.currentTimeMillis());
		// Wall time and elapsed realtime are both set to now, so the fix counts as fresh by either
		// clock.
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		Context context = RuntimeEnvironment.getApplication();
		shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		// The GoogleApiClient here registers its listeners on the main looper, so the fix is
		// queued there and idle delivers it before this returns.
		idle();
	}

	/** The user grants the location permission at the prompt. */
	static void grantLocation(MainActivity activity)
	{
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		// The shadow grant only changes the permission check; the result callback is then called
		// by hand with 32, the request code MainActivity asks with.
		activity.onRequestPermissionsResult(32, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
				new int[]{PackageManager.PERMISSION_GRANTED});
		idle();
	}

	/** Starts the app, the user grants the permission at the prompt, and the device reports the place. */
	static ActivityController<MainActivity> startAt(double latitude, double longitude)
	{
		// setup runs create through resume and visible, so the permission prompt has already been
		// requested when the grant follows.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		grantLocation(controller.get());
		putDeviceAt(latitude, longitude);
		return controller;
	}

	static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets this much of the device's time pass. */
	static void idleFor(int seconds)
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** Runs the main looper until the condition holds, for 20 s at most. */
	static void waitUntil(BooleanSupplier condition) throws InterruptedException
	{
		for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++)
		{
			// The sleep gives the app's worker thread and the server real time; idle then runs
			// what they posted to the main looper.
			idle();
			Thread.sleep(10);
		}
		assertTrue(condition.getAsBoolean());
	}

	/**
	 * The texts the view shows: a horizontal row on one line, each other text on its own, rows of a
	 * card indented.
	 */
	static String screen(View view)
	{
		StringBuilder out = new StringBuilder();
		collect(view, "", out);
		return out.toString();
	}

	private static void collect(View view, String indent, StringBuilder out)
	{
		if (view instanceof LinearLayout && ((LinearLayout) view).getOrientation() == LinearLayout.HORIZONTAL)
		{
			// Every TextView in the row, at any depth, joined by single spaces; a row with no text
			// adds no line.
			String line = texts(view).trim();
			if (!line.isEmpty())
			{
				out.append(indent).append(line).append('\n');
			}
		}
		else if (view instanceof ViewGroup)
		{
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
			{
				// Children of a card_content group get two more spaces, and the indent is passed
				// down to everything nested in them.
				collect(group.getChildAt(i), indent + (group.getId() == R.id.card_content ? "  " : ""), out);
			}
		}
		else if (view instanceof TextView)
		{
			out.append(indent).append(((TextView) view).getText()).append('\n');
		}
	}

	private static String texts(View view)
	{
		if (view instanceof TextView)
		{
			return ((TextView) view).getText() + " ";
		}
		String line = "";
		// A view that is neither a TextView nor a ViewGroup adds nothing.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
		{
			line += texts(((ViewGroup) view).getChildAt(i));
		}
		return line;
	}
}
