package net.minecraft.world.entity;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Stand-in for Minecraft's living entity: walking input, jumping, gravity, riding and damage. */
public abstract class LivingEntity extends Entity {
    protected float xxa;
    protected float zza;
    protected boolean jumping;
    public int hurtTime;

    protected LivingEntity(Level level) {
        super(level);
    }

    @Override
    public void tick() {
        super.tick();
        if (hurtTime > 0) hurtTime--;
        aiStep();
    }

    /** On the server: rides along with the vehicle, or walks by the input, jumps and falls. */
    public void aiStep() {
        if (level().isClientSide()) return;
        Entity vehicle = getVehicle();
        if (vehicle != null) {
            setPos(vehicle.getX(), vehicle.getY() + vehicle.getBbHeight(), vehicle.getZ());
            setDeltaMovement(Vec3.ZERO);
            return;
        }
        Vec3 motion = getDeltaMovement();
        if (jumping && onGround()) motion = new Vec3(motion.x, 0.42, motion.z);
        double yaw = Math.toRadians(getYRot());
        double speed = onGround() ? 0.1 : 0.02;
        motion = motion.add((xxa * Math.cos(yaw) - zza * Math.sin(yaw)) * speed, isNoGravity() ? 0 : -0.08,
                (zza * Math.cos(yaw) + xxa * Math.sin(yaw)) * speed);
        move(motion);
        Vec3 left = getDeltaMovement();
        double friction = onGround() ? 0.546 : 0.91;
        setDeltaMovement(new Vec3(left.x * friction, left.y * 0.98, left.z * friction));
    }

    /** Takes damage: the hurt animation starts. */
    public boolean hurt(float amount) {
        // The amount is ignored: unlike Minecraft, no health is lost and the damage is never
        // refused.
        hurtTime = 10;
        return true;
    }

    /** No elytra exists here. */
    public boolean isFallFlying() {
        return false;
    }
}
