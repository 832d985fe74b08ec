package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.lwjgl.glfw.GLFW;

/** Stand-in for Minecraft's client player: reads the movement keys and sends them to the server each tick. */
public class LocalPlayer extends Player {
    /** The player on the integrated server that this client controls. */
    public final ServerPlayer connection;

    public LocalPlayer(Level level, ServerPlayer connection) {
        super(level);
        this.connection = connection;
    }

    @Override
    public void tick() {
        applyInput();
        float strafe = xxa, forward = zza, yRot = getYRot();
        boolean jump = jumping, sneak = isShiftKeyDown();
        Minecraft.getInstance().getSingleplayerServer().execute(() -> connection.handleInput(strafe, forward, jump, sneak, yRot));
        super.tick();
    }

    private void applyInput() {
        Minecraft minecraft = Minecraft.getInstance();
        zza = (minecraft.isKeyDown(GLFW.GLFW_KEY_W) ? 1 : 0) - (minecraft.isKeyDown(GLFW.GLFW_KEY_S) ? 1 : 0);
        xxa = (minecraft.isKeyDown(GLFW.GLFW_KEY_A) ? 1 : 0) - (minecraft.isKeyDown(GLFW.GLFW_KEY_D) ? 1 : 0);
        jumping = minecraft.isKeyDown(GLFW.GLFW_KEY_SPACE);
        setShiftKeyDown(minecraft.isKeyDown(GLFW.GLFW_KEY_LEFT_SHIFT));
    }
}
