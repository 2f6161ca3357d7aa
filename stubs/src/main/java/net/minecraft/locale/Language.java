// Stand-in for Minecraft's Language: the translations loaded from the mods' language files.
package net.minecraft.locale;

import java.util.HashMap;
import java.util.Map;

public class Language {
    private static final Map<String, String> TRANSLATIONS = new HashMap<>();

    public static void add(Map<String, String> translations) { TRANSLATIONS.putAll(translations); }

    /** The translation, or the key itself when there is none. */
    public static String get(String key) { return TRANSLATIONS.getOrDefault(key, key); }
}
