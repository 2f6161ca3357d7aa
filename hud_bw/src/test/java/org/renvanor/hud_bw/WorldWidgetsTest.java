/*
 * Plays scripted actions through a Game in a temporary directory and checks the drawing lines of
 * chosen frames for the world widgets. Each test joins a world, sets player or world state and
 * renders frames, and a nextMode step at a widget's position comes before a changed format in the
 * next frame.
 */
package org.renvanor.hud_bw;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.renvanor.hud_bw.Game.assertHas;
import static org.renvanor.hud_bw.Game.frame;
import static org.renvanor.hud_bw.StatusWidgetsTest.nextMode;

import java.nio.file.Path;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The clock, xyz, dir, biome, light, yaw, pitch and yaw_pitch widgets. */
class WorldWidgetsTest {
    @TempDir Path dir;

    @Test
    void clockShowsRealTimeThenWorldTime() throws Exception {
        DateTimeFormatter hhmm = DateTimeFormatter.ofPattern("HH:mm");
        String before = LocalTime.now().format(hhmm);
        String out = new Game(dir).play("join", "time 25500", "frame", nextMode(25, 255), "frame");
        String after = LocalTime.now().format(hhmm);
        String real = frame(out, 1);
        // Either wall-clock reading may match, in case the minute turns over mid-run.
        assertTrue(real.contains("text \"" + before + "\" 20,250") || real.contains("text \"" + after + "\" 20,250"), real);
        // 07:30 fits 25500 on the game's day clock: 25500 - 24000 = 1500 ticks past 06:00, at 1000
        // ticks an hour.
        assertHas(frame(out, 2), "text \"07:30\" 20,250");
    }

    @Test
    void coordinatesInColoursAsOneLineAndWithTheOtherDimension() throws Exception {
        String out = new Game(dir).play("join", "pos -15.7 70.2 100.9", "frame", nextMode(25, 275), "frame",
                nextMode(25, 275), "frame", "dimension the_nether", "frame");
        // The x steps match the 6 px a character that Font measures, plus 4 px: "-15" is 18 px, so
        // 20 + 18 + 4 = 42, then 42 + 12 + 4 = 58.
        assertHas(frame(out, 1), "text \"-15\" 20,270 #FFFF5555", "text \"70\" 42,270 #FF55FF55",
                "text \"100\" 58,270 #FF5555FF", "fill 18,268 to 78,281");
        assertHas(frame(out, 2), "text \"X:-15 Y:70 Z:100\" 20,270");
        // Values truncate toward zero (-15.7 to -15). The bracket gives -15/8 and 100/8 as -1 and
        // 12, then in the nether -15*8 and 100*8 as -120 and 800.
        assertHas(frame(out, 3), "text \"-15 70 100 (-1 12)\" 20,270");
        assertHas(frame(out, 4), "text \"-15 70 100 (-120 800)\" 20,270");
    }

    @Test
    void directionAsLetterThenBearing() throws Exception {
        String out = new Game(dir).play("join", "rot -90 0", "frame", "rot 180 0", "frame", nextMode(152, 15),
                "rot -90 0", "frame", "rot 450 0", "frame");
        assertHas(frame(out, 1), "text \"E\" 150,10");
        assertHas(frame(out, 2), "text \"N\" 150,10");
        // The bearing fits yaw + 180 wrapped to 0..359: -90 gives 90°, and 450 gives 630, which
        // wraps to 270°.
        assertHas(frame(out, 3), "text \"90°\" 150,10");
        assertHas(frame(out, 4), "text \"270°\" 150,10");
    }

    @Test
    void biomeNameIsCapitalisedOrUnknown() throws Exception {
        String out = new Game(dir).play("join", "biome dark_forest", "frame", "biome none", "frame");
        assertHas(frame(out, 1), "text \"Dark Forest\" 20,310");
        assertHas(frame(out, 2), "text \"Unknown\" 20,310");
    }

    @Test
    void lightIsColouredByLevelAndCanShowTheBlockLayer() throws Exception {
        String out = new Game(dir).play("join", "light 0 0", "frame", "light 5 0", "frame", "light 3 12",
                nextMode(25, 335), "frame");
        assertHas(frame(out, 1), "text \"Light: 0\" 20,330 #FFFF5555");
        assertHas(frame(out, 2), "text \"Light: 5\" 20,330 #FFFFCC00");
        assertHas(frame(out, 3), "text \"Block: 3 / Total: 12\" 20,330 #FF55FF55");
    }

    @Test
    void yawIsWrappedAndPitchClamped() throws Exception {
        // Yaw 200 wraps to 200 - 360 = -160, and pitch -95 clamps to -90.
        String out = new Game(dir).play("join", "rot 200 -95", "frame");
        assertHas(frame(out, 1), "text \"-160.0\" 150,30", "text \"-90.0\" 150,50", "text \"(-160.0 / -90.0)\" 150,70");
    }
}
