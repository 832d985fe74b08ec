/*
 * Client-side input handling: five key mappings are registered under one category and polled at
 * the end of every client tick. The config key opens the settings screen. Each of the four pose
 * keys sends one PoseRequestPayload with its mode id to the server, where the receiver registered
 * in TorleVex applies it. The client only asks for a pose and keeps no pose state of its own.
 */
package dev.torlevex.client;

import com.mojang.blaze3d.platform.InputConstants;

import dev.torlevex.TorleVex;
import dev.torlevex.client.gui.PozitificationConfigScreen;
import dev.torlevex.common.network.PoseRequestPayload;
import dev.torlevex.common.pose.PoseMode;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.KeyMapping;

import org.lwjgl.glfw.GLFW;

/** Client entrypoint: keybindings + the config-open key. */
public final class TorleVexClient implements ClientModInitializer {
    /**
     * One shared category, "pozitification:controls", groups all five keys together in the
     * controls menu.
     */
    private static final KeyMapping.Category CATEGORY =
            KeyMapping.Category.register(TorleVex.id("controls"));

    /**
     * Default keys are X for sit, Z for crawl, C for lie back, left shift for stand and O for
     * config; players can rebind them.
     */
    private static final KeyMapping SIT_KEY = KeyMappingHelper.registerKeyMapping(new KeyMapping(
            "key.pozitification.sit", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_X, CATEGORY));
    private static final KeyMapping CRAWL_KEY = KeyMappingHelper.registerKeyMapping(new KeyMapping(
            "key.pozitification.crawl", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_Z, CATEGORY));
    private static final KeyMapping LIE_BACK_KEY = KeyMappingHelper.registerKeyMapping(new KeyMapping(
            "key.pozitification.lieback", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_C, CATEGORY));
    private static final KeyMapping STAND_KEY = KeyMappingHelper.registerKeyMapping(new KeyMapping(
            "key.pozitification.stand", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_LEFT_SHIFT, CATEGORY));
    private static final KeyMapping CONFIG_KEY = KeyMappingHelper.registerKeyMapping(new KeyMapping(
            "key.pozitification.config", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_O, CATEGORY));

    @Override
    public void onInitializeClient() {
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // The loop drains every queued click. This key is handled before the null-player
            // check, so it is not gated on being in a world.
            while (CONFIG_KEY.consumeClick()) {
                // With a null parent, closing the screen sets no screen at all and returns
                // straight to the game.
                client.setScreenAndShow(new PozitificationConfigScreen(null));
            }

            // Without a player there is no server to send requests to. The pose keys are simply
            // not drained on this tick.
            if (client.player == null) {
                return;
            }
            // Each queued click becomes its own packet, so two presses within one tick send two
            // requests; the server side decides what they do.
            while (SIT_KEY.consumeClick()) {
                ClientPlayNetworking.send(new PoseRequestPayload(PoseMode.SIT.id()));
            }
            while (CRAWL_KEY.consumeClick()) {
                ClientPlayNetworking.send(new PoseRequestPayload(PoseMode.CRAWL.id()));
            }
            while (LIE_BACK_KEY.consumeClick()) {
                ClientPlayNetworking.send(new PoseRequestPayload(PoseMode.LIE_BACK.id()));
            }
            while (STAND_KEY.consumeClick()) {
                ClientPlayNetworking.send(new PoseRequestPayload(PoseMode.STAND.id()));
            }
        });
    }
}
