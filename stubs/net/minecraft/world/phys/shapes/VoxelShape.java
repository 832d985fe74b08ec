package net.minecraft.world.phys.shapes;

import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;

/** Stand-in for Minecraft's block shape: boxes in the block's own 0..1 space. */
public final class VoxelShape {
    public static final VoxelShape EMPTY = new VoxelShape(List.of());
    private final List<AABB> boxes;

    public VoxelShape(List<AABB> boxes) {
        this.boxes = boxes;
    }

    public List<AABB> boxes() {
        return boxes;
    }

    public boolean isEmpty() {
        return boxes.isEmpty();
    }

    /** The highest extent along {@code axis} at the point ({@code a}, {@code b}) of the other two axes, in x-y-z order. */
    public double max(Direction.Axis axis, double a, double b) {
        Direction.Axis first = axis == Direction.Axis.X ? Direction.Axis.Y : Direction.Axis.X;
        Direction.Axis second = axis == Direction.Axis.Z ? Direction.Axis.Y : Direction.Axis.Z;
        double max = Double.NEGATIVE_INFINITY;
        for (AABB box : boxes) {
            if (a >= box.min(first) && a <= box.max(first) && b >= box.min(second) && b <= box.max(second)) {
                max = Math.max(max, box.max(axis));
            }
        }
        return max;
    }
}
