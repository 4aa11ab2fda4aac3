// Stand-in for React Native's ImageResizeMethod.
package com.facebook.react.views.image;

public enum ImageResizeMethod {
    AUTO,
    RESIZE,
    SCALE
}
