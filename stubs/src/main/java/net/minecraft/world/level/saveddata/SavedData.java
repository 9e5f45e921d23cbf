// Plain stand-in of Minecraft's SavedData for running the mod here.
package net.minecraft.world.level.saveddata;

/** Data kept with a world; dirty until it has been written. */
public abstract class SavedData {
    private boolean dirty;

    public void setDirty() { dirty = true; }
    public void setDirty(boolean dirty) { this.dirty = dirty; }
    public boolean isDirty() { return dirty; }
}
