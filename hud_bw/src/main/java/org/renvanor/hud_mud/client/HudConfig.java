/*
 * Holds the HUD layout as mutable static fields that other code reads and writes directly, and
 * stores them as pretty-printed JSON in hud_mud.json in the loader's config directory. save()
 * takes a snapshot through a fresh ConfigData, whose field initializers copy the current statics,
 * and writes it out. load() parses the file back into a ConfigData and copies each field into the
 * statics. The initializer values on the statics are the defaults that stay in effect when there
 * is no file or loading fails.
 */
package org.renvanor.hud_mud.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

@Environment(EnvType.CLIENT)
public class HudConfig {
    // Позиции
    public static int armorX = 20, armorY = 20;
    /**
     * Each pair is a widget's origin in screen pixels; resetPositions() repeats these same
     * numbers, so a changed default has to be changed in both places.
     */
    public static int potionsX = 20, potionsY = 100;
    public static int offhandX = 150, offhandY = 200;
    public static int hpX = 50, hpY = 220;
    public static int foodX = 100, foodY = 220;
    public static int satX = 150, satY = 220;
    public static int clockX = 20, clockY = 250;
    public static int xyzX = 20, xyzY = 270;
    public static int cpsX = 20, cpsY = 290;
    public static int fpsX = 20, fpsY = 10;
    public static int dirX = 150, dirY = 10;
    public static int invX = 200, invY = 200;

    // Видимость
    public static boolean showArmor = true;
    public static boolean showPotions = true;
    public static boolean showOffhand = true;
    public static boolean showHp = true;
    public static boolean showFood = true;
    public static boolean showSat = true;
    public static boolean showClock = true;
    public static boolean showXyz = true;
    public static boolean showCps = true;
    public static boolean showFps = true;
    public static boolean showDir = true;
    public static boolean showInv = true;

    // Режимы отображения
    public static boolean fullPotions = false;
    /**
     * The editor's scroll handler cycles these modulo their count: armorMode, xyzMode and fpsMode
     * take 0..2, and clockMode and cpsMode take 0..1. Loaded values are not clamped, so an
     * out-of-range file value stays until the next scroll wraps it, e.g. armorMode 5 becomes
     * (5+1)%3 = 0.
     */
    public static int armorMode = 0;
    public static int clockMode = 0;
    public static int xyzMode = 0;
    public static int cpsMode = 0;
    public static int fpsMode = 0;
    public static int bgMode = 0;    // 0..3 в редакторе

    public static boolean hideAll = false;

    /**
     * The path is resolved once, when the class initializes, so the loader has to be available
     * before HudConfig is first used.
     */
    private static final File FILE = FabricLoader.getInstance().getConfigDir().resolve("hud_mud.json").toFile();
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Only positions are reset; visibility flags, modes and hideAll keep their values, and the
     * file is written at once.
     */
    public static void resetPositions() {
        armorX = 20; armorY = 20;
        potionsX = 20; potionsY = 100;
        offhandX = 150; offhandY = 200;
        hpX = 50; hpY = 220;
        foodX = 100; foodY = 220;
        satX = 150; satY = 220;
        clockX = 20; clockY = 250;
        xyzX = 20; xyzY = 270;
        cpsX = 20; cpsY = 290;
        fpsX = 20; fpsY = 10;
        dirX = 150; dirY = 10;
        invX = 200; invY = 200;
        save();
    }

    /**
     * Each call overwrites the whole file; a write failure is printed and ignored, and the
     * in-memory values stay as they are.
     */
    public static void save() {
        try (FileWriter writer = new FileWriter(FILE)) {
            GSON.toJson(new ConfigData(), writer);
        } catch (Exception e) { e.printStackTrace(); }
    }

    public static void load() {
        // A missing file keeps the built-in defaults; nothing is created until the first save().
        if (!FILE.exists()) return;
        try (FileReader reader = new FileReader(FILE)) {
            // Parsing finishes before any static is assigned, so malformed JSON throws here and
            // leaves every value unchanged.
            ConfigData d = GSON.fromJson(reader, ConfigData.class);
            // Gson returns null when the input holds no JSON value, such as an empty file, so that
            // case also loads nothing.
            if (d != null) {
                armorX = d.armorX; armorY = d.armorY;
                potionsX = d.potionsX; potionsY = d.potionsY;
                offhandX = d.offhandX; offhandY = d.offhandY;
                hpX = d.hpX; hpY = d.hpY;
                foodX = d.foodX; foodY = d.foodY;
                satX = d.satX; satY = d.satY;
                clockX = d.clockX; clockY = d.clockY;
                xyzX = d.xyzX; xyzY = d.xyzY;
                cpsX = d.cpsX; cpsY = d.cpsY;
                fpsX = d.fpsX; fpsY = d.fpsY;
                dirX = d.dirX; dirY = d.dirY;
                invX = d.invX; invY = d.invY;

                showArmor = d.showArmor; showPotions = d.showPotions; showOffhand = d.showOffhand;
                showHp = d.showHp; showFood = d.showFood; showSat = d.showSat;
                showClock = d.showClock; showXyz = d.showXyz; showCps = d.showCps; showFps = d.showFps;
                showDir = d.showDir; showInv = d.showInv;

                fullPotions = d.fullPotions;
                armorMode = d.armorMode;
                clockMode = d.clockMode;
                xyzMode = d.xyzMode;
                cpsMode = d.cpsMode;
                fpsMode = d.fpsMode;
                bgMode = d.bgMode;
                hideAll = d.hideAll;
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * This is the serialized mirror of the persisted statics, and each field has its static's
     * name, so the JSON keys match. A new setting needs a field here and a copy line in load().
     */
    @Environment(EnvType.CLIENT)
    private static class ConfigData {
        int armorX = HudConfig.armorX, armorY = HudConfig.armorY;
        int potionsX = HudConfig.potionsX, potionsY = HudConfig.potionsY;
        int offhandX = HudConfig.offhandX, offhandY = HudConfig.offhandY;
        int hpX = HudConfig.hpX, hpY = HudConfig.hpY;
        int foodX = HudConfig.foodX, foodY = HudConfig.foodY;
        int satX = HudConfig.satX, satY = HudConfig.satY;
        int clockX = HudConfig.clockX, clockY = HudConfig.clockY;
        int xyzX = HudConfig.xyzX, xyzY = HudConfig.xyzY;
        int cpsX = HudConfig.cpsX, cpsY = HudConfig.cpsY;
        int fpsX = HudConfig.fpsX, fpsY = HudConfig.fpsY;
        int dirX = HudConfig.dirX, dirY = HudConfig.dirY;
        int invX = HudConfig.invX, invY = HudConfig.invY;

        boolean showArmor = HudConfig.showArmor, showPotions = HudConfig.showPotions, showOffhand = HudConfig.showOffhand;
        boolean showHp = HudConfig.showHp, showFood = HudConfig.showFood, showSat = HudConfig.showSat;
        boolean showClock = HudConfig.showClock, showXyz = HudConfig.showXyz, showCps = HudConfig.showCps, showFps = HudConfig.showFps;
        boolean showDir = HudConfig.showDir, showInv = HudConfig.showInv;

        boolean fullPotions = HudConfig.fullPotions;
        int armorMode = HudConfig.armorMode, clockMode = HudConfig.clockMode;
        int xyzMode = HudConfig.xyzMode, cpsMode = HudConfig.cpsMode, fpsMode = HudConfig.fpsMode, bgMode = HudConfig.bgMode;
        boolean hideAll = HudConfig.hideAll;
    }
}
