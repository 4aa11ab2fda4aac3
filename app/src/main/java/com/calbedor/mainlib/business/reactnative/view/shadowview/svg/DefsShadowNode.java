package com.calbedor.mainlib.business.reactnative.view.shadowview.svg;

import android.graphics.Canvas;
import android.graphics.Paint;

public class DefsShadowNode extends DefinitionShadowNode {

    /**
     * Nothing is painted here. This pass only registers the definitions and clears update flags,
     * so the <defs> content is available by id to other nodes.
     */
    @Override
    public void draw(
            final Canvas canvas,
            final Paint paint,
            final float opacity) {
        // Save all <defs> first
        traverseChildren(new VirtualNode.NodeRunnable() {
            public boolean run(VirtualNode node) {
                node.saveDefinition();

                return true;
            }
        });
        // Then mark every node as seen for this frame
        traverseChildren(new VirtualNode.NodeRunnable() {
            // The first pass visits direct children only. This runnable passes itself to each
            // child's traverseChildren, so it reaches nodes at every depth.
            public boolean run(VirtualNode node) {
                // clear the "dirty" flag.
                node.markUpdateSeen();

                // clear the "dirty" flag of nested <defs>
                node.traverseChildren(this);

                return true;
            }
        });
    }
}
