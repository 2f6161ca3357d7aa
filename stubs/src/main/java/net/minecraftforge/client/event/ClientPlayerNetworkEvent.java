// Stand-in for Forge's ClientPlayerNetworkEvent: the local player's connection events.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public class ClientPlayerNetworkEvent extends Event {
    /** The player joined a world. */
    public static class LoggingIn extends ClientPlayerNetworkEvent {}
}
