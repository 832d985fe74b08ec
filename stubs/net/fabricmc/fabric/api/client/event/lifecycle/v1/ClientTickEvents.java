package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;

/** Stand-in for Fabric API's client tick event, fired at the end of each client tick. */
public final class ClientTickEvents {
    public interface EndTick {
        void onEndTick(Minecraft client);
    }

    public static final Event END_CLIENT_TICK = new Event();

    private ClientTickEvents() {}

    public static final class Event {
        private final List<EndTick> listeners = new ArrayList<>();

        public void register(EndTick listener) {
            listeners.add(listener);
        }

        public EndTick invoker() {
            return client -> listeners.forEach(listener -> listener.onEndTick(client));
        }
    }
}
