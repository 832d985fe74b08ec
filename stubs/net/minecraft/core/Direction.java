package net.minecraft.core;

/** Stand-in for Minecraft's directions: only the axes are used here. */
public final class Direction {
    private Direction() {}

    public enum Axis {
        X, Y, Z;

        public double choose(double x, double y, double z) {
            return this == X ? x : this == Y ? y : z;
        }
    }
}
