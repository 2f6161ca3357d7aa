// Stand-in for Minecraft's ClientPacketListener (SRG names): the connection's player list.
package net.minecraft.client.multiplayer;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ClientPacketListener {
    public final Map<UUID, PlayerInfo> players = new HashMap<>();

    /** The player-list entry for the id, or null. */
    public PlayerInfo m_104949_(UUID id) { return players.get(id); }
}
