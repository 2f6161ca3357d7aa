/*
 * Provides an in-game editor for positioning, showing and styling HUD widgets, then persists every
 * change through HudConfig. Each render frame first runs tickAnimations, which eases the panel
 * slide, the chrome fade and the per-widget highlight alphas. It then draws the backdrop, the
 * widget drag boxes, the top bar and the side panel, the HUD itself through HudRenderer, and
 * finally the popups and the hint. A mouse press is offered in a fixed order: the settings popup,
 * the profiles popup, the collapse tab, the top bar, the side panel, and then the widgets
 * underneath. Drawing and hit-testing rebuild the same button and row lists from HudConfig state,
 * so the positions they compute always agree. A non-null dragTarget fades the chrome out, which
 * disables the top bar, the popups and the panel hover until the mouse is released.
 */
package org.renvanor.hud_bw.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

/**
 * The HUD editor: drag to move, scroll to cycle layouts, right-click for a settings popup, middle-click
 * to toggle visibility, Ctrl+Z to undo a move, Shift for free movement. Chrome fades; a collapsible side
 * panel lists every widget; profiles save/load layouts. Step-based scale. Smooth animation.
 */
public class HudEditorScreen extends Screen {

    /**
     * Widget under an active left-button drag. While it is set, chromeAlpha eases toward 0 and
     * render passes it to HudRenderer. Any mouse release clears it.
     */
    private HudWidget dragTarget = null;
    /**
     * Cursor offset from the widget's origin at press time, which keeps the grab point under the
     * cursor. For example, a press at x 130 on a widget at x 100 stores 30, and moving the cursor
     * to 200 places the widget at 170.
     */
    private int dragOffsetX = 0;
    private int dragOffsetY = 0;
    /**
     * Snap step used while dragging. A raw x of 13 becomes round(1.625) * 8 = 16.
     */
    private static final int GRID = 8;
    /**
     * Panel widths at panelAnim 1 and 0. currentPanelWidth interpolates between them.
     */
    private static final int PANEL_WIDTH_OPEN = 116;
    private static final int PANEL_WIDTH_COLLAPSED = 14;
    /**
     * Row pitch of the side-panel list. It is shared by drawing, hit-testing, the scroll limit and
     * the wheel step.
     */
    private static final int ROW_H = 14;
    /**
     * Y coordinate where the widget list starts. Panel clicks and hovers above it never select a
     * row.
     */
    private static final int PANEL_TOP = 22;
    /** Discrete scale steps, cycled through from the settings popup. */
    private static final float[] SCALE_STEPS =
            {0.25f, 0.40f, 0.50f, 0.60f, 0.75f, 0.90f, 1f, 1.10f, 1.25f, 1.50f, 1.75f, 2f, 2.5f, 3f};

    /**
     * Opaque ARGB fills for the top-bar buttons and the popup outlines.
     */
    private static final int COLOR_RED = 0xFFE63946, COLOR_GREEN = 0xFFA7C957, COLOR_GRAY = 0xFF555555, COLOR_BLUE = 0xFF3355AA;
    /**
     * Exponential rates per second, fed to approach. A higher value converges faster.
     */
    private static final float CHROME_FADE_SPEED = 12f;
    private static final float HIGHLIGHT_SPEED = 10f;
    private static final float PANEL_SLIDE_SPEED = 14f;
    /**
     * Alpha target for every widget except the one whose panel row is hovered.
     */
    private static final float LOCKED_FADE = 0.10f;
    /**
     * The tooltip appears only after the same top-bar button has stayed hovered for 1.4 seconds.
     */
    private static final long TOOLTIP_DELAY_NANOS = 1_400_000_000L;

    /**
     * Eased panel openness, where 0 is collapsed and 1 is open. Thresholds of 0.5 and 0.6 gate the
     * list contents and list interaction.
     */
    private float panelAnim;
    /**
     * Multiplier for the alpha of all editor chrome. render skips the chrome below 0.02, the
     * popups below 0.5 and the hint below 0.05.
     */
    private float chromeAlpha = 1f;
    private HudWidget hoveredPanelRow = null;

    /**
     * A non-null value means the settings popup is open. popupX, popupY and popupW are fixed by
     * openSettings and reused by both drawing and click handling.
     */
    private HudWidget settingsTarget = null;
    private int popupX, popupY, popupW;
    /**
     * A value of -1 means no frame has been timed yet, so the first tickDelta returns 0.
     */
    private long lastNanos = -1L;

    /**
     * First click on the reset button arms this flag, a second click within the deadline performs
     * the reset, and tickAnimations drops it once the deadline passes.
     */
    private boolean resetPending = false;
    private long resetPendingUntilNanos = 0L;

    /**
     * Profiles popup state. Its position and width are computed once in openProfiles.
     */
    private boolean profilesOpen = false;
    private int profilesX, profilesY, profilesW;
    /**
     * While true, typed characters and keys are captured for the profile name and do not reach
     * Screen.
     */
    private boolean namingProfile = false;
    private final StringBuilder profileNameBuffer = new StringBuilder();
    /**
     * Until this deadline passes, the export row shows profileFlashText in profileFlashColor.
     */
    private long profileFlashUntilNanos = 0L;
    private String profileFlashText = null;
    private int profileFlashColor = 0xFF88CCFF;

    /**
     * Pixel scroll of the side-panel list. It is a float so wheel steps accumulate, and it is
     * rounded when drawing and hit-testing.
     */
    private float panelScrollOffset = 0f;

    /**
     * Top-bar button index under the cursor, or -1. buttonHoverStartNanos is reset whenever it
     * changes.
     */
    private int hoveredButtonIndex = -1;
    private long buttonHoverStartNanos = 0L;

    /**
     * Single-level undo of the last drag start. It is consumed by Ctrl+Z and re-armed by every new
     * left-press on a widget.
     */
    private HudWidget lastDragWidget = null;
    private int lastDragPrevX, lastDragPrevY;
    private boolean lastDragUndoAvailable = false;

    /**
     * panelAnim starts at its target value so the panel does not slide when the screen opens.
     */
    public HudEditorScreen() {
        super(Component.m_237115_("hud_bw.ui.title"));
        panelAnim = HudConfig.panelCollapsed ? 0f : 1f;
    }

    @Override
    public boolean m_7043_() { return false; }

    /**
     * Returns the seconds since the previous call, clamped to [0, 1]. A 60 fps frame gives about
     * 0.0167, while a 3 second stall gives 1.0, so one slow frame cannot produce an oversized
     * jump.
     */
    private float tickDelta() {
        long now = System.nanoTime();
        if (lastNanos < 0) lastNanos = now;
        double dt = (now - lastNanos) / 1_000_000_000.0;
        lastNanos = now;
        return (float) Math.min(1.0, Math.max(0.0, dt));
    }

    /**
     * Frame-rate independent exponential easing. For example, speed 10 and dt 0.016 give a factor
     * of 1 - e^-0.16 ≈ 0.148, so moving from 0 toward 1 yields 0.148. The factor stays in [0, 1)
     * for non-negative dt, so the value never overshoots the target.
     */
    private static float approach(float current, float target, float dt, float speed) {
        float factor = 1f - (float) Math.exp(-speed * dt);
        return current + (target - current) * factor;
    }

    /**
     * Runs at the start of every render, before any drawing, because the draw methods read the
     * values it updates: animation states, the hovered panel row, widget alphas, reset expiry, the
     * tooltip hover timer and the clamped scroll.
     */
    private void tickAnimations(int mouseX, int mouseY) {
        float dt = tickDelta();
        panelAnim = approach(panelAnim, HudConfig.panelCollapsed ? 0f : 1f, dt, PANEL_SLIDE_SPEED);
        chromeAlpha = approach(chromeAlpha, dragTarget != null ? 0f : 1f, dt, CHROME_FADE_SPEED);
        // Row hover counts only when the panel is mostly open and nothing is being dragged.
        // Otherwise widgets would dim during a slide or a drag.
        boolean panelUsable = panelAnim > 0.6f && dragTarget == null;
        hoveredPanelRow = panelUsable ? sidePanelRowAt(mouseX, mouseY) : null;
        for (HudWidget widget : WidgetRegistry.all()) {
            // Hovering a widget row in the side panel pushes every other widget to ~10%.
            float base = (hoveredPanelRow != null && hoveredPanelRow != widget) ? LOCKED_FADE : 1f;
            widget.renderAlpha = approach(widget.renderAlpha, base, dt, HIGHLIGHT_SPEED);
        }
        // Lets an unconfirmed reset expire after its deadline, which also stops the pulsing label.
        if (resetPending && System.nanoTime() > resetPendingUntilNanos) resetPending = false;

        // Restarts the tooltip timer on every change of the hovered button, including leaving the
        // bar (-1).
        int hit = hitTopBar(mouseX, mouseY);
        if (hit != hoveredButtonIndex) {
            hoveredButtonIndex = hit;
            buttonHoverStartNanos = System.nanoTime();
        }
        // Keep the scroll offset within the current list height.
        panelScrollOffset = Math.max(0f, Math.min(panelScrollOffset, maxPanelScroll()));
    }

    /**
     * Example: anim 0.5 gives 14 + round(0.5 * 102) = 65 pixels.
     */
    private static int currentPanelWidth(float anim) {
        return PANEL_WIDTH_COLLAPSED + Math.round(anim * (PANEL_WIDTH_OPEN - PANEL_WIDTH_COLLAPSED));
    }

    /**
     * Scales only the alpha byte and keeps the RGB bits. For example, 0xC0101010 with mul 0.5
     * gives alpha round(192 * 0.5) = 96, which is 0x60101010.
     */
    private static int withAlpha(int argb, float mul) {
        int a = Math.round(((argb >>> 24) & 0xFF) * mul);
        return (a << 24) | (argb & 0x00FFFFFF);
    }

    /**
     * Draws the chrome beneath the live HUD so widgets stay visible over their boxes. Popups and
     * the tooltip are drawn last so they sit on top.
     */
    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        tickAnimations(mouseX, mouseY);

        // Darkened gradient backdrop that fades out together with the chrome during a drag.
        guiGraphics.m_280024_(0, 0, this.f_96543_, this.f_96544_,
                withAlpha(0xC0101010, chromeAlpha), withAlpha(0xD0101010, chromeAlpha));
        Minecraft client = Minecraft.m_91087_();

        if (chromeAlpha > 0.02f) {
            for (HudWidget widget : WidgetRegistry.all()) {
                if (!widget.visible && !HudConfig.showHiddenWidgets) continue;
                drawArea(guiGraphics, client, widget);
            }
            drawTopBar(guiGraphics);
            drawSidePanel(guiGraphics, mouseX, mouseY);
        }

        // During a drag, the dragged widget is passed along to HudRenderer.
        if (dragTarget != null) HudRenderer.render(guiGraphics, true, dragTarget);
        else HudRenderer.render(guiGraphics);

        // Popups require chrome above 0.5, the same threshold that hitTopBar uses to accept
        // clicks.
        if (chromeAlpha > 0.5f) {
            if (settingsTarget != null) drawSettingsPopup(guiGraphics);
            if (profilesOpen) drawProfilesPopup(guiGraphics);
            drawButtonTooltip(guiGraphics, mouseX, mouseY);
        }
        if (chromeAlpha > 0.05f) {
            int panelW = currentPanelWidth(panelAnim);
            // The hint is centred in the area left of the panel, 20 pixels above the bottom edge.
            guiGraphics.m_280137_(this.f_96547_, Lang.t("hud_bw.ui.hint"), (this.f_96543_ - panelW) / 2, this.f_96544_ - 20, withAlpha(0xFFAAAAAA, chromeAlpha));
        }
    }

    // ── Top bar ─────────────────────────────────────────────────

    private static final class TopButton {
        final String label;
        final String tooltipKey;
        final int color;
        /**
         * Horizontal span in pixels. It is filled by layoutTopButtons and is 0 until then.
         */
        int x0, x1;
        TopButton(String label, int color, String tooltipKey) {
            this.label = label; this.color = color; this.tooltipKey = tooltipKey;
        }
    }

    /**
     * The list is rebuilt on every call, so labels and colours track the current toggles. The
     * insertion order defines the button index used by hitTopBar, hoveredButtonIndex and the
     * onTopBarClick switch, so adding a button requires a matching case there.
     */
    private java.util.List<TopButton> buildTopButtons() {
        // Alternates every 300 ms: the button is red when millis/300 is even and the darker red
        // otherwise.
        boolean pulse = resetPending && ((System.currentTimeMillis() / 300L) % 2L == 0L);
        java.util.List<TopButton> list = new java.util.ArrayList<>();
        list.add(new TopButton(Lang.t("hud_bw.ui.hide_all"), HudConfig.hideAll ? COLOR_RED : COLOR_GREEN, "hud_bw.tooltip.hide_all"));
        list.add(new TopButton(Lang.t("hud_bw.ui.grid", HudConfig.gridSnap ? Lang.t("hud_bw.ui.on") : Lang.t("hud_bw.ui.off")),
                HudConfig.gridSnap ? COLOR_GREEN : COLOR_GRAY, "hud_bw.tooltip.grid"));
        list.add(new TopButton(resetPending ? Lang.t("hud_bw.ui.reset_confirm") : Lang.t("hud_bw.ui.reset"),
                resetPending ? (pulse ? COLOR_RED : 0xFFB33440) : COLOR_RED, "hud_bw.tooltip.reset"));
        list.add(new TopButton(Lang.t("hud_bw.ui.profiles"), profilesOpen ? COLOR_BLUE : COLOR_GRAY, "hud_bw.tooltip.profiles"));
        list.add(new TopButton(Lang.t("hud_bw.ui.dur", HudConfig.durabilityWarnEnabled ? Lang.t("hud_bw.ui.on") : Lang.t("hud_bw.ui.off")),
                HudConfig.durabilityWarnEnabled ? COLOR_GREEN : COLOR_GRAY, "hud_bw.tooltip.dur"));
        list.add(new TopButton(Lang.t("hud_bw.ui.hidden", HudConfig.showHiddenWidgets ? Lang.t("hud_bw.ui.show") : Lang.t("hud_bw.ui.hide")),
                HudConfig.showHiddenWidgets ? COLOR_GREEN : COLOR_GRAY, "hud_bw.tooltip.hidden"));
        // Whether the HUD hides while the F3 debug screen is open.
        list.add(new TopButton(Lang.t("hud_bw.ui.f3", HudConfig.hideOnF3 ? Lang.t("hud_bw.ui.on") : Lang.t("hud_bw.ui.off")),
                HudConfig.hideOnF3 ? COLOR_GREEN : COLOR_GRAY, "hud_bw.tooltip.f3"));
        return list;
    }

    /**
     * Each width is the label's text width plus 20, with a 4 px gap between buttons, and the whole
     * row is centred. Example: widths 50, 60 and 40 total 158 with gaps; with availW 400, the row
     * starts at 200 - 79 = 121, giving spans 121–171, 175–235 and 239–279.
     */
    private void layoutTopButtons(java.util.List<TopButton> buttons) {
        final int gap = 4;
        // 10px padding on each side of the label.
        final int padTotal = 20;
        int[] widths = new int[buttons.size()];
        int totalW = 0;
        for (int i = 0; i < buttons.size(); i++) {
            widths[i] = this.f_96547_.m_92895_(buttons.get(i).label) + padTotal;
            totalW += widths[i];
        }
        totalW += gap * Math.max(0, buttons.size() - 1);
        // Centre relative to the visible (non-panel) area so the panel's width doesn't shift buttons.
        int availW = this.f_96543_ - currentPanelWidth(panelAnim);
        int cx = availW / 2;
        int cursor = cx - totalW / 2;
        for (int i = 0; i < buttons.size(); i++) {
            TopButton b = buttons.get(i);
            b.x0 = cursor;
            b.x1 = cursor + widths[i];
            cursor += widths[i] + gap;
        }
    }

    /**
     * Buttons occupy y 5 to 25, the same vertical band hitTopBar tests.
     */
    private void drawTopBar(GuiGraphics guiGraphics) {
        java.util.List<TopButton> buttons = buildTopButtons();
        layoutTopButtons(buttons);
        int y0 = 5, y1 = 25;
        for (TopButton b : buttons) {
            guiGraphics.m_280509_(b.x0, y0, b.x1, y1, withAlpha(b.color, chromeAlpha));
            guiGraphics.m_280137_(this.f_96547_, b.label, (b.x0 + b.x1) / 2, y0 + 6, withAlpha(0xFFFFFFFF, chromeAlpha));
        }
    }

    /**
     * Rebuilds the list only to read the tooltip key. The size guard covers an index that was
     * stored before the list shrank.
     */
    private void drawButtonTooltip(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        if (hoveredButtonIndex < 0) return;
        if (System.nanoTime() - buttonHoverStartNanos < TOOLTIP_DELAY_NANOS) return;
        java.util.List<TopButton> buttons = buildTopButtons();
        if (hoveredButtonIndex >= buttons.size()) return;
        String text = Lang.t(buttons.get(hoveredButtonIndex).tooltipKey);
        guiGraphics.m_280557_(this.f_96547_, Component.m_237113_(text), mouseX, mouseY);
    }

    /**
     * Returns the button index under the point, or -1. It lays out the buttons exactly as
     * drawTopBar does, and it ignores the bar while chrome is under 0.5, such as mid-drag. The 4
     * px gaps between buttons hit nothing.
     */
    private int hitTopBar(double mx, double my) {
        if (chromeAlpha < 0.5f) return -1;
        if (my < 5 || my > 25) return -1;
        java.util.List<TopButton> buttons = buildTopButtons();
        layoutTopButtons(buttons);
        for (int i = 0; i < buttons.size(); i++) {
            TopButton b = buttons.get(i);
            if (mx >= b.x0 && mx <= b.x1) return i;
        }
        return -1;
    }

    /**
     * Each toggle is saved immediately. Index 2 is the two-step reset, and index 3 closes any
     * settings popup before toggling the profiles popup open at the cursor.
     */
    private void onTopBarClick(int index, int mx, int my) {
        switch (index) {
            case 0: HudConfig.hideAll = !HudConfig.hideAll; HudConfig.save(); break;
            case 1: HudConfig.gridSnap = !HudConfig.gridSnap; HudConfig.save(); break;
            case 2:
                // The first click opens a 4 second confirmation window.
                if (!resetPending) { resetPending = true; resetPendingUntilNanos = System.nanoTime() + 4_000_000_000L; }
                else { HudConfig.resetAll(); resetPending = false; }
                break;
            case 3:
                settingsTarget = null;
                if (profilesOpen) profilesOpen = false; else openProfiles(mx, my);
                break;
            case 4: HudConfig.durabilityWarnEnabled = !HudConfig.durabilityWarnEnabled; HudConfig.save(); break;
            case 5: HudConfig.showHiddenWidgets = !HudConfig.showHiddenWidgets; HudConfig.save(); break;
            case 6: HudConfig.hideOnF3 = !HudConfig.hideOnF3; HudConfig.save(); break;
        }
    }

    // ── Scale stepping ──────────────────────────────────────────

    /** Next discrete scale step, wrapping; falls back to 1.0 for off-list values. */
    private static float nextWidgetScale(float current) {
        for (int i = 0; i < SCALE_STEPS.length; i++) {
            if (Math.abs(SCALE_STEPS[i] - current) < 0.001f) return SCALE_STEPS[(i + 1) % SCALE_STEPS.length];
        }
        return 1.0f;
    }

    // ── Right side panel ────────────────────────────────────────

    /** How far the widget list can scroll (0 when it all fits). */
    private int maxPanelScroll() {
        int totalH = WidgetRegistry.all().size() * ROW_H;
        int visibleH = this.f_96544_ - PANEL_TOP;
        return Math.max(0, totalH - visibleH);
    }

    /**
     * Draws the panel background, the collapse tab, and, when half open or more, the title, the
     * clipped widget list and a scrollbar.
     */
    private void drawSidePanel(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        int panelW = currentPanelWidth(panelAnim);
        int px = this.f_96543_ - panelW;
        guiGraphics.m_280509_(px, 0, this.f_96543_, this.f_96544_, withAlpha(0x99000000, chromeAlpha));

        // The tab is a 12 × 20 box just left of the panel edge. hitCollapseTab tests the same
        // rectangle.
        boolean tabHovered = mouseX >= px - 12 && mouseX <= px && mouseY >= 0 && mouseY <= 20;
        guiGraphics.m_280509_(px - 12, 0, px, 20, withAlpha(tabHovered ? 0xBB333333 : 0x99000000, chromeAlpha));
        guiGraphics.m_280137_(this.f_96547_, HudConfig.panelCollapsed ? "«" : "»", px - 6, 6, withAlpha(0xFFFFFFFF, chromeAlpha));

        // Below half open the strip is too narrow for text, so only the background and tab are
        // drawn.
        if (panelAnim < 0.5f) return;
        guiGraphics.m_280488_(this.f_96547_, Lang.t("hud_bw.ui.widgets_panel"), px + 8, 8, withAlpha(0xFFFFFFFF, chromeAlpha));

        int maxScroll = maxPanelScroll();
        boolean scrollable = maxScroll > 0;
        // Leave room for the scrollbar so it never overlaps a row button.
        int listRight = scrollable ? this.f_96543_ - 5 : this.f_96543_;

        // Clip the widget list so scrolled rows never bleed onto the bar / hint.
        guiGraphics.m_280588_(px, PANEL_TOP, this.f_96543_, this.f_96544_);
        int row = 0;
        int scroll = Math.round(panelScrollOffset);
        for (HudWidget widget : WidgetRegistry.all()) {
            // Rows lying entirely outside the band from PANEL_TOP to the bottom edge are skipped,
            // though row still advances so positions stay correct.
            int ry = PANEL_TOP + row * ROW_H - scroll;
            if (ry + ROW_H >= PANEL_TOP && ry <= this.f_96544_) {
                boolean hovered = widget == hoveredPanelRow;
                if (hovered) {
                    guiGraphics.m_280509_(px, ry - 1, listRight, ry + 12, withAlpha(0x33FFFFFF, chromeAlpha));
                }
                int color = widget.visible ? 0xFF55FF55 : 0xFFFF5555;
                guiGraphics.m_280488_(this.f_96547_, (widget.visible ? "✓ " : "✗ ") + widget.label(), px + 8, ry, withAlpha(color, chromeAlpha));
            }
            row++;
        }
        guiGraphics.m_280618_();

        // Slim scrollbar on the panel's right edge when the list overflows.
        if (scrollable) {
            // The thumb height is proportional to the visible fraction, with a minimum of 12 px.
            // Example: trackH 218 and maxScroll 202 give totalH 420 and thumbH 218 * 218 / 420 =
            // 113; at offset 101, thumbY = 22 + round(105 * 0.5) = 75.
            int trackH = this.f_96544_ - PANEL_TOP;
            int totalH = trackH + maxScroll;
            int thumbH = Math.max(12, trackH * trackH / totalH);
            int thumbY = PANEL_TOP + Math.round((trackH - thumbH) * (panelScrollOffset / maxScroll));
            guiGraphics.m_280509_(this.f_96543_ - 4, PANEL_TOP, this.f_96543_ - 1, this.f_96544_,
                    withAlpha(0x33000000, chromeAlpha));
            guiGraphics.m_280509_(this.f_96543_ - 4, thumbY, this.f_96543_ - 1, thumbY + thumbH,
                    withAlpha(0xAAFFFFFF, chromeAlpha));
        }
    }

    /**
     * Inverts the row layout. Example with no scroll: my 60 gives row (60 - 22) / 14 = 2 and ry
     * 50, and 60 lies within 49..62, so row 2 is returned. At my 63, row is still 2, but 63 > 62
     * falls in the gap and returns null. The list is copied so it can be indexed.
     */
    private HudWidget sidePanelRowAt(double mx, double my) {
        int panelW = currentPanelWidth(panelAnim);
        int px = this.f_96543_ - panelW;
        if (mx < px || my < PANEL_TOP) return null;
        int scroll = Math.round(panelScrollOffset);
        int row = (int) ((my - PANEL_TOP + scroll) / ROW_H);
        java.util.List<HudWidget> list = new java.util.ArrayList<>(WidgetRegistry.all());
        if (row < 0 || row >= list.size()) return null;
        int ry = PANEL_TOP + row * ROW_H - scroll;
        if (my < ry - 1 || my > ry + 12) return null;
        return list.get(row);
    }

    private boolean hitCollapseTab(double mx, double my) {
        int panelW = currentPanelWidth(panelAnim);
        int px = this.f_96543_ - panelW;
        return mx >= px - 12 && mx <= px && my >= 0 && my <= 20;
    }

    /**
     * Covers the whole strip below PANEL_TOP once the panel is more than 0.6 open, including gaps
     * between rows, so those clicks and scrolls never reach widgets underneath.
     */
    private boolean hitPanelArea(double mx, double my) {
        int panelW = currentPanelWidth(panelAnim);
        int px = this.f_96543_ - panelW;
        return panelAnim > 0.6f && mx >= px && my >= PANEL_TOP;
    }

    // ── In-world drag boxes ─────────────────────────────────────

    private void drawArea(GuiGraphics guiGraphics, Minecraft client, HudWidget widget) {
        // The box extends 4 px left and above the widget's clamped position. getHoveredWidget
        // tests the same rectangle, and the label sits 12 px above.
        int w = widget.getScaledWidth(client), h = widget.getScaledHeight();
        int wx = widget.clampedX(client, this.f_96543_), wy = widget.clampedY(this.f_96544_);
        int base = widget.visible ? 0x33FFFFFF : 0x33FF0000;
        guiGraphics.m_280509_(wx - 4, wy - 4, wx + w, wy + h, withAlpha(base, chromeAlpha));
        String suffix = widget.visible ? "" : " " + Lang.t("hud_bw.ui.hidden_suffix");
        guiGraphics.m_280488_(this.f_96547_, widget.label() + suffix, wx, wy - 12, withAlpha(0xFFBBBBBB, chromeAlpha));
    }

    /**
     * Hidden widgets are skipped unless showHiddenWidgets is on. When boxes overlap, the first
     * widget in registry order wins.
     */
    private HudWidget getHoveredWidget(Minecraft client, double mx, double my) {
        for (HudWidget widget : WidgetRegistry.all()) {
            if (!widget.visible && !HudConfig.showHiddenWidgets) continue;
            int w = widget.getScaledWidth(client), h = widget.getScaledHeight();
            int wx = widget.clampedX(client, this.f_96543_), wy = widget.clampedY(this.f_96544_);
            if (mx >= wx - 4 && mx <= wx + w && my >= wy - 4 && my <= wy + h) return widget;
        }
        return null;
    }

    // ── Settings popup ──────────────────────────────────────────

    private static final class PopupRow {
        /**
         * A label, its colour, and the action run when that row is clicked.
         */
        final String label; final Runnable action; final int color;
        PopupRow(String label, Runnable action, int color) { this.label = label; this.action = action; this.color = color; }
    }

    /**
     * Rebuilt for every draw and click from the widget's current state, so the row order
     * determines which action a click runs. Background overrides cycle -1 (auto), 0, 1, 2, 3, 4
     * and back to -1. The mode row appears only with more than one mode and calls the same
     * onScroll as the mouse wheel.
     */
    private java.util.List<PopupRow> buildPopupRows(final HudWidget w) {
        java.util.List<PopupRow> rows = new java.util.ArrayList<>();
        rows.add(new PopupRow(((w.visible ? "✓ " : "✗ ") + Lang.t("hud_bw.ui.visible")), () -> w.visible = !w.visible, w.visible ? 0xFF55FF55 : 0xFFFF5555));
        rows.add(new PopupRow(Lang.t("hud_bw.ui.bg", (w.bgOverride < 0 ? Lang.t("hud_bw.ui.auto", HudConfig.bgMode) : String.valueOf(w.bgOverride))),
                () -> w.bgOverride = w.bgOverride >= 4 ? -1 : w.bgOverride + 1, 0xFFEEEEEE));
        rows.add(new PopupRow(Lang.t("hud_bw.ui.size", w.widgetScale), () -> w.widgetScale = nextWidgetScale(w.widgetScale), 0xFFEEEEEE));
        if (w.modeCount > 1) {
            rows.add(new PopupRow(Lang.t("hud_bw.ui.mode", w.mode + 1, w.modeCount), () -> w.onScroll(), 0xFFEEEEEE));
        }
        for (HudWidget.WidgetOption opt : w.options()) {
            rows.add(new PopupRow(opt.label(), () -> opt.cycle(), 0xFFCCE0FF));
        }
        return rows;
    }

    /**
     * Width is at least 130 or the widest label plus 12. Height counts the title and the
     * reset/close line plus the option rows at 16 px each, plus 6, so 4 options give 102. The
     * popup is shifted left or up only when it would pass the right or bottom edge.
     */
    private void openSettings(HudWidget widget, int mx, int my) {
        profilesOpen = false;
        settingsTarget = widget;
        java.util.List<PopupRow> rows = buildPopupRows(widget);
        popupW = Math.max(130, this.f_96547_.m_92895_(widget.label()) + 12);
        for (PopupRow r : rows) popupW = Math.max(popupW, this.f_96547_.m_92895_(r.label) + 12);
        int popupH = (rows.size() + 2) * 16 + 6;
        popupX = Math.min(mx, this.f_96543_ - popupW - 4);
        popupY = Math.min(my, this.f_96544_ - popupH - 4);
    }

    /**
     * Lines start at popupY + 4 with a 16 px pitch. handleSettingsClick divides by the same pitch,
     * so the two must change together.
     */
    private void drawSettingsPopup(GuiGraphics guiGraphics) {
        HudWidget w = settingsTarget;
        java.util.List<PopupRow> rows = buildPopupRows(w);
        int popupH = (rows.size() + 2) * 16 + 6;
        guiGraphics.m_280509_(popupX, popupY, popupX + popupW, popupY + popupH, 0xEE1A1A1A);
        HudWidget.drawRectOutline(guiGraphics, popupX, popupY, popupW, popupH, COLOR_GRAY);
        int ry = popupY + 4;
        guiGraphics.m_280488_(this.f_96547_, w.label(), popupX + 6, ry, 0xFFFFFF55); ry += 16;
        for (PopupRow r : rows) { guiGraphics.m_280488_(this.f_96547_, r.label, popupX + 6, ry, r.color); ry += 16; }
        // Reset and close share the last line. The click handler splits them at popupX + 60, and
        // the close text starts at +70.
        guiGraphics.m_280488_(this.f_96547_, "§c" + Lang.t("hud_bw.ui.reset_row"), popupX + 6, ry, 0xFFFF5555);
        guiGraphics.m_280488_(this.f_96547_, "§7" + Lang.t("hud_bw.ui.close"), popupX + 70, ry, 0xFFAAAAAA);
    }

    /**
     * An outside click closes the popup and returns false, so the same click continues through
     * mouseClicked and can, for example, start a drag. Inside, row = (my - popupY - 4) / 16: with
     * popupY 100 and my 140, row 2 runs the second option (background). Every inside click saves,
     * including clicks on the title.
     */
    private boolean handleSettingsClick(double mx, double my) {
        if (settingsTarget == null) return false;
        HudWidget w = settingsTarget;
        java.util.List<PopupRow> rows = buildPopupRows(w);
        int popupH = (rows.size() + 2) * 16 + 6;
        if (mx < popupX || mx > popupX + popupW || my < popupY || my > popupY + popupH) {
            settingsTarget = null; return false;
        }
        int row = (int) ((my - (popupY + 4)) / 16);
        if (row == 0) { /* title */ }
        else if (row - 1 < rows.size()) rows.get(row - 1).action.run();
        else if (mx < popupX + 60) w.resetAppearance();
        else settingsTarget = null;
        HudConfig.save();
        return true;
    }

    // ── Profiles popup ──────────────────────────────────────────

    private void openProfiles(int mx, int my) {
        // Rows are the title, export, import, one per saved profile, and the new-profile line.
        // Width is at least 170 or the longest name plus 40 to leave room for the ×. The popup is
        // centred on the cursor horizontally and kept at least 4 px from the left and right edges.
        settingsTarget = null;
        namingProfile = false;
        profilesOpen = true;
        java.util.List<String> names = HudConfig.profileNames();
        profilesW = 170;
        for (String n : names) profilesW = Math.max(profilesW, this.f_96547_.m_92895_(n) + 40);
        int rows = 3 + names.size() + 1;
        int popupH = rows * 16 + 10;
        profilesX = Math.min(mx - profilesW / 2, this.f_96543_ - profilesW - 4);
        profilesX = Math.max(4, profilesX);
        profilesY = Math.min(my, this.f_96544_ - popupH - 4);
    }

    /**
     * Shows the message in place of the export label for 1.6 seconds, in green on success and red
     * on failure.
     */
    private void flashProfileMessage(String text, boolean success) {
        profileFlashText = text;
        profileFlashColor = success ? 0xFF7FE07F : 0xFFFF5555;
        profileFlashUntilNanos = System.nanoTime() + 1_600_000_000L;
    }

    private void drawProfilesPopup(GuiGraphics guiGraphics) {
        java.util.List<String> names = HudConfig.profileNames();
        int rows = 3 + names.size() + 1;
        int popupH = rows * 16 + 10;
        guiGraphics.m_280509_(profilesX, profilesY, profilesX + profilesW, profilesY + popupH, 0xEE1A1A1A);
        HudWidget.drawRectOutline(guiGraphics, profilesX, profilesY, profilesW, popupH, COLOR_BLUE);
        int ry = profilesY + 4;
        guiGraphics.m_280488_(this.f_96547_, Lang.t("hud_bw.ui.profiles_title"), profilesX + 6, ry, 0xFFFFFF55); ry += 16;

        // The flash replaces only the export row. The import row keeps its label.
        boolean flashing = System.nanoTime() < profileFlashUntilNanos && profileFlashText != null;
        guiGraphics.m_280488_(this.f_96547_, flashing ? profileFlashText : Lang.t("hud_bw.ui.export_profile"),
                profilesX + 6, ry, flashing ? profileFlashColor : 0xFF88CCFF); ry += 16;
        guiGraphics.m_280488_(this.f_96547_, Lang.t("hud_bw.ui.import_profile"), profilesX + 6, ry, 0xFF88CCFF); ry += 16;
        for (String name : names) {
            guiGraphics.m_280488_(this.f_96547_, name, profilesX + 6, ry, 0xFFEEEEEE);
            guiGraphics.m_280488_(this.f_96547_, "×", profilesX + profilesW - 14, ry, 0xFFFF5555);
            ry += 16;
        }
        if (namingProfile) {
            // An empty buffer shows an underscore, and a cursor underscore blinks every 400 ms
            // after the text.
            String shown = profileNameBuffer.length() == 0 ? "_" : profileNameBuffer.toString();
            boolean blink = ((System.currentTimeMillis() / 400L) % 2L == 0L);
            guiGraphics.m_280488_(this.f_96547_, "> " + shown + (blink ? "_" : ""), profilesX + 6, ry, 0xFF55FF55);
        } else {
            guiGraphics.m_280488_(this.f_96547_, Lang.t("hud_bw.ui.new_profile"), profilesX + 6, ry, 0xFF88CCFF);
        }
    }

    /**
     * Unlike the settings popup, an outside click closes this popup and still returns true,
     * consuming the click. Clicks in the last 16 px of a profile row, where the × is drawn, delete
     * that profile and keep the popup open. Elsewhere on the row, the click loads the profile and
     * closes the popup. The final row starts name entry with an empty buffer.
     */
    private boolean handleProfilesClick(double mx, double my) {
        if (!profilesOpen) return false;
        java.util.List<String> names = HudConfig.profileNames();
        int rows = 3 + names.size() + 1;
        int popupH = rows * 16 + 10;
        if (mx < profilesX || mx > profilesX + profilesW || my < profilesY || my > profilesY + popupH) {
            profilesOpen = false; namingProfile = false; return true;
        }
        int row = (int) ((my - (profilesY + 4)) / 16);
        if (row == 0) { /* title */ }
        else if (row == PROFILE_EXPORT_ROW) {
            // Export always reports success, while import reports whatever importFromText returns.
            String text = HudConfig.exportCurrentAsText();
            Minecraft.m_91087_().f_91068_.m_90911_(text);
            flashProfileMessage(Lang.t("hud_bw.ui.exported"), true);
        } else if (row == PROFILE_IMPORT_ROW) {
            String clip = Minecraft.m_91087_().f_91068_.m_90876_();
            boolean ok = HudConfig.importFromText(clip);
            flashProfileMessage(Lang.t(ok ? "hud_bw.ui.imported" : "hud_bw.ui.import_failed"), ok);
        } else if (row >= PROFILE_LIST_START_ROW && row < PROFILE_LIST_START_ROW + names.size()) {
            String name = names.get(row - PROFILE_LIST_START_ROW);
            if (mx >= profilesX + profilesW - 16) HudConfig.deleteProfile(name);
            else { HudConfig.loadProfile(name); profilesOpen = false; }
        } else if (row == PROFILE_LIST_START_ROW + names.size()) {
            if (!namingProfile) { namingProfile = true; profileNameBuffer.setLength(0); }
        }
        return true;
    }
    /**
     * Row indices below the title. Profile names start at row 3, and the new-profile row follows
     * the last name.
     */
    private static final int PROFILE_EXPORT_ROW = 1;
    private static final int PROFILE_IMPORT_ROW = 2;
    private static final int PROFILE_LIST_START_ROW = 3;

    // ── Mouse + keyboard ────────────────────────────────────────

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        // The settings popup goes first because an outside click returns false and falls through.
        // The profiles popup consumes every click while it is open.
        if (handleSettingsClick(mx, my)) return true;
        if (handleProfilesClick(mx, my)) return true;

        if (hitCollapseTab(mx, my)) {
            HudConfig.panelCollapsed = !HudConfig.panelCollapsed;
            HudConfig.save();
            return true;
        }

        int barHit = hitTopBar(mx, my);
        if (barHit >= 0) {
            // Clicking any other top-bar button cancels a pending reset, while clicking reset
            // again confirms it.
            if (barHit != 2) resetPending = false;
            onTopBarClick(barHit, (int) mx, (int) my);
            return true;
        }

        // A click anywhere outside the top bar also cancels a pending reset.
        if (resetPending) resetPending = false;

        // The panel consumes the click even when it lands between rows.
        if (hitPanelArea(mx, my)) {
            HudWidget panelHit = sidePanelRowAt(mx, my);
            if (panelHit != null) { panelHit.visible = !panelHit.visible; HudConfig.save(); return true; }
            return true;
        }

        Minecraft client = Minecraft.m_91087_();
        HudWidget target = getHoveredWidget(client, mx, my);
        if (target == null) return super.m_6375_(mx, my, button);
        // Button 0 first stores the clamped on-screen position into x/y, so both the undo snapshot
        // and the grab offset use where the widget is actually drawn. Button 1 opens settings at
        // the cursor, and button 2 toggles visibility.
        if (button == 0) {
            target.x = target.clampedX(client, this.f_96543_);
            target.y = target.clampedY(this.f_96544_);
            lastDragWidget = target; lastDragPrevX = target.x; lastDragPrevY = target.y; lastDragUndoAvailable = true;
            dragTarget = target; dragOffsetX = (int) mx - target.x; dragOffsetY = (int) my - target.y;
        } else if (button == 1) {
            openSettings(target, (int) mx, (int) my);
        } else if (button == 2) {
            target.visible = !target.visible; HudConfig.save();
        }
        return true;
    }

    @Override
    public boolean m_6348_(double mx, double my, int button) {
        // Clears any drag and saves on every release, including releases that ended no drag.
        dragTarget = null; HudConfig.save(); return super.m_6348_(mx, my, button);
    }

    @Override
    public boolean m_7979_(double mx, double my, int button, double deltaX, double deltaY) {
        if (dragTarget == null) return super.m_7979_(mx, my, button, deltaX, deltaY);
        int nx = (int) mx - dragOffsetX, ny = (int) my - dragOffsetY;
        if (HudConfig.gridSnap && !m_96638_()) {
            nx = Math.round(nx / (float) GRID) * GRID; ny = Math.round(ny / (float) GRID) * GRID;
        }
        dragTarget.x = nx; dragTarget.y = ny;
        dragTarget.clampToScreen(this.f_96543_, this.f_96544_);
        return true;
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        if (hitPanelArea(mouseX, mouseY)) {
            int maxScroll = maxPanelScroll();
            // Each wheel notch moves 21 px (14 * 1.5), and a positive delta scrolls toward the
            // top. Example: offset 50 with delta -1 becomes 71, capped at maxPanelScroll.
            panelScrollOffset = Math.max(0f, Math.min(maxScroll, panelScrollOffset - (float) delta * ROW_H * 1.5f));
            return true;
        }
        Minecraft client = Minecraft.m_91087_();
        HudWidget target = getHoveredWidget(client, mouseX, mouseY);
        // Over a widget, the wheel cycles its mode through onScroll and saves.
        if (target != null) { target.onScroll(); HudConfig.save(); return true; }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public boolean m_5534_(char c, int modifiers) {
        // Name entry accepts only letters, digits, underscore, hyphen and space, up to 24
        // characters. Other characters are still consumed.
        if (namingProfile) {
            if (profileNameBuffer.length() < 24
                    && (Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == ' '))
                profileNameBuffer.append(c);
            return true;
        }
        return super.m_5534_(c, modifiers);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // In name mode every key is consumed. Enter saves a non-empty name and closes the popup,
        // while Escape ends only name entry and leaves the popup open.
        if (namingProfile) {
            if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
                if (profileNameBuffer.length() > 0) HudConfig.saveProfile(profileNameBuffer.toString());
                namingProfile = false; profilesOpen = false; return true;
            }
            if (keyCode == GLFW.GLFW_KEY_BACKSPACE) {
                if (profileNameBuffer.length() > 0) profileNameBuffer.deleteCharAt(profileNameBuffer.length() - 1);
                return true;
            }
            if (keyCode == GLFW.GLFW_KEY_ESCAPE) { namingProfile = false; return true; }
            return true;
        }
        // With m_96637_() true, Z restores the position recorded at the last drag start once, then
        // disarms undo until the next drag.
        if (m_96637_() && keyCode == GLFW.GLFW_KEY_Z) {
            if (lastDragUndoAvailable && lastDragWidget != null) {
                lastDragWidget.x = lastDragPrevX; lastDragWidget.y = lastDragPrevY; HudConfig.save(); lastDragUndoAvailable = false;
            }
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }
}
