package com.ixrania.common.log;

/**
 * A simple logger class to log to a {@link LogSink}.
 * A logger has a fixed tag, which will be added to every log entry.
 */
public final class Logger {

	/**
	 * Sink and level are static, so setSink() also redirects loggers that already exist.
	 */
	private static LogSink sink = new ConsoleLogSink();
	private static LogLevel minLevel = LogLevel.DEBUG;
	
	/**
	 * Sets the sink to log to.
	 * @param sink the sink to log to.
	 */
	public static void setSink(LogSink sink) {
		Logger.sink = sink;
	}
	
	/**
	 * Factory method, creates a new {@link Logger} for the given tag.
	 * @param tag a tag identifying the logger.
	 * @return a new logger, with the given tag.
	 */
	public static Logger forTag(String tag) {
		return new Logger(tag);
	}
	
	public enum LogLevel {
	    DEBUG, INFO, WARN, NONE;
	}
	
	/**
	 * The tag of this logger.
	 */
	private String tag;
	
	/**
	 * Creates a new {@link Logger} for the given tag.
	 * @param tag the tag to prepend to every log message.
	 */
	public Logger(String tag) {
		this.tag = tag;
	}
	
	/**
	 * Logs a new debug entry to the log sink.
	 * @param s a printf-style format string.
	 * @param params parameters to insert into the format string.
	 */
	public void debug(String s, Object... params) {
		log(LogLevel.DEBUG, s, params);
	}

	/**
	 * Logs a new info entry to the log sink.
	 * @param s a printf-style format string.
	 * @param params parameters to insert into the format string.
	 */
	public void info(String s, Object... params) {
		log(LogLevel.INFO, s, params);
	}

	/**
	 * Logs a new warning entry to the log sink.
	 * @param s a printf-style format string.
	 * @param params parameters to insert into the format string.
	 */
	public void warn(String s, Object... params) {
		log(LogLevel.WARN, s, params);
	}

	/**
	 * Logs a new entry with the given log level.
	 * @param level the log level of the entry to log.
	 * @param s a printf-style format string to insert the parameters in.
	 * @param params the parameters to insert in the format string. 
	 */
	public void log(LogLevel level, String s, Object... params) {
		// The filter relies on constant order: DEBUG < INFO < WARN < NONE. A constant added in the
		// middle changes which entries pass.
		if (level.ordinal() >= minLevel.ordinal()){
			sink.log(level, formatLine(level.name(), tag, s, params));
		}
	}

	/**
	 * Formats a log line to a string.
	 * @param level the log level of the entry to format.
	 * @param tag the tag of the entry to format.
	 * @param s the string, with optional format parameters.
	 * @param params the objects to insert into the format string.
	 * @return the resulting string in a log line form.
	 */
	private static String formatLine(String level, String tag, String s, Object[] params) {
		// The message always goes through String.format, so a literal percent sign must be written
		// as %%. The level is padded to five characters, e.g. "INFO  tag - text".
		return String.format("%-5s %s - %s", level, tag, String.format(s, params));
	}
}
