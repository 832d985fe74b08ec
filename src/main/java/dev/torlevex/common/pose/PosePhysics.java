package dev.torlevex.common.pose;

import dev.torlevex.common.config.PozitificationConfig;
import dev.torlevex.common.entity.SeatEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Engagement validation and pose geometry. Every method here reads only the
 * player's state, the world and the config.
 */
public final class PosePhysics {

    /** Standing hitbox. */
    private static final double STAND_WIDTH = 0.6;
    private static final double STAND_HEIGHT = 1.8;

    /** Tolerance above the feet within which a support top still counts. */
    private static final double SURFACE_EPSILON = 1.0 / 16.0;
    /** Never snap across a larger gap than this. */
    private static final double MAX_SURFACE_DISTANCE = 1.5;

    private PosePhysics() {}

    /**
     * {@code true} when a standing-size box at the player's current position,
     * inset by a small epsilon, is free of collisions.
     */
    public static boolean canStand(Player player) {
        // Example: 0.6 wide gives a box from x - 0.3 to x + 0.3.
        double halfWidth = STAND_WIDTH * 0.5;
        AABB standing = new AABB(
                player.getX() - halfWidth, player.getY(), player.getZ() - halfWidth,
                player.getX() + halfWidth, player.getY() + STAND_HEIGHT, player.getZ() + halfWidth)
                .inflate(-1.0e-6);
        return player.level().noCollision(player, standing);
    }

    /**
     * {@code true} when the player may use {@code mode} in their current state.
     * Riding anything other than a {@link SeatEntity}, or elytra gliding, denies
     * every pose; {@link PozitificationConfig#allowUnsafe} skips only the
     * grounding and water checks.
     */
    public static boolean canUseMode(Player player, PoseMode mode) {
        boolean seat = player.getVehicle() instanceof SeatEntity;
        // Real vehicles deny poses; the seat is exempt.
        if (player.isPassenger() && !seat) return false;
        if (player.isFallFlying()) return false;
        boolean allowUnsafe = PozitificationConfig.get().allowUnsafe;
        return switch (mode) {
            case STAND -> true;
            // && binds tighter than ||, so this reads allowUnsafe or (grounded-or-seated and not
            // in water).
            case SIT -> allowUnsafe || (seat || player.onGround()) && !player.isInWater();
            case LIE_BACK -> allowUnsafe || (seat || player.onGround()) && !player.isInWater();
            // CRAWL does not require ground, only no non-seat vehicle and no water.
            case CRAWL -> allowUnsafe || (!player.isPassenger() || seat) && !player.isInWater();
        };
    }

    /**
     * The hitbox dimensions for a pose, or {@code null} when the pose keeps the
     * vanilla dimensions.
     */
    public static EntityDimensions dimensionsFor(PoseMode mode) {
        return switch (mode) {
            // null tells the caller to keep vanilla dimensions rather than apply a new box.
            case STAND, SIT -> null; // no footprint change
            // Low box with a configurable eye height.
            case LIE_BACK -> {
                // Clamped again here so a config changed at runtime without sanitize still yields
                // a valid eye height.
                float eyeHeight = (float) Mth.clamp(
                        PozitificationConfig.get().lieBackEyeHeight, 0.05, 0.5);
                yield EntityDimensions.scalable((float) STAND_WIDTH, 0.5F)
                        .withEyeHeight(eyeHeight);
            }
            // Crawl box is 0.6 by 0.6, a cube as wide as the standing box.
            case CRAWL -> EntityDimensions.scalable((float) STAND_WIDTH, (float) STAND_WIDTH);
        };
    }

    /**
     * The player position a pose body is anchored at. For SIT the Y is moved to
     * the support surface below the feet when one is found.
     */
    public static Vec3 anchoredPosePos(Player player, PoseMode mode) {
        double x = player.getX();
        double y = player.getY();
        double z = player.getZ();
        if (mode == PoseMode.SIT) {
            double supportY = supportSurfaceY(player, x, z);
            // With no support in range supportSurfaceY returns negative infinity, and the feet Y
            // is kept.
            if (Double.isFinite(supportY)) y = supportY;
        }
        return new Vec3(x, y, z);
    }

    /**
     * Snap the player's position to the support surface directly below their
     * feet, if the player is grounded or seated and such a surface is close
     * enough. Vertical motion and fall distance are reset on a snap.
     */
    public static void snapToSupportSurface(Player player) {
        if (!player.onGround() && !(player.getVehicle() instanceof SeatEntity)) return;
        double supportY = supportSurfaceY(player, player.getX(), player.getZ());
        // The 1e-4 floor skips snaps that would only jitter the position; the upper bound blocks
        // long drops.
        if (Double.isFinite(supportY)
                && Math.abs(supportY - player.getY()) > 1.0e-4
                && Math.abs(supportY - player.getY()) <= MAX_SURFACE_DISTANCE) {
            player.setPos(player.getX(), supportY, player.getZ());
            player.setDeltaMovement(player.getDeltaMovement().x, 0.0, player.getDeltaMovement().z);
            // Clearing fall distance keeps the snap from dealing fall damage on the next landing.
            player.fallDistance = 0.0;
        }
    }

    private static double supportSurfaceY(Player player, double x, double z) {
        double y = player.getY();
        BlockPos feet = BlockPos.containing(
                x, y - 1.0e-5, z);
        double best = Double.NEGATIVE_INFINITY;
        // Scans only the feet block and the one below, so support more than about two blocks down
        // is never found.
        for (int dy = 0; dy >= -1; dy--) {
            BlockPos pos = feet.offset(0, dy, 0);
            VoxelShape support = player.level().getBlockState(pos)
                    .getBlockSupportShape(player.level(), pos);
            if (support.isEmpty()) continue;
            // Sample strictly inside the selected block so the adjacent block's
            // shape is never picked up.
            double sampleX = Mth.clamp(x - pos.getX(), 1.0e-5, 0.99999);
            double sampleZ = Mth.clamp(z - pos.getZ(), 1.0e-5, 0.99999);
            // Unreachable after the clamp above, which already bounds both values inside 0..1.
            if (sampleX < 0.0 || sampleX >= 1.0 || sampleZ < 0.0 || sampleZ >= 1.0) {
                continue;
            }
            double top = support.max(Direction.Axis.Y, sampleX, sampleZ);
            if (!Double.isFinite(top)) continue;
            double candidate = pos.getY() + top;
            // Accepts tops at most 1/16 above the feet and at most 1.5 below, so a slab lip counts
            // but a wall beside the player does not.
            if (candidate <= y + SURFACE_EPSILON
                    && candidate >= y - MAX_SURFACE_DISTANCE) {
                best = Math.max(best, candidate);
            }
        }
        // Negative infinity means no support; callers test with Double.isFinite.
        return best;
    }
}
