package org.renvanor.hud_bw.client;

import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * x and y hold the saved position; HudRenderer swaps in clamped values only while drawing.
 */
public abstract class HudWidget {

    public final String id;
    private final String labelKey;
    public final int defaultX, defaultY;
    /**
     * With modeCount 0 or 1, onScroll leaves mode unchanged.
     */
    public final int modeCount;

    // Текущая позиция.
    public int x, y;

    public boolean visible = true;
    // Видимость по умолчанию.
    protected boolean defaultVisible = true;
    public int mode = 0;

    // -1 — следовать глобальному уровню фона из конфига; иначе свой уровень.
    public int bgOverride = -1;

    // Свой масштаб виджета: 1.0 — обычный, множится с глобальным.
    public float widgetScale = 1.0f;

    // Текущая альфа появления/исчезновения: 1 = полностью виден.
    // В редакторе при значении меньше 1 виджет затемняется.
    public transient float renderAlpha = 1.0f;

    protected HudWidget(String id, String labelKey, int defaultX, int defaultY, int modeCount) {
        this.id = id;
        this.labelKey = labelKey;
        this.defaultX = defaultX;
        this.defaultY = defaultY;
        this.modeCount = modeCount;
        // Called from the constructor, so a subclass override runs before that subclass's field
        // initialisers.
        resetPosition();
    }

    public void resetPosition() {
        x = defaultX;
        y = defaultY;
    }

    /** Сбрасывает фон, масштаб и опции к значениям по умолчанию.
     *  Позицию сбрасывает resetPosition отдельно. */
    public void resetAppearance() {
        bgOverride = -1;
        widgetScale = 1.0f;
        resetOptsToDefault();
    }

    // Локализованное имя для UI.
    public String label() {
        return Component.m_237115_(labelKey).getString();
    }

    public void onScroll() {
        if (modeCount > 1) {
            // Cycles 0 to modeCount - 1: with 3 modes, 2 wraps to 0.
            mode = (mode + 1) % modeCount;
        }
    }

    // Кнопки для оверлей-панели в редакторе.
    public List<WidgetOption> options() {
        return Collections.emptyList();
    }

    // Состояние опций виджета для сохранения, загрузки и сброса.
    public int[] saveOpts() { return new int[0]; }
    public void loadOpts(int[] states) { }
    public void resetOptsToDefault() { }

    public abstract void render(GuiGraphics ctx, Minecraft client, boolean edit);

    public abstract int getWidth(Minecraft client);

    public abstract int getHeight();

    // Размеры с учётом своего масштаба — от них в HudRenderer считаются и клэмп, и затемнение.
    public int getScaledWidth(Minecraft client) {
        // Rounded to nearest: width 50 at scale 1.5 gives 75.
        return Math.round(getWidth(client) * widgetScale);
    }

    public int getScaledHeight() {
        return Math.round(getHeight() * widgetScale);
    }

    // Содержит ли виджет хоть что-то для отрисовки. Вне редактора виджет без контента
    // не рисуется. По умолчанию виджет всегда имеет контент; конкретные виджеты переопределяют.
    public boolean hasContent(Minecraft client) { return true; }

    // Зажимает сохранённую позицию в пределы экрана.
    public void clampToScreen(int screenW, int screenH) {
        // Unlike HudRenderer, this writes the clamped value into the saved position.
        x = clampedX(Minecraft.m_91087_(), screenW);
        y = clampedY(screenH);
    }

    // Координата в пределах экрана с учётом масштаба виджета.
    public int clampedX(Minecraft client, int screenW) {
        int w = getScaledWidth(client);
        // Screen 300 and width 80 allow x from 0 to 220; a widget wider than the screen gets maxX
        // 0 and sits at the left edge.
        int maxX = Math.max(0, screenW - w);
        return Math.max(0, Math.min(x, maxX));
    }

    public int clampedY(int screenH) {
        int h = getScaledHeight();
        int maxY = Math.max(0, screenH - h);
        return Math.max(0, Math.min(y, maxY));
    }

    // Эффективный уровень фона: свой override, либо глобальный из конфига.
    private int effectiveBgLevel() {
        // Any negative override, not only -1, falls back to the global level.
        return bgOverride >= 0 ? bgOverride : HudConfig.bgMode;
    }

    protected void drawBackground(GuiGraphics ctx, int x, int y, int w, int h) {
        int level = effectiveBgLevel();
        if (level > 0) {
            // Each level adds 40 alpha, capped at 255: level 3 gives 120, level 7 and up give 255.
            // Level 0 or below draws nothing.
            int alpha = Math.min(255, level * 40);
            ctx.m_280509_(x, y, x + w, y + h, alpha << 24);
        }
    }

    protected void drawTextAutoBg(GuiGraphics ctx, Minecraft client, String text, int x, int y, int color) {
        // The box reaches 2 px past the text on each side and is 13 px tall, starting 2 px above
        // y.
        int width = client.f_91062_.m_92895_(text) + 4;
        drawBackground(ctx, x - 2, y - 2, width, 13);
        drawText(ctx, text, x, y, color);
    }

    protected static void drawText(GuiGraphics ctx, String text, int x, int y, int color) {
        ctx.m_280488_(Minecraft.m_91087_().f_91062_, text, x, y, color);
    }

    protected static void drawRectOutline(GuiGraphics ctx, int x, int y, int w, int h, int color) {
        // The four 1-pixel edges lie inside the w×h box; corners get painted twice, which shows
        // with translucent colours.
        ctx.m_280509_(x, y, x + w, y + 1, color);
        ctx.m_280509_(x, y + h - 1, x + w, y + h, color);
        ctx.m_280509_(x, y, x + 1, y + h, color);
        ctx.m_280509_(x + w - 1, y, x + w, y + h, color);
    }

    public interface WidgetOption {
        String label();
        /** Сдвигает состояние на следующее значение (циклически). */
        void cycle();
    }
}
