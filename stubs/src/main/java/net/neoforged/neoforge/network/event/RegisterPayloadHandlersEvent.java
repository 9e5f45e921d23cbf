// Plain stand-in of NeoForge's RegisterPayloadHandlersEvent for running the mod here.
package net.neoforged.neoforge.network.event;

import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Not an IModBusEvent, unlike NeoForge's.
 */
public final class RegisterPayloadHandlersEvent extends Event {
  public PayloadRegistrar registrar(String version) { return new PayloadRegistrar(version); }
}
