package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

/** Stand-in for Minecraft's slider: a click moves the 0..1 value to the point clicked. */
public abstract class AbstractSliderButton extends AbstractWidget {
    protected double value;

    protected AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.value = value;
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        value = Mth.clamp((mouseX - (x + 4)) / (width - 8), 0.0, 1.0);
        updateMessage();
        applyValue();
    }

    protected abstract void updateMessage();

    protected abstract void applyValue();
}
