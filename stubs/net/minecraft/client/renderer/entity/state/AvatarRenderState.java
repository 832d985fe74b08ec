package net.minecraft.client.renderer.entity.state;

/** Stand-in for Minecraft's per-frame snapshot of a player model. */
public class AvatarRenderState {
    public float xRot;
    public float bodyRot;
    public boolean isPassenger;
}
