package dev.torlevex.common.pose;

/**
 * Tuning constants for pose locomotion and geometry.
 */
public final class PoseConfig {

    /** Transition animation length in ticks. */
    public static final int TRANSITION_TICKS = 6;

    /** Climb-up transition length (longer than the plain pose easing). */
    public static final int CLIMB_TICKS = 9;

    /** Maximum climb height in blocks. */
    public static final int MAX_CLIMB_HEIGHT = 2;

    // Horizontal motion factors per pose.

    /** SIT: fully lock horizontal motion. */
    public static final double SIT_HORIZONTAL_MOTION_FACTOR = 0.0;

    /** CRAWL: slowed horizontal locomotion. */
    public static final double CRAWL_HORIZONTAL_MOTION_FACTOR = 0.92;

    /** LIE_BACK: lock horizontal motion. */
    public static final double LIE_HORIZONTAL_MOTION_FACTOR = 0.0;

    // --- Geometry & camera defaults ---
    /** Seat entity Y offset relative to the sit position, in blocks. */
    public static final double SEAT_OFFSET_BLOCKS = -1.87;
    /** Default crawl render offset. */
    public static final double CRAWL_RENDER_OFFSET_BLOCKS = -0.08;
    /** Default crawl root Z offset. */
    public static final double CRAWL_DEFAULT_OFFSET_Z = -0.17;
    /**
     * Lie-back defaults, used by the initializers and resets in PozitificationConfig.
     */
    public static final double LIE_BACK_DEFAULT_ROTATION_X = 90.0;
    public static final double LIE_BACK_DEFAULT_OFFSET_Y = 0.1;
    public static final double LIE_BACK_DEFAULT_OFFSET_Z = -0.8;
    public static final double LIE_BACK_DEFAULT_EYE_HEIGHT = 0.25;
    public static final double LIE_BACK_DEFAULT_CAMERA_FORWARD = -0.87;
    public static final double LIE_BACK_DEFAULT_CAMERA_UP = 0.15;
    public static final double LIE_BACK_DEFAULT_THIRD_PERSON_RAISE = 1.3;
    /** Vertical head pitch limit while lying on the back. */
    public static final float LIE_BACK_MAX_HEAD_PITCH = 45.0F;

    private PoseConfig() {}
}
