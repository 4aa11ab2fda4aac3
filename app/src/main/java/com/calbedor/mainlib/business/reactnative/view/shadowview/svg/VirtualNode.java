package com.calbedor.mainlib.business.reactnative.view.shadowview.svg;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.facebook.react.uimanager.LayoutShadowNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A node of an SVG drawing: it draws itself on a canvas, holds its child nodes, and can be
 * registered by its name as a definition that other nodes of the same drawing refer to. Nodes
 * are marked dirty when they change, until a draw has seen the update.
 */
public abstract class VirtualNode extends LayoutShadowNode {

    /**
     * Visits a node; returning false stops the traversal.
     */
    public interface NodeRunnable {
        boolean run(VirtualNode node);
    }

    private final List<VirtualNode> mChildren = new ArrayList<>();
    private VirtualNode mParent;
    private Map<String, VirtualNode> mDefinitions;
    private String mName;
    private boolean mUpdated = true;

    public abstract void draw(Canvas canvas, Paint paint, float opacity);

    public void addChildAt(VirtualNode child, int index) {
        child.mParent = this;
        mChildren.add(index, child);
        markUpdated();
    }

    public void setName(String name) {
        mName = name;
        markUpdated();
    }

    public void markUpdated() {
        mUpdated = true;
    }

    public void markUpdateSeen() {
        mUpdated = false;
    }

    /**
     * Runs the runnable on each direct child in order, until one returns false.
     */
    public void traverseChildren(NodeRunnable runnable) {
        for (VirtualNode child : mChildren) {
            if (!runnable.run(child)) {
                break;
            }
        }
    }

    /**
     * Registers this node under its name with the drawing's root node; a node without a name is
     * not registered.
     */
    public void saveDefinition() {
        if (mName != null) {
            VirtualNode root = this;
            while (root.mParent != null) {
                root = root.mParent;
            }
            if (root.mDefinitions == null) {
                root.mDefinitions = new HashMap<>();
            }
            root.mDefinitions.put(mName, this);
        }
    }

    /**
     * The node that saveDefinition registered under the name in this node's drawing, or null.
     */
    public VirtualNode getDefinedNode(String name) {
        VirtualNode root = this;
        while (root.mParent != null) {
            root = root.mParent;
        }
        return root.mDefinitions == null ? null : root.mDefinitions.get(name);
    }
}
