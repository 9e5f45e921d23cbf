// Plain stand-in of Minecraft's Component for running the mod here.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.network.chat.contents.TranslatableContents;

public abstract class Component {
    /** Resolves translation keys to their text; the identity until a language table is set. */
    public static Function<String, String> LANG = Function.identity();

    final List<Component> siblings = new ArrayList<>();
    Style style = Style.EMPTY;

    public static MutableComponent literal(String text) { return new MutableComponent(new ComponentContents.Literal(text)); }
    public static MutableComponent empty() { return literal(""); }
    public static MutableComponent translatable(String key, Object... args) { return new MutableComponent(new TranslatableContents(key, args)); }

    public abstract ComponentContents getContents();

    public List<Component> getSiblings() { return siblings; }
    public Style getStyle() { return style; }

    /** The plain text: own contents, then each sibling. */
    public String getString() {
        StringBuilder out = new StringBuilder(getContents().text());
        for (Component c : siblings) out.append(c.getString());
        return out.toString();
    }

    public MutableComponent copy() {
        MutableComponent c = new MutableComponent(getContents());
        c.style = style;
        c.siblings.addAll(siblings);
        return c;
    }

    @Override public String toString() { return getString(); }
}
