/*
 * Measures wall-clock session time from a lazily set start. reset restarts the count, and
 * getElapsedSeconds starts it on its first call if needed.
 */
package org.renvanor.hud_bw.client;

public class SessionMonitor {

    // -1 — отсчёт сессии ещё не начат.
    private static long startMillis = -1;

    public static void ensureStarted() {
        if (startMillis < 0) startMillis = System.currentTimeMillis();
    }

    public static void reset() {
        startMillis = System.currentTimeMillis();
    }

    public static long getElapsedSeconds() {
        ensureStarted();
        return (System.currentTimeMillis() - startMillis) / 1000;
    }
}
