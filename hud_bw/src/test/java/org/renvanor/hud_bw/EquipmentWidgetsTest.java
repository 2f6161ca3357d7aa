/*
 * Checks the equipment widgets by playing a fixed loadout and reading the drawn items and
 * durability text from the first frame. Layouts are set by writing hud_bw.json before the game
 * starts. Durability shows as remaining over maximum, so the helmet's damage of 63 out of 363
 * gives 300/363. Empty armor slots keep their row, so rows step by 18 even where some are not
 * drawn.
 */
package org.renvanor.hud_bw;

import static org.renvanor.hud_bw.Game.assertHas;
import static org.renvanor.hud_bw.Game.assertHasNot;
import static org.renvanor.hud_bw.Game.frame;

import java.nio.file.Path;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The armor, armor_top, armor_bottom, armor_hotbar, offhand, inv and armor_points widgets. */
class EquipmentWidgetsTest {
    @TempDir Path dir;

    /**
     * Chest and feet are left empty; the shield has no damage, so it reads 336/336.
     */
    private static final String GEAR = """
            join
            equip head iron_helmet damage=63 max=363
            equip legs iron_leggings damage=10 max=225
            equip mainhand diamond_sword damage=100 max=1561
            equip offhand shield max=336
            """;

    @Test
    void armorShowsDurabilityInEachModeWithTheHeldItem() throws Exception {
        // Each round of /hbw, a scroll over armor and ESCAPE cycles its mode once: full, remaining
        // only, then percent rounded down. For example, 300/363 is 82.6% and shows as 82%, and
        // 1461/1561 shows as 93%.
        String out = new Game(dir).play(GEAR, "frame", "/hbw", "tick", "scroll 25 25 1", "key ESCAPE", "frame",
                "/hbw", "tick", "scroll 25 25 1", "key ESCAPE", "frame");
        assertHas(frame(out, 1), "item iron_helmet 20,20", "text \"300/363\" 40,24", "item iron_leggings 20,56",
                "text \"215/225\" 40,60", "item diamond_sword 20,92", "text \"1461/1561\" 40,96",
                "fill 22,33 to 35,35 #FF000000 (gui_overlay)", "fill 22,33 to 33,34 #FF59FF00 (gui_overlay)");
        assertHas(frame(out, 2), "text \"300\" 40,24");
        assertHas(frame(out, 3), "text \"82%\" 40,24", "text \"93%\" 40,96");
    }

    @Test
    void armorOptionsDropTheHandAndPutDurabilityLeft() throws Exception {
        Game game = new Game(dir);
        // With opts [0, 1] the durability text moves to x 20 and the items move to x 66, and the
        // held sword is not drawn.
        game.write("hud_bw.json", "{\"widgets\": {\"armor\": {\"x\": 20, \"y\": 20, \"opts\": [0, 1]}}}");
        String frame = frame(game.play(GEAR, "frame"), 1);
        assertHas(frame, "text \"300/363\" 20,24", "item iron_helmet 66,20", "item iron_leggings 66,56");
        assertHasNot(frame, "diamond_sword");
    }

    @Test
    void armorTopPutsBothHandsAboveHeadAndChest() throws Exception {
        Game game = new Game(dir);
        game.write("hud_bw.json", """
                {"widgets": {"armor": {"visible": false}, "armor_top": {"x": 300, "y": 20, "visible": true, "opts": [3, 1, 0]}}}""");
        String frame = frame(game.play(GEAR, "frame"), 1);
        assertHas(frame, "item diamond_sword 300,20", "item shield 300,38", "text \"336/336\" 320,42",
                "item iron_helmet 300,56", "text \"300/363\" 320,60");
        assertHasNot(frame, "iron_leggings");
    }

    @Test
    void armorBottomPutsTheOffhandBelowWithDurabilityLeft() throws Exception {
        Game game = new Game(dir);
        game.write("hud_bw.json", """
                {"widgets": {"armor": {"visible": false}, "armor_bottom": {"x": 400, "y": 20, "visible": true, "opts": [2, 0, 1]}}}""");
        String frame = frame(game.play(GEAR, "frame"), 1);
        assertHas(frame, "item iron_leggings 446,20", "text \"215/225\" 400,24", "item shield 446,56",
                "text \"336/336\" 400,60");
        assertHasNot(frame, "iron_helmet");
    }

    @Test
    void armorHotbarDrawsSlotsWithDurabilityAbove() throws Exception {
        Game game = new Game(dir);
        game.write("hud_bw.json", """
                {"widgets": {"armor_hotbar": {"x": 500, "y": 20, "visible": true, "opts": [1, 0, 2]}}}""");
        // Slots are 20 apart starting at x 500 (helmet at 501, legs at 541, sword at 581), and
        // durability text sits above them at y 19. No shield is drawn at 601.
        String frame = frame(game.play(GEAR, "frame"), 1);
        assertHas(frame, "fill 500,29 to 518,47 #55000000", "item iron_helmet 501,30", "text \"300\" 500,19",
                "fill 520,29 to 538,47 #55000000", "item iron_leggings 541,30", "item diamond_sword 581,30",
                "text \"1461\" 577,19");
        assertHasNot(frame, "item shield 601");
    }

    @Test
    void offhandCountsTheSameItemElsewhereInTheInventory() throws Exception {
        // The offhand holds 3 pearls and slots 5 and 6 hold 16 and 4 more, so the widget shows
        // +20. The stone is not counted, and emptying both slots removes the text.
        String out = new Game(dir).play("join", "equip offhand ender_pearl count=3", "slot 5 ender_pearl count=16",
                "slot 6 ender_pearl count=4", "slot 7 stone count=64", "frame", "slot 5 empty", "slot 6 empty", "frame");
        assertHas(frame(out, 1), "text \"+20\" 150,200 #FF00FF00");
        assertHasNot(frame(out, 2), "text \"+");
    }

    @Test
    void inventoryCountsEmptySlotsAndTurnsRedWhenFull() throws Exception {
        String fill = IntStream.range(0, 41).mapToObj(i -> "slot " + i + " dirt").collect(Collectors.joining("\n"));
        // One dirt stack and the helmet leave 39 slots free. The fill step then puts dirt in slot
        // indexes 0 to 40, which leaves 0 and turns the text red.
        String out = new Game(dir).play("join", "slot 3 dirt", "equip head iron_helmet", "frame", fill, "frame");
        assertHas(frame(out, 1), "text \"Inv: 39\" 200,200 #FFFFFFFF");
        assertHas(frame(out, 2), "text \"Inv: 0\" 200,200 #FFFF5555");
    }

    @Test
    void armorPointsShowPointsAndToughness() throws Exception {
        String out = new Game(dir).play("join", "armor 15 2.5", "frame");
        assertHas(frame(out, 1), "text \"15 AR / 2.5 TG\" 150,240");
    }
}
