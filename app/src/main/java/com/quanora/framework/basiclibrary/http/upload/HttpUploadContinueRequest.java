/*
 * Uploads one file to a storage service in blocks and chunks, as a series of HTTP steps run on one
 * request object. onPreExecute opens the file once (a downscaled copy for larger images), fetches
 * a token, names the upload and prepares the first make-block step. Each reply goes to
 * onDoingExecute. It checks the chunk's CRC32, advances the byte count and rewrites the URL,
 * header map and body for the next step: another chunk, a new block, or the final make-file call
 * that lists every block's checksum. The byte count and block index advance only after the CRC
 * check passes.
 */
package com.quanora.framework.basiclibrary.http.upload;

import android.graphics.Bitmap;

import com.quanora.framework.basiclibrary.http.HttpOperateException;
import com.quanora.framework.basiclibrary.http.HttpRequest;
import com.quanora.framework.basiclibrary.http.HttpResponse;
import com.quanora.framework.basiclibrary.http.HttpThread;
import com.quanora.framework.basiclibrary.http.listener.TokenCallback;
import com.quanora.framework.basiclibrary.http.util.BitmapUtils;
import com.quanora.framework.basiclibrary.utils.FileUtil;
import com.quanora.framework.basiclibrary.http.util.Tools;
import com.quanora.framework.basiclibrary.log.PALog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.zip.CRC32;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传资源
 *
 */
public class HttpUploadContinueRequest extends HttpRequest{


	private final String TAG = "HttpUploadContinueRequest";
	private final String FILE_ONLY_READ = "r";
	/**
	 * Body of the step about to run: a chunk read from the file, or the joined block checksums for
	 * the make-file step; it is cleared once a chunk is confirmed.
	 */
	private byte[] mParameter;

	private String mFilePath;
    private String mInitJsonMessage;
	/**
	 * Reader on the file being sent; a non-null value means setup in onPreExecute has already run.
	 */
	private RandomAccessFile mFileIO;
	/**
	 * Length of the file actually read, which for a compressed image is the temporary copy rather
	 * than the source file.
	 */
	private long mUpLoadFileLength;

	/**
	 * Bytes the server has confirmed by CRC; once it equals mUpLoadFileLength the make-file step
	 * is built.
	 */
	private long mHasUploadBytes;

	/**
	 * Index of the block being filled; after setup it moves only in getNextBlockResponse.
	 */
	private int mCurBlockIndex;
	private int mBlockCount;
	private String mUploadFileName;
	public static final String FILE_TYPE_IMAGE = "1";//图片
	public static final String FILE_TYPE_SOUND = "2";//声音
	public static final String FILE_TYPE_VIDEO = "3";//视频
	public static final String FILE_TYPE_OTHER = "0";//其他
	public static final String BIZ_TYPE_COMM = "1";//公共资源
	public static final String BIZ_TYPE_PRIVATE = "0";//运单资源
	/**
	 * Bounds in pixels that images above 150 KB are scaled to fit before upload.
	 */
	private int mMaxMeasureHeight = 960;
	private int mMaxMeasureWidth = 960;
	/**
	 * 当业务类型为公共资源时为FILE_TYPE_IMAGE / FILE_TYPE_VIDEO / FILE_TYPE_SOUND / FILE_TYPE_OTHER
	 * 当业务类型为私有资源时为BIZ_TYPE_PRIVATE
	 */
	private final String mFileType;
	/**
	 * 资源类型 为 BIZ_TYPE_COMM或 BIZ_TYPE_PRIVATE
	 */
	private final String mBizType;

	private String mBucketName;
	private TokenCallback mTokenCallback;
	/**
	 * One checksum per block, stored as each block ends and sent together in the make-file step.
	 */
	private String[] mCheckSumArrary;

	/**
	 * Download prefix taken from the token's KEY_ETC, set only when the business type is not
	 * BIZ_TYPE_PRIVATE; when it is left null, the download URL is just the file name.
	 */
	private String mHostUrl;
	/**
	 * Path of the compressed image copy; it stays null when the original file is read.
	 */
	private String mTempFilePath;



	public String getFileType() {
		return mFileType;
	}

	public String getBizType() {
		return mBizType;
	}

	/**
	 * 上传资源
	 *
	 * @param filePath 文件路径
	 * @param fileType 文件类型
	 * @param bizType
	 */
	public HttpUploadContinueRequest(String filePath, String fileType, String bizType, TokenCallback tokenCallback) {
		// No URL yet: onPreExecute sets it to the first make-block address.
		super(null, "POST");
		// Nulls become empty strings, so equals and the type comparisons in onPreExecute never
		// meet null.
		this.mFilePath = filePath == null ? "" : filePath;//文件路径
		this.mHasUploadBytes = 0;//已上传大小,用于chunk时
		this.mFileType = fileType == null ? "" : fileType;//文件类型
		this.mBizType = bizType == null ? "" : bizType;//业务类型
		this.mTokenCallback = tokenCallback;

	}

	public HttpUploadContinueRequest(String filePath, String initMessage, String fileType, String bizType, TokenCallback tokenCallback) {
		super(null, "POST");
		// Unlike the other constructor, these arguments are kept as given, so a null path, file
		// type or business type reaches equals and the mBizType check in onPreExecute unchanged.
		this.mFilePath = filePath;//文件路径
		this.mInitJsonMessage = initMessage;
		this.mFileType = fileType;//文件类型
		this.mBizType = bizType;//业务类型
		this.mTokenCallback = tokenCallback;
	}

	/**
	 * 设置存储空间名
	 * @param bucketName
	 */
	private void setBucketName(String bucketName) {
		this.mBucketName = bucketName;
	}

	/**
	 * 设置获取Token的回调接口
	 * @param tokenCallback
	 */
	public void setTokenCallback(TokenCallback tokenCallback) {

		mTokenCallback = tokenCallback;
	}

	@Override
	public boolean isComplete() {
		// Only an empty path is rejected; whether the file exists is first tested when
		// onPreExecute opens it.
		if (Tools.isEmpty(mFilePath)) {
			PALog.e(TAG, "httpFrame 上传的文件不能为空");
			return false;
		}
		return true;
	}

	@Override
	public Object getParamData() throws Exception {
		// Returns the body the latest step prepared; it is null after a chunk is confirmed and
		// before the next one is read.
		return mParameter;
	}

	@Override
	public int getFirstLevel() {
		return mFirstLevel;
	}


	@Override
	public int getRequestType() {
		return 3;
	}




	@Override
	public HttpResponse createErrorResponse(int errorCode,HttpRequest httpTask){
		// Failures use the upload response type, so callers get the same class on error as on
		// success.
		return new HttpUploadContinueResponse(errorCode,httpTask);
	}

	@Override
	public void onPreExecute(HttpURLConnection conn) throws Exception {
	}

	@Override
	public HttpResponse onPreExecute() throws Exception {
		// Setup runs only on the first call; later steps find mFileIO open and keep the counters
		// and URL that onDoingExecute has advanced.
		if (mFileIO==null) {
			File tempFile = new File(mFilePath);


			/*
			 * 图片压缩优化
			 *  原文件小于150KB，以原图进行传输
			 *  原文件大于150KB，压缩到宽高最长不超过960像素进行传输
			 */
			if (FILE_TYPE_IMAGE.equals(mFileType) && tempFile.length() / 1024 > 150) {
				// Integer division sets the threshold: a 153,600-byte image gives 150 and is sent
				// as is, while 154,624 bytes gives 151 and is scaled to fit 960 by 960 and written
				// as a copy in the original's folder.
				String suffixName = FileUtil.getExtensionName(mFilePath);
				Bitmap bitmap = BitmapUtils.getBitmap(mFilePath, mMaxMeasureWidth, mMaxMeasureHeight, null);
				mTempFilePath = FileUtil.compressImagePath(bitmap, FileUtil.getFolderPath(mFilePath), suffixName);
				mFileIO = new RandomAccessFile(mTempFilePath, FILE_ONLY_READ);
			} else {
				mFileIO = new RandomAccessFile(mFilePath, FILE_ONLY_READ);
			}
			// Block count and checksum array size follow the length of the file actually opened,
			// so they match the compressed copy when there is one.
			mUpLoadFileLength = mFileIO.length();
			mBlockCount = HttpUploadUtil.getBlockCount(mUpLoadFileLength);
			mCheckSumArrary = new String[mBlockCount];
			mCurBlockIndex = 0;
			mHasUploadBytes = 0;


			// If a callback returns null, setup stops with an exception; with no callback, the
			// default policy supplies the map.
			HashMap<String, String> mapToken = getToken();

			// These locals shadow the fields of the same names; the setters below are what store
			// them.
			String mBucketName = getBucketName(mapToken.get(TokenCallback.KEY_ETC));
			String jid = mapToken.get(TokenCallback.KEY_JID);
			// Upload name is the token's KEY_JID prefix, then a time-based name, then the source
			// path's extension, so a compressed copy keeps the original's extension.
			String mUploadFileName = jid+FileUtil.getTimeMillisFileName() + "." + FileUtil.getExtensionName(getFilePath());

			setBucketName(mBucketName);
			setFileName(mUploadFileName);

			// Block and chunk steps send only the token header; Content-Type is added only in the
			// make-file step.
			setUploadHeader(mapToken.get(TokenCallback.KEY_TOKEN), null);
			if (!mBizType.equals(BIZ_TYPE_PRIVATE)) {
				mHostUrl = mapToken.get(TokenCallback.KEY_ETC);
			}
			// The first chunk is read now and becomes the body of the make-block step, whose URL
			// carries the length computed for block 0.
			mParameter = HttpUploadUtil.nextChunk(mFileIO,
					mHasUploadBytes, mUpLoadFileLength, mCurBlockIndex,
					mBlockCount);
			setUrl(HttpUploadUtil.UP_HOST + "/mkblk/"
					+ HttpUploadUtil.makeBlockLength(mHasUploadBytes, mUpLoadFileLength, mCurBlockIndex, mBlockCount));
		}

		return null;
	}

	/**
	 * 截取 Bucket 名称
	 * @param etc 资源地址，BucketName位于"//"与第一个"."之间
	 * @return
	 */
	private String getBucketName(String etc) {
		// For etc "x//abc.def", "//" is at 1 and "." at 6, so substring(3, 6) gives "abc"; the
		// first "." must come after the "//".
		int startIndex = etc.indexOf("//"), endIndex = etc.indexOf(".");
		return etc.substring(startIndex + 2, endIndex);
	}

	@Override
	public HttpResponse onDoingExecute(HttpURLConnection conn) throws Exception {

		// The reply is read whole as a JSON object; the current URL decides which kind of step it
		// answers.
		InputStream in = conn.getInputStream();
		long contentLength = conn.getContentLength();
		String inputString = Tools.inputStream2String(in);
		JSONObject response = new JSONObject(inputString);
		HttpUploadContinueResponse httpUploadChunkResponse;
		// The make-file reply ends the upload: the generated upload name is written under "key",
		// replacing any value the server sent, so the response can build the download URL from it.
		if (mUrl.contains("/rs-mkfile/")) {
			//上传最后一个文件的合并
			response.put(HttpUploadContinueResponse.KEY_FILE_NAME,getFileName());
			httpUploadChunkResponse=new HttpUploadContinueResponse(0,this,response,mHostUrl);
		} else {
			//上传求发送的交互
			String portionToken = response.getString("ctx");
			String checkSum = response.getString("checksum");
			String host = response.getString("host");

			// A CRC mismatch throws before the byte count or block index move, leaving the upload
			// state as it was before this chunk.
			if(!checkUploadSrc32(response, mParameter)){
				throw new Exception("onDoingExecute  实质上传的文件和想要上传得文件不一致");
			}
			// The count must grow before isBlockEnd, which judges the block by the new total;
			// mParameter is dropped because the next step reads a fresh body.
			mHasUploadBytes += mParameter.length;
			mParameter=null;
			//判断是否整个数据快的结束
			boolean isBlockEnd = HttpUploadUtil.isBlockEnd(mHasUploadBytes, mUpLoadFileLength, mBlockCount, mCurBlockIndex);
			// Three outcomes: the whole file is sent, so the file is made from all checksums; the
			// block is full but data remains, so the next block is opened; or the block is still
			// open, so the next chunk goes into it.
			if (isBlockEnd) {//数据块结束，记录chkSum,创建下一个字节块
				mCheckSumArrary[mCurBlockIndex] = checkSum;
				if (mHasUploadBytes == mUpLoadFileLength) {
					PALog.i(TAG, "httpFrame  threadName:"+Thread.currentThread().getName()+" onDoingExecute  上传文件成功,正在请求服务器创建文件");

					//创建文件
					httpUploadChunkResponse = getMakeFileResponse(host, mCheckSumArrary,mBucketName,mFileIO,mUpLoadFileLength);
				} else {
					PALog.i(TAG, "httpFrame  threadName:"+Thread.currentThread().getName()+" onDoingExecute  已经成功地处理了" + mCurBlockIndex + "大块,正在构建下一块");

					httpUploadChunkResponse = getNextBlockResponse(mHasUploadBytes, mUpLoadFileLength,
							mCurBlockIndex, mBlockCount, mFileIO);
				}
			} else {//数据块未结束，继续上传下一个小块
				PALog.i(TAG, "httpFrame  threadName:"+Thread.currentThread().getName()+" onDoingExecute  已经成功地处理了一个小块,正在构建下一个小块");

				httpUploadChunkResponse = getNextChunkResponse(host,
						portionToken, mHasUploadBytes, mUpLoadFileLength,
						mCurBlockIndex, mBlockCount, mFileIO);
			}
			PALog.i(TAG, "httpFrame  threadName:"+Thread.currentThread().getName()+" onDoingExecute  已上传:" + mHasUploadBytes + "  总大小:" + mUpLoadFileLength+ "  当前块:" + mCurBlockIndex+ "  总块数:" + mBlockCount);
		}
		// Progress is posted after every reply, including the make-file one, as confirmed bytes
		// against the length sent.
		postUploadProgress();
		return httpUploadChunkResponse;
	}

	/**
	 * 校验服务器返回的crc32与本次上传数据的crc32是否一致
	 */
	private boolean checkUploadSrc32(JSONObject response, byte[] uploadBytes) throws JSONException {
		// The server's crc32 may parse as Integer or Long; any other type leaves the expected
		// value 0, so the check fails unless the local CRC is also 0.
		Object crc32Object = response.get("crc32");
		long back_crc32 = 0;
		if (crc32Object instanceof Long) {
			back_crc32 = (Long) crc32Object;
		} else if (crc32Object instanceof Integer) {
			back_crc32 = (Integer) crc32Object;
		}
		CRC32 crc32 = new CRC32();
		// The CRC is computed over mParameter, the chunk just sent, which is also what the caller
		// passes as uploadBytes.
		crc32.update(mParameter,0,mParameter.length);
		if(back_crc32!=crc32.getValue()){
			PALog.e(TAG,"httpFrame  threadName:"+Thread.currentThread().getName()+" onDoingExecute  实质上传的文件和想要上传得文件不一致");
			return false;
		}
		return true;
	}



	/**
	 * 创建下一个小块接口
	 *
	 * @param hasUploadBytes
	 *            已经上传多少个字节，通过该字节数的增加获知上传进度
	 * @param upLoadFileLength
	 *            上传文件的总长度
	 * @param blockIndex
	 *            目标块的编号：其index指标
	 *            ，blockIndex具体可以由hasUploadBytes、upLoadFileLength
	 *            、blockCount确定
	 * @param blockCount
	 *            该文件会被创建的块总个数
	 *
	 * @throws Exception
	 * @return
	 */
	private HttpUploadContinueResponse getNextChunkResponse(String headerHost,
			String protionToken, long hasUploadBytes, long upLoadFileLength,
			int blockIndex, int blockCount, RandomAccessFile fileToUpload)
			throws Exception {
		// A fresh token is fetched for every step, so a configured callback is asked once per
		// step.
		String uploadTokenFrame = getTokenStr();
		setUploadHeader(uploadTokenFrame, null);
		// The chunk goes to the host from the previous reply, under that reply's ctx and the
		// offset that HttpUploadUtil.getBlockOffset gives for the current block.
		setUrl(headerHost + "/bput/" + protionToken + "/"
				+ HttpUploadUtil.getBlockOffset(hasUploadBytes, upLoadFileLength, blockIndex, blockCount));
		mParameter = HttpUploadUtil.nextChunk(fileToUpload, hasUploadBytes, upLoadFileLength, blockIndex, blockCount);

		return new HttpUploadContinueResponse(0,this,this);
	}

	/**
	 * 创建下一个大块接口
	 *
	 * @param hasUploadBytes
	 *            已经上传的字节数
	 * @param upLoadFileLength
	 *            上传文件的总长度
	 * @param blockIndex
	 *            目前累计上传的大块数
	 * @param blockCount
	 *            该文件会被创建的块总个数
	 *
	 * @param fileToUpload
	 *
	 * @throws Exception
	 * @return
	 */
	private HttpUploadContinueResponse getNextBlockResponse(long hasUploadBytes, long upLoadFileLength,
			int blockIndex,int blockCount, RandomAccessFile fileToUpload)throws Exception {
		String uploadTokenFrame = getTokenStr();
		setUploadHeader(uploadTokenFrame, null);
		// URL and first chunk come from the index passed in, and only then is mCurBlockIndex
		// advanced; make-block calls always go to HttpUploadUtil.UP_HOST, not to the reply's host.
		setUrl(HttpUploadUtil.UP_HOST + "/mkblk/"+ HttpUploadUtil.makeBlockLength(hasUploadBytes, upLoadFileLength, blockIndex, blockCount));
		mParameter = HttpUploadUtil.nextChunk(fileToUpload, hasUploadBytes, upLoadFileLength, blockIndex, blockCount);
		mCurBlockIndex += 1;
		return new HttpUploadContinueResponse(0,this,this);
	}

	/**
	 * 获取创建文件的response
	 * @param headerHost
	 * @param checkSumArrary
	 * @param bucketName
	 * @param fileToUpload
	 * @param upLoadFileLength
	 * @return
	 * @throws Exception
	 */
	private HttpUploadContinueResponse getMakeFileResponse(String headerHost,
			String[] checkSumArrary,String bucketName,RandomAccessFile fileToUpload,long upLoadFileLength) throws Exception {
		// The file is closed here because the final body is the checksum list, not file data;
		// mFileIO stays set, so onPreExecute does not reopen it.
		fileToUpload.close();

		// Bucket and upload name, joined by ":" and URL-safe encoded, form the target part of the
		// make-file URL; the MIME type is encoded the same way.
		String uploadUrlBase64 = bucketName+":"+getFileName();
		String uploadUrlString = HttpUploadUtil.urlsafeEncodeString(uploadUrlBase64.getBytes());
		String mimeType = "application/octet-stream";
		String mimeTypeBase64 = HttpUploadUtil.urlsafeEncodeString(mimeType.getBytes());
		String mimeTypeKeyValue = "/mimeType/" + mimeTypeBase64;
		String uploadTokenFrame = getTokenStr();
		String contentType = "application/octet-stream";
		setUploadHeader(uploadTokenFrame,contentType);

		// For a 2048-byte file the URL reads host/rs-mkfile/<target>/fsize/2048/mimeType/<type>.
		setUrl(headerHost + "/rs-mkfile/" + uploadUrlString
				+ "/fsize/" + String.valueOf(upLoadFileLength)+mimeTypeKeyValue);
		mParameter = HttpUploadUtil.getCheckSums(checkSumArrary);
		return new HttpUploadContinueResponse(0,this,this);
	}

	private void setFileName(String fileName){
		mUploadFileName=fileName;
	}

	private String getFileName(){
		return mUploadFileName;
	}

	private void setUploadHeader(String upLoadTokenString,
			String contentTypeString) {
		// A new map replaces the previous step's headers each time; Authorization is "UpToken
		// <token>" and is left out when the token is null.
		HashMap<String, Object> headerMap = new HashMap<String, Object>();
		if (upLoadTokenString != null) {
			String authorization = "UpToken"
					+ " " + upLoadTokenString;
			headerMap.put("Authorization",
					authorization);
		}
		if (contentTypeString != null) {
			headerMap.put("Content-Type",
					contentTypeString);
		}
		setHeaderMap(headerMap);
	}

	/**
	 * 获取token 通过获取token的接口
	 *
	 * @throws Exception
	 */
	private HashMap<String,String> getToken() throws Exception {
		HashMap<String,String> token;
		// Without a callback, the default policy's map is used as is; a callback returning null
		// stops the step with an exception.
		if (mTokenCallback == null) {//采用默认的获取token策略
			token = AuthPolicy.getDefaultToken();
		} else {//采用用户配置的获取token策略
			token = mTokenCallback.getToken(this);
			if (token == null) {
				PALog.e(TAG, "httpFrame  threadName:"+Thread.currentThread().getName()+" getToken  token 获取失败");
				throw new Exception("httpFrame getToken  token 获取失败");
			}
		}
		return token;
	}

	private String getTokenStr() throws Exception {
		String token=null;
		HashMap<String,String> tokenMap =getToken();
		// A null map, which only the default policy can yield here, is logged and gives a null
		// token, so setUploadHeader builds headers without Authorization.
		if(tokenMap!=null){
			token=tokenMap.get(TokenCallback.KEY_TOKEN);
		}else{
			PALog.e(TAG, "httpFrame  threadName:"+Thread.currentThread().getName()+" getTokenStr  token 获取失败");
		}
		return token;
	}

	/**
	 * 通过接口分发进度
	 *
	 */
	private void postUploadProgress() throws HttpOperateException {

		long sumLength = mUpLoadFileLength;
		long downloadLength = mHasUploadBytes;
		// Reports confirmed bytes against the length of the file actually read, which for a
		// compressed image is the copy's size.
		HttpThread.postUploadProgress(this, downloadLength, sumLength);
	}

	@Override
	public void onPostExecute(boolean success) {
		// Each chunk's step succeeds and the next one reads on; the make-file step closes the file
		// itself, so only a failed step closes it here.
		if (!success && mFileIO != null) {
			try {
				mFileIO.close();
			} catch (IOException e) {
				PALog.e(TAG, "httpFrame onPostExecute close failed");
			}
			// Clearing the field lets a later onPreExecute reopen the file and restart from block
			// 0 with fresh counters and token.
			mFileIO = null;
		}
		// The compressed copy is deleted after every step, success or failure; mTempFilePath is
		// null when the original was read.
		FileUtil.deleteFile(mTempFilePath,true);
	}


	@Override
	public boolean equals(Object o) {
		// Two uploads are equal when path, file type and business type match, whatever stage each
		// has reached.
		if(o instanceof HttpUploadContinueRequest ){
			HttpUploadContinueRequest tempRequest=(HttpUploadContinueRequest)o;
			if(mFilePath.equals(tempRequest.getFilePath())&&
					mFileType.equals(tempRequest.getFileType())&&
					mBizType.equals(tempRequest.getBizType())){
				return true;
			}
		}
		return false;
	}

	private String getFilePath() {
		return mFilePath;
	}
}
