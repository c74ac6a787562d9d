/*
 * Holds one trip's times at a stop, and getArrivalTime treats 0 as absent, so arrival 0 with
 * departure 500 returns 500.
 */
package hu.draderex.transport.data.futar;

public class FutarStopTime {
	public String tripId;
	public long arrivalTime;
	public long departureTime;

	public long getArrivalTime() {
		return arrivalTime == 0 ? departureTime : arrivalTime;
	}
}
