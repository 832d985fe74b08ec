package dev.torlevex.common.pose;

/**
 * A pose the player can engage. STAND is the neutral default.
 *
 * <p>The {@link #id()} byte is the wire contract; do not change the ids.
 */
public enum PoseMode {
    /**
     * Ids are sent as one byte, so every id must fit in -128..127 and stay unique.
     */
    STAND(0),
    SIT(1),
    CRAWL(2),
    /** Lie on your back. */
    LIE_BACK(3);

    private final byte id;

    PoseMode(int id) {
        this.id = (byte) id;
    }

    /** Stable wire id. */
    public byte id() {
        return id;
    }

    /** {@code true} for the low-profile poses (crawl & lie-back). */
    public boolean lowProfile() {
        // CRAWL and LIE_BACK share the low-profile handling; SIT is not included.
        return this == CRAWL || this == LIE_BACK;
    }

    /** {@code true} only for the fully-horizontal pose ({@link #LIE_BACK}). */
    public boolean lying() {
        return this == LIE_BACK;
    }

    /** Decode a wire id back to a mode, defaulting to {@link #STAND} on unknown input. */
    public static PoseMode fromId(byte id) {
        // Linear scan is fine for four modes; duplicate ids would make the first declared win.
        for (PoseMode m : values()) {
            if (m.id == id) return m;
        }
        // Falling back to STAND means a bad or newer id can only clear a pose, never enter one.
        return STAND;
    }
}
