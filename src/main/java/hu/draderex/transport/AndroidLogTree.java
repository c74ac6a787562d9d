/*
 * Maps the Logger's three levels onto Log.i, Log.d and Log.w, all under the one tag Transport.
 */
package hu.draderex.transport;

import android.util.Log;

import logging.Logger;

/**
 * Writes each message, formatted with its arguments, to android.util.Log under the app's tag.
 */
class AndroidLogTree extends Logger.LogTree
{
	private static final String TAG = "Transport";

	private static String format(String message, Object... args)
	{
		// With no arguments the message is passed on untouched, so a lone % in it is never read as
		// a format specifier.
		return args.length == 0 ? message : String.format(message, args);
	}

	@Override
	public void info(String message, Object... args)
	{
		Log.i(TAG, format(message, args));
	}

	@Override
	public void debug(String message, Object... args)
	{
		Log.d(TAG, format(message, args));
	}

	@Override
	public void warn(String message, Object... args)
	{
		Log.w(TAG, format(message, args));
	}
}
