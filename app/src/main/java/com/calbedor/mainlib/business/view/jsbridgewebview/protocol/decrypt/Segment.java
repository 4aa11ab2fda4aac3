/*
 * Holds one piece of a string: its start position, its length and its text, and toString prints
 * all three for logging.
 */
package com.calbedor.mainlib.business.view.jsbridgewebview.protocol.decrypt;

public class Segment {
    /**
     * 开始位置
     */
    public int index;

    /**
     * 长度
     */
    public int length;

    /**
     * 字串
     */
    public String value;

    @Override
    public String toString() {
        return "Segment{" +
                "index=" + index +
                ", length=" + length +
                ", value='" + value + '\'' +
                '}';
    }
}
