/*
 * Defines the concrete HUD widgets, each a HudWidget subclass. Each widget's render draws one
 * readout of the local player or world at the widget's x/y, and getWidth/getHeight report the box
 * that readout occupies. Some widgets expose extra integer settings through options, saveOpts,
 * loadOpts and resetOptsToDefault. The option objects write straight into the widget's public int
 * fields, and saveOpts/loadOpts carry those same fields in a fixed positional order. The three
 * vertical armor columns share renderEquipmentColumn, which measures every row with
 * maxDurabilityTextWidth; equipmentColumnWidth reuses that measurement so the reported width
 * follows the same arithmetic.
 */
package org.renvanor.hud_bw.client;

import java.util.Locale;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.phys.EntityHitResult;

/** Concrete {@link HudWidget} definitions. */
public final class Widgets {

    /**
     * Private so the class is never instantiated; it only holds static helpers and nested widget
     * types.
     */
    private Widgets() {}

    // ------------------------------------------------------------------ textures
    // Heart and shank icons from the vanilla GUI icon sheet (icons.png).
    private static final ResourceLocation GUI_ICONS =
            new ResourceLocation("textures/gui/icons.png");
    /**
     * Pixel offsets of 9x9 sprites within GUI_ICONS, used only by the mode-2 icon layouts of
     * HpWidget and FoodWidget.
     */
    private static final int HEART_U = 52, HEART_V = 0;   // full heart
    private static final int FOOD_U  = 52, FOOD_V  = 27;  // full shank

    // ------------------------------------------------------------------ equipment

    /** Shared equipment-column renderer (main armor column and top/bottom halves). */
    private static void renderEquipmentColumn(GuiGraphics guiGraphics, Minecraft client, HudWidget widget,
                                              int x, int startY, int mode, EquipmentSlot[] slots, boolean durabilityLeft) {
        // One text width is shared by every row: the widest string among all slots. With
        // durability on the left, this keeps all icons in a single vertical line; measuring per
        // row would stagger them.
        final int durabilityTextWidth = maxDurabilityTextWidth(client, mode, slots);
        // In the left-hand layout the text column comes first, then a 4px gap, then the icon.
        final int iconXLeft = x + durabilityTextWidth + 4;
        // The row background is 20 wide for the 16px icon plus padding, plus the text width and a
        // 4px gap only when some slot has text. For example, a widest text of 35px gives 20 + 35 +
        // 4 = 59.
        final int rowWidth = 20 + durabilityTextWidth + (durabilityTextWidth > 0 ? 4 : 0);
        int ay = startY;

        for (EquipmentSlot slot : slots) {
            ItemStack stack = client.f_91074_.m_6844_(slot);
            // An empty slot still advances 18px, so each slot keeps a fixed row and the column
            // shows a gap instead of closing up.
            if (stack.m_41619_()) { ay += 18; continue; }

            String text = durabilityText(stack, mode);

            // The background starts 2px up and left of the row and is 18 high, which matches the
            // 18px step between rows.
            widget.drawBackground(guiGraphics, x - 2, ay - 2, rowWidth, 18);

            final int iconX = durabilityLeft ? iconXLeft : x;
            guiGraphics.m_280480_(stack, iconX, ay);
            // The bar is drawn after the item so it lands over the icon.
            drawDurabilityBar(guiGraphics, stack, iconX, ay);

            if (text != null) {
                // On the left, each string is right-aligned 4px before the icon, so texts of
                // different widths all end at the same x. On the right, text starts 20px after the
                // icon.
                final int textX = durabilityLeft ? iconX - 4 - client.f_91062_.m_92895_(text)
                                                 : iconX + 20;
                HudWidget.drawText(guiGraphics, text, textX, ay + 4, 0xFFFFFFFF);
            }

            ay += 18;
        }
    }

    /**
     * Returns null for stacks that fail the durability check, and callers treat null as no text
     * and zero width. cur is max minus the damage value. Mode 1 returns cur, mode 2 returns a
     * truncated percentage, and any other mode returns cur/max. For example, max 250 with damage
     * 100 gives "150", "60%" or "150/250".
     */
    private static String durabilityText(ItemStack stack, int mode) {
        if (!stack.m_41763_()) return null;
        int max = stack.m_41776_();
        int cur = max - stack.m_41773_();
        if (mode == 1) return String.valueOf(cur);
        if (mode == 2) return (int) ((float) cur / max * 100.0f) + "%";
        return cur + "/" + max;
    }

    /**
     * Returns early unless the item's check on this stack passes. Otherwise the item supplies the
     * filled width and an RGB colour; ORing with 0xFF000000 forces the colour opaque. The black
     * track covers x+2..x+15 and rows y+13..y+15, and the coloured fill is 1px high across the
     * first `filled` pixels.
     */
    private static void drawDurabilityBar(GuiGraphics guiGraphics, ItemStack stack, int x, int y) {
        if (!stack.m_41720_().m_142522_(stack)) return;
        int filled = stack.m_41720_().m_142158_(stack);
        int rgb = stack.m_41720_().m_142159_(stack);
        guiGraphics.m_280168_().m_85836_();
        // The push and the z translation of 200 put the bar in front of the item just rendered.
        // The pop at the end undoes both so later draws are not shifted.
        guiGraphics.m_280168_().m_252880_(0, 0, 200);
        guiGraphics.m_285944_(RenderType.m_286086_(), x + 2, y + 13, x + 15, y + 15, 0xFF000000);
        guiGraphics.m_285944_(RenderType.m_286086_(), x + 2, y + 13, x + 2 + filled, y + 14, 0xFF000000 | rgb);
        guiGraphics.m_280168_().m_85849_();
    }

    /**
     * Scans the same slots the column renders and returns the widest durability string in pixels,
     * or 0 when no slot has text. When client.f_91074_ is null it substitutes ItemStack.f_41583_,
     * which the emptiness check then skips, so the width can be asked for without a player.
     */
    private static int maxDurabilityTextWidth(Minecraft client, int mode, EquipmentSlot[] slots) {
        int widest = 0;
        for (EquipmentSlot slot : slots) {
            ItemStack stack = client.f_91074_ != null ? client.f_91074_.m_6844_(slot) : ItemStack.f_41583_;
            if (stack.m_41619_()) continue;
            String text = durabilityText(stack, mode);
            if (text != null) widest = Math.max(widest, client.f_91062_.m_92895_(text));
        }
        return widest;
    }

    /** Bounding width of an equipment column given current settings. */
    private static int equipmentColumnWidth(Minecraft client, int mode, EquipmentSlot[] slots) {
        int maxTextWidth = maxDurabilityTextWidth(client, mode, slots);
        return Math.max(16, 20 + maxTextWidth + (maxTextWidth > 0 ? 4 : 0));
    }

    /**
     * Maps handMode 1, 2 and 3 to localized labels. Zero and any out-of-range value fall through
     * to the "none" label.
     */
    private static String handModeLabel(int m) {
        switch (m) {
            case 1:  return Lang.t("hud_bw.opt.hand_main");
            case 2:  return Lang.t("hud_bw.opt.hand_off");
            case 3:  return Lang.t("hud_bw.opt.hand_both");
            default: return Lang.t("hud_bw.opt.hand_none");
        }
    }

    // ------------------------------------------------------------------ widgets

    /** Full equipment column: head→feet, optional main hand at the bottom. */
    public static final class ArmorWidget extends HudWidget {
        /**
         * Rows are drawn in array order, so this order is the top-to-bottom order on screen.
         */
        private static final EquipmentSlot[] WITH_HAND = {
                EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS,
                EquipmentSlot.FEET, EquipmentSlot.MAINHAND
        };
        private static final EquipmentSlot[] NO_HAND = {
                EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET
        };

        /** 1 = include held item at the bottom of the column. */
        public int showHand = 1;
        /** 0 = durability right of icons, 1 = left of icons. */
        public int durabilitySide = 0;

        public ArmorWidget() {
            super("armor", "hud_bw.editor.armor", 20, 20, 3);
        }

        /**
         * Re-evaluated on every call, so toggling showHand changes render, width and height at
         * once. Any value other than 1 hides the hand.
         */
        private EquipmentSlot[] slots() { return showHand == 1 ? WITH_HAND : NO_HAND; }

        @Override public void render(GuiGraphics guiGraphics, Minecraft client, boolean editMode) {
            // durabilitySide 1 selects the left-hand text layout; any other value uses the
            // right-hand one.
            renderEquipmentColumn(guiGraphics, client, this, x, y, mode, slots(), durabilitySide == 1);
        }

        @Override public java.util.List<WidgetOption> options() {
            java.util.List<WidgetOption> list = new java.util.ArrayList<>();
            list.add(new WidgetOption() {
                @Override public String label() {
                    return (showHand == 1 ? "✓ " : "✗ ") + Lang.t("hud_bw.opt.show_hand");
                }
                // Flips between 1 and 0.
                @Override public void cycle() { showHand = 1 - showHand; }
            });
            list.add(new WidgetOption() {
                @Override public String label() {
                    return Lang.t("hud_bw.opt.durability", durabilitySide == 1 ? Lang.t("hud_bw.opt.left") : Lang.t("hud_bw.opt.right"));
                }
                // The modulo keeps the side within 0..1 after each click.
                @Override public void cycle() { durabilitySide = (durabilitySide + 1) % 2; }
            });
            return list;
        }
        /**
         * Positional order that loadOpts relies on: index 0 is showHand, index 1 is
         * durabilitySide.
         */
        @Override public int[] saveOpts() { return new int[]{ showHand, durabilitySide }; }
        /**
         * A shorter array leaves the later fields at their current values instead of failing, so a
         * saved array with fewer entries still loads.
         */
        @Override public void loadOpts(int[] v) {
            if (v.length > 0) showHand = v[0];
            if (v.length > 1) durabilitySide = v[1];
        }
        @Override public void resetOptsToDefault() { showHand = 1; durabilitySide = 0; }

        @Override public int getWidth(Minecraft client) {
            return equipmentColumnWidth(client, mode, slots());
        }

        /**
         * 18px per row, matching the step in renderEquipmentColumn: 90 with the hand and 72
         * without.
         */
        @Override public int getHeight() { return slots().length * 18; }
    }

    /** Shared logic for the split top-half / bottom-half armor columns. */
    private static abstract class ArmorHalfWidget extends HudWidget {
        /**
         * 0 none, 1 main hand, 2 off hand, 3 both, as decoded in slots(); any other value adds no
         * hand slot.
         */
        public int handMode = 0;
        public int handPosition = 0; // 0 = below this column, 1 = above
        public int durabilitySide = 0; // 0 = right of icons, 1 = left

        protected ArmorHalfWidget(String id, String labelKey, int defX, int defY) {
            super(id, labelKey, defX, defY, 3);
            // Hidden by default.
            visible = false;
            // Assigned after super(...), so these override whatever the base constructor set.
            defaultVisible = false;
        }

        /**
         * Armor slots of this half, listed top to bottom; each subclass returns its own shared
         * constant array.
         */
        protected abstract EquipmentSlot[] baseSlots();

        /**
         * When a hand is included, slots() builds a fresh combined array and places the hand slots
         * before the base slots (handPosition 1) or after them (any other value). For example, the
         * top half with handMode 3 and handPosition 1 gives MAINHAND, OFFHAND, HEAD, CHEST. With
         * no hand, the base array itself is returned.
         */
        private EquipmentSlot[] slots() {
            EquipmentSlot[] hand;
            switch (handMode) {
                case 1:  hand = new EquipmentSlot[]{ EquipmentSlot.MAINHAND }; break;
                case 2:  hand = new EquipmentSlot[]{ EquipmentSlot.OFFHAND }; break;
                case 3:  hand = new EquipmentSlot[]{ EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND }; break;
                default: hand = new EquipmentSlot[0];
            }
            EquipmentSlot[] base = baseSlots();
            if (hand.length == 0) return base;
            EquipmentSlot[] combined = new EquipmentSlot[base.length + hand.length];
            if (handPosition == 1) { // above
                System.arraycopy(hand, 0, combined, 0, hand.length);
                System.arraycopy(base, 0, combined, hand.length, base.length);
            } else { // below
                System.arraycopy(base, 0, combined, 0, base.length);
                System.arraycopy(hand, 0, combined, base.length, hand.length);
            }
            return combined;
        }

        @Override public void render(GuiGraphics guiGraphics, Minecraft client, boolean editMode) {
            renderEquipmentColumn(guiGraphics, client, this, x, y, mode, slots(), durabilitySide == 1);
        }

        @Override public java.util.List<WidgetOption> options() {
            java.util.List<WidgetOption> list = new java.util.ArrayList<>();
            list.add(new WidgetOption() {
                @Override public String label() {
                    return Lang.t("hud_bw.opt.hand", handModeLabel(handMode));
                }
                // Cycles through 0..3 in the order none, main, off, both.
                @Override public void cycle() { handMode = (handMode + 1) % 4; }
            });
            list.add(new WidgetOption() {
                @Override public String label() {
                    return Lang.t("hud_bw.opt.hand_pos", handPosition == 1 ? Lang.t("hud_bw.opt.above") : Lang.t("hud_bw.opt.below"));
                }
                @Override public void cycle() { handPosition = (handPosition + 1) % 2; }
            });
            list.add(new WidgetOption() {
                @Override public String label() {
                    return Lang.t("hud_bw.opt.durability", durabilitySide == 1 ? Lang.t("hud_bw.opt.left") : Lang.t("hud_bw.opt.right"));
                }
                @Override public void cycle() { durabilitySide = (durabilitySide + 1) % 2; }
            });
            return list;
        }

        /**
         * Positional order shared with loadOpts: handMode, handPosition, durabilitySide.
         */
        @Override public int[] saveOpts() { return new int[]{ handMode, handPosition, durabilitySide }; }
        /**
         * Missing trailing entries keep their current values, as in ArmorWidget.loadOpts.
         */
        @Override public void loadOpts(int[] v) {
            if (v.length > 0) handMode = v[0];
            if (v.length > 1) handPosition = v[1];
            if (v.length > 2) durabilitySide = v[2];
        }
        @Override public void resetOptsToDefault() { handMode = 0; handPosition = 0; durabilitySide = 0; }

        @Override public int getWidth(Minecraft client) {
            return equipmentColumnWidth(client, mode, slots());
        }

        /**
         * Follows slots(): two rows (36px) without a hand, three with one hand, and four (72px)
         * with both.
         */
        @Override public int getHeight() { return slots().length * 18; }
    }

    /** Top half of the armor column: helmet + chestplate (+ optional hand). */
    public static final class ArmorTopWidget extends ArmorHalfWidget {
        private static final EquipmentSlot[] BASE = { EquipmentSlot.HEAD, EquipmentSlot.CHEST };
        /**
         * The default position is 20,20, the same as ArmorWidget.
         */
        public ArmorTopWidget() { super("armor_top", "hud_bw.editor.armor_top", 20, 20); }
        @Override protected EquipmentSlot[] baseSlots() { return BASE; }
    }
    /** Bottom half of the armor column: leggings + boots (+ optional hand). */
    public static final class ArmorBottomWidget extends ArmorHalfWidget {
        private static final EquipmentSlot[] BASE = { EquipmentSlot.LEGS, EquipmentSlot.FEET };
        /**
         * A default y of 60 puts this half 40px below the top half's default, just under its two
         * 18px rows.
         */
        public ArmorBottomWidget() { super("armor_bottom", "hud_bw.editor.armor_bottom", 20, 60); }
        @Override protected EquipmentSlot[] baseSlots() { return BASE; }
    }

    /** Horizontal armor strip (Head, Chest, Legs, Feet, plus optional hands) with
     *  item durability bars and an optional durability value above each slot. */
    public static final class ArmorHotbarWidget extends HudWidget {
        /**
         * Hand slots are always appended after these, so they appear on the right end of the
         * strip.
         */
        private static final EquipmentSlot[] BASE = { EquipmentSlot.HEAD, EquipmentSlot.CHEST,
                                                      EquipmentSlot.LEGS, EquipmentSlot.FEET };
        private static final int SLOT = 20;        // 18px cell + 2px gap

        /** 0 empty/none · 1 mainhand · 2 offhand · 3 both */
        public int handMode = 0;
        /** 0 = dark slots · 1 = plain icons */
        public int style = 0;
        /** 0 off · 1 % above slot · 2 numeric above slot */
        public int durabilityDisplay = 0;

        public ArmorHotbarWidget() {
            super("armor_hotbar", "hud_bw.editor.armor_hotbar", 20, 100, 1);
            visible = false;
            defaultVisible = false;
        }

        /**
         * Unlike the column widgets, this strip has no position option: a chosen hand always
         * follows BASE. With handMode 0 or an unknown value, BASE itself is returned.
         */
        private EquipmentSlot[] slots() {
            EquipmentSlot[] hand;
            switch (handMode) {
                case 1: hand = new EquipmentSlot[]{ EquipmentSlot.MAINHAND }; break;
                case 2: hand = new EquipmentSlot[]{ EquipmentSlot.OFFHAND }; break;
                case 3: hand = new EquipmentSlot[]{ EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND }; break;
                default: hand = new EquipmentSlot[0];
            }
            if (hand.length == 0) return BASE;
            EquipmentSlot[] combined = new EquipmentSlot[BASE.length + hand.length];
            System.arraycopy(BASE, 0, combined, 0, BASE.length);
            System.arraycopy(hand, 0, combined, BASE.length, hand.length);
            return combined;
        }

        /**
         * Reserves a 9px strip above the cells for the durability text, but only while that text
         * is enabled.
         */
        private int topPad() { return durabilityDisplay != 0 ? 9 : 0; }

        /**
         * Each cell is SLOT (20) wide. The 18px square sits at sx, and the item is drawn 1px
         * inside it. For example, five slots with durability shown give totalW 100 and a
         * background of 104 x 33 (20 + 9 + 4).
         */
        @Override public void render(GuiGraphics guiGraphics, Minecraft client, boolean editMode) {
            EquipmentSlot[] slots = slots();
            final int pad = topPad();
            final int rowY = y + pad;
            int totalW = slots.length * SLOT;

            drawBackground(guiGraphics, x - 2, y - 2, totalW + 4, SLOT + pad + 4);

            for (int i = 0; i < slots.length; i++) {
                int sx = x + i * SLOT;
                // Slot style fills an 18x18 square (SLOT - 2) with translucent black and outlines
                // it; plain style draws only the item.
                if (style == 0) {
                    guiGraphics.m_280509_(sx, rowY, sx + SLOT - 2, rowY + SLOT - 2, 0x55000000);
                    drawRectOutline(guiGraphics, sx, rowY, 18, 18, 0x66FFFFFF);
                }
                ItemStack stack = client.f_91074_.m_6844_(slots[i]);
                if (!stack.m_41619_()) {
                    guiGraphics.m_280480_(stack, sx + 1, rowY + 1);
                    drawDurabilityBar(guiGraphics, stack, sx + 1, rowY + 1);
                    // Uses the same remaining-durability arithmetic as durabilityText: cur is max
                    // minus damage, and the percentage is truncated.
                    if (durabilityDisplay != 0 && stack.m_41763_()) {
                        int max = stack.m_41776_();
                        int cur = max - stack.m_41773_();
                        String d = (durabilityDisplay == 1)
                                ? ((int) ((float) cur / max * 100.0f) + "%")
                                : String.valueOf(cur);
                        int dw = client.f_91062_.m_92895_(d);
                        // (18 - dw) / 2 centres the text over the 18px cell. Integer division
                        // truncates toward zero, so text 20px wide gets offset -1 and overhangs
                        // both sides. Drawing at y - 1 puts the text in the top pad.
                        drawText(guiGraphics, d, sx + (18 - dw) / 2, y - 1, 0xFFFFFFFF);
                    }
                } else if (editMode && style == 0) {
                    drawText(guiGraphics, "-", sx + 7, rowY + 5, 0xFF666666);
                }
            }
        }

        @Override public java.util.List<WidgetOption> options() {
            java.util.List<WidgetOption> list = new java.util.ArrayList<>();
            list.add(new WidgetOption() {
                @Override public String label() {
                    return Lang.t("hud_bw.opt.style", (style == 0 ? Lang.t("hud_bw.opt.slots") : Lang.t("hud_bw.opt.plain_icons")));
                }
                @Override public void cycle() { style = (style + 1) % 2; }
            });
            list.add(new WidgetOption() {
                @Override public String label() {
                    String v;
                    switch (durabilityDisplay) {
                        case 1: v = Lang.t("hud_bw.opt.percent"); break;
                        case 2: v = Lang.t("hud_bw.opt.numeric"); break;
                        default: v = Lang.t("hud_bw.ui.off");
                    }
                    return Lang.t("hud_bw.opt.durability", v);
                }
                // Cycles 0 off, 1 percent, 2 numeric.
                @Override public void cycle() { durabilityDisplay = (durabilityDisplay + 1) % 3; }
            });
            list.add(new WidgetOption() {
                @Override public String label() {
                    return Lang.t("hud_bw.opt.hand", handModeLabel(handMode));
                }
                @Override public void cycle() { handMode = (handMode + 1) % 4; }
            });
            return list;
        }
        /**
         * Positional order shared with loadOpts: handMode, style, durabilityDisplay.
         */
        @Override public int[] saveOpts() { return new int[]{ handMode, style, durabilityDisplay }; }
        @Override public void loadOpts(int[] v) {
            if (v.length > 0) handMode = v[0];
            if (v.length > 1) style = v[1];
            if (v.length > 2) durabilityDisplay = v[2];
        }
        @Override public void resetOptsToDefault() { handMode = 0; style = 0; durabilityDisplay = 0; }

        /**
         * Counts SLOT per cell without the 2px background margins. For example, four cells give 80
         * and six give 120.
         */
        @Override public int getWidth(Minecraft client) { return slots().length * SLOT; }
        @Override public int getHeight() { return SLOT + topPad(); }
    }

    /** Status-effect icon list. Mode 0: icon with effect name and level above the
     *  remaining time. Mode 1: icon with the remaining time only. */
    public static final class PotionsWidget extends HudWidget {
        private static final int ICON_SIZE = 18;
        /**
         * Indexed by amplifier, so index 1 "II" is level two. Index 0 is never read, because
         * amplifier 0 gets no suffix.
         */
        private static final String[] ROMAN = { "I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "X" };

        /** 1 = time/text on the left of the icon, 0 = default right side. */
        public int textSide = 0;
        /** 1 = hide the vanilla status icons. */
        public int hideVanilla = 0;

        public PotionsWidget() {
            super("potions", "hud_bw.editor.potions", 20, 100, 2);
        }

        /**
         * An amplifier of 0 or below adds nothing. Amplifiers 1..9 map to " II".." X", and 10 or
         * more fall back to amplifier + 1 in digits, so 10 gives " 11".
         */
        private static String levelSuffix(MobEffectInstance effect) {
            int amplifier = effect.m_19564_();
            if (amplifier <= 0) return "";
            return " " + (amplifier < ROMAN.length ? ROMAN[amplifier] : String.valueOf(amplifier + 1));
        }

        /**
         * Ticks are divided by 20 to get seconds. A negative duration shows "∞". For example, 2460
         * ticks is 123 s and shows "02:03". Minutes are not capped, so 6000 s shows "100:00".
         */
        private static String timeText(MobEffectInstance effect) {
            int duration = effect.m_19557_() / 20;
            if (effect.m_19557_() < 0) return "∞";
            return String.format("%02d:%02d", duration / 60, duration % 60);
        }

        /** One rendered effect line. */
        private static final class Row {
            final MobEffectInstance effect;
            final String time;
            final String name;
            final int textWidth;
            Row(MobEffectInstance e, String t, String n, int w) {
                effect = e; time = t; name = n; textWidth = w;
            }
        }

        /**
         * Mode 1 is compact: only the time, with a null name. Other modes build the effect's
         * display name plus the level suffix, and take the wider of the two lines as the text
         * width. Both render and getWidth call this, so they measure the same strings.
         */
        private java.util.List<Row> buildRows(net.minecraft.client.gui.Font font, java.util.Collection<MobEffectInstance> effects) {
            java.util.List<Row> rows = new java.util.ArrayList<>();
            boolean compact = mode == 1;
            for (MobEffectInstance effect : effects) {
                String time = timeText(effect);
                if (compact) {
                    rows.add(new Row(effect, time, null, font.m_92895_(time)));
                } else {
                    String name = effect.m_19544_().m_19482_().getString() + levelSuffix(effect);
                    rows.add(new Row(effect, time, name, Math.max(font.m_92895_(name), font.m_92895_(time))));
                }
            }
            return rows;
        }

        @Override public void render(GuiGraphics guiGraphics, Minecraft client, boolean editMode) {
            // No null check on the player here; getWidth is the only method in this widget that
            // guards against null.
            java.util.Collection<MobEffectInstance> effects = client.f_91074_.m_21220_();
            // With no effects, the widget draws a placeholder tag in the editor and nothing during
            // play.
            if (effects.isEmpty()) {
                if (editMode) {
                    drawTextAutoBg(guiGraphics, client, "[POTIONS]", x, y, 0xFFFF00FF);
                }
                return;
            }
            boolean left = textSide == 1;
            java.util.List<Row> rows = buildRows(client.f_91062_, effects);
            int maxWidth = 0;
            for (Row r : rows) maxWidth = Math.max(maxWidth, r.textWidth);
            // In the left-hand layout, the text column of maxWidth comes first, then a 3px gap,
            // then the icon, so all icons align.
            final int iconXLeft = x + maxWidth + 3;
            int py = y;
            for (Row r : rows) {
                // 21 covers the 18px icon and its 3px text gap, and 4 adds margin. This matches
                // the formula in getWidth.
                int rowW = 21 + maxWidth + 4;
                drawBackground(guiGraphics, x - 2, py - 2, rowW, ICON_SIZE + 2);
                int iconX = left ? iconXLeft : x;
                drawEffectIcon(guiGraphics, client, r.effect, iconX, py);
                // A null name means compact mode: one line at py + 5, roughly centred on the 18px
                // icon.
                if (r.name == null) {
                    int textX = left ? iconX - 3 - client.f_91062_.m_92895_(r.time) : iconX + ICON_SIZE + 3;
                    drawText(guiGraphics, r.time, textX, py + 5, 0xFFFFFFFF);
                } else if (left) {
                    // Name and time are right-aligned separately against iconX - 3, so lines of
                    // different lengths end at the same x.
                    final int nameX = iconX - 3 - client.f_91062_.m_92895_(r.name);
                    final int timeX = iconX - 3 - client.f_91062_.m_92895_(r.time);
                    drawText(guiGraphics, r.name, nameX, py, 0xFFFFFFFF);
                    drawText(guiGraphics, r.time, timeX, py + 9, 0xFFAAAAAA);
                } else {
                    int textX = iconX + ICON_SIZE + 3;
                    drawText(guiGraphics, r.name, textX, py, 0xFFFFFFFF);
                    drawText(guiGraphics, r.time, textX, py + 9, 0xFFAAAAAA);
                }
                // The 22px step is the 18px icon plus 4. Each background spans 20px from py - 2,
                // leaving a 2px gap between rows.
                py += ICON_SIZE + 4;
            }
        }

        /**
         * Fetches the TextureAtlasSprite for the effect's type from a client texture source and
         * blits it at ICON_SIZE x ICON_SIZE.
         */
        private static void drawEffectIcon(GuiGraphics guiGraphics, Minecraft client, MobEffectInstance effect, int x, int y) {
            TextureAtlasSprite sprite = client.m_91306_().m_118732_(effect.m_19544_());
            guiGraphics.m_280159_(x, y, 0, ICON_SIZE, ICON_SIZE, sprite);
        }

        @Override public java.util.List<WidgetOption> options() {
            java.util.List<WidgetOption> list = new java.util.ArrayList<>();
            list.add(new WidgetOption() {
                @Override public String label() {
                    return Lang.t("hud_bw.opt.text_side", (textSide == 1 ? Lang.t("hud_bw.opt.left") : Lang.t("hud_bw.opt.right")));
                }
                // Flips between 0 and 1; only the value 1 puts the text on the left.
                @Override public void cycle() { textSide = 1 - textSide; }
            });
            list.add(new WidgetOption() {
                @Override public String label() {
                    return (hideVanilla == 1 ? "✓ " : "✗ ") + Lang.t("hud_bw.opt.hide_vanilla");
                }
                @Override public void cycle() { hideVanilla = 1 - hideVanilla; }
            });
            return list;
        }
        /**
         * Positional order shared with loadOpts: textSide, then hideVanilla.
         */
        @Override public int[] saveOpts() { return new int[]{ textSide, hideVanilla }; }
        @Override public void loadOpts(int[] v) {
            if (v.length > 0) textSide = v[0];
            if (v.length > 1) hideVanilla = v[1];
        }
        @Override public void resetOptsToDefault() { textSide = 0; hideVanilla = 0; }

        /**
         * True while at least one effect is active, the same condition under which render draws
         * outside the editor.
         */
        @Override public boolean hasContent(Minecraft client) {
            return !client.f_91074_.m_21220_().isEmpty();
        }

        /**
         * With no player, returns a fixed 100. Otherwise it rebuilds the rows and returns the row
         * background width that render uses.
         */
        @Override public int getWidth(Minecraft client) {
            if (client.f_91074_ == null) return 100;
            java.util.List<Row> rows = buildRows(client.f_91062_, client.f_91074_.m_21220_());
            int maxWidth = 0;
            for (Row r : rows) maxWidth = Math.max(maxWidth, r.textWidth);
            return 21 + maxWidth + 4;
        }

        /**
         * The height of a single row.
         */
        @Override public int getHeight() { return ICON_SIZE + 2; }
    }

    /** "+N" showing how many more of the offhand item the inventory holds. */
    public static final class OffhandWidget extends HudWidget {
        public OffhandWidget() {
            super("offhand", "hud_bw.editor.offhand", 150, 200, 1);
        }

        @Override public void render(GuiGraphics guiGraphics, Minecraft client, boolean editMode) {
            // An empty offhand shows a sample tag in the editor and draws nothing during play.
            ItemStack off = client.f_91074_.m_21206_();
            if (off.m_41619_()) {
                if (editMode) {
                    drawTextAutoBg(guiGraphics, client, "+N ITEM", x, y, 0xFF00FF00);
                }
                return;
            }
            // Count this item across every inventory slot.
            int total = 0;
            // Walks every slot index of the inventory container and matches by item alone, so
            // stacks of the same item with other data still count.
            int size = client.f_91074_.m_150109_().m_6643_();
            for (int i = 0; i < size; i++) {
                ItemStack slotStack = client.f_91074_.m_150109_().m_8020_(i);
                if (slotStack.m_41720_() == off.m_41720_()) {
                    total += slotStack.m_41613_();
                }
            }
            // Subtracts the offhand stack's own count from the total. For example, a total of 48
            // with 16 in the offhand shows "+32".
            int plusN = total - off.m_41613_();
            // During play nothing is drawn at zero or below. In the editor the number is clamped
            // at 0, so it reads "+0".
            if (plusN > 0 || editMode) {
                drawTextAutoBg(guiGraphics, client, "+" + Math.max(0, plusN), x, y, 0xFF00FF00);
            }
        }
        @Override public int getWidth(Minecraft client) { return 44; }
        @Override public int getHeight() { return 15; }
    }

    /** Player health including absorption. Modes: 0 "N HP" · 1 number · 2 heart icon + number. */
    public static final class HpWidget extends HudWidget {
        public HpWidget() { super("hp", "hud_bw.stats.hp", 50, 220, 3); }

        @Override public void render(GuiGraphics guiGraphics, Minecraft client, boolean editMode) {
            // Current health plus absorption, both floats.
            float hp = client.f_91074_.m_21223_() + client.f_91074_.m_6103_();
            // Gold while any absorption is present. Otherwise a deeper red at 6 or less, and a
            // lighter red above that.
            int color = client.f_91074_.m_6103_() > 0 ? 0xFFFFD700 :
                        (hp <= 6 ? 0xFFFF3333 : 0xFFFF5555);
            // Mode 2 draws a 9x9 heart with the number 12px to its right. The background is 12 +
            // text width + 2 wide and 13 high.
            if (mode == 2) {
                String text = String.valueOf(Mth.m_14167_(hp));
                int textW = client.f_91062_.m_92895_(text);
                drawBackground(guiGraphics, x - 2, y - 2, 12 + textW + 2, 13);
                guiGraphics.m_280218_(GUI_ICONS, x, y, HEART_U, HEART_V, 9, 9);
                drawText(guiGraphics, text, x + 12, y + 1, color);
                return;
            }
            String text = mode == 1 ? String.valueOf(Mth.m_14167_(hp)) : Mth.m_14167_(hp) + " HP";
            drawTextAutoBg(guiGraphics, client, text, x, y, color);
        }
        @Override public int getWidth(Minecraft client) {
            // Sized from the sample "20" rather than the current value, so the box stays constant
            // as health changes.
            if (mode == 2) return 12 + client.f_91062_.m_92895_("20") + 4;
            return mode == 1 ? 20 : 47;
        }
        @Override public int getHeight() { return 13; }
    }

    /** Food level. Modes as {@link HpWidget}, with a shank icon. */
    public static final class FoodWidget extends HudWidget {
        public FoodWidget() { super("food", "hud_bw.stats.food", 100, 220, 3); }

        @Override public void render(GuiGraphics guiGraphics, Minecraft client, boolean editMode) {
            int level = client.f_91074_.m_36324_().m_38702_();
            // 6 or less is red; anything higher is orange.
            int color = level <= 6 ? 0xFFFF5555 : 0xFFFFAA00;
            if (mode == 2) {
                String text = String.valueOf(level);
                int textW = client.f_91062_.m_92895_(text);
                // Uses the same icon-plus-number layout as HpWidget mode 2, with the shank sprite.
                drawBackground(guiGraphics, x - 2, y - 2, 12 + textW + 2, 13);
                guiGraphics.m_280218_(GUI_ICONS, x, y, FOOD_U, FOOD_V, 9, 9);
                drawText(guiGraphics, text, x + 12, y + 1, color);
                return;
            }
            String text = mode == 1 ? String.valueOf(level) : level + " FOOD";
            drawTextAutoBg(guiGraphics, client, text, x, y, color);
        }
        @Override public int getWidth(Minecraft client) {
            if (mode == 2) return 12 + client.f_91062_.m_92895_("20") + 4;
            return mode == 1 ? 20 : 47;
        }
        @Override public int getHeight() { return 13; }
    }

    public static final class SatWidget extends HudWidget {
        public SatWidget() { super("sat", "hud_bw.stats.sat", 150, 220, 2); }

        @Override public void render(GuiGraphics guiGraphics, Minecraft client, boolean editMode) {
            float sat = client.f_91074_.m_36324_().m_38722_();
            // Saturation is shown with one decimal. Mode 1 shows the bare number; other modes add
            // " SAT".
            String out = mode == 1 ? String.format("%.1f", sat) : String.format("%.1f SAT", sat);
            drawTextAutoBg(guiGraphics, client, out, x, y, 0xFFFFCC00);
        }
        @Override public int getWidth(Minecraft client) { return mode == 1 ? 30 : 47; }
        @Override public int getHeight() { return 13; }
    }

    /** Clock display: mode 0 = real HH:mm, mode 1 = Minecraft world time as HH:mm. */
    public static final class ClockWidget extends HudWidget {
        public ClockWidget() { super("clock", "hud_bw.editor.clock", 20, 250, 2); }

        @Override public void render(GuiGraphics guiGraphics, Minecraft client, boolean editMode) {
            String timeStr;
            // Reduces the world's day time to a position within one 24000-tick day; only mode 1
            // uses it.
            long dayTime = client.f_91073_.m_46468_() % 24000L;
            if (mode == 0) {
                // Mode 0 uses the system clock, not world time.
                timeStr = java.time.LocalTime.now().format(java.time.format.DateTimeFormatter.ofPattern("HH:mm"));
            } else {
                // Tick 0 of the day is shown as 06:00, hence the 6000-tick offset. An hour is 1000
                // ticks and a minute is 1000/60 ticks. For example, dayTime 1500 becomes 7500,
                // which gives hour 7 and 500*60/1000 = 30 minutes, so "07:30". dayTime 18000
                // becomes 24000, which gives "00:00".
                long hours = (dayTime + 6000L) / 1000L % 24L;
                long mins = ((dayTime + 6000L) % 1000L) * 60L / 1000L;
                timeStr = String.format("%02d:%02d", hours, mins);
            }
            drawTextAutoBg(guiGraphics, client, timeStr, x, y, 0xFFFFFFFF);
        }
        @Override public int getWidth(Minecraft client) { return 42; }
        @Override public int getHeight() { return 13; }
    }

    public static final class XyzWidget extends HudWidget {
        public XyzWidget() { super("xyz", "hud_bw.editor.xyz", 20, 270, 3); }

        @Override public void render(GuiGraphics guiGraphics, Minecraft client, boolean editMode) {
            // The int casts truncate toward zero, so -0.7 shows as 0, not -1.
            int px = (int) client.f_91074_.m_20185_();
            int py = (int) client.f_91074_.m_20186_();
            int pz = (int) client.f_91074_.m_20189_();

            if (mode == 2) {
                // When the dimension key equals Level.f_46429_, the bracket shows x/z multiplied
                // by 8. Otherwise it shows x/z divided by 8, truncating toward zero. For example,
                // x 100 gives 800 or 12.
                boolean isNether = client.f_91073_.m_46472_().equals(Level.f_46429_);
                String out = String.format("%d %d %d (%d %d)", px, py, pz,
                        isNether ? px * 8 : px / 8, isNether ? pz * 8 : pz / 8);
                drawTextAutoBg(guiGraphics, client, out, x, y, 0xFFCCCCCC);
            } else if (mode == 1) {
                drawTextAutoBg(guiGraphics, client, String.format("X:%d Y:%d Z:%d", px, py, pz), x, y, 0xFFFFFFFF);
            } else {
                String xs = String.valueOf(px), ys = String.valueOf(py), zs = String.valueOf(pz);
                // Each offset is the running width plus a 4px gap. The final sum is also the
                // background width.
                int w1 = client.f_91062_.m_92895_(xs) + 4;
                int w2 = w1 + client.f_91062_.m_92895_(ys) + 4;
                int total = w2 + client.f_91062_.m_92895_(zs) + 4;
                drawBackground(guiGraphics, x - 2, y - 2, total, 13);
                drawText(guiGraphics, xs, x, y, 0xFFFF5555);         // X red
                drawText(guiGraphics, ys, x + w1, y, 0xFF55FF55);    // Y green
                drawText(guiGraphics, zs, x + w2, y, 0xFF5555FF);    // Z blue
            }
        }
        @Override public int getWidth(Minecraft client) { return 82; }
        @Override public int getHeight() { return 13; }
    }

    public static final class CpsWidget extends HudWidget {
        public CpsWidget() { super("cps", "hud_bw.editor.cps", 20, 290, 2); }
        @Override public void render(GuiGraphics guiGraphics, Minecraft client, boolean editMode) {
            // Mode 0 shows the total rate; any other mode shows separate left and right rates.
            String text = mode == 0 ? CPSMonitor.getTotalCPS() + " CPS" : "L:" + CPSMonitor.getLeftCPS() + " R:" + CPSMonitor.getRightCPS();
            drawTextAutoBg(guiGraphics, client, text, x, y, 0xFFFFFFFF);
        }
        @Override public int getWidth(Minecraft client) { return 40 + 2; }
        @Override public int getHeight() { return 13; }
    }

    /** FPS monitor. Modes: 0 default "999", 1 labeled "FPS: 999",
     *  2 detailed "Now: 999  Avg: 999  0.1% Low: 999". */
    public static final class FpsWidget extends HudWidget {
        public FpsWidget() { super("fps", "hud_bw.editor.fps", 20, 10, 3); }
        @Override public void render(GuiGraphics guiGraphics, Minecraft client, boolean editMode) {
            // Refreshes FPSMonitor before any of its values are read below.
            FPSMonitor.update();
            int fps = FPSMonitor.getCurrentFps();
            String text;
            switch (mode) {
                case 1:  text = "FPS: " + fps; break;
                case 2:  text = "Now: " + fps + "  Avg: " + FPSMonitor.getAvgFps()
                          + "  0.1% Low: " + FPSMonitor.get01PercentLow(); break;
                default: text = String.valueOf(fps);
            }
            // Colour is based on the current FPS in every mode: red under 30, yellow under 60,
            // green otherwise.
            int color = fps < 30 ? 0xFFFF5555 : (fps < 60 ? 0xFFFFCC00 : 0xFF55FF55);
            drawTextAutoBg(guiGraphics, client, text, x, y, color);
        }
        /**
         * Measures a fixed three-digit sample for each mode instead of the live text, so the box
         * does not resize as FPS changes; 6px is added for margin.
         */
        @Override public int getWidth(Minecraft client) {
            String text;
            switch (mode) {
                case 1:  text = "FPS: 999"; break;
                case 2:  text = "Now: 999  Avg: 999  0.1% Low: 999"; break;
                default: text = "999";
            }
            return client.f_91062_.m_92895_(text) + 6;
        }
        @Override public int getHeight() { return 13; }
    }

    /** Facing direction: mode 0 = cardinal letter, mode 1 = bearing in degrees. */
    public static final class CompassWidget extends HudWidget {
        public CompassWidget() { super("dir", "hud_bw.editor.dir", 150, 10, 2); }
        @Override public void render(GuiGraphics guiGraphics, Minecraft client, boolean editMode) {
            if (mode == 1) {
                // Bearing derived from yaw, wrapped to 0..359 (north = 0°).
                int bearing = Math.floorMod(Math.round(client.f_91074_.m_146908_() + 180.0f), 360);
                // floorMod keeps the result within 0..359 for any yaw: yaw -90 (east) gives 90, and
                // yaw 450 (west) gives 270.
                drawTextAutoBg(guiGraphics, client, bearing + "°", x, y, 0xFFEEEEEE);
                // Returns here so the cardinal letter is not drawn as well.
                return;
            }
            // Plain cardinal letter of the facing direction.
            Direction dir = client.f_91074_.m_6350_();
            // Takes the first letter of the direction's name and upper-cases it with Locale.ROOT,
            // so the result does not depend on the default locale.
            String letter = dir.m_7912_().toUpperCase(Locale.ROOT).substring(0, 1);
            drawTextAutoBg(guiGraphics, client, letter, x, y, 0xFFEEEEEE);
        }
        /**
         * 32 fits a bearing of up to three digits plus the degree sign; 16 fits one letter.
         */
        @Override public int getWidth(Minecraft client) { return mode == 1 ? 32 : 16; }
        @Override public int getHeight() { return 13; }
    }

    public static final class InventoryWidget extends HudWidget {
        public InventoryWidget() { super("inv", "hud_bw.editor.inv", 200, 200, 1); }
        @Override public void render(GuiGraphics guiGraphics, Minecraft client, boolean editMode) {
            // Counts empty stacks across every slot index of the inventory container. The text
            // turns red when none are free.
            int free = 0;
            int size = client.f_91074_.m_150109_().m_6643_();
            for (int i = 0; i < size; i++) {
                if (client.f_91074_.m_150109_().m_8020_(i).m_41619_()) free++;
            }
            drawTextAutoBg(guiGraphics, client, "Inv: " + free, x, y, free == 0 ? 0xFFFF5555 : 0xFFFFFFFF);
        }
        @Override public int getWidth(Minecraft client) { return 46; }
        @Override public int getHeight() { return 13; }
    }

    public static final class BiomeWidget extends HudWidget {
        public BiomeWidget() { super("biome", "hud_bw.editor.biome", 20, 310, 1); }

        @Override public void render(GuiGraphics guiGraphics, Minecraft client, boolean editMode) {
            // Looks up the biome holder at the player's block position.
            Holder<Biome> biome = client.f_91073_.m_204166_(client.f_91074_.m_20183_());
            Optional<ResourceKey<Biome>> key = biome.m_203543_();
            // Takes the path part of the biome's registry key, or "unknown" when the holder has no
            // key.
            String id = key.isPresent() ? key.get().m_135782_().m_135815_() : "unknown";
            // "plains" -> "Plains", "dark_forest" -> "Dark Forest"
            String pretty = capitalizeWords(id.replace('_', ' '));
            drawTextAutoBg(guiGraphics, client, pretty, x, y, 0xFF7FE07F);
        }

        /**
         * Splitting on single spaces produces empty parts for repeated spaces; they are skipped,
         * so runs collapse to one space. Only the first character of each word is changed.
         */
        private static String capitalizeWords(String s) {
            String[] parts = s.split(" ");
            StringBuilder sb = new StringBuilder();
            for (String p : parts) {
                if (p.isEmpty()) continue;
                if (sb.length() > 0) sb.append(' ');
                sb.append(Character.toUpperCase(p.charAt(0))).append(p.substring(1));
            }
            return sb.toString();
        }

        @Override public int getWidth(Minecraft client) { return 90; }
        @Override public int getHeight() { return 13; }
    }

    /** Light level at the player's block position. */
    public static final class LightWidget extends HudWidget {
        public LightWidget() { super("light", "hud_bw.editor.light", 20, 330, 2); }
        @Override public void render(GuiGraphics guiGraphics, Minecraft client, boolean editMode) {
            BlockPos pos = client.f_91074_.m_20183_();
            // effective is the overall light value at the position, and block is the BLOCK layer
            // alone. Mode 1 shows both; other modes show only the total.
            int effective = client.f_91073_.m_46803_(pos);
            int block = client.f_91073_.m_45517_(LightLayer.BLOCK, pos);
            String out = (mode == 1) ? "Block: " + block + " / Total: " + effective : "Light: " + effective;
            // red = no light, yellow = below 8, green = 8 and above
            int color = effective <= 0 ? 0xFFFF5555 : (effective < 8 ? 0xFFFFCC00 : 0xFF55FF55);
            drawTextAutoBg(guiGraphics, client, out, x, y, color);
        }
        @Override public int getWidth(Minecraft client) { return 90; }
        @Override public int getHeight() { return 13; }
    }

    public static final class PingWidget extends HudWidget {
        public PingWidget() { super("ping", "hud_bw.editor.ping", 20, 350, 1); }
        @Override public void render(GuiGraphics guiGraphics, Minecraft client, boolean editMode) {
            int ping = currentPing(client);
            // -1 shows grey as "--". Otherwise green under 80 ms, yellow under 200 ms, red above.
            int color = ping < 0 ? 0xFFAAAAAA : (ping < 80 ? 0xFF55FF55 : (ping < 200 ? 0xFFFFCC00 : 0xFFFF5555));
            drawTextAutoBg(guiGraphics, client, (ping < 0 ? "--" : ping) + " ms", x, y, color);
        }
        /**
         * Returns -1 when the connection or the player is null, or when no PlayerInfo entry is
         * found for the player's id. Otherwise it returns that entry's latency value.
         */
        static int currentPing(Minecraft client) {
            if (client.m_91403_() == null || client.f_91074_ == null) return -1;
            PlayerInfo entry = client.m_91403_().m_104949_(client.f_91074_.m_20148_());
            return entry != null ? entry.m_105330_() : -1;
        }
        @Override public int getWidth(Minecraft client) { return 46; }
        @Override public int getHeight() { return 13; }
    }

    /** Movement speed in blocks per second. */
    public static final class SpeedWidget extends HudWidget {
        public SpeedWidget() { super("speed", "hud_bw.editor.speed", 20, 370, 1); }
        @Override public void render(GuiGraphics guiGraphics, Minecraft client, boolean editMode) {
            double bps = SpeedMonitor.getBlocksPerSecond();
            // The speed value comes from SpeedMonitor and is formatted with one decimal.
            drawTextAutoBg(guiGraphics, client, String.format("%.1f m/s", bps), x, y, 0xFF88CCFF);
        }
        @Override public int getWidth(Minecraft client) { return 60; }
        @Override public int getHeight() { return 13; }
    }

    public static final class ArmorPointsWidget extends HudWidget {
        public ArmorPointsWidget() { super("armor_points", "hud_bw.editor.armor_points", 150, 240, 1); }
        @Override public void render(GuiGraphics guiGraphics, Minecraft client, boolean editMode) {
            int armor = client.f_91074_.m_21230_();
            // Reads the attribute value through the player's attribute lookup and formats it with
            // one decimal.
            double toughness = client.f_91074_.m_21133_(Attributes.f_22285_);
            String out = armor + " AR / " + String.format("%.1f", toughness) + " TG";
            drawTextAutoBg(guiGraphics, client, out, x, y, 0xFFB0C4DE);
        }
        @Override public int getWidth(Minecraft client) { return 90; }
        @Override public int getHeight() { return 13; }
    }

    public static final class SessionWidget extends HudWidget {
        public SessionWidget() { super("session", "hud_bw.editor.session", 150, 260, 1); }
        @Override public void render(GuiGraphics guiGraphics, Minecraft client, boolean editMode) {
            long seconds = SessionMonitor.getElapsedSeconds();
            // Hours appear only once the session reaches an hour. For example, 3725 s gives
            // "1:02:05" and 125 s gives "02:05".
            long h = seconds / 3600, m = (seconds % 3600) / 60, s = seconds % 60;
            String out = h > 0 ? String.format("%d:%02d:%02d", h, m, s) : String.format("%02d:%02d", m, s);
            drawTextAutoBg(guiGraphics, client, out, x, y, 0xFFDDDDDD);
        }
        @Override public int getWidth(Minecraft client) { return 50; }
        @Override public int getHeight() { return 13; }
    }

    /** Health of the entity the player is looking at. Modes: 0 default "19",
     *  1 fraction "19/20" (red at or below 25%). Renders nothing — or
     *  a "[TARGET]" tag in the editor — while no entity is targeted. */
    public static final class TargetHealthWidget extends HudWidget {
        public TargetHealthWidget() { super("target_health", "hud_bw.editor.target_health", 20, 390, 2); }

        /**
         * Reads the client's current hit result. Returns null unless it is an entity hit on a
         * LivingEntity, so a miss, a block hit or a non-living entity all give null.
         */
        private static LivingEntity target(Minecraft client) {
            if (client.f_91077_ instanceof EntityHitResult entityHit
                    && entityHit.m_82443_() instanceof LivingEntity living) {
                return living;
            }
            return null;
        }

        @Override public void render(GuiGraphics guiGraphics, Minecraft client, boolean editMode) {
            LivingEntity entity = target(client);
            if (entity == null) {
                if (editMode) drawTextAutoBg(guiGraphics, client, "[TARGET]", x, y, 0xFFFF66CC);
                return;
            }
            // Rounded current and maximum health as ints.
            int hp = Mth.m_14167_(entity.m_21223_());
            int max = Mth.m_14167_(entity.m_21233_());
            String out = (mode == 1) ? hp + "/" + max : String.valueOf(hp);
            // Red at a quarter of max or less. max / 4 is integer division, so a max of 20 turns
            // red at 5 or less. A max of 0 is never red.
            int color = (max > 0 && hp <= max / 4) ? 0xFFFF5555 : 0xFFFFFFFF;
            drawTextAutoBg(guiGraphics, client, out, x, y, color);
        }

        /**
         * True only while a living entity is targeted, matching render's non-editor condition.
         */
        @Override public boolean hasContent(Minecraft client) { return target(client) != null; }

        @Override public int getWidth(Minecraft client) {
            return (mode == 1) ? 60 : 30;
        }
        @Override public int getHeight() { return 13; }
    }

    // --- Directional-angle widgets -----------------------------------------
    // Yaw is wrapped to ±180°, pitch is clamped to ±90°.

    public static final class YawWidget extends HudWidget {
        public YawWidget() { super("yaw", "hud_bw.editor.yaw", 150, 30, 1); }
        @Override public void render(GuiGraphics guiGraphics, Minecraft client, boolean editMode) {
            // Only the displayed value is wrapped; the player's own yaw is not changed.
            float yaw = Mth.m_14177_(client.f_91074_.m_146908_());
            drawTextAutoBg(guiGraphics, client, String.format("%.1f", yaw), x, y, 0xFFEEEEEE);
        }
        @Override public int getWidth(Minecraft client) { return 55; }
        @Override public int getHeight() { return 13; }
    }

    public static final class PitchWidget extends HudWidget {
        public PitchWidget() { super("pitch", "hud_bw.editor.pitch", 150, 50, 1); }
        @Override public void render(GuiGraphics guiGraphics, Minecraft client, boolean editMode) {
            float pitch = Mth.m_14036_(client.f_91074_.m_146909_(), -90f, 90f);
            // Both angles use one decimal.
            drawTextAutoBg(guiGraphics, client, String.format("%.1f", pitch), x, y, 0xFFEEEEEE);
        }
        @Override public int getWidth(Minecraft client) { return 55; }
        @Override public int getHeight() { return 13; }
    }

    public static final class YawPitchWidget extends HudWidget {
        public YawPitchWidget() { super("yaw_pitch", "hud_bw.editor.yaw_pitch", 150, 70, 1); }
        @Override public void render(GuiGraphics guiGraphics, Minecraft client, boolean editMode) {
            float yaw = Mth.m_14177_(client.f_91074_.m_146908_());
            float pitch = Mth.m_14036_(client.f_91074_.m_146909_(), -90f, 90f);
            // Yaw comes first in the brackets, then pitch, both with one decimal.
            String out = String.format("(%.1f / %.1f)", yaw, pitch);
            drawTextAutoBg(guiGraphics, client, out, x, y, 0xFFEEEEEE);
        }
        @Override public int getWidth(Minecraft client) { return 105; }
        @Override public int getHeight() { return 13; }
    }
}
