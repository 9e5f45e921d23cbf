// Plain stand-in of NeoForge's RenderHandEvent for running the mod here.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/**
 * Fieldless, unlike NeoForge's event.
 */
public final class RenderHandEvent extends Event implements ICancellableEvent {}
