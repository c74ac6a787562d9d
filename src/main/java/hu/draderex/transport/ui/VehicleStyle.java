/*
 * Turns a VehicleType into display resources: a colour read through the caller's Context, or an
 * indicator drawable id. Both methods switch over all seven constants and fall back to the bus
 * resource after the switch.
 */
package hu.draderex.transport.ui;

import android.content.Context;

import hu.draderex.transport.R;
import hu.draderex.transport.model.VehicleType;

public class VehicleStyle {
	/**
	 * A null vt throws NullPointerException at the switch. Because every constant has a case, the
	 * trailing return is reached only by a constant added to VehicleType without a matching case.
	 */
	public static int getColor(Context c, VehicleType vt) {
		switch (vt) {
		case BUS:
			return c.getResources().getColor(R.color.bus);
		case TRAM:
			return c.getResources().getColor(R.color.tram);
		case SUBWAY1:
			return c.getResources().getColor(R.color.m1);
		case SUBWAY2:
			return c.getResources().getColor(R.color.m2);
		case SUBWAY3:
			return c.getResources().getColor(R.color.m3);
		case SUBWAY4:
			return c.getResources().getColor(R.color.m4);
		case TROLLEY:
			return c.getResources().getColor(R.color.trolley);
		}
		return c.getResources().getColor(R.color.bus);
	}

	/**
	 * Same null rule as getColor; an unlisted constant gets the bus indicator.
	 */
	public static int getIconResId(VehicleType vt) {
		switch (vt) {
		case BUS:
			return R.drawable.indicator_bus;
		case TRAM:
			return R.drawable.indicator_tram;
		case SUBWAY1:
			return R.drawable.indicator_m1;
		case SUBWAY2:
			return R.drawable.indicator_m2;
		case SUBWAY3:
			return R.drawable.indicator_m3;
		case SUBWAY4:
			return R.drawable.indicator_m4;
		case TROLLEY:
			return R.drawable.indicator_trolley;
		}
		return R.drawable.indicator_bus;
	}
}
