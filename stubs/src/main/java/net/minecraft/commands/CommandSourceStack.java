// Stand-in for Minecraft's CommandSourceStack: the source type of the client commands.
package net.minecraft.commands;

public class CommandSourceStack {}
