/*
 * Draws every registered HUD widget onto the given draw context, choosing per widget whether it
 * appears in normal play, in the editor, or in a forced preview. A global scale wraps the whole
 * pass and an optional per-widget scale wraps each widget, both pushed and popped on the context's
 * matrix stack. Each widget's position is clamped to the screen only for the draw and restored
 * afterwards, so stored positions stay as configured. In the editor, widgets with reduced render
 * alpha get a dark overlay.
 */
package org.renvanor.hud_bw.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_332;

@Environment(EnvType.CLIENT)
public class HudRenderer {

    public static void render(class_332 context) {
        render(context, false, null);
    }

    /**
     * Full render.
     *
     * @param forcePreview render as in normal play (visible widgets with content only),
     *                     even while the editor screen is open.
     * @param alwaysShow   if non-null, this widget is forced visible in preview mode.
     */
    public static void render(class_332 context, boolean forcePreview, HudWidget alwaysShow) {
        if (HudConfig.hideAll) return;
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null) return;

        // forcePreview overrides the editor check, so the editor can show a play-mode preview of
        // its widgets.
        boolean isEdit = !forcePreview && (client.field_1755 instanceof HudEditorScreen);
        float gs = HudConfig.globalScale;
        boolean globalScaled = gs != 1.0f;

        int sw = context.method_51421();
        int sh = context.method_51443();

        if (globalScaled) {
            context.method_51448().method_22903();
            context.method_51448().method_22905(gs, gs, 1.0f);
        }

        for (HudWidget w : WidgetRegistry.all()) {
            boolean shouldRender;
            if (forcePreview) {
                shouldRender = (w.visible && w.hasContent(client)) || w == alwaysShow;
            } else if (isEdit) {
                // Content is not required in the editor, so empty widgets can still be placed;
                // hidden ones appear only when showHiddenWidgets is set.
                shouldRender = w.visible || HudConfig.showHiddenWidgets;
            } else {
                shouldRender = w.visible && w.hasContent(client);
            }
            if (!shouldRender) continue;

            int origX = w.x;
            int origY = w.y;
            w.x = w.clampedX(client, sw);
            // Clamped values are written into the widget so its render and size calls see them;
            // origX and origY restore them after the draw.
            w.y = w.clampedY(sh);

            boolean hasWScale = w.widgetScale != 1.0f;
            float alpha = w.renderAlpha;
            boolean hasAlpha = isEdit && alpha < 0.999f;

            if (hasWScale) {
                context.method_51448().method_22903();
                // Scale around the widget's top-left corner
                context.method_51448().method_22904(w.x, w.y, 0.0);
                context.method_51448().method_22905(w.widgetScale, w.widgetScale, 1.0f);
                context.method_51448().method_22904(-w.x, -w.y, 0.0);
            }

            w.render(context, client, isEdit);

            if (hasWScale) {
                context.method_51448().method_22909();
            }

            if (hasAlpha) {
                int bw = w.getScaledWidth(client);
                int bh = w.getScaledHeight();
                // Overlay opacity is the inverse of alpha, capped at 235: alpha 0.5 gives 117,
                // shifted into the top byte as black 0x75000000. It is drawn after the widget
                // scale is popped, padded by 4 on each side.
                int overlayAlpha = (int) (235 * (1.0f - alpha));
                context.method_25294(w.x - 4, w.y - 4, w.x + bw + 4, w.y + bh + 4, overlayAlpha << 24);
            }

            w.x = origX;
            w.y = origY;
        }

        if (globalScaled) {
            context.method_51448().method_22909();
        }
    }
}
