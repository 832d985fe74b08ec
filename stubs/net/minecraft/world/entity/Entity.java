package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Stand-in for Minecraft's entity: position, motion with block collision, riding, synced data and size. */
public abstract class Entity {
    private final Level level;
    private final SynchedEntityData entityData;
    private EntityDimensions dimensions;
    private double x, y, z;
    private float yRot, xRot, yHeadRot;
    private Vec3 deltaMovement = Vec3.ZERO;
    private boolean onGround;
    public double fallDistance;
    public boolean noPhysics;
    private boolean noGravity, invisible, invulnerable, customNameVisible, shiftKeyDown, removed;
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();

    protected Entity(Level level) {
        this.level = level;
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder();
        defineSynchedData(builder);
        this.entityData = builder.build();
        this.dimensions = getDefaultDimensions(Pose.STANDING);
    }

    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    public abstract EntityDimensions getDefaultDimensions(Pose pose);

    public void refreshDimensions() {
        // Always the standing size; Minecraft's entity takes the size of its current pose.
        dimensions = getDefaultDimensions(Pose.STANDING);
    }

    /**
     * Empty here; Minecraft's tick runs baseTick.
     */
    public void tick() {}

    /** Moves by {@code motion}, stopped by block boxes axis by axis (Y first); lands when stopped going down. */
    public void move(Vec3 motion) {
        double dx = motion.x, dy = motion.y, dz = motion.z;
        if (!noPhysics) {
            AABB box = getBoundingBox();
            List<AABB> blocks = level.getBlockCollisions(box.expandTowards(motion));
            // Fixed Y, X, Z order without step-up; Minecraft's entity moves the larger horizontal
            // axis first.
            for (AABB block : blocks) dy = box.collide(Direction.Axis.Y, block, dy);
            box = box.move(0, dy, 0);
            for (AABB block : blocks) dx = box.collide(Direction.Axis.X, block, dx);
            box = box.move(dx, 0, 0);
            for (AABB block : blocks) dz = box.collide(Direction.Axis.Z, block, dz);
        }
        onGround = motion.y < 0 && dy != motion.y;
        // Upward moves lower the fall distance here; Minecraft's only adds falls: drop 0.5, rise
        // 0.3 leaves 0.2 here, 0.5 there.
        fallDistance = onGround ? 0 : Math.max(0, fallDistance - dy);
        setPos(x + dx, y + dy, z + dz);
        deltaMovement = new Vec3(dx != motion.x ? 0 : motion.x, dy != motion.y ? 0 : motion.y, dz != motion.z ? 0 : motion.z);
    }

    public Level level() { return level; }
    public SynchedEntityData getEntityData() { return entityData; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vec3 position() { return new Vec3(x, y, z); }
    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 motion) { deltaMovement = motion; }
    public void setDeltaMovement(double x, double y, double z) { deltaMovement = new Vec3(x, y, z); }
    public boolean onGround() { return onGround; }
    public float getYRot() { return yRot; }
    public void setYRot(float yRot) { this.yRot = yRot; }
    public float getXRot() { return xRot; }
    public void setXRot(float xRot) { this.xRot = xRot; }
    public float getYHeadRot() { return yHeadRot; }
    public void setYHeadRot(float yHeadRot) { this.yHeadRot = yHeadRot; }
    /**
     * Ignores partialTick, where Minecraft's interpolates from the previous yaw.
     */
    public float getViewYRot(float partialTick) { return yRot; }
    public boolean isNoGravity() { return noGravity; }
    public void setNoGravity(boolean noGravity) { this.noGravity = noGravity; }
    public void setInvisible(boolean invisible) { this.invisible = invisible; }
    public void setInvulnerable(boolean invulnerable) { this.invulnerable = invulnerable; }
    public void setCustomNameVisible(boolean visible) { this.customNameVisible = visible; }
    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean shiftKeyDown) { this.shiftKeyDown = shiftKeyDown; }

    public boolean isInWater() {
        // Only the block at the feet counts; Minecraft's entity tracks fluid over its whole box.
        return level.getBlockState(BlockPos.containing(x, y, z)).isWater();
    }

    public AABB getBoundingBox() { return dimensions.makeBoundingBox(x, y, z); }
    public float getBbWidth() { return dimensions.width(); }
    public float getBbHeight() { return dimensions.height(); }
    public float getEyeHeight() { return dimensions.eyeHeight(); }

    public boolean shouldBeSaved() { return true; }
    public boolean isRemoved() { return removed; }

    public void discard() {
        removed = true;
        for (Entity passenger : List.copyOf(passengers)) passenger.stopRiding();
    }

    /** Mounts {@code vehicle}; without {@code force} only a vehicle with no rider takes one. */
    public boolean startRiding(Entity vehicle, boolean force, boolean sendEvents) {
        if (vehicle == this || (!force && !vehicle.passengers.isEmpty())) return false;
        stopRiding();
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        return true;
    }

    public void stopRiding() {
        if (vehicle == null) return;
        vehicle.passengers.remove(this);
        vehicle = null;
    }

    public Entity getVehicle() { return vehicle; }
    public boolean isPassenger() { return vehicle != null; }
    public List<Entity> getPassengers() { return List.copyOf(passengers); }
    public Entity getFirstPassenger() { return passengers.isEmpty() ? null : passengers.get(0); }
}
