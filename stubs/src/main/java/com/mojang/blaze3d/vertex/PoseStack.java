// Stand-in for Minecraft's PoseStack (SRG names): a stack of 2D scale + translate transforms,
// applied by the stand-in GuiGraphics to the positions it prints.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    /** {scaleX, scaleY, translateX, translateY} of the current transform. */
    private float[] pose = {1f, 1f, 0f, 0f};
    private final Deque<float[]> saved = new ArrayDeque<>();

    /** push */
    public void m_85836_() { saved.push(pose.clone()); }

    /** pop */
    public void m_85849_() { pose = saved.pop(); }

    /** scale */
    public void m_85841_(float x, float y, float z) { pose[0] *= x; pose[1] *= y; }

    /** translate */
    public void m_252880_(float x, float y, float z) { pose[2] += pose[0] * x; pose[3] += pose[1] * y; }

    public int x(float x) { return Math.round(pose[0] * x + pose[2]); }
    public int y(float y) { return Math.round(pose[1] * y + pose[3]); }
    public float scale() { return pose[0]; }
}
