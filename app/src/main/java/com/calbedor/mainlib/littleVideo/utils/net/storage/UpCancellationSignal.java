package com.calbedor.mainlib.littleVideo.utils.net.storage;

import com.calbedor.mainlib.littleVideo.utils.net.http.CancellationHandler;

/**
 * 用于cancel的接口
 */
public interface UpCancellationSignal  extends CancellationHandler {

}
