/*
 * Server-side pose setup: the config is loaded, then a receiver is wired so each pose request from
 * a client reaches the player who sent it. The request carries only a mode id. That id is turned
 * into a PoseMode and handed to the sending player through PoseStateAccess, which decides what to
 * do with it.
 */
package dev.torlevex;

import dev.torlevex.common.access.PoseStateAccess;
import dev.torlevex.common.config.PozitificationConfig;
import dev.torlevex.common.network.PoseRequestPayload;
import dev.torlevex.common.pose.PoseMode;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Server-side entrypoint: loads the config and registers the pose-request payload and its server receiver. */
public final class TorleVex implements ModInitializer {
    public static final String MOD_ID = "pozitification";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Builds an identifier in this mod's namespace, e.g. id("controls") gives
     * "pozitification:controls", which is the key-mapping category used on the client.
     */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }

    @Override
    public void onInitialize() {
        PozitificationConfig.load();
        // Registering the serverbound type with its codec is what lets the server decode incoming
        // PoseRequestPayload packets for the receiver below.
        PayloadTypeRegistry.serverboundPlay().register(PoseRequestPayload.TYPE, PoseRequestPayload.CODEC);
        ServerPlayNetworking.registerGlobalReceiver(PoseRequestPayload.TYPE, (payload, context) -> {
            PoseMode requested = PoseMode.fromId(payload.mode());
            ServerPlayer player = context.player();
            // A player that does not implement PoseStateAccess has its request silently dropped.
            if (player instanceof PoseStateAccess access) {
                access.kp$requestPose(requested);
            }
        });
    }
}
