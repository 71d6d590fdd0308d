package com.ixrania.common.log;

import com.ixrania.common.log.Logger.LogLevel;

/**
 * A target that {@link Logger} writes its formatted lines to.
 */
public interface LogSink {

	/**
	 * Writes one log line.
	 * @param level the level of the entry.
	 * @param s the formatted line.
	 */
	public void log(LogLevel level, String s);
}
