package dev.torlevex.common.entity;

import dev.torlevex.common.pose.PoseConfig;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.phys.Vec3;

/**
 * Invisible, immovable mount entity a player rides to sit in-world. It does not
 * persist.
 *
 * <p>Each server tick it stays glued to the player and discards itself once the
 * owner is gone or no longer its only passenger.
 */
public class SeatEntity extends ArmorStand {

    /**
     * Holds a direct reference, so the seat is tied to one player object; a respawned player is a
     * different object and fails the passenger check.
     */
    private final ServerPlayer kp$owner;

    /**
     * Grace ticks before the seat validates itself against the player, so the
     * passenger has time to arrive before the stale-seat check runs.
     */
    private int kp$warmupTicks = 4;

    /**
     * Position is taken as given; callers apply any seat offset before constructing.
     */
    public SeatEntity(ServerPlayer owner, Vec3 pos) {
        super(owner.level(), pos.x, pos.y, pos.z);
        this.kp$owner = owner;

        // Weightless, invisible scaffolding the player mounts.
        this.setInvisible(true);
        this.setInvulnerable(true);
        this.setNoGravity(true);
        this.setCustomNameVisible(false);
        // Disables block collision so the seat can sit partly inside the block it is placed on.
        this.noPhysics = true;

        // Match the player's yaw so the seated facing is correct from tick one.
        this.setYRot(owner.getYRot());
        this.setYHeadRot(owner.getYHeadRot());
    }

    /** Never write the seat to disk. */
    @Override
    public boolean shouldBeSaved() {
        return false;
    }

    @Override
    public void tick() {
        if (!this.level().isClientSide()) {
            // During warmup the owner is never checked, so for the first four ticks the seat
            // survives even without a passenger.
            if (this.kp$warmupTicks > 0) {
                this.kp$warmupTicks--;
            } else if (this.kp$owner == null
                    || this.kp$owner.isRemoved()
                    || !kp$hasSeatPassenger()) {
                // Discarding returns before super.tick(), so a stale seat does no further work
                // this tick.
                this.discard();
                return;
            }

            this.setDeltaMovement(Vec3.ZERO); // stay fixed regardless of pushes
            // Dereferences the owner without a null check; safe only because the branch above
            // discards on null after warmup.
            this.setYRot(this.kp$owner.getYRot()); // keep the seat aimed with the player
            this.setYHeadRot(this.kp$owner.getYHeadRot());
        }
        super.tick();
    }

    private boolean kp$hasSeatPassenger() {
        // Any extra passenger also counts as stale and removes the seat.
        return this.getPassengers().size() == 1
                && this.getFirstPassenger() == this.kp$owner;
    }

    /** Force-mount the player onto a fresh seat placed {@code yOffset} blocks above {@code pos}. */
    public static void createAndMount(ServerPlayer player, Vec3 pos, double yOffset) {
        // Example: pos.y = 64.0 with yOffset -1.87 puts the seat at 62.13.
        SeatEntity seat = new SeatEntity(player, pos.add(0.0, yOffset, 0.0));
        player.level().addFreshEntity(seat);
        // The forced flag lets the player mount an entity that would otherwise refuse riders.
        player.startRiding(seat, true, true);
    }

    /** Force-mount the player onto a fresh seat at {@code pos} with the default seat offset. */
    public static void createAndMount(ServerPlayer player, Vec3 pos) {
        createAndMount(player, pos, PoseConfig.SEAT_OFFSET_BLOCKS);
    }
}
