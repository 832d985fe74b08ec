/*
 * Reads each player's pose weights into the render state, then moves and rotates the model from
 * them. Extraction fills the weights and limits head pitch while lying on the back; rotation setup
 * reads them back and applies the configured offsets and angles, each scaled by its weight.
 */
package dev.torlevex.mixin.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import dev.torlevex.client.access.AvatarPoseRenderStateAccess;
import dev.torlevex.common.access.PoseStateAccess;
import dev.torlevex.common.config.PozitificationConfig;
import dev.torlevex.common.pose.PoseConfig;
import dev.torlevex.common.pose.PoseMode;

import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Avatar;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Copies pose weights into the render state and offsets and rotates the avatar model for each pose. */
@Mixin(AvatarRenderer.class)
public abstract class AvatarRendererMixin {
	@Inject(method = "extractRenderState", at = @At("TAIL"))
	private void kp$extractPoseState(Avatar avatar, AvatarRenderState state, float tickDelta, CallbackInfo ci) {
		// Entities or states without the pose interfaces are left untouched.
		if (!(avatar instanceof PoseStateAccess access) || !(state instanceof AvatarPoseRenderStateAccess renderAccess)) return;

		float sit = access.kp$getModeWeight(PoseMode.SIT, tickDelta);
		float crawl = access.kp$getModeWeight(PoseMode.CRAWL, tickDelta);
		float lieBack = access.kp$getModeWeight(PoseMode.LIE_BACK, tickDelta);
		// Lying on the front and climbing are passed as zero here.
		float lieFront = 0f;
		float climb = 0f;
		renderAccess.kp$setPoseWeights(sit, crawl, lieBack, lieFront, climb);

		// While lying on the back, render as not riding and narrow the head
		// pitch range as the pose blends in.
		if (lieBack > 0.001F) {
			state.isPassenger = false;
			// At weight 0 the pitch limit stays at 90 degrees, at weight 1 it reaches the
			// configured limit, and at 0.5 it sits midway between them.
			float maxPitch = Mth.lerp(lieBack, 90.0F, PoseConfig.LIE_BACK_MAX_HEAD_PITCH);
			state.xRot = Mth.clamp(state.xRot, -maxPitch, maxPitch);
		}

	}

	@Inject(method = "setupRotations", at = @At("TAIL"))
	private void kp$groundPoseBody(AvatarRenderState state, PoseStack poseStack, float bodyRot, float scale, CallbackInfo ci) {
		if (!(state instanceof AvatarPoseRenderStateAccess access)) return;
		final PozitificationConfig cfg = PozitificationConfig.get();

		float sit = access.kp$sitWeight();
		// The 0.001 threshold skips near-zero weights. The three blocks stack on the pose stack in
		// order, so during a switch between poses both transforms apply.
		if (sit > 0.001F) {
			poseStack.translate(cfg.sitOffsetX * sit, cfg.sitOffsetY * sit, cfg.sitOffsetZ * sit);
			kp$applyRotation(poseStack, cfg.sitRotationY, cfg.sitRotationX, cfg.sitRotationZ, sit);
		}

		float crawl = access.kp$crawlWeight();
		if (crawl > 0.001F) {
			// Offsets and rotations are scaled by the pose weight so the pose blends in smoothly.
			poseStack.translate(
				cfg.crawlOffsetX * crawl,
				cfg.crawlRenderOffset * crawl,
				cfg.crawlOffsetZ * crawl
			);
			kp$applyRotation(poseStack, cfg.crawlRotationY, cfg.crawlRotationX, cfg.crawlRotationZ, crawl);
		}

		float lieBack = access.kp$lieBackWeight();
		if (lieBack > 0.001F) {
			poseStack.translate(cfg.lieBackOffsetX * lieBack, cfg.lieBackOffsetY * lieBack, cfg.lieBackOffsetZ * lieBack);
			kp$applyRotation(poseStack, cfg.lieBackRotationY, cfg.lieBackRotationX, cfg.lieBackRotationZ, lieBack);
		}

	}

	@Unique
	private static void kp$applyRotation(PoseStack poseStack, double y, double x, double z, float weight) {
		if (y != 0.0) poseStack.mulPose(Axis.YP.rotationDegrees((float) (y * weight)));
		if (x != 0.0) poseStack.mulPose(Axis.XP.rotationDegrees((float) (x * weight)));
		if (z != 0.0) poseStack.mulPose(Axis.ZP.rotationDegrees((float) (z * weight)));
	}
}
