package hu.draderex.transport;

import android.app.Application;

import hu.draderex.transport.analytics.Analytics;
import hu.draderex.transport.core.StopsController;

import logging.Logger;

public class TransportApplication extends Application
{
	private static StopsController controller;

	public static StopsController getController()
	{
		return controller;
	}


	@Override
	public void onCreate()
	{
		super.onCreate();
		Logger.plant(new AndroidLogTree());
		Analytics.init(this);
		// Created and started at process start. getController returns null before this runs.
		controller = new StopsController(this);
		controller.start();
	}
}
