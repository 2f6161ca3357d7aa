/*
 * Runs a full-screen editor for placing and configuring HUD widgets from WidgetRegistry, saving
 * changes through HudConfig. Each frame first advances time-based animations: the panel slide, the
 * fade of the editor chrome while dragging, and the dimming of other widgets while a list row is
 * hovered. It then draws placement boxes, a six-button toolbar, a collapsible widget list on the
 * right, widget previews and any open popup. Presses go through a fixed priority: settings popup,
 * profiles popup, collapse tab, toolbar, widget list, then widget boxes, where left starts a drag,
 * right opens settings and middle toggles visibility. Apart from the cached popup origins and
 * widths, layout is recomputed on every draw and hit test with the same formulas, so drawing and
 * click code must change together.
 */
package org.renvanor.hud_bw.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class HudEditorScreen extends Screen {

    /**
     * The widget being dragged. A left press on a widget box sets it and any mouse release clears
     * it; while it is set it fades the chrome and blocks list hover.
     */
    private HudWidget dragTarget = null;
    /**
     * Pointer position minus the widget origin at grab time, so the grabbed point stays under the
     * cursor in m_7979_ instead of the widget's corner jumping to the pointer.
     */
    private int dragOffsetX = 0;
    private int dragOffsetY = 0;

    /**
     * Snap step in pixels, applied in m_7979_ when grid snap is on.
     */
    private static final int GRID = 8;
    /**
     * currentPanelWidth interpolates between the open and collapsed widths using panelAnim.
     */
    private static final int PANEL_WIDTH_OPEN = 116;
    private static final int PANEL_WIDTH_COLLAPSED = 14;
    /**
     * Vertical pitch of side panel rows; sidePanelRowAt divides by the same value, which keeps
     * drawing and hit testing aligned.
     */
    private static final int ROW_H = 14;
    // Widget scale steps cycled from the settings popup.
    private static final float[] SCALE_STEPS = {0.5f, 0.75f, 1.0f, 1.25f, 1.5f, 2.0f};

    // ── open/close animation state ───────────────────────────────
    private float panelAnim = 0f;          // 0 = collapsed .. 1 = open
    /**
     * Multiplies the alpha of all chrome drawing, and its thresholds in the render method and
     * hitTopBar decide what is drawn and clickable.
     */
    private float chromeAlpha = 1f;        // fades out while dragging
    private HudWidget hoveredPanelRow = null;

    // ── per-widget settings popup ────────────────────────────────
    private HudWidget settingsTarget = null;   // non-null while popup open
    private int popupX, popupY, popupW;
    /**
     * A negative value means no frame has been timed yet, so the first tickDelta returns 0 rather
     * than the time since the arbitrary nanoTime origin.
     */
    private long lastNanos = -1L;
    /**
     * Two-step reset: the first reset click arms this and a second click within four seconds
     * performs the reset; tickAnimations disarms it after the deadline, and m_6375_ disarms it on
     * other clicks.
     */
    private boolean resetPending = false;
    private long resetPendingUntilNanos = 0L;

    // ── profiles popup ───────────────────────────────────────────
    private boolean profilesOpen = false;
    private int profilesX, profilesY, profilesW;
    private boolean namingProfile = false;
    /**
     * Holds the profile name being typed; m_5534_ limits it to 24 characters, and it is cleared
     * each time naming starts.
     */
    private final StringBuilder profileNameBuffer = new StringBuilder();

    // ── top toolbar layout ───────────────────────────────────────
    private static final int BTN_HALF_W = 32;   // 64px wide buttons total
    private static final int BTN_GAP = 3;
    /**
     * Must match the six entries in the labels and colors arrays of drawTopBar and the cases in
     * onTopBarClick.
     */
    private static final int TOP_BAR_BUTTONS = 6;

    /**
     * Starts panelAnim at its final value so the side panel does not slide when the editor opens.
     */
    public HudEditorScreen() {
        super(Component.m_237115_("hud_bw.ui.title"));
        panelAnim = HudConfig.panelCollapsed ? 0f : 1f;
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    // ── frame timing + animation helpers ─────────────────────────

    private float tickDelta() {
        // Seconds since the previous call, clamped to 0..1 so a long stall cannot overshoot the
        // animations and a negative difference cannot reverse them.
        long now = System.nanoTime();
        if (lastNanos < 0L) lastNanos = now;
        double dt = (now - lastNanos) / 1_000_000_000.0;
        lastNanos = now;
        return (float) Math.min(1.0, Math.max(0.0, dt));
    }

    /**
     * Frame-rate independent smoothing with k = 1 - e^(-speed*dt). With speed 14 and dt 0.05 s, k
     * is about 0.50, so half the remaining distance is covered. Two 0.025 s frames give k of about
     * 0.295 each, and 0.705 squared leaves the same half.
     */
    private static float approach(float current, float target, float dt, float speed) {
        float k = 1f - (float) Math.exp(-speed * dt);
        return current + (target - current) * k;
    }

    /**
     * Called once per frame before any drawing, because drawing reads the hover state it sets and
     * the alphas it advances.
     */
    private void tickAnimations(int mouseX, int mouseY) {
        float dt = tickDelta();
        panelAnim = approach(panelAnim, HudConfig.panelCollapsed ? 0f : 1f, dt, 14f);
        // Chrome (panels/grid) fades while a widget is being dragged.
        chromeAlpha = approach(chromeAlpha, dragTarget != null ? 0f : 1f, dt, 12f);
        // Hover targets — only meaningful once the panel is mostly open.
        boolean panelUsable = panelAnim > 0.6f && dragTarget == null;
        hoveredPanelRow = panelUsable ? sidePanelRowAt(mouseX, mouseY) : null;
        // Per-widget alpha: hovered widget stays bright, the rest fade when
        // the pointer is over a widget list row.
        for (HudWidget widget : WidgetRegistry.all()) {
            // Rows count as hovered only with no drag and the panel past 0.6. Then every other
            // widget fades toward 10% alpha and the hovered one returns to full.
            float target = (hoveredPanelRow != null && hoveredPanelRow != widget) ? 0.10f : 1f;
            widget.renderAlpha = approach(widget.renderAlpha, target, dt, 10f);
        }
        // Expires the confirmation window set in onTopBarClick even when no further click arrives.
        if (resetPending && System.nanoTime() > resetPendingUntilNanos) {
            resetPending = false;
        }
    }

    /**
     * Linear in anim: 0 gives 14, 1 gives 116, and 0.5 gives 14 + round(51) = 65.
     */
    private static int currentPanelWidth(float anim) {
        return PANEL_WIDTH_COLLAPSED + Math.round(anim * (PANEL_WIDTH_OPEN - PANEL_WIDTH_COLLAPSED));
    }

    /**
     * Scales only the top byte and leaves RGB as is; 0xC0 (192) with mul 0.5 becomes 96 (0x60).
     * Callers pass chromeAlpha, which approach keeps between 0 and 1.
     */
    private static int withAlpha(int argb, float mul) {
        int a = Math.round(((argb >>> 24) & 0xFF) * mul);
        return (a << 24) | (argb & 0x00FFFFFF);
    }

    // ─────────────────────────────────────────────────────────────

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        // Draws in fixed layers: background gradient, then placement boxes, toolbar and side panel
        // while the chrome shows, then widget previews, then popups, then the hint text. Each
        // later layer sits above the earlier ones.
        tickAnimations(mouseX, mouseY);

        guiGraphics.m_280024_(0, 0, f_96543_, f_96544_,
                withAlpha(0xC0101010, chromeAlpha),
                withAlpha(0xD0101010, chromeAlpha));

        Minecraft client = Minecraft.m_91087_();

        // The thresholds differ: chrome draws above 0.02, popups above 0.5 and the hint above
        // 0.05, so during a drag they disappear at different points of the fade.
        if (chromeAlpha > 0.02f) {
            // Draw the placement area for each widget
            for (HudWidget widget : WidgetRegistry.all()) {
                if (!widget.visible && !HudConfig.showHiddenWidgets) continue;
                drawArea(guiGraphics, client, widget);
            }

            drawTopBar(guiGraphics);
            drawSidePanel(guiGraphics, mouseX, mouseY);
        }

        // Render widget previews on top of the areas.
        if (dragTarget != null) {
            HudRenderer.render(guiGraphics, true, dragTarget);
        } else {
            HudRenderer.render(guiGraphics);
        }

        // Popups render after the previews so they sit above them.
        if (chromeAlpha > 0.5f) {
            if (settingsTarget != null) drawSettingsPopup(guiGraphics);
            if (profilesOpen) drawProfilesPopup(guiGraphics);
        }

        if (chromeAlpha > 0.05f) {
            // Centred in the space left of the side panel, at f_96544_ - 20.
            guiGraphics.m_280137_(this.f_96547_, Lang.t("hud_bw.ui.hint"),
                    (f_96543_ - currentPanelWidth(panelAnim)) / 2, f_96544_ - 20,
                    withAlpha(0xFFAAAAAA, chromeAlpha));
        }
    }

    // ── top toolbar ──────────────────────────────────────────────

    /** Six horizontally-centred 64x20 buttons. Returns their centre x-coords. */
    private int[] topBarCenters() {
        // Centres the row left of the side panel. With cx = 200: step is 67, totalW is 6*67 - 3 =
        // 399 and start is 200 - 199 + 32 = 33. That gives centres 33, 100, 167, 234, 301 and 368:
        // 64 px buttons with 3 px gaps.
        int cx = (f_96543_ - currentPanelWidth(panelAnim)) / 2;
        int step = BTN_HALF_W * 2 + BTN_GAP;
        int totalW = TOP_BAR_BUTTONS * step - BTN_GAP;
        int start = cx - totalW / 2 + BTN_HALF_W;
        int[] centers = new int[TOP_BAR_BUTTONS];
        for (int i = 0; i < centers.length; i++) centers[i] = start + i * step;
        return centers;
    }

    /**
     * Buttons span y 5..25, the band hitTopBar tests. The labels, the colors and the cases of
     * onTopBarClick share one index order.
     */
    private void drawTopBar(GuiGraphics guiGraphics) {
        int[] centers = topBarCenters();
        int y0 = 5, y1 = 25;
        // Flips every 300 ms so the armed reset button alternates between two reds.
        boolean pulse = resetPending && (System.currentTimeMillis() / 300L) % 2L == 0L;

        String[] labels = {
                Lang.t("hud_bw.ui.hide_all"),
                Lang.t("hud_bw.ui.grid", HudConfig.gridSnap ? Lang.t("hud_bw.ui.on") : Lang.t("hud_bw.ui.off")),
                resetPending ? Lang.t("hud_bw.ui.reset_confirm") : Lang.t("hud_bw.ui.reset"),
                Lang.t("hud_bw.ui.profiles"),
                Lang.t("hud_bw.ui.dur", HudConfig.durabilityWarnEnabled ? Lang.t("hud_bw.ui.on") : Lang.t("hud_bw.ui.off")),
                Lang.t("hud_bw.ui.hidden", HudConfig.showHiddenWidgets ? Lang.t("hud_bw.ui.show") : Lang.t("hud_bw.ui.hide"))
        };
        int[] colors = {
                HudConfig.hideAll ? 0xFFFF0000 : 0xFF00AA00,
                HudConfig.gridSnap ? 0xFF00AA00 : 0xFF555555,
                resetPending ? (pulse ? 0xFFFF0000 : 0xFFAA0000) : 0xFFCC0000,
                profilesOpen ? 0xFF3355AA : 0xFF555555,
                HudConfig.durabilityWarnEnabled ? 0xFF00AA00 : 0xFF555555,
                HudConfig.showHiddenWidgets ? 0xFF00AA00 : 0xFF555555
        };

        for (int i = 0; i < centers.length; i++) {
            int cxi = centers[i];
            guiGraphics.m_280509_(cxi - BTN_HALF_W, y0, cxi + BTN_HALF_W, y1,
                    withAlpha(colors[i], chromeAlpha));
            guiGraphics.m_280137_(this.f_96547_, labels[i], cxi, 10,
                    withAlpha(0xFFFFFFFF, chromeAlpha));
        }
    }

    /** @return button index hit by (mx, my), or -1. */
    private int hitTopBar(double mx, double my) {
        // Toolbar clicks are ignored while the chrome is below half opacity, that is, during and
        // just after a drag.
        if (chromeAlpha < 0.5f) return -1;
        if (my < 5 || my > 25) return -1;
        int[] centers = topBarCenters();
        for (int i = 0; i < centers.length; i++) {
            if (mx >= centers[i] - BTN_HALF_W && mx <= centers[i] + BTN_HALF_W) return i;
        }
        return -1;
    }

    /**
     * Each toggle saves at once. The reset needs two clicks, and m_6375_ disarms a pending reset
     * before calling here with any other index. The profiles button toggles its popup and always
     * closes the settings popup.
     */
    private void onTopBarClick(int index, int mx, int my) {
        switch (index) {
            case 0 -> { HudConfig.hideAll = !HudConfig.hideAll; HudConfig.save(); }
            case 1 -> { HudConfig.gridSnap = !HudConfig.gridSnap; HudConfig.save(); }
            case 2 -> {
                if (!resetPending) {
                    resetPending = true;
                    resetPendingUntilNanos = System.nanoTime() + 4_000_000_000L; // 4s confirm window
                } else {
                    HudConfig.resetAll();
                    resetPending = false;
                }
            }
            case 3 -> {
                settingsTarget = null;
                if (profilesOpen) { profilesOpen = false; } else { openProfiles(mx, my); }
            }
            case 4 -> { HudConfig.durabilityWarnEnabled = !HudConfig.durabilityWarnEnabled; HudConfig.save(); }
            case 5 -> { HudConfig.showHiddenWidgets = !HudConfig.showHiddenWidgets; HudConfig.save(); }
            default -> {}
        }
    }

    // ─────────────────────────────────────────────────────────────

    /** Snap to the next widget-scale step (wraps back to the smallest). */
    private static float nextWidgetScale(float current) {
        // Compares with a 0.001 tolerance because the scale is a float. 1.0 steps to 1.25, 2.0
        // wraps to 0.5, and a value not in the table, such as 0.8, goes back to 1.0.
        for (int i = 0; i < SCALE_STEPS.length; i++) {
            if (Math.abs(SCALE_STEPS[i] - current) < 0.001f) {
                return SCALE_STEPS[(i + 1) % SCALE_STEPS.length];
            }
        }
        return 1.0f;
    }

    /**
     * Fills from the panel edge px to f_96543_. The collapse tab hangs 12 px left of px, so it
     * stays reachable at the collapsed width of 14.
     */
    private void drawSidePanel(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        int panelW = currentPanelWidth(panelAnim);
        int px = f_96543_ - panelW;

        guiGraphics.m_280509_(px, 0, f_96543_, f_96544_, withAlpha(0x99000000, chromeAlpha));

        // Collapse tab at left edge of panel
        boolean tabHovered = mouseX >= px - 12 && mouseX <= px && mouseY >= 0 && mouseY <= 20;
        guiGraphics.m_280509_(px - 12, 0, px, 20,
                withAlpha(tabHovered ? 0xBB333333 : 0x99000000, chromeAlpha));
        guiGraphics.m_280137_(this.f_96547_,
                HudConfig.panelCollapsed ? "«" : "»", px - 6, 6,
                withAlpha(0xFFFFFFFF, chromeAlpha));

        // While collapsing/expanding, hide the row-level detail.
        if (panelAnim < 0.5f) return;

        // Title sits at y 8 and rows start at y 22, ROW_H apart. The row highlight covers ry-1 to
        // ry+12, the same band sidePanelRowAt accepts.
        guiGraphics.m_280488_(this.f_96547_, Lang.t("hud_bw.ui.widgets_panel"), px + 8, 8,
                withAlpha(0xFFFFFFFF, chromeAlpha));

        int row = 0;
        for (HudWidget widget : WidgetRegistry.all()) {
            int ry = 22 + row * ROW_H;
            boolean hovered = (widget == hoveredPanelRow);
            if (hovered) {
                guiGraphics.m_280509_(px, ry - 1, f_96543_, ry + 12,
                        withAlpha(0x33FFFFFF, chromeAlpha));
            }
            int color = widget.visible ? 0xFF55FF55 : 0xFFFF5555;
            guiGraphics.m_280488_(this.f_96547_,
                    (widget.visible ? "✓ " : "✗ ") + widget.label(),
                    px + 8, ry, withAlpha(color, chromeAlpha));
            row++;
        }
    }

    /**
     * The row is (my - 22) / ROW_H, so my = 50 gives row 2 with ry = 50, inside 49..62. The cast
     * truncates toward zero, so my = 15 also gives row 0; the band check on ry then rejects it,
     * along with any point outside a row's drawn band.
     */
    private HudWidget sidePanelRowAt(double mx, double my) {
        int panelW = currentPanelWidth(panelAnim);
        int px = f_96543_ - panelW;
        if (mx < px) return null;
        int row = (int) ((my - 22) / ROW_H);
        // Copied for index access; row order must match the iteration order drawSidePanel uses.
        List<HudWidget> list = new ArrayList<>(WidgetRegistry.all());
        if (row < 0 || row >= list.size()) return null;
        int ry = 22 + row * ROW_H;
        if (my < ry - 1 || my > ry + 12) return null;
        return list.get(row);
    }

    /**
     * The same rectangle as the tab drawn in drawSidePanel: 12 px left of the panel edge, y 0..20.
     */
    private boolean hitCollapseTab(double mx, double my) {
        int px = f_96543_ - currentPanelWidth(panelAnim);
        return mx >= px - 12 && mx <= px && my >= 0 && my <= 20;
    }

    /**
     * The box begins 4 px above and left of the clamped widget position and ends at its scaled
     * size. getHoveredWidget tests the same bounds, so both must change together.
     */
    private void drawArea(GuiGraphics guiGraphics, Minecraft client, HudWidget widget) {
        int w = widget.getScaledWidth(client);
        int h = widget.getScaledHeight();
        int wx = widget.clampedX(client, f_96543_);
        int wy = widget.clampedY(f_96544_);

        int base = widget.visible ? 0x33FFFFFF : 0x33FF0000;
        guiGraphics.m_280509_(wx - 4, wy - 4, wx + w, wy + h, withAlpha(base, chromeAlpha));

        String suffix = widget.visible ? "" : " " + Lang.t("hud_bw.ui.hidden_suffix");
        guiGraphics.m_280488_(this.f_96547_, widget.label() + suffix, wx, wy - 12,
                withAlpha(0xFFBBBBBB, chromeAlpha));
    }

    /**
     * Returns the first widget in registry order whose box contains the point, so the earlier
     * widget wins where boxes overlap. It skips hidden widgets unless showHiddenWidgets is on, as
     * drawArea does.
     */
    private HudWidget getHoveredWidget(Minecraft client, double mx, double my) {
        for (HudWidget widget : WidgetRegistry.all()) {
            if (!widget.visible && !HudConfig.showHiddenWidgets) continue;
            int w = widget.getScaledWidth(client);
            int h = widget.getScaledHeight();
            int wx = widget.clampedX(client, f_96543_);
            int wy = widget.clampedY(f_96544_);
            if (mx >= wx - 4 && mx <= wx + w && my >= wy - 4 && my <= wy + h) {
                return widget;
            }
        }
        return null;
    }

    // ── per-widget settings popup ────────────────────────────────

    private static final class PopupRow {
        /**
         * One clickable popup line: its text, its color and the action run on click.
         */
        final String label; final Runnable action; final int color;
        PopupRow(String label, Runnable action, int color) {
            this.label = label; this.action = action; this.color = color;
        }
    }

    /**
     * Rebuilt on every draw and click so labels show current values; drawing and clicking must
     * build the same list so row indices line up. Background cycles -1, 0 … 4, then back to -1,
     * and a negative value shows as auto with HudConfig.bgMode. The mode row exists only when
     * modeCount exceeds 1, which shifts the option rows below it.
     */
    private List<PopupRow> buildPopupRows(final HudWidget w) {
        List<PopupRow> rows = new ArrayList<>();
        rows.add(new PopupRow((w.visible ? "✓ " : "✗ ") + Lang.t("hud_bw.ui.visible"),
                () -> w.visible = !w.visible,
                w.visible ? 0xFF55FF55 : 0xFFFF5555));
        rows.add(new PopupRow(Lang.t("hud_bw.ui.bg", w.bgOverride < 0 ? Lang.t("hud_bw.ui.auto", HudConfig.bgMode) : String.valueOf(w.bgOverride)),
                () -> w.bgOverride = w.bgOverride >= 4 ? -1 : w.bgOverride + 1,
                0xFFEEEEEE));
        rows.add(new PopupRow(Lang.t("hud_bw.ui.size", w.widgetScale),
                () -> w.widgetScale = nextWidgetScale(w.widgetScale),
                0xFFEEEEEE));
        if (w.modeCount > 1) {
            rows.add(new PopupRow(Lang.t("hud_bw.ui.mode", w.mode + 1, w.modeCount),
                    w::onScroll,
                    0xFFEEEEEE));
        }
        for (HudWidget.WidgetOption opt : w.options()) {
            rows.add(new PopupRow(opt.label(), opt::cycle, 0xFFCCE0FF));
        }
        return rows;
    }

    /**
     * Width is at least 130 and fits the title and every row plus 12 px. Height is 16 px for each
     * row, plus the header and the reset row, plus 6; three rows give 86. The popup opens at the
     * pointer and is pulled left or up to keep a 4 px margin.
     */
    private void openSettings(HudWidget widget, int mx, int my) {
        profilesOpen = false;
        settingsTarget = widget;
        List<PopupRow> rows = buildPopupRows(widget);
        popupW = Math.max(130, this.f_96547_.m_92895_(widget.label()) + 12);
        for (PopupRow r : rows) popupW = Math.max(popupW, this.f_96547_.m_92895_(r.label) + 12);
        int popupH = (rows.size() + 2) * 16 + 6; // +1 header, +1 reset row
        popupX = Math.min(mx, f_96543_ - popupW - 4);
        popupY = Math.min(my, f_96544_ - popupH - 4);
    }

    /**
     * Recomputes popupH from the current rows but keeps the position and width openSettings
     * cached. Lines start at popupY+4, 16 px apart; the last line shows reset at x+6 and close at
     * x+70.
     */
    private void drawSettingsPopup(GuiGraphics guiGraphics) {
        final HudWidget w = settingsTarget;
        List<PopupRow> rows = buildPopupRows(w);
        int popupH = (rows.size() + 2) * 16 + 6;

        guiGraphics.m_280509_(popupX, popupY, popupX + popupW, popupY + popupH, 0xEE1A1A1A);
        HudWidget.drawRectOutline(guiGraphics, popupX, popupY, popupW, popupH, 0xFF555555);

        int ry = popupY + 4;
        guiGraphics.m_280488_(this.f_96547_, w.label(), popupX + 6, ry, 0xFFFFFF55);
        ry += 16;
        for (PopupRow r : rows) {
            guiGraphics.m_280488_(this.f_96547_, r.label, popupX + 6, ry, r.color);
            ry += 16;
        }
        guiGraphics.m_280488_(this.f_96547_, "§c" + Lang.t("hud_bw.ui.reset_row"), popupX + 6, ry, 0xFFFF5555);
        guiGraphics.m_280488_(this.f_96547_, "§7" + Lang.t("hud_bw.ui.close"), popupX + 70, ry, 0xFFAAAAAA);
    }

    /** @return true if the click was consumed by the popup. */
    private boolean handleSettingsClick(double mx, double my) {
        // An outside click closes the popup but returns false, so m_6375_ keeps handling it. The
        // row is (my - popupY - 4) / 16: 0 is the header, 1..rows.size() run that row's action,
        // and anything lower falls to the reset/close line, split 60 px from the left edge. Each
        // consumed click saves.
        if (settingsTarget == null) return false;
        HudWidget w = settingsTarget;
        List<PopupRow> rows = buildPopupRows(w);
        int popupH = (rows.size() + 2) * 16 + 6;
        if (mx < popupX || mx > popupX + popupW || my < popupY || my > popupY + popupH) {
            settingsTarget = null;   // click outside closes
            return false;
        }
        int row = (int) ((my - (popupY + 4)) / 16);
        if (row == 0) {                                  // header
            HudConfig.save();
            return true;
        }
        if (row - 1 < rows.size()) {
            rows.get(row - 1).action.run();
        } else {                                         // reset / close row
            if (mx < popupX + 60) w.resetAppearance();
            else settingsTarget = null;
        }
        HudConfig.save();
        return true;
    }

    // ── profiles popup ───────────────────────────────────────────

    private void openProfiles(int mx, int my) {
        // Closes settings and cancels naming. Width starts at 150 and grows to fit each name plus
        // 40 px for the delete mark. The popup is centred on the pointer, then kept 4 px from both
        // sides: mx = 10 with width 150 gives -65, which is raised to 4.
        settingsTarget = null;
        namingProfile = false;
        profilesOpen = true;
        List<String> names = HudConfig.profileNames();
        profilesW = 150;
        for (String n : names) profilesW = Math.max(profilesW, this.f_96547_.m_92895_(n) + 40);
        // Title, one row per profile, then the new-profile row.
        int rows = 1 + names.size() + 1;
        // Profile count plus two rows, 16 px each, plus 10; three profiles give 90.
        int popupH = rows * 16 + 10;
        profilesX = Math.min(mx - profilesW / 2, f_96543_ - profilesW - 4);
        profilesX = Math.max(4, profilesX);
        profilesY = Math.min(my, f_96544_ - popupH - 4);
    }

    /**
     * Reads the names every frame, so saves and deletes show at once. The height uses the same
     * formula as openProfiles and handleProfilesClick.
     */
    private void drawProfilesPopup(GuiGraphics guiGraphics) {
        List<String> names = HudConfig.profileNames();
        int rows = 1 + names.size() + 1;
        int popupH = rows * 16 + 10;
        guiGraphics.m_280509_(profilesX, profilesY, profilesX + profilesW, profilesY + popupH, 0xEE1A1A1A);
        HudWidget.drawRectOutline(guiGraphics, profilesX, profilesY, profilesW, popupH, 0xFF3355AA);

        int ry = profilesY + 4;
        guiGraphics.m_280488_(this.f_96547_, Lang.t("hud_bw.ui.profiles_title"), profilesX + 6, ry, 0xFFFFFF55);
        ry += 16;
        for (String name : names) {
            guiGraphics.m_280488_(this.f_96547_, name, profilesX + 6, ry, 0xFFEEEEEE);
            guiGraphics.m_280488_(this.f_96547_, "×", profilesX + profilesW - 14, ry, 0xFFFF5555);
            ry += 16;
        }
        // Shows the buffer, or an underscore when it is empty, then a cursor that blinks every 400
        // ms.
        if (namingProfile) {
            String shown = profileNameBuffer.length() == 0 ? "_" : profileNameBuffer.toString();
            boolean blink = (System.currentTimeMillis() / 400L) % 2L == 0L;
            guiGraphics.m_280488_(this.f_96547_, "> " + shown + (blink ? "_" : ""),
                    profilesX + 6, ry, 0xFF55FF55);
        } else {
            guiGraphics.m_280488_(this.f_96547_, Lang.t("hud_bw.ui.new_profile"), profilesX + 6, ry, 0xFF88CCFF);
        }
    }

    /**
     * Unlike the settings popup, an outside click is consumed here and only closes the popup. On
     * profile rows the rightmost 16 px, around the × drawn 14 px from the edge, deletes; a click
     * elsewhere loads and closes. The row after them starts naming with an empty buffer, and the
     * title row does nothing.
     */
    private boolean handleProfilesClick(double mx, double my) {
        if (!profilesOpen) return false;
        List<String> names = HudConfig.profileNames();
        int rows = 1 + names.size() + 1;
        int popupH = rows * 16 + 10;
        if (mx < profilesX || mx > profilesX + profilesW || my < profilesY || my > profilesY + popupH) {
            profilesOpen = false;
            namingProfile = false;
            return true; // click outside just closes the popup
        }
        int row = (int) ((my - (profilesY + 4)) / 16);
        if (row >= 1 && row <= names.size()) {
            String name = names.get(row - 1);
            if (mx >= profilesX + profilesW - 16) {
                HudConfig.deleteProfile(name);
            } else {
                HudConfig.loadProfile(name);
                profilesOpen = false;
            }
        } else if (row == names.size() + 1 && !namingProfile) {
            namingProfile = true;
            profileNameBuffer.setLength(0);
        }
        return true;
    }

    // ─────────────────────────────────────────────────────────────

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        // Popups first
        if (handleSettingsClick(mx, my)) return true;
        // After the settings popup, presses go to the profiles popup, collapse tab, toolbar,
        // widget list and widget boxes in that order. Each stage that handles the press returns,
        // so popups shadow everything beneath them.
        if (handleProfilesClick(mx, my)) return true;

        // Collapse tab
        if (hitCollapseTab(mx, my)) {
            HudConfig.panelCollapsed = !HudConfig.panelCollapsed;
            HudConfig.save();
            return true;
        }

        // Top bar
        int barHit = hitTopBar(mx, my);
        if (barHit >= 0) {
            // Any toolbar button other than reset disarms a pending reset, so the reset is
            // confirmed only by two consecutive reset clicks.
            if (barHit != 2) resetPending = false;
            onTopBarClick(barHit, (int) mx, (int) my);
            return true;
        }
        if (resetPending) resetPending = false;

        // Widget list — a click on a row toggles visibility
        if (panelAnim > 0.6f) {
            // Uses the same 0.6 threshold as hover in tickAnimations, so rows accept clicks only
            // once the panel is mostly open.
            HudWidget panelHit = sidePanelRowAt(mx, my);
            if (panelHit != null) {
                panelHit.visible = !panelHit.visible;
                HudConfig.save();
                return true;
            }
        }

        // Widget area: left-drag, right-settings, middle-toggle
        Minecraft client = Minecraft.m_91087_();
        HudWidget target = getHoveredWidget(client, mx, my);
        // Presses on empty space go to the Screen superclass handler.
        if (target == null) return super.m_6375_(mx, my, button);

        if (button == 0) {
            // Stores the clamped position first so the offset is measured from where the widget is
            // drawn.
            target.x = target.clampedX(client, f_96543_);
            target.y = target.clampedY(f_96544_);
            dragTarget = target;
            dragOffsetX = (int) mx - target.x;
            dragOffsetY = (int) my - target.y;
        } else if (button == 1) {
            openSettings(target, (int) mx, (int) my);
        } else if (button == 2) {
            target.visible = !target.visible;
            HudConfig.save();
        }
        return true;
    }

    @Override
    public boolean m_6348_(double mx, double my, int button) {
        // Any release ends a drag and saves, even when nothing was dragged.
        dragTarget = null;
        HudConfig.save();
        return super.m_6348_(mx, my, button);
    }

    @Override
    public boolean m_7979_(double mx, double my, int button, double deltaX, double deltaY) {
        if (dragTarget == null) return super.m_7979_(mx, my, button, deltaX, deltaY);
        // Snapping rounds to the nearest multiple of GRID: 13 becomes 16 and 11 becomes 8. It is
        // skipped when m_96638_() returns true, and clampToScreen runs after it.
        int nx = (int) mx - dragOffsetX;
        int ny = (int) my - dragOffsetY;
        if (HudConfig.gridSnap && !m_96638_()) {
            nx = Math.round(nx / (float) GRID) * GRID;
            ny = Math.round(ny / (float) GRID) * GRID;
        }
        dragTarget.x = nx;
        dragTarget.y = ny;
        dragTarget.clampToScreen(f_96543_, f_96544_);
        return true;
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        Minecraft client = Minecraft.m_91087_();
        // Scrolling over a widget box calls its onScroll, the same action as the popup's mode row,
        // and saves.
        HudWidget target = getHoveredWidget(client, mouseX, mouseY);
        if (target != null) {
            target.onScroll();
            HudConfig.save();
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public boolean m_5534_(char c, int modifiers) {
        // While naming, every character is consumed, and only letters, digits, underscore, hyphen
        // and space are added, up to 24.
        if (namingProfile) {
            if (profileNameBuffer.length() < 24 && (Character.isLetterOrDigit(c)
                    || c == '_' || c == '-' || c == ' ')) {
                profileNameBuffer.append(c);
            }
            return true;
        }
        return super.m_5534_(c, modifiers);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // While naming, every key is swallowed. Enter saves only a non-empty name and closes the
        // popup; Escape ends naming but leaves the popup open.
        if (namingProfile) {
            if (keyCode == 257 || keyCode == 335) {     // Enter
                if (profileNameBuffer.length() > 0) {
                    HudConfig.saveProfile(profileNameBuffer.toString());
                }
                namingProfile = false;
                profilesOpen = false;
                return true;
            }
            if (keyCode == 259) {                       // Backspace
                if (profileNameBuffer.length() > 0) {
                    profileNameBuffer.deleteCharAt(profileNameBuffer.length() - 1);
                }
                return true;
            }
            if (keyCode == 256) {                       // Escape
                namingProfile = false;
                return true;
            }
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }
}
