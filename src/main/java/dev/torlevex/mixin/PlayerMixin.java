/*
 * Player pose state lives in three synced entity-data bytes: the current mode, the previous mode
 * and a transition tick count. The server changes them in kp$requestPose and in the aiStep hook,
 * which forces exits, counts down the cooldown, advances the transition and adjusts movement. Both
 * sides read the bytes at tick start and end, refresh the hitbox when a mode byte changes, and
 * turn the tick count into a 0..1 progress. The getters blend current and previous mode weights
 * from that progress for the render and camera code.
 */
package dev.torlevex.mixin;

import dev.torlevex.common.access.PoseStateAccess;
import dev.torlevex.common.config.PozitificationConfig;
import dev.torlevex.common.entity.SeatEntity;
import dev.torlevex.common.pose.PoseConfig;
import dev.torlevex.common.pose.PoseMode;
import dev.torlevex.common.pose.PosePhysics;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Keeps the synced pose state of a player (current mode, previous mode and
 * transition progress) and runs the server-side pose logic.
 */
@Mixin(Player.class)
public abstract class PlayerMixin implements PoseStateAccess {
	/**
	 * Mode bytes hold PoseMode ids and are decoded with PoseMode.fromId.
	 */
	@Unique private static final EntityDataAccessor<Byte> KP_CURRENT_MODE = SynchedEntityData.defineId(Player.class, EntityDataSerializers.BYTE);
	@Unique private static final EntityDataAccessor<Byte> KP_PREVIOUS_MODE = SynchedEntityData.defineId(Player.class, EntityDataSerializers.BYTE);
	/**
	 * Counts ticks since the last mode change, from 0 up to PoseConfig.TRANSITION_TICKS.
	 */
	@Unique private static final EntityDataAccessor<Byte> KP_TRANSITION = SynchedEntityData.defineId(Player.class, EntityDataSerializers.BYTE);

	/**
	 * Progress at the previous tick end, kept so kp$getTransitionProgress can interpolate between
	 * ticks.
	 */
	@Unique private float kp$prevTransitionProgress;
	@Unique private float kp$transitionProgress;
	/**
	 * Last mode ids seen in kp$beginTick, compared each tick to notice synced changes from the
	 * server.
	 */
	@Unique private byte kp$lastSyncedCurrentMode = PoseMode.STAND.id();
	@Unique private byte kp$lastSyncedPreviousMode = PoseMode.STAND.id();

	/** Ticks left before another pose may be entered. Forced exits stay immediate. */
	@Unique private int kp$poseCooldown;

	@Inject(method = "defineSynchedData", at = @At("TAIL"))
	private void kp$defineSynchedData(SynchedEntityData.Builder builder, CallbackInfo ci) {
		builder.define(KP_CURRENT_MODE, PoseMode.STAND.id());
		builder.define(KP_PREVIOUS_MODE, PoseMode.STAND.id());
		// Starts fully transitioned, so a new player reads progress 1 rather than blending in from
		// nothing.
		builder.define(KP_TRANSITION, (byte) PoseConfig.TRANSITION_TICKS);
	}

	/** Pose hitboxes; STAND and SIT keep the vanilla dimensions. */
	@Inject(method = "getDefaultDimensions", at = @At("HEAD"), cancellable = true)
	private void kp$poseDimensions(Pose pose, CallbackInfoReturnable<EntityDimensions> cir) {
		// A null result means the mode keeps vanilla dimensions, so the original method runs.
		EntityDimensions dimensions = PosePhysics.dimensionsFor(kp$getPoseMode());
		if (dimensions != null) cir.setReturnValue(dimensions);
	}

	@Inject(method = "tick", at = @At("HEAD"))
	private void kp$beginTick(CallbackInfo ci) {
		// Snapshotted before this tick's update, so the interpolation always spans one tick.
		kp$prevTransitionProgress = kp$transitionProgress;
		Player self = (Player) (Object) this;

		// Detect synced mode change to refresh dimensions for hitbox update.
		byte current = self.getEntityData().get(KP_CURRENT_MODE);
		byte previous = self.getEntityData().get(KP_PREVIOUS_MODE);
		if (current != kp$lastSyncedCurrentMode || previous != kp$lastSyncedPreviousMode) {
			kp$lastSyncedCurrentMode = current;
			kp$lastSyncedPreviousMode = previous;
			// Runs on whichever side receives the new bytes, which keeps the client hitbox in step
			// with server changes.
			self.refreshDimensions();
		}
	}

	@Inject(method = "tick", at = @At("TAIL"))
	private void kp$endTick(CallbackInfo ci) {
		Player self = (Player) (Object) this;
		// The tick count becomes a fraction: at half of TRANSITION_TICKS the progress is 0.5.
		kp$transitionProgress = self.getEntityData().get(KP_TRANSITION) / (float) PoseConfig.TRANSITION_TICKS;
	}

	@Inject(method = "aiStep", at = @At("TAIL"))
	private void kp$serverPoseTick(CallbackInfo ci) {
		Player self = (Player) (Object) this;
		if (self.level().isClientSide()) return;

		// The cooldown only counts down here on the server, once per aiStep.
		if (kp$poseCooldown > 0) kp$poseCooldown--;

		PoseMode current = kp$getPoseMode();
		if (current == PoseMode.STAND) {
			// STAND still advances the counter, so the blend out of the previous pose finishes.
			kp$advanceTransition(self);
			return;
		}

		PozitificationConfig config = PozitificationConfig.get();

		// Forced exits ignore the cooldown.
		if (current == PoseMode.SIT && !kp$isSittingVehicle(self)) {
			kp$exitAllPoseState(self);
			return;
		}
		if (self.isSpectator() || self.isSleeping() || (!config.allowUnsafe && self.isInWater())
				|| (config.exitPoseOnDamage && self.hurtTime > 0 && PosePhysics.canStand(self))) {
			kp$exitAllPoseState(self);
			return;
		}
		// Applies to every posed mode except CRAWL, unless the player sits on a seat, once the
		// player leaves the ground.
		if (config.getUpOnBlockBreak && current != PoseMode.CRAWL && !(self.getVehicle() instanceof SeatEntity)
				&& !self.onGround()) {
			kp$exitAllPoseState(self);
			return;
		}
		if (self.isShiftKeyDown() && config.getUpOnSneak) {
			// Low-profile modes leave on sneak only with headroom. The early return also skips
			// this tick's transition and movement steps while sneak is held.
			if (!current.lowProfile() || PosePhysics.canStand(self)) kp$exitAllPoseState(self);
			return;
		}

		kp$advanceTransition(self);
		kp$applyPoseMovement(self);

		// Checked after movement is applied, so a pose that became invalid this tick is dropped.
		if (!PosePhysics.canUseMode(self, current)) {
			kp$exitAllPoseState(self);
		}
	}

	@Unique
	private void kp$advanceTransition(Player self) {
		byte transition = self.getEntityData().get(KP_TRANSITION);
		// Caps the count at TRANSITION_TICKS, which keeps the byte and the 0..1 progress in range.
		if (transition < PoseConfig.TRANSITION_TICKS) {
			self.getEntityData().set(KP_TRANSITION, (byte) (transition + 1));
		}
	}

	@Unique
	private void kp$applyPoseMovement(Player self) {
		PoseMode mode = kp$getPoseMode();
		Vec3 movement = self.getDeltaMovement();
		switch (mode) {
			case SIT -> {
				// Sitting and lying on the back pin the player in place and clear fall distance,
				// so no fall damage builds up.
				self.setDeltaMovement(Vec3.ZERO);
				self.fallDistance = 0;
			}
			case CRAWL -> {
				if (kp$isSittingVehicle(self)) self.stopRiding();
				double mul = PozitificationConfig.get().crawlSpeedMultiplier;
				// Scales horizontal speed by the configured multiplier and allows no upward
				// motion, so a crawling player cannot rise.
				self.setDeltaMovement(movement.x * mul, Math.min(movement.y, 0), movement.z * mul);
			}
			case LIE_BACK -> {
				self.setDeltaMovement(Vec3.ZERO);
				self.fallDistance = 0;
			}
			default -> {
				// Any other mode drops a leftover seat.
				if (kp$isSittingVehicle(self)) self.stopRiding();
			}
		}
	}

	@Unique
	private boolean kp$isSittingVehicle(Player self) {
		return self.getVehicle() instanceof SeatEntity;
	}

	/** Mounts the player on a seat at the anchored sitting position. */
	@Unique
	private void kp$mountSeat(ServerPlayer self) {
		// Position comes from the anchored SIT pose, with the configured seat offset applied on
		// mount.
		Vec3 pos = PosePhysics.anchoredPosePos(self, PoseMode.SIT);
		SeatEntity.createAndMount(self, pos, PozitificationConfig.get().sitSeatOffset);
	}

	@Unique
	private void kp$exitAllPoseState(Player self) {
		// Only seat vehicles are left, so other vehicles are not dismounted here.
		if (kp$isSittingVehicle(self)) self.stopRiding();
		kp$setPoseModeServer(PoseMode.STAND);
	}

	@Unique
	private void kp$setPoseModeServer(PoseMode newMode) {
		Player self = (Player) (Object) this;
		PoseMode current = kp$getPoseMode();
		// Setting the same mode is a no-op, so the previous mode and progress are not reset.
		if (current == newMode) return;
		self.getEntityData().set(KP_PREVIOUS_MODE, current.id());
		self.getEntityData().set(KP_CURRENT_MODE, newMode.id());
		// Resetting the count to 0 starts a new blend from the old mode to the new one.
		self.getEntityData().set(KP_TRANSITION, (byte) 0);
		self.refreshDimensions();
	}

	@Override
	public PoseMode kp$getPoseMode() {
		Player self = (Player) (Object) this;
		return PoseMode.fromId(self.getEntityData().get(KP_CURRENT_MODE));
	}

	@Override
	public PoseMode kp$getPreviousPoseMode() {
		Player self = (Player) (Object) this;
		return PoseMode.fromId(self.getEntityData().get(KP_PREVIOUS_MODE));
	}

	@Override
	public float kp$getTransitionProgress(float partialTicks) {
		// Blends last tick's progress with this tick's by partialTicks, for smooth frames.
		return Mth.lerp(partialTicks, kp$prevTransitionProgress, kp$transitionProgress);
	}

	@Override
	public float kp$getModeWeight(PoseMode mode, float partialTicks) {
		PoseMode previous = kp$getPreviousPoseMode();
		PoseMode current = kp$getPoseMode();
		float transition = kp$getTransitionProgress(partialTicks);
		// With SIT current, STAND previous and progress 0.25, SIT weighs 0.25 and STAND 0.75; with
		// both modes STAND, STAND gets 0.25 + 0.75 = 1, so the clamp keeps the sum in range.
		float target = current == mode ? transition : 0f;
		float source = previous == mode ? 1f - transition : 0f;
		return Mth.clamp(target + source, 0f, 1f);
	}

	@Override
	public void kp$requestPose(PoseMode requestedMode) {
		Player self = (Player) (Object) this;
		// Requests only act on the server; the result reaches clients through the synced bytes.
		if (self.level().isClientSide()) return;

		PoseMode current = kp$getPoseMode();

		// Toggle off or explicit stand.
		if (requestedMode == current || requestedMode == PoseMode.STAND) {
			// Standing is refused under a low ceiling, and no cooldown starts then.
			if (current != PoseMode.STAND && !PosePhysics.canStand(self)) return;
			kp$exitAllPoseState(self);
			kp$poseCooldown = PozitificationConfig.get().poseChangeCooldownTicks;
			return;
		}

		// While the cooldown runs, requests to enter a pose are ignored.
		if (kp$poseCooldown > 0) return;

		// Entering a new pose (from stand or switching modes).
		if (!PozitificationConfig.get().isEnabled(requestedMode)) return;
		// Eligibility is checked before any dismount or snap, so a refused request leaves the
		// player unchanged.
		if (!PosePhysics.canUseMode(self, requestedMode)) return;

		// The mode is set before mounting, so the seat exists before the next aiStep's check that
		// SIT still has a seat.
		if (requestedMode == PoseMode.SIT) {
			if (!(self instanceof ServerPlayer serverPlayer)) return;
			if (kp$isSittingVehicle(self)) self.stopRiding();
			PosePhysics.snapToSupportSurface(self);
			kp$setPoseModeServer(requestedMode);
			kp$mountSeat(serverPlayer);
			kp$poseCooldown = PozitificationConfig.get().poseChangeCooldownTicks;
			return;
		}

		// Other poses.
		if (kp$isSittingVehicle(self)) self.stopRiding();
		// Only low-profile modes are snapped down to the support surface.
		if (requestedMode.lowProfile()) PosePhysics.snapToSupportSurface(self);
		kp$setPoseModeServer(requestedMode);
		kp$poseCooldown = PozitificationConfig.get().poseChangeCooldownTicks;
	}
}
