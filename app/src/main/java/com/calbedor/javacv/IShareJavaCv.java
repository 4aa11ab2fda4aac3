/*
 * Declares a recording contract. Setters cover container format, audio and video codecs, sample
 * and frame rates, bitrates, qualities, output file name, sizes and a timestamp. Lifecycle calls
 * are start, record, stop and release. recordBuffer writes audio sample buffers, and a group of
 * methods creates, fills, tests and clears a YUV image. The interface itself sets no required
 * order for these calls.
 */
package com.calbedor.javacv;

import java.nio.Buffer;

public interface IShareJavaCv {
	public void record()throws Exception;

	public void release()throws Exception;

	public void stop()throws Exception;

	void start()throws Exception ;

	public void setFormat(String format);

	public void setAudioCodec(int audioCodec);

	public void setSampleRate(int sampleRate);
	
	public void setAudioBitrate(int audioBitrate);
	
	public void setVideoCodec(int videoCodec);
	
	public void setFrameRate(double frameRate);
	
	public void setVideoBitrate(int videoBitrate);
	
	public void setAudioQuality(double audioQuality);
	
	public void setVideoQuality(double videoQuality);

	public void setFileName(String fileName);

	public void recordBuffer(int bufferSize, Buffer[] samples)throws Exception ;


	public void setTimestamp(long timestamp);

	public void createIpImage(int width, int height, int depth);

	public void putYuvIpImageBuffer(byte[] data);
	
	public boolean isYuvImageNull();
	
	public void setYuvIpImageNull();

	public void setImageWidth(int ImageWidth);
	
	public void setImageHeight(int ImageHeight);
	
	public void setWidth(int Width);
	
	public void setHeight(int Height);
}
