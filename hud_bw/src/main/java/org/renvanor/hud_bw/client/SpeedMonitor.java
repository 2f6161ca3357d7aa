/*
 * Estimates player speed in blocks per second from position changes between ticks. tick must run
 * once per client tick, and getBlocksPerSecond returns the smoothed value that tick keeps.
 */
package org.renvanor.hud_bw.client;

import net.minecraft.client.Minecraft;

public class SpeedMonitor {

    private static double lastX;
    private static double lastY;
    private static double lastZ;
    private static boolean hasLast = false;
    private static double smoothedSpeed = 0.0;

    public static void tick(Minecraft client) {
        if (client.f_91074_ == null) {
            // Clearing hasLast makes the next tick only record a baseline, so no jump is measured
            // across the player's absence.
            hasLast = false;
            return;
        }

        double x = client.f_91074_.m_20185_();
        double y = client.f_91074_.m_20186_();
        double z = client.f_91074_.m_20189_();

        // For example, moving 0.2 blocks in one tick gives an instant speed of 4. From a smoothed
        // value of 0, that first update yields 1.2.
        if (hasLast) {
            double dx = x - lastX;
            double dy = y - lastY;
            double dz = z - lastZ;

            // Смещение за тик, 20 тиков в секунду.
            double instant = Math.sqrt(dx*dx + dy*dy + dz*dz) * 20.0;

            // Экспоненциальное сглаживание.
            smoothedSpeed += (instant - smoothedSpeed) * 0.3;
        }

        lastX = x;
        lastY = y;
        lastZ = z;
        hasLast = true;
    }

    public static double getBlocksPerSecond() {
        return smoothedSpeed;
    }
}
