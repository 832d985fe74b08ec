package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

/** Stand-in for Fabric API's client networking: encodes a payload and hands the bytes to the integrated server. */
public final class ClientPlayNetworking {
    private ClientPlayNetworking() {}

    public static void send(CustomPacketPayload payload) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null) throw new IllegalStateException("Cannot send a payload while not in a world");
        send(payload.type(), payload, minecraft.player.connection, minecraft);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void send(CustomPacketPayload.Type<T> type, CustomPacketPayload payload, ServerPlayer sender, Minecraft minecraft) {
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
        PayloadTypeRegistry.serverboundPlay().codec(type).encode(buffer, (T) payload);
        // Unlike Fabric API, which sends over the network connection, the bytes go straight onto
        // the integrated server's task queue.
        minecraft.getSingleplayerServer().execute(() -> ServerPlayNetworking.receive(type, buffer, sender));
    }
}
