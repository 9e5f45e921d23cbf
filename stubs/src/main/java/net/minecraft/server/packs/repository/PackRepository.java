// Plain stand-in of Minecraft's PackRepository for running the mod here.
package net.minecraft.server.packs.repository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PackRepository {
    /** Ids of the selected packs, in order. */
    public final List<String> selected = new ArrayList<>();

    public Collection<String> getSelectedIds() { return List.copyOf(selected); }
}
