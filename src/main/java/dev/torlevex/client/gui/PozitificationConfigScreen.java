/*
 * Settings screen that edits the shared PozitificationConfig instance in place. Every widget is
 * created in init for the current tab only. Switching tabs or pressing a reset button calls
 * rebuildWidgets, so init runs again and rereads the config values. Sliders and toggles write to
 * the config at once through setter lambdas. On close the config is sanitized, saved, and the
 * parent screen is restored. The grid fields are shared state: within a tab, beginGrid must run
 * first, then addSlider for each slider in order, then gridResetY.
 */
package dev.torlevex.client.gui;

import dev.torlevex.common.config.PozitificationConfig;

import java.util.Locale;
import java.util.function.Consumer;
import java.util.function.DoubleConsumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Pozitification settings screen. Four tabs; the Sit / Crawl / Lie tabs lay out their sliders in a
 * two-column grid, filled left to right, with each tab's reset button below. Changes are applied in
 * memory and written to disk when the screen closes.
 */
public class PozitificationConfigScreen extends Screen {
    /**
     * Tab indices are matched by the switch in init and by tabButton to mark the active tab.
     */
    private static final int TAB_GENERAL = 0;
    private static final int TAB_SIT = 1;
    private static final int TAB_CRAWL = 2;
    private static final int TAB_LIE = 3;

    /**
     * Row pitch is 24, which is a 20 px widget plus a 4 px gap.
     */
    private static final int ROW_H = 24;
    private static final int COL_W = 150;

    private final Screen parent;
    /**
     * The field lives on the screen instance and survives rebuildWidgets, so a reset or tab redraw
     * keeps the current tab. A freshly opened screen starts on Lie.
     */
    private int tab = TAB_LIE;

    // Grid cursor, set by beginGrid() before adding rows in a two-column tab.
    private int gridIndex;
    private int gridTop;
    private int gridLeftX;
    private int gridRightX;

    public PozitificationConfigScreen(Screen parent) {
        super(Component.literal("Pozitification — Pose settings"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        PozitificationConfig cfg = PozitificationConfig.get();
        // The two columns sit either side of the centre with a 12 px gap. For example, at width
        // 400 the left column spans 44–194 and the right spans 206–356.
        gridLeftX = this.width / 2 - COL_W - 6;
        gridRightX = this.width / 2 + 6;
        // The full width spans both columns plus the gap: 150 * 2 + 12 = 312, from gridLeftX to
        // the right column's edge.
        int fullW = COL_W * 2 + 12; // 312
        int tabW = 80;
        int tabGap = 8;

        // Total tab strip width is 4 * 80 + 3 * 8 = 344. It is centred, so at width 400 tabX is
        // 28.
        int tabsTotal = tabW * 4 + tabGap * 3;
        int tabX = this.width / 2 - tabsTotal / 2;
        int tabY = 26;
        this.addRenderableWidget(tabButton(tabX, tabY, tabW, "General", TAB_GENERAL));
        this.addRenderableWidget(tabButton(tabX + (tabW + tabGap), tabY, tabW, "Sit", TAB_SIT));
        this.addRenderableWidget(tabButton(tabX + (tabW + tabGap) * 2, tabY, tabW, "Crawl", TAB_CRAWL));
        this.addRenderableWidget(tabButton(tabX + (tabW + tabGap) * 3, tabY, tabW, "Lie", TAB_LIE));

        // Content starts below the tab row, which occupies y 26–46.
        int top = 58;
        switch (tab) {
            case TAB_GENERAL -> {
                // The cooldown is stored as an int, so the slider value is rounded. For example, a
                // thumb at 0.52 gives 10.4, which becomes 10 ticks.
                this.addRenderableWidget(new ConfigSlider(gridLeftX, top, COL_W, "Change cooldown (ticks)", 0, 20, cfg.poseChangeCooldownTicks, v -> cfg.poseChangeCooldownTicks = (int) Math.round(v), "%.0f"));
                this.addRenderableWidget(toggle(gridRightX, top, COL_W, "Get up on damage", cfg.exitPoseOnDamage, v -> cfg.exitPoseOnDamage = v));
                this.addRenderableWidget(toggle(gridLeftX, top + ROW_H, COL_W, "Get up on sneak", cfg.getUpOnSneak, v -> cfg.getUpOnSneak = v));
                this.addRenderableWidget(toggle(gridRightX, top + ROW_H, COL_W, "Allow unsafe spots", cfg.allowUnsafe, v -> cfg.allowUnsafe = v));
                // The General tab places its four widgets by hand in a 2 × 2 layout, so its reset
                // button sits at top + 54.
                this.addRenderableWidget(resetButton(this.width / 2 - 75, top + ROW_H * 2 + 6, "Reset general", cfg::resetGeneral));
            }
            case TAB_SIT -> {
                this.addRenderableWidget(toggle(gridLeftX, top, fullW, "Sit enabled", cfg.sitEnabled, v -> cfg.sitEnabled = v));
                // The grid starts one row below the full-width enable toggle.
                beginGrid(top + ROW_H);
                addSlider("Seat height", -4, 1, cfg.sitSeatOffset, v -> cfg.sitSeatOffset = v, "%.2f");
                addSlider("Model offset X", -4, 4, cfg.sitOffsetX, v -> cfg.sitOffsetX = v, "%.2f");
                addSlider("Model offset Y", -4, 4, cfg.sitOffsetY, v -> cfg.sitOffsetY = v, "%.2f");
                addSlider("Model offset Z", -4, 4, cfg.sitOffsetZ, v -> cfg.sitOffsetZ = v, "%.2f");
                addSlider("Rotation X", -180, 180, cfg.sitRotationX, v -> cfg.sitRotationX = v, "%.1f");
                addSlider("Rotation Y", -180, 180, cfg.sitRotationY, v -> cfg.sitRotationY = v, "%.1f");
                addSlider("Rotation Z", -180, 180, cfg.sitRotationZ, v -> cfg.sitRotationZ = v, "%.1f");
                this.addRenderableWidget(resetButton(this.width / 2 - 75, gridResetY(), "Reset sit", cfg::resetSit));
            }
            case TAB_CRAWL -> {
                this.addRenderableWidget(toggle(gridLeftX, top, fullW, "Crawl enabled", cfg.crawlEnabled, v -> cfg.crawlEnabled = v));
                beginGrid(top + ROW_H);
                addSlider("Crawl speed x", 0.0, 1.0, cfg.crawlSpeedMultiplier, v -> cfg.crawlSpeedMultiplier = v, "%.2f");
                addSlider("Model offset X", -2, 2, cfg.crawlOffsetX, v -> cfg.crawlOffsetX = v, "%.2f");
                addSlider("Model offset Y", -2, 2, cfg.crawlRenderOffset, v -> cfg.crawlRenderOffset = v, "%.2f");
                addSlider("Model offset Z", -2, 2, cfg.crawlOffsetZ, v -> cfg.crawlOffsetZ = v, "%.2f");
                addSlider("Rotation X", -180, 180, cfg.crawlRotationX, v -> cfg.crawlRotationX = v, "%.1f");
                addSlider("Rotation Y", -180, 180, cfg.crawlRotationY, v -> cfg.crawlRotationY = v, "%.1f");
                addSlider("Rotation Z", -180, 180, cfg.crawlRotationZ, v -> cfg.crawlRotationZ = v, "%.1f");
                this.addRenderableWidget(resetButton(this.width / 2 - 75, gridResetY(), "Reset crawl", cfg::resetCrawl));
            }
            case TAB_LIE -> {
                this.addRenderableWidget(toggle(gridLeftX, top, fullW, "Lie enabled", cfg.lieBackEnabled, v -> cfg.lieBackEnabled = v));
                beginGrid(top + ROW_H);
                // Because the grid fills left to right, alternating rotation and offset entries
                // puts all rotations in the left column and all offsets in the right.
                addSlider("Rotation X (tip back)", -180, 180, cfg.lieBackRotationX, v -> cfg.lieBackRotationX = v, "%.1f");
                addSlider("Model offset X", -2, 2, cfg.lieBackOffsetX, v -> cfg.lieBackOffsetX = v, "%.2f");
                addSlider("Rotation Y (spin)", -180, 180, cfg.lieBackRotationY, v -> cfg.lieBackRotationY = v, "%.1f");
                addSlider("Model offset Y", -2, 2, cfg.lieBackOffsetY, v -> cfg.lieBackOffsetY = v, "%.2f");
                addSlider("Rotation Z (roll)", -180, 180, cfg.lieBackRotationZ, v -> cfg.lieBackRotationZ = v, "%.1f");
                addSlider("Model offset Z", -2, 2, cfg.lieBackOffsetZ, v -> cfg.lieBackOffsetZ = v, "%.2f");
                addSlider("Eye height (1st person)", 0.05, 0.5, cfg.lieBackEyeHeight, v -> cfg.lieBackEyeHeight = v, "%.2f");
                addSlider("Camera to head (1st p.)", -3, 3, cfg.lieBackCameraForward, v -> cfg.lieBackCameraForward = v, "%.2f");
                addSlider("Camera height (1st p.)", -1.5, 1.5, cfg.lieBackCameraUp, v -> cfg.lieBackCameraUp = v, "%.2f");
                addSlider("Camera raise (3rd p.)", 0.0, 4.0, cfg.lieBackThirdPersonRaise, v -> cfg.lieBackThirdPersonRaise = v, "%.2f");
                this.addRenderableWidget(resetButton(this.width / 2 - 75, gridResetY(), "Reset lie", cfg::resetLieBack));
            }
            // An unknown tab value shows only the tab buttons and Done.
            default -> { }
        }

        this.addRenderableWidget(Button.builder(Component.literal("Done"), b -> onClose())
                .bounds(this.width / 2 - 75, this.height - 28, 150, 20).build());
    }

    /**
     * init runs again on every rebuild, so resetting the index here stops a tab from continuing
     * the previous pass's count.
     */
    private void beginGrid(int top) {
        this.gridIndex = 0;
        this.gridTop = top;
    }

    private void addSlider(String label, double min, double max, double current, DoubleConsumer setter, String fmt) {
        // For example, index 5 gives column 1 and row 2: the right column at gridTop + 48.
        int col = gridIndex % 2;
        int row = gridIndex / 2;
        int x = col == 0 ? gridLeftX : gridRightX;
        int y = gridTop + row * ROW_H;
        this.addRenderableWidget(new ConfigSlider(x, y, COL_W, label, min, max, current, setter, fmt));
        gridIndex++;
    }

    private int gridResetY() {
        // Rows are rounded up. On the Sit tab, 7 sliders need 4 rows; with gridTop 82 the reset
        // button lands at 82 + 96 + 6 = 184.
        int rows = (gridIndex + 1) / 2;
        return gridTop + rows * ROW_H + 6;
    }

    private Button tabButton(int x, int y, int w, String label, int target) {
        // The active tab is marked only by this label prefix; its button still works and rebuilds
        // the same tab.
        String text = tab == target ? "▶ " + label : label;
        return Button.builder(Component.literal(text), b -> {
            // rebuildWidgets clears the widgets and calls init again, which reads the new tab
            // value.
            tab = target;
            this.rebuildWidgets();
        }).bounds(x, y, w, 20).build();
    }

    private Button toggle(int x, int y, int w, String label, boolean value, Consumer<Boolean> setter) {
        // A one-element array lets the lambda flip state it has captured. The state starts from
        // the config value when the button is built.
        final boolean[] state = {value};
        return Button.builder(toggleLabel(label, state[0]), b -> {
            state[0] = !state[0];
            setter.accept(state[0]);
            // The label is updated in place, so a toggle needs no rebuild.
            b.setMessage(toggleLabel(label, state[0]));
        }).bounds(x, y, w, 20).build();
    }

    private Component toggleLabel(String label, boolean value) {
        return Component.literal(label + ": " + (value ? "ON" : "OFF"));
    }

    private Button resetButton(int x, int y, String label, Runnable action) {
        return Button.builder(Component.literal(label), b -> {
            // The rebuild after a reset is required. Without it, the widgets would keep showing
            // the values they held before the reset.
            action.run();
            this.rebuildWidgets();
        }).bounds(x, y, COL_W, 20).build();
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        // The title is drawn at y 8, above the tab row, in opaque white (ARGB).
        graphics.centeredText(this.font, this.title, this.width / 2, 8, 0xFFFFFFFF);
    }

    @Override
    public void onClose() {
        // Sanitize, then persist once; runs both on Done and when the screen is closed with Esc.
        PozitificationConfig cfg = PozitificationConfig.get();
        // Sanitizing runs before the save, so the file on disk holds the sanitized values.
        cfg.sanitize();
        PozitificationConfig.save();
        if (this.minecraft != null) {
            this.minecraft.setScreenAndShow(parent);
        }
    }

    /** Slider mapping a normalized value to [min, max], label rendered from the bound value. */
    private static final class ConfigSlider extends AbstractSliderButton {
        private final double min;
        private final double max;
        private final String label;
        private final DoubleConsumer setter;
        private final String fmt;

        ConfigSlider(int x, int y, int width, String label, double min, double max, double current,
                DoubleConsumer setter, String fmt) {
            // The current value is normalized to 0–1. For example, a cooldown of 5 in the range
            // 0–20 gives 0.25. A stored value outside [min, max] is clamped to an end of the
            // slider, but the config is not changed until the slider is moved.
            super(x, y, width, 20, Component.empty(), clamp01((current - min) / (max - min)));
            this.min = min;
            this.max = max;
            this.label = label;
            this.setter = setter;
            this.fmt = fmt;
            // This call must come after the fields are assigned, because it reads label, fmt, min
            // and max.
            updateMessage();
        }

        private static double clamp01(double v) {
            return Math.max(0.0, Math.min(1.0, v));
        }

        @Override
        protected void updateMessage() {
            // This maps the thumb position back to the range. For example, 0.25 in −180 to 180
            // gives −90, shown as "-90.0". Locale.ROOT keeps the decimal separator a dot.
            double v = min + this.value * (max - min);
            this.setMessage(Component.literal(label + ": " + String.format(Locale.ROOT, fmt, v)));
        }

        @Override
        protected void applyValue() {
            // The setter receives the unrounded value; the format only affects the label, and any
            // rounding is left to the setter, as with the cooldown.
            double v = min + this.value * (max - min);
            setter.accept(v);
        }
    }
}
