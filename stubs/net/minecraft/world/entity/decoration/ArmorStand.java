package net.minecraft.world.entity.decoration;

import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.level.Level;

/** Stand-in for Minecraft's armor stand. */
public class ArmorStand extends LivingEntity {
    public ArmorStand(Level level, double x, double y, double z) {
        super(level);
        setPos(x, y, z);
    }

    @Override
    public EntityDimensions getDefaultDimensions(Pose pose) {
        // Fixed size; Minecraft's small and marker stands differ.
        return EntityDimensions.scalable(0.5F, 1.975F);
    }
}
