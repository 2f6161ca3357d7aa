// Stand-in for Minecraft's GuiGraphics (SRG names). Nothing is rendered: each drawing call prints
// one line (kind, text or item, position after the pose transform, colour as #AARRGGBB).
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    private final PoseStack pose = new PoseStack();

    public PoseStack m_280168_() { return pose; }

    private void print(String kind, String what, int x, int y, String rest) {
        String scale = pose.scale() == 1f ? "" : " scale=" + pose.scale();
        System.out.println("  " + kind + (what == null ? "" : " " + what) + " " + pose.x(x) + "," + pose.y(y)
                + rest + scale);
    }

    private void box(String kind, int x1, int y1, int x2, int y2, String rest) {
        print(kind, null, x1, y1, " to " + pose.x(x2) + "," + pose.y(y2) + rest);
    }

    private static String colour(int argb) { return String.format(" #%08X", argb); }

    /** Fills a rectangle. */
    public void m_280509_(int x1, int y1, int x2, int y2, int argb) { box("fill", x1, y1, x2, y2, colour(argb)); }

    /** Fills a rectangle through a render type. */
    public void m_285944_(RenderType type, int x1, int y1, int x2, int y2, int argb) {
        box("fill", x1, y1, x2, y2, colour(argb) + " (" + type.name + ")");
    }

    /** Fills a rectangle with a vertical gradient. */
    public void m_280024_(int x1, int y1, int x2, int y2, int argbFrom, int argbTo) {
        box("gradient", x1, y1, x2, y2, colour(argbFrom) + colour(argbTo));
    }

    /** Draws a string, left-aligned. */
    public void m_280488_(Font font, String text, int x, int y, int argb) {
        print("text", "\"" + text + "\"", x, y, colour(argb));
    }

    /** Draws a string centred on x. */
    public void m_280137_(Font font, String text, int x, int y, int argb) {
        m_280488_(font, text, x - font.m_92895_(text) / 2, y, argb);
    }

    /** Draws a tooltip at the mouse. */
    public void m_280557_(Font font, Component text, int x, int y) {
        print("tooltip", "\"" + text.getString() + "\"", x, y, "");
    }

    /** Starts clipping to the rectangle. */
    public void m_280588_(int x1, int y1, int x2, int y2) { box("clip", x1, y1, x2, y2, ""); }

    /** Ends the clip. */
    public void m_280618_() { System.out.println("  end clip"); }

    /** Draws an item's icon. */
    public void m_280480_(ItemStack stack, int x, int y) { print("item", stack.m_41720_().id, x, y, ""); }

    /** Draws an atlas sprite at w x h. */
    public void m_280159_(int x, int y, int z, int w, int h, TextureAtlasSprite sprite) {
        print("sprite", sprite.name(), x, y, " " + w + "x" + h);
    }

    /** Copies a w x h region at (u, v) of a texture. */
    public void m_280218_(ResourceLocation texture, int x, int y, int u, int v, int w, int h) {
        print("blit", texture.toString(), x, y, " uv " + u + "," + v + " " + w + "x" + h);
    }
}
