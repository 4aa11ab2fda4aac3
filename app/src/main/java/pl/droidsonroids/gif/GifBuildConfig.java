/*
 * Exposes a single string constant naming a native library.
 */
package pl.droidsonroids.gif;

public class GifBuildConfig {
    public static final String NATIVE_LIBRARY_NAME = "pl_droidsonroids_gif";
}
