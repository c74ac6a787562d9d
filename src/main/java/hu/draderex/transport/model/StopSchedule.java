/*
 * Lists the arrivals of one route and direction under a service id, and vehicle type is BUS unless
 * a caller sets it.
 */
package hu.draderex.transport.model;

import java.util.List;

public class StopSchedule {
	public String serviceId;
	public String routeShortName;
	public String direction;
	public List<TimeEntry> arrivals;
	public VehicleType vehicleType = VehicleType.BUS;
}
