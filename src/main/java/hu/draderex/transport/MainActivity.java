/*
 * Shows nearby stops as cards of routes with live departure countdowns, or an error screen when
 * loading fails. Once location permission is granted, checkLocationPermission builds the
 * LocationProvider, hands it to the shared StopsController and registers this activity as its
 * listener, and the controller reports back through the StopsCallback methods. onStopsLoaded
 * rebuilds contentView as one RouteCard per route plus a refresh-time row, while the error
 * callbacks replace the content only when no cards are shown. refreshRunnable re-registers the
 * listener, and scheduleRefresh keeps at most one pending run of it on handler, which also drives
 * CountdownTicker over the countdowns list every second.
 */
package hu.draderex.transport;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import hu.draderex.transport.analytics.Analytics;
import hu.draderex.transport.core.LocationProvider;
import hu.draderex.transport.core.Preferences;
import hu.draderex.transport.core.StopsController;
import hu.draderex.transport.model.RouteDetail;
import hu.draderex.transport.model.StopSchedule;
import hu.draderex.transport.model.TimeEntry;
import hu.draderex.transport.model.VehicleType;
import hu.draderex.transport.ui.VehicleStyle;

import logging.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MainActivity extends AppCompatActivity implements StopsController.StopsCallback{

	/**
	 * Main-thread handler shared by the refresh timer and CountdownTicker; each cancels only its
	 * own runnable on it.
	 */
	Handler handler = new Handler();
	/**
	 * Null until permission is granted; loadAd dereferences it without a check, so it must be set
	 * before any ad load.
	 */
	private LocationProvider locationTracker;
	/**
	 * Set once a load delivers a non-null route list; from then on reloads skip the fade-in and
	 * onStart refreshes at once.
	 */
	private boolean hasResults = false;
	/**
	 * Records that onStart ran before the tracker existed, so checkLocationPermission connects the
	 * new tracker itself.
	 */
	private boolean startPending = false;
	/**
	 * Each run registers this activity with the controller again; refresh, onStart and the
	 * scheduled timer all use it.
	 */
	private Runnable refreshRunnable = new ListenerRegistrar(this);
	private ViewGroup contentView;
	/**
	 * Null before the first load; every error callback replaces the screen only while this is null
	 * or empty, so cards from an earlier load stay visible when a later refresh fails.
	 */
	private List<RouteCard> cards = null;
	private AdView adView;
	List<ArrivalCountdown> countdowns = new ArrayList<>();
	private Runnable countdownTask = new CountdownTicker(this);

	/**
	 * Called from ArrivalCountdown.bind; each post only wakes the ticker early, since
	 * CountdownTicker removes queued copies before rescheduling itself.
	 */
	private void addCountdown(ArrivalCountdown countdown){
		countdowns.add(countdown);
		handler.post(countdownTask);
	}




	ViewGroup overlayView;

	/**
	 * Rebuilds the help view on every call after removing old children; checkLocationPermission
	 * shows it without animation on first run.
	 */
	private void showHelp(boolean animated)
	{
		overlayView.removeAllViews();
		getLayoutInflater().inflate(R.layout.help, overlayView);
		overlayView.setVisibility(View.VISIBLE);
		View ok = overlayView.findViewById(R.id.ok);
		ok.setOnClickListener(new HelpDismissClickListener(this));
		overlayView.setOnTouchListener(new OverlayTouchListener(this));
		if (animated)
		{
			Analytics.logScreen("Help");
			overlayView.setAlpha(0);
			// Clearing the listener is needed: the animator keeps the HelpHideAnimatorListener
			// from an earlier hide, which would set the overlay INVISIBLE when this fade-in ends.
			overlayView.animate().alpha(1).setInterpolator(new AccelerateDecelerateInterpolator()).setListener(null);
		}
	}

	/**
	 * Acts only while the overlay is VISIBLE, which stays true through the whole fade-out until
	 * HelpHideAnimatorListener sets INVISIBLE, so a repeated call during the fade restarts it.
	 */
	final void hideHelp()
	{
		if (overlayView.getVisibility() == View.VISIBLE)
		{
			Preferences.markFirstRunDone(this);
			overlayView.animate().alpha(0).setInterpolator(new AccelerateDecelerateInterpolator())
					.setListener(new HelpHideAnimatorListener(this));

		}
	}

	private void loadAd()
	{
		AdRequest request = new AdRequest.Builder().setLocation(locationTracker.getLastLocation()).build();
		adView.loadAd(request);
	}

	private void openSettings()
	{
		Intent intent = new Intent(this, SettingsActivity.class);
		startActivity(intent);
	}

	/**
	 * Cancels any pending refresh first so at most one is queued. Only intervals above 5000 ms are
	 * scheduled: 60000 reruns refreshRunnable a minute later, while 5000 or less leaves
	 * auto-refresh off.
	 */
	private void scheduleRefresh()
	{
		handler.removeCallbacks(refreshRunnable);
		long interval = Preferences.getRefreshIntervalMillis(this);
		if(interval > 5000) {
			handler.postDelayed(refreshRunnable, interval);
		}
	}

	@Override
	public void onEmptyResult()
	{
		if(cards == null || cards.isEmpty()) {
			Analytics.logEvent("Error", "No result");
			contentView.removeAllViews();
			View root = getLayoutInflater().inflate(R.layout.error_noresult, contentView, false);
			root.findViewById(R.id.retry).setOnClickListener(new NoResultRetryClickListener(this));
			contentView.addView(root);
			contentView.setAlpha(0);
			contentView.animate().alpha(1).setInterpolator(new AccelerateDecelerateInterpolator());
			showRefreshTime();
		}
	}

	@Override
	public void onStopsLoaded(List<RouteDetail> routes)
	{
		Log.e("Transport", "Refresh done");
		contentView.removeAllViews();
		// A new list even when routes is null, so the error callbacks still treat the screen as
		// having no cards.
		cards = new ArrayList<>();
		if (!hasResults)
		{
			contentView.setAlpha(0);
			contentView.animate().alpha(1).setInterpolator(new AccelerateDecelerateInterpolator());
		}
		if (routes != null)
		{
			hasResults = true;
			for (RouteDetail routeDetail : routes)
			{
				// The constructor adds the card to contentView at once, so cards stack in route
				// order above the refresh-time row appended below.
				RouteCard card = new RouteCard();
				card.setStop(routeDetail);
				card.bind();
				cards.add(card);
				for (StopSchedule schedule : routeDetail.schedules)
				{
					card.addRoute(schedule);
				}
			}
		}
		showRefreshTime();
		scheduleRefresh();
	}

	@Override
	public void onNoLocation()
	{
		if(cards == null || cards.isEmpty()) {
			Analytics.logEvent("Error", "Location");
			contentView.removeAllViews();
			View root = getLayoutInflater().inflate(R.layout.error_location, contentView, false);
			root.findViewById(R.id.retry).setOnClickListener(new LocationRetryClickListener(this));
			root.findViewById(R.id.network_settings).setOnClickListener(new LocationSettingsClickListener(this));
			contentView.addView(root);
			contentView.setAlpha(0);
			contentView.animate().alpha(1).setInterpolator(new AccelerateDecelerateInterpolator());
			showRefreshTime();
		}
		scheduleRefresh();
	}

	@Override
	public void onNetworkError()
	{
		if(cards == null || cards.isEmpty()){
			Analytics.logEvent("Error", "Network");
			contentView.removeAllViews();
			View root = getLayoutInflater().inflate(R.layout.error_network, contentView, false);
			root.findViewById(R.id.retry).setOnClickListener(new NetworkRetryClickListener(this));
			root.findViewById(R.id.network_settings).setOnClickListener(new WirelessSettingsClickListener(this));
			contentView.addView(root);
			contentView.setAlpha(0);
			contentView.animate().alpha(1).setInterpolator(new AccelerateDecelerateInterpolator());
			showRefreshTime();
		}
		scheduleRefresh();
	}

	@Override
	public void onAllRequestsFailed() {
		if(cards == null || cards.isEmpty()){
			contentView.removeAllViews();
			View root = getLayoutInflater().inflate(R.layout.error_general, contentView, false);
			root.findViewById(R.id.retry).setOnClickListener(new GeneralRetryClickListener(this));
			contentView.addView(root);
			contentView.setAlpha(0);
			contentView.animate().alpha(1).setInterpolator(new AccelerateDecelerateInterpolator());
		}
		scheduleRefresh();
	}

	@Override
	public void onNoNearbyStops()
	{
		if(cards == null || cards.isEmpty()){
			Analytics.logEvent("Error", "Stop");
			contentView.removeAllViews();
			View root = getLayoutInflater().inflate(R.layout.error_nostops, contentView, false);
			root.findViewById(R.id.retry).setOnClickListener(new RefreshClickListener(this));
			contentView.addView(root);
			contentView.setAlpha(0);
			contentView.animate().alpha(1).setInterpolator(new AccelerateDecelerateInterpolator());
			showRefreshTime();
		}
	}

	@Override
	public void onStopsRefreshed()
	{
		if (cards != null)
		{
			for (RouteCard card : cards)
			{
				card.bind();
			}
		}
		loadAd();
	}

	/**
	 * Pairs a departure's bracketed clock label with a live mm:ss countdown; creating one is
	 * enough, since bind registers it in countdowns for the ticker.
	 */
	class ArrivalCountdown
	{
		private TimeEntry departure;
		private long arrivalTime;
		private final String timeLabel;
		private boolean showComma;
		private final TextView arrivalView;
		private final TextView countdownView;

		public ArrivalCountdown(TimeEntry departure, TextView arrivalView, TextView countdownView, boolean showComma)
		{
			this.departure = departure;
			this.showComma = showComma;
			// Takes the first five characters, so a label shorter than five throws
			// StringIndexOutOfBoundsException.
			timeLabel = departure.label.substring(0, 5);
			this.arrivalView = arrivalView;
			this.countdownView = countdownView;
			bind();
		}

		private void bind()
		{
			if (showComma)
			{
				arrivalView.setText("(" + timeLabel + "),");
			}
			else
			{
				arrivalView.setText("(" + timeLabel + ")");
			}
			countdownView.setText("00:00");
			arrivalTime = departure.time;
			countdownView.postDelayed(countdownTask, 0);
			updateCountdown();
			addCountdown(this);
		}

		// Shows the remaining time as mm:ss, never below zero.
		final void updateCountdown()
		{
			long now = System.currentTimeMillis();
			// arrivalTime is in epoch milliseconds like currentTimeMillis; integer division
			// truncates, so 125900 ms left gives 125 s, and a departure already past goes negative
			// and is clamped next.
			int seconds = (int) ((arrivalTime - now) / 1000);
			if (seconds < 0)
			{
				seconds = 0;
			}
			int minutes = seconds / 60;
			// 125 s gives minutes 2 and 125 - 120 = 5 seconds, so "02:05"; %02d only pads, so 6000
			// s shows "100:00".
			String label = String.format("%02d:%02d", minutes, seconds - minutes * 60);
			countdownView.setText(label);
		}
	}

	/**
	 * One stop's card: the constructor adds it to contentView, setStop must precede bind, and
	 * addRoute appends one row per schedule.
	 */
	class RouteCard
	{
		private final View cardView;
		private ViewGroup routeContainer;
		private final LayoutInflater inflater;
		private RouteDetail stop;

		public RouteCard()
		{
			this.inflater = getLayoutInflater();
			this.cardView = inflater.inflate(R.layout.item_card, contentView, false);
			this.routeContainer = cardView.findViewById(R.id.card_content);
			contentView.addView(cardView);
		}

		/**
		 * The new ArrivalCountdown is not stored here: its constructor adds it to countdowns,
		 * where the ticker updates it.
		 */
		private void addDepartureTime(TimeEntry time, ViewGroup container, VehicleType type, boolean showComma)
		{
			View view = inflater.inflate(R.layout.item_time, container, false);
			TextView countdown = view.findViewById(R.id.time_countdown);
			new ArrivalCountdown(time, view.findViewById(R.id.time_arrival), countdown, showComma);
			countdown.setTextColor(VehicleStyle.getColor(cardView.getContext(), type));
			container.addView(view);
		}

		public RouteCard setStop(RouteDetail routeDetail)
		{
			this.stop = routeDetail;
			return this;
		}

		public RouteCard setHeaderColor(VehicleType type)
		{
			cardView.findViewById(R.id.card_header).setBackgroundColor(VehicleStyle.getColor(cardView.getContext(), type));
			return this;
		}

		public RouteCard setDistance(String distance)
		{
			((TextView) cardView.findViewById(R.id.distance)).setText(distance);
			return this;
		}

		public void bind()
		{
			setName(stop.stopName);
			setHeaderColor(stop.vehicleType);
			setDistance(stop.distance);
		}

		public void addRoute(StopSchedule schedule)
		{
			Log.e("Transport", "Adding view");
			View view = inflater.inflate(R.layout.item_route, routeContainer, false);
			TextView number = view.findViewById(R.id.route_number);
			number.setText(schedule.routeShortName);
			number.setBackgroundResource(VehicleStyle.getIconResId(schedule.vehicleType));
			((TextView) view.findViewById(R.id.route_name)).setText(schedule.direction);
			// Index childCount - 1 inserts each route just before the container's last child,
			// which stays at the end; in an empty container the index is -1, which addView treats
			// as appending.
			routeContainer.addView(view, routeContainer.getChildCount() - 1);
			ViewGroup timeContainer = view.findViewById(R.id.route_timehost);
			List<TimeEntry> arrivals = schedule.arrivals;
			// At most four arrivals are shown, since the loop breaks after index 3. Every shown
			// time but the last gets a comma.
			for (int i = 0; i < arrivals.size(); i++)
			{
				// With 6 arrivals min is 4: indices 0 to 2 get commas, 3 does not, then the loop
				// breaks. With 2, only index 0 gets one.
				addDepartureTime(arrivals.get(i), timeContainer, schedule.vehicleType, i < Math.min(arrivals.size(), 4) - 1);
				if (i > 2)
				{
					break;
				}
			}
		}

		public RouteCard setName(String name)
		{
			((TextView) cardView.findViewById(R.id.name)).setText(name);
			return this;
		}
	}

	/**
	 * Appends a row stamped with the device's current time as HH:mm:ss; callers add it after
	 * filling or clearing contentView, so it comes last.
	 */
	protected void showRefreshTime()
	{
		View view = getLayoutInflater().inflate(R.layout.item_refresh_time, contentView, false);
		TextView tv = view.findViewById(R.id.time);
		tv.setText("Frissítve: " + new SimpleDateFormat("HH:mm:ss").format(new Date()));
		contentView.addView(view);
	}

	protected void openLocationSettings()
	{
		startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
	}

	protected void openWirelessSettings()
	{
		startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
	}

	/**
	 * Runs the registration now, then restarts the timer so the next automatic refresh is a full
	 * interval away.
	 */
	protected void refresh()
	{
		refreshRunnable.run();
		scheduleRefresh();
	}


	public static Handler mainHandler;

	/**
	 * Without the permission it only requests it under code 32; onRequestPermissionsResult calls
	 * this method again once granted.
	 */
	protected void checkLocationPermission(){
		Logger.warn("Permission check...");
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.ACCESS_FINE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED) {
			Logger.debug("Permission check... failed");
			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
					32);
		}
		else{
			Logger.debug("Permission check... passed");
			locationTracker = new LocationProvider(this);
			locationTracker.buildClient();
			// On a launch with permission already granted this runs from onCreate, before onStart,
			// which then connects; when granted later through the dialog, onStart has already set
			// startPending, so connection happens here.
			if(startPending){
				locationTracker.connect();
				startPending = false;
			}
			TransportApplication.getController().setLocationProvider(locationTracker);
			TransportApplication.getController().setListener(this);
			loadAd();
			if(Preferences.isFirstRun(this)){
				showHelp(false);
			}

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.info("Acivity result for: %d", requestCode);
		switch (requestCode)
		{
			case 32:
				checkLocationPermission();
				break;
		}
	}

	@Override
	public void onBackPressed()
	{
		if (overlayView.getVisibility() == View.VISIBLE)
		{
			hideHelp();
		}
		else
		{
			super.onBackPressed();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Passing null instead of savedInstanceState skips restoring saved fragment and view
		// state, so each creation starts from a blank screen.
		super.onCreate(null);
		mainHandler = new Handler();
		setContentView(R.layout.activity_main);
		Analytics.logScreen("Main");
		Toolbar mToolbar = findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		// Views are found before checkLocationPermission, which can use overlayView for help and
		// adView for the ad.
		contentView = findViewById(R.id.content);
		adView = findViewById(R.id.adView);
		overlayView = findViewById(R.id.overlay);
		checkLocationPermission();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		switch (id)
		{
			// Only settings returns true directly; refresh and help fall through to the superclass
			// result.
			case R.id.action_settings:
				openSettings();
				return true;
			case R.id.action_refresh:
				refresh();
				break;
			case R.id.action_help:
				showHelp(true);
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Goes on only when granted: checking again after a denial would ask again at once.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			checkLocationPermission();
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		if(locationTracker!=null){
			locationTracker.connect();
		}
		else{
			startPending = true;
		}

		// Only after data has been shown once: onStop cancelled the timer, so coming back
		// refreshes at once and restarts it.
		if (hasResults && locationTracker != null)
		{
			refreshRunnable.run();
			scheduleRefresh();
		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		if(locationTracker != null) {
			locationTracker.disconnect();
		}
		handler.removeCallbacks(refreshRunnable);
	}

}
