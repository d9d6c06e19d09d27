// Stand-in for NeoForge 21.1 (not the loader): posted on the mod bus for the mod to register its payloads.
package net.neoforged.neoforge.network.event;

import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class RegisterPayloadHandlersEvent extends Event {
    /** The version would be matched against the other side's; with one connection here it is not checked. */
    public PayloadRegistrar registrar(String version) {
        return new PayloadRegistrar();
    }
}
