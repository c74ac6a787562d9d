/*
 * Maps from string keys to the stops, routes and trips held beside a FutarData entry.
 */
package hu.draderex.transport.data.futar;

import java.util.Map;

public class References {
	public Map<String, FutarStop> stops;
	public Map<String, Route> routes;
	public Map<String, Trip> trips;
}
