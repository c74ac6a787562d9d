/*
 * Holds stop records keyed by stop id, loaded from a line-based text stream, and picks the stops
 * near a coordinate. load replaces the map, then passes every line after the header to a parser
 * that fills it. findNearbyStopIds writes a great-circle distance onto each eligible record, sorts
 * the records within range and returns the ids of the nearest. load must run before
 * findNearbyStopIds, because the map is null until then.
 */
package hu.draderex.transport.core;

import static java.lang.Math.atan2;
import static java.lang.Math.cos;
import static java.lang.Math.sin;
import static java.lang.Math.sqrt;
import static java.lang.Math.toRadians;

import hu.draderex.transport.model.StopRecord;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StopRepository {
    Map<String, StopRecord> stopsById;

    /**
     * Haversine formula on a sphere of radius 6371 km, returning metres; two points 0.001 degree
     * of latitude apart give about 111 m.
     */
    public static float distanceMeters(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = sin(dLat / 2) * sin(dLat / 2) +
                cos(toRadians(lat1)) * cos(toRadians(lat2)) *
                        sin(dLon / 2) * sin(dLon / 2);
        double c = 2 * atan2(sqrt(a), sqrt(1 - a));
        return (float) (6371 * 1000 * c);
    }

    private void readLines(BufferedReader reader, LineConsumer consumer) {
        long init = System.currentTimeMillis();

        // The first line is the header
        boolean head = true;
        String line;
        try {
            // Reading ends at end of stream; an IOException ends it early but keeps the lines
            // already parsed, and the reader is closed either way.
            while ((line = reader.readLine()) != null) {
                if (head) {
                    head = false;
                    continue;
                }
                consumer.accept(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        long end = (System.currentTimeMillis() - init);
        // Integer division gives whole seconds, so a load shorter than one second prints 0 s.
        System.out.println("Proccess time: " + (end / 1000) + " s");
    }

    public List<String> findNearbyStopIds(double curLat, double curLong) {

        List<StopRecord> inRange = new ArrayList<StopRecord>();
        List<StopRecord> close = new ArrayList<StopRecord>();
        for (Map.Entry<String, StopRecord> stopEntry : stopsById.entrySet()) {
            StopRecord stop = stopEntry.getValue();
            // Records with a non-empty route name are skipped; only records without one are
            // measured.
            if (stop.routeName != null && !stop.routeName.isEmpty()) {
                continue;
            }
            float dist = distanceMeters(curLat, curLong, stop.getLatitude(), stop.getLongitude());
            // The distance is written onto the shared record so the comparator can sort by it;
            // each call overwrites the previous value.
            stop.distance = dist;


            // The 200 m set marks stops kept whatever their rank, and the 3000 m list supplies the
            // ranking.
            if (dist < 200) {
                close.add(stop);
            }
            if (dist < 3000) {
                inRange.add(stop);
            }

        }

        Collections.sort(inRange, new DistanceComparator(this));


        List<String> result = new ArrayList<String>();
        for (int i = 0; i < inRange.size(); i++) {
            // The list is sorted, so this keeps the five nearest or every stop under 200 m,
            // whichever is more; seven stops under 200 m among ten in range give seven ids.
            if (i < 5 || close.contains(inRange.get(i))) {
                result.add(inRange.get(i).stopId);
            }
        }


        return result;


    }

    public void load(InputStream inputStream) {
        // Each load starts a fresh map, so records from an earlier load are dropped.
        stopsById = new HashMap<String, StopRecord>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        readLines(reader, new StopLineParser(this));


    }
}
