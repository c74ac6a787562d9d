/*
 * Describes a stop with its coordinates and style fields; lat and lon are public fields, while
 * only name, stopColorType and type have getters.
 */
package hu.draderex.transport.data.futar;

public class FutarStop {
	String id;
	String code;
	String name;
	public double lat;
	public double lon;
	int locationType;
	String stopColorType;
	String type;

	public String getName() {
		return name;
	}

	public String getStopColorType() {
		return stopColorType;
	}

	public String getType() {
		return type;
	}
}
