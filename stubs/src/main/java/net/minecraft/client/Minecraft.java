// Stand-in for the Minecraft 1.20.1 client (SRG names): the game state the mod reads, and the
// screen it opens. The launcher in net.minecraft.client.main.Main drives it.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.texture.MobEffectTextureManager;
import net.minecraft.world.phys.HitResult;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    /** The local player; null outside a world. */
    public LocalPlayer f_91074_;
    public final Font f_91062_ = new Font();
    public final Gui f_91065_ = new Gui();
    public final Options f_91066_ = new Options();
    public final KeyboardHandler f_91068_ = new KeyboardHandler();
    public ClientLevel f_91073_;
    /** What the crosshair is aimed at. */
    public HitResult f_91077_;
    /** The open screen; null when none is. */
    public Screen f_91080_;
    public ClientPacketListener connection;
    private final Window window = new Window();
    private final MobEffectTextureManager effectTextures = new MobEffectTextureManager();

    public static Minecraft m_91087_() { return INSTANCE; }

    /** Opens the screen (null closes the open one). */
    public void m_91152_(Screen screen) {
        f_91080_ = screen;
        if (screen == null) {
            System.out.println("[screen] closed");
        } else {
            screen.init(f_91062_, window.guiScaledWidth, window.guiScaledHeight);
            System.out.println("[screen] opened: " + screen.title.getString());
        }
    }

    public Window m_91268_() { return window; }
    public MobEffectTextureManager m_91306_() { return effectTextures; }
    public ClientPacketListener m_91403_() { return connection; }
}
