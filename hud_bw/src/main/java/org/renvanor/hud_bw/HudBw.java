/*
 * Declares the mod entry point. Its constructor logs a startup line and calls HudBwClient.init,
 * but only on the client distribution, so client setup never runs on a dedicated server.
 */
package org.renvanor.hud_bw;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.common.Mod;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.renvanor.hud_bw.client.HudBwClient;

@Mod(HudBw.MOD_ID)
public class HudBw {

    public static final String MOD_ID = "hud_bw";
    public static final Logger LOGGER = LogManager.getLogger(MOD_ID);

    public HudBw() {
        LOGGER.info("HUD_BW 3.3 initializing (client-only overlay mod).");
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> HudBwClient::init);
    }
}
