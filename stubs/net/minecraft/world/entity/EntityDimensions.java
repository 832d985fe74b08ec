package net.minecraft.world.entity;

import net.minecraft.world.phys.AABB;

/** Stand-in for Minecraft's entity size. */
public record EntityDimensions(float width, float height, float eyeHeight) {
    /** Eyes sit at 85% of the height unless set. */
    public static EntityDimensions scalable(float width, float height) {
        return new EntityDimensions(width, height, height * 0.85F);
    }

    public EntityDimensions withEyeHeight(float eyeHeight) {
        return new EntityDimensions(width, height, eyeHeight);
    }

    public AABB makeBoundingBox(double x, double y, double z) {
        return new AABB(x - width / 2.0, y, z - width / 2.0, x + width / 2.0, y + height, z + width / 2.0);
    }
}
