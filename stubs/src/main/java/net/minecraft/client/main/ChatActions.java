// Plain stand-in of the game's chat, toasts, advancements screen, settings and rejoining, for
// running the mod here: the launcher's chat, toasts, advancements, grant, set and rejoin actions.
package net.minecraft.client.main;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementNode;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.client.gui.components.toasts.AdvancementToast;
import net.minecraft.client.multiplayer.ClientAdvancements;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.Connection;
import net.minecraft.resources.Identifier;

final class ChatActions {
    static void register() {
        Main.ACTIONS.put("chat", args -> {
            // The chat as it is drawn now with chat closed, then all of it as opening the chat shows.
            GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(Main.mc.gui.width, Main.mc.gui.height);
            Main.mc.gui.chat.extractRenderState(graphics, Main.mc.font, false);
            List<String> shown = graphics.draws.stream().filter(d -> d.kind().equals("text")).map(d -> (String) d.detail()).toList();
            System.out.println("chat shown: " + (shown.isEmpty() ? "nothing" : shown.size() + " lines"));
            for (int i = shown.size() - 1; i >= 0; i--) System.out.println("  " + shown.get(i));
            List<ChatComponent.Line> history = Main.mc.gui.chat.history();
            System.out.println("chat history: " + history.size() + " lines");
            for (ChatComponent.Line line : history) System.out.println("  " + line.message().getString());
        });
        Main.ACTIONS.put("toasts", args -> {
            System.out.println("toasts waiting: " + Main.mc.toastManager.queued.size());
            for (AdvancementToast toast : Main.mc.toastManager.queued) System.out.println("  " + toast);
            System.out.println("toasts shown: " + Main.mc.toastManager.shown.size());
            for (AdvancementToast toast : Main.mc.toastManager.shown) System.out.println("  " + toast);
        });
        Main.ACTIONS.put("advancements", args -> {
            ClientAdvancements advancements = Main.mc.getConnection().getAdvancements();
            System.out.println("client advancements: " + advancements.tree().nodes().size());
            for (AdvancementNode node : advancements.tree().nodes()) {
                AdvancementProgress progress = advancements.progress(node.holder());
                System.out.println("  " + node.holder().id() + (progress != null && progress.isDone() ? " done" : ""));
            }
        });
        // grant PLAYER ID: awards every criterion of an advancement, as the game's command does.
        Main.ACTIONS.put("grant", args -> {
            AdvancementHolder advancement = Main.server.getAdvancements().get(Identifier.parse(args[1]));
            if (advancement == null) System.out.println("no advancement " + args[1]);
            else System.out.println("granted " + args[1] + ": " + DeathActions.player(args[0]).getAdvancements().awardAll(advancement));
        });
        Main.ACTIONS.put("set", ChatActions::set);
        Main.ACTIONS.put("rejoin", args -> {
            // Leaves on a new connection, whose fresh advancements the server fills again (no toasts).
            Main.mc.disconnect();
            Main.mc.player.connection = new ClientPacketListener(new Connection());
            LoaderEvents.negotiate();
            // The server player's progress map is copied straight into the client's advancements,
            // where the game would send it to the client in an update-advancements packet.
            var sent = new LinkedHashMap<>(Main.me.getAdvancements().progress());
            Main.mc.execute(() -> Main.mc.getConnection().getAdvancements().update(sent, Set.of()));
            Main.mc.runAllTasks();
            System.out.println("rejoined the world");
        });
    }

    /**
     * set OPTION VALUE: sets a ClientConfig option as the settings screen would and applies it as
     * closing the screen does (save, then the advancements setting).
     */
    private static void set(String[] args) throws ReflectiveOperationException {
        Class<?> config = Class.forName("dev.mirero.client.ClientConfig");
        Class<?> value = Class.forName("dev.mirero.client.ClientConfig$Value");
        Field key = value.getDeclaredField("key");
        key.setAccessible(true);
        Method parse = value.getDeclaredMethod("parse", String.class);
        parse.setAccessible(true);
        Field values = config.getDeclaredField("VALUES");
        values.setAccessible(true);
        for (Object option : (List<?>) values.get(null)) {
            if (!key.get(option).equals(args[0])) continue;
            try {
                parse.invoke(option, args[1]);
            } catch (java.lang.reflect.InvocationTargetException e) {
                System.out.println("bad value for " + args[0] + ": " + args[1]);
                return;
            }
            config.getMethod("save").invoke(null);
            Method apply = Class.forName("dev.mirero.client.ModAdvancements").getDeclaredMethod("applyNow");
            apply.setAccessible(true);
            apply.invoke(null);
            System.out.println("set " + args[0] + " = " + value.getMethod("get").invoke(option));
            return;
        }
        System.out.println("no option " + args[0]);
    }

    private ChatActions() {}
}
