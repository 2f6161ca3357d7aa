/*
 * Checks how the config file, the legacy file, the bundled default, named profiles and clipboard
 * strings reach the rendered frames and the saved JSON. Each test writes files through Game into a
 * temporary directory, plays a script, and then asserts on the log, on numbered frames and on what
 * was saved. Several tests call play twice on one Game, so the second run starts from the files
 * the first one wrote.
 */
package org.renvanor.hud_bw;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.renvanor.hud_bw.Game.assertHas;
import static org.renvanor.hud_bw.Game.assertHasNot;
import static org.renvanor.hud_bw.Game.frame;
import static org.renvanor.hud_bw.MonitorsTest.count;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** config/hud_bw.json, the legacy hud_mud.json, the bundled default, profiles and import/export. */
class ConfigTest {
    @TempDir Path dir;

    @Test
    void startAppliesHudBwJsonAndSkipsUnknownWidgets() throws Exception {
        Game game = new Game(dir);
        // The unknown widget "nope" is skipped. hp mode 1 drops the " HP" suffix, and bg 0 removes
        // its fill. The helmet text reads 300/363 because 363 minus 63 damage is 300, and the item
        // sits at 446, to the right of that text.
        game.write("hud_bw.json", """
                {"bgMode": 2, "hideOnF3": false, "widgets": {"nope": {"x": 1, "y": 1},
                 "hp": {"x": 300, "y": 100, "mode": 1, "bg": 0, "scale": 2.0},
                 "armor": {"x": 400, "y": 20, "opts": [0, 1]}, "food": {"x": 100, "y": 220, "visible": false}}}""");
        String frame = frame(game.play("join", "equip head iron_helmet damage=63 max=363", "equip mainhand stone",
                "key F3", "frame"), 1);
        assertHas(frame, "text \"20\" 300,100 #FFFF5555 scale=2.0", "text \"300/363\" 400,24", "item iron_helmet 446,20",
                "fill 148,218 to 194,231 #50000000");
        assertHasNot(frame, "FOOD", "item stone", "fill 298,98");
    }

    @Test
    void aBrokenFileIsLoggedAndTheDefaultsStay() throws Exception {
        Game game = new Game(dir);
        // A file that is not valid JSON only logs a warning, so hp keeps its default 50,220.
        game.write("hud_bw.json", "{broken");
        String out = game.play("join", "frame");
        assertHas(out, "[log] [WARN] [hud_bw] Failed to load HUD_BW config");
        assertHas(frame(out, 1), "text \"20 HP\" 50,220");
    }

    @Test
    void legacyHudMudConfigIsMigratedOnce() throws Exception {
        Game game = new Game(dir);
        // Flat keys such as hpX map onto the hp widget. bgMode 3 gives alpha #78, which is 120,
        // and the fill starts two pixels up and left of the text, at 298,98.
        game.write("hud_mud.json", """
                {"hpX": 300, "hpY": 100, "showFood": false, "cpsX": 400, "cpsY": 50, "bgMode": 3, "hideAll": false}""");
        String out = game.play("join", "frame");
        assertHas(out, "Migrated legacy HUD_MUD 2.x config to HUD_BW 3.x.");
        assertHas(frame(out, 1), "fill 298,98 to 332,111 #78000000", "text \"20 HP\" 300,100", "text \"0 CPS\" 400,50");
        assertHasNot(frame(out, 1), "FOOD");
        assertHas(game.saved("hud_bw.json"), "\"bgMode\":3", "\"hp\":{\"x\":300,\"y\":100", "\"food\":{\"x\":100,\"y\":220,\"mode\":0,\"visible\":false");

        // hud_bw.json now exists, so the rewritten legacy file is ignored and hp stays at 300,100.
        game.write("hud_mud.json", "{\"hpX\": 10, \"hpY\": 10, \"hideAll\": true}");
        out = game.play("join", "frame");
        assertHasNot(out, "Migrated");
        assertHas(frame(out, 1), "text \"20 HP\" 300,100");
    }

    @Test
    void withNeitherFileTheBundledDefaultIsAppliedAndSaved() throws Exception {
        Game game = new Game(dir);
        assertHas(frame(game.play("join", "frame"), 1), "fill 48,218 to 82,231 #28000000", "text \"20 HP\" 50,220");
        assertHas(game.saved("hud_bw.json"), "\"bgMode\":1", "\"gridSnap\":true", "\"armor_top\":{\"x\":20,\"y\":20,\"mode\":0,\"visible\":false");
    }

    @Test
    void editorChangesComeBackOnTheNextStart() throws Exception {
        Game game = new Game(dir);
        // The drag moves hp, and the press at 215,15 switches the grid off. Both changes appear
        // only after a second join.
        game.play("join", "/hbw", "tick", "press 60 225", "drag 300 300", "release 300 300", "press 215 15");
        String out = game.play("join", "frame", "/hbw", "tick", "frame");
        assertHas(frame(out, 1), "text \"20 HP\" 288,296");
        assertHas(frame(out, 2), "text \"Grid: OFF\"");
    }

    @Test
    void profileNamesTakeLettersDigitsUnderscoreDashAndSpaceUpTo24() throws Exception {
        Game game = new Game(dir);
        // "!" and "." are dropped, and backspace then removes the "f". That leaves "abc d_e-",
        // eight characters, so only 16 of the 25 digits fit the 24 limit. Enter on an empty name
        // saves nothing, so no profiles file is written.
        String out = game.play("join", "/hbw", "tick", "press 340 15", "press 300 72", "type ab!c d_e-f.", "frame",
                "key BACKSPACE", "type 0123456789012345678901234", "frame", "key ESCAPE", "frame",
                "press 300 72", "key ENTER", "frame");
        assertHas(frame(out, 1), "text \"> abc d_e-f");
        assertHas(frame(out, 2), "text \"> abc d_e-0123456789012345");
        assertHasNot(frame(out, 2), "01234567890123456");
        assertHas(frame(out, 3), "text \"+ Save as new profile\" 261,67", "text \"Profiles\" 261,19");
        assertHasNot(frame(out, 4), "text \"Profiles\" 261,19");
        assertFalse(Files.exists(game.config("hud_bw_profiles.json")));
    }

    @Test
    void profilesSaveLoadDeleteInOrderAndSurviveARestart() throws Exception {
        Game game = new Game(dir);
        // zeta is saved first and Alpha after hp moves, yet the list shows Alpha in the first row
        // at 67 and zeta 16 pixels below. Pressing the second row loads zeta, which puts hp back
        // at 50,220 and closes the panel. The × at 415,72 deletes Alpha.
        String out = game.play("join", "/hbw", "tick", "press 340 15", "press 300 72", "type zeta", "key ENTER",
                "press 60 225", "drag 300 300", "release 300 300",
                "press 340 15", "press 300 88", "type Alpha", "key KP_ENTER",
                "press 340 15", "frame", "press 300 88", "frame", "press 340 15", "press 415 72", "frame");
        assertHas(frame(out, 1), "text \"Alpha\" 261,67", "text \"zeta\" 261,83", "text \"×\" 411,67");
        assertHas(frame(out, 2), "text \"20 HP\" 50,220");
        assertHasNot(frame(out, 2), "text \"Profiles\" 261,19");
        assertHas(frame(out, 3), "text \"zeta\" 261,67");
        assertHasNot(frame(out, 3), "Alpha");
        assertHas(game.saved("hud_bw.json"), "\"hp\":{\"x\":50,\"y\":220");
        assertHas(game.saved("hud_bw_profiles.json"), "{\"zeta\":{");
        assertHas(frame(game.play("join", "/hbw", "tick", "press 340 15", "frame"), 1), "text \"zeta\" 261,67");
    }

    @Test
    void exportCopiesAHudbwStringThatImportApplies() throws Exception {
        Game first = new Game(dir.resolve("a"));
        first.write("hud_bw.json", "{\"bgMode\": 4, \"widgets\": {\"hp\": {\"x\": 300, \"y\": 100}}}");
        String out = first.play("join", "/hbw", "tick", "press 340 15", "press 300 40", "frame");
        assertHas(frame(out, 1), "text \"Copied to clipboard!\" 261,35 #FF7FE07F");
        Matcher copied = Pattern.compile("\\[clipboard\\] (HUDBW1:\\S+)").matcher(out);
        assertEquals(true, copied.find(), out);

        Game second = new Game(dir.resolve("b"));
        // The copied string is pasted with spaces around it and still imports. bgMode 4 gives fill
        // alpha #A0, which is 160.
        out = second.play("join", "clipboard  " + copied.group(1) + " ", "/hbw", "tick", "press 340 15", "press 300 56",
                "frame", "key ESCAPE", "frame");
        assertHas(frame(out, 1), "text \"Imported!\" 261,35 #FF7FE07F");
        assertHas(frame(out, 2), "fill 298,98 to 332,111 #A0000000", "text \"20 HP\" 300,100");
        assertHas(second.saved("hud_bw.json"), "\"bgMode\":4");
    }

    @Test
    void importRefusesTextWithoutThePrefixOrWithBadData() throws Exception {
        String nullJson = "HUDBW1:" + Base64.getEncoder().encodeToString("null".getBytes(StandardCharsets.UTF_8));
        // The three pastes lack the prefix, are not Base64, or decode to JSON null. The frame
        // shows only the last failure, and none of them imports.
        String out = new Game(dir).play("join", "/hbw", "tick", "press 340 15", "clipboard hello", "press 300 56",
                "clipboard HUDBW1:%%%", "press 300 56", "clipboard " + nullJson, "press 300 56", "frame");
        assertHas(frame(out, 1), "text \"Import failed: not a valid HUD_BW string.\" 261,35 #FFFF5555");
        assertHasNot(out, "Imported!");
    }

    @Test
    void nonPositiveScaleAndWarnPercentFallBackAndAbsentOptionsAreKept() throws Exception {
        Game game = new Game(dir);
        // Zero and negative scales are ignored, so hp draws with no scale suffix. With the
        // percentage at zero, the warning appears once, when 10 of 100 durability remains, and not
        // at 11. The imported armor has no opts, yet the last frame still shows the text at 30,24
        // and the item after it at 70,20.
        game.write("hud_bw.json", """
                {"globalScale": 0, "durabilityWarnPercent": 0, "widgets": {"hp": {"x": 50, "y": 220, "scale": -1},
                 "armor": {"x": 20, "y": 20, "opts": [0, 1]}}}""");
        String json = "{\"widgets\": {\"armor\": {\"x\": 30, \"y\": 20}}}";
        String text = "HUDBW1:" + Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8));
        String out = game.play("join", "equip head iron_helmet damage=89 max=100", "tick", "frame",
                "equip head iron_helmet damage=90 max=100", "tick", "clipboard " + text, "/hbw", "tick", "press 340 15",
                "press 300 56", "key ESCAPE", "frame");
        assertHas(frame(out, 1), "text \"20 HP\" 50,220 #FFFF5555\n");
        assertEquals(1, count(out, "[action bar] Iron Helmet is about to break! (10% left)"), out);
        assertHas(frame(out, 2), "text \"10/100\" 30,24", "item iron_helmet 70,20");
    }
}
