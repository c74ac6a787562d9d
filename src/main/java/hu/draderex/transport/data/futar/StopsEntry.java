/*
 * Pairs a stop id with the list of stop times recorded for it.
 */
package hu.draderex.transport.data.futar;

import java.util.List;

public class StopsEntry {
	public String stopId;
	public List<FutarStopTime> stopTimes;
}
