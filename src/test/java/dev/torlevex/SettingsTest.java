/*
 * Checks the settings screen and the settings file. The screen is driven by rendering it into a
 * GuiGraphicsExtractor, finding a drawn label and clicking at its position. The file cases write
 * config/pozitification.json by hand and call PozitificationConfig.load.
 */
package dev.torlevex;

import static dev.torlevex.Game.CLIENT;
import static dev.torlevex.Game.press;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.torlevex.client.gui.PozitificationConfigScreen;
import dev.torlevex.common.config.PozitificationConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class SettingsTest {
    @Test
    void theScreenChangesAndSavesTheSettings() throws IOException {
        Game.join(2.5, 2.5);
        // join only resets the settings; after leaving the world, the screen is opened and saved
        // with no world loaded.
        CLIENT.leaveWorld();
        PozitificationConfig config = PozitificationConfig.get();
        press(GLFW.GLFW_KEY_O);
        assertInstanceOf(PozitificationConfigScreen.class, CLIENT.screen);
        // The lie back tab is the one selected when the screen opens.
        assertTrue(drawn().contains("▶ Lie"));
        click("Camera raise");
        // One click on Camera raise sets 2.0 from the reset value 1.3, which Reset lie then
        // restores.
        assertEquals(2.0, config.lieBackThirdPersonRaise, 1.0e-9);
        click("Reset lie");
        assertEquals(1.3, config.lieBackThirdPersonRaise);

        click("Sit");
        click("Seat height");
        click("Sit enabled");
        assertTrue(drawn().contains("Sit enabled: OFF"));
        click("Done");
        // Done closes the screen and writes the file, which then holds sitSeatOffset -1.5 after
        // the one Seat height click.
        assertNull(CLIENT.screen);
        JsonObject file = JsonParser.parseString(Game.readConfig()).getAsJsonObject();
        assertEquals(-1.5, file.get("sitSeatOffset").getAsDouble(), 1.0e-9);
        assertFalse(file.get("sitEnabled").getAsBoolean());

        press(GLFW.GLFW_KEY_O);
        click("Lie enabled");
        CLIENT.pressKey(GLFW.GLFW_KEY_ESCAPE);
        // Escape closes the screen and saves, as Done does.
        assertNull(CLIENT.screen);
        assertFalse(JsonParser.parseString(Game.readConfig()).getAsJsonObject().get("lieBackEnabled").getAsBoolean());
    }

    @Test
    void theFileIsReadClampedAndKeptWhenMalformed() throws IOException {
        Files.writeString(Game.CONFIG, "{\"poseChangeCooldownTicks\": 250, \"sitEnabled\": false}");
        PozitificationConfig.load();
        // 250 is clamped to 100, sitEnabled keeps the file's value, and crawlSpeedMultiplier,
        // absent from the file, takes its default 0.92; the load then rewrites the file with those
        // values.
        assertEquals(100, PozitificationConfig.get().poseChangeCooldownTicks);
        assertFalse(PozitificationConfig.get().sitEnabled);
        assertEquals(0.92, PozitificationConfig.get().crawlSpeedMultiplier);
        JsonObject file = JsonParser.parseString(Game.readConfig()).getAsJsonObject();
        assertEquals(100, file.get("poseChangeCooldownTicks").getAsInt());
        assertEquals(0.92, file.get("crawlSpeedMultiplier").getAsDouble());

        Files.writeString(Game.CONFIG, "{ not json");
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // stderr is captured so the load's warning can be checked.
        System.setErr(new PrintStream(log, true));
        try {
            PozitificationConfig.load();
        } finally {
            System.setErr(err);
        }
        // sitEnabled was false after the last load, so true shows that a malformed file gives
        // default settings, while the file itself is left as written.
        assertTrue(PozitificationConfig.get().sitEnabled);
        assertTrue(log.toString().contains("WARN"), log.toString());
        assertEquals("{ not json", Game.readConfig());
    }

    private static List<GuiGraphicsExtractor.Text> texts() {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        CLIENT.screen.extractRenderState(graphics, 0, 0, 1.0F);
        return graphics.texts;
    }

    private static List<String> drawn() {
        return texts().stream().map(GuiGraphicsExtractor.Text::text).toList();
    }

    /** Clicks the middle of the first widget whose label starts with {@code label}. */
    private static void click(String label) {
        // Clicks at the label's drawn position; orElseThrow fails the test when no label starts
        // with the text.
        GuiGraphicsExtractor.Text text = texts().stream().filter(t -> t.text().startsWith(label)).findFirst().orElseThrow();
        CLIENT.screen.mouseClicked(text.x(), text.y());
    }
}
