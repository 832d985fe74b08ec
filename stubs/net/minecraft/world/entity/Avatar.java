package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/** Stand-in for Minecraft's humanoid entity with a player model. */
public abstract class Avatar extends LivingEntity {
    protected Avatar(Level level) {
        super(level);
    }
}
