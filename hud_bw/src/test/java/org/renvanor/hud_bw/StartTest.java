/*
 * Runs one session in the way the README describes. It checks that the mod loads and draws its
 * widgets, and that it answers a /calcu chat command. It also checks that K opens the editor,
 * ESCAPE closes it, and an unknown input line is reported.
 */
package org.renvanor.hud_bw;

import static org.renvanor.hud_bw.Game.assertHas;
import static org.renvanor.hud_bw.Game.assertHasNot;
import static org.renvanor.hud_bw.Game.frame;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartTest {

    @Test
    void readmeSessionLoadsTheModAndPlays(@TempDir Path dir) throws Exception {
        // Health 14 with 4 absorption draws 18 HP in gold, the 3700-tick speed effect reads 03:05,
        // and 2+3*4 prints 14.0.
        String out = new Game(dir).play("join", "equip head iron_helmet damage=63 max=363", "health 14 4",
                "effect speed 1 3700", "time 1500", "biome dark_forest", "frame", "/calcu 2+3*4",
                "key K", "tick", "frame", "key ESCAPE", "frame", "bogus line");
        assertHas(out, "HUD_BW 3.3 initializing", "[game] loaded hud_bw");
        assertHas(frame(out, 1), "item iron_helmet 20,20", "text \"300/363\"", "text \"Speed II\"",
                "text \"03:05\"", "text \"18 HP\" 50,220 #FFFFD700", "text \"Dark Forest\"");
        assertHas(out, "[chat] = 14.0", "[screen] opened: HUD Editor", "> key ESCAPE\n[screen] closed",
                "[game] cannot do 'bogus line'");
        assertHas(frame(out, 2), "-- screen", "text \"Hide all\"", "text \"Widgets\"");
        assertHas(frame(out, 3), "text \"18 HP\"");
        assertHasNot(frame(out, 3), "-- screen");
    }
}
