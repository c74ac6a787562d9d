package hu.draderex.transport.model;

import java.util.List;

/**
 * vehicleType starts as BUS, so a schedule that never sets it shows as bus.
 */
public class StopSchedule {
	public String lineName;
	public String stopId;
	public String direction;
	public List<TimeEntry> arrivals;
	public VehicleType vehicleType = VehicleType.BUS;
}
