/*
 * Supplies the concrete HUD widgets, each a HudWidget subclass that reads live player, world,
 * connection or monitor state whenever render runs and draws it at its x and y through the
 * inherited drawBackground, drawText and drawTextAutoBg helpers. The inherited mode field picks a
 * display variant. Extra per-widget settings are int fields exposed as WidgetOption entries whose
 * cycle wraps the value, and saveOpts and loadOpts persist them as an int array in one fixed order
 * per widget. getWidth and getHeight report each widget's footprint, and several build it from the
 * same strings render draws so the two stay in step. The three column-style equipment widgets
 * share renderEquipmentColumn and equipmentColumnWidth, which must agree on row layout, while the
 * hotbar variant lays out its own row; CPS, FPS, speed and session figures come from the
 * CPSMonitor, FPSMonitor, SpeedMonitor and SessionMonitor classes.
 */
package org.renvanor.hud_bw.client;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_1944;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3532;

@Environment(EnvType.CLIENT)
public final class Widgets {
    /**
     * The private constructor keeps the outer class from being instantiated; it only groups the
     * static helpers and nested widgets.
     */
    private Widgets() {}

    // === Equipment column shared by the combined Armor widget and the split Top/Bottom halves.
    // mode: 0 = current/max, 1 = current, 2 = percent. durabilityLeft → number to the
    // icon's left instead of its right.
    private static void renderEquipmentColumn(class_332 g, class_310 mc, HudWidget w,
                                              int x, int y, int mode, class_1304[] slots,
                                              boolean durabilityLeft) {
        // ay is the top of the current row and advances only for non-empty slots, so empty
        // equipment slots leave no gap and the filled rows pack upward from y.
        int ay = y;
        for (var slot : slots) {
            var stack = mc.field_1724.method_6118(slot);
            if (stack.method_7960()) continue;
            String durText = null;
            // Only stacks passing method_7963 get durability text. Others draw as a bare icon with
            // durText left null, which also drops the 4px text padding from the box. cur is the
            // remaining amount: max minus the value from method_7919.
            if (stack.method_7963()) {
                int max = stack.method_7936(), cur = max - stack.method_7919();
                durText = switch (mode) {
                    case 1 -> String.valueOf(cur);
                    // Float division followed by truncation: cur 1 of max 3 gives 0.333 × 100 =
                    // 33.3, shown as 33%, and an untouched item shows 100%.
                    case 2 -> (int) ((float) cur / max * 100) + "%";
                    // Any mode other than 1 or 2, including 0 or an out-of-range saved value,
                    // falls back to the current/max form such as 120/240.
                    default -> cur + "/" + max;
                };
            }
            int textW = durText != null ? mc.field_1772.method_1727(durText) : 0;
            int box = 16 + 4;
            // Box width is the 16px icon plus a 4px gap, then the text width and 4px right padding
            // when text exists; with textW 30 that is 20 + 30 + 4 = 54. equipmentColumnWidth uses
            // the same 20 + textW + 4 sum, so changing one means changing the other.
            int boxW = box + Math.max(textW, 0) + (durText != null ? 4 : 0);
            // The background starts 2px up and left of the icon and is 18px tall, matching the
            // 18px row step, so consecutive row boxes touch without overlapping.
            w.drawBackground(g, x - 2, ay - 2, boxW, 18);
            // With text on the left, the text is drawn at x and the icon is pushed right by the
            // text width plus a 4px gap. Without durability text the icon stays at x on either
            // side.
            int iconX = durabilityLeft && durText != null ? x + textW + 4 : x;
            g.method_51427(stack, iconX, ay);
            // The bar is drawn in two passes at ay + 13: first a 13×2 black strip, then a 1px-high
            // colored strip whose width comes from method_31579. Drawing in this order leaves the
            // black strip visible beside and under the colored part. OR-ing 0xFF000000 forces the
            // method_31580 color to full alpha.
            if (stack.method_31578()) {
                int dx = iconX + 2;
                g.method_51739(net.minecraft.class_1921.method_51785(), dx, ay + 13, dx + 13, ay + 15, 0xFF000000);
                g.method_51739(net.minecraft.class_1921.method_51785(), dx, ay + 13, dx + stack.method_31579(), ay + 14, stack.method_31580() | 0xFF000000);
            }
            if (durText != null) {
                // On the right side the text starts 20px past the icon (16px icon plus 4px gap);
                // ay + 4 drops it toward the icon's vertical middle.
                int tx = durabilityLeft ? x : iconX + 20;
                w.drawText(g, durText, tx, ay + 4, 0xFFFFFFFF);
            }
            ay += 18;
        }
    }

    // Column width for a set of equipment slots at a given durability mode.
    private static int equipmentColumnWidth(class_310 mc, int mode, class_1304[] slots) {
        // Starts at 16, so a column of plain icons, or an empty one, still reports one icon's
        // width.
        int w = 16;
        for (var slot : slots) {
            // When field_1724 is null, class_1799.field_8037 stands in for each slot's stack, so
            // the width can be asked for without a player.
            var stack = mc.field_1724 != null ? mc.field_1724.method_6118(slot) : class_1799.field_8037;
            if (stack.method_7960() || !stack.method_7963()) continue;
            int max = stack.method_7936(), cur = max - stack.method_7919();
            // Same three formats as renderEquipmentColumn; keep them identical or the reported
            // width drifts from what is drawn.
            String txt = switch (mode) {
                case 1 -> String.valueOf(cur);
                case 2 -> (int) ((float) cur / max * 100) + "%";
                default -> cur + "/" + max;
            };
            // Keeps the widest row: rows with text 30 and 42 wide give max(54, 66) = 66.
            w = Math.max(w, 20 + mc.field_1772.method_1727(txt) + 4);
        }
        return w;
    }

    // Localized label for a hand mode (none / main / off / both).
    private static String handModeLabel(int m) {
        // Any value outside 1–3 maps to the none label, matching the default branch of the slot
        // builders.
        return switch (m) {
            case 1 -> Lang.t("hud_bw.opt.hand_main");
            case 2 -> Lang.t("hud_bw.opt.hand_off");
            case 3 -> Lang.t("hud_bw.opt.hand_both");
            default -> Lang.t("hud_bw.opt.hand_none");
        };
    }

    /**
     * Vertical column showing each worn piece: helmet, chestplate, leggings, boots, and
     * (optionally) the main hand item, each with its durability text next to the icon.
     *
     * <p>Options: show hand, durability side.
     */
    @Environment(EnvType.CLIENT)
    public static final class ArmorWidget extends HudWidget {
        /**
         * Top-to-bottom row order for the combined widget; when shown, the hand entry is always
         * the last row.
         */
        private static final class_1304[] WITH_HAND = {class_1304.field_6169, class_1304.field_6174,
                class_1304.field_6172, class_1304.field_6166, class_1304.field_6173};
        private static final class_1304[] NO_HAND = {class_1304.field_6169, class_1304.field_6174,
                class_1304.field_6172, class_1304.field_6166};

        // showHand: 1 adds the main hand row. durabilitySide: 0 right, 1 left.
        public int showHand = 1;
        public int durabilitySide = 0;

        public ArmorWidget() { super("armor", "hud_bw.editor.armor", 20, 20, 3); }

        /**
         * Returns one of two shared static arrays, so callers must not modify the result, since
         * every call reuses it.
         */
        private class_1304[] slots() { return showHand == 1 ? WITH_HAND : NO_HAND; }

        @Override public void render(class_332 g, class_310 mc, boolean edit) {
            // Only durabilitySide 1 moves text left; every other value renders it on the right.
            renderEquipmentColumn(g, mc, this, x, y, mode, slots(), durabilitySide == 1);
        }
        @Override public List<WidgetOption> options() { return List.of(
                new WidgetOption() {
                    @Override public String label() {
                        return (showHand == 1 ? "\u2713 " : "\u2717 ") + Lang.t("hud_bw.opt.show_hand");
                    }
                    // Toggles between 0 and 1 by subtraction.
                    @Override public void cycle() { showHand = 1 - showHand; }
                },
                new WidgetOption() {
                    @Override public String label() {
                        return Lang.t("hud_bw.opt.durability", durabilitySide == 1 ? Lang.t("hud_bw.opt.left") : Lang.t("hud_bw.opt.right"));
                    }
                    // Wraps 0 → 1 → 0.
                    @Override public void cycle() { durabilitySide = (durabilitySide + 1) % 2; }
                }); }
        /**
         * Saved order is showHand, then durabilitySide. loadOpts reads by the same indexes, so a
         * new option has to be appended to keep earlier saved arrays meaningful.
         */
        @Override public int[] saveOpts() { return new int[]{showHand, durabilitySide}; }
        /**
         * The length checks let shorter arrays load: missing trailing entries leave those fields
         * at their current values.
         */
        @Override public void loadOpts(int[] v) { if (v.length > 0) showHand = v[0]; if (v.length > 1) durabilitySide = v[1]; }
        @Override public void resetOptsToDefault() { showHand = 1; durabilitySide = 0; }
        @Override public int getWidth(class_310 mc) { return equipmentColumnWidth(mc, mode, slots()); }
        /**
         * Reserves 18px for every listed slot, empty or not: 5 × 18 = 90 with the hand row and 72
         * without.
         */
        @Override public int getHeight() { return slots().length * 18; }
    }

    /**
     * Shared engine behind the split equipment widgets: an optional hand row (main hand /
     * offhand / both, or none) plus a group of armor slots, rendered as one icon+durability
     * column. Options: hand, hand position (above/below), durability side.
     */
    @Environment(EnvType.CLIENT)
    private abstract static class ArmorHalfWidget extends HudWidget {
        public int handMode = 0;      // 0 none, 1 main, 2 offhand, 3 both
        public int handPosition = 0;  // 0 below the armor, 1 above
        public int durabilitySide = 0;

        protected ArmorHalfWidget(String id, String nameKey, int defX, int defY) {
            super(id, nameKey, defX, defY, 3);
            // Both split halves start hidden, and their default visibility is set to hidden as
            // well.
            this.visible = false; this.defaultVisible = false;
        }

        /**
         * Subclasses return their fixed armor slots in display order, and slots() places the hand
         * rows around them.
         */
        protected abstract class_1304[] baseSlots();

        /**
         * Builds the row list fresh on each call: handMode picks zero, one or two hand slots, and
         * handPosition decides whether they go before or after the base slots. For ArmorTopWidget
         * with handMode 3 and handPosition 1, the list is main hand, offhand, then the two armor
         * slots, four rows in all.
         */
        private class_1304[] slots() {
            class_1304[] hand = switch (handMode) {
                case 1 -> new class_1304[]{class_1304.field_6173};
                case 2 -> new class_1304[]{class_1304.field_6171};
                case 3 -> new class_1304[]{class_1304.field_6173, class_1304.field_6171};
                default -> new class_1304[0];
            };
            var base = baseSlots();
            // With no hand rows, the subclass's shared base array is returned directly rather than
            // copied.
            if (hand.length == 0) return base;
            var out = new class_1304[base.length + hand.length];
            // Only handPosition 1 puts the hands on top; any other value appends them below.
            if (handPosition == 1) {
                System.arraycopy(hand, 0, out, 0, hand.length);
                System.arraycopy(base, 0, out, hand.length, base.length);
            } else {
                System.arraycopy(base, 0, out, 0, base.length);
                System.arraycopy(hand, 0, out, base.length, hand.length);
            }
            return out;
        }

        @Override public void render(class_332 g, class_310 mc, boolean edit) {
            renderEquipmentColumn(g, mc, this, x, y, mode, slots(), durabilitySide == 1);
        }
        @Override public List<WidgetOption> options() { return List.of(
                new WidgetOption() {
                    @Override public String label() { return Lang.t("hud_bw.opt.hand", handModeLabel(handMode)); }
                    // Cycles none → main → off → both → none.
                    @Override public void cycle() { handMode = (handMode + 1) % 4; }
                },
                new WidgetOption() {
                    @Override public String label() {
                        return Lang.t("hud_bw.opt.hand_pos", handPosition == 1 ? Lang.t("hud_bw.opt.above") : Lang.t("hud_bw.opt.below"));
                    }
                    @Override public void cycle() { handPosition = (handPosition + 1) % 2; }
                },
                new WidgetOption() {
                    @Override public String label() {
                        return Lang.t("hud_bw.opt.durability", durabilitySide == 1 ? Lang.t("hud_bw.opt.left") : Lang.t("hud_bw.opt.right"));
                    }
                    @Override public void cycle() { durabilitySide = (durabilitySide + 1) % 2; }
                }); }
        /**
         * Saved order is handMode, handPosition, durabilitySide, and loadOpts reads the same
         * indexes.
         */
        @Override public int[] saveOpts() { return new int[]{handMode, handPosition, durabilitySide}; }
        @Override public void loadOpts(int[] v) { if (v.length > 0) handMode = v[0]; if (v.length > 1) handPosition = v[1]; if (v.length > 2) durabilitySide = v[2]; }
        @Override public void resetOptsToDefault() { handMode = 0; handPosition = 0; durabilitySide = 0; }
        @Override public int getWidth(class_310 mc) { return equipmentColumnWidth(mc, mode, slots()); }
        /**
         * ArmorBottomWidget with handMode 3 reports 4 × 18 = 72, whether or not those slots hold
         * anything.
         */
        @Override public int getHeight() { return slots().length * 18; }
    }

    /** Helmet + chestplate only, optional hand row. */
    @Environment(EnvType.CLIENT)
    public static final class ArmorTopWidget extends ArmorHalfWidget {
        /**
         * Sits at (20, 20), 40px above ArmorBottomWidget's default, which leaves room for its two
         * 18px rows.
         */
        private static final class_1304[] BASE = {class_1304.field_6169, class_1304.field_6174};
        public ArmorTopWidget() { super("armor_top", "hud_bw.editor.armor_top", 20, 20); }
        @Override protected class_1304[] baseSlots() { return BASE; }
    }

    /** Leggings + boots only, optional hand row. */
    @Environment(EnvType.CLIENT)
    public static final class ArmorBottomWidget extends ArmorHalfWidget {
        private static final class_1304[] BASE = {class_1304.field_6172, class_1304.field_6166};
        public ArmorBottomWidget() { super("armor_bottom", "hud_bw.editor.armor_bottom", 20, 60); }
        @Override protected class_1304[] baseSlots() { return BASE; }
    }

    /**
     * Minecraft-style hotbar showing worn items (optionally + hand) in a row of slot-like
     * boxes. Style option swaps the slot boxes for plain icons. Durability renders as a
     * small label above each slot (off/%/num).
     */
    @Environment(EnvType.CLIENT)
    public static final class ArmorHotbarWidget extends HudWidget {
        /**
         * Armor order from left to right. Unlike the split halves, any hand slots always come
         * after these.
         */
        private static final class_1304[] BASE = {class_1304.field_6169, class_1304.field_6174,
                class_1304.field_6172, class_1304.field_6166};
        /**
         * Each cell is 20px wide, but the visible box is SLOT - 2 = 18px, leaving a 2px gap to the
         * next cell.
         */
        private static final int SLOT = 20;

        public int handMode = 0;        // 0 none, 1 main, 2 offhand, 3 both
        public int style = 0;           // 0 slot boxes, 1 plain icons (no slot boxes)
        public int durabilityDisplay = 0; // 0 off, 1 percent, 2 numeric

        public ArmorHotbarWidget() {
            // Starts hidden, with hidden also stored as its default visibility.
            super("armor_hotbar", "hud_bw.editor.armor_hotbar", 20, 100, 1);
            this.visible = false; this.defaultVisible = false;
        }

        private class_1304[] slots() {
            class_1304[] hand = switch (handMode) {
                case 1 -> new class_1304[]{class_1304.field_6173};
                case 2 -> new class_1304[]{class_1304.field_6171};
                case 3 -> new class_1304[]{class_1304.field_6173, class_1304.field_6171};
                default -> new class_1304[0];
            };
            // Returns the shared BASE array when there is no hand slot. Otherwise it returns a new
            // array with the hand slots after the four armor slots, so handMode 3 gives six cells,
            // 120px wide.
            if (hand.length == 0) return BASE;
            var out = new class_1304[BASE.length + hand.length];
            System.arraycopy(BASE, 0, out, 0, BASE.length);
            System.arraycopy(hand, 0, out, BASE.length, hand.length);
            return out;
        }

        // Vertical space above the slot row for the durability labels (none when off).
        private int topPad() { return durabilityDisplay != 0 ? 9 : 0; }

        @Override public void render(class_332 g, class_310 mc, boolean edit) {
            var slots = slots();
            int pad = topPad();
            // Slots move down by the label pad, while labels are drawn at y - 1 inside that pad,
            // above the boxes.
            int sy = y + pad;
            int totalW = slots.length * SLOT;
            // The background covers every cell plus 2px margins: four slots with labels on give 80
            // + 4 = 84 wide and 20 + 9 + 4 = 33 tall.
            drawBackground(g, x - 2, y - 2, totalW + 4, 20 + pad + 4);
            for (int i = 0; i < slots.length; i++) {
                int sx = x + i * SLOT;
                // Style 0 draws a translucent dark fill and a lighter outline for each 18×18 box.
                // Style 1 draws nothing here, so an empty slot leaves blank space.
                if (style == 0) {
                    g.method_25294(sx, sy, sx + SLOT - 2, sy + SLOT - 2, 0x55000000);
                    g.method_49601(sx, sy, SLOT - 2, SLOT - 2, 0x66FFFFFF);
                }
                var stack = mc.field_1724.method_6118(slots[i]);
                if (!stack.method_7960()) {
                    // The icon is inset 1px so it sits inside the 18px box.
                    g.method_51427(stack, sx + 1, sy + 1);
                    // Same two-pass bar as the column helper, placed at sy + 15 near the bottom of
                    // the box.
                    if (stack.method_31578()) {
                        int dx = sx + 2;
                        g.method_51739(net.minecraft.class_1921.method_51785(), dx, sy + 15, dx + 13, sy + 17, 0xFF000000);
                        g.method_51739(net.minecraft.class_1921.method_51785(), dx, sy + 15, dx + stack.method_31579(), sy + 16, stack.method_31580() | 0xFF000000);
                    }
                    if (durabilityDisplay != 0 && stack.method_7963()) {
                        int max = stack.method_7936(), cur = max - stack.method_7919();
                        // durabilityDisplay 1 gives a truncated percent, for example 3 of 4 → 75%.
                        // Value 2 gives only the current amount, without the max.
                        String d = durabilityDisplay == 1 ? (int) ((float) cur / max * 100) + "%" : String.valueOf(cur);
                        int dw = mc.field_1772.method_1727(d);
                        // Centers the label over the 18px box, so a 12px label starts at sx + 3. A
                        // label wider than 18px gets a negative offset and overhangs the box on
                        // both sides.
                        drawText(g, d, sx + (SLOT - 2 - dw) / 2, y - 1, 0xFFFFFFFF);
                    }
                } else if (edit && style == 0) {
                    drawText(g, "-", sx + 7, sy + 5, 0xFF666666);
                }
            }
        }
        /**
         * Menu order is style, durability, hand, which differs from the save order used by
         * saveOpts and loadOpts.
         */
        @Override public List<WidgetOption> options() { return List.of(
                new WidgetOption() {
                    @Override public String label() { return Lang.t("hud_bw.opt.style", style == 0 ? Lang.t("hud_bw.opt.slots") : Lang.t("hud_bw.opt.plain_icons")); }
                    @Override public void cycle() { style = (style + 1) % 2; }
                },
                new WidgetOption() {
                    @Override public String label() { return Lang.t("hud_bw.opt.durability", durabilityDisplay == 1 ? Lang.t("hud_bw.opt.percent") : durabilityDisplay == 2 ? Lang.t("hud_bw.opt.numeric") : Lang.t("hud_bw.ui.off")); }
                    // Cycles off → percent → numeric → off.
                    @Override public void cycle() { durabilityDisplay = (durabilityDisplay + 1) % 3; }
                },
                new WidgetOption() {
                    @Override public String label() { return Lang.t("hud_bw.opt.hand", handModeLabel(handMode)); }
                    @Override public void cycle() { handMode = (handMode + 1) % 4; }
                }); }
        /**
         * Persisted as handMode, style, durabilityDisplay; loadOpts reads the same indexes, and a
         * shorter saved array keeps the current values for missing entries.
         */
        @Override public int[] saveOpts() { return new int[]{handMode, style, durabilityDisplay}; }
        @Override public void loadOpts(int[] v) { if (v.length > 0) handMode = v[0]; if (v.length > 1) style = v[1]; if (v.length > 2) durabilityDisplay = v[2]; }
        @Override public void resetOptsToDefault() { handMode = 0; style = 0; durabilityDisplay = 0; }
        /**
         * Exactly the cell count times 20, without the 4px background margin that render adds.
         */
        @Override public int getWidth(class_310 mc) { return slots().length * SLOT; }
        /**
         * One 20px cell, plus 9 when durability labels are on.
         */
        @Override public int getHeight() { return SLOT + topPad(); }
    }

    /**
     * All active status effects, one box per effect (icon + name + remaining time).
     * Option 0 swaps the text to the left side of the icon. Compact mode skips the effect
     * name and shows only icon + time.
     */
    @Environment(EnvType.CLIENT)
    public static final class PotionsWidget extends HudWidget {
        private static final int ICON_SIZE = 18;
        /**
         * Indexed by amplifier, so levelSuffix never reads ROMAN[0]: amplifier 1 shows II and
         * amplifier 9 shows X.
         */
        private static final String[] ROMAN = {"I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "X"};

        // 0 = text right of icon (name+time stacked; compact: time only).
        // 1 = flipped (icon sits on the right edge).
        public int textSide = 0;
        public int hideVanilla = 0;  // option: hide the vanilla potion overlay

        public PotionsWidget() { super("potions", "hud_bw.editor.potions", 20, 100, 2); }

        private static String levelSuffix(class_1293 e) {
            int amp = e.method_5578();
            // Amplifier 0 or below gets no suffix, so a base-level effect shows just its name.
            // Amplifier 10 and above falls back to amp + 1 in digits, for example 10 → 11.
            if (amp <= 0) return "";
            return " " + (amp < ROMAN.length ? ROMAN[amp] : String.valueOf(amp + 1));
        }

        @Override public void render(class_332 g, class_310 mc, boolean edit) {
            var effects = mc.field_1724.method_6026();
            int ey = y;
            // With no effects in edit mode, a magenta placeholder is drawn so the widget can still
            // be positioned. Outside edit mode the loop below simply draws nothing.
            if (effects.isEmpty() && edit) { drawTextAutoBg(g, mc, "[POTIONS]", x, ey, 0xFFFF00FF); return; }
            boolean textOnLeft = textSide == 1;
            for (var e : effects) {
                // The method_5584 value is divided by 20 for whole seconds, so 2450 → 122 → 02:02.
                // When method_48559 is true, ∞ replaces the time.
                int sec = e.method_5584() / 20;
                String durStr = e.method_48559() ? "∞" :
                        String.format("%02d:%02d", sec / 60, sec % 60);
                String lvl = levelSuffix(e);
                // Mode 1 is compact; every other mode value draws both the name and time lines.
                if (mode == 1) {
                    // Compact: time only, no effect name.
                    String line = durStr;
                    int textW = mc.field_1772.method_1727(line);
                    // 21 is the 18px icon plus a 3px gap, followed by the text width and 4px
                    // padding; getWidth repeats the same formula.
                    int boxW = 21 + textW + 4;
                    drawBackground(g, x - 2, ey - 2, boxW, 20);
                    // With text on the left, the icon moves right by the text width plus 3px, so
                    // the box ends with the icon.
                    int iconX = textOnLeft ? x + textW + 3 : x;
                    int textX = textOnLeft ? x : iconX + ICON_SIZE + 3;
                    drawEffectIcon(g, e, iconX, ey);
                    drawText(g, line, textX, ey + 5, 0xFFFFFFFF);
                    // Rows step 22px: the 20px box plus a 2px gap.
                    ey += 22;
                    continue;
                }
                // The first line is the effect's name string followed by levelSuffix, for example
                // the name plus " II" at amplifier 1.
                String line1 = ((class_1291) e.method_5579().comp_349()).method_5560().getString() + lvl;
                String line2 = durStr;
                int nameW = mc.field_1772.method_1727(line1);
                int timeW = mc.field_1772.method_1727(line2);
                // Box width follows the wider of the two lines so both fit.
                int textW = Math.max(nameW, timeW);
                int boxW = 21 + textW + 4;
                drawBackground(g, x - 2, ey - 2, boxW, 20);
                int iconX = textOnLeft ? x + textW + 3 : x;
                int textX = textOnLeft ? x : iconX + ICON_SIZE + 3;
                drawEffectIcon(g, e, iconX, ey);
                drawText(g, line1, textX, ey, 0xFFFFFFFF);
                // The name is white at ey, and the time is gray one text line lower at ey + 9.
                drawText(g, line2, textX, ey + 9, 0xFFAAAAAA);
                ey += 22;
            }
        }

        /**
         * Looks the sprite up through class_310.method_1551() rather than a passed-in instance,
         * then draws it at 18×18.
         */
        private static void drawEffectIcon(class_332 g, class_1293 effect, int x, int y) {
            var sprite = class_310.method_1551().method_18505().method_18663(effect.method_5579());
            g.method_52709(net.minecraft.class_1921::method_62277, sprite, x, y, ICON_SIZE, ICON_SIZE);
        }

        @Override public List<WidgetOption> options() { return List.of(
                new WidgetOption() {
                    @Override public String label() { return Lang.t("hud_bw.opt.text_side", textSide == 1 ? Lang.t("hud_bw.opt.left") : Lang.t("hud_bw.opt.right")); }
                    @Override public void cycle() { textSide = 1 - textSide; }
                },
                new WidgetOption() {
                    @Override public String label() { return (hideVanilla == 1 ? "\u2713 " : "\u2717 ") + Lang.t("hud_bw.opt.hide_vanilla"); }
                    @Override public void cycle() { hideVanilla = 1 - hideVanilla; }
                }); }
        /**
         * Saved order is textSide, then hideVanilla.
         */
        @Override public int[] saveOpts() { return new int[]{textSide, hideVanilla}; }
        @Override public void loadOpts(int[] v) { if (v.length > 0) textSide = v[0]; if (v.length > 1) hideVanilla = v[1]; }
        @Override public void resetOptsToDefault() { textSide = 0; hideVanilla = 0; }
        /**
         * Reports content only while at least one effect is active.
         */
        @Override public boolean hasContent(class_310 mc) { return !mc.field_1724.method_6026().isEmpty(); }
        @Override public int getWidth(class_310 mc) {
            // Without a player, a fixed 100px width is returned.
            if (mc.field_1724 == null) return 100;
            // Starts at 40 so an empty list still gets a usable width. Each effect can only widen
            // it, using the same 21 + textW + 4 sum as render.
            int w = 40;
            boolean compact = mode == 1;
            for (var e : mc.field_1724.method_6026()) {
                int sec = e.method_5584() / 20;
                String line2 = e.method_48559() ? "∞" :
                        String.format("%02d:%02d", sec / 60, sec % 60);
                String line1 = compact ? line2
                        : ((class_1291) e.method_5579().comp_349()).method_5560().getString() + levelSuffix(e);
                int textW = compact ? mc.field_1772.method_1727(line1)
                        : Math.max(mc.field_1772.method_1727(line1), mc.field_1772.method_1727(line2));
                w = Math.max(w, 21 + textW + 4);
            }
            return w;
        }
        /**
         * Reports a single 20px row, whatever the number of active effects.
         */
        @Override public int getHeight() { return 20; }
    }

    /**
     * Counts duplicates of whatever is offhand. Zero? Nothing renders. Edit mode always
     * renders a placeholder.
     */
    @Environment(EnvType.CLIENT)
    public static final class OffhandWidget extends HudWidget {
        public OffhandWidget() { super("offhand", "hud_bw.editor.offhand", 150, 200, 1); }
        @Override public void render(class_332 g, class_310 mc, boolean edit) {
            var off = mc.field_1724.method_6079();
            // In edit mode an empty offhand draws a placeholder label instead of a count.
            if (off.method_7960() && edit) { drawTextAutoBg(g, mc, "+N ITEM", x, y, 0xFF00FF00); return; }
            if (off.method_7960()) return;
            int total = 0;
            // Sums the counts of every scanned slot holding the same item. The comparison uses ==,
            // so stacks of that item with differing data are counted together.
            for (int i = 0; i < mc.field_1724.method_31548().method_5439(); i++)
                if (mc.field_1724.method_31548().method_5438(i).method_7909() == off.method_7909())
                    total += mc.field_1724.method_31548().method_5438(i).method_7947();
            // Subtracting the offhand stack's own count leaves the extra copies. If the scan sees
            // the offhand's 16 plus 64 and 10 elsewhere, total is 90 and the label reads +74.
            int plusN = total - off.method_7947();
            // Outside edit mode nothing draws at zero; in edit mode Math.max clamps a negative
            // result so the label reads at least +0.
            if (plusN > 0 || edit) drawTextAutoBg(g, mc, "+" + Math.max(0, plusN), x, y, 0xFF00FF00);
        }
        @Override public int getWidth(class_310 mc) { return 44; }
        @Override public int getHeight() { return 15; }
    }

    /**
     * Player health including absorption hearts. Turns gold when absorption is active,
     * red at 3 hearts or less. Mode: labeled or number only.
     */
    @Environment(EnvType.CLIENT)
    public static final class HpWidget extends HudWidget {
        public HpWidget() { super("hp", "hud_bw.stats.hp", 50, 220, 2); }
        @Override public void render(class_332 g, class_310 mc, boolean edit) {
            // The total is method_6032 plus method_6067, and the color check below treats any
            // positive method_6067 as the gold case.
            float hp = mc.field_1724.method_6032() + mc.field_1724.method_6067();
            // Gold wins whenever method_6067 is positive, even at a low total. Otherwise 6 or less
            // (3 hearts) is bright red, and anything above is a softer red.
            int col = mc.field_1724.method_6067() > 0 ? 0xFFFFD700 : (hp <= 6 ? 0xFFFF3333 : 0xFFFF5555);
            // The total is rounded with class_3532.method_15386 before display, and mode 1 drops
            // the HP suffix.
            String txt = mode == 1 ? String.valueOf(class_3532.method_15386(hp)) : class_3532.method_15386(hp) + " HP";
            drawTextAutoBg(g, mc, txt, x, y, col);
        }
        /**
         * Fixed widths: 20 for the number alone, 47 for the labeled form.
         */
        @Override public int getWidth(class_310 mc) { return mode == 1 ? 18 + 2 : 29 + 18; }
        @Override public int getHeight() { return 13; }
    }

    /** Hunger level as text. */
    @Environment(EnvType.CLIENT)
    public static final class FoodWidget extends HudWidget {
        public FoodWidget() { super("food", "hud_bw.stats.food", 100, 220, 2); }
        @Override public void render(class_332 g, class_310 mc, boolean edit) {
            int level = mc.field_1724.method_7344().method_7586();
            // 6 or below is red; 7 and above is orange.
            int col = level <= 6 ? 0xFFFF5555 : 0xFFFFAA00;
            String txt = mode == 1 ? String.valueOf(level) : level + " FOOD";
            drawTextAutoBg(g, mc, txt, x, y, col);
        }
        @Override public int getWidth(class_310 mc) { return mode == 1 ? 18 + 2 : 29 + 18; }
        @Override public int getHeight() { return 13; }
    }

    /** Saturation only, shown as yellow numeric text. */
    @Environment(EnvType.CLIENT)
    public static final class SatWidget extends HudWidget {
        public SatWidget() { super("sat", "hud_bw.stats.sat", 150, 220, 2); }
        @Override public void render(class_332 g, class_310 mc, boolean edit) {
            float sat = mc.field_1724.method_7344().method_7589();
            // One decimal place via String.format, so the decimal separator follows the default
            // locale.
            String txt = mode == 1 ? String.format("%.1f", sat) : String.format("%.1f SAT", sat);
            drawTextAutoBg(g, mc, txt, x, y, 0xFFFFCC00);
        }
        @Override public int getWidth(class_310 mc) { return mode == 1 ? 28 + 2 : 29 + 18; }
        @Override public int getHeight() { return 13; }
    }

    /**
     * Wall clock (LocalTime) or the in-game time of day.
     */
    @Environment(EnvType.CLIENT)
    public static final class ClockWidget extends HudWidget {
        public ClockWidget() { super("clock", "hud_bw.editor.clock", 20, 250, 2); }
        @Override public void render(class_332 g, class_310 mc, boolean edit) {
            long dayTime = mc.field_1687.method_8532();
            // Mode 0 formats the system clock. Any other mode derives HH:mm from method_8532
            // shifted by 6000, so 0 reads 06:00 and 18000 wraps to 00:00. Minutes scale the
            // remaining 0–999 onto 0–59, so 1500 + 6000 = 7500 → 07:30.
            String timeStr = mode == 0 ? java.time.LocalTime.now().format(java.time.format.DateTimeFormatter.ofPattern("HH:mm")) :
                    String.format("%02d:%02d", (dayTime + 6000) / 1000 % 24, ((dayTime + 6000) % 1000) * 60 / 1000);
            drawTextAutoBg(g, mc, timeStr, x, y, 0xFFFFFFFF);
        }
        @Override public int getWidth(class_310 mc) { return 42; }
        @Override public int getHeight() { return 13; }
    }

    /**
     * Player coordinates. Mode 0 = colored numbers, 1 = labeled, 2 = adds the other
     * dimension's equivalent X/Z.
     */
    @Environment(EnvType.CLIENT)
    public static final class XyzWidget extends HudWidget {
        public XyzWidget() { super("xyz", "hud_bw.editor.xyz", 20, 270, 3); }
        @Override public void render(class_332 g, class_310 mc, boolean edit) {
            // The int casts truncate toward zero, so -0.7 becomes 0 rather than -1.
            int px = (int) mc.field_1724.method_23317(), py = (int) mc.field_1724.method_23318(), pz = (int) mc.field_1724.method_23321();
            if (mode == 2) {
                // In the Nether show overworld coords (x8), elsewhere Nether coords (/8).
                boolean inNether = mc.field_1687.method_27983().method_29177().method_12832().equals("the_nether");
                // Scaling uses integer math: in the Nether 100 → 800; elsewhere 100 → 12 and -15 →
                // -1, because Java division truncates toward zero.
                String s = String.format("%d %d %d (%d %d)", px, py, pz, inNether ? px * 8 : px / 8, inNether ? pz * 8 : pz / 8);
                drawTextAutoBg(g, mc, s, x, y, 0xFFCCCCCC);
            } else if (mode == 1) {
                String s = String.format("X:%d Y:%d Z:%d", px, py, pz);
                drawTextAutoBg(g, mc, s, x, y, 0xFFFFFFFF);
            } else {
                String sx = String.valueOf(px), sy = String.valueOf(py), sz = String.valueOf(pz);
                // Each number is followed by a 4px gap. w1 and w2 are the x offsets of the second
                // and third numbers, and totalW doubles as the background width.
                int w1 = mc.field_1772.method_1727(sx) + 4;
                int w2 = w1 + mc.field_1772.method_1727(sy) + 4;
                int totalW = w2 + mc.field_1772.method_1727(sz) + 4;
                // Starts 2px up and left of the text and is 13px tall, matching getHeight.
                drawBackground(g, x - 2, y - 2, totalW, 13);
                drawText(g, sx, x, y, 0xFFFF5555);
                drawText(g, sy, x + w1, y, 0xFF55FF55);
                drawText(g, sz, x + w2, y, 0xFF5555FF);
            }
        }
        /**
         * Fixed 82px, whatever the mode or coordinate length.
         */
        @Override public int getWidth(class_310 mc) { return 82; }
        @Override public int getHeight() { return 13; }
    }

    /**
     * Left/right mouse CPS from {@link CPSMonitor}. Mode 0 = combined number.
     */
    @Environment(EnvType.CLIENT)
    public static final class CpsWidget extends HudWidget {
        public CpsWidget() { super("cps", "hud_bw.editor.cps", 20, 290, 2); }
        @Override public void render(class_332 g, class_310 mc, boolean edit) {
            // Mode 0 shows the combined figure; any other mode shows left and right separately.
            String txt = mode == 0 ? CPSMonitor.getTotalCPS() + " CPS" :
                    "L:" + CPSMonitor.getLeftCPS() + " R:" + CPSMonitor.getRightCPS();
            drawTextAutoBg(g, mc, txt, x, y, 0xFFFFFFFF);
        }
        @Override public int getWidth(class_310 mc) { return 42; }
        @Override public int getHeight() { return 13; }
    }

    /**
     * FPS counter with Now / Avg / 0.1%‑Low options. Color tiers at 30/60 FPS.
     */
    @Environment(EnvType.CLIENT)
    public static final class FpsWidget extends HudWidget {
        public FpsWidget() { super("fps", "hud_bw.editor.fps", 20, 10, 3); }
        @Override public void render(class_332 g, class_310 mc, boolean edit) {
            // FPSMonitor.update() is invoked on each render of this widget, before the average and
            // the 0.1% low are read.
            FPSMonitor.update();
            int cur = mc.method_47599();
            String txt = mode == 1 ? "FPS: " + cur :
                        mode == 2 ? "Now: " + cur + "  Avg: " + FPSMonitor.getAvgFps() + "  0.1% Low: " + FPSMonitor.get01PercentLow() :
                        String.valueOf(cur);
            // Color uses the current value only: 29 is red, 30–59 yellow, 60 and above green.
            int col = cur < 30 ? 0xFFFF5555 : cur < 60 ? 0xFFFFCC00 : 0xFF55FF55;
            drawTextAutoBg(g, mc, txt, x, y, col);
        }
        @Override public int getWidth(class_310 mc) {
            // Width is measured from a three-digit sample for the chosen mode plus 6px, so it does
            // not shift with each frame's value.
            String txt = mode == 1 ? "FPS: 999" : mode == 2 ? "Now: 999  Avg: 999  0.1% Low: 999" : "999";
            return mc.field_1772.method_1727(txt) + 6;
        }
        @Override public int getHeight() { return 13; }
    }

    /**
     * Facing direction by compass letter (N/E/S/W, from the player's horizontal facing)
     * or by degrees.
     */
    @Environment(EnvType.CLIENT)
    public static final class CompassWidget extends HudWidget {
        public CompassWidget() { super("dir", "hud_bw.editor.dir", 150, 10, 2); }
        @Override public void render(class_332 g, class_310 mc, boolean edit) {
            String txt;
            if (mode == 1) {
                // Bearing as positive degrees: 0° = N, 90° = E, 180° = S, 270° = W.
                int az = Math.floorMod(Math.round(mc.field_1724.method_36454() + 180), 360);
                txt = az + "°";
            } else {
                // Takes the first letter of method_15434's string, uppercased with Locale.ROOT so
                // the result does not depend on the system locale.
                txt = mc.field_1724.method_5735().method_15434().toUpperCase(java.util.Locale.ROOT).substring(0, 1);
            }
            drawTextAutoBg(g, mc, txt, x, y, 0xFFEEEEEE);
        }
        /**
         * 32px for up to three digits plus the degree sign, 16px for a single letter.
         */
        @Override public int getWidth(class_310 mc) { return mode == 1 ? 32 : 16; }
        @Override public int getHeight() { return 13; }
    }

    /**
     * Count of empty inventory slots. Turns red when no slot is free.
     */
    @Environment(EnvType.CLIENT)
    public static final class InventoryWidget extends HudWidget {
        public InventoryWidget() { super("inv", "hud_bw.editor.inv", 200, 200, 1); }
        @Override public void render(class_332 g, class_310 mc, boolean edit) {
            int free = 0;
            // Counts every empty stack across the full size reported by method_5439; any count of
            // 0 turns the text red.
            for (int i = 0; i < mc.field_1724.method_31548().method_5439(); i++)
                if (mc.field_1724.method_31548().method_5438(i).method_7960()) free++;
            drawTextAutoBg(g, mc, "Inv: " + free, x, y,
                    free == 0 ? 0xFFFF5555 : 0xFFFFFFFF);
        }
        @Override public int getWidth(class_310 mc) { return 46; }
        @Override public int getHeight() { return 13; }
    }

    /**
     * Current biome name (capitalized, underscores → spaces).
     */
    @Environment(EnvType.CLIENT)
    public static final class BiomeWidget extends HudWidget {
        public BiomeWidget() { super("biome", "hud_bw.editor.biome", 20, 310, 1); }
        @Override public void render(class_332 g, class_310 mc, boolean edit) {
            var biomeHolder = mc.field_1687.method_23753(mc.field_1724.method_24515());
            // Falls back to "unknown", which becomes "Unknown" after capitalization, when
            // method_40230 yields no key.
            String id = biomeHolder.method_40230().map(k -> k.method_29177().toString()).orElse("unknown");
            // Strip namespace
            if (id.contains(":")) id = id.substring(id.indexOf(':') + 1);
            // A path dark_forest becomes "dark forest" and then "Dark Forest".
            id = capitalizeWords(id.replace('_', ' '));
            drawTextAutoBg(g, mc, id, x, y, 0xFF7FE07F);
        }
        private static String capitalizeWords(String s) {
            String[] ws = s.split(" ");
            StringBuilder sb = new StringBuilder();
            for (String w : ws) {
                // Empty pieces from repeated spaces are skipped, so multiple spaces collapse to
                // one.
                if (w.isEmpty()) continue;
                if (sb.length() > 0) sb.append(' ');
                // Only the first character is uppercased; the rest keep their original case.
                sb.append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
            }
            return sb.toString();
        }
        @Override public int getWidth(class_310 mc) { return 90; }
        @Override public int getHeight() { return 13; }
    }

    /**
     * Block and total light at player position. Mode 0 = total light only.
     */
    @Environment(EnvType.CLIENT)
    public static final class LightWidget extends HudWidget {
        public LightWidget() { super("light", "hud_bw.editor.light", 20, 330, 2); }
        @Override public void render(class_332 g, class_310 mc, boolean edit) {
            var pos = mc.field_1724.method_24515();
            int eff = mc.field_1687.method_22339(pos);
            int bl = mc.field_1687.method_8314(class_1944.field_9282, pos);
            // Mode 1 shows both values; any other mode shows only the total from method_22339.
            String txt = mode == 1 ? "Block: " + bl + " / Total: " + eff : "Light: " + eff;
            // 0 or less is red, 1–7 yellow, 8 and up green.
            int col = eff <= 0 ? 0xFFFF5555 : eff < 8 ? 0xFFFFCC00 : 0xFF55FF55;
            drawTextAutoBg(g, mc, txt, x, y, col);
        }
        @Override public int getWidth(class_310 mc) { return 90; }
        @Override public int getHeight() { return 13; }
    }

    /**
     * Latency to the server (ms). Integer tiers from green to red.
     */
    @Environment(EnvType.CLIENT)
    public static final class PingWidget extends HudWidget {
        public PingWidget() { super("ping", "hud_bw.editor.ping", 20, 350, 1); }
        @Override public void render(class_332 g, class_310 mc, boolean edit) {
            int ping = currentPing(mc);
            // -1 means no value and is shown gray as "--". Otherwise under 80 is green, 80–199
            // yellow, 200 and up red.
            int col = ping < 0 ? 0xFFAAAAAA : ping < 80 ? 0xFF55FF55 : ping < 200 ? 0xFFFFCC00 : 0xFFFF5555;
            drawTextAutoBg(g, mc, (ping < 0 ? "--" : String.valueOf(ping)) + " ms", x, y, col);
        }
        /**
         * Package-private and static, so it can be called without a widget instance. Returns -1
         * when method_1562 or the player is null, or when no entry matches the player's
         * method_5667 id.
         */
        static int currentPing(class_310 mc) {
            if (mc.method_1562() == null || mc.field_1724 == null) return -1;
            net.minecraft.class_640 entry = mc.method_1562().method_2871(mc.field_1724.method_5667());
            return entry != null ? entry.method_2959() : -1;
        }
        @Override public int getWidth(class_310 mc) { return 46; }
        @Override public int getHeight() { return 13; }
    }

    /**
     * Live movement speed in blocks per second from {@link SpeedMonitor}.
     */
    @Environment(EnvType.CLIENT)
    public static final class SpeedWidget extends HudWidget {
        public SpeedWidget() { super("speed", "hud_bw.editor.speed", 20, 370, 1); }
        @Override public void render(class_332 g, class_310 mc, boolean edit) {
            double bps = SpeedMonitor.getBlocksPerSecond();
            // One decimal place via String.format, so the separator follows the default locale.
            drawTextAutoBg(g, mc, String.format("%.1f m/s", bps), x, y, 0xFF88CCFF);
        }
        @Override public int getWidth(class_310 mc) { return 60; }
        @Override public int getHeight() { return 13; }
    }

    /**
     * Armor points + toughness readout.
     */
    @Environment(EnvType.CLIENT)
    public static final class ArmorPointsWidget extends HudWidget {
        public ArmorPointsWidget() { super("armor_points", "hud_bw.editor.armor_points", 150, 240, 1); }
        @Override public void render(class_332 g, class_310 mc, boolean edit) {
            int armor = mc.field_1724.method_6096();
            double toughness = mc.field_1724.method_45325(net.minecraft.class_5134.field_23725);
            // Armor is an integer and toughness is shown to one decimal, for example 20 AR / 8.0
            // TG.
            String txt = armor + " AR / " + String.format("%.1f", toughness) + " TG";
            drawTextAutoBg(g, mc, txt, x, y, 0xFFB0C4DE);
        }
        @Override public int getWidth(class_310 mc) { return 90; }
        @Override public int getHeight() { return 13; }
    }

    /**
     * Elapsed session time from {@link SessionMonitor}, shown as H:MM:SS (or MM:SS under an
     * hour).
     */
    @Environment(EnvType.CLIENT)
    public static final class SessionWidget extends HudWidget {
        public SessionWidget() { super("session", "hud_bw.editor.session", 150, 260, 1); }
        @Override public void render(class_332 g, class_310 mc, boolean edit) {
            long secs = SessionMonitor.getElapsedSeconds();
            // Splits whole seconds: 3725 → 1:02:05, while 125 → 02:05 with no hour field.
            long h = secs / 3600, m = (secs % 3600) / 60, s = secs % 60;
            String txt = h > 0
                    ? String.format("%d:%02d:%02d", h, m, s)
                    : String.format("%02d:%02d", m, s);
            drawTextAutoBg(g, mc, txt, x, y, 0xFFDDDDDD);
        }
        @Override public int getWidth(class_310 mc) { return 50; }
        @Override public int getHeight() { return 13; }
    }
}
