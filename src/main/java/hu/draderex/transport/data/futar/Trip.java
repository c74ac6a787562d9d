/*
 * Trip record pointing to its route through routeId, with headsign, short name and service id.
 */
package hu.draderex.transport.data.futar;

public class Trip {
	String id;

	public String routeId;
	public String tripShortName;
	public String tripHeadsign;
	public String serviceId;

}
