/*
 * Drives one shared game with Main.act and reads the chat, toasts and advancement tree back
 * through small helpers. The first test dies with hideChatWhileDead on. Messages should go only to
 * the history and the toast should wait in the queue, then appear after respawning, while the
 * message never pops up. With the setting off, messages and toasts appear at once. The second test
 * turns the mod's advancements off: the client drops them from the tree, the toasts and the chat
 * while the server still awards them, and they come back only after the next join.
 */
package dev.mirero.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.mirero.mixin.AdvancementToastAccessor;

import java.nio.file.Path;
import java.util.Collection;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Chat and toasts wait while the player is dead; the mod's advancements hide when switched off. */
class ChatAndAdvancementsTest {
    @TempDir static Path gameDir;

    @BeforeAll
    static void start() throws Exception {
        Main.start("fabric", gameDir.toFile());
    }

    /** The chat lines drawn now with the chat closed. */
    private static List<String> shown() {
        // Draws into a fresh extractor the size of the GUI with the chat closed, then keeps only
        // the text draws.
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(Main.mc.gui.width, Main.mc.gui.height);
        Main.mc.gui.chat.extractRenderState(graphics, Main.mc.font, false);
        return graphics.draws.stream().filter(d -> d.kind().equals("text")).map(d -> (String) d.detail()).toList();
    }

    private static List<String> history() {
        return Main.mc.gui.chat.history().stream().map(l -> l.message().getString()).toList();
    }

    private static List<String> ids(Collection<?> toasts) {
        // Every toast in these lists is read as an advancement toast through the accessor.
        return toasts.stream().map(t -> ((AdvancementToastAccessor) t).mirero$advancement().id().toString()).toList();
    }

    private static List<String> tree() {
        return Main.mc.getConnection().getAdvancements().tree().nodes().stream().map(n -> n.holder().id().toString()).toList();
    }

    @Test
    void chatAndToastsWaitWhileDead() throws Exception {
        // The fall death earns the mod's Every Bone advancement, and one tick lets the resulting
        // messages arrive.
        Main.act("set hideChatWhileDead true", "set advancements true", "die me fall 50", "tick 1");
        assertTrue(history().containsAll(List.of("me fell to their death", "me has made the advancement [Every Bone in Your Body]")), history().toString());
        // Nothing is shown while dead, even though both lines are in the history.
        assertEquals(List.of(), shown());
        assertTrue(ids(Main.mc.toastManager.queued).contains("mirero:every_bone"));
        assertFalse(ids(Main.mc.toastManager.shown).contains("mirero:every_bone"));

        Main.act("respawn", "tick 3");
        // Three ticks after respawning, the waiting toast has moved from the queue to the shown
        // list.
        assertTrue(ids(Main.mc.toastManager.shown).contains("mirero:every_bone"));
        // What arrived while dead stays in the history without popping up.
        assertFalse(shown().contains("me fell to their death"), shown().toString());

        // With hiding off, the void death's message and its advancement show straight away.
        Main.act("set hideChatWhileDead false", "die me fell_out_of_world", "tick 1");
        assertTrue(shown().containsAll(List.of("me fell out of the world", "me has made the advancement [Into the Void]")), shown().toString());
        assertTrue(ids(Main.mc.toastManager.shown).contains("mirero:into_the_void"));
        // Respawning here lets the other test start with the player alive.
        Main.act("respawn", "tick 3");
    }

    @Test
    void modAdvancementsHideWhenSwitchedOff() throws Exception {
        // One mod advancement is earned first, so mirero:root is in the tree.
        Main.act("set hideChatWhileDead false", "set advancements true", "die me lava", "tick 1", "respawn", "tick 3");
        assertTrue(tree().contains("mirero:root"));

        Main.act("set advancements false");
        // Switching the setting off removes every mirero: entry from the client tree at once.
        assertFalse(tree().stream().anyMatch(id -> id.startsWith("mirero:")), tree().toString());
        // Toasts shown from this point on are counted from this index.
        int toasts = Main.mc.toastManager.shown.size();
        Main.act("die me lightning_bolt", "grant me minecraft:story/root", "tick 1");
        // Awarded on the server, but the client drops the tree entry, toast and announcement.
        assertTrue(Main.me.getAdvancements().progress().keySet().stream().anyMatch(a -> a.id().getPath().equals("lightning_rod")));
        assertEquals(List.of("minecraft:story/root"), tree());
        // Only the vanilla toast appears among the new ones.
        assertEquals(List.of("minecraft:story/root"), ids(Main.mc.toastManager.shown.subList(toasts, Main.mc.toastManager.shown.size())));
        assertTrue(history().contains("me has made the advancement [First Steps]"));
        assertFalse(history().stream().anyMatch(l -> l.contains("Lightning Rod")), history().toString());

        Main.act("respawn", "tick 3", "rejoin");
        // Rejoining while the setting is off still brings no mod advancements.
        assertEquals(List.of("minecraft:story/root"), tree());
        // Switched back on, they come back on the next join.
        Main.act("set advancements true");
        // Turning the setting back on leaves the current tree unchanged until the next rejoin.
        assertEquals(List.of("minecraft:story/root"), tree());
        Main.act("rejoin");
        assertTrue(tree().containsAll(List.of("mirero:root", "mirero:lightning_rod", "minecraft:story/root")), tree().toString());
    }
}
