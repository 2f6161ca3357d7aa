// Stand-in for Minecraft's Options (SRG names): the F1 and F3 flags and the key mappings.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

public class Options {
    /** F1: GUI hidden. */
    public boolean f_92062_;
    /** F3: debug screen shown. */
    public boolean f_92063_;
    /** The attack key (left mouse button). */
    public final KeyMapping f_92096_ = new KeyMapping("key.attack", -1, "key.categories.gameplay");
    /** The use key (right mouse button). */
    public final KeyMapping f_92095_ = new KeyMapping("key.use", -1, "key.categories.gameplay");
    /** Mappings registered by mods, which get the keys pressed while no screen is open. */
    public final List<KeyMapping> keyMappings = new ArrayList<>();
}
