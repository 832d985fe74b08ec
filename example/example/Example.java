package example;

import dev.torlevex.common.access.PoseStateAccess;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;

/**
 * The start: the host's part of a short session in the stand-in game. The mod is loaded through its
 * fabric.mod.json; then keys are pressed with ticks between them and what each step did is printed.
 * Arguments, when given, are the steps: a key as GLFW names it (without GLFW_KEY_) or a number of ticks.
 */
public final class Example {
    /**
     * Under the default settings X sits, Z crawls, C lies back, LEFT_SHIFT stands up and O opens
     * the settings screen, which ESCAPE closes; each number waits that many ticks.
     */
    private static final List<String> DEFAULT_STEPS = List.of("X", "10", "Z", "10", "C", "10", "LEFT_SHIFT", "10", "O", "ESCAPE");

    public static void main(String[] args) throws Exception {
        FabricLoader.launch();
        Minecraft client = Minecraft.getInstance();
        Level level = new Level();
        for (int x = -4; x <= 4; x++) {
            // A 9 by 9 floor at y 63, so a player at y 64 stands on it; the slab at (0, 64, 0)
            // puts the join point at 64.5.
            for (int z = -4; z <= 4; z++) level.setBlock(new BlockPos(x, 63, z), BlockState.FULL_BLOCK);
        }
        level.setBlock(new BlockPos(0, 64, 0), BlockState.BOTTOM_SLAB);
        ServerPlayer player = client.joinWorld(level, 0.5, 64.5, 0.5);
        // One server tick lets the player land before the first step.
        client.getSingleplayerServer().tick();
        for (String step : args.length > 0 ? List.of(args) : DEFAULT_STEPS) {
            // Only all-digit steps are waits, so a key name gets exactly one tick after its press;
            // "0" waits no tick yet still prints a line.
            boolean wait = step.matches("\\d+");
            if (!wait) client.pressKey(keyCode(step));
            for (int i = 0, ticks = wait ? Integer.parseInt(step) : 1; i < ticks; i++) client.tick();
            System.out.println(describe(step, player, client));
        }
    }

    private static String describe(String step, ServerPlayer player, Minecraft client) {
        Camera camera = new Camera();
        // Set up anew at partial tick 1.0, so it shows the client player after this step's ticks.
        camera.setup(client.player, false, 1.0F);
        Entity seat = player.getVehicle();
        // Both sides' poses are printed, so a step after which they disagree shows on its line.
        String line = String.format(Locale.ROOT, "%-10s server %-8s client %-8s hitbox %.2fx%.2f seat %s camera %s", step,
                ((PoseStateAccess) player).kp$getPoseMode(), ((PoseStateAccess) client.player).kp$getPoseMode(),
                player.getBbWidth(), player.getBbHeight(), seat == null ? "none" : seat.position(), camera.getPosition());
        if (client.screen == null) return line;
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        client.screen.extractRenderState(graphics, 0, 0, 1.0F);
        return line + " screen " + graphics.texts.stream().map(GuiGraphicsExtractor.Text::text).toList();
    }

    /** GLFW's code for a key, read from the class's constants, since loading the class would load its native library. */
    private static int keyCode(String name) throws IOException {
        try (InputStream in = ClassLoader.getSystemResourceAsStream("org/lwjgl/glfw/GLFW.class")) {
            ClassNode node = new ClassNode();
            // With no GLFW class on the class path the stream is null and this throws
            // NullPointerException; SKIP_CODE still keeps the constant values read below.
            new ClassReader(in.readAllBytes()).accept(node, ClassReader.SKIP_CODE);
            return node.fields.stream().filter(field -> field.name.equals("GLFW_KEY_" + name)).map(field -> (Integer) field.value)
                    .findFirst().orElseThrow(() -> new IllegalArgumentException("Unknown key " + name));
        }
    }
}
