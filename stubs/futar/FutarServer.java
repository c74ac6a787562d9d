// Stand-in for the FUTÁR server, on the JDK's HttpServer: it answers arrivals-and-departures-for-stop.json
// from its own timetable (timetable.txt beside this file) and the app's stops file, with the stop times
// that fall around the current time.
package futar;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import hu.draderex.transport.model.StopRecord;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FutarServer {
    public static final String PATH = "/api/query/v1/ws/otp/api/where/arrivals-and-departures-for-stop.json";

    private final HttpServer server;
    private final Map<String, StopRecord> stops = new HashMap<>();
    /** Per stop id: type and colour type. */
    private final Map<String, String[]> stopTypes = new HashMap<>();
    /** Per stop id: short name, headsign, service id, first and last time (HH:mm), headway in minutes. */
    private final Map<String, List<String[]>> routes = new HashMap<>();
    /** The query of every request, in order. */
    public final List<String> queries = Collections.synchronizedList(new ArrayList<>());

    public FutarServer(int port) throws IOException {
        List<String> stopLines = Files.readAllLines(Paths.get("src/main/assets/stops.txt"));
        for (String line : stopLines.subList(1, stopLines.size())) {
            StopRecord stop = StopRecord.parseLine(line);
            stops.put("BKK_" + stop.stopId, stop);
        }
        String stopId = null;
        for (String line : Files.readAllLines(Paths.get("stubs/futar/timetable.txt"))) {
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] fields = line.split(";", -1);
            if (fields[0].equals("stop")) {
                stopId = fields[1];
                stopTypes.put(stopId, new String[]{fields[2], fields[3]});
                routes.put(stopId, new ArrayList<>());
            } else {
                routes.get(stopId).add(fields);
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(PATH, this::handle);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        queries.add(query);
        Map<String, String> params = new HashMap<>();
        for (String pair : query.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
        }
        // Only stopId, minutesBefore and minutesAfter are read; the key the app sends is never
        // checked, while the real FUTÁR API requires a valid one.
        String stopId = params.get("stopId");
        long now = System.currentTimeMillis() / 1000;
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("version", 3);
        body.put("currentTime", now * 1000);
        if (routes.containsKey(stopId)) {
            body.put("status", "OK");
            body.put("code", 200);
            body.put("data", arrivals(stopId, now - 60L * Integer.parseInt(params.get("minutesBefore")),
                    now + 60L * Integer.parseInt(params.get("minutesAfter"))));
        } else {
            body.put("status", "NOT_FOUND");
            body.put("code", 404);
            body.put("text", "Unknown stop: " + stopId);
        }
        byte[] bytes = new Gson().toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The stop times from the timetable that fall between from and to (epoch seconds), with their references. */
    private Map<String, Object> arrivals(String stopId, long from, long to) {
        String[] type = stopTypes.get(stopId);
        List<Map<String, Object>> stopTimes = new ArrayList<>();
        Map<String, Object> trips = new LinkedHashMap<>();
        Map<String, Object> routeRefs = new LinkedHashMap<>();
        ZoneId zone = ZoneId.systemDefault();
        for (String[] route : routes.get(stopId)) {
            String routeId = "BKK_" + route[0];
            int first = minutes(route[3]);
            int last = minutes(route[4]);
            int headway = Integer.parseInt(route[5]);
            for (int day = -1; day <= 1; day++) {
                LocalDate date = LocalDate.now(zone).plusDays(day);
                long midnight = date.atStartOfDay(zone).toEpochSecond();
                for (int minute = first; minute <= last; minute += headway) {
                    long time = midnight + minute * 60L;
                    if (time < from || time > to) {
                        continue;
                    }
                    String tripId = routeId + "_" + route[2] + "_" + date + "_" + minute;
                    Map<String, Object> stopTime = new LinkedHashMap<>();
                    stopTime.put("tripId", tripId);
                    stopTime.put("arrivalTime", time);
                    stopTime.put("departureTime", time);
                    stopTimes.add(stopTime);
                    Map<String, Object> trip = new LinkedHashMap<>();
                    trip.put("id", tripId);
                    trip.put("routeId", routeId);
                    trip.put("tripHeadsign", route[1]);
                    trip.put("serviceId", route[2]);
                    trips.put(tripId, trip);
                    Map<String, Object> routeRef = new LinkedHashMap<>();
                    routeRef.put("id", routeId);
                    routeRef.put("shortName", route[0]);
                    routeRef.put("type", type[0]);
                    routeRefs.put(routeId, routeRef);
                }
            }
        }
        stopTimes.sort(Comparator.comparingLong(stopTime -> (Long) stopTime.get("arrivalTime")));
        StopRecord stop = stops.get(stopId);
        Map<String, Object> stopRef = new LinkedHashMap<>();
        stopRef.put("id", stopId);
        stopRef.put("name", stop.stopName);
        stopRef.put("lat", stop.getLatitude());
        stopRef.put("lon", stop.getLongitude());
        stopRef.put("type", type[0]);
        stopRef.put("stopColorType", type[1]);
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("stopId", stopId);
        entry.put("stopTimes", stopTimes);
        Map<String, Object> references = new LinkedHashMap<>();
        references.put("stops", Collections.singletonMap(stopId, stopRef));
        references.put("routes", routeRefs);
        references.put("trips", trips);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("limitExceeded", false);
        data.put("entry", entry);
        data.put("references", references);
        return data;
    }

    private static int minutes(String hhmm) {
        String[] parts = hhmm.split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }
}
