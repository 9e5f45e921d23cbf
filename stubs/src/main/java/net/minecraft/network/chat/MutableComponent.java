// Plain stand-in of Minecraft's MutableComponent for running the mod here.
package net.minecraft.network.chat;

import java.util.function.UnaryOperator;

public class MutableComponent extends Component {
    private final ComponentContents contents;

    MutableComponent(ComponentContents contents) { this.contents = contents; }

    @Override public ComponentContents getContents() { return contents; }

    public MutableComponent append(Component sibling) { siblings.add(sibling); return this; }
    public MutableComponent withStyle(UnaryOperator<Style> f) { style = f.apply(style); return this; }
}
