package net.minecraft.world.entity;

/** Stand-in for Minecraft's vanilla entity poses; entities here always stand. */
public enum Pose { STANDING }
