// Plain stand-in of Minecraft's CommandSourceStack for running the mod here.
package net.minecraft.commands;

import net.minecraft.server.MinecraftServer;

/** Who runs a command: here always the server itself. */
public record CommandSourceStack(MinecraftServer server, boolean suppressedOutput) {
    public CommandSourceStack withSuppressedOutput() { return new CommandSourceStack(server, true); }
}
