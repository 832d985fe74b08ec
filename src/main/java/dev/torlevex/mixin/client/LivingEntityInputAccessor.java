package dev.torlevex.mixin.client;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Input fields owned by LivingEntity, not LocalPlayer. */
@Mixin(LivingEntity.class)
public interface LivingEntityInputAccessor {
	/** Strafe movement. */
	@Accessor("xxa")
	void kp$setXxa(float xxa);

	/** Forward movement. */
	@Accessor("zza")
	void kp$setZza(float zza);

	/** Jump key state. */
	@Accessor("jumping")
	void kp$setJumping(boolean jumping);
}
