// Plain stand-in of Minecraft's client world for running the mod here.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel(ResourceKey<Level> dimension, RegistryAccess registryAccess, long seed) {
        super(dimension, true, registryAccess, seed);
    }

    public Iterable<Entity> entitiesForRendering() { return entities; }

    /**
     * This builds a fresh list on each call, whereas Minecraft's ClientLevel returns its own live
     * player list.
     */
    public List<AbstractClientPlayer> players() {
        List<AbstractClientPlayer> out = new ArrayList<>();
        for (Entity e : entities) if (e instanceof AbstractClientPlayer p && !p.isRemoved()) out.add(p);
        return out;
    }
}
