/*
 * Signals a flush tried before its URL or application id was set.
 */
package com.branorex.bokeh;

public final class MissingConfigException extends Exception {
    @Override
    public final String getMessage() {
        return "IP or intterval not set";
    }
}
