/*
 * When the advancements option is off, strips every advancement in the "mirero" namespace from the
 * client's advancement tree and progress map, and filters the chat announcements that name them.
 * Removal runs after each ClientAdvancements update through afterUpdate, or at once through
 * applyNow. isHiddenAnnouncement first checks for an advancement chat key, then mentionsOurs walks
 * the message's translatable arguments and siblings recursively, looking for a title key with the
 * mod's prefix.
 */
package dev.mirero.client;

import dev.mirero.mixin.ClientAdvancementsAccessor;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementNode;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientAdvancements;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.Identifier;

/** Hides the mod's advancements and their chat announcements on the client when switched off. */
public final class ModAdvancements {

    /**
     * Translation-key prefix of the mod's advancement titles; mentionsOurs counts any translatable
     * component whose key starts with it as ours.
     */
    private static final String TITLE_KEY = "advancements.mirero.";

    /** True while the advancements feature is switched off. */
    static boolean hidden() {
        return !ClientConfig.ADVANCEMENTS.get();
    }

    /** True for any advancement in this mod's namespace. */
    public static boolean isOurs(AdvancementHolder advancement) {
        // A null holder counts as not ours, so the node filters and the progress-map removeIf
        // never throw on it.
        return advancement != null && "mirero".equals(advancement.id().getNamespace());
    }

    /** Hooked at the end of ClientAdvancements.update. */
    public static void afterUpdate(ClientAdvancements advancements) {
        if (hidden()) remove(advancements);
    }

    /** Removes the mod's advancements from the current connection right away. */
    static void applyNow() {
        ClientPacketListener connection = Minecraft.getInstance().getConnection();
        // Does nothing while there is no connection, for example on the title screen, or while the
        // feature is on.
        if (hidden() && connection != null) remove(connection.getAdvancements());
    }

    static long count(ClientAdvancements advancements) {
        return advancements.tree().nodes().stream()
                .filter(n -> isOurs(n.holder())).count();
    }

    private static void remove(ClientAdvancements advancements) {
        // Ids are collected first and removed afterwards, so the tree's node collection is not
        // changed while it is being iterated.
        Set<Identifier> ours = new HashSet<>();
        for (AdvancementNode node : advancements.tree().nodes()) {
            if (isOurs(node.holder())) ours.add(node.holder().id());
        }
        // When nothing matches, neither the progress map nor the tree is touched.
        if (ours.isEmpty()) return;
        ((ClientAdvancementsAccessor) advancements).mirero$progress()
                .keySet().removeIf(ModAdvancements::isOurs);
        advancements.tree().remove(ours);
    }

    /** Advancement chat announcements that mention one of the mod's advancements. */
    public static boolean isHiddenAnnouncement(Component message) {
        // Example: key "chat.type.advancement.task" whose argument has a key starting with
        // "advancements.mirero." is hidden; the same announcement for a vanilla advancement is
        // not.
        return hidden()
                && message.getContents() instanceof TranslatableContents contents
                && contents.getKey().startsWith("chat.type.advancement.")
                && mentionsOurs(message);
    }

    private static boolean mentionsOurs(Component component) {
        if (component.getContents() instanceof TranslatableContents contents) {
            if (contents.getKey().startsWith(TITLE_KEY)) return true;
            for (Object arg : contents.getArgs()) {
                // Arguments that are plain strings or other non-component objects are skipped;
                // only nested components are searched.
                if (arg instanceof Component c && mentionsOurs(c)) return true;
            }
        }
        for (Component sibling : component.getSiblings()) {
            if (mentionsOurs(sibling)) return true;
        }
        return false;
    }

    private ModAdvancements() {}
}
