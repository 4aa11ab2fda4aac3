/*
 * Compresses and decompresses whole byte arrays in one call each, using jzlib's ZStream with the
 * caller's array as input and a local array as output. compressfile deflates at the maximum level
 * with a single sync flush, so its output carries no stream-end marker. uncompressfile inflates in
 * rounds through a fixed window, gathers each round's output and stops at a stream end or once all
 * input is consumed, so it also accepts compressfile's output.
 */
package com.quanora.framework.basiclibrary.utils;

import com.jcraft.jzlib.ZStream;

import java.util.ArrayList;
import java.util.List;

public class JzlibUtils {
    public final static int COMPRESSION_NONE = 0;

    public final static int COMPRESSION_DEFAULT = -1;

    public final static int COMPRESSION_MIN = 1;

    public final static int COMPRESSION_MAX = 9;

    /**
     * @param inBytes 待压缩的byte数组
     * @return 压缩成功后生成的的byte数组
     * @Desc 使用jzlib把byte数组进行压缩
     */
    public static byte[] compressfile(byte[] inBytes) throws Exception {
        ZStream deflate = new ZStream();
        int level = COMPRESSION_MAX;
        deflate.deflateInit(level);
        // The output buffer is the input length plus 0.1%, rounded, plus 13 bytes. For example,
        // 1000 input bytes give 1001 + 1 + 12 = 1014. Only one deflate call is made, so the whole
        // result must fit in this buffer.
        double bytebuffer = ((double) inBytes.length) * 1.001;
        int outBufferLen = (int) Math.round(bytebuffer);
        outBufferLen = outBufferLen + 1 + 12;
        byte[] outBytes = new byte[outBufferLen];

        //输入流的byte数组
        deflate.next_in = inBytes;
        deflate.next_in_index = 0;
        deflate.avail_in = inBytes.length;

        //输出流的byte数组
        deflate.next_out = outBytes;
        deflate.next_out_index = 0;
        deflate.avail_out = outBytes.length;

        // 2 = sync flush, 0 = ok
        int err = deflate.deflate(2);
        // Any code other than 0 aborts with an exception, a buffer error included.
        if (err != 0) {
            throw new Exception("Compression failed with return value : " + err);
        }

        // next_out_index has moved forward by the number of bytes written, so it equals the
        // compressed length, and only that prefix is copied.
        byte[] returnBytes = new byte[deflate.next_out_index];
        for (int i = 0; i < deflate.next_out_index; i++) {
            returnBytes[i] = outBytes[i];
        }

        return returnBytes;
    }

    /**
     * @param inBytes 需要解压的byte数组
     * @return 解压后的byte
     * @Desc 使用jzlib把byte数组进行解压
     */
    public static byte[] uncompressfile(byte[] inBytes) throws Exception {
        ZStream inflate = new ZStream();
        inflate.inflateInit();

        // This window is reused every round. For example, 100 compressed bytes give a 200-byte
        // window. Its content is appended to byteList after each call, so output larger than the
        // window is gathered over several rounds.
        byte[] outBytes = new byte[inBytes.length * 2];

        //输入流的byte数组
        inflate.next_in = inBytes;
        inflate.next_in_index = 0;
        inflate.avail_in = inBytes.length;

        //输出流的byte数组
        inflate.next_out = outBytes;
        inflate.next_out_index = 0;
        inflate.avail_out = outBytes.length;

        List<Byte> byteList = new ArrayList<Byte>();

        while (true) {
            // 2 = sync flush
            int ret = inflate.inflate(2);
            switch (ret) {
                case 0:  // ok
                case 1:  // stream end
                // A buffer error is handled like success: the window is drained and reset, and the
                // loop goes on while input remains.
                case -5: // buffer error
                    for (int i = 0; i < inflate.next_out_index; i++) {
                        byteList.add(outBytes[i]);
                    }
                    // Rewinding the window lets the next round write from index 0 again, after its
                    // bytes have been copied out.
                    inflate.next_out_index = 0;
                    inflate.avail_out = outBytes.length;
                    // Completion is judged by a stream-end code or by consumed input, the latter
                    // matching the unfinished streams compressfile writes.
                    if (ret == 1 || inflate.avail_in <= 0) {
                        byte[] returnBytes = new byte[byteList.size()];
                        for (int i = 0; i < byteList.size(); i++) {
                            returnBytes[i] = byteList.get(i);
                        }
                        return returnBytes;
                    }
                    break;
                default:
                    // Other codes discard the gathered output and throw. jzlib's message is added
                    // when one is set.
                    byteList.clear();
                    if (inflate.msg != null) {
                        throw new Exception("Unknown error. Error code : " + ret + " and message : " + inflate.msg);
                    } else {
                        throw new Exception("Unknown error. Error code : " + ret);
                    }
            }
        }
    }
}
