package com.ixrania.common.log;

import com.ixrania.common.log.Logger.LogLevel;

/**
 * A log sink writing to the standard output.
 */
public class ConsoleLogSink implements LogSink {

	@Override
	public void log(LogLevel level, String s) {
		System.out.println(s);
	}

}
