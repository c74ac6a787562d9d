/*
 * Holds one stop row parsed from a delimited text line, and equality and hashing use only stopId,
 * so records sharing an id collapse in sets and maps. Parsing never sets distance, so it stays 0.0
 * until assigned.
 */
package hu.draderex.transport.model;

public class StopRecord {

	public String stopName;
	public String stopId;

	double latitude;
	double longitude;

	public double distance;
	public String routeName;

	/**
	 * Reads tokens by position: id, name, latitude, longitude, one skipped column, then route
	 * name. A bad number or a short line is printed with the line and rethrown as
	 * RuntimeException.
	 */
	public static StopRecord parseLine(String line) {
		try {
			StopRecord stopRecord = new StopRecord();
			String[] tokens = LineParser.split(line);
			int i = 0;
			stopRecord.stopId = tokens[i++];
			stopRecord.stopName = tokens[i++];
			stopRecord.latitude = Double.parseDouble(tokens[i++]);
			stopRecord.longitude = Double.parseDouble(tokens[i++]);
			i++;
			stopRecord.routeName = tokens[i++];
			return stopRecord;
		} catch (Exception e) {
			System.err.println("Error with line: " + line);
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;

		if (o == null || StopRecord.class != o.getClass())
			return false;

		StopRecord that = (StopRecord) o;

		// Two records whose ids are both null count as equal, matching hashCode's 0 for a null id.
		return !(stopId != null ? !stopId.equals(that.stopId)
				: that.stopId != null);

	}

	@Override
	public int hashCode() {
		return stopId != null ? stopId.hashCode() : 0;
	}
}
