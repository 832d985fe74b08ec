/*
 * Runs after the local player's input is read, and clears strafe, forward and jump input while the
 * synced mode is SIT or LIE_BACK, so the client does not try to move a posed player.
 */
package dev.torlevex.mixin.client;

import dev.torlevex.common.access.PoseStateAccess;
import dev.torlevex.common.pose.PoseMode;

import net.minecraft.client.player.LocalPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Clears local movement and jump input while sitting or lying on the back. */
@Mixin(LocalPlayer.class)
public abstract class LocalPlayerInputMixin {
	@Inject(method = "applyInput", at = @At("TAIL"))
	private void kp$lockMovementWhilePosed(CallbackInfo ci) {
		// Only players that expose the pose state are affected.
		if (!(this instanceof PoseStateAccess access)) return;
		PoseMode mode = access.kp$getPoseMode();
		if (mode != PoseMode.SIT && mode != PoseMode.LIE_BACK) return;
		// The input fields belong to LivingEntity, so they are written through the accessor.
		LivingEntityInputAccessor input = (LivingEntityInputAccessor) this;
		input.kp$setXxa(0);
		input.kp$setZza(0);
		input.kp$setJumping(false);
	}
}
