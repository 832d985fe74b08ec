package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft's GUI draw list: records each text and where it was drawn. */
public class GuiGraphicsExtractor {
    public record Text(String text, int x, int y, int color) {}

    public final List<Text> texts = new ArrayList<>();

    public void centeredText(Font font, Component text, int x, int y, int color) {
        texts.add(new Text(text.getString(), x, y, color));
    }
}
