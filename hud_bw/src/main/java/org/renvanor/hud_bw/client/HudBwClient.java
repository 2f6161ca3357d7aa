/*
 * Wires up the client side. init hooks setup, key-mapping and overlay registration onto the mod
 * event bus, and registers an instance on the Forge bus for login, tick, overlay and command
 * events. Each client tick opens the editor when the key mapping or a command asked for it, then
 * advances SpeedMonitor, checks durability, starts the session and counts attack and use presses
 * for CPSMonitor. The overlay draws HudRenderer above everything unless it is suppressed. The /hbw
 * and /calcu commands open the editor, reset the config, or evaluate an expression through
 * MathParser.
 */
package org.renvanor.hud_bw.client;

import com.mojang.brigadier.arguments.StringArgumentType;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.lwjgl.glfw.GLFW;

/**
 * Client-side setup: registers the editor key mapping, the HUD overlay and the
 * client commands, and drives the per-tick monitors.
 */
public class HudBwClient {

    private static KeyMapping editKey;
    /** Set by the editor commands; the next client tick opens the editor. */
    private static boolean editorRequested = false;
    /**
     * These fields remember the previous tick's key state, so a held button counts as one click on
     * its press edge rather than once per tick.
     */
    private boolean wasAttackDown = false;
    private boolean wasUseDown = false;

    public static void init() {
        FMLJavaModLoadingContext.get().getModEventBus().addListener(HudBwClient::onClientSetup);
        FMLJavaModLoadingContext.get().getModEventBus().addListener(HudBwClient::onRegisterKeyMappings);
        FMLJavaModLoadingContext.get().getModEventBus().addListener(HudBwClient::onRegisterOverlays);

        // This instance carries the @SubscribeEvent handlers and the edge-detection state, while
        // the static listeners above go to the mod bus instead.
        MinecraftForge.EVENT_BUS.register(new HudBwClient());
    }

    private static void onClientSetup(FMLClientSetupEvent event) {
        // enqueueWork runs HudConfig.load on the main thread after the parallel setup phase,
        // instead of inline on the event.
        event.enqueueWork(HudConfig::load);
    }

    private static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        editKey = new KeyMapping("key.hud_bw.edit", GLFW.GLFW_KEY_K, "key.categories.misc");
        event.register(editKey);
    }

    private static void onRegisterOverlays(RegisterGuiOverlaysEvent event) {
        event.registerAboveAll("hud", (gui, guiGraphics, partialTick, screenWidth, screenHeight) -> {
            Minecraft client = Minecraft.m_91087_();
            // Nothing is drawn while HudEditorScreen is the current screen or while the f_92062_
            // option is on.
            if (client.f_91080_ instanceof HudEditorScreen || client.f_91066_.f_92062_) return;
            
            if (isDebugScreenOpen(client) && HudConfig.hideOnF3) return;
            
            HudRenderer.render(guiGraphics);
        });
    }

    private static boolean isDebugScreenOpen(Minecraft client) {
        try {
            // Any Throwable raised while reading the field counts as the screen being closed, so
            // the HUD still renders.
            return client.f_91066_.f_92063_;
        } catch (Throwable t) {
            return false;
        }
    }

    @SubscribeEvent
    public void onWorldJoin(ClientPlayerNetworkEvent.LoggingIn event) {
        SessionMonitor.reset();
    }

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase is handled, so the monitors run once per tick instead of twice.
        if (event.phase != TickEvent.Phase.END) return;

        Minecraft client = Minecraft.m_91087_();
        
        // Open the editor on key press or command
        if ((editKey != null && editKey.m_90859_() || editorRequested) && client.f_91080_ == null) {
            client.m_91152_(new HudEditorScreen());
        }
        // The request is cleared every tick, even when another screen blocked the open, so a stale
        // command request never fires later.
        editorRequested = false;

        // SpeedMonitor forgets its last position while f_91074_ is null, so it runs before the check.
        SpeedMonitor.tick(client);
        if (client.f_91074_ == null) return;

        // Monitor updates
        DurabilityMonitor.checkDurability(client);
        // This runs only once f_91074_ is non-null, and onWorldJoin resets SessionMonitor on each
        // login.
        SessionMonitor.ensureStarted();

        // CPS tracking
        if (client.f_91066_.f_92096_.m_90857_()) {
            if (!wasAttackDown) CPSMonitor.onClick(true);
            wasAttackDown = true;
        } else wasAttackDown = false;

        if (client.f_91066_.f_92095_.m_90857_()) {
            if (!wasUseDown) CPSMonitor.onClick(false);
            wasUseDown = true;
        } else wasUseDown = false;
    }

    @SubscribeEvent
    public void onRenderPotionIcons(RenderGuiOverlayEvent.Pre event) {
        // Cancelling the Pre event for the vanilla POTION_ICONS overlay suppresses it only while
        // the potions widget asks for that.
        if (event.getOverlay() == VanillaGuiOverlay.POTION_ICONS.type() && HudConfig.isVanillaEffectIconsHidden()) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public void onRegisterCommands(RegisterClientCommandsEvent event) {
        // /hbw alone and /hbw editor both open the editor, /hbw reset restores the defaults and
        // reports back, and /hbw calc evaluates the rest of the line. greedyString keeps spaces,
        // so "calc 2 + 3" passes "2 + 3".
        event.getDispatcher().register(Commands.m_82127_("hbw")
                .executes(ctx -> { openEditor(); return 1; })
                .then(Commands.m_82127_("editor").executes(ctx -> { openEditor(); return 1; }))
                .then(Commands.m_82127_("reset").executes(ctx -> {
                    HudConfig.resetAll();
                    feedback(Minecraft.m_91087_(), "hud_bw.command.reset");
                    return 1;
                }))
                .then(Commands.m_82127_("calc").then(Commands.m_82129_("expr", StringArgumentType.greedyString())
                        .executes(ctx -> {
                            runCalculator(Minecraft.m_91087_(), StringArgumentType.getString(ctx, "expr"));
                            return 1;
                        })))
        );

        // /calcu is a shorter alias that takes the same greedy expression.
        event.getDispatcher().register(Commands.m_82127_("calcu")
                .then(Commands.m_82129_("expr", StringArgumentType.greedyString())
                        .executes(ctx -> {
                            runCalculator(Minecraft.m_91087_(), StringArgumentType.getString(ctx, "expr"));
                            return 1;
                        })));
    }

    private static void openEditor() {
        // A command runs while its chat screen is still open, so the editor opens on the next
        // tick, once chat has closed; it does nothing if another screen is open by then.
        editorRequested = true;
    }

    private static void runCalculator(Minecraft client, String expr) {
        // Any exception from MathParser becomes the translated error message instead of escaping
        // the command.
        try {
            double result = MathParser.evaluate(expr);
            if (client.f_91074_ != null) {
                client.f_91074_.m_5661_(
                        Component.m_237110_("hud_bw.calculator.result", result),
                        false
                );
            }
        } catch (Exception e) {
            if (client.f_91074_ != null) {
                client.f_91074_.m_5661_(
                        Component.m_237115_("hud_bw.calculator.error"),
                        false
                );
            }
        }
    }

    private static void feedback(Minecraft client, String key) {
        if (client.f_91074_ != null) client.f_91074_.m_5661_(Component.m_237115_(key), false);
    }
}
