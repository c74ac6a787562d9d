/*
 * Pairs a time value with the label shown for it.
 */
package hu.draderex.transport.model;

public class TimeEntry {
	public long time;
	public String label;

	public TimeEntry(long time, String label) {
		super();
		this.time = time;
		this.label = label;
	}

}
