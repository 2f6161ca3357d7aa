/*
 * Client-side hooks for the hud_bw HUD, split between a mod-bus class for startup registration and
 * a game-bus class for per-tick, join and command handling. Setup loads HudConfig, registers the
 * edit key, adds the HUD overlay layer and wraps the vanilla status-effect layer. Each client tick
 * opens the editor on a key press, then updates the monitors and counts attack and use presses,
 * but only while a player exists. The edit key is shared state: registration stores it, and the
 * tick handler reads it.
 */
package org.renvanor.hud_bw.client;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import org.lwjgl.glfw.GLFW;

/**
 * All client-side event hooks.
 */
public final class ClientEvents {

    private ClientEvents() {}

    /**
     * Assigned once during key-mapping registration; the tick handler checks it for null before
     * use.
     */
    private static KeyMapping editKey;

    // -----------------------------------------------------------------
    // Mod-bus
    // -----------------------------------------------------------------
    @EventBusSubscriber(modid = "hud_bw", value = Dist.CLIENT)
    public static final class ModBus {

        @SubscribeEvent
        public static void onClientSetup(FMLClientSetupEvent event) {
            // enqueueWork defers loading to the main thread after the parallel setup phase, so the
            // config is ready before HUD rendering reads it.
            event.enqueueWork(HudConfig::load);
        }

        @SubscribeEvent
        public static void registerKeyMappings(RegisterKeyMappingsEvent event) {
            // Defaults to K in the misc category, and players can rebind it in the controls menu.
            editKey = new KeyMapping(
                    "key.hud_bw.edit",
                    GLFW.GLFW_KEY_K,
                    "key.categories.misc"
            );
            event.register(editKey);
        }

        /**
         * Registers our HUD as a GUI overlay layer and wraps the vanilla
         * status-effect icons layer so it respects the
         * hide-vanilla-effects toggle.
         */
        @SubscribeEvent
        public static void registerGuiLayers(RegisterGuiLayersEvent event) {
            // Our custom HUD, drawn above everything
            event.registerAboveAll(
                    ResourceLocation.fromNamespaceAndPath("hud_bw", "overlay"),
                    (guiGraphics, deltaTracker) -> {
                        // The checks run in order, and any one of them skips the whole HUD for
                        // this frame; the F3 check applies only when hideOnF3 is set.
                        Minecraft client = Minecraft.getInstance();

                        // ---- Editor open → skip Gaming HUD entirely ----
                        if (client.screen instanceof HudEditorScreen) return;

                        // ---- Global F1 toggle ----
                        if (client.options.hideGui) return;

                        // ---- F3 debug screen ----
                        if (HudConfig.hideOnF3 && client.getDebugOverlay().showDebugScreen()) return;

                        // ---- Render our modules ----
                        HudRenderer.render(guiGraphics);
                    });

            // Vanilla status-effect icons — hide when hide-vanilla toggle is on
            event.wrapLayer(VanillaGuiLayers.EFFECTS, original -> (graphics, tracker) -> {
                // The flag is read on every frame, so toggling it takes effect at once; when
                // hidden, the vanilla icons are simply not drawn.
                if (!HudConfig.isVanillaEffectIconsHidden()) {
                    original.render(graphics, tracker);
                }
            });
        }
    }

    // -----------------------------------------------------------------
    // Game-bus  (tick / commands / reset hooks)
    // -----------------------------------------------------------------
    @EventBusSubscriber(modid = "hud_bw", value = Dist.CLIENT)
    public static final class GameBus {

        /**
         * Key states from the previous tick, used to count only the transition from released to
         * pressed.
         */
        private static boolean wasAttackDown = false;
        private static boolean wasUseDown    = false;

        @SubscribeEvent
        public static void onClientTick(ClientTickEvent.Post event) {
            Minecraft client = Minecraft.getInstance();

            // consumeClick takes one queued press even when a screen is open, so pressing K inside
            // another screen is used up without opening the editor.
            if (editKey != null && editKey.consumeClick()) {
                if (client.screen == null) {
                    client.setScreen(new HudEditorScreen(null));
                }
            }

            // The edit key is handled above this guard, so the editor opens without a player as
            // long as no screen is open; the monitors below need a player.
            if (client.player == null) return;

            // Tick stateful monitors
            DurabilityMonitor.checkDurability(client);
            SpeedMonitor.tick(client);
            SessionMonitor.ensureStarted();

            // CPS edge detection
            if (client.options.keyAttack.isDown()) {
                // Holding the attack key for 10 ticks counts one click, and press, release, press
                // over three ticks counts two. A press and release within a single tick is not
                // seen, because only isDown is polled.
                if (!wasAttackDown) CPSMonitor.onClick(true);   // LMB
                wasAttackDown = true;
            } else {
                wasAttackDown = false;
            }
            if (client.options.keyUse.isDown()) {
                if (!wasUseDown) CPSMonitor.onClick(false);     // RMB
                wasUseDown = true;
            } else {
                wasUseDown = false;
            }
        }

        // ---- Reset session on join ----
        @SubscribeEvent
        public static void onPlayerJoin(ClientPlayerNetworkEvent.LoggingIn event) {
            // Runs on every server join, so session statistics start fresh for each connection.
            SessionMonitor.reset();
        }

        // ---- Client commands ----
        @SubscribeEvent
        public static void registerCommands(RegisterClientCommandsEvent event) {
            var dispatcher = event.getDispatcher();

            // Builds /hbw editor, /hbw reset and /hbw calc <expression>.
            dispatcher.register(Commands.literal("hbw")
                .then(Commands.literal("editor").executes(ctx -> {
                    Minecraft.getInstance().setScreen(new HudEditorScreen(null));
                    return 1;
                }))
                .then(Commands.literal("reset").executes(ctx -> {
                    HudConfig.resetAll();
                    // The message is built lazily through the supplier, and false keeps it from
                    // being broadcast to operators.
                    ctx.getSource().sendSuccess(
                            () -> net.minecraft.network.chat.Component.translatable("hud_bw.command.reset"),
                            false);
                    return 1;
                }))
                .then(Commands.literal("calc")
                    .then(Commands.argument("expression", StringArgumentType.greedyString())
                    .executes(ctx -> runCalculator(ctx)))));

            // /calcu is a shorter alias that uses the same calculator handler as /hbw calc.
            dispatcher.register(Commands.literal("calcu")
                .then(Commands.argument("expression", StringArgumentType.greedyString())
                .executes(ctx -> runCalculator(ctx))));
        }

        /**
         * greedyString takes the rest of the line, spaces included, so "/calcu 2 + 3 * 4" passes
         * "2 + 3 * 4". Any exception from MathParser is reported as a translated error. The method
         * returns 1 on both paths.
         */
        private static int runCalculator(CommandContext<CommandSourceStack> context) {
            String expr = StringArgumentType.getString(context, "expression");
            try {
                double result = MathParser.evaluate(expr);
                context.getSource().sendSuccess(() -> net.minecraft.network.chat.Component.translatable("hud_bw.calculator.result", result), false);
            } catch (Exception e) {
                context.getSource().sendFailure(net.minecraft.network.chat.Component.translatable("hud_bw.calculator.error"));
            }
            return 1;
        }
    }
}
