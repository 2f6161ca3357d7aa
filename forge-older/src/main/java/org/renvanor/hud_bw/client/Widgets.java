/*
 * Draws a set of HUD widgets, each a HudWidget subclass that renders one readout at its inherited
 * x and y, and reports a width and height for layout. Readouts come from the client player and
 * world or from monitor classes such as CPSMonitor, FPSMonitor, SpeedMonitor and SessionMonitor.
 * Equipment widgets share renderEquipmentColumn, equipmentColumnWidth and drawDurabilityBar, so
 * row text and row width are computed the same way in drawing and in layout. Configurable widgets
 * expose WidgetOption entries whose cycle steps an int field, and saveOpts and loadOpts round-trip
 * those ints in one fixed order per widget.
 */
package org.renvanor.hud_bw.client;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.biome.Biome;

/**
 * Holds the widget classes and the helpers they share; the private constructor keeps it from being
 * instantiated.
 */
public final class Widgets {
    private Widgets() {}

    /**
     * Draws one row per equipment slot, stacked down from startY. An empty slot is skipped without
     * advancing ay, so it leaves no gap. Durability text is built only when m_41763_ is true for
     * the stack: mode 1 shows current, mode 2 shows a percentage, and any other mode shows
     * current/max. For example, max 250 with m_41773_ of 50 gives cur 200, so the text is "200",
     * "80%" or "200/250".
     */
    private static void renderEquipmentColumn(GuiGraphics guiGraphics, Minecraft client, HudWidget widget,
                                              int x, int startY, int mode, EquipmentSlot[] slots, boolean durabilityLeft) {
        int ay = startY;
        for (EquipmentSlot slot : slots) {
            ItemStack stack = client.f_91074_.m_6844_(slot);
            if (stack.m_41619_()) continue;
            String text = null;
            if (stack.m_41763_()) {
                int max = stack.m_41776_();
                int cur = max - stack.m_41773_();
                // The cast truncates rather than rounds: cur 199 of max 250 is 79.6, which prints
                // as 79%.
                if (mode == 1) text = String.valueOf(cur);
                else if (mode == 2) text = (int) ((cur / (float) max) * 100.0F) + "%";
                else text = cur + "/" + max;
            }
            // A stack without durability text gets width 0, so its row uses only the icon width.
            int textWidth = text != null ? client.f_91062_.m_92895_(text) : 0;
            // Rows with text are 20 px for the icon and gap, plus the text width, plus 4 px
            // padding. For example, text 30 px wide gives a 54 px background. Rows without text
            // keep the 20 px around the icon.
            int rowWidth = 20 + Math.max(textWidth, 0) + (text != null ? 4 : 0);
            // The background starts 2 px left of and above the icon, so an 18 px tall box frames
            // the 16 px item with a margin.
            widget.drawBackground(guiGraphics, x - 2, ay - 2, rowWidth, 18);
            // With durabilityLeft and text, the text takes the left edge and the icon moves right
            // by the text width plus 4 px; a 30 px text puts the icon at x + 34. Without text the
            // icon stays at x on either side.
            int iconX = (durabilityLeft && text != null) ? x + textWidth + 4 : x;
            guiGraphics.m_280480_(stack, iconX, ay);
            // The bar is drawn after the item icon so that it sits on top of it.
            drawDurabilityBar(guiGraphics, stack, iconX, ay);
            if (text != null) {
                // On the right side the text starts 20 px after the icon, matching the 20 px
                // counted in rowWidth.
                int textX = durabilityLeft ? x : iconX + 20;
                HudWidget.drawText(guiGraphics, text, textX, ay + 4, -1);
            }
            // Each drawn row is 18 px tall, the same pitch that getHeight uses per slot.
            ay += 18;
        }
    }

    /**
     * Returns early when m_142522_ is false for the item. Otherwise it fills a black 13 px by 2 px
     * strip along the bottom of the icon, then overlays a 1 px line that is filled px long in the
     * item's colour. OR-ing 0xFF000000 makes that colour fully opaque. For example, filled 7
     * colours x + 2 through x + 9.
     */
    private static void drawDurabilityBar(GuiGraphics guiGraphics, ItemStack stack, int x, int y) {
        if (!stack.m_41720_().m_142522_(stack)) return;
        int filled = stack.m_41720_().m_142158_(stack);
        int rgb = stack.m_41720_().m_142159_(stack);
        guiGraphics.m_280509_(x + 2, y + 13, x + 15, y + 15, 0xFF000000);
        guiGraphics.m_280509_(x + 2, y + 13, x + 2 + filled, y + 14, 0xFF000000 | rgb);
    }

    /**
     * Computes the widest row from the same text rules as renderEquipmentColumn, so the layout
     * width matches what is drawn. The result is never below 16. When f_91074_ is null, each slot
     * reads the ItemStack.f_41583_ constant instead of dereferencing the player.
     */
    private static int equipmentColumnWidth(Minecraft client, int mode, EquipmentSlot[] slots) {
        int widest = 16;
        for (EquipmentSlot slot : slots) {
            ItemStack stack = client.f_91074_ != null ? client.f_91074_.m_6844_(slot) : ItemStack.f_41583_;
            if (stack.m_41619_() || !stack.m_41763_()) continue;
            int max = stack.m_41776_();
            int cur = max - stack.m_41773_();
            String text;
            if (mode == 1) text = String.valueOf(cur);
            else if (mode == 2) text = (int) ((cur / (float) max) * 100.0F) + "%";
            else text = cur + "/" + max;
            // This uses the same 20 + text + 4 formula as rowWidth; for example, a 30 px label
            // gives 54.
            widest = Math.max(widest, 20 + client.f_91062_.m_92895_(text) + 4);
        }
        return widest;
    }

    /**
     * Maps the hand mode used by the armor widgets to a label: 1 is main hand, 2 is off hand and 3
     * is both. Every other value, including an out-of-range loaded one, shows the none label.
     */
    private static String handModeLabel(int m) {
        return switch (m) {
            case 1 -> Lang.t("hud_bw.opt.hand_main");
            case 2 -> Lang.t("hud_bw.opt.hand_off");
            case 3 -> Lang.t("hud_bw.opt.hand_both");
            default -> Lang.t("hud_bw.opt.hand_none");
        };
    }

    /**
     * Vertical armor column of head, chest, legs and feet. When showHand is 1, a main-hand row is
     * appended below them.
     */
    public static final class ArmorWidget extends HudWidget {
        private static final EquipmentSlot[] WITH_HAND = {
                EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET, EquipmentSlot.MAINHAND};
        private static final EquipmentSlot[] NO_HAND = {
                EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};

        /**
         * 1 adds the main-hand row and any other value leaves it out. The default is 1, which
         * resetOptsToDefault restores.
         */
        public int showHand = 1;
        /**
         * 1 draws durability text to the left of each icon; 0 draws it to the right.
         */
        public int durabilitySide = 0;

        public ArmorWidget() { super("armor", "hud_bw.editor.armor", 20, 20, 3); }

        private EquipmentSlot[] slots() { return showHand == 1 ? WITH_HAND : NO_HAND; }

        @Override public void render(GuiGraphics guiGraphics, Minecraft client, boolean editMode) {
            renderEquipmentColumn(guiGraphics, client, this, x, y, mode, slots(), durabilitySide == 1);
        }

        /**
         * Two options in order: the hand toggle, then the durability side. Each cycle flips its
         * field, and label reads the same field, so the editor text follows the current state.
         */
        @Override public List<WidgetOption> options() {
            List<WidgetOption> list = new ArrayList<>();
            list.add(new WidgetOption() {
                @Override public String label() {
                    return (showHand == 1 ? "✓ " : "✗ ") + Lang.t("hud_bw.opt.show_hand");
                }
                @Override public void cycle() { showHand = 1 - showHand; }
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
         * The order here, showHand then durabilitySide, is the order loadOpts reads back by index.
         */
        @Override public int[] saveOpts() { return new int[]{showHand, durabilitySide}; }
        /**
         * A shorter array leaves the missing fields at their current values, and any extra entries
         * are ignored.
         */
        @Override public void loadOpts(int[] v) {
            if (v.length > 0) showHand = v[0];
            if (v.length > 1) durabilitySide = v[1];
        }
        @Override public void resetOptsToDefault() { showHand = 1; durabilitySide = 0; }

        @Override public int getWidth(Minecraft client) { return equipmentColumnWidth(client, mode, slots()); }
        /**
         * Reserves 18 px for every listed slot, even ones that render skips because they are
         * empty.
         */
        @Override public int getHeight() { return slots().length * 18; }
    }

    /**
     * Shared base for the half-armor columns. A subclass supplies its two base slots, and handMode
     * optionally adds main-hand and off-hand rows above or below them. It starts hidden, with
     * defaultVisible false as well.
     */
    private static abstract class ArmorHalfWidget extends HudWidget {
        public int handMode = 0;
        public int handPosition = 0;
        public int durabilitySide = 0;

        protected ArmorHalfWidget(String id, String labelKey, int defX, int defY) {
            super(id, labelKey, defX, defY, 3);
            visible = false;
            defaultVisible = false;
        }

        protected abstract EquipmentSlot[] baseSlots();

        /**
         * Builds the slot list for every call to render, getWidth and getHeight. With top base
         * slots, handMode 3 and handPosition 1 give MAINHAND, OFFHAND, HEAD, CHEST. With
         * handPosition 0 the same settings give HEAD, CHEST, MAINHAND, OFFHAND.
         */
        private EquipmentSlot[] slots() {
            EquipmentSlot[] hand = switch (handMode) {
                case 1 -> new EquipmentSlot[]{EquipmentSlot.MAINHAND};
                case 2 -> new EquipmentSlot[]{EquipmentSlot.OFFHAND};
                case 3 -> new EquipmentSlot[]{EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND};
                default -> new EquipmentSlot[0];
            };
            EquipmentSlot[] base = baseSlots();
            // With no hand slots, the subclass's own static array is returned as is; callers only
            // read from it.
            if (hand.length == 0) return base;
            EquipmentSlot[] combined = new EquipmentSlot[base.length + hand.length];
            // handPosition 1 places the hand rows first, which is the "above" choice in the option
            // label.
            if (handPosition == 1) {
                System.arraycopy(hand, 0, combined, 0, hand.length);
                System.arraycopy(base, 0, combined, hand.length, base.length);
            } else {
                System.arraycopy(base, 0, combined, 0, base.length);
                System.arraycopy(hand, 0, combined, base.length, hand.length);
            }
            return combined;
        }

        @Override public void render(GuiGraphics guiGraphics, Minecraft client, boolean editMode) {
            renderEquipmentColumn(guiGraphics, client, this, x, y, mode, slots(), durabilitySide == 1);
        }

        /**
         * Three options in order: hand mode cycles 0 through 3, hand position toggles between
         * below and above, and the durability side toggles between right and left.
         */
        @Override public List<WidgetOption> options() {
            List<WidgetOption> list = new ArrayList<>();
            list.add(new WidgetOption() {
                @Override public String label() { return Lang.t("hud_bw.opt.hand", handModeLabel(handMode)); }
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
         * The index order (handMode, handPosition, durabilitySide) must match loadOpts.
         */
        @Override public int[] saveOpts() { return new int[]{handMode, handPosition, durabilitySide}; }
        /**
         * Missing trailing entries keep their current values, so an older, shorter save still
         * loads.
         */
        @Override public void loadOpts(int[] v) {
            if (v.length > 0) handMode = v[0];
            if (v.length > 1) handPosition = v[1];
            if (v.length > 2) durabilitySide = v[2];
        }
        @Override public void resetOptsToDefault() { handMode = 0; handPosition = 0; durabilitySide = 0; }

        @Override public int getWidth(Minecraft client) { return equipmentColumnWidth(client, mode, slots()); }
        @Override public int getHeight() { return slots().length * 18; }
    }

    /**
     * Top half showing head and chest, placed by default at 20, 20.
     */
    public static final class ArmorTopWidget extends ArmorHalfWidget {
        private static final EquipmentSlot[] BASE = {EquipmentSlot.HEAD, EquipmentSlot.CHEST};
        public ArmorTopWidget() { super("armor_top", "hud_bw.editor.armor_top", 20, 20); }
        @Override protected EquipmentSlot[] baseSlots() { return BASE; }
    }

    /**
     * Bottom half showing legs and feet, placed by default 40 px below the top half.
     */
    public static final class ArmorBottomWidget extends ArmorHalfWidget {
        private static final EquipmentSlot[] BASE = {EquipmentSlot.LEGS, EquipmentSlot.FEET};
        public ArmorBottomWidget() { super("armor_bottom", "hud_bw.editor.armor_bottom", 20, 60); }
        @Override protected EquipmentSlot[] baseSlots() { return BASE; }
    }

    /**
     * Horizontal strip of 20 px cells holding the four armor slots, with hand slots always
     * appended after them. It can print a durability value above each cell. It starts hidden.
     */
    public static final class ArmorHotbarWidget extends HudWidget {
        private static final EquipmentSlot[] BASE = {
                EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};
        /**
         * The cell pitch; each drawn cell box is SLOT - 2, which is 18 px, leaving a 2 px gap.
         */
        private static final int SLOT = 20;

        public int handMode = 0;
        public int style = 0;
        public int durabilityDisplay = 0;

        public ArmorHotbarWidget() {
            super("armor_hotbar", "hud_bw.editor.armor_hotbar", 20, 100, 1);
            visible = false;
            defaultVisible = false;
        }

        private EquipmentSlot[] slots() {
            EquipmentSlot[] hand = switch (handMode) {
                case 1 -> new EquipmentSlot[]{EquipmentSlot.MAINHAND};
                case 2 -> new EquipmentSlot[]{EquipmentSlot.OFFHAND};
                case 3 -> new EquipmentSlot[]{EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND};
                default -> new EquipmentSlot[0];
            };
            if (hand.length == 0) return BASE;
            EquipmentSlot[] combined = new EquipmentSlot[BASE.length + hand.length];
            System.arraycopy(BASE, 0, combined, 0, BASE.length);
            System.arraycopy(hand, 0, combined, BASE.length, hand.length);
            return combined;
        }

        /**
         * Adds a 9 px strip above the cells for the durability text whenever that display is on.
         */
        private int topPad() { return durabilityDisplay != 0 ? 9 : 0; }

        /**
         * The background spans every cell plus a 2 px margin on each side. For example, five slots
         * with durability shown give a width of 5 * 20 + 4 = 104 and a height of 20 + 9 + 4 = 33.
         */
        @Override public void render(GuiGraphics guiGraphics, Minecraft client, boolean editMode) {
            EquipmentSlot[] slots = slots();
            int pad = topPad();
            int rowY = y + pad;
            int totalW = slots.length * SLOT;
            drawBackground(guiGraphics, x - 2, y - 2, totalW + 4, SLOT + pad + 4);
            for (int i = 0; i < slots.length; i++) {
                int sx = x + i * SLOT;
                // Style 0 draws a translucent dark cell with a light outline; style 1 draws only
                // the item icons.
                if (style == 0) {
                    guiGraphics.m_280509_(sx, rowY, sx + SLOT - 2, rowY + SLOT - 2, 0x55000000);
                    drawRectOutline(guiGraphics, sx, rowY, SLOT - 2, SLOT - 2, 0x66FFFFFF);
                }
                ItemStack stack = client.f_91074_.m_6844_(slots[i]);
                if (!stack.m_41619_()) {
                    // The item is inset 1 px so the 16 px icon sits inside the 18 px cell.
                    guiGraphics.m_280480_(stack, sx + 1, rowY + 1);
                    drawDurabilityBar(guiGraphics, stack, sx + 1, rowY + 1);
                    if (durabilityDisplay != 0 && stack.m_41763_()) {
                        int max = stack.m_41776_();
                        int cur = max - stack.m_41773_();
                        // Mode 1 is a truncated percentage and mode 2 is the raw current value.
                        // For example, cur 200 of max 250 prints "80%" or "200".
                        String d = durabilityDisplay == 1 ? ((int) ((cur / (float) max) * 100.0F)) + "%" : String.valueOf(cur);
                        int dw = client.f_91062_.m_92895_(d);
                        // Centres the text over the 18 px cell: a 12 px wide string starts 3 px
                        // in. y - 1 places it inside the top pad strip rather than over the icon.
                        drawText(guiGraphics, d, sx + (SLOT - 2 - dw) / 2, y - 1, -1);
                    }
                } else if (editMode && style == 0) {
                    drawText(guiGraphics, "-", sx + 7, rowY + 5, 0xFF666666);
                }
            }
        }

        @Override public List<WidgetOption> options() {
            List<WidgetOption> list = new ArrayList<>();
            list.add(new WidgetOption() {
                @Override public String label() {
                    return Lang.t("hud_bw.opt.style", style == 0 ? Lang.t("hud_bw.opt.slots") : Lang.t("hud_bw.opt.plain_icons"));
                }
                @Override public void cycle() { style = (style + 1) % 2; }
            });
            list.add(new WidgetOption() {
                @Override public String label() {
                    String v = switch (durabilityDisplay) {
                        case 1 -> Lang.t("hud_bw.opt.percent");
                        case 2 -> Lang.t("hud_bw.opt.numeric");
                        default -> Lang.t("hud_bw.ui.off");
                    };
                    return Lang.t("hud_bw.opt.durability", v);
                }
                @Override public void cycle() { durabilityDisplay = (durabilityDisplay + 1) % 3; }
            });
            list.add(new WidgetOption() {
                @Override public String label() { return Lang.t("hud_bw.opt.hand", handModeLabel(handMode)); }
                @Override public void cycle() { handMode = (handMode + 1) % 4; }
            });
            return list;
        }

        @Override public int[] saveOpts() { return new int[]{handMode, style, durabilityDisplay}; }
        @Override public void loadOpts(int[] v) {
            if (v.length > 0) handMode = v[0];
            if (v.length > 1) style = v[1];
            if (v.length > 2) durabilityDisplay = v[2];
        }
        @Override public void resetOptsToDefault() { handMode = 0; style = 0; durabilityDisplay = 0; }

        /**
         * Width counts the cells only. The 2 px background margin drawn in render is not included.
         */
        @Override public int getWidth(Minecraft client) { return slots().length * SLOT; }
        @Override public int getHeight() { return SLOT + topPad(); }
    }

    /**
     * Lists each active effect as a row with an 18 px icon and its remaining time, and in the
     * non-compact mode also the effect name and level. Rows stack 22 px apart.
     */
    public static final class PotionsWidget extends HudWidget {
        private static final int ICON_SIZE = 18;
        /**
         * Indexed by amplifier: amplifier 1 gives "II". Amplifier 0 gets no suffix at all.
         * Amplifier 10 or above falls back to digits of amplifier + 1, so 10 shows " 11".
         */
        private static final String[] ROMAN = {"I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "X"};

        /**
         * textSide 1 puts the text left of the icon. hideVanilla is toggled by its option and
         * persisted through saveOpts.
         */
        public int textSide = 0;
        public int hideVanilla = 0;

        public PotionsWidget() { super("potions", "hud_bw.editor.potions", 20, 100, 2); }

        private static String levelSuffix(MobEffectInstance effect) {
            int amplifier = effect.m_19564_();
            if (amplifier <= 0) return "";
            return " " + (amplifier < ROMAN.length ? ROMAN[amplifier] : String.valueOf(amplifier + 1));
        }

        @Override public void render(GuiGraphics guiGraphics, Minecraft client, boolean editMode) {
            Collection<MobEffectInstance> effects = client.f_91074_.m_21220_();
            int py = y;
            // Shows a placeholder only in edit mode; with no effects outside edit mode the loop
            // draws nothing.
            if (effects.isEmpty() && editMode) {
                drawTextAutoBg(guiGraphics, client, "[POTIONS]", x, py, 0xFFFF00FF);
                return;
            }
            boolean left = textSide == 1;
            for (MobEffectInstance effect : effects) {
                // Ticks are divided by 20 to give seconds, and a negative duration shows as ∞. For
                // example, 1850 ticks becomes 92 seconds, which formats as "01:32".
                int duration = effect.m_19557_() / 20;
                String time = effect.m_19557_() < 0 ? "∞" : String.format("%02d:%02d", duration / 60, duration % 60);
                String level = levelSuffix(effect);
                if (mode == 1) {
                    int textWidth = client.f_91062_.m_92895_(time);
                    // Row width is icon 18 + gap 3 + text + padding 4; getWidth uses the same
                    // formula and must stay in step with it.
                    int width = ICON_SIZE + 3 + textWidth + 4;
                    drawBackground(guiGraphics, x - 2, py - 2, width, ICON_SIZE + 2);
                    // On the left side the time starts at x and the icon follows 3 px after the
                    // text.
                    int iconX = left ? x + textWidth + 3 : x;
                    int textX = left ? x : iconX + ICON_SIZE + 3;
                    drawEffectIcon(guiGraphics, client, effect, iconX, py);
                    drawText(guiGraphics, time, textX, py + 5, -1);
                    py += ICON_SIZE + 4;
                    continue;
                }
                String name = effect.m_19544_().m_19482_().getString() + level;
                // The name and the time are stacked, so the row is as wide as the wider of the two
                // strings.
                int textWidth = Math.max(client.f_91062_.m_92895_(name), client.f_91062_.m_92895_(time));
                int width = ICON_SIZE + 3 + textWidth + 4;
                drawBackground(guiGraphics, x - 2, py - 2, width, ICON_SIZE + 2);
                int iconX = left ? x + textWidth + 3 : x;
                int textX = left ? x : iconX + ICON_SIZE + 3;
                drawEffectIcon(guiGraphics, client, effect, iconX, py);
                drawText(guiGraphics, name, textX, py, -1);
                // The time sits 9 px below the name, in grey.
                drawText(guiGraphics, time, textX, py + 9, 0xFFAAAAAA);
                py += ICON_SIZE + 4;
            }
        }

        /**
         * Fetches the sprite for the effect's type through m_91306_ and draws it scaled to 18 by
         * 18.
         */
        private static void drawEffectIcon(GuiGraphics guiGraphics, Minecraft client, MobEffectInstance effect, int x, int y) {
            TextureAtlasSprite sprite = client.m_91306_().m_118732_(effect.m_19544_());
            guiGraphics.m_280159_(x, y, 0, ICON_SIZE, ICON_SIZE, sprite);
        }

        @Override public List<WidgetOption> options() {
            List<WidgetOption> list = new ArrayList<>();
            list.add(new WidgetOption() {
                @Override public String label() {
                    return Lang.t("hud_bw.opt.text_side", textSide == 1 ? Lang.t("hud_bw.opt.left") : Lang.t("hud_bw.opt.right"));
                }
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

        @Override public int[] saveOpts() { return new int[]{textSide, hideVanilla}; }
        @Override public void loadOpts(int[] v) {
            if (v.length > 0) textSide = v[0];
            if (v.length > 1) hideVanilla = v[1];
        }
        @Override public void resetOptsToDefault() { textSide = 0; hideVanilla = 0; }

        /**
         * Reports content only when the player has at least one active effect.
         */
        @Override public boolean hasContent(Minecraft client) { return !client.f_91074_.m_21220_().isEmpty(); }

        /**
         * Returns 100 when there is no player. Otherwise it returns the widest row under the same
         * text rules as render, but never less than 40.
         */
        @Override public int getWidth(Minecraft client) {
            if (client.f_91074_ == null) return 100;
            int widest = 40;
            boolean compact = mode == 1;
            for (MobEffectInstance effect : client.f_91074_.m_21220_()) {
                int duration = effect.m_19557_() / 20;
                String time = effect.m_19557_() < 0 ? "∞" : String.format("%02d:%02d", duration / 60, duration % 60);
                String level = levelSuffix(effect);
                String longest = compact ? time : effect.m_19544_().m_19482_().getString() + level;
                int textWidth = compact ? client.f_91062_.m_92895_(longest) : Math.max(client.f_91062_.m_92895_(longest), client.f_91062_.m_92895_(time));
                widest = Math.max(widest, ICON_SIZE + 3 + textWidth + 4);
            }
            return widest;
        }

        /**
         * Reports the height of a single row, 20, whatever the number of effects drawn.
         */
        @Override public int getHeight() { return ICON_SIZE + 2; }
    }

    /**
     * Shows "+N", where N is how many more of the offhand item are held elsewhere in the
     * inventory.
     */
    public static final class OffhandWidget extends HudWidget {
        public OffhandWidget() { super("offhand", "hud_bw.editor.offhand", 150, 200, 1); }

        @Override public void render(GuiGraphics guiGraphics, Minecraft client, boolean editMode) {
            ItemStack off = client.f_91074_.m_21206_();
            if (off.m_41619_() && editMode) {
                drawTextAutoBg(guiGraphics, client, "+N ITEM", x, y, 0xFF00FF00);
                return;
            }
            if (off.m_41619_()) return;
            int total = 0;
            // Sums the counts of every inventory slot holding the same item as the offhand. It
            // compares items only, so differing stacks of that item are all counted.
            int size = client.f_91074_.m_150109_().m_6643_();
            for (int i = 0; i < size; i++) {
                ItemStack slot = client.f_91074_.m_150109_().m_8020_(i);
                if (slot.m_41720_() == off.m_41720_()) total += slot.m_41613_();
            }
            // Removes the offhand stack's own count from the total. For example, 80 arrows in
            // total with 16 in the offhand gives +64.
            int plusN = total - off.m_41613_();
            // Outside edit mode nothing is drawn when N is 0; in edit mode the clamp to 0 shows
            // "+0" rather than a negative value.
            if (plusN > 0 || editMode) {
                drawTextAutoBg(guiGraphics, client, "+" + Math.max(0, plusN), x, y, 0xFF00FF00);
            }
        }

        @Override public int getWidth(Minecraft client) { return 44; }
        @Override public int getHeight() { return 13 + 2; }
    }

    public static final class HpWidget extends HudWidget {
        public HpWidget() { super("hp", "hud_bw.stats.hp", 50, 220, 2); }

        @Override public void render(GuiGraphics guiGraphics, Minecraft client, boolean editMode) {
            // Adds m_6103_ to health. The text turns gold when m_6103_ is positive, red when the
            // sum is at most 6, and light red otherwise.
            float hp = client.f_91074_.m_21223_() + client.f_91074_.m_6103_();
            int color = client.f_91074_.m_6103_() > 0.0F ? 0xFFFFD700 : (hp <= 6.0F ? 0xFFFF3333 : 0xFFFF5555);
            String text = mode == 1 ? String.valueOf(Mth.m_14167_(hp)) : Mth.m_14167_(hp) + " HP";
            drawTextAutoBg(guiGraphics, client, text, x, y, color);
        }
        /**
         * Widths are fixed per mode and are not measured from the text.
         */
        @Override public int getWidth(Minecraft client) { return mode == 1 ? 20 : 47; }
        @Override public int getHeight() { return 11 + 2; }
    }

    public static final class FoodWidget extends HudWidget {
        public FoodWidget() { super("food", "hud_bw.stats.food", 100, 220, 2); }

        @Override public void render(GuiGraphics guiGraphics, Minecraft client, boolean editMode) {
            int level = client.f_91074_.m_36324_().m_38702_();
            // A level of 6 or below is shown in red; anything higher is shown in orange.
            int color = level <= 6 ? 0xFFFF5555 : 0xFFFFAA00;
            String text = mode == 1 ? String.valueOf(level) : level + " FOOD";
            drawTextAutoBg(guiGraphics, client, text, x, y, color);
        }
        @Override public int getWidth(Minecraft client) { return mode == 1 ? 20 : 47; }
        @Override public int getHeight() { return 11 + 2; }
    }

    public static final class SatWidget extends HudWidget {
        public SatWidget() { super("sat", "hud_bw.stats.sat", 150, 220, 2); }

        @Override public void render(GuiGraphics guiGraphics, Minecraft client, boolean editMode) {
            float sat = client.f_91074_.m_36324_().m_38722_();
            // Saturation always shows one decimal place; mode 1 drops the SAT suffix.
            String out = mode == 1 ? String.format("%.1f", sat) : String.format("%.1f SAT", sat);
            drawTextAutoBg(guiGraphics, client, out, x, y, 0xFFFFCC00);
        }
        @Override public int getWidth(Minecraft client) { return mode == 1 ? 30 : 47; }
        @Override public int getHeight() { return 11 + 2; }
    }

    public static final class ClockWidget extends HudWidget {
        public ClockWidget() { super("clock", "hud_bw.editor.clock", 20, 250, 2); }

        @Override public void render(GuiGraphics guiGraphics, Minecraft client, boolean editMode) {
            // The modulo reduces the world's time to a tick within a 24000-tick day.
            long dayTime = client.f_91073_.m_46468_() % 24000L;
            // Game time: tick 0 of the day corresponds to 06:00
            String timeStr = mode == 0
                    ? LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm"))
                    : String.format("%02d:%02d", (dayTime + 6000L) / 1000L % 24L, (dayTime + 6000L) % 1000L * 60L / 1000L);
            // Mode 0 shows the real local clock. Otherwise, dayTime 13500 shifts to 19500, giving
            // hour 19 and minutes 500 * 60 / 1000 = 30, so "19:30"; dayTime 18000 gives "00:00".
            drawTextAutoBg(guiGraphics, client, timeStr, x, y, 0xFFFFFFFF);
        }
        @Override public int getWidth(Minecraft client) { return 42; }
        @Override public int getHeight() { return 11 + 2; }
    }

    public static final class XyzWidget extends HudWidget {
        public XyzWidget() { super("xyz", "hud_bw.editor.xyz", 20, 270, 3); }

        @Override public void render(GuiGraphics guiGraphics, Minecraft client, boolean editMode) {
            // Casting to int truncates toward zero, so -0.7 becomes 0 rather than -1.
            int px = (int) client.f_91074_.m_20185_();
            int py = (int) client.f_91074_.m_20186_();
            int pz = (int) client.f_91074_.m_20189_();
            if (mode == 2) {
                // When the dimension key equals Level.f_46429_, x and z are multiplied by 8;
                // otherwise they are divided by 8 with truncating integer division, so x -15 shows
                // -1.
                boolean isNether = client.f_91073_.m_46472_().equals(Level.f_46429_);
                String out = String.format("%d %d %d (%d %d)", px, py, pz, isNether ? px * 8 : px / 8, isNether ? pz * 8 : pz / 8);
                drawTextAutoBg(guiGraphics, client, out, x, y, 0xFFCCCCCC);
            } else if (mode == 1) {
                String out = String.format("X:%d Y:%d Z:%d", px, py, pz);
                drawTextAutoBg(guiGraphics, client, out, x, y, -1);
            } else {
                // Mode 0 draws the three numbers in separate colours, each followed by a 4 px gap.
                // w1 and w2 are the running offsets where y and z start, and total is the full
                // background width.
                String xs = String.valueOf(px);
                String ys = String.valueOf(py);
                String zs = String.valueOf(pz);
                int w1 = client.f_91062_.m_92895_(xs) + 4;
                int w2 = w1 + client.f_91062_.m_92895_(ys) + 4;
                int total = w2 + client.f_91062_.m_92895_(zs) + 4;
                drawBackground(guiGraphics, x - 2, y - 2, total, 13);
                drawText(guiGraphics, xs, x, y, 0xFFFF5555);
                drawText(guiGraphics, ys, x + w1, y, 0xFF55FF55);
                drawText(guiGraphics, zs, x + w2, y, 0xFF5555FF);
            }
        }
        @Override public int getWidth(Minecraft client) { return 82; }
        @Override public int getHeight() { return 11 + 2; }
    }

    public static final class CpsWidget extends HudWidget {
        public CpsWidget() { super("cps", "hud_bw.editor.cps", 20, 290, 2); }

        @Override public void render(GuiGraphics guiGraphics, Minecraft client, boolean editMode) {
            // Mode 0 shows the total rate; any other mode shows the left and right rates
            // separately.
            String text = mode == 0 ? CPSMonitor.getTotalCPS() + " CPS" : "L:" + CPSMonitor.getLeftCPS() + " R:" + CPSMonitor.getRightCPS();
            drawTextAutoBg(guiGraphics, client, text, x, y, -1);
        }
        @Override public int getWidth(Minecraft client) { return 42; }
        @Override public int getHeight() { return 11 + 2; }
    }

    public static final class FpsWidget extends HudWidget {
        public FpsWidget() { super("fps", "hud_bw.editor.fps", 20, 10, 3); }

        @Override public void render(GuiGraphics guiGraphics, Minecraft client, boolean editMode) {
            // Updates the monitor before reading it, so the numbers shown reflect the current
            // frame.
            FPSMonitor.update();
            int fps = FPSMonitor.getCurrentFps();
            String text = switch (mode) {
                case 1 -> "FPS: " + fps;
                case 2 -> "Now: " + fps + "  Avg: " + FPSMonitor.getAvgFps() + "  0.1% Low: " + FPSMonitor.get01PercentLow();
                default -> String.valueOf(fps);
            };
            // Below 30 is red, below 60 is yellow, and 60 or more is green.
            int color = fps < 30 ? 0xFFFF5555 : (fps < 60 ? 0xFFFFCC00 : 0xFF55FF55);
            drawTextAutoBg(guiGraphics, client, text, x, y, color);
        }
        /**
         * Measures a worst-case three-digit template for the mode plus 6 px, so the width stays
         * steady as the value changes.
         */
        @Override public int getWidth(Minecraft client) {
            String text = switch (mode) {
                case 1 -> "FPS: 999";
                case 2 -> "Now: 999  Avg: 999  0.1% Low: 999";
                default -> "999";
            };
            return client.f_91062_.m_92895_(text) + 6;
        }
        @Override public int getHeight() { return 11 + 2; }
    }

    public static final class CompassWidget extends HudWidget {
        public CompassWidget() { super("dir", "hud_bw.editor.dir", 150, 10, 2); }

        @Override public void render(GuiGraphics guiGraphics, Minecraft client, boolean editMode) {
            if (mode == 1) {
                // floorMod keeps the bearing in 0..359 for any input, including negative or
                // wrapped angles. An m_146908_ of 0 gives 180, 90 (west) gives 270, -90 (east)
                // gives 90, and 359.6 rounds to 540, which gives 180.
                int bearing = Math.floorMod(Math.round(client.f_91074_.m_146908_() + 180.0F), 360);
                drawTextAutoBg(guiGraphics, client, bearing + "°", x, y, 0xFFEEEEEE);
            } else {
                Direction dir = client.f_91074_.m_6350_();
                // Shows only the upper-cased first letter of the direction's m_7912_ string.
                String letter = dir.m_7912_().toUpperCase(Locale.ROOT).substring(0, 1);
                drawTextAutoBg(guiGraphics, client, letter, x, y, 0xFFEEEEEE);
            }
        }
        @Override public int getWidth(Minecraft client) { return mode == 1 ? 32 : 16; }
        @Override public int getHeight() { return 11 + 2; }
    }

    public static final class InventoryWidget extends HudWidget {
        public InventoryWidget() { super("inv", "hud_bw.editor.inv", 200, 200, 1); }

        /**
         * Counts the slots for which m_41619_ is true across the whole container size, and turns
         * red when none are left.
         */
        @Override public void render(GuiGraphics guiGraphics, Minecraft client, boolean editMode) {
            int free = 0;
            int size = client.f_91074_.m_150109_().m_6643_();
            for (int i = 0; i < size; i++) {
                if (client.f_91074_.m_150109_().m_8020_(i).m_41619_()) free++;
            }
            drawTextAutoBg(guiGraphics, client, "Inv: " + free, x, y, free == 0 ? 0xFFFF5555 : -1);
        }
        @Override public int getWidth(Minecraft client) { return 46; }
        @Override public int getHeight() { return 11 + 2; }
    }

    public static final class BiomeWidget extends HudWidget {
        public BiomeWidget() { super("biome", "hud_bw.editor.biome", 20, 310, 1); }

        @Override public void render(GuiGraphics guiGraphics, Minecraft client, boolean editMode) {
            Holder<Biome> biome = client.f_91073_.m_204166_(client.f_91074_.m_20183_());
            Optional<ResourceKey<Biome>> key = biome.m_203543_();
            // Uses the path part of the biome key, or "unknown" when the holder has no key.
            String id = key.isPresent() ? key.get().m_135782_().m_135815_() : "unknown";
            String pretty = capitalizeWords(id.replace('_', ' '));
            drawTextAutoBg(guiGraphics, client, pretty, x, y, 0xFF7FE07F);
        }

        /**
         * Splits on single spaces and skips empty pieces, so runs of spaces collapse. Each word
         * gets an upper-case first letter with the rest unchanged: "dark forest" becomes "Dark
         * Forest".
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
        @Override public int getHeight() { return 11 + 2; }
    }

    public static final class LightWidget extends HudWidget {
        public LightWidget() { super("light", "hud_bw.editor.light", 20, 330, 2); }

        @Override public void render(GuiGraphics guiGraphics, Minecraft client, boolean editMode) {
            BlockPos pos = client.f_91074_.m_20183_();
            // effective comes from m_46803_ and block from the BLOCK light layer. Mode 1 shows
            // both; any other mode shows only effective.
            int effective = client.f_91073_.m_46803_(pos);
            int block = client.f_91073_.m_45517_(LightLayer.BLOCK, pos);
            String out = mode == 1 ? "Block: " + block + " / Total: " + effective : "Light: " + effective;
            // Colour follows the effective value: red at 0 or less, yellow below 8 and green from
            // 8 up.
            int color = effective <= 0 ? 0xFFFF5555 : (effective < 8 ? 0xFFFFCC00 : 0xFF55FF55);
            drawTextAutoBg(guiGraphics, client, out, x, y, color);
        }
        @Override public int getWidth(Minecraft client) { return 90; }
        @Override public int getHeight() { return 11 + 2; }
    }

    public static final class PingWidget extends HudWidget {
        public PingWidget() { super("ping", "hud_bw.editor.ping", 20, 350, 1); }

        @Override public void render(GuiGraphics guiGraphics, Minecraft client, boolean editMode) {
            int ping = currentPing(client);
            // A negative ping means unknown and shows grey "--". Otherwise below 80 is green,
            // below 200 is yellow and 200 or more is red.
            int color = ping < 0 ? 0xFFAAAAAA : (ping < 80 ? 0xFF55FF55 : (ping < 200 ? 0xFFFFCC00 : 0xFFFF5555));
            drawTextAutoBg(guiGraphics, client, (ping < 0 ? "--" : String.valueOf(ping)) + " ms", x, y, color);
        }

        /**
         * Returns -1 when there is no connection from m_91403_, no player, or no PlayerInfo entry
         * for the player's id. Otherwise it returns that entry's m_105330_ value. It has package
         * visibility, so other classes in the package can read it.
         */
        static int currentPing(Minecraft client) {
            if (client.m_91403_() == null || client.f_91074_ == null) return -1;
            PlayerInfo entry = client.m_91403_().m_104949_(client.f_91074_.m_20148_());
            return entry != null ? entry.m_105330_() : -1;
        }

        @Override public int getWidth(Minecraft client) { return 46; }
        @Override public int getHeight() { return 11 + 2; }
    }

    public static final class SpeedWidget extends HudWidget {
        public SpeedWidget() { super("speed", "hud_bw.editor.speed", 20, 370, 1); }

        @Override public void render(GuiGraphics guiGraphics, Minecraft client, boolean editMode) {
            // The monitor's value is printed with one decimal place.
            double bps = SpeedMonitor.getBlocksPerSecond();
            drawTextAutoBg(guiGraphics, client, String.format("%.1f m/s", bps), x, y, 0xFF88CCFF);
        }
        @Override public int getWidth(Minecraft client) { return 60; }
        @Override public int getHeight() { return 11 + 2; }
    }

    public static final class ArmorPointsWidget extends HudWidget {
        public ArmorPointsWidget() { super("armor_points", "hud_bw.editor.armor_points", 150, 240, 1); }

        @Override public void render(GuiGraphics guiGraphics, Minecraft client, boolean editMode) {
            int armor = client.f_91074_.m_21230_();
            // Prints the m_21230_ value as AR and the Attributes.f_22285_ value, to one decimal
            // place, as TG.
            double toughness = client.f_91074_.m_21133_(Attributes.f_22285_);
            String out = armor + " AR / " + String.format("%.1f", toughness) + " TG";
            drawTextAutoBg(guiGraphics, client, out, x, y, 0xFFB0C4DE);
        }
        @Override public int getWidth(Minecraft client) { return 90; }
        @Override public int getHeight() { return 11 + 2; }
    }

    public static final class SessionWidget extends HudWidget {
        public SessionWidget() { super("session", "hud_bw.editor.session", 150, 260, 1); }

        @Override public void render(GuiGraphics guiGraphics, Minecraft client, boolean editMode) {
            // From one hour up the form is h:mm:ss, for example 3725 seconds shows "1:02:05".
            // Below that it is mm:ss, for example 125 seconds shows "02:05".
            long seconds = SessionMonitor.getElapsedSeconds();
            long h = seconds / 3600L;
            long m = (seconds % 3600L) / 60L;
            long s = seconds % 60L;
            String out = h > 0L ? String.format("%d:%02d:%02d", h, m, s) : String.format("%02d:%02d", m, s);
            drawTextAutoBg(guiGraphics, client, out, x, y, 0xFFDDDDDD);
        }
        @Override public int getWidth(Minecraft client) { return 50; }
        @Override public int getHeight() { return 11 + 2; }
    }
}
