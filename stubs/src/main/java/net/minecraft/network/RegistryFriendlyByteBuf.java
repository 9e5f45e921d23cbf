// Plain stand-in of Minecraft's RegistryFriendlyByteBuf for running the mod here.
package net.minecraft.network;

import net.minecraft.core.RegistryAccess;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    private final RegistryAccess registryAccess;

    /**
     * Takes no Netty ByteBuf to wrap, unlike Minecraft's constructor.
     */
    public RegistryFriendlyByteBuf(RegistryAccess registryAccess) { this.registryAccess = registryAccess; }
    public RegistryFriendlyByteBuf(byte[] bytes, RegistryAccess registryAccess) { super(bytes); this.registryAccess = registryAccess; }

    public RegistryAccess registryAccess() { return registryAccess; }
}
