/*
 * Checks the overlay drawn outside the editor, with config written before play and frames read
 * from the output. It covers when the HUD hides, and how positions are clamped to a smaller window
 * without changing the saved value. It also covers how global and widget scale multiply, and when
 * the vanilla effect icons are suppressed.
 */
package org.renvanor.hud_bw;

import static org.renvanor.hud_bw.Game.assertHas;
import static org.renvanor.hud_bw.Game.assertHasNot;
import static org.renvanor.hud_bw.Game.frame;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The HUD overlay as the game draws it each frame: hide rules, clamp, scale, background, vanilla icons. */
class OverlayTest {
    @TempDir Path dir;

    @Test
    void hudHidesUnderF1AndF3AndWithoutAPlayer() throws Exception {
        // Frames 2, 3 and 5 are drawn under F3, under F1 and after leave, and show no text; frame
        // 4, with both keys toggled back, shows hp again.
        String out = new Game(dir).play("join", "frame", "key F3", "frame", "key F3", "key F1", "frame", "key F1",
                "frame", "leave", "frame");
        assertHas(frame(out, 1), "text \"20 HP\" 50,220");
        assertHasNot(frame(out, 2) + frame(out, 3) + frame(out, 5), "text ");
        assertHas(frame(out, 4), "text \"20 HP\" 50,220");
    }

    @Test
    void hudStaysUnderF3WhenHideOnF3IsOff() throws Exception {
        Game game = new Game(dir);
        game.write("hud_bw.json", "{\"hideOnF3\": false}");
        assertHas(frame(game.play("join", "key F3", "frame"), 1), "text \"20 HP\" 50,220");
    }

    @Test
    void hideAllHidesTheHud() throws Exception {
        Game game = new Game(dir);
        game.write("hud_bw.json", "{\"hideAll\": true}");
        assertHasNot(frame(game.play("join", "frame"), 1), "text ");
    }

    @Test
    void positionsAreClampedIntoTheWindowAndKept() throws Exception {
        Game game = new Game(dir);
        game.write("hud_bw.json", "{\"widgets\": {\"hp\": {\"x\": 900, \"y\": 500}}}");
        // At 300 by 200, hp is drawn at 253,187, yet back at 960 by 540 it returns to 900,500, so
        // the clamp changes only the drawing and not the saved position.
        String out = game.play("join", "window 300 200", "frame", "window 960 540", "frame");
        assertHas(frame(out, 1), "text \"20 HP\" 253,187");
        assertHas(frame(out, 2), "text \"20 HP\" 900,500");
        game.write("hud_bw.json", "{\"globalScale\": 2.0, \"widgets\": {\"hp\": {\"x\": 900, \"y\": 500}}}");
        assertHas(frame(game.play("join", "frame"), 1), "text \"20 HP\" 866,514 #FFFF5555 scale=2.0");
    }

    @Test
    void globalAndWidgetScaleMultiplyAndBackgroundFollowsItsLevel() throws Exception {
        Game game = new Game(dir);
        game.write("hud_bw.json", """
                {"globalScale": 2.0, "bgMode": 3, "widgets": {"hp": {"x": 50, "y": 220, "scale": 1.5},
                 "food": {"x": 100, "y": 220, "bg": 0}, "sat": {"x": 150, "y": 220, "bg": 7}}}""");
        String frame = frame(game.play("join", "frame"), 1);
        // A global scale of 2.0 times hp's 1.5 gives 3.0. Background boxes start 2 units times the
        // scale before the text (100−6=94, 300−4=296). Food's bg 0 removes the box that would
        // start at 196,436, while sat's bg 7 draws at full alpha.
        assertHas(frame, "fill 94,434 to 196,473 #78000000 scale=3.0", "text \"20 HP\" 100,440 #FFFF5555 scale=3.0",
                "text \"20 FOOD\" 200,440 #FFFFAA00 scale=2.0", "fill 296,436 to 388,462 #FF000000 scale=2.0");
        assertHasNot(frame, "fill 196,436");
    }

    @Test
    void vanillaEffectIconsHideOnlyForTheVisiblePotionsWidgetAskingIt() throws Exception {
        Game game = new Game(dir);
        String vanilla = "sprite mob_effect/speed 935,1 18x18";
        // The vanilla icon at 935,1 stays drawn unless the potions widget has opts [0, 1], is
        // visible, and is not hidden by hideAll.
        assertHas(frame(game.play("join", "effect speed 0 100", "frame"), 1), "-- vanilla potion_icons", vanilla);
        game.write("hud_bw.json", "{\"widgets\": {\"potions\": {\"x\": 20, \"y\": 100, \"opts\": [0, 1]}}}");
        assertHasNot(frame(game.play("join", "effect speed 0 100", "frame"), 1), vanilla);
        game.write("hud_bw.json", "{\"hideAll\": true, \"widgets\": {\"potions\": {\"x\": 20, \"y\": 100, \"opts\": [0, 1]}}}");
        assertHas(frame(game.play("join", "effect speed 0 100", "frame"), 1), vanilla);
        game.write("hud_bw.json", "{\"widgets\": {\"potions\": {\"x\": 20, \"y\": 100, \"visible\": false, \"opts\": [0, 1]}}}");
        assertHas(frame(game.play("join", "effect speed 0 100", "frame"), 1), vanilla);
    }
}
