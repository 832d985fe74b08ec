package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

/** Stand-in for Minecraft's model transform: one JOML matrix that translations and rotations are applied to. */
public class PoseStack {
    /**
     * One matrix, with no push or pop.
     */
    private final Matrix4f pose = new Matrix4f();

    public void translate(double x, double y, double z) {
        pose.translate((float) x, (float) y, (float) z);
    }

    public void mulPose(Quaternionf rotation) {
        pose.rotate(rotation);
    }

    public Matrix4f last() {
        return pose;
    }
}
