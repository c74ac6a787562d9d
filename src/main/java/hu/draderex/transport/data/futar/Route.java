/*
 * Route record in which only shortName is readable outside this package.
 */
package hu.draderex.transport.data.futar;

public class Route {
	String id;
	String description;
	public String shortName;
	String type;
}
