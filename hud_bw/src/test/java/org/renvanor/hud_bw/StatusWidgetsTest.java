/*
 * Checks the status widgets on the overlay, each at its default place or at a place set in config
 * written before play. Mode changes go through nextMode, which opens the editor, scrolls once over
 * the widget and closes it, so the next frame shows the new mode. Text colours change as values
 * drop or latency rises.
 */
package org.renvanor.hud_bw;

import static org.renvanor.hud_bw.Game.assertHas;
import static org.renvanor.hud_bw.Game.assertHasNot;
import static org.renvanor.hud_bw.Game.frame;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The potions, hp, food, sat, target_health and ping widgets. */
class StatusWidgetsTest {
    @TempDir Path dir;

    /** The actions that cycle a widget's mode once in the editor, by scrolling over it. */
    static String nextMode(int x, int y) {
        // The tick after /hbw comes before the scroll, as in every editor session here, and ESCAPE
        // closes the editor so the next frame is the overlay.
        return "/hbw\ntick\nscroll " + x + " " + y + " 1\nkey ESCAPE";
    }

    @Test
    void potionsShowNameLevelAndTimeLeft() throws Exception {
        // Durations are in ticks at 20 per second, so 3700 shows 03:05 and 80000 shows 66:40, and
        // -1 shows ∞. Amplifier 1 gives Speed II, amplifier 10 gives Haste 11, and rows are 22
        // apart.
        String out = new Game(dir).play("join", "effect speed 1 3700", "effect regeneration 0 -1",
                "effect haste 10 80000", "frame");
        assertHas(frame(out, 1), "sprite mob_effect/speed 20,100 18x18", "text \"Speed II\" 41,100 #FFFFFFFF",
                "text \"03:05\" 41,109 #FFAAAAAA", "sprite mob_effect/regeneration 20,122", "text \"Regeneration\" 41,122",
                "text \"∞\" 41,131", "text \"Haste 11\" 41,144", "text \"66:40\" 41,153");
    }

    @Test
    void potionsCompactModeWithTextOnTheLeftAndNothingWithoutEffects() throws Exception {
        Game game = new Game(dir);
        game.write("hud_bw.json", "{\"widgets\": {\"potions\": {\"x\": 300, \"y\": 100, \"mode\": 1, \"opts\": [1, 0]}}}");
        // In mode 1 with opts [1, 0] the time moves to the left of the icon at 333 and the name is
        // dropped. With no effects nothing is drawn, not even the [POTIONS] label.
        String out = game.play("join", "effect speed 1 3700", "effect regeneration 0 -1", "frame",
                "effect speed off", "effect regeneration off", "frame");
        assertHas(frame(out, 1), "text \"03:05\" 300,105", "sprite mob_effect/speed 333,100",
                "text \"∞\" 324,127", "sprite mob_effect/regeneration 333,122");
        assertHasNot(frame(out, 1), "Speed II");
        assertHasNot(frame(out, 2), "sprite", "POTIONS");
    }

    @Test
    void hpAddsAbsorptionInGoldTurnsRedLowAndHasNumberAndHeartModes() throws Exception {
        // Health 14 plus 4 absorption shows 18 in gold, and at 5 the text turns red. The next mode
        // drops the HP word, and the one after draws a heart icon with the number beside it.
        String out = new Game(dir).play("join", "health 14 4", "frame", "health 5", "frame", nextMode(60, 225),
                "frame", nextMode(60, 225), "frame");
        assertHas(frame(out, 1), "text \"18 HP\" 50,220 #FFFFD700");
        assertHas(frame(out, 2), "text \"5 HP\" 50,220 #FFFF3333");
        assertHas(frame(out, 3), "text \"5\" 50,220 #FFFF3333");
        assertHas(frame(out, 4), "blit minecraft:textures/gui/icons.png 50,220 uv 52,0 9x9", "text \"5\" 62,221 #FFFF3333");
    }

    @Test
    void foodTurnsRedLowAndHasNumberAndShankModes() throws Exception {
        String out = new Game(dir).play("join", "frame", "food 6", nextMode(110, 225), "frame",
                nextMode(110, 225), "frame");
        assertHas(frame(out, 1), "text \"20 FOOD\" 100,220 #FFFFAA00");
        assertHas(frame(out, 2), "text \"6\" 100,220 #FFFF5555");
        assertHas(frame(out, 3), "blit minecraft:textures/gui/icons.png 100,220 uv 52,27 9x9", "text \"6\" 112,221");
    }

    @Test
    void saturationShowsOneDecimal() throws Exception {
        // Saturation 2.25 shows as 2.3 in both modes.
        String out = new Game(dir).play("join", "food 20 2.25", "frame", nextMode(160, 225), "frame");
        assertHas(frame(out, 1), "text \"2.3 SAT\" 150,220");
        assertHas(frame(out, 2), "text \"2.3\" 150,220");
    }

    @Test
    void targetHealthShowsTheLivingTargetRedAtAQuarter() throws Exception {
        // A target at 5 of 20 is exactly a quarter and shows red. In the next mode, 19.2 of 20
        // shows as 20/20, and a block or no target hides the widget.
        String out = new Game(dir).play("join", "target 5 20", "frame", "target 19.2 20", nextMode(25, 395), "frame",
                "target block", "frame", "target none", "frame");
        assertHas(frame(out, 1), "text \"5\" 20,390 #FFFF5555");
        assertHas(frame(out, 2), "text \"20/20\" 20,390 #FFFFFFFF");
        assertHasNot(frame(out, 3) + frame(out, 4), " 20,390");
    }

    @Test
    void pingIsColouredByLatency() throws Exception {
        String out = new Game(dir).play("join", "ping 40", "frame", "ping 120", "frame", "ping 250", "frame");
        assertHas(frame(out, 1), "text \"40 ms\" 20,350 #FF55FF55");
        assertHas(frame(out, 2), "text \"120 ms\" 20,350 #FFFFCC00");
        assertHas(frame(out, 3), "text \"250 ms\" 20,350 #FFFF5555");
    }
}
