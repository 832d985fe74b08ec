package net.minecraft.world.phys;

import java.util.Optional;

import net.minecraft.core.Direction;

/** Stand-in for Minecraft's axis-aligned box. */
public class AABB {
    public final double minX, minY, minZ, maxX, maxY, maxZ;

    public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
        minX = Math.min(x1, x2);
        minY = Math.min(y1, y2);
        minZ = Math.min(z1, z2);
        maxX = Math.max(x1, x2);
        maxY = Math.max(y1, y2);
        maxZ = Math.max(z1, z2);
    }

    public double min(Direction.Axis axis) { return axis.choose(minX, minY, minZ); }
    public double max(Direction.Axis axis) { return axis.choose(maxX, maxY, maxZ); }

    public AABB inflate(double d) { return new AABB(minX - d, minY - d, minZ - d, maxX + d, maxY + d, maxZ + d); }
    public AABB move(double dx, double dy, double dz) { return new AABB(minX + dx, minY + dy, minZ + dz, maxX + dx, maxY + dy, maxZ + dz); }

    public AABB expandTowards(Vec3 v) {
        return new AABB(minX + Math.min(0, v.x), minY + Math.min(0, v.y), minZ + Math.min(0, v.z),
                maxX + Math.max(0, v.x), maxY + Math.max(0, v.y), maxZ + Math.max(0, v.z));
    }

    public boolean intersects(AABB o) {
        return minX < o.maxX && maxX > o.minX && minY < o.maxY && maxY > o.minY && minZ < o.maxZ && maxZ > o.minZ;
    }

    /** The part of a move by {@code d} along {@code axis} that this box can make before it hits {@code o}. */
    public double collide(Direction.Axis axis, AABB o, double d) {
        for (Direction.Axis other : Direction.Axis.values()) {
            if (other != axis && (max(other) <= o.min(other) + 1.0e-7 || min(other) >= o.max(other) - 1.0e-7)) return d;
        }
        if (d > 0 && max(axis) <= o.min(axis) + 1.0e-7) return Math.min(d, o.min(axis) - max(axis));
        if (d < 0 && min(axis) >= o.max(axis) - 1.0e-7) return Math.max(d, o.max(axis) - min(axis));
        return d;
    }

    /** Where the segment {@code from}-{@code to} first enters this box. */
    public Optional<Vec3> clip(Vec3 from, Vec3 to) {
        double enter = 0, exit = 1;
        for (Direction.Axis axis : Direction.Axis.values()) {
            double start = axis.choose(from.x, from.y, from.z);
            double delta = axis.choose(to.x, to.y, to.z) - start;
            if (Math.abs(delta) < 1.0e-12) {
                if (start < min(axis) || start > max(axis)) return Optional.empty();
                continue;
            }
            double a = (min(axis) - start) / delta;
            double b = (max(axis) - start) / delta;
            enter = Math.max(enter, Math.min(a, b));
            exit = Math.min(exit, Math.max(a, b));
        }
        // A start inside the box gives the start itself, where Minecraft's clip gives an empty
        // result.
        return enter <= exit ? Optional.of(from.add(to.subtract(from).scale(enter))) : Optional.empty();
    }
}
