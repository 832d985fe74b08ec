package net.minecraft.network.syncher;

/** Stand-in for Minecraft's key of one synced entity value. */
public record EntityDataAccessor<T>(int id, Class<T> type) {}
