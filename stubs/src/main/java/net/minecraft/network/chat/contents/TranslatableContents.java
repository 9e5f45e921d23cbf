// Plain stand-in of Minecraft's TranslatableContents for running the mod here.
package net.minecraft.network.chat.contents;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;

public final class TranslatableContents implements ComponentContents {
    private final String key;
    private final Object[] args;

    public TranslatableContents(String key, Object[] args) { this.key = key; this.args = args; }

    public String getKey() { return key; }
    public Object[] getArgs() { return args; }

    /** The resolved pattern with %s and %n$s replaced by the arguments and %% by %. */
    @Override
    public String text() {
        String pattern = Component.LANG.apply(key);
        StringBuilder out = new StringBuilder();
        int next = 0;
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (c != '%' || i + 1 >= pattern.length()) { out.append(c); continue; }
            int j = i + 1;
            while (j < pattern.length() && Character.isDigit(pattern.charAt(j))) j++;
            boolean indexed = j > i + 1 && j + 1 < pattern.length() && pattern.charAt(j) == '$';
            char conv = pattern.charAt(indexed ? j + 1 : i + 1);
            if (conv == '%') { out.append('%'); i++; }
            else if (conv == 's' || conv == 'd') {
                int index = indexed ? Integer.parseInt(pattern.substring(i + 1, j)) - 1 : next++;
                out.append(arg(index));
                i = indexed ? j + 1 : i + 1;
            } else out.append(c);
        }
        return out.toString();
    }

    private String arg(int index) {
        // An out-of-range index gives an empty string here; the game treats it as a format error
        // and shows the pattern unformatted.
        if (index < 0 || index >= args.length) return "";
        return args[index] instanceof Component c ? c.getString() : String.valueOf(args[index]);
    }
}
