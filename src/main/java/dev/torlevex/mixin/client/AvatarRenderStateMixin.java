/*
 * Adds five pose weights to the avatar render state. The renderer's extract step fills them in one
 * call, and its rotation setup reads them back later in the same frame, so the two steps share
 * data without touching the entity.
 */
package dev.torlevex.mixin.client;

import dev.torlevex.client.access.AvatarPoseRenderStateAccess;

import net.minecraft.client.renderer.entity.state.AvatarRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

/** Stores multi-pose render weights on the vanilla avatar-render state. */
@Mixin(AvatarRenderState.class)
public abstract class AvatarRenderStateMixin implements AvatarPoseRenderStateAccess {
	/**
	 * Each weight is a 0..1 blend factor, with 0 meaning the pose is not shown.
	 */
	@Unique private float kp$sitWeight;
	@Unique private float kp$crawlWeight;
	@Unique private float kp$lieBackWeight;
	@Unique private float kp$lieFrontWeight;
	@Unique private float kp$climbWeight;

	@Override
	public void kp$setPoseWeights(float sit, float crawl, float lieBack, float lieFront, float climb) {
		kp$sitWeight = sit;
		kp$crawlWeight = crawl;
		kp$lieBackWeight = lieBack;
		kp$lieFrontWeight = lieFront;
		kp$climbWeight = climb;
	}

	@Override public float kp$sitWeight() { return kp$sitWeight; }
	@Override public float kp$crawlWeight() { return kp$crawlWeight; }
	@Override public float kp$lieBackWeight() { return kp$lieBackWeight; }
	@Override public float kp$lieFrontWeight() { return kp$lieFrontWeight; }
	@Override public float kp$climbWeight() { return kp$climbWeight; }
}
