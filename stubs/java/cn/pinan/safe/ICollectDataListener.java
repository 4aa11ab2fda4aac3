/*
 * Stand-in for a safety-data collection SDK's listener.
 */
package cn.pinan.safe;

public interface ICollectDataListener {
    void collectComplete(String data);
}
