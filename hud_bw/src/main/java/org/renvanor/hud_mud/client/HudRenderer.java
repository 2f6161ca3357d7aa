/*
 * Draws a set of HUD readouts onto the class_332 context passed to render, each at a position and
 * in a mode read from static HudConfig fields. render returns early when hideAll is set or
 * client.field_1724 is null. Otherwise it calls each element's method when that element's show
 * flag is set, or calls all of them while the current screen is a HudEditorScreen. Most elements
 * draw a translucent box through renderBackground and then their text through drawSafeText. CPS
 * and FPS figures come from CPSMonitor and FPSMonitor.
 */
package org.renvanor.hud_mud.client;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Collection;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1293;
import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3532;

@Environment(EnvType.CLIENT)
public class HudRenderer {

    public static void render(class_332 context) {
        if (HudConfig.hideAll) return;
        class_310 client = class_310.method_1551();
        // Every render method below dereferences field_1724 without its own check, so this early
        // return covers them all.
        if (client.field_1724 == null) return;

        // While the editor is open, every element is drawn whatever its flag, and the potion and
        // offhand readouts show placeholder labels instead of nothing.
        boolean isEdit = client.field_1755 instanceof HudEditorScreen;

        if (isEdit || HudConfig.showArmor) renderArmor(context, client);
        if (isEdit || HudConfig.showPotions) renderPotions(context, client, isEdit);
        if (isEdit || HudConfig.showOffhand) renderOffhand(context, client, isEdit);

        if (isEdit || HudConfig.showHp) renderHp(context, client);
        if (isEdit || HudConfig.showFood) renderFood(context, client);
        if (isEdit || HudConfig.showSat) renderSat(context, client);
        if (isEdit || HudConfig.showClock) renderClock(context, client);
        if (isEdit || HudConfig.showXyz) renderXYZ(context, client);
        if (isEdit || HudConfig.showCps) renderCPS(context, client);
        if (isEdit || HudConfig.showFps) renderFPS(context, client);
        if (isEdit || HudConfig.showDir) renderDirection(context, client);
        if (isEdit || HudConfig.showInv) renderInventory(context, client);
    }

    private static void renderBackground(class_332 context, int x, int y, int w, int h) {
        // Each bgMode step adds 40 to the alpha of a black fill, e.g. bgMode 3 gives 120, shifted
        // into the top byte as 0x78000000; bgMode 0 draws no box.
        if (HudConfig.bgMode > 0) {
            int alpha = HudConfig.bgMode * 40;
            context.method_25294(x, y, x + w, y + h, alpha << 24);
        }
    }

    private static void renderArmor(class_332 context, class_310 client) {
        int x = HudConfig.armorX;
        int y = HudConfig.armorY;
        // Slots are drawn in this array order, each 18 pixels below the last; empty slots skip
        // before y advances, so no gaps are left.
        class_1304[] order = {class_1304.field_6169, class_1304.field_6174, class_1304.field_6172,
                class_1304.field_6166, class_1304.field_6173};

        for (class_1304 slot : order) {
            class_1799 stack = client.field_1724.method_6118(slot);
            if (stack.method_7960()) continue;

            renderBackground(context, x - 2, y - 2, 62, 18);
            context.method_51427(stack, x, y);

            // A two-pixel black strip 13 wide goes down first, then a one-pixel bar method_31579
            // pixels wide over it in the method_31580 color with full alpha ORed in.
            if (stack.method_31578()) {
                int step = stack.method_31579();
                int color = stack.method_31580();
                context.method_25294(x + 2, y + 13, x + 15, y + 15, 0xFF000000);
                context.method_25294(x + 2, y + 13, x + 2 + step, y + 14, 0xFF000000 | color);
            }

            if (stack.method_7963()) {
                int max = stack.method_7936();
                int cur = max - stack.method_7919();
                // armorMode 1 shows the remaining value, 2 a percentage, anything else cur/max.
                // Example: max 250 and method_7919 50 give cur 200, so mode 2 computes 200/250*100
                // = 80 as "80%" (float division avoids integer 0), and the default gives
                // "200/250".
                String text = switch (HudConfig.armorMode) {
                    case 1 -> String.valueOf(cur);
                    case 2 -> (int) ((float) cur / max * 100) + "%";
                    default -> cur + "/" + max;
                };
                drawSafeText(context, text, x + 20, y + 4, 0xFFFFFFFF);
            }
            y += 18;
        }
    }

    private static void renderPotions(class_332 context, class_310 client, boolean isEdit) {
        int x = HudConfig.potionsX;
        int y = HudConfig.potionsY;
        Collection<class_1293> effects = client.field_1724.method_6026();
        // The placeholder appears only in edit mode with no effects; outside the editor an empty
        // collection draws nothing.
        if (effects.isEmpty() && isEdit) {
            renderBackground(context, x - 2, y - 1, 60, 12);
            drawSafeText(context, "[POTIONS]", x, y, 0xFFFF00FF);
        } else {
            for (class_1293 effect : effects) {
                // The duration is divided by 20 and split into minutes and seconds, e.g. 1830
                // becomes 91, printed as "01:31".
                int duration = effect.method_5584() / 20;
                String time = effect.method_48559() ? "∞" : String.format("%02d:%02d", duration / 60, duration % 60);
                String name = class_2561.method_43471(effect.method_5586()).getString();
                // The short form keeps at most three characters of the name plus ". ", e.g.
                // "Speed" becomes "Spe. 01:31"; the box then matches the measured text width plus
                // 4.
                String out = HudConfig.fullPotions ? name + " " + time : (name.length() > 3 ? name.substring(0, 3) : name) + ". " + time;
                int textWidth = client.field_1772.method_1727(out);
                renderBackground(context, x - 2, y - 1, textWidth + 4, 12);
                drawSafeText(context, out, x, y, 0xFFFFFFFF);
                y += 12;
            }
        }
    }

    private static void renderOffhand(class_332 context, class_310 client, boolean isEdit) {
        class_1799 off = client.field_1724.method_6079();
        int ox = HudConfig.offhandX;
        int oy = HudConfig.offhandY;
        if (off.method_7960() && isEdit) {
            renderBackground(context, ox - 2, oy - 2, 44, 14);
            drawSafeText(context, "+N ITEM", ox, oy, 0xFF00FF00);
        } else if (!off.method_7960()) {
            // Sums the counts of every inventory stack that method_31574 matches against the
            // offhand item.
            int total = 0;
            for (int i = 0; i < client.field_1724.method_31548().method_5439(); i++) {
                if (client.field_1724.method_31548().method_5438(i).method_31574(off.method_7909()))
                    total += client.field_1724.method_31548().method_5438(i).method_7947();
            }
            // The offhand stack's own count is subtracted from the total, e.g. 16 in hand and 48
            // found gives "+32". In edit mode the label shows even when plusN is zero or negative,
            // clamped to 0 by Math.max.
            int plusN = total - off.method_7947();
            if (plusN > 0 || isEdit) {
                renderBackground(context, ox - 2, oy - 2, 44, 14);
                drawSafeText(context, "+" + Math.max(0, plusN), ox, oy, 0xFF00FF00);
            }
        }
    }

    private static void renderHp(class_332 context, class_310 client) {
        renderBackground(context, HudConfig.hpX - 2, HudConfig.hpY - 2, 47, 13);
        float hp = client.field_1724.method_6032() + client.field_1724.method_6067();
        // Gold text marks a positive method_6067 amount, which is also added into the total shown.
        int color = client.field_1724.method_6067() > 0.0F ? 0xFFFFD700 : 0xFFFF5555;
        drawSafeText(context, class_3532.method_15386(hp) + " HP", HudConfig.hpX, HudConfig.hpY, color);
    }

    private static void renderFood(class_332 context, class_310 client) {
        renderBackground(context, HudConfig.foodX - 2, HudConfig.foodY - 2, 47, 13);
        drawSafeText(context, client.field_1724.method_7344().method_7586() + " FOOD", HudConfig.foodX, HudConfig.foodY, 0xFFFFAA00);
    }

    private static void renderSat(class_332 context, class_310 client) {
        renderBackground(context, HudConfig.satX - 2, HudConfig.satY - 2, 47, 13);
        drawSafeText(context, String.format("%.1f", client.field_1724.method_7344().method_7589()) + " SAT", HudConfig.satX, HudConfig.satY, 0xFFFFCC00);
    }

    private static void renderClock(class_332 context, class_310 client) {
        renderBackground(context, HudConfig.clockX - 2, HudConfig.clockY - 2, 42, 13);
        String timeStr;
        // clockMode 0 shows real local time. Any other mode offsets method_8532 by 6000, then
        // hours = (t/1000)%24 and minutes = (t%1000)*60/1000. Example: 18500 gives t = 24500, so
        // hour 24%24 = 0 and minutes 500*60/1000 = 30, shown as "00:30".
        if (HudConfig.clockMode == 0) {
            timeStr = LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm"));
        } else {
            long time = client.field_1687.method_8532() + 6000L;
            timeStr = String.format("%02d:%02d", (time / 1000L) % 24L, (time % 1000L) * 60L / 1000L);
        }
        drawSafeText(context, timeStr, HudConfig.clockX, HudConfig.clockY, 0xFFFFFFFF);
    }

    private static void renderXYZ(class_332 context, class_310 client) {
        int x = (int) client.field_1724.method_23317(), y = (int) client.field_1724.method_23318(), z = (int) client.field_1724.method_23321();
        int width = 82;
        if (HudConfig.xyzMode == 2) {
            // Mode 2 appends converted X and Z: times 8 when the dimension path is "the_nether",
            // else divided by 8 with integer truncation toward zero, e.g. -15/8 = -1.
            boolean isNether = client.field_1687.method_27983().method_29177().method_12832().equals("the_nether");
            String out = String.format("%d %d %d (%d %d)", x, y, z, isNether ? x * 8 : x / 8, isNether ? z * 8 : z / 8);
            width = client.field_1772.method_1727(out) + 4;
            renderBackground(context, HudConfig.xyzX - 2, HudConfig.xyzY - 2, width, 13);
            drawSafeText(context, out, HudConfig.xyzX, HudConfig.xyzY, 0xFFCCCCCC);
        } else if (HudConfig.xyzMode == 1) {
            String out = String.format("X:%d Y:%d Z:%d", x, y, z);
            renderBackground(context, HudConfig.xyzX - 2, HudConfig.xyzY - 2, width, 13);
            drawSafeText(context, out, HudConfig.xyzX, HudConfig.xyzY, 0xFFFFFFFF);
        } else {
            // Other modes draw three separately colored numbers, each placed after the previous
            // one's measured width plus a 4-pixel gap, inside a fixed 82-wide box.
            renderBackground(context, HudConfig.xyzX - 2, HudConfig.xyzY - 2, width, 13);
            String xs = String.valueOf(x), ys = String.valueOf(y), zs = String.valueOf(z);
            context.method_25303(client.field_1772, xs, HudConfig.xyzX, HudConfig.xyzY, 0xFFFF5555);
            int w1 = client.field_1772.method_1727(xs) + 4;
            context.method_25303(client.field_1772, ys, HudConfig.xyzX + w1, HudConfig.xyzY, 0xFF55FF55);
            int w2 = w1 + client.field_1772.method_1727(ys) + 4;
            context.method_25303(client.field_1772, zs, HudConfig.xyzX + w2, HudConfig.xyzY, 0xFF5555FF);
        }
    }

    private static void renderCPS(class_332 context, class_310 client) {
        renderBackground(context, HudConfig.cpsX - 2, HudConfig.cpsY - 2, 42, 13);
        // cpsMode 0 shows the total; any other value shows left and right separately.
        String text = (HudConfig.cpsMode == 0) ? CPSMonitor.getTotalCPS() + " CPS" : "L:" + CPSMonitor.getLeftCPS() + " R:" + CPSMonitor.getRightCPS();
        drawSafeText(context, text, HudConfig.cpsX, HudConfig.cpsY, 0xFFFFFFFF);
    }

    private static void renderFPS(class_332 context, class_310 client) {
        // Called on every draw of this element, before getAvg is read in mode 2.
        FPSMonitor.update();
        renderBackground(context, HudConfig.fpsX - 2, HudConfig.fpsY - 2, 42, 13);
        int fps = client.method_47599();
        // fpsMode 1 gives "FPS: n", 2 gives "F:n A:avg", and any other value the bare number.
        String text = (HudConfig.fpsMode == 1) ? "FPS: " + fps : (HudConfig.fpsMode == 2 ? "F:" + fps + " A:" + FPSMonitor.getAvg() : String.valueOf(fps));
        drawSafeText(context, text, HudConfig.fpsX, HudConfig.fpsY, 0xFFFFFFFF);
    }

    private static void renderDirection(class_332 context, class_310 client) {
        renderBackground(context, HudConfig.dirX - 2, HudConfig.dirY - 2, 22, 13);
        // Only the first character of method_15434's name is shown, uppercased.
        drawSafeText(context, client.field_1724.method_5735().method_15434().toUpperCase().substring(0, 1), HudConfig.dirX, HudConfig.dirY, 0xFFEEEEEE);
    }

    private static void renderInventory(class_332 context, class_310 client) {
        renderBackground(context, HudConfig.invX - 2, HudConfig.invY - 2, 42, 13);
        int free = 0;
        // Main inventory slots only (hotbar + storage)
        for (int i = 0; i < 36; i++)
            if (client.field_1724.method_31548().method_5438(i).method_7960()) free++;
        // The text turns red when no empty slot is found.
        drawSafeText(context, "Inv: " + free, HudConfig.invX, HudConfig.invY, (free == 0) ? 0xFFFF5555 : 0xFFFFFFFF);
    }

    /**
     * Takes no client argument and fetches the font field_1772 from method_1551 on each call.
     */
    private static void drawSafeText(class_332 context, String text, int x, int y, int color) {
        context.method_25303(class_310.method_1551().field_1772, text, x, y, color);
    }
}
