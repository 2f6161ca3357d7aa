package org.renvanor.hud_bw;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Common entrypoint. This mod is a client-side HUD overlay, so this only logs a startup message;
 * the actual logic lives in {@code org.renvanor.hud_bw.client.HudBwClient}.
 */
public class HudBw implements ModInitializer {
    public static final String MOD_ID = "hud_bw";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Only a log line runs here; the keybind, callbacks and commands are all registered by the
     * client entrypoint.
     */
    @Override
    public void onInitialize() {
        LOGGER.info("HUD_BW 3.2.1 initialized (client-only overlay mod, 1.21.2-1.21.4 build).");
    }
}
