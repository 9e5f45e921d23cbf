// Plain stand-in of Minecraft's ItemStack for running the mod here.
package net.minecraft.world.item;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.component.DyedItemColor;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0);

    /**
     * Count (0 = empty), then item id, damage, dye and enchantments. Enchantments are looked up again
     * by id in the reading side's registries; unknown ones are dropped.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> OPTIONAL_STREAM_CODEC = StreamCodec.of(
            (buf, stack) -> {
                buf.writeVarInt(stack.getCount());
                if (stack.isEmpty()) return;
                buf.writeUtf(stack.item.id().getNamespace());
                buf.writeUtf(stack.item.id().getPath());
                // Only damage, dye and enchantments are written, so other components, custom data
                // included, are lost; the game sends the stack's whole component patch.
                buf.writeVarInt(stack.damage);
                DyedItemColor dye = stack.get(DataComponents.DYED_COLOR);
                buf.writeBoolean(dye != null);
                if (dye != null) buf.writeVarInt(dye.rgb());
                ItemEnchantments enchantments = stack.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
                buf.writeVarInt(enchantments.size());
                for (Object2IntMap.Entry<Holder<Enchantment>> e : enchantments.entrySet()) {
                    Identifier id = e.getKey().unwrapKey().map(k -> k.identifier()).orElse(Identifier.withDefaultNamespace("unknown"));
                    buf.writeUtf(id.getNamespace());
                    buf.writeUtf(id.getPath());
                    buf.writeVarInt(e.getIntValue());
                }
            },
            buf -> {
                int count = buf.readVarInt();
                if (count <= 0) return EMPTY;
                Item item = BuiltInRegistries.ITEM.getValue(Identifier.fromNamespaceAndPath(buf.readUtf(), buf.readUtf()));
                ItemStack stack = new ItemStack(item, count);
                stack.damage = buf.readVarInt();
                if (buf.readBoolean()) stack.set(DataComponents.DYED_COLOR, new DyedItemColor(buf.readVarInt()));
                for (int i = buf.readVarInt(); i > 0; i--) {
                    Identifier id = Identifier.fromNamespaceAndPath(buf.readUtf(), buf.readUtf());
                    int level = buf.readVarInt();
                    buf.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).get(id).ifPresent(h -> stack.enchant(h, level));
                }
                return stack.isEmpty() ? EMPTY : stack;
            });

    private final Item item;
    private int count;
    private int damage;
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();

    public ItemStack(Item item) { this(item, 1); }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean isEmpty() { return item == null || count <= 0; }
    /**
     * Null for an empty stack, where the game returns the air item.
     */
    public Item getItem() { return isEmpty() ? null : item; }
    public int getCount() { return isEmpty() ? 0 : count; }
    public void setCount(int count) { this.count = count; }

    public boolean is(Item other) { return !isEmpty() && item == other; }
    public boolean is(TagKey<Item> tag) { return !isEmpty() && tag.contains(item.id()); }

    public ItemStack copy() {
        if (isEmpty()) return EMPTY;
        ItemStack copy = new ItemStack(item, count);
        copy.damage = damage;
        copy.components.putAll(components);
        return copy;
    }

    /** The stack's own value, else the item's default (only armor's equippable has one). */
    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<T> type) {
        if (isEmpty()) return null;
        Object own = components.get(type);
        if (own != null) return (T) own;
        return type == DataComponents.EQUIPPABLE ? (T) item.equippable() : null;
    }

    public <T> T getOrDefault(DataComponentType<T> type, T fallback) {
        T value = get(type);
        return value != null ? value : fallback;
    }

    public <T> T set(DataComponentType<T> type, T value) {
        @SuppressWarnings("unchecked") T old = (T) (value == null ? components.remove(type) : components.put(type, value));
        return old;
    }

    @SuppressWarnings("unchecked")
    public <T> T remove(DataComponentType<T> type) { return (T) components.remove(type); }

    /**
     * Sets the level outright, lowering or removing an existing one; the game keeps the higher of
     * the old and new level.
     */
    public void enchant(Holder<Enchantment> enchantment, int level) {
        set(DataComponents.ENCHANTMENTS, getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY).with(enchantment, level));
    }

    public boolean isEnchanted() { return !getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY).isEmpty(); }
    /**
     * Glints only when enchanted; the game also honours the glint override component and items
     * that always glint.
     */
    public boolean hasFoil() { return isEnchanted(); }

    public boolean isDamageableItem() { return !isEmpty() && item.getMaxDamage() > 0; }
    public int getMaxDamage() { return isEmpty() ? 0 : item.getMaxDamage(); }
    public int getDamageValue() { return damage; }
    public void setDamageValue(int damage) { this.damage = Math.max(0, Math.min(getMaxDamage(), damage)); }

    @Override public String toString() { return isEmpty() ? "0 air" : count + " " + item; }
}
