/*
 * Wires the mod into the client at startup: loads the saved HUD config, then registers the edit
 * key, a per-tick handler, a HUD draw callback, a join listener and the commands. Each client tick
 * first opens the editor on a key press, then, once a player exists, feeds the durability, speed,
 * session and click monitors. The draw callback hands off to HudRenderer except while the editor
 * screen is showing or the HUD is hidden. Joining resets the session monitor, and the next tick's
 * ensureStarted call begins it again.
 */
package org.renvanor.hud_bw.client;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;

import org.lwjgl.glfw.GLFW;

/**
 * Client bootstrap. Registers the keybind, the HUD render callback, client ticks to feed
 * the data monitors, and the in-game commands. The actual logic lives in the
 * monitor/widget/config classes.
 */
@Environment(EnvType.CLIENT)
public class HudBwClient implements ClientModInitializer {

    private static class_304 editKey;
    /**
     * Button states from the previous tick, so a held button counts as one click on its first tick
     * rather than once per tick.
     */
    private boolean wasAttackDown = false;
    private boolean wasUseDown = false;

    @Override
    public void onInitializeClient() {
        HudConfig.load();

        // Default key is K, listed under the misc category of the controls menu.
        editKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.hud_bw.edit",
                GLFW.GLFW_KEY_K,
                "key.categories.misc"
        ));

        ClientTickEvents.END_CLIENT_TICK.register(this::onClientTick);
        HudRenderCallback.EVENT.register((ctx, tickCounter) -> {
            class_310 mc = class_310.method_1551();
            // Nothing is drawn from this callback while the editor screen is open or while the
            // game's HUD-hidden option is on.
            if (mc.field_1755 instanceof HudEditorScreen) return;
            if (mc.field_1690.field_1842) return;
            HudRenderer.render(ctx);
        });

        // Every join to a world or server starts a fresh session.
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> SessionMonitor.reset());

        registerCommands();
    }

    private void onClientTick(class_310 client) {
        // Checked before the player test, so the editor can open even with no player loaded, but
        // only when no other screen is open.
        if (editKey.method_1436() && client.field_1755 == null) {
            client.method_1507(new HudEditorScreen(null));
        }

        // Monitors below need a player; ticks without one leave them and the click flags
        // untouched.
        if (client.field_1724 == null) return;

        DurabilityMonitor.checkDurability(client);
        SpeedMonitor.tick(client);
        SessionMonitor.ensureStarted();

        // Rising-edge detection: attack held for 6 ticks calls CPSMonitor.onClick(true) once, on
        // the first tick; releasing clears the flag so the next press counts. Use-button presses
        // are reported with false.
        if (client.field_1690.field_1886.method_1434()) {
            if (!wasAttackDown) CPSMonitor.onClick(true);
            wasAttackDown = true;
        } else {
            wasAttackDown = false;
        }
        if (client.field_1690.field_1904.method_1434()) {
            if (!wasUseDown) CPSMonitor.onClick(false);
            wasUseDown = true;
        } else {
            wasUseDown = false;
        }
    }

    /**
     * Registers the {@code /hbw} and {@code /calcu} command trees.
     */
    private void registerCommands() {
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> {
            dispatcher.register(ClientCommandManager.literal("hbw")
                    .then(ClientCommandManager.literal("editor")
                            .executes(ctx -> {
                                class_310.method_1551().method_1507(new HudEditorScreen(null));
                                return 1;
                            }))
                    .then(ClientCommandManager.literal("reset")
                            .executes(ctx -> {
                                HudConfig.resetAll();
                                ctx.getSource().sendFeedback(class_2561.method_43471("hud_bw.command.reset"));
                                return 1;
                            }))
                    .then(ClientCommandManager.literal("calc")
                            .then(ClientCommandManager.argument("expression", StringArgumentType.greedyString())
                                    .executes(HudBwClient::runCalculator)))
            );

            // Shorter alias that reaches the same runCalculator as /hbw calc; greedyString takes
            // the rest of the line, spaces included.
            dispatcher.register(ClientCommandManager.literal("calcu")
                    .then(ClientCommandManager.argument("expression", StringArgumentType.greedyString())
                            .executes(HudBwClient::runCalculator)));
        });
    }

    /**
     * Body of the calculator command: evaluates the expression and reports the result or an error.
     */
    private static int runCalculator(CommandContext<FabricClientCommandSource> ctx) {
        String expr = StringArgumentType.getString(ctx, "expression");
        try {
            // Any exception from parsing or evaluating is caught and reported as one generic error
            // message; the command returns 1 either way.
            double result = MathParser.evaluate(expr);
            ctx.getSource().sendFeedback(class_2561.method_43469("hud_bw.calculator.result", result));
        } catch (Exception e) {
            ctx.getSource().sendError(class_2561.method_43471("hud_bw.calculator.error"));
        }
        return 1;
    }
}
