package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** Stand-in for Minecraft's world: a map of block states and a list of ticking entities. */
public class Level {
    private final Map<BlockPos, BlockState> blocks;
    private final List<Entity> entities = new ArrayList<>();
    private final boolean clientSide;

    public Level() {
        this(new HashMap<>(), false);
    }

    private Level(Map<BlockPos, BlockState> blocks, boolean clientSide) {
        this.blocks = blocks;
        this.clientSide = clientSide;
    }

    /** The client's level over the same blocks. */
    public Level clientView() {
        // The client view shares this one block map, where Minecraft's client keeps its own copy,
        // synced over the network.
        return new Level(blocks, true);
    }

    public boolean isClientSide() {
        return clientSide;
    }

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, BlockState.AIR);
    }

    public void setBlock(BlockPos pos, BlockState state) {
        blocks.put(pos, state);
    }

    public void addFreshEntity(Entity entity) {
        entities.add(entity);
    }

    public void tick() {
        for (Entity entity : List.copyOf(entities)) {
            if (!entity.isRemoved()) entity.tick();
        }
        entities.removeIf(Entity::isRemoved);
    }

    /** The block boxes, in world space, that reach into {@code area}. */
    public List<AABB> getBlockCollisions(AABB area) {
        List<AABB> boxes = new ArrayList<>();
        blocks.forEach((pos, state) -> {
            for (AABB box : state.getCollisionShape().boxes()) {
                AABB placed = box.move(pos.getX(), pos.getY(), pos.getZ());
                if (placed.intersects(area)) boxes.add(placed);
            }
        });
        return boxes;
    }

    /**
     * Ignores the entity and checks only blocks, where Minecraft also checks colliding entities
     * and the world border.
     */
    public boolean noCollision(Entity entity, AABB box) {
        return getBlockCollisions(box).isEmpty();
    }

    public BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom();
        Vec3 to = context.getTo();
        Vec3 nearest = null;
        for (AABB box : getBlockCollisions(new AABB(from.x, from.y, from.z, to.x, to.y, to.z).inflate(1.0e-7))) {
            Optional<Vec3> hit = box.clip(from, to);
            if (hit.isPresent() && (nearest == null || from.distanceTo(hit.get()) < from.distanceTo(nearest))) nearest = hit.get();
        }
        return nearest == null ? new BlockHitResult(to, true) : new BlockHitResult(nearest, false);
    }
}
