package net.minecraft.world.level.block.state;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Stand-in for Minecraft's block state: the four kinds of block this world knows. */
public final class BlockState {
    public static final BlockState AIR = new BlockState("air", VoxelShape.EMPTY);
    public static final BlockState FULL_BLOCK = new BlockState("stone", new VoxelShape(List.of(new AABB(0, 0, 0, 1, 1, 1))));
    public static final BlockState BOTTOM_SLAB = new BlockState("slab", new VoxelShape(List.of(new AABB(0, 0, 0, 1, 0.5, 1))));
    public static final BlockState WATER = new BlockState("water", VoxelShape.EMPTY);

    private final String name;
    private final VoxelShape shape;

    private BlockState(String name, VoxelShape shape) {
        this.name = name;
        this.shape = shape;
    }

    /** What an entity can stand on; for these blocks it is the collision shape. */
    public VoxelShape getBlockSupportShape(Level level, BlockPos pos) {
        return shape;
    }

    public VoxelShape getCollisionShape() {
        return shape;
    }

    public boolean isWater() {
        return this == WATER;
    }

    @Override
    public String toString() {
        return name;
    }
}
