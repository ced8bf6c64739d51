/*
 * Interface for recording usage events and screens, then flushing them, which may throw
 * MissingConfigException.
 */
package com.branorex.bokeh;

public interface UsageLogger
{
	void logScreen(String url);
	void logEvent(String appName);
	void flush() throws MissingConfigException;
}
