package dev.torlevex.client.access;

/**
 * Carries the pose blend weights (sit, crawl, lie back, lie front, climb) on a render state.
 */
public interface AvatarPoseRenderStateAccess {
    /**
     * All five weights are set in one call so a render state never holds a mix of old and new
     * values.
     */
    void kp$setPoseWeights(float sit, float crawl, float lieBack, float lieFront, float climb);

    float kp$sitWeight();

    float kp$crawlWeight();

    float kp$lieBackWeight();

    float kp$lieFrontWeight();

    float kp$climbWeight();
}
