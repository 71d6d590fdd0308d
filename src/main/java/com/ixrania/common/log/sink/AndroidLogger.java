package com.ixrania.common.log.sink;

import android.util.Log;

import com.ixrania.common.log.LogSink;
import com.ixrania.common.log.Logger.LogLevel;

/**
 * A log sink writing to the Android log.
 */
public class AndroidLogger implements LogSink {

	/**
	 * The logger tag.
	 */
	private String tag;
	
	/**
	 * Constructor.
	 * @param tag the logger tag.
	 */
	public AndroidLogger(String tag) {
		this.tag = tag;
	}
	
	@Override
	public void log(LogLevel level, String s) {
		// Every level other than WARN and INFO, including NONE, is written at debug priority.
		if (level == LogLevel.WARN) {
			Log.w(tag, s);
		} else if (level == LogLevel.INFO) {
			Log.i(tag, s);
		} else {
			Log.d(tag, s);
		}
	}

}
