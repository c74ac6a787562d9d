/*
 * A comma ends a field only while no quote is open; a quote may open anywhere in a field, and the
 * quote marks themselves are dropped.
 */
package hu.draderex.transport.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits one comma-separated line of the stops file. Empty fields are kept, a trailing one too; a
 * field in double quotes may hold commas, and "" inside quotes is one quote.
 */
public class LineParser {
	public static String[] split(String line) {
		List<String> fields = new ArrayList<String>();
		StringBuilder field = new StringBuilder();
		boolean quoted = false;
		for (int i = 0; i < line.length(); i++) {
			char c = line.charAt(i);
			if (quoted) {
				if (c != '"') {
					field.append(c);
				} else if (i + 1 < line.length() && line.charAt(i + 1) == '"') {
					field.append('"');
					i++;
				} else {
					quoted = false;
				}
			} else if (c == '"') {
				quoted = true;
			} else if (c == ',') {
				fields.add(field.toString());
				field.setLength(0);
			} else {
				field.append(c);
			}
		}
		// The last field is always added, so an empty line gives one empty field.
		fields.add(field.toString());
		return fields.toArray(new String[0]);
	}
}
