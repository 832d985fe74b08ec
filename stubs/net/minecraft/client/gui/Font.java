package net.minecraft.client.gui;

/** Stand-in for Minecraft's font; text here is recorded, never drawn, so it holds nothing. */
public class Font {}
