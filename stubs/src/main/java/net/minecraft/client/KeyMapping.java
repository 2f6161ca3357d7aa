// Stand-in for Minecraft's KeyMapping (SRG names): a named key with its presses and held state.
package net.minecraft.client;

public class KeyMapping {
    public final int keyCode;
    private int clickCount;
    private boolean down;

    public KeyMapping(String name, int keyCode, String category) {
        this.keyCode = keyCode;
    }

    /** The key went down: held until released, and one press queued. */
    public void press() { down = true; clickCount++; }

    public void release() { down = false; }

    /** Takes one queued press, if any. */
    public boolean m_90859_() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    /** Held down now. */
    public boolean m_90857_() { return down; }
}
