// Plain stand-in of Minecraft's explosion packet for running the mod here: where it went off and how strong.
package net.minecraft.network.protocol.game;

import net.minecraft.world.phys.Vec3;

public record ClientboundExplodePacket(Vec3 center, float power) {}
