package com.calbedor.mainlib.business.reactnative.view.shadowview.svg;

/**
 * A node that is drawn only where another node refers to it: its draw registers definitions
 * rather than painting.
 */
public abstract class DefinitionShadowNode extends VirtualNode {
}
