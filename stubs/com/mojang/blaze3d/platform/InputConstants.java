package com.mojang.blaze3d.platform;

/** Stand-in for Minecraft's input constants: key mappings here are bound to keyboard keys. */
public final class InputConstants {
    /**
     * Only KEYSYM here; Minecraft also has SCANCODE and MOUSE.
     */
    public enum Type { KEYSYM }

    private InputConstants() {}
}
