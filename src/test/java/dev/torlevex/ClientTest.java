/*
 * Checks the client half of the pose mod through the Game helpers. Each test joins a fresh world,
 * presses pose keys by their GLFW codes and ticks. It then reads back one of these: the pose and
 * its blend weight through PoseStateAccess, the distance walked, the point Camera.setup places the
 * camera at, or the render state and model matrix that AvatarRenderer produces.
 */
package dev.torlevex;

import static dev.torlevex.Game.CLIENT;
import static dev.torlevex.Game.join;
import static dev.torlevex.Game.pose;
import static dev.torlevex.Game.press;
import static dev.torlevex.Game.ticks;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.torlevex.common.access.PoseStateAccess;
import dev.torlevex.common.pose.PoseMode;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class ClientTest {
    @Test
    void aKeyPressBecomesARequestAndThePoseReachesTheClient() {
        CLIENT.leaveWorld();
        CLIENT.pressKey(GLFW.GLFW_KEY_X);
        ticks(1); // nothing to send on: the click waits for a world
        // The press made with no world stays pending until join, whose last step is a client tick;
        // at (0.5, 0.5) the player stands on the slab and ends up sitting.
        assertEquals(PoseMode.SIT, pose(join(0.5, 0.5)));

        join(2.5, 2.5);
        press(GLFW.GLFW_KEY_C);
        PoseStateAccess client = (PoseStateAccess) CLIENT.player;
        assertEquals(PoseMode.LIE_BACK, client.kp$getPoseMode());
        // The tick inside press switches the pose at weight 0; each further tick adds one sixth,
        // so at partial tick 1.0 the weight reads 1/6, 2/6, and so on up to 1 on the sixth.
        for (int tick = 1; tick <= 6; tick++) {
            ticks(1);
            assertEquals(tick / 6.0F, client.kp$getModeWeight(PoseMode.LIE_BACK, 1.0F), 1.0e-6);
        }
    }

    @Test
    void sittingAndLyingIgnoreMovementKeysWhileCrawlingIsSlow() {
        assertEquals(0.0, walked(0.5, 0.5, GLFW.GLFW_KEY_X));
        assertEquals(0.0, walked(2.5, 2.5, GLFW.GLFW_KEY_C));
        // Both runs start at (-2.5, -3.5), away from the slab; GLFW_KEY_UNKNOWN is the press that
        // leaves the player standing, giving the distance to compare with.
        double crawled = walked(-2.5, -3.5, GLFW.GLFW_KEY_Z);
        double stood = walked(-2.5, -3.5, GLFW.GLFW_KEY_UNKNOWN);
        assertTrue(crawled > 0.1 && crawled < stood, crawled + " vs " + stood);
    }

    @Test
    void lyingBackMovesTheCamera() {
        lieBack();
        Camera camera = new Camera();
        camera.setup(CLIENT.player, false, 1.0F);
        // The expected point is 0.15 above and 0.87 toward -z from a base 0.25 above the feet at y
        // 64.
        assertEquals(new Vec3(2.5, 64.25 + 0.15, 2.5 - 0.87).toString(), camera.getPosition().toString());

        CLIENT.player.level().setBlock(new BlockPos(2, 64, 1), BlockState.FULL_BLOCK);
        camera.setup(CLIENT.player, false, 1.0F);
        // The block fills z 1 to 2, where the camera's z of 1.63 would fall, so the camera stops
        // 0.1 along its offset from the face at z 2: 0.1 × 0.87 / hypot(0.87, 0.15) ≈ 0.0985,
        // giving z ≈ 2.0985.
        assertEquals(2.0 + 0.1 * 0.87 / Math.hypot(0.87, 0.15), camera.getPosition().z, 1.0e-6);

        camera.setup(CLIENT.player, true, 1.0F);
        // Third person raises the camera 1.3 above that base, the reset value of
        // lieBackThirdPersonRaise, and puts it 4 back.
        assertEquals(new Vec3(2.5, 64.25 + 1.3, 2.5 - 4).toString(), camera.getPosition().toString());
    }

    @Test
    void theModelIsOffsetAndTurnedByTheWeightedLieBackPose() {
        join(2.5, 2.5);
        press(GLFW.GLFW_KEY_C);
        ticks(3);
        CLIENT.player.setYRot(180);
        CLIENT.player.setXRot(80);
        CLIENT.player.startRiding(new ArmorStand(CLIENT.player.level(), 2.5, 64, 2.5), true, true);
        PoseStack poseStack = new PoseStack();
        AvatarRenderState state = new AvatarRenderer().render(CLIENT.player, poseStack, 1.0F);
        // Three ticks after the press leave the weight at 3/6 = 0.5, and the rendered pitch is
        // 67.5 instead of the set 80; riding the armor stand still reports isPassenger false.
        assertEquals(67.5F, state.xRot);
        assertFalse(state.isPassenger);
        Matrix4f expected = new Matrix4f().translate(0, 0.05F, -0.4F).rotateX((float) Math.toRadians(45));
        assertTrue(expected.equals(poseStack.last(), 1.0e-5F), poseStack.last().toString());
    }

    /** How far the player gets in ten ticks holding forward after pressing {@code poseKey}. */
    private static double walked(double x, double z, int poseKey) {
        ServerPlayer player = join(x, z);
        press(poseKey);
        Vec3 start = player.position();
        CLIENT.setKeyDown(GLFW.GLFW_KEY_W, true);
        ticks(10);
        CLIENT.setKeyDown(GLFW.GLFW_KEY_W, false);
        return player.position().distanceTo(start);
    }

    private static void lieBack() {
        join(2.5, 2.5);
        press(GLFW.GLFW_KEY_C);
        ticks(6);
    }
}
