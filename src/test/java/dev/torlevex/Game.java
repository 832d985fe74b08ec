package dev.torlevex;

import dev.torlevex.common.access.PoseStateAccess;
import dev.torlevex.common.config.PozitificationConfig;
import dev.torlevex.common.pose.PoseMode;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** Launches the stand-in game once per test run, as its launcher does, and joins a fresh world for each test. */
final class Game {
    static final Minecraft CLIENT = Minecraft.getInstance();
    static final Path CONFIG = Path.of("config", "pozitification.json");
    /** The settings file as the launch left it. */
    static final String CONFIG_AT_LAUNCH;

    static {
        try {
            // Deleting first makes CONFIG_AT_LAUNCH the file the launch writes from scratch, which
            // LoadTest compares with the defaults.
            Files.deleteIfExists(CONFIG);
            FabricLoader.launch();
            CONFIG_AT_LAUNCH = Files.readString(CONFIG);
        } catch (Exception e) {
            // After this, any later use of Game fails with NoClassDefFoundError, so every test
            // touching it fails.
            throw new ExceptionInInitializerError(e);
        }
    }

    private Game() {}

    /** A floor of full blocks at y 63 with a bottom slab at (0, 64, 0); the player joins on top of it at (x, z), lands, then the client ticks. */
    static ServerPlayer join(double x, double z) {
        PozitificationConfig config = PozitificationConfig.get();
        // The settings object is shared across tests, so whatever a test changed is reset here.
        config.resetGeneral();
        config.resetSit();
        config.resetCrawl();
        config.resetLieBack();
        // Closes any screen an earlier test left open.
        CLIENT.setScreenAndShow(null);
        Level level = new Level();
        for (int bx = -4; bx <= 4; bx++) {
            for (int bz = -4; bz <= 4; bz++) level.setBlock(new BlockPos(bx, 63, bz), BlockState.FULL_BLOCK);
        }
        level.setBlock(new BlockPos(0, 64, 0), BlockState.BOTTOM_SLAB);
        // Only the slab cell joins at its top, 64.5; elsewhere the player joins on the floor at
        // 64.
        double y = level.getBlockState(BlockPos.containing(x, 64, z)) == BlockState.BOTTOM_SLAB ? 64.5 : 64;
        ServerPlayer player = CLIENT.joinWorld(level, x, y, z);
        // A server tick to land, then a client tick.
        CLIENT.getSingleplayerServer().tick();
        ticks(1);
        return player;
    }

    static void ticks(int count) {
        for (int i = 0; i < count; i++) CLIENT.tick();
    }

    /** Presses a key, then lets the client and server tick. */
    static void press(int key) {
        CLIENT.pressKey(key);
        ticks(1);
    }

    static PoseMode pose(Entity player) {
        return ((PoseStateAccess) player).kp$getPoseMode();
    }

    static String readConfig() throws IOException {
        return Files.readString(CONFIG);
    }
}
