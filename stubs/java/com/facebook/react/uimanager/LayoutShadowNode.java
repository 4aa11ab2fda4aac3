// Stand-in for React Native's LayoutShadowNode. Layout is computed by the JavaScript side's
// engine, which is not run here.
package com.facebook.react.uimanager;

public class LayoutShadowNode {
}
