/*
 * Declares one callback reporting posted amount against a total size.
 */
package okhttp3;

public interface IPostProgressHandler {
    void sendProgressMessage(long totalPost, long toalSize);
}
