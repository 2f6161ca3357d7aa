/*
 * Checks that CPSMonitor counts left and right clicks apart and drops old ones: the two clicks at
 * 0 ms are gone about 1100 ms later, while the one at 600 ms still counts.
 */
package org.renvanor.hud_bw.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class CPSMonitorTest {

    @Test
    void countsLeftAndRightApartAndDropsClicksAfterASecond() throws InterruptedException {
        CPSMonitor.onClick(true);
        CPSMonitor.onClick(true);
        Thread.sleep(600);
        CPSMonitor.onClick(false);
        assertEquals(2, CPSMonitor.getLeftCPS());
        assertEquals(1, CPSMonitor.getRightCPS());
        assertEquals(3, CPSMonitor.getTotalCPS());

        Thread.sleep(500);
        assertEquals(0, CPSMonitor.getLeftCPS());
        assertEquals(1, CPSMonitor.getRightCPS());
        assertEquals(1, CPSMonitor.getTotalCPS());
    }
}
