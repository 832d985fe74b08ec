package net.minecraft.client;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

/** Stand-in for Minecraft's client: keys, the open screen, the local player on an integrated server, and the tick. */
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public static final int GUI_WIDTH = 854;
    public static final int GUI_HEIGHT = 480;

    public final List<KeyMapping> keyMappings = new ArrayList<>();
    public final Font font = new Font();
    private final Set<Integer> heldKeys = new HashSet<>();
    public LocalPlayer player;
    public Screen screen;
    private MinecraftServer singleplayerServer;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public MinecraftServer getSingleplayerServer() {
        return singleplayerServer;
    }

    /** Starts an integrated server on {@code level} and joins it with a new player at the given spot. */
    public ServerPlayer joinWorld(Level level, double x, double y, double z) {
        singleplayerServer = new MinecraftServer(level);
        ServerPlayer serverPlayer = new ServerPlayer(level);
        serverPlayer.setPos(x, y, z);
        level.addFreshEntity(serverPlayer);
        singleplayerServer.getPlayers().add(serverPlayer);
        player = new LocalPlayer(level.clientView(), serverPlayer);
        player.setPos(x, y, z);
        player.level().addFreshEntity(player);
        serverPlayer.clientCopy = player;
        return serverPlayer;
    }

    public void leaveWorld() {
        player = null;
        singleplayerServer = null;
    }

    /** A key pressed and released: it goes to the open screen, else it clicks the mappings bound to it. */
    public void pressKey(int key) {
        if (screen != null) {
            screen.keyPressed(key);
            return;
        }
        for (KeyMapping mapping : keyMappings) mapping.press(key);
    }

    public void setKeyDown(int key, boolean down) {
        if (down) heldKeys.add(key);
        else heldKeys.remove(key);
    }

    public boolean isKeyDown(int key) {
        return heldKeys.contains(key);
    }

    /** Opens {@code screen} at the window's size, or closes the open one on null. */
    public void setScreenAndShow(Screen screen) {
        this.screen = screen;
        if (screen != null) screen.init(this, GUI_WIDTH, GUI_HEIGHT);
    }

    /** One client tick, then one tick of the integrated server. */
    public void tick() {
        if (player != null) player.level().tick();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
        // The integrated server ticks on the client's thread, right after it, whereas in Minecraft
        // it runs on its own thread.
        if (singleplayerServer != null) singleplayerServer.tick();
    }
}
