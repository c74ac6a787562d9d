/*
 * Runs as a one-test JUnit class so that Robolectric hosts the app: class setup picks a port and
 * starts a FutarServer on it before any activity exists, then the test starts the app and prints
 * the flattened screen.
 */
package hu.draderex.transport;

import android.view.ViewGroup;

import futar.FutarServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host, Robolectric, against the FUTÁR stand-in, at the place given by
 * -Dlat and -Dlon, and prints what the screen shows once the first result is on it. Not a test:
 * run it as the README says.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher
{
	private static FutarServer server;

	@BeforeClass
	public static void startFutar() throws Exception
	{
		server = new FutarServer(AppDriver.pointAppAtFreePort());
		server.start();
	}

	@AfterClass
	public static void stopFutar()
	{
		server.stop();
	}

	@Test
	public void start() throws Exception
	{
		// Without -Dlat and -Dlon the app starts at the point MainActivityTest uses as DEAK_LAT
		// and DEAK_LON.
		double latitude = Double.parseDouble(System.getProperty("lat", "47.4979"));
		double longitude = Double.parseDouble(System.getProperty("lon", "19.0544"));
		MainActivity activity = AppDriver.startAt(latitude, longitude).get();
		ViewGroup content = activity.findViewById(R.id.content);
		// Any first child ends the wait, so an error view is printed as readily as cards.
		AppDriver.waitUntil(() -> content.getChildCount() > 0);
		System.out.println("\n=== Screen at " + latitude + ", " + longitude + " ===\n" + AppDriver.screen(content));
	}
}
