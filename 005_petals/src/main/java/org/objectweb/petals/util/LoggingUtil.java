package org.objectweb.petals.util;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Logs through a java.util.logging logger, in the name of the calling method; start, end and
 * call trace it at the FINE level.
 */
public class LoggingUtil {

    protected Logger logger;

    public LoggingUtil(Logger logger) {
        this.logger = logger;
    }

    public void start() {
        log(Level.FINE, "Start", null);
    }

    public void end() {
        log(Level.FINE, "End", null);
    }

    public void call() {
        log(Level.FINE, "Call", null);
    }

    public void debug(String message) {
        log(Level.FINE, message, null);
    }

    public void info(String message) {
        log(Level.INFO, message, null);
    }

    public void warning(String message) {
        log(Level.WARNING, message, null);
    }

    public void error(String message) {
        log(Level.SEVERE, message, null);
    }

    public void error(String message, Throwable throwable) {
        log(Level.SEVERE, message, throwable);
    }

    private void log(Level level, String message, Throwable throwable) {
        // Checked first, so the stack is walked only for records that will be logged.
        if (logger.isLoggable(level)) {
            // frame 0 is this method, 1 the public one, 2 its caller
            StackTraceElement caller = new Throwable().getStackTrace()[2];
            // The caller's class and method are passed explicitly so the record doesn't name
            // LoggingUtil.
            logger.logp(level, caller.getClassName(), caller.getMethodName(), message,
                    throwable);
        }
    }
}
