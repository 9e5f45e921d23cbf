// Plain stand-in of a gun mod's bullet and guns for running the mod here: a bullet entity type and
// gun items under the tacz namespace (its damage type is in the world's data: CompatActions.damageTypes).
package tacz;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

public class Bullet extends Entity {
    public static final EntityType<Bullet> TYPE = new EntityType<>(id("bullet"), Bullet::new, 0.1f, 0.1f, 0.05f);
    public static final Item PISTOL = new Item(id("pistol"), 0, null);
    public static final Item SHOTGUN = new Item(id("shotgun"), 0, null);
    public static final Item SNIPER_RIFLE = new Item(id("sniper_rifle"), 0, null);

    public Bullet(EntityType<Bullet> type, Level level) { super(type, level); }

    /** Loads the class, which registers everything above. */
    public static void register() {}

    private static Identifier id(String path) { return Identifier.fromNamespaceAndPath("tacz", path); }
}
