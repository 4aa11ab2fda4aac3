/*
 * Streams one block of a file as an OkHttp request body, starting at the wrapper's start position.
 * The constructor fixes the offset and byte count. writeTo copies that range into the sink in 20
 * KB reads, and contentLength reports the same count.
 */
package com.calbedor.net.file;

import java.io.IOException;
import java.io.RandomAccessFile;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

public class UploadFileRequestBody extends RequestBody {

	private FileWrapper mFileWrapper = null;
	private long mOffset = 0;
	private long mByteCount = 0;

	public UploadFileRequestBody(FileWrapper fileWrapper) {
		super();
		this.mFileWrapper = fileWrapper;
		mOffset = mFileWrapper.getStartPos();
		mByteCount = mFileWrapper.getBlockSize();
        // A zero block size means everything from the offset to the end of the file: offset 0 of a
        // 1000-byte file gives 1000, and offset 100 gives 900.
        if(mOffset==0&&mByteCount==0){
        	mByteCount=mFileWrapper.getFile().length();
        }
        if(mOffset!=0&&mByteCount==0){
        	mByteCount=mFileWrapper.getFile().length()-mOffset;
        }
	}

	@Override
	public MediaType contentType() {
		return mFileWrapper.getMediaType();
	}

	@Override
	public long contentLength() {
		return mByteCount;
	}

	@Override
	public void writeTo(BufferedSink sink) throws IOException {
		if (mOffset < 0 || mOffset > mFileWrapper.getFile().length() - 1) {
            // offset lies outside the file, nothing is written
            return;
        }
        if (mOffset + mByteCount > mFileWrapper.getFile().length()) {
            // block would run past the end of the file
            return;
        }

		RandomAccessFile raf = new RandomAccessFile(mFileWrapper.getFile(), "r");
		try {
			raf.seek(mOffset);
			final int BUF_SIZE = 1024 * 20;
			byte[] buffer = new byte[BUF_SIZE];
			long totalRead = 0;
			long lastUpdateTime = System.currentTimeMillis();
			while (totalRead < mByteCount) {
				long readBytes = raf.read(buffer);
				if (readBytes < 0)
					break;
				// This trims the final read so no bytes past the block are sent. With a byte count
				// of 25000, the first read takes 20480 and the second is cut to 4520.
				if (totalRead + readBytes > mByteCount) {
					readBytes = mByteCount - totalRead;
				}
				sink.write(buffer, 0, (int) readBytes);
				totalRead += readBytes;
			}
			sink.flush();
		} catch (Exception e) {
			e.printStackTrace();
			// Rethrows after logging so the caller still sees the failure.
			throw e;
		} finally {
			raf.close();
		}
		
	}

}
