package org.renvanor.hud_bw.client;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Clicks per second: left (attack) and right (use) clicks are counted apart over the last second.
 */
public class CPSMonitor {

    private static final long WINDOW_MS = 1000;
    private static final Deque<Long> leftClicks = new ArrayDeque<>();
    private static final Deque<Long> rightClicks = new ArrayDeque<>();

    /** Call once per press. */
    public static void onClick(boolean left) {
        (left ? leftClicks : rightClicks).addLast(System.currentTimeMillis());
    }

    /** Drops the clicks older than a second and counts the rest. */
    private static int count(Deque<Long> clicks) {
        long oldest = System.currentTimeMillis() - WINDOW_MS;
        while (!clicks.isEmpty() && clicks.peekFirst() <= oldest) clicks.removeFirst();
        return clicks.size();
    }

    public static int getLeftCPS() { return count(leftClicks); }
    public static int getRightCPS() { return count(rightClicks); }
    public static int getTotalCPS() { return getLeftCPS() + getRightCPS(); }
}
