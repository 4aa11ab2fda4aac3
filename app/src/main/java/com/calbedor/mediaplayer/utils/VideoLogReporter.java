/*
 * Translates MediaPlayer error and info codes into report codes in the 139400 range and forwards
 * them, with a readable message, to an external log system that is reached only through
 * reflection. initLogInstance lazily resolves that class and its singleton into shared static
 * fields. init then configures the singleton, and every reportErrorLog overload funnels into the
 * ten-argument static call. uploadMediaError is the entry point for player errors: it maps what
 * and extra, builds the message and reports it through the three-argument overload. When the
 * log-system class cannot be loaded, lookup failures are printed and reports are dropped rather
 * than thrown.
 */
package com.calbedor.mediaplayer.utils;

import android.content.Context;
import android.media.MediaPlayer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class VideoLogReporter {
	/**
     * Base code under which media player errors are reported.
     */
    public static final int MEDIA_ERROR_BASE = 139400;
    /**
     * File or network related operation errors.
     */
    public static final int MEDIA_ERROR_IO = 139401;
    /**
     * Bitstream is not conforming to the related coding standard or file spec.
     */
    public static final int MEDIA_ERROR_MALFORMED = 139402;
    
    /**
     * Report code used by both switches in uploadMediaError for
     * MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK.
     */
    public static final int MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK = 139403;
    public static final int MEDIA_ERROR_OPEN_EXCEPTION_EXCEPT_IO = 139602;
    public static final int MEDIA_ERROR_OPEN_IO_EXCEPTION = 139601;
	/**
     * Media server died. In this case, the application must release the
     * MediaPlayer object and instantiate a new one.
     * @see android.media.MediaPlayer.OnErrorListener
     */
    public static final int MEDIA_ERROR_SERVER_DIED = 139404;
    /**
     * Some operation takes too long to complete, usually more than 3-5 seconds.
     * @see android.media.MediaPlayer.OnErrorListener
     */
    public static final int MEDIA_ERROR_TIMED_OUT = 139405;
    /**
     * Unspecified low-level system error. This value is used by the framework 
     * and underlying system when no appropriate error code is mapped to it.
     * @see android.media.MediaPlayer.OnErrorListener
     */
    public static final int MEDIA_ERROR_UNKNOWN = 139406;
    /**
     * Report code for MediaPlayer.MEDIA_ERROR_UNSUPPORTED, used for both the what and the extra
     * value.
     */
    public static final int MEDIA_ERROR_UNSUPPORTED = 139407;
    /**
     * Bad interleaving means that a media has been improperly interleaved or not
     * interleaved at all, e.g has all the video samples first then all the audio
     * ones. Video is playing but a lot of time there is loss of synchronization.
     *
     * @see android.media.MediaPlayer.OnInfoListener
     */
    public static final int MEDIA_INFO_BAD_INTERLEAVING = 139408;
    /**
     * Report code for MediaPlayer.MEDIA_INFO_BUFFERING_END; only the extra switch produces it.
     */
    public static final int MEDIA_INFO_BUFFERING_END = 139409;
    /**
     * MediaPlayer is temporarily pausing playback internally in order to
     * buffer more data.
     *
     * @see android.media.MediaPlayer.OnInfoListener
     */
    public static final int MEDIA_INFO_METADATA_UPDATE_701 = 139410;
    public static final int MEDIA_INFO_METADATA_UPDATE_802 = 139411;
    public static final int MEDIA_INFO_NOT_SEEKABLE = 139412;
    public static final int MEDIA_INFO_UNKNOWN = 139413;
    public static final int MEDIA_INFO_VIDEO_RENDERING_START = 139414;
    public static final int MEDIA_INFO_VIDEO_TRACK_LAGGING = 139415;
    /**
     * Class object of the log system, found by name. It stays null until Class.forName succeeds,
     * and init checks it to decide whether to go on.
     */
    private static Class<?> mAHLogInstance = null;
    /**
     * Singleton returned by the static getInstance, used as the receiver for init; the
     * reportErrorLog call passes a null receiver instead.
     */
    private static  Object object = null;
    /**
     * Starts true so the first call attempts the lookup. Any failure sets it false, and later
     * calls then return at once. After the first attempt finishes, successful or not, the lookup
     * is not repeated.
     */
    private static boolean hasAHlogSystemEnvirment = true;
    /**
     * Lazily loads the log-system class and calls its getInstance with a null receiver, so that
     * method has to be static for the call to succeed.
     */
    private static void initLogInstance() {
		if (!hasAHlogSystemEnvirment) {
			return;
		}
		if (mAHLogInstance == null) {
			try {
				mAHLogInstance = Class
						.forName("com.miravex.autohome.logsystem.AHLogSystem");
				Method instanceMethor = mAHLogInstance.getDeclaredMethod("getInstance");
				instanceMethor.setAccessible(true);
				object = instanceMethor.invoke(null);
				hasAHlogSystemEnvirment = true;
			} catch (IllegalAccessException e) {
				hasAHlogSystemEnvirment = false;
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				hasAHlogSystemEnvirment = false;
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				hasAHlogSystemEnvirment = false;
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				hasAHlogSystemEnvirment = false;
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				hasAHlogSystemEnvirment = false;
				e.printStackTrace();
			}catch (Exception e) {
				hasAHlogSystemEnvirment = false;
				e.printStackTrace();
			}
			// Logged only on the failing attempt, because the cleared flag makes every later call
			// return before reaching this point.
			if (!hasAHlogSystemEnvirment) {
				LogUtil.e("AHNet", "current envirment don't have LogSystem");
			}
		}
	}

	/**
	 * Instance method that still works only on the static fields. It calls the log system's init
	 * with nine arguments whose types must match exactly, including primitive int for cacheTime,
	 * and it returns silently when the class could not be loaded.
	 */
	public void init(Context context, String productId, String productVersion, String deviceId, String membershipId, String superMembershipId, int cacheTime, String fileMaxSize, String uploadUrl) {
		try {
	    	initLogInstance();
	    	if (mAHLogInstance == null){
	    		return;
	    	}
			// getDeclaredMethod finds only methods declared on that class itself, including
			// non-public ones, which is why setAccessible follows.
			Method initMethod = mAHLogInstance
					.getDeclaredMethod(
							"init",
							new Class[] {
									Context.class,
									String.class,
									String.class,
									String.class,
									String.class,
									String.class,
									int.class,
									String.class,
									String.class});
			initMethod.setAccessible(true);
			// init runs on the object returned by getInstance.
			initMethod.invoke(object, context, productId, productVersion, deviceId, membershipId, superMembershipId, cacheTime, fileMaxSize, uploadUrl);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * getMethod finds only public methods, inherited ones included, and invoke uses a null
     * receiver, so the target must be static. When the class is absent, the call throws, the catch
     * prints the trace and the report is dropped.
     */
    public static void reportErrorLog(String errCodeSource,
			String errCodeValue,
			Map<String, String> exceptionInfo,
			int count,
			Map<String, String> interfaceInfo,
			String serverIP,
			int httpCode,
			int serverCode,
			String msg,
			String urlPath) {
        // Resolves the class here as well, so reporting does not depend on init having been called
        // first.
        initLogInstance();
        try {
			mAHLogInstance
					.getMethod(
							"reportErrorLog",
							new Class[] { String.class,
									String.class,
									Map.class,
									int.class,
									Map.class,
									String.class,
									int.class,
									int.class,
									String.class,
									String.class}).invoke(
							null,
							errCodeSource,
							errCodeValue,
							exceptionInfo,
							count,
							interfaceInfo,
							serverIP,
							httpCode,
							serverCode,
							msg,
							urlPath);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
	// Maps MediaPlayer what/extra codes to report codes; unmapped codes are reported unchanged.
	public static void uploadMediaError(int what, int extra,String videoUrl) {
		// The IDs start as the raw codes and the names start empty, so a code missing from a
		// switch is reported unchanged with an empty name.
		int whatMsgID = what;
		int extraMsgId = extra;
		String what_msg = "";
		String extraMsg = "";
		// what is matched only against MediaPlayer error codes.
		switch (what) {
		case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
			whatMsgID = MEDIA_ERROR_UNSUPPORTED;
			what_msg = "MEDIA_ERROR_UNSUPPORTED";
			break;
		case MediaPlayer.MEDIA_ERROR_MALFORMED:
			whatMsgID = MEDIA_ERROR_MALFORMED;
			what_msg = "MEDIA_ERROR_MALFORMED";
			break;
		case MediaPlayer.MEDIA_ERROR_IO:
			whatMsgID = MEDIA_ERROR_IO;
			what_msg = "MEDIA_ERROR_IO";
			break;
		case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
			whatMsgID = MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK;
			what_msg = "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK";
			break;
		case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
			whatMsgID = MEDIA_ERROR_SERVER_DIED;
			what_msg = "MEDIA_ERROR_SERVER_DIED";
			break;

		case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
			whatMsgID = MEDIA_ERROR_TIMED_OUT;
			what_msg = "MEDIA_ERROR_TIMED_OUT";
			break;

		case MediaPlayer.MEDIA_ERROR_UNKNOWN:
			whatMsgID = MEDIA_ERROR_UNKNOWN;
			what_msg = "MEDIA_ERROR_UNKNOWN";
			break;

		default:

			break;

		}

		// extra is matched against both error and info codes. MediaPlayer.MEDIA_ERROR_UNKNOWN and
		// MEDIA_INFO_UNKNOWN share the value 1, and only one case label may carry it, so an extra
		// of 1 is labelled MEDIA_INFO_UNKNOWN.
		switch (extra) {
		case MediaPlayer.MEDIA_ERROR_IO:
			extraMsgId = MEDIA_ERROR_IO;
			extraMsg = "MEDIA_ERROR_IO";

			break;
		case MediaPlayer.MEDIA_ERROR_MALFORMED:

			extraMsgId = MEDIA_ERROR_MALFORMED;
			extraMsg = "MEDIA_ERROR_MALFORMED";
			break;
		case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
			extraMsgId = MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK;
			extraMsg = "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK";
			break;
		case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
			extraMsgId = MEDIA_ERROR_SERVER_DIED;
			extraMsg = "MEDIA_ERROR_SERVER_DIED";
			break;
		case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
			extraMsgId = MEDIA_ERROR_TIMED_OUT;
			extraMsg = "MEDIA_ERROR_TIMED_OUT";
			break;
		case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
			extraMsgId = MEDIA_ERROR_UNSUPPORTED;
			extraMsg = "MEDIA_ERROR_UNSUPPORTED";
			break;
		case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
			extraMsgId = MEDIA_INFO_BAD_INTERLEAVING;
			extraMsg = "MEDIA_INFO_BAD_INTERLEAVING";

			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			extraMsgId = MEDIA_INFO_BUFFERING_END;
			extraMsg = "MEDIA_INFO_BUFFERING_END";

			break;
		// MEDIA_INFO_BUFFERING_START is reported under the MEDIA_INFO_METADATA_UPDATE_701 code and
		// name.
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			extraMsgId = MEDIA_INFO_METADATA_UPDATE_701;
			extraMsg = "MEDIA_INFO_METADATA_UPDATE_701";

			break;

		case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
			extraMsgId = MEDIA_INFO_METADATA_UPDATE_802;
			extraMsg = "MEDIA_INFO_METADATA_UPDATE_802";
			break;
		case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
			extraMsgId = MEDIA_INFO_NOT_SEEKABLE;
			extraMsg = "MEDIA_INFO_NOT_SEEKABLE";
			break;
		case MediaPlayer.MEDIA_INFO_UNKNOWN:
			extraMsgId = MEDIA_INFO_UNKNOWN;
			extraMsg = "MEDIA_INFO_UNKNOWN";

			break;
		case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
			extraMsgId = MEDIA_INFO_VIDEO_RENDERING_START;
			extraMsg = "MEDIA_INFO_VIDEO_RENDERING_START";

			break;
		case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
			extraMsgId = MEDIA_INFO_VIDEO_TRACK_LAGGING;
			extraMsg = "MEDIA_INFO_VIDEO_TRACK_LAGGING";

			break;
		default:
		}
		// Example: what = MediaPlayer.MEDIA_ERROR_UNKNOWN and extra = MediaPlayer.MEDIA_ERROR_IO
		// give
		// "what:139406,what_msg:MEDIA_ERROR_UNKNOWN,extraCode:139401,extraMsg:MEDIA_ERROR_IO,videoUrl:"
		// followed by the URL (a null URL appears as "null").
		String msg = "what:" + whatMsgID + "," + "what_msg:" + what_msg + "," + "extraCode:"
				+ extraMsgId + "," + "extraMsg:" + extraMsg
				+ ","+"videoUrl:"+videoUrl;
		// Resolves to the (int, int, String) overload, so httpCode becomes 139400 and serverCode
		// becomes the mapped what code; the extra code travels only inside msg.
		reportErrorLog(MEDIA_ERROR_BASE, whatMsgID, msg);
	}

    /**
     * Fills the unused arguments with null, count with 0 and urlPath with an empty string.
     */
    public static void reportErrorLog(int httpCode, int serverCode, String msg){
    	reportErrorLog(null, null, null, 0, null, null, httpCode, serverCode, msg, "");
    }
    /**
     * Same as the three-argument overload with httpCode fixed at MEDIA_ERROR_BASE, so
     * reportErrorLog(x, msg) sends the same values as reportErrorLog(MEDIA_ERROR_BASE, x, msg).
     */
    public static void reportErrorLog(int serverCode, String msg){
    	reportErrorLog(null, null, null, 0, null, null, MEDIA_ERROR_BASE, serverCode, msg, "");
    }
}
