/*
 * Holds the user-tunable pose settings as one static instance that other code reads through get().
 * load() reads pozitification.json from the Fabric config directory with Gson and replaces the
 * instance when parsing yields an object. It then clamps every numeric field with sanitize() and
 * writes the result back through save(). If anything in that sequence throws, load() falls back to
 * fresh defaults. The reset helpers restore one settings section each to the same values the field
 * initializers use, many of which come from PoseConfig.
 */
package dev.torlevex.common.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dev.torlevex.TorleVex;
import dev.torlevex.common.pose.PoseConfig;
import dev.torlevex.common.pose.PoseMode;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Pozitification configuration, persisted as JSON in the config dir.
 */
public final class PozitificationConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Starts as defaults so get() works before load() runs. load() swaps in a different object, so
     * a reference cached before loading keeps the old values.
     */
    private static PozitificationConfig instance = new PozitificationConfig();

    // --- Pose enablement ---
    public boolean sitEnabled = true;
    public boolean crawlEnabled = true;
    public boolean lieBackEnabled = true;

    // --- General ---
    public int poseChangeCooldownTicks = 4;
    public boolean exitPoseOnDamage = false;
    public boolean getUpOnSneak = true;
    public boolean getUpOnBlockBreak = true;
    /** Skip the grounding and water checks when choosing a pose. */
    public boolean allowUnsafe = false;

    // --- Sit ---
    public double sitSeatOffset = PoseConfig.SEAT_OFFSET_BLOCKS;
    public double sitOffsetX = 0.0;
    public double sitOffsetY = 0.0;
    public double sitOffsetZ = 0.0;
    public double sitRotationX = 0.0;
    public double sitRotationY = 0.0;
    public double sitRotationZ = 0.0;

    // --- Crawl ---
    public double crawlSpeedMultiplier = PoseConfig.CRAWL_HORIZONTAL_MOTION_FACTOR;
    public double crawlRenderOffset = PoseConfig.CRAWL_RENDER_OFFSET_BLOCKS;
    public double crawlOffsetX = 0.0;
    public double crawlOffsetZ = PoseConfig.CRAWL_DEFAULT_OFFSET_Z;
    public double crawlRotationX = 0.0;
    public double crawlRotationY = 0.0;
    public double crawlRotationZ = 0.0;

    // --- LIE_BACK ---
    public double lieBackRotationX = PoseConfig.LIE_BACK_DEFAULT_ROTATION_X;
    public double lieBackRotationY = 0.0;
    public double lieBackRotationZ = 0.0;
    public double lieBackOffsetX = 0.0;
    public double lieBackOffsetY = PoseConfig.LIE_BACK_DEFAULT_OFFSET_Y;
    public double lieBackOffsetZ = PoseConfig.LIE_BACK_DEFAULT_OFFSET_Z;
    public double lieBackEyeHeight = PoseConfig.LIE_BACK_DEFAULT_EYE_HEIGHT;
    public double lieBackCameraForward = PoseConfig.LIE_BACK_DEFAULT_CAMERA_FORWARD;
    public double lieBackCameraUp = PoseConfig.LIE_BACK_DEFAULT_CAMERA_UP;
    /** Third-person camera raise for the lie-back pose. */
    public double lieBackThirdPersonRaise = PoseConfig.LIE_BACK_DEFAULT_THIRD_PERSON_RAISE;

    /**
     * Returns whichever instance is current; call it at each use rather than storing the result.
     */
    public static PozitificationConfig get() {
        return instance;
    }

    /** @return whether a mode is player-selectable (STAND always is). */
    public boolean isEnabled(PoseMode mode) {
        // The switch expression has no default branch, so adding a PoseMode constant stops
        // compilation until it is handled here.
        return switch (mode) {
            case STAND -> true;
            case SIT -> sitEnabled;
            case CRAWL -> crawlEnabled;
            case LIE_BACK -> lieBackEnabled;
        };
    }

    // --- Reset-to-default helpers ---

    public void resetGeneral() {
        // These values must stay in step with the field initializers above. The enablement flags
        // are left alone here; each section's reset restores its own flag.
        poseChangeCooldownTicks = 4;
        exitPoseOnDamage = false;
        getUpOnSneak = true;
        getUpOnBlockBreak = true;
        allowUnsafe = false;
    }

    public void resetSit() {
        sitEnabled = true;
        sitSeatOffset = PoseConfig.SEAT_OFFSET_BLOCKS;
        sitOffsetX = 0.0;
        sitOffsetY = 0.0;
        sitOffsetZ = 0.0;
        sitRotationX = 0.0;
        sitRotationY = 0.0;
        sitRotationZ = 0.0;
    }

    public void resetCrawl() {
        crawlEnabled = true;
        crawlSpeedMultiplier = PoseConfig.CRAWL_HORIZONTAL_MOTION_FACTOR;
        crawlRenderOffset = PoseConfig.CRAWL_RENDER_OFFSET_BLOCKS;
        crawlOffsetX = 0.0;
        crawlOffsetZ = PoseConfig.CRAWL_DEFAULT_OFFSET_Z;
        crawlRotationX = 0.0;
        crawlRotationY = 0.0;
        crawlRotationZ = 0.0;
    }

    public void resetLieBack() {
        lieBackEnabled = true;
        lieBackRotationX = PoseConfig.LIE_BACK_DEFAULT_ROTATION_X;
        lieBackRotationY = 0.0;
        lieBackRotationZ = 0.0;
        lieBackOffsetX = 0.0;
        lieBackOffsetY = PoseConfig.LIE_BACK_DEFAULT_OFFSET_Y;
        lieBackOffsetZ = PoseConfig.LIE_BACK_DEFAULT_OFFSET_Z;
        lieBackEyeHeight = PoseConfig.LIE_BACK_DEFAULT_EYE_HEIGHT;
        lieBackCameraForward = PoseConfig.LIE_BACK_DEFAULT_CAMERA_FORWARD;
        lieBackCameraUp = PoseConfig.LIE_BACK_DEFAULT_CAMERA_UP;
        lieBackThirdPersonRaise = PoseConfig.LIE_BACK_DEFAULT_THIRD_PERSON_RAISE;
    }

    private static Path path() {
        return FabricLoader.getInstance().getConfigDir().resolve("pozitification.json");
    }

    public static void load() {
        Path path = path();
        try {
            if (Files.exists(path)) {
                String json = Files.readString(path);
                // The class has only the implicit no-arg constructor, so Gson runs the field
                // initializers and keys missing from the file keep their defaults.
                PozitificationConfig loaded = GSON.fromJson(json, PozitificationConfig.class);
                // Gson returns null for an empty file; the current instance is then kept.
                if (loaded != null) instance = loaded;
            }
            // Runs even when no file exists, so hand-edited out-of-range values never reach
            // callers.
            instance.sanitize();
            // save() logs its own IOException, so a failed write-back does not trigger the
            // defaults fallback below.
            save(); // write back so newly-added fields appear and stale ones drop
        } catch (Exception e) {
            TorleVex.LOGGER.warn("[Pozitification] Failed to load config, using defaults", e);
            // The fallback instance is neither sanitized nor saved, so the unreadable file stays
            // on disk until a later save().
            instance = new PozitificationConfig();
        }
    }

    public static void save() {
        try {
            // Creating the config directory first lets the very first save succeed.
            Files.createDirectories(path().getParent());
            Files.writeString(path(), GSON.toJson(instance));
        } catch (IOException e) {
            TorleVex.LOGGER.warn("[Pozitification] Failed to save config", e);
        }
    }

    /** Clamp numeric values into their allowed ranges. */
    public void sanitize() {
        // For example, a cooldown of 250 becomes 100 and -3 becomes 0. Booleans are not touched.
        poseChangeCooldownTicks = clamp(poseChangeCooldownTicks, 0, 100);
        sitSeatOffset = clamp(sitSeatOffset, -4.0, 1.0);
        crawlSpeedMultiplier = clamp(crawlSpeedMultiplier, 0.0, 1.0);
        crawlRenderOffset = clamp(crawlRenderOffset, -2.0, 2.0);
        crawlOffsetX = clamp(crawlOffsetX, -4.0, 4.0);
        crawlOffsetZ = clamp(crawlOffsetZ, -4.0, 4.0);
        crawlRotationX = clamp(crawlRotationX, -180.0, 180.0);
        crawlRotationY = clamp(crawlRotationY, -180.0, 180.0);
        crawlRotationZ = clamp(crawlRotationZ, -180.0, 180.0);
        sitOffsetX = clamp(sitOffsetX, -4.0, 4.0);
        sitOffsetY = clamp(sitOffsetY, -4.0, 4.0);
        sitOffsetZ = clamp(sitOffsetZ, -4.0, 4.0);
        sitRotationX = clamp(sitRotationX, -180.0, 180.0);
        sitRotationY = clamp(sitRotationY, -180.0, 180.0);
        sitRotationZ = clamp(sitRotationZ, -180.0, 180.0);
        lieBackRotationX = clamp(lieBackRotationX, -180.0, 180.0);
        lieBackRotationY = clamp(lieBackRotationY, -180.0, 180.0);
        lieBackRotationZ = clamp(lieBackRotationZ, -180.0, 180.0);
        lieBackOffsetX = clamp(lieBackOffsetX, -4.0, 4.0);
        lieBackOffsetY = clamp(lieBackOffsetY, -4.0, 4.0);
        lieBackOffsetZ = clamp(lieBackOffsetZ, -4.0, 4.0);
        // Same 0.05 to 0.5 range that PosePhysics.dimensionsFor clamps the lie-back eye height to.
        lieBackEyeHeight = clamp(lieBackEyeHeight, 0.05, 0.5);
        lieBackCameraForward = clamp(lieBackCameraForward, -3.0, 3.0);
        lieBackCameraUp = clamp(lieBackCameraUp, -1.5, 1.5);
        lieBackThirdPersonRaise = clamp(lieBackThirdPersonRaise, 0.0, 4.0);
    }

    /**
     * Upper bound first, then lower: clamp(250, 0, 100) gives min(100, 250) = 100, then max(0,
     * 100) = 100. Assumes lo <= hi.
     */
    private static int clamp(int v, int lo, int hi) {
        return Math.max(lo, Math.min(hi, v));
    }

    private static double clamp(double v, double lo, double hi) {
        return Math.max(lo, Math.min(hi, v));
    }
}
