/*
 * Checks that FabricLoader.launch set the mod up: a joined player carries the pose state, the
 * settings file holds defaults, and the payload and key mappings are registered.
 */
package dev.torlevex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

import dev.torlevex.common.access.PoseStateAccess;
import dev.torlevex.common.config.PozitificationConfig;
import dev.torlevex.common.network.PoseRequestPayload;
import dev.torlevex.common.pose.PoseMode;

import java.util.List;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.client.KeyMapping;

import org.junit.jupiter.api.Test;

class LoadTest {
    @Test
    void theLoaderLoadsTheMod() {
        PoseStateAccess player = assertInstanceOf(PoseStateAccess.class, Game.join(2.5, 2.5));
        assertEquals(PoseMode.STAND, player.kp$getPoseMode());
        // Game deletes the file before launch, so the launch must write a default config; both
        // sides are compared as JSON trees.
        assertEquals(new Gson().toJsonTree(new PozitificationConfig()), JsonParser.parseString(Game.CONFIG_AT_LAUNCH));
        // Throws if PoseRequestPayload.TYPE was never registered, and that is the whole check.
        PayloadTypeRegistry.serverboundPlay().codec(PoseRequestPayload.TYPE);
        assertEquals(List.of("key.pozitification.sit", "key.pozitification.crawl", "key.pozitification.lieback",
                "key.pozitification.stand", "key.pozitification.config"), Game.CLIENT.keyMappings.stream().map(KeyMapping::getName).toList());
        assertEquals("pozitification:controls", Game.CLIENT.keyMappings.get(0).getCategory().id().toString());
    }
}
