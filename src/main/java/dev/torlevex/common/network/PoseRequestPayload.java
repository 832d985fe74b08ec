/*
 * Carries a pose-change request from client to server as a single byte, the PoseMode wire id,
 * which PoseMode.fromId maps back to a mode (STAND for unknown bytes). TYPE names the payload
 * under the mod's namespace, CODEC reads and writes the byte, and type() hands TYPE to the
 * networking layer for routing.
 */
package dev.torlevex.common.network;

import dev.torlevex.TorleVex;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * Client → server: a request to change pose mode. Carries only the wire id of
 * the requested mode.
 */
public record PoseRequestPayload(byte mode) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<PoseRequestPayload> TYPE =
            new CustomPacketPayload.Type<>(TorleVex.id("pose_request"));

    /**
     * The wire format is exactly one byte, so sender and receiver must agree on PoseMode ids.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, PoseRequestPayload> CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.BYTE, PoseRequestPayload::mode,
                    PoseRequestPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
