/*
 * Checks the server's pose rules by pressing pose keys on the client and reading the ServerPlayer:
 * seats, hitboxes, eye height, motion, the cooldown, and the events that end or refuse a pose.
 * Each case starts from join, which resets the settings, so a change to PozitificationConfig lasts
 * only until the next join.
 */
package dev.torlevex;

import static dev.torlevex.Game.CLIENT;
import static dev.torlevex.Game.join;
import static dev.torlevex.Game.pose;
import static dev.torlevex.Game.press;
import static dev.torlevex.Game.ticks;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.torlevex.common.config.PozitificationConfig;
import dev.torlevex.common.entity.SeatEntity;
import dev.torlevex.common.network.PoseRequestPayload;
import dev.torlevex.common.pose.PoseMode;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class ServerPoseTest {
    @Test
    void sitOnASlabMountsASeatThatGoesOnceStoodUp() {
        ServerPlayer player = join(0.5, 0.5);
        press(GLFW.GLFW_KEY_X);
        assertEquals(PoseMode.SIT, pose(player));
        SeatEntity seat = assertInstanceOf(SeatEntity.class, player.getVehicle());
        // The seat is placed at the slab top, 64.5, shifted by sitSeatOffset.
        assertEquals(64.5 + PozitificationConfig.get().sitSeatOffset, seat.getY(), 1.0e-9);
        press(GLFW.GLFW_KEY_X);
        assertEquals(PoseMode.STAND, pose(player));
        // Removal is checked five ticks after the stand press, not on that press.
        ticks(5);
        assertTrue(seat.isRemoved());
    }

    @Test
    void crawlUnderALowCeilingCannotStandUp() {
        ServerPlayer player = join(2.5, 2.5);
        press(GLFW.GLFW_KEY_Z);
        assertEquals(0.6F, player.getBbHeight());
        // (2, 65, 2) is the block right above the crawling player's 0.6 box, which spans y 64 to
        // 64.6; a 1.8 standing box would reach 65.8 and overlap it.
        player.level().setBlock(new BlockPos(2, 65, 2), BlockState.FULL_BLOCK);
        press(GLFW.GLFW_KEY_LEFT_SHIFT);
        assertEquals(PoseMode.CRAWL, pose(player));
    }

    @Test
    void lieBackHasALowHitboxAndNoMotion() {
        ServerPlayer player = join(2.5, 2.5);
        // Set before the press; the eye height then matches it.
        PozitificationConfig.get().lieBackEyeHeight = 0.3;
        press(GLFW.GLFW_KEY_C);
        ticks(3);
        assertEquals(PoseMode.LIE_BACK, pose(player));
        assertEquals(0.5F, player.getBbHeight());
        assertEquals(0.3F, player.getEyeHeight());
        assertEquals(0.0, player.getDeltaMovement().length());
    }

    @Test
    void standUpThenTheCooldownDelaysTheNextPose() {
        ServerPlayer player = join(2.5, 2.5);
        press(GLFW.GLFW_KEY_C);
        press(GLFW.GLFW_KEY_LEFT_SHIFT);
        assertEquals(PoseMode.STAND, pose(player));
        assertEquals(1.8F, player.getBbHeight());
        // The stand request one tick after lying back goes through, but this crawl request one
        // tick after standing is refused; after poseChangeCooldownTicks more ticks the same
        // request succeeds.
        press(GLFW.GLFW_KEY_Z);
        assertEquals(PoseMode.STAND, pose(player));
        ticks(PozitificationConfig.get().poseChangeCooldownTicks);
        press(GLFW.GLFW_KEY_Z);
        assertEquals(PoseMode.CRAWL, pose(player));
    }

    @Test
    void posesEndByTheRules() {
        ServerPlayer player = lyingBack();
        // Water fills the block the player's feet are in.
        player.level().setBlock(new BlockPos(2, 64, 2), BlockState.WATER);
        ticks(1);
        assertEquals(PoseMode.STAND, pose(player), "in water");

        player = join(2.5, 2.5);
        press(GLFW.GLFW_KEY_Z);
        player.hurt(1);
        ticks(1);
        // exitPoseOnDamage is off after join's reset, so damage keeps the crawl.
        assertEquals(PoseMode.CRAWL, pose(player), "damage with exitPoseOnDamage off");
        PozitificationConfig.get().exitPoseOnDamage = true;
        player.hurt(1);
        ticks(1);
        assertEquals(PoseMode.STAND, pose(player), "damage");

        player = lyingBack();
        // Removes the floor block right under (2.5, 2.5), and two ticks are given for the fall.
        player.level().setBlock(new BlockPos(2, 63, 2), BlockState.AIR);
        ticks(2);
        assertEquals(PoseMode.STAND, pose(player), "falling");

        player = lyingBack();
        // Shift is held for one tick through setKeyDown rather than clicked with pressKey.
        CLIENT.setKeyDown(GLFW.GLFW_KEY_LEFT_SHIFT, true);
        ticks(1);
        CLIENT.setKeyDown(GLFW.GLFW_KEY_LEFT_SHIFT, false);
        assertEquals(PoseMode.STAND, pose(player), "sneaking");

        player = join(0.5, 0.5);
        press(GLFW.GLFW_KEY_X);
        player.getVehicle().discard();
        ticks(1);
        assertEquals(PoseMode.STAND, pose(player), "seat lost");
    }

    @Test
    void posesAreRefusedByTheRules() {
        ServerPlayer player = join(2.5, 2.5);
        PozitificationConfig.get().sitEnabled = false;
        press(GLFW.GLFW_KEY_X);
        assertEquals(PoseMode.STAND, pose(player), "disabled");

        // Raised to y 70, six blocks above the floor top at 64, and ticked once before the
        // request; the lie back key is used because sitting is still disabled.
        player.setPos(2.5, 70, 2.5);
        ticks(1);
        press(GLFW.GLFW_KEY_C);
        assertEquals(PoseMode.STAND, pose(player), "in the air");
    }

    @Test
    void anUnknownWireIdStandsThePlayerUp() {
        ServerPlayer player = lyingBack();
        // Sent straight through ClientPlayNetworking, past the key mappings; 42 is a wire id with
        // no pose, and the server answers by standing the player up.
        ClientPlayNetworking.send(new PoseRequestPayload((byte) 42));
        ticks(1);
        assertEquals(PoseMode.STAND, pose(player));
    }

    private static ServerPlayer lyingBack() {
        ServerPlayer player = join(2.5, 2.5);
        press(GLFW.GLFW_KEY_C);
        assertEquals(PoseMode.LIE_BACK, pose(player));
        return player;
    }
}
