package hu.draderex.transport.model;

import java.util.List;

/**
 * Plain holder with public fields; vehicleType has no default, unlike StopSchedule.
 */
public class RouteDetail {
	public String routeId;
	public String name;
	public List<StopSchedule> stops;
	public String headsign;
	public double minLatitude;
	public double minLongitude;
	public VehicleType vehicleType;
}
