/*
 * A full-screen editor lets the user drag HUD widgets, toggle their visibility and cycle their
 * display modes, and writes each change straight into HudConfig's statics. Each frame it draws a
 * tinted frame per widget, three buttons along the top, and then HudRenderer.render on top. The
 * mouse handlers find the widget under the cursor through getHoveredWidget, which returns a string
 * key, and getX, getY, setPos, toggleVisibility and cycleMode all switch on that key set. A left
 * press starts a drag, motion moves the widget, and release ends the drag and saves.
 */
package org.renvanor.hud_mud.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

@Environment(EnvType.CLIENT)
public class HudEditorScreen extends class_437 {
    /**
     * The key of the widget being dragged, or null; it is set by a left press on a widget and
     * cleared on every release.
     */
    private String dragTarget = null;
    /**
     * The cursor position minus the widget origin at press time, so the widget keeps its grip
     * point and does not jump its corner to the cursor.
     */
    private int dragOffsetX = 0, dragOffsetY = 0;
    /** The screen that opened the editor; closing returns to it (null returns to the game). */
    private final class_437 parent;

    public HudEditorScreen(class_437 parent) {
        super(class_2561.method_43470("Better HUD Widgets Editor"));
        this.parent = parent;
    }

    @Override
    public void method_25419() { this.field_22787.method_1507(parent); }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Drawn first, so the frames, buttons and HUD lie on top of it.
        context.method_25296(0, 0, this.field_22789, this.field_22790, 0xC0101000, 0xD0101000);

        // These sizes must match the ones in getHoveredWidget, or the drawn frame and the
        // clickable region no longer agree.
        drawArea(context, HudConfig.armorX, HudConfig.armorY, 60, 90, "hud_mud.editor.armor", HudConfig.showArmor);
        drawArea(context, HudConfig.potionsX, HudConfig.potionsY, 80, 20, "hud_mud.editor.potions", HudConfig.showPotions);
        drawArea(context, HudConfig.offhandX, HudConfig.offhandY, 40, 15, "hud_mud.editor.offhand", HudConfig.showOffhand);
        drawArea(context, HudConfig.hpX, HudConfig.hpY, 45, 15, "hud_mud.stats.hp", HudConfig.showHp);
        drawArea(context, HudConfig.foodX, HudConfig.foodY, 45, 15, "hud_mud.stats.food", HudConfig.showFood);
        drawArea(context, HudConfig.satX, HudConfig.satY, 45, 15, "hud_mud.stats.sat", HudConfig.showSat);
        drawArea(context, HudConfig.clockX, HudConfig.clockY, 40, 15, "hud_mud.editor.clock", HudConfig.showClock);
        drawArea(context, HudConfig.xyzX, HudConfig.xyzY, 80, 15, "hud_mud.editor.xyz", HudConfig.showXyz);
        drawArea(context, HudConfig.cpsX, HudConfig.cpsY, 40, 15, "hud_mud.editor.cps", HudConfig.showCps);
        drawArea(context, HudConfig.fpsX, HudConfig.fpsY, 40, 15, "hud_mud.editor.fps", HudConfig.showFps);
        drawArea(context, HudConfig.dirX, HudConfig.dirY, 20, 15, "hud_mud.editor.dir", HudConfig.showDir);
        drawArea(context, HudConfig.invX, HudConfig.invY, 40, 15, "hud_mud.editor.inv", HudConfig.showInv);

        // The three 70 px buttons share the band y 5..25 at fixed offsets from cx, and
        // method_25402 tests the same bounds. With cx = 200, hide-all spans x 85..155, BG 165..235
        // and reset 245..315.
        int cx = this.field_22789 / 2;
        // Red when hideAll is on, green when off.
        context.method_25294(cx - 115, 5, cx - 45, 25, HudConfig.hideAll ? 0xFFFF0000 : 0xFF00AA00);
        context.method_25300(this.field_22793, "HIDE ALL", cx - 80, 10, 0xFFFFFFFF);

        context.method_25294(cx - 35, 5, cx + 35, 25, 0xFF555555);
        context.method_25300(this.field_22793, "BG: " + HudConfig.bgMode, cx, 10, 0xFFFFFFFF);

        context.method_25294(cx + 45, 5, cx + 115, 25, 0xFFCC0000);
        context.method_25300(this.field_22793, "RESET", cx + 80, 10, 0xFFFFFFFF);

        // Drawn after the frames and buttons, so it lies over them; the hint line follows.
        HudRenderer.render(context);
        context.method_25300(this.field_22793, "[LMB: Move] [RMB: Toggle] [Scroll: Mode]", cx, this.field_22790 - 20, 0xFFAAAAAA);
        super.method_25394(context, mouseX, mouseY, delta);
    }

    /**
     * The frame starts 4 px left of and above the widget origin, matching the margin in inArea(). For
     * example, armor at (20,20) sized 60x90 covers x 16..80 and y 16..110. The label sits 12 px
     * above, and hidden widgets get " (H)".
     */
    private void drawArea(class_332 context, int x, int y, int w, int h, String key, boolean vis) {
        context.method_25294(x - 4, y - 4, x + w, y + h, vis ? 0x33FFFFFF : 0x33FF0000);
        context.method_25303(this.field_22793, class_2561.method_43471(key).getString() + (vis ? "" : " (H)"), x, y - 12, 0xFFBBBBBB);
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        double mx = click.comp_4798(), my = click.comp_4799();
        int button = click.method_74245();
        int cx = this.field_22789 / 2;

        // Buttons are tested before widgets, so in this band a button wins over a widget under it.
        // Clicks in the 10 px gaps between buttons fall through to the widget test.
        if (my >= 5 && my <= 25) {
            if (mx >= cx - 115 && mx <= cx - 45) { HudConfig.hideAll = !HudConfig.hideAll; HudConfig.save(); return true; }
            // bgMode wraps through 0..3, e.g. 3 becomes (3+1)%4 = 0.
            if (mx >= cx - 35 && mx <= cx + 35) { HudConfig.bgMode = (HudConfig.bgMode + 1) % 4; HudConfig.save(); return true; }
            // resetPositions() saves on its own.
            if (mx >= cx + 45 && mx <= cx + 115) { HudConfig.resetPositions(); return true; }
        }

        String target = getHoveredWidget(mx, my);
        if (target != null) {
            // Left press: with armor at (20,20) and a press at (30,25), the stored offset is
            // (10,5).
            if (button == 0) {
                dragTarget = target;
                dragOffsetX = (int)mx - getX(target);
                dragOffsetY = (int)my - getY(target);
            } else if (button == 1) {
                toggleVisibility(target);
                HudConfig.save();
            }
            return true;
        }
        // Clicks that hit neither a button nor a widget go to the base handler.
        return super.method_25402(click, doubled);
    }

    /**
     * Every release clears the drag and saves, even when nothing was dragged, so a right-click
     * toggle is written once on press and again on release.
     */
    @Override
    public boolean method_25406(class_11909 click) { dragTarget = null; HudConfig.save(); return super.method_25406(click); }

    @Override
    public boolean method_25403(class_11909 click, double ox, double oy) {
        if (dragTarget != null) {
            // Continuing the press example, motion to (100,60) moves armor to (90,55). Positions
            // change on each motion event but reach the file only on release.
            setPos(dragTarget, (int)click.comp_4798() - dragOffsetX, (int)click.comp_4799() - dragOffsetY);
            return true;
        }
        return super.method_25403(click, ox, oy);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // Scroll direction and amount are ignored: any scroll step over a widget advances its mode
        // by one.
        String target = getHoveredWidget(mouseX, mouseY);
        if (target != null) { cycleMode(target); return true; }
        return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    /**
     * The first match wins in this order, so where frames overlap, the earlier widget (armor
     * before potions, and so on) takes the event. Every key returned here must also be handled by
     * getX, getY and setPos, or a drag would use origin 0 and write nothing.
     */
    private String getHoveredWidget(double mx, double my) {
        if (inArea(mx, my, HudConfig.armorX, HudConfig.armorY, 60, 90)) return "armor";
        if (inArea(mx, my, HudConfig.potionsX, HudConfig.potionsY, 80, 20)) return "potions";
        if (inArea(mx, my, HudConfig.offhandX, HudConfig.offhandY, 40, 15)) return "offhand";
        if (inArea(mx, my, HudConfig.hpX, HudConfig.hpY, 45, 15)) return "hp";
        if (inArea(mx, my, HudConfig.foodX, HudConfig.foodY, 45, 15)) return "food";
        if (inArea(mx, my, HudConfig.satX, HudConfig.satY, 45, 15)) return "sat";
        if (inArea(mx, my, HudConfig.clockX, HudConfig.clockY, 40, 15)) return "clock";
        if (inArea(mx, my, HudConfig.xyzX, HudConfig.xyzY, 80, 15)) return "xyz";
        if (inArea(mx, my, HudConfig.cpsX, HudConfig.cpsY, 40, 15)) return "cps";
        if (inArea(mx, my, HudConfig.fpsX, HudConfig.fpsY, 40, 15)) return "fps";
        if (inArea(mx, my, HudConfig.dirX, HudConfig.dirY, 20, 15)) return "dir";
        if (inArea(mx, my, HudConfig.invX, HudConfig.invY, 40, 15)) return "inv";
        return null;
    }

    /**
     * Inclusive on all sides, with a 4 px margin to the left and top and none to the right and
     * bottom, the same as the frame drawArea draws.
     */
    private boolean inArea(double mx, double my, int x, int y, int w, int h) {
        return mx >= x - 4 && mx <= x + w && my >= y - 4 && my <= y + h;
    }

    private int getX(String target) {
        return switch (target) {
            case "armor" -> HudConfig.armorX; case "potions" -> HudConfig.potionsX; case "offhand" -> HudConfig.offhandX;
            case "hp" -> HudConfig.hpX; case "food" -> HudConfig.foodX; case "sat" -> HudConfig.satX;
            case "clock" -> HudConfig.clockX; case "xyz" -> HudConfig.xyzX; case "cps" -> HudConfig.cpsX;
            case "fps" -> HudConfig.fpsX; case "dir" -> HudConfig.dirX; case "inv" -> HudConfig.invX;
            // Keys from getHoveredWidget always match a case, so this default is not reached
            // through the mouse handlers.
            default -> 0;
        };
    }

    private int getY(String target) {
        return switch (target) {
            case "armor" -> HudConfig.armorY; case "potions" -> HudConfig.potionsY; case "offhand" -> HudConfig.offhandY;
            case "hp" -> HudConfig.hpY; case "food" -> HudConfig.foodY; case "sat" -> HudConfig.satY;
            case "clock" -> HudConfig.clockY; case "xyz" -> HudConfig.xyzY; case "cps" -> HudConfig.cpsY;
            case "fps" -> HudConfig.fpsY; case "dir" -> HudConfig.dirY; case "inv" -> HudConfig.invY;
            default -> 0;
        };
    }

    private void setPos(String target, int x, int y) {
        switch (target) {
            case "armor" -> { HudConfig.armorX = x; HudConfig.armorY = y; } case "potions" -> { HudConfig.potionsX = x; HudConfig.potionsY = y; }
            case "offhand" -> { HudConfig.offhandX = x; HudConfig.offhandY = y; } case "hp" -> { HudConfig.hpX = x; HudConfig.hpY = y; }
            case "food" -> { HudConfig.foodX = x; HudConfig.foodY = y; } case "sat" -> { HudConfig.satX = x; HudConfig.satY = y; }
            case "clock" -> { HudConfig.clockX = x; HudConfig.clockY = y; } case "xyz" -> { HudConfig.xyzX = x; HudConfig.xyzY = y; }
            case "cps" -> { HudConfig.cpsX = x; HudConfig.cpsY = y; } case "fps" -> { HudConfig.fpsX = x; HudConfig.fpsY = y; }
            case "dir" -> { HudConfig.dirX = x; HudConfig.dirY = y; } case "inv" -> { HudConfig.invX = x; HudConfig.invY = y; }
        }
    }

    /**
     * Does not save; the press handler saves right after.
     */
    private void toggleVisibility(String target) {
        switch (target) {
            case "armor" -> HudConfig.showArmor = !HudConfig.showArmor; case "potions" -> HudConfig.showPotions = !HudConfig.showPotions;
            case "offhand" -> HudConfig.showOffhand = !HudConfig.showOffhand; case "hp" -> HudConfig.showHp = !HudConfig.showHp;
            case "food" -> HudConfig.showFood = !HudConfig.showFood; case "sat" -> HudConfig.showSat = !HudConfig.showSat;
            case "clock" -> HudConfig.showClock = !HudConfig.showClock; case "xyz" -> HudConfig.showXyz = !HudConfig.showXyz;
            case "cps" -> HudConfig.showCps = !HudConfig.showCps; case "fps" -> HudConfig.showFps = !HudConfig.showFps;
            case "dir" -> HudConfig.showDir = !HudConfig.showDir; case "inv" -> HudConfig.showInv = !HudConfig.showInv;
        }
    }

    /**
     * Keys without a mode case (offhand, hp, food, sat, dir, inv) change nothing, but the file is
     * still written.
     */
    private void cycleMode(String target) {
        switch (target) {
            case "armor" -> HudConfig.armorMode = (HudConfig.armorMode + 1) % 3;
            case "potions" -> HudConfig.fullPotions = !HudConfig.fullPotions;
            case "clock" -> HudConfig.clockMode = (HudConfig.clockMode + 1) % 2;
            case "xyz" -> HudConfig.xyzMode = (HudConfig.xyzMode + 1) % 3;
            case "cps" -> HudConfig.cpsMode = (HudConfig.cpsMode + 1) % 2;
            case "fps" -> HudConfig.fpsMode = (HudConfig.fpsMode + 1) % 3;
        }
        HudConfig.save();
    }
}
