package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Stand-in for Minecraft's camera: at the entity's eyes, or up to four blocks behind them in third person. */
public class Camera {
    private Entity entity;
    private Vec3 position = Vec3.ZERO;
    private boolean detached;

    public void setup(Entity entity, boolean detached, float partialTick) {
        this.entity = entity;
        this.detached = detached;
        alignWithEntity(partialTick);
    }

    public Vec3 getPosition() {
        return position;
    }

    private void alignWithEntity(float partialTick) {
        // Current position only; Minecraft's camera interpolates the entity's position and
        // rotation by partialTick, which is ignored here.
        setPosition(entity.getX(), entity.getY() + entity.getEyeHeight(), entity.getZ());
        if (detached) {
            Vec3 back = look().scale(-getMaxZoom(4.0F));
            setPosition(position.x + back.x, position.y + back.y, position.z + back.z);
        }
    }

    /** How far back the camera fits, stopping 0.1 short of a block. */
    private float getMaxZoom(float maxZoom) {
        Vec3 end = position.add(look().scale(-maxZoom));
        BlockHitResult hit = entity.level().clip(new ClipContext(position, end, ClipContext.Block.VISUAL, ClipContext.Fluid.NONE, entity));
        return hit.getType() == HitResult.Type.MISS ? maxZoom : (float) Math.max(0.0, hit.getLocation().distanceTo(position) - 0.1);
    }

    private Vec3 look() {
        double yaw = Math.toRadians(entity.getViewYRot(1.0F));
        double pitch = Math.toRadians(entity.getXRot());
        return new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    protected void setPosition(double x, double y, double z) {
        position = new Vec3(x, y, z);
    }
}
