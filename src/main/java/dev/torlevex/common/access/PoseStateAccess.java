package dev.torlevex.common.access;

import dev.torlevex.common.pose.PoseMode;

/**
 * Per-entity pose state: current/previous pose, transition progress and the
 * mutator that applies a requested pose.
 */
public interface PoseStateAccess {
    /** The pose the entity is currently transitioning/settled to. */
    PoseMode kp$getPoseMode();
    /** The pose the entity is/was transitioning from. */
    PoseMode kp$getPreviousPoseMode();
    /** 0..1 blend toward the current pose at the given partial tick. */
    float kp$getTransitionProgress(float partialTick);
    /** 0..1 visual weight for {@code mode} at the given partial tick. */
    float kp$getModeWeight(PoseMode mode, float partialTick);
    /** Apply a pose mode onto this entity. */
    void kp$requestPose(PoseMode mode);
}
