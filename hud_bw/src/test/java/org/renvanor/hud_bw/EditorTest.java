/*
 * Drives the HUD editor through the Game helper. Each test opens the editor with /hbw and a tick,
 * then feeds pointer, key, wait and window actions in units of the default 960 by 540 window. It
 * then checks numbered frames of the printed drawing and the saved hud_bw.json. A press at 60,225
 * lands on the hp preview drawn at 50,220, and one at 25,30 lands on the armor widget.
 */
package org.renvanor.hud_bw;

import static org.renvanor.hud_bw.Game.assertHas;
import static org.renvanor.hud_bw.Game.assertHasNot;
import static org.renvanor.hud_bw.Game.frame;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The HUD editor screen, driven by the mouse and keys as the game hands them on (960 x 540 window). */
class EditorTest {
    /**
     * A new empty folder for each test, so saved settings carry over only between play calls
     * within one test.
     */
    @TempDir Path dir;

    @Test
    void drawsBackdropBoxesLabelsPreviewTopBarPanelAndHint() throws Exception {
        // The backdrop spans the whole window, hidden widgets are labelled "(hidden)", and the
        // side panel runs from x 844 to the edge with a ✓ or ✗ for each widget.
        String frame = frame(new Game(dir).play("join", "/hbw", "tick", "frame"), 1);
        assertHas(frame, "gradient 0,0 to 960,540 #C0101010 #D0101010", "fill 46,216 to 97,233 #33FFFFFF",
                "text \"Health\" 50,208 #FFBBBBBB", "fill 16,16 to 40,56 #33FF0000", "text \"Armor (top) (hidden)\" 20,8",
                "text \"[POTIONS]\" 20,100", "text \"20 HP\" 50,220", "text \"Hide all\" 119,11", "text \"Grid: ON\" 191,11",
                "text \"Reset\" 263,11", "text \"Profiles\" 317,11", "text \"Durability warning: ON\" 389,11",
                "text \"Hidden: show\" 545,11", "text \"Hide on F3: ON\" 641,11", "fill 844,0 to 960,540 #99000000",
                "text \"Widgets\" 852,8", "text \"✓ Armor\" 852,22 #FF55FF55", "text \"✗ Armor (top)\" 852,36 #FFFF5555",
                "text \"Drag to move");
    }

    @Test
    void dragSnapsToTheGridUnlessShiftStaysInTheWindowAndSavesOnRelease() throws Exception {
        Game game = new Game(dir);
        // The drag moves hp by 13,13, so a plain move would give 63,233; grid snapping makes it
        // 64,232, and the release is what saves it.
        String out = game.play("join", "/hbw", "tick", "press 60 225", "drag 73 238", "frame", "release 73 238");
        assertHas(frame(out, 1), "text \"20 HP\" 64,232");
        assertHas(game.saved("hud_bw.json"), "\"hp\":{\"x\":64,\"y\":232");
        // Shift skips the grid, so the 5,2 drag from the saved 64,232 lands exactly on 69,234.
        game.play("join", "/hbw", "tick", "press 70 237", "drag 75 239 shift", "release 75 239 shift");
        assertHas(game.saved("hud_bw.json"), "\"hp\":{\"x\":69,\"y\":234");
        // A drag far past the window leaves hp clamped inside it at 913,527.
        game.play("join", "/hbw", "tick", "press 70 237", "drag 2000 2000", "release 2000 2000");
        assertHas(game.saved("hud_bw.json"), "\"hp\":{\"x\":913,\"y\":527");
    }

    @Test
    void ctrlZPutsTheLastDraggedWidgetBackOnce() throws Exception {
        Game game = new Game(dir);
        // The first ctrl+Z returns hp to 50,220. After the second drag a bare Z does nothing and
        // one ctrl+Z undoes the move. The later ctrl+Z presses, even after a click on empty space,
        // leave hp where it is.
        String out = game.play("join", "/hbw", "tick", "press 60 225", "drag 100 300", "release 100 300", "key ctrl+Z",
                "frame", "press 60 225", "drag 100 300", "release 100 300", "key Z", "key ctrl+Z", "key ctrl+Z",
                "press 400 400", "key ctrl+Z", "frame");
        assertHas(frame(out, 1), "text \"20 HP\" 50,220");
        assertHas(frame(out, 2), "text \"20 HP\" 50,220");
        assertHas(game.saved("hud_bw.json"), "\"hp\":{\"x\":50,\"y\":220");
    }

    @Test
    void scrollCyclesTheModeAndMiddleClickTogglesVisibilityBothSaved() throws Exception {
        Game game = new Game(dir);
        // One wheel step turns "20 HP" into the bare "20"; the middle click hides hp, so the
        // overlay after ESCAPE draws none.
        String out = game.play("join", "/hbw", "tick", "scroll 60 225 1", "frame", "press 60 225 middle", "key ESCAPE", "frame");
        assertHas(frame(out, 1), "text \"20\" 50,220");
        assertHasNot(frame(out, 2), "20 HP", "text \"20\" 50,220");
        assertHas(game.saved("hud_bw.json"), "\"hp\":{\"x\":50,\"y\":220,\"mode\":1,\"visible\":false");
    }

    @Test
    void settingsPopupRowsActAndSaveAndAClickOutsideClosesIt() throws Exception {
        Game game = new Game(dir);
        // Popup rows are 16 apart: the presses at y 265, 281 and 297 hit Background, Size and
        // Mode. The press at y 313 hits Reset at x 70 and Close at x 140, and a press at 500,400
        // closes the reopened popup.
        String out = game.play("join", "/hbw", "tick", "press 60 225 right", "frame", "press 70 265", "press 70 281",
                "press 70 297", "frame", "press 70 313", "frame", "press 140 313", "frame",
                "press 60 225 right", "press 500 400", "frame");
        assertHas(frame(out, 1), "fill 60,225 to 192,327 #EE1A1A1A", "text \"Health\" 66,229 #FFFFFF55",
                "text \"✓ Visible\" 66,245", "text \"Background: auto (1)\" 66,261", "text \"Size: 1.0x\" 66,277",
                "text \"Mode: 1/3\" 66,293", "text \"§cReset\" 66,309", "text \"§7Close\" 130,309");
        assertHas(frame(out, 2), "text \"Background: 0\" 66,261", "text \"Size: 1.1x\" 66,277", "text \"Mode: 2/3\" 66,293",
                "text \"20\" 50,220 #FFFF5555 scale=1.1");
        // Reset restores background and size but not the mode; "Mode: 2/3" is saved as mode 1, and
        // the auto background is saved as -1.
        assertHas(frame(out, 3), "text \"Background: auto (1)\" 66,261", "text \"Size: 1.0x\" 66,277", "text \"Mode: 2/3\"");
        assertHasNot(frame(out, 4) + frame(out, 5), "#EE1A1A1A");
        assertHas(game.saved("hud_bw.json"), "\"hp\":{\"x\":50,\"y\":220,\"mode\":1,\"visible\":true,\"bg\":-1,\"scale\":1.0");
    }

    @Test
    void settingsPopupCyclesTheWidgetsOptions() throws Exception {
        Game game = new Game(dir);
        // One press turns the held item off, and three presses move durability from right to left;
        // the file stores this as opts [0,1].
        String out = game.play("join", "/hbw", "tick", "press 25 30 right", "frame", "press 30 118", "press 30 134",
                "press 30 134", "press 30 134", "frame");
        assertHas(frame(out, 1), "text \"✓ Show held item\" 31,114", "text \"Durability: right\" 31,130");
        assertHas(frame(out, 2), "text \"✗ Show held item\" 31,114", "text \"Durability: left\" 31,130");
        assertHas(game.saved("hud_bw.json"), "\"armor\":{\"x\":20,\"y\":20,\"mode\":0,\"visible\":true,\"bg\":-1,\"scale\":1.0,\"opts\":[0,1]");
    }

    @Test
    void topBarButtonsToggleTheirSettingsAndSave() throws Exception {
        Game game = new Game(dir);
        // The presses at y 15 hit Hide all, Grid, Durability warning, Hidden and Hide on F3. With
        // Hide all on, its button turns red and the hp preview is not drawn.
        String out = game.play("join", "/hbw", "tick", "press 140 15", "press 215 15", "press 455 15", "press 580 15",
                "press 683 15", "frame");
        assertHas(frame(out, 1), "text \"Grid: OFF\"", "text \"Durability warning: OFF\"", "text \"Hidden: hide\"",
                "text \"Hide on F3: OFF\"", "fill 100,5 to 168,25 #FFE63946");
        assertHasNot(frame(out, 1), "(hidden)", "20 HP");
        assertHas(game.saved("hud_bw.json"), "\"hideAll\":true", "\"gridSnap\":false", "\"durabilityWarnEnabled\":false",
                "\"showHiddenWidgets\":false", "\"hideOnF3\":false");
    }

    @Test
    void resetTakesASecondClickWithinFourSeconds() throws Exception {
        Game game = new Game(dir);
        game.write("hud_bw.json", "{\"widgets\": {\"hp\": {\"x\": 300, \"y\": 300}}}");
        // The first click only asks for a second one. After the empty click and a 4.1 second wait,
        // hp is still at 300,300, and two quick clicks then reset it to 50,220.
        String out = game.play("join", "/hbw", "tick", "press 278 15", "frame", "press 500 400", "press 278 15", "wait 4100",
                "frame", "press 278 15", "press 278 15", "frame");
        assertHas(frame(out, 1), "text \"Click again to reset\"", "text \"20 HP\" 300,300");
        assertHas(frame(out, 2), "text \"Reset\" 263,11", "text \"20 HP\" 300,300");
        assertHas(frame(out, 3), "text \"Reset\" 263,11", "text \"20 HP\" 50,220");
        assertHas(game.saved("hud_bw.json"), "\"hp\":{\"x\":50,\"y\":220");
    }

    @Test
    void buttonTooltipShowsAfterHoveringForAMoment() throws Exception {
        // No tooltip appears right after the move; it shows after 1.5 seconds of hovering.
        String out = new Game(dir).play("join", "/hbw", "tick", "move 140 15", "frame", "wait 1500", "frame");
        assertHasNot(frame(out, 1), "tooltip");
        assertHas(frame(out, 2), "tooltip \"Hide or show the whole HUD\" 140,15");
    }

    @Test
    void sidePanelRowClickTogglesVisibilityAndTheTabCollapsesIt() throws Exception {
        Game game = new Game(dir);
        // The press at 860,27 hits the Armor row and hides that widget. The press at 838,10 hits
        // the tab, and 600 ms later the panel is a strip starting at 946. The collapsed state is
        // saved, so the next session starts collapsed, and its tab at 940,10 opens the panel
        // again.
        String out = game.play("join", "/hbw", "tick", "press 860 27", "frame", "press 838 10", "frame", "wait 600", "frame");
        assertHas(frame(out, 1), "text \"✗ Armor\" 852,22");
        assertHas(frame(out, 3), "fill 946,0 to 960,540 #99000000", "text \"«\"");
        assertHasNot(frame(out, 3), "text \"Widgets\"");
        assertHas(game.saved("hud_bw.json"), "\"panelCollapsed\":true", "\"armor\":{\"x\":20,\"y\":20,\"mode\":0,\"visible\":false");
        out = game.play("join", "/hbw", "tick", "frame", "press 940 10", "wait 600", "frame");
        assertHas(frame(out, 1), "text \"«\"");
        assertHas(frame(out, 2), "text \"Widgets\" 852,8");
        assertHas(game.saved("hud_bw.json"), "\"panelCollapsed\":false");
    }

    @Test
    void wheelScrollsThePanelListOnlyWhenItOverflows() throws Exception {
        // At 960 by 540 the list fits and the wheel does nothing. At 240 high the same step moves
        // the rows up by 21 (Armor (top) goes from 36 to 15) and a scroll bar appears.
        String out = new Game(dir).play("join", "/hbw", "tick", "scroll 900 100 -1", "frame", "window 960 240",
                "scroll 900 100 -1", "frame");
        assertHas(frame(out, 1), "text \"✓ Armor\" 852,22");
        assertHas(frame(out, 2), "text \"✗ Armor (top)\" 852,15", "fill 956,22 to 959,240 #33000000");
        assertHasNot(frame(out, 2), "text \"✓ Armor\" 852");
    }

    @Test
    void escapeClosesTheEditorAndTheHudComesBack() throws Exception {
        // The frame drawn under the editor has no overlay text; after ESCAPE the hp background is
        // drawn again.
        String out = new Game(dir).play("join", "/hbw", "tick", "frame", "key ESCAPE", "frame");
        assertHas(out, "> key ESCAPE\n[screen] closed");
        assertHasNot(frame(out, 1), "-- overlay\n  text");
        assertHas(frame(out, 2), "-- overlay\n  fill 48,218 to 82,231");
    }
}
