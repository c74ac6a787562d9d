/*
 * Drives the nearby-arrivals data flow. start loads the stops file on a worker thread and builds
 * the HTTP clients. Each setListener call queues a refresh on that worker: it waits for a
 * location, picks nearby stop ids, fetches arrivals for each stop, groups them into RouteDetail
 * objects and posts one outcome runnable to the main thread. As a location callback, the
 * controller relabels distances in place after small moves and queues a full refresh after moves
 * over 25 m. Call setLocationProvider and start before setListener, because the refresh uses the
 * provider and both handlers.
 */
package hu.draderex.transport.core;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.logging.HttpLoggingInterceptor;

import retrofit.GsonConverterFactory;
import retrofit.Response;
import retrofit.Retrofit;

import hu.draderex.transport.data.futar.FutarData;
import hu.draderex.transport.data.futar.FutarResponse;
import hu.draderex.transport.data.futar.FutarStop;
import hu.draderex.transport.data.futar.FutarStopTime;
import hu.draderex.transport.data.futar.Route;
import hu.draderex.transport.data.futar.StopsEntry;
import hu.draderex.transport.data.futar.Trip;
import hu.draderex.transport.model.RouteDetail;
import hu.draderex.transport.model.StopSchedule;
import hu.draderex.transport.model.TimeEntry;
import hu.draderex.transport.model.VehicleType;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import logging.Logger;

public class StopsController implements LocationProvider.LocationCallback {
    /**
     * Created in start and filled on the worker thread by loadStopsFile.
     */
    StopRepository stopRepository;

    private HandlerThread workerThread;
    private Handler workerHandler;
    private Handler mainHandler;
    private LocationProvider locationProvider;
    private BkkApi bkkApi;
    /**
     * Set after the first refresh has run; until then onLocationChanged does nothing.
     */
    boolean active = false;
    private Context context;
    /**
     * Read by the notify runnables when they run on the main thread.
     */
    StopsCallback listener;
    private LocalApi localApi;
    /**
     * Origin for distance labels until refreshStops overwrites it with the latest location.
     */
    double lat = 47.4979082, lon = 19.0558235;
    /**
     * The location used by the latest refresh; onLocationChanged measures movement from this
     * point.
     */
    private Location lastLocation;

    /**
     * Replaced by a new list on every refresh, once that list is filled.
     */
    volatile List<RouteDetail> stops;
    /**
     * Makes sure the worker, the repository and the clients are built only once.
     */
    private boolean started = false;

    public interface StopsCallback {
        public void onStopsLoaded(List<RouteDetail> stops);

        public void onStopsRefreshed();

        public void onNoLocation();

        public void onEmptyResult();

        public void onNetworkError();

        public void onAllRequestsFailed();

        public void onNoNearbyStops();
    }

    public StopsController(Context context) {
        this.context = context;
    }

    /**
     * Turns one arrivals response into a RouteDetail by looking up the stop, trips and routes in
     * the response's reference maps; an id missing from a map yields null and then a
     * NullPointerException.
     */
    private RouteDetail buildStop(FutarData<StopsEntry> data) {
        RouteDetail routeDetail = new RouteDetail();
        routeDetail.stopId = data.entry.stopId;
        routeDetail.schedules = new ArrayList<StopSchedule>();
        FutarStop stop = data.references.stops.get(routeDetail.stopId);
        routeDetail.stopName = stop.getName();
        routeDetail.vehicleType = vehicleType(stop.getType(), stop.getStopColorType());
        // Measured from the controller's lat/lon, which refreshStops sets before any call here.
        routeDetail.distance = distanceLabel(stop.lat, stop.lon);
        // The stop position is kept so onLocationChanged can recompute the distance without a new
        // request.
        routeDetail.latitude = stop.lat;
        routeDetail.longitude = stop.lon;

        for (FutarStopTime stopTime : data.entry.stopTimes) {
            StopSchedule stopSchedule = null;
            Trip trip = data.references.trips.get(stopTime.tripId);

            Route route = data.references.routes.get(trip.routeId);

            // Arrivals are grouped by service id plus route short name: two trips of the same
            // route with the same service id append to one schedule, while a different service id
            // opens another.
            for (StopSchedule ss : routeDetail.schedules) {
                if (ss.serviceId.equals(data.references.trips.get(stopTime.tripId).serviceId)
                        && ss.routeShortName.equals(route.shortName)
                        ) {
                    stopSchedule = ss;
                    break;
                }
            }
            Logger.debug("Trip: %s in stop %s", route.shortName, stop.getName());


            // The direction and vehicle type of a group come from the trip that opened it.
            if (stopSchedule == null) {
                stopSchedule = new StopSchedule();
                stopSchedule.arrivals = new ArrayList<TimeEntry>();
                stopSchedule.serviceId = trip.serviceId;
                stopSchedule.vehicleType = vehicleType(stop.getType(), stop.getStopColorType());
                stopSchedule.direction = trip.tripHeadsign;
                stopSchedule.routeShortName = route.shortName;
                routeDetail.schedules.add(stopSchedule);
            }

            // Arrival times are in seconds: 3600 is stored as 3600000 ms and formatted as HH:mm in
            // the default time zone, which gives 01:00 under UTC.
            stopSchedule.arrivals.add(new TimeEntry(stopTime.getArrivalTime() * 1000L, formatTime(stopTime.getArrivalTime())));
        }
        return routeDetail;
    }

    /**
     * Defaults to BUS; a SUBWAY with an unlisted color type also stays BUS.
     */
    private VehicleType vehicleType(String type, String colorType) {
        VehicleType vehicleType = VehicleType.BUS;
        if ("TRAM".equals(type)) {
            vehicleType = VehicleType.TRAM;
        }else if ("SUBWAY".equals(type)) {
            if ("M1".equals(colorType)) {
                vehicleType = VehicleType.SUBWAY1;
            }else if ("M2".equals(colorType)) {
                vehicleType = VehicleType.SUBWAY2;
            }else if ("M3".equals(colorType)) {
                vehicleType = VehicleType.SUBWAY3;
            }else if ("M4".equals(colorType)) {
                vehicleType = VehicleType.SUBWAY4;
            }
        }
        return vehicleType;
    }

    private String distanceLabel(double latitude, double longitude) {
        return formatDistance(lat, lon, latitude, longitude);
    }

    private String formatDistance(double lat1, double lon1, double lat2, double lon2) {
        // The cast truncates, so 199.9 m shows as 199 m.
        int distance = (int) StopRepository.distanceMeters(lat1, lon1, lat2, lon2);
        return distance + " m";
    }

    private String formatTime(long l) {
        // Formats in the default time zone and locale.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(new Date(l * 1000));
    }

    /**
     * The single HandlerThread runs its tasks in order, so this file load finishes before any
     * refresh posted later.
     */
    private void startWorker() {
        workerThread = new HandlerThread("Core");
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
        workerHandler.post(new LoadStopsTask(this));
    }

    private void initBkkApi() {
        OkHttpClient httpClient = new OkHttpClient();
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        // Application interceptors run in the order they are added, so the logger sees the URL
        // with the extra query parameters.
        httpClient.interceptors().add(new VersionInterceptor(this));
        httpClient.interceptors().add(loggingInterceptor);

        Retrofit.Builder builder = new Retrofit.Builder();
        // The base URL can be overridden with the futar.url system property.
        builder.baseUrl(System.getProperty("futar.url", "https://futar.bkk.hu/"));
        builder.addConverterFactory(GsonConverterFactory.create());
        builder.client(httpClient);
        Retrofit retrofit = builder.build();
        bkkApi = retrofit.create(BkkApi.class);
    }

    private void initLocalApi() {
        OkHttpClient httpClient = new OkHttpClient();
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        httpClient.interceptors().add(loggingInterceptor);

        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl("http://203.0.113.10:8080");
        builder.addConverterFactory(GsonConverterFactory.create());
        builder.client(httpClient);
        Retrofit retrofit = builder.build();
        localApi = retrofit.create(LocalApi.class);

    }

    final void loadStopsFile() {

        try {
            // If the asset cannot be opened, load is never called and the repository map stays
            // null.
            stopRepository.load(context.getAssets().open("stops.txt"));
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs on the worker thread and blocks: first in the location wait (up to about 20 s), then on
     * each synchronous HTTP call in turn.
     */
    final void refreshStops() {
        lastLocation = locationProvider.awaitLocation();
        if (lastLocation == null) {
            mainHandler.post(new NotifyNoLocation(this));
            return;
        }
        // These coordinates become the origin for the distance labels in buildStop.
        this.lat = lastLocation.getLatitude();
        this.lon = lastLocation.getLongitude();

        List<String> nearbyStopIds = stopRepository.findNearbyStopIds(lat, lon);
        if (nearbyStopIds.isEmpty()) {
            mainHandler.post(new NotifyNoNearbyStops(this));
            return;
        }

        List<RouteDetail> stops = new ArrayList<RouteDetail>();
        try {

            boolean failed = false;
            for (String stopId : nearbyStopIds) {
                // Each request uses the stop id with a BKK_ prefix, a window of one minute before
                // and thirty minutes after, and the agencies, routes, trips and stops references.
                Response<FutarResponse<StopsEntry>> response = bkkApi
                        .fetchArrivals("BKK_" + stopId, 1, 30, "agencies,routes,trips,stops")
                        .execute();

                if (response.isSuccess()) {
                    FutarResponse<StopsEntry> body = response.body();
                    // A successful response without data is only logged, and stops without stop
                    // times are skipped.
                    if (body.data != null) {
                        if (body.data.entry.stopTimes.size() > 0) {
                            stops.add(buildStop(body.data));
                        }
                    } else {
                        Log.w("Transport", "Error: " + response.message());
                    }
                } else {
                    Log.e("Transport", "Failure: " + stopId);
                    // A failure is remembered, and the loop goes on with the remaining stops.
                    failed = true;
                }
            }
            // The list is complete before it is published, so readers on the main thread never see
            // it half filled.
            this.stops = stops;
            // Outcomes are checked in this order: a failure with nothing collected, then an empty
            // result, then loaded. Partial failures that still produced stops count as loaded.
            if (failed && stops.isEmpty()) {
                mainHandler.post(new NotifyAllRequestsFailed(this));
            } else if (stops.isEmpty()) {
                mainHandler.post(new NotifyEmptyResult(this));
            } else {
                mainHandler.post(new NotifyStopsLoaded(this));
            }

        } catch (IOException e) {
            // An IOException from any call abandons the whole refresh, and the stops gathered so
            // far are dropped because the field is only set after the loop.
            e.printStackTrace();
            mainHandler.post(new NotifyNetworkError(this));
        }

    }

    public void start() {
        if (!started) {
            started = true;
            stopRepository = new StopRepository();
            startWorker();
            initLocalApi();
            initBkkApi();


        }
        // Recreated on every call and bound to the looper of the calling thread.
        mainHandler = new Handler();

    }

    @Override
    public void onLocationChanged(Location location) {
        // Ignored until a refresh has set active and produced a non-empty list.
        if (active && stops != null && !stops.isEmpty()) {
            float distance = lastLocation.distanceTo(location);
            // Movement is measured from the location of the last refresh, not from the previous
            // fix, so small moves add up until they pass 25 m and a new refresh is queued.
            if (distance > 25) {
                // Reposting through setListener queues another refresh on the worker; active stays
                // true meanwhile, so further large moves can queue more.
                setListener(listener);
            } else {
                for (RouteDetail rd : stops) {
                    // Labels are now measured from the new fix, and the shared list's entries are
                    // changed in place.
                    rd.distance = formatDistance(location.getLatitude(), location.getLongitude(), rd.latitude, rd.longitude);
                }
                listener.onStopsRefreshed();
            }
        }
    }

    public void setListener(StopsCallback listener) {
        this.listener = listener;
        // Each call queues one refresh on the worker thread; workerHandler exists only after
        // start.
        workerHandler.post(new StartLocationUpdates(this));
    }

    public void setLocationProvider(LocationProvider locationProvider) {
        this.locationProvider = locationProvider;
        // Registers this controller to receive every new fix.
        locationProvider.setCallback(this);
    }

}
