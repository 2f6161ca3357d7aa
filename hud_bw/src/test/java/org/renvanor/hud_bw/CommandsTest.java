/*
 * Plays scripted client sessions through Game and checks the text log it returns for the editor
 * key, the /hbw command family, the calculator and the error replies. Each test starts from a
 * fresh temporary directory. It asserts either exact counts of a log line or substrings in a set
 * order.
 */
package org.renvanor.hud_bw;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.renvanor.hud_bw.Game.assertHas;
import static org.renvanor.hud_bw.Game.frame;
import static org.renvanor.hud_bw.MonitorsTest.count;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The editor key and the client commands. */
class CommandsTest {
    @TempDir Path dir;

    @Test
    void keyKOpensTheEditorOnlyWhenNoScreenIsOpen() throws Exception {
        // The second K press comes while the editor is already open, so exactly one opening is
        // expected.
        String out = new Game(dir).play("join", "key K", "tick", "key K", "tick");
        assertEquals(1, count(out, "[screen] opened: HUD Editor"), out);
    }

    @Test
    void hbwAndHbwEditorOpenTheEditorOnceChatHasClosed() throws Exception {
        String out = new Game(dir).play("join", "/hbw", "tick", "key ESCAPE", "tick", "/hbw editor", "tick");
        assertEquals(2, count(out, "[screen] opened: HUD Editor"), out);
        // The exact sequence shows that the editor opens only on the tick after chat closes, not
        // when the command is typed.
        assertHas(out, "> /hbw\n[screen] opened: Chat\n[screen] closed\n> tick\n[screen] opened: HUD Editor\n"
                + "> key ESCAPE\n[screen] closed\n> tick\n> /hbw editor\n");
    }

    @Test
    void hbwResetRestoresEveryWidgetAndSettingSavesAndSaysSo() throws Exception {
        Game game = new Game(dir);
        game.write("hud_bw.json", """
                {"bgMode": 3, "gridSnap": false, "widgets": {"hp": {"x": 300, "y": 300, "visible": false, "mode": 2,
                 "scale": 2.0, "bg": 4}, "armor_top": {"x": 5, "y": 5, "visible": true}}}""");
        // The file moves hp to 300,300 and hides it, but after reset it draws at 50,220. Its fill
        // alpha is #28, which is 40, one step of bgMode 1.
        String out = game.play("join", "/hbw reset", "frame");
        assertHas(out, "[chat] HUD reset to defaults.");
        assertHas(frame(out, 1), "fill 48,218 to 82,231 #28000000", "text \"20 HP\" 50,220");
        String saved = game.saved("hud_bw.json");
        assertHas(saved, "\"bgMode\":1", "\"gridSnap\":true",
                "\"hp\":{\"x\":50,\"y\":220,\"mode\":0,\"visible\":true,\"bg\":-1,\"scale\":1.0",
                "\"armor_top\":{\"x\":20,\"y\":20,\"mode\":0,\"visible\":false");
    }

    @Test
    void calculatorShowsTheResultOrTheError() throws Exception {
        // 2+3*4 gives 14, so * binds tighter than +. sqrt(16)+2^3^2 gives 4+512, so ^ groups from
        // the right, as 2^(3^2).
        String out = new Game(dir).play("join", "/calcu 2+3*4", "/hbw calc sqrt(16)+2^3^2", "/calcu 2+", "/calcu foo(1)");
        assertHas(out, "[chat] = 14.0", "[chat] = 516.0");
        assertEquals(2, count(out, "[chat] Invalid expression."), out);
    }

    @Test
    void unknownCommandsAndMissingArgumentsAreReported() throws Exception {
        // Both calculator commands without an argument give the incomplete-command line, so it is
        // counted twice.
        String out = new Game(dir).play("join", "/foo", "/calcu", "/hbw calc", "/hbw bogus");
        assertHas(out, "[chat] Unknown command: foo");
        assertEquals(2, count(out, "[chat] Unknown or incomplete command"), out);
        assertHas(out, "[chat] Incorrect argument for command");
    }
}
