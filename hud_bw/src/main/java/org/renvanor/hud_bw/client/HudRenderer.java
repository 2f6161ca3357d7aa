package org.renvanor.hud_bw.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

public class HudRenderer {

    public static void render(GuiGraphics guiGraphics) {
        render(guiGraphics, false, null);
    }

    /**
     * forcePreview ignores the editor screen: it draws visible widgets that have content, plus
     * alwaysShow whatever its state.
     */
    public static void render(GuiGraphics guiGraphics, boolean forcePreview, HudWidget alwaysShow) {
        if (HudConfig.hideAll) return;

        Minecraft client = Minecraft.m_91087_();
        if (client.f_91074_ == null) return;

        // В редакторе HUD рисуем все активные виджеты, даже если содержимое сейчас пустое.
        boolean isEdit = !forcePreview && client.f_91080_ instanceof HudEditorScreen;
        float scale = HudConfig.globalScale;
        boolean scaled = scale != 1.0f;

        // Границы экрана один раз на весь прогон.
        final int screenW = (int) (client.m_91268_().m_85445_() / scale);
        final int screenH = (int) (client.m_91268_().m_85446_() / scale);

        // This block runs only when scaled, and so does the one after the loop; both use the same
        // flag and must stay paired.
        if (scaled) {
            guiGraphics.m_280168_().m_85836_();
            guiGraphics.m_280168_().m_85841_(scale, scale, scale);
        }

        for (HudWidget widget : WidgetRegistry.all()) {
            boolean show;
            if (forcePreview) {
                // В превью — видимые виджеты с контентом плюс виджет alwaysShow.
                show = widget.visible && widget.hasContent(client) || widget == alwaysShow;
            } else if (isEdit) {
                show = widget.visible || HudConfig.showHiddenWidgets;
            } else {
                show = widget.visible && widget.hasContent(client);
            }
            if (!show) continue;

            // На время отрисовки подставляем зажатые в экран координаты,
            // после отрисовки возвращаем сохранённые.
            int realX = widget.x;
            int realY = widget.y;
            // The clamp uses the widget's own scale, and globalScale through the screen bounds.
            widget.x = widget.clampedX(client, screenW);
            widget.y = widget.clampedY(screenH);

            // Масштаб виджета вокруг его угла, чтобы он оставался на месте.
            boolean ownScale = widget.widgetScale != 1.0f;
            float alpha = widget.renderAlpha;
            // Fading applies only in the editor; elsewhere renderAlpha has no effect here.
            boolean faded = isEdit && alpha < 0.999f;

            if (ownScale) {
                guiGraphics.m_280168_().m_85836_();
                guiGraphics.m_280168_().m_252880_(widget.x, widget.y, 0.0f);
                guiGraphics.m_280168_().m_85841_(
                    widget.widgetScale, widget.widgetScale, widget.widgetScale);
                guiGraphics.m_280168_().m_252880_(-widget.x, -widget.y, 0.0f);
            }

            widget.render(guiGraphics, client, isEdit);

            if (ownScale) guiGraphics.m_280168_().m_85849_();

            // Затемнение рисуем уже после виджета — поверх его контента.
            if (faded) {
                int w = widget.getScaledWidth(client);
                int h = widget.getScaledHeight();
                // At alpha 0.5, dim is (int)(0.5 * 235) = 117; at alpha 0 the overlay peaks at 235
                // of 255.
                int dim = (int) ((1.0f - alpha) * 235);
                // A 4-pixel margin on every side of the scaled widget size.
                guiGraphics.m_280509_(widget.x - 4, widget.y - 4, widget.x + w + 4, widget.y + h + 4, dim << 24);
            }

            // The saved position is left unclamped, so a widget pushed in by a small screen
            // returns once there is room.
            widget.x = realX;
            widget.y = realY;
        }

        if (scaled) {
            guiGraphics.m_280168_().m_85849_();
        }
    }
}
