// Plain stand-in of NeoForge's NeoForge class for running the mod here.
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;

public final class NeoForge {
    /** The game bus: the loader registers @EventBusSubscriber classes on it, the game posts its events to it. */
    public static final IEventBus EVENT_BUS = build();

    /** The bus logs through Log4j's API; its simple logger stands in for the missing backend. */
    private static IEventBus build() {
        System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
        return BusBuilder.builder().build();
    }

    private NeoForge() {}
}
