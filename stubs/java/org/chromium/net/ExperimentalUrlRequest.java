// Stand-in for Cronet, Chromium's network stack (a native engine that can't be had here): a request whose builder also takes annotations for the finished-request listeners.
package org.chromium.net;

public abstract class ExperimentalUrlRequest extends UrlRequest {

    public static abstract class Builder extends UrlRequest.Builder {

        public abstract Builder addRequestAnnotation(Object annotation);
    }
}
