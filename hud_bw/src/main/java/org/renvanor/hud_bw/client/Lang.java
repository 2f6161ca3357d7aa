/*
 * Formats a translation key with its arguments into a localized plain string.
 */
package org.renvanor.hud_bw.client;

import net.minecraft.network.chat.Component;

public final class Lang {

    private Lang() {}

    public static String t(String key, Object... args) {
        return Component.m_237110_(key, args).getString();
    }
}
