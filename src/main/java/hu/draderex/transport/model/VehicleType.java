/*
 * Lists vehicle kinds, including four numbered subway lines, which VehicleStyle maps to colours
 * and indicator icons.
 */
package hu.draderex.transport.model;

public enum VehicleType {
	BUS, TRAM, SUBWAY1, SUBWAY2, SUBWAY3, SUBWAY4, TROLLEY
}
