/*
 * Keeps the HUD's global settings as static fields and saves them as JSON in the config directory,
 * together with every registered widget's position, visibility, mode, background, scale and
 * options. capture copies the live state into a SaveData and apply writes one back, so saving,
 * named profiles, text export and import all go through that pair. load uses the main file if
 * present, otherwise hud_mud.json, otherwise the bundled default profile, and then reads the
 * profiles file. Widgets must already be in WidgetRegistry before load or apply, because entries
 * with unknown ids are skipped.
 */
package org.renvanor.hud_bw.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import net.minecraftforge.fml.loading.FMLPaths;

import org.renvanor.hud_bw.HudBw;

/**
 * Holds every user preference for the HUD and reads/writes
 * config/hud_bw.json. Also keeps named profiles, text import/export, and
 * migrates the legacy HUD_MUD config (hud_mud.json).
 */
public class HudConfig {

    // Global settings
    public static boolean hideAll = false;
    /**
     * resetAll repeats these defaults when no bundled profile exists, and SaveData holds the same
     * values for fields missing from the JSON.
     */
    public static int bgMode = 1;
    public static float globalScale = 1.0f;
    public static boolean gridSnap = true;
    public static boolean durabilityWarnEnabled = true;
    public static int durabilityWarnPercent = 10;
    public static boolean durabilityWarnSound = true;
    public static boolean panelCollapsed = false;
    public static boolean showHiddenWidgets = true;

    /** When the vanilla debug overlay (F3) is open, hide the HUD. */
    public static boolean hideOnF3 = true;

    /**
     * CONFIGDIR is resolved once when the class initializes, so all three files sit side by side
     * there.
     */
    private static final File DIR = FMLPaths.CONFIGDIR.get().toFile();
    private static final File FILE = new File(DIR, "hud_bw.json");
    private static final File LEGACY_FILE = new File(DIR, "hud_mud.json");

    private static final File PROFILES_FILE = new File(DIR, "hud_bw_profiles.json");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * TypeToken keeps the generic Map<String, SaveData> type for Gson, which a plain class literal
     * would erase.
     */
    private static final Type PROFILES_TYPE = new TypeToken<Map<String, SaveData>>() {}.getType();

    /**
     * The map keeps insertion order, so the profiles file lists profiles in the order they were
     * added, and profileNames sorts separately.
     */
    private static Map<String, SaveData> profiles = new LinkedHashMap<>();

    private static final String EXPORT_PREFIX = "HUDBW1:";

    public static void load() {
        // An existing hud_bw.json always wins. migrateLegacy saves on success, so normally it runs
        // only once.
        if (FILE.exists()) {
            loadFrom(FILE);
        } else if (LEGACY_FILE.exists()) {
            migrateLegacy();
        } else {
            // If the bundled resource is missing or unreadable, nothing is applied or saved and
            // the field initializers stay in effect.
            SaveData def = loadBundledDefaultProfile();
            if (def != null) {
                apply(def);
                save();
            }
        }
        loadProfilesFromDisk();
    }

    /** Reset every widget to its default place, size and mode, and the globals too. */
    public static void resetAll() {
        // Widgets are reset first, and the default profile applied afterwards may overwrite the
        // place, visibility, mode and options of the ids it lists.
        for (HudWidget w : WidgetRegistry.all()) {
            w.resetPosition();
            w.resetAppearance();
            w.visible = w.defaultVisible;
            w.mode = 0;
        }
        SaveData def = loadBundledDefaultProfile();
        if (def != null) {
            apply(def);
        } else {
            hideAll = false;
            bgMode = 1;
            globalScale = 1.0f;
            gridSnap = true;
            durabilityWarnEnabled = true;
            durabilityWarnPercent = 10;
            durabilityWarnSound = true;
            panelCollapsed = false;
            showHiddenWidgets = true;
            hideOnF3 = true;
        }
        save();
    }

    public static void save() {
        // FileWriter truncates the file before writing, and any failure is only logged, leaving
        // the live settings as they are.
        try (FileWriter writer = new FileWriter(FILE)) {
            GSON.toJson(capture(), writer);
        } catch (Exception e) {
            HudBw.LOGGER.warn("Failed to save HUD_BW config", e);
        }
    }

    /** The complete current setup as raw data, not yet written to any file. */
    private static SaveData capture() {
        SaveData data = new SaveData();
        data.hideAll = hideAll;
        data.bgMode = bgMode;
        data.globalScale = globalScale;
        data.gridSnap = gridSnap;
        data.durabilityWarnEnabled = durabilityWarnEnabled;
        data.durabilityWarnPercent = durabilityWarnPercent;
        data.durabilityWarnSound = durabilityWarnSound;
        data.panelCollapsed = panelCollapsed;
        data.showHiddenWidgets = showHiddenWidgets;
        data.hideOnF3 = hideOnF3;
        for (HudWidget w : WidgetRegistry.all()) {
            WidgetSave ws = new WidgetSave();
            ws.x = w.x;
            ws.y = w.y;
            ws.visible = w.visible;
            ws.mode = w.mode;
            ws.bg = w.bgOverride;
            ws.scale = w.widgetScale;
            ws.opts = w.saveOpts();
            data.widgets.put(w.id, ws);
        }
        return data;
    }

    /** Apply a captured (or loaded) setup back onto live state. */
    private static void apply(SaveData d) {
        // Gson returns null when it reads an empty file, and in that case nothing changes.
        if (d == null) return;
        hideAll = d.hideAll;
        bgMode = d.bgMode;
        // Zero or negative scales fall back to 1.0, so a stored globalScale of 0 becomes 1.0.
        globalScale = d.globalScale <= 0 ? 1.0f : d.globalScale;
        gridSnap = d.gridSnap;
        durabilityWarnEnabled = d.durabilityWarnEnabled;
        // Likewise, a warning percent of 0 or below becomes 10, while values above 100 pass
        // through unchanged.
        durabilityWarnPercent = d.durabilityWarnPercent > 0 ? d.durabilityWarnPercent : 10;
        durabilityWarnSound = d.durabilityWarnSound;
        panelCollapsed = d.panelCollapsed;
        showHiddenWidgets = d.showHiddenWidgets;
        hideOnF3 = d.hideOnF3;
        if (d.widgets != null) {
            for (Map.Entry<String, WidgetSave> e : d.widgets.entrySet()) {
                HudWidget w = WidgetRegistry.get(e.getKey());
                // Unregistered ids are skipped, and because capture writes only registered
                // widgets, their data disappears at the next save.
                if (w == null) continue;
                WidgetSave ws = e.getValue();
                w.x = ws.x;
                w.y = ws.y;
                w.visible = ws.visible;
                w.mode = ws.mode;
                w.bgOverride = ws.bg;
                w.widgetScale = ws.scale <= 0 ? 1.0f : ws.scale;
                if (ws.opts != null) w.loadOpts(ws.opts);
            }
        }
    }

    private static void loadFrom(File file) {
        try (FileReader reader = new FileReader(file)) {
            // If parsing throws, apply is never called and the current settings stay untouched.
            apply(GSON.fromJson(reader, SaveData.class));
        } catch (Exception e) {
            HudBw.LOGGER.warn("Failed to load HUD_BW config", e);
        }
    }

    // ---------------------- Profiles & import/export ----------------------

    /** Saved profile names, alphabetical. */
    public static List<String> profileNames() {
        // The TreeSet sorts by natural String order, which is case-sensitive, so "Zed" comes
        // before "alpha".
        return new ArrayList<>(new TreeSet<>(profiles.keySet()));
    }

    /** Store the current setup under a name (overwrites an existing profile). */
    public static void saveProfile(String name) {
        // Blank or null names are ignored, and names are trimmed, so " pvp " and "pvp" refer to
        // the same profile.
        if (name == null || name.trim().isEmpty()) return;
        // capture builds a fresh object, so later edits to the live HUD don't alter the stored
        // profile.
        profiles.put(name.trim(), capture());
        saveProfilesToDisk();
    }

    /** Apply a saved profile and make it the live setup. */
    public static boolean loadProfile(String name) {
        // Unlike saveProfile, this lookup does not trim, so callers must pass the stored name
        // exactly.
        SaveData d = profiles.get(name);
        if (d == null) return false;
        apply(d);
        // Loading a profile also rewrites hud_bw.json, so the profile stays active after a
        // restart.
        save();
        return true;
    }

    public static void deleteProfile(String name) {
        if (profiles.remove(name) != null) saveProfilesToDisk();
    }

    /** The current setup as a single copy-paste string. */
    public static String exportCurrentAsText() {
        String json = GSON.toJson(capture());
        // Base64 over the UTF-8 JSON yields a single line of text: HUDBW1: followed by the encoded
        // data.
        return EXPORT_PREFIX + Base64.getEncoder()
                .encodeToString(json.getBytes(StandardCharsets.UTF_8));
    }

    /** Apply a setup string copied from another export. */
    public static boolean importFromText(String text) {
        if (text == null) return false;
        text = text.trim();
        if (!text.startsWith(EXPORT_PREFIX)) return false;
        try {
            String json = new String(Base64.getDecoder()
                    .decode(text.substring(EXPORT_PREFIX.length())), StandardCharsets.UTF_8);
            SaveData data = GSON.fromJson(json, SaveData.class);
            if (data == null) return false;
            apply(data);
            save();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static void loadProfilesFromDisk() {
        if (!PROFILES_FILE.exists()) return;
        try (FileReader reader = new FileReader(PROFILES_FILE)) {
            Map<String, SaveData> loaded = GSON.fromJson(reader, PROFILES_TYPE);
            // A copy keeps the field a mutable LinkedHashMap, and a null result keeps the existing
            // profiles.
            if (loaded != null) profiles = new LinkedHashMap<>(loaded);
        } catch (Exception e) {
            HudBw.LOGGER.warn("Failed to load HUD_BW profiles", e);
        }
    }

    /**
     * The flag is set before the read, so a missing or broken resource is tried only once per run,
     * and null is returned after that.
     */
    private static boolean bundledDefaultLoadAttempted = false;

    private static SaveData bundledDefaultCache = null;

    /**
     * Loads the bundled default layout (the first profile in
     * /hud_bw_default_profile.json) once; used for a fresh install and for a reset.
     */
    private static SaveData loadBundledDefaultProfile() {
        if (bundledDefaultLoadAttempted) return bundledDefaultCache;
        bundledDefaultLoadAttempted = true;
        try (InputStream in =
                HudConfig.class.getResourceAsStream("/hud_bw_default_profile.json")) {
            if (in == null) return null;
            try (InputStreamReader reader =
                    new InputStreamReader(in, StandardCharsets.UTF_8)) {
                Map<String, SaveData> wrapper = GSON.fromJson(reader, PROFILES_TYPE);
                if (wrapper == null || wrapper.isEmpty()) return null;
                // Only the first entry is used, and since Gson's map keeps insertion order, that
                // is the first profile in the file.
                bundledDefaultCache = wrapper.values().iterator().next();
            }
        } catch (Exception e) {
            HudBw.LOGGER.warn("Failed to load bundled default HUD_BW profile", e);
        }
        return bundledDefaultCache;
    }

    private static void saveProfilesToDisk() {
        try (FileWriter writer = new FileWriter(PROFILES_FILE)) {
            GSON.toJson(profiles, PROFILES_TYPE, writer);
        } catch (Exception e) {
            HudBw.LOGGER.warn("Failed to save HUD_BW profiles", e);
        }
    }

    /**
     * Does the Potions widget want vanilla's own status-effect icons hidden?
     * (So they don't stack on top of this widget's icons.)
     */
    public static boolean isVanillaEffectIconsHidden() {
        HudWidget w = WidgetRegistry.get("potions");
        // Returns true only when hideAll is off and the potions widget exists, is a PotionsWidget,
        // is visible and has hideVanilla equal to 1.
        return !hideAll && w instanceof Widgets.PotionsWidget potions && w.visible
                && potions.hideVanilla == 1;
    }

    /** Reads the original hud_mud.json once and copies widget layout/toggles across. */
    private static void migrateLegacy() {
        try {
            JsonObject o = new JsonParser().parse(
                    new String(Files.readAllBytes(LEGACY_FILE.toPath()))).getAsJsonObject();

            // Each call maps one widget's flat x, y and show keys, and a missing key leaves that
            // widget's current value.
            applyLegacy(o, "armor", "armorX", "armorY", "showArmor");
            applyLegacy(o, "potions", "potionsX", "potionsY", "showPotions");
            applyLegacy(o, "offhand", "offhandX", "offhandY", "showOffhand");
            applyLegacy(o, "hp", "hpX", "hpY", "showHp");
            applyLegacy(o, "food", "foodX", "foodY", "showFood");
            applyLegacy(o, "sat", "satX", "satY", "showSat");
            applyLegacy(o, "clock", "clockX", "clockY", "showClock");
            applyLegacy(o, "xyz", "xyzX", "xyzY", "showXyz");
            applyLegacy(o, "cps", "cpsX", "cpsY", "showCps");
            applyLegacy(o, "fps", "fpsX", "fpsY", "showFps");
            applyLegacy(o, "dir", "dirX", "dirY", "showDir");
            applyLegacy(o, "inv", "invX", "invY", "showInv");
            if (o.has("bgMode")) bgMode = o.get("bgMode").getAsInt();
            if (o.has("hideAll")) hideAll = o.get("hideAll").getAsBoolean();
            // Saving writes hud_bw.json, so the next load finds the main file and does not repeat
            // the migration.
            save();
            HudBw.LOGGER.info("Migrated legacy HUD_MUD 2.x config to HUD_BW 3.x.");
        } catch (Exception e) {
            // On failure nothing is saved, widgets keep whatever was applied before the exception,
            // and the profiles still load afterwards.
            HudBw.LOGGER.warn("Could not migrate legacy config, starting fresh.", e);
        }
    }

    private static void applyLegacy(JsonObject o, String id, String xKey, String yKey, String showKey) {
        HudWidget w = WidgetRegistry.get(id);
        if (w == null) return;
        // getAsInt throws on a non-numeric value, which aborts the whole migration through the
        // caller's catch.
        if (o.has(xKey)) w.x = o.get(xKey).getAsInt();
        if (o.has(yKey)) w.y = o.get(yKey).getAsInt();
        if (o.has(showKey)) w.visible = o.get(showKey).getAsBoolean();
    }

    // ---------------------- Serialization model ----------------------

    private static class WidgetSave {
        int x, y, mode;
        boolean visible = true; int bg = -1;
        float scale = 1.0f; int[] opts = new int[0];
    }

    /**
     * Mirrors HudConfig's global fields plus the widgets keyed by id, and is the shape of
     * hud_bw.json, of each profile and of the export text's JSON.
     */
    private static class SaveData {
        boolean hideAll;
        int bgMode = 1;
        float globalScale = 1.0f;
        boolean gridSnap = true;
        boolean durabilityWarnEnabled = true;
        int durabilityWarnPercent = 10;
        boolean durabilityWarnSound = true;
        boolean panelCollapsed = false;
        boolean showHiddenWidgets = true;
        boolean hideOnF3 = true;
        Map<String, WidgetSave> widgets = new LinkedHashMap<>();
    }
}
