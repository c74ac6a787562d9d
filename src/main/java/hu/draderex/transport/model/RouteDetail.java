/*
 * Groups one stop's name, id, position, distance text and vehicle type with the schedules listed
 * for it.
 */
package hu.draderex.transport.model;

import java.util.List;

public class RouteDetail {
	public String stopName;
	public String stopId;
	public List<StopSchedule> schedules;
	public String distance;
	public double latitude;
	public double longitude;
	public VehicleType vehicleType;
}
