// Stand-in for Minecraft's PlayerInfo (SRG names): a player-list entry.
package net.minecraft.client.multiplayer;

public class PlayerInfo {
    public int latency;

    /** Latency in ms. */
    public int m_105330_() { return latency; }
}
