package net.minecraft.client.renderer.entity.player;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.world.entity.Avatar;

/** Stand-in for Minecraft's player renderer: the state extraction and body rotation, with no drawing. */
public class AvatarRenderer {
    /** One frame: extracts the state of {@code avatar} and turns the model in {@code poseStack}. */
    public AvatarRenderState render(Avatar avatar, PoseStack poseStack, float partialTick) {
        AvatarRenderState state = new AvatarRenderState();
        extractRenderState(avatar, state, partialTick);
        setupRotations(state, poseStack, state.bodyRot, 1.0F);
        return state;
    }

    public void extractRenderState(Avatar avatar, AvatarRenderState state, float partialTick) {
        state.xRot = avatar.getXRot();
        // Taken uninterpolated from getYRot, while Minecraft interpolates the body yaw.
        state.bodyRot = avatar.getYRot();
        state.isPassenger = avatar.isPassenger();
    }

    protected void setupRotations(AvatarRenderState state, PoseStack poseStack, float bodyRot, float scale) {
        poseStack.mulPose(Axis.YP.rotationDegrees(180.0F - bodyRot));
    }
}
