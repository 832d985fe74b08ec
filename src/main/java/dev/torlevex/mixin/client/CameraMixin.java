package dev.torlevex.mixin.client;

import dev.torlevex.common.access.PoseStateAccess;
import dev.torlevex.common.config.PozitificationConfig;
import dev.torlevex.common.pose.PoseMode;

import net.minecraft.client.Camera;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Moves the camera while lying on the back. Both hooks scale their shift by
 * the lie-back pose weight, so they follow the pose transition.
 */
@Mixin(Camera.class)
public abstract class CameraMixin {
	@Shadow private Entity entity;
	@Shadow private Vec3 position;
	@Shadow private boolean detached;

	/** First person: shift the camera forward and up by the configured amounts. */
	@Inject(method = "alignWithEntity", at = @At("TAIL"), require = 0)
	private void kp$lyingFirstPersonCamera(float partialTicks, CallbackInfo ci) {
		// Only first person; detached means a third-person view.
		if (detached || !(entity instanceof PoseStateAccess access)) return;
		float weight = access.kp$getModeWeight(PoseMode.LIE_BACK, partialTicks);
		if (weight <= 0.001f) return;
		PozitificationConfig cfg = PozitificationConfig.get();
		if (cfg.lieBackCameraForward == 0 && cfg.lieBackCameraUp == 0) return;
		// Move along the horizontal view direction, then raycast so the camera
		// does not end up inside a block.
		double yaw = Math.toRadians(entity.getViewYRot(partialTicks));
		double forward = cfg.lieBackCameraForward * weight;
		Vec3 start = position;
		Vec3 end = new Vec3(
			start.x - Math.sin(yaw) * forward,
			start.y + cfg.lieBackCameraUp * weight,
			start.z + Math.cos(yaw) * forward
		);
		ClipContext clip = new ClipContext(
			start, end,
			ClipContext.Block.VISUAL,
			ClipContext.Fluid.NONE, entity
		);
		BlockHitResult hit = entity.level().clip(clip);
		if (hit.getType() != HitResult.Type.MISS) {
			// Stop just short of the hit point (0.1 margin).
			double distance = start.distanceTo(hit.getLocation());
			// A hit closer than 0.1 leaves the camera at its unmoved position.
			if (distance > 0.1) {
				end = start.add(end.subtract(start).normalize().scale(distance - 0.1));
			} else {
				end = start;
			}
		}
		this.setPosition(end.x, end.y, end.z);
	}

	/**
	 * Third person: shift the camera vertically by the configured raise before
	 * the zoom distance is computed.
	 */
	@Inject(method = "alignWithEntity", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/Camera;getMaxZoom(F)F"), require = 0)
	private void kp$lyingThirdPersonCamera(float partialTicks, CallbackInfo ci) {
		if (!detached || !(entity instanceof PoseStateAccess access)) return;
		float weight = access.kp$getModeWeight(PoseMode.LIE_BACK, partialTicks);
		if (weight <= 0.001f) return;
		double raise = PozitificationConfig.get().lieBackThirdPersonRaise * weight;
		if (raise != 0) {
			this.setPosition(position.x, position.y + raise, position.z);
		}
	}

	@Shadow
	protected abstract void setPosition(double x, double y, double z);
}
