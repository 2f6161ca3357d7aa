package org.renvanor.hud_bw.client;

import java.util.Arrays;

/**
 * Records per-frame timing so we can show the 1% / 0.1% low FPS figures.
 * <p>
 * We track the last {@value #CAPACITY} frames, then derive current, average,
 * 1% low and 0.1% low from the sorted sample.
 */
public class FPSMonitor {

    private static final int CAPACITY = 3000;
    private static final double[] frameTimesMs = new double[CAPACITY];
    private static int writeIndex = 0;
    private static int filled = 0;

    private static long lastNanos = -1;
    private static long secondStartNanos = -1;
    private static int frameCountThisSecond = 0;
    private static int lastSecondFps = 0;

    /** Call once per frame. */
    public static void update() {
        long now = System.nanoTime();
        // The first call only seeds both timestamps, because there is no previous frame to measure
        // yet.
        if (lastNanos < 0) { lastNanos = now; secondStartNanos = now; return; }
        double ms = (now - lastNanos) / 1_000_000.0;
        lastNanos = now;

        // Frames are counted for the per-second figure before the pause filter, so filtered frames
        // still count there.
        frameCountThisSecond++;
        if (now - secondStartNanos >= 1_000_000_000L) {
            lastSecondFps = frameCountThisSecond;
            frameCountThisSecond = 0;
            secondStartNanos = now;
        }

        // Gaps of zero, negative or over two seconds stay out of the sample.
        if (ms <= 0 || ms > 2000) return; // ignore pauses
        frameTimesMs[writeIndex] = ms;
        // Ring buffer: once 3000 samples exist, each new one overwrites the oldest.
        writeIndex = (writeIndex + 1) % CAPACITY;
        if (filled < CAPACITY) filled++;
    }

    /** Average FPS over the recorded window. */
    public static int getAvgFps() {
        if (filled == 0) return 0;
        double sum = 0;
        // Slots 0..filled-1 are exact. Below capacity they are the written slots, and at capacity
        // they are the whole buffer.
        for (int i = 0; i < filled; i++) sum += frameTimesMs[i];
        double avgMs = sum / filled;
        return avgMs <= 0 ? 0 : (int) Math.round(1000.0 / avgMs);
    }

    /** Low FPS at the bottom {@code percent} of frames (1.0 = 1%). */
    public static int getLowPercentFps(double percent) {
        if (filled == 0) return 0;
        double[] sorted = Arrays.copyOf(frameTimesMs, filled);
        Arrays.sort(sorted); // ascending: smallest frame times are the best frames
        // Example: 3000 samples give 30 frames for 1% and 3 for 0.1%. With 10 samples 1% rounds to
        // 0, so at least one frame is used.
        int sampleCount = Math.max(1, (int) Math.round(filled * percent / 100.0));
        // The worst `percent`% of frames are at the high end of the array.
        double sum = 0;
        for (int i = filled - sampleCount; i < filled; i++) sum += sorted[i];
        double avgWorstMs = sum / sampleCount;
        return avgWorstMs <= 0 ? 0 : (int) Math.round(1000.0 / avgWorstMs);
    }

    public static int get1PercentLow() { return getLowPercentFps(1.0); }
    public static int get01PercentLow() { return getLowPercentFps(0.1); }
    public static int getCurrentFps() { return lastSecondFps; }
}
