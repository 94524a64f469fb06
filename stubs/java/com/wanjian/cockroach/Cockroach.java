// Replacement for Cockroach, which no registry here serves: install() makes the handler the
// default uncaught-exception handler, so uncaught exceptions reach it with their thread.
package com.wanjian.cockroach;

public class Cockroach {

    public static void install(Thread.UncaughtExceptionHandler handler) {
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }
}
