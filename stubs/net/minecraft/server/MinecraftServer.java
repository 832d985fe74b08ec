package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

/** Stand-in for Minecraft's integrated server: runs received packets, ticks its level, then updates the clients. */
public class MinecraftServer {
    private final Level level;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public MinecraftServer(Level level) {
        this.level = level;
    }

    public List<ServerPlayer> getPlayers() { return players; }

    /** Runs {@code task} at the start of the next server tick. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    public void tick() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        level.tick();
        for (ServerPlayer player : players) {
            player.getEntityData().sendDirtyTo(player.clientCopy.getEntityData());
            player.clientCopy.setPos(player.getX(), player.getY(), player.getZ());
        }
    }
}
