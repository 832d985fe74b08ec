package net.minecraft.world.entity.player;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Avatar;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.level.Level;

/** Stand-in for Minecraft's player. */
public abstract class Player extends Avatar {
    private static final EntityDimensions STANDING = EntityDimensions.scalable(0.6F, 1.8F).withEyeHeight(1.62F);

    protected Player(Level level) {
        super(level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
    }

    @Override
    public void tick() {
        super.tick();
    }

    @Override
    public void aiStep() {
        super.aiStep();
    }

    @Override
    public EntityDimensions getDefaultDimensions(Pose pose) {
        // Ignores the pose, where Minecraft's player gets a smaller box when crouching or
        // swimming.
        return STANDING;
    }

    /** No game modes exist here. */
    public boolean isSpectator() {
        return false;
    }

    /** No beds exist here. */
    public boolean isSleeping() {
        return false;
    }
}
