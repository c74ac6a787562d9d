package hu.draderex.transport;

import android.app.Application;

import hu.draderex.transport.analytics.Analytics;
import hu.draderex.transport.core.StopsController;

import logging.Logger;

public class TransportApplication extends Application
{
	private static StopsController instance;

	public static StopsController getInstance()
	{
		return instance;
	}


	@Override
	public void onCreate()
	{
		super.onCreate();
		Logger.plant(new AndroidLogTree());
		Analytics.init(this);
		// Created and started at process start. getInstance returns null before this runs.
		instance = new StopsController(this);
		instance.start();
	}
}
