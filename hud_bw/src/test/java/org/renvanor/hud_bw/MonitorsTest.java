/*
 * Checks features that run each tick rather than from the editor: the durability warning, printed
 * to the action bar with a sound, and the CPS, speed, session and FPS widgets. Tests count the
 * printed lines or read numbered frames. They use nextMode to switch the CPS widget to its
 * left-and-right view.
 */
package org.renvanor.hud_bw;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.renvanor.hud_bw.Game.assertHas;
import static org.renvanor.hud_bw.Game.assertHasNot;
import static org.renvanor.hud_bw.Game.frame;
import static org.renvanor.hud_bw.StatusWidgetsTest.nextMode;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The durability warning and the CPS, speed, session and FPS monitors, each tick as the game runs. */
class MonitorsTest {
    @TempDir Path dir;

    /**
     * Splitting on a quoted pattern with limit -1 keeps trailing empty parts. The piece count
     * minus one is therefore the number of literal matches, including one at the very end.
     */
    static int count(String text, String part) {
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    @Test
    void durabilityWarnsOnceAtTheThresholdWithTheSound() throws Exception {
        // Damage 89 of 100 leaves 11% and stays silent; damage 90 leaves 10% and warns once, and
        // the later ticks add nothing.
        String out = new Game(dir).play("join", "equip head iron_helmet damage=89 max=100", "tick",
                "equip head iron_helmet damage=90 max=100", "tick", "tick 3");
        assertEquals(1, count(out, "[action bar] Iron Helmet is about to break! (10% left)"), out);
        assertEquals(1, count(out, "[sound] entity.item.break"), out);
        assertEquals(1, count(out, "[action bar]"), out);
    }

    @Test
    void durabilityRearmsWhenTheItemRisesAboveOrLeavesTheSlot() throws Exception {
        // The first warning comes at 5% left. The warning rearms after the repair to damage 10 and
        // again after the slot empties, so there are three warnings in all, and the final tick
        // adds none.
        String out = new Game(dir).play("join", "equip offhand shield damage=95 max=100", "tick",
                "equip offhand shield damage=10 max=100", "tick", "equip offhand shield damage=95 max=100", "tick",
                "equip offhand empty", "tick", "equip offhand shield damage=95 max=100", "tick", "tick");
        assertEquals(3, count(out, "[action bar] Shield is about to break! (5% left)"), out);
    }

    @Test
    void durabilityFollowsThePercentSoundAndSwitchSettings() throws Exception {
        Game game = new Game(dir);
        game.write("hud_bw.json", "{\"durabilityWarnPercent\": 25, \"durabilityWarnSound\": false}");
        String out = game.play("join", "equip mainhand iron_sword damage=80 max=100", "tick");
        assertHas(out, "[action bar] Iron Sword is about to break! (20% left)");
        assertHasNot(out, "[sound]");
        game.write("hud_bw.json", "{\"durabilityWarnEnabled\": false}");
        assertHasNot(game.play("join", "equip mainhand iron_sword damage=99 max=100", "tick"), "[action bar]");
    }

    @Test
    void cpsCountsEachPressOnceLeftAndRightAndForgetsAfterASecond() throws Exception {
        // The attack click given 3 counts as one press, so L is 2, and with the single use press
        // the total is 3; after 1.1 seconds both counts are 0.
        String out = new Game(dir).play("join", "click attack 3", "tick 5", "click attack", "tick", "click use",
                "tick", "frame", nextMode(25, 295), "frame", "wait 1100", "frame");
        assertHas(frame(out, 1), "text \"3 CPS\" 20,290");
        assertHas(frame(out, 2), "text \"L:2 R:1\" 20,290");
        assertHas(frame(out, 3), "text \"L:0 R:0\" 20,290");
    }

    @Test
    void speedIsSmoothedAndStartsOverWhenThePlayerIsGone() throws Exception {
        // The still tick after 51.0 brings the value to 35.7, seven tenths of it. The 500-block
        // jump after leave and join does not show up as speed.
        String out = new Game(dir).play("join", "tick", "pos 0 64 5", "tick", "pos 0 64 10", "tick", "frame",
                "leave", "tick", "join", "pos 500 64 500", "tick", "frame", "tick", "frame");
        assertHas(frame(out, 1), "text \"51.0 m/s\" 20,370");
        assertHas(frame(out, 2), "text \"51.0 m/s\" 20,370");
        assertHas(frame(out, 3), "text \"35.7 m/s\" 20,370");
    }

    @Test
    void sessionCountsFromJoinAndRestartsOnEachJoin() throws Exception {
        String out = new Game(dir).play("join", "tick", "wait 1100", "frame", "join", "tick", "frame");
        assertHas(frame(out, 1), "text \"00:01\" 150,260");
        assertHas(frame(out, 2), "text \"00:00\" 150,260");
    }

    @Test
    void fpsComesFromTheFramesDrawn() throws Exception {
        // Frames are drawn at about 0, 0.3, 0.6 and 1.1 seconds; the first shows 0 and the fourth
        // shows 3, both in red.
        String out = new Game(dir).play("join", "frame", "wait 300", "frame", "wait 300", "frame", "wait 500", "frame");
        assertHas(frame(out, 1), "text \"0\" 20,10 #FFFF5555");
        assertHas(frame(out, 4), "text \"3\" 20,10 #FFFF5555");
    }
}
