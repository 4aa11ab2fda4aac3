/*
 * Runs microphone recording as a started Android service driven by intent actions: the static
 * helpers check the microphone permission and then start the service with start, stop or cancel
 * intents, and onStartCommand dispatches each action to the private *Async methods. Those methods
 * drive a shared Recorder through start, pause, resume and stop. They hold audio focus while
 * recording, rename the finished .tmp file by dropping that suffix, and upload it with
 * UploadFileServant. Recorder reports back through onStateChanged and onError, and notifyChange
 * stores each reported state in mCurrentState and sends it as a local broadcast. Order matters:
 * saving acts only on a current path ending in .tmp, which onStateChanged copies from the
 * recorder, and uploading needs the saved path that saving stores.
 */
package com.calbedor.mainlib.business.mediarecorder;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.IBinder;
import android.os.StatFs;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.calbedor.ahcrashanalysis.tracer.VisitPathTracer;
import com.calbedor.business.permission.AHPermission;
import com.calbedor.business.permission.Action;
import com.calbedor.business.permission.Permission;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.mainlib.business.ui.commonbrowser.request.UploadFileServant;
import com.calbedor.mainlib.common.permission.rationales.RuntimeRationale;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.utils.JsonUtil;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.uianalysis.AHUIAnalysis;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONObject;

/**
 * Implements Recorder.RecorderListener so that the Recorder built in onCreate, which is given this
 * service, can report state changes and errors back.
 */
public class RecorderService extends Service implements Recorder.RecorderListener {
    public static final String TAG = "SR/RecorderService";
    
    /**
     * Channel counts sent in KEY_PARAM_CHANNEL; recording() falls back to CHANNEL_IN_STEREO when
     * the caller passes zero or less.
     */
    public static final int CHANNEL_IN_MONO = 1;
	public static final int CHANNEL_IN_STEREO = 2;
	
	/**
	 * Intent actions handled by onStartCommand; the static startRecording, stopRecording and
	 * cancleRecord helpers build intents with them.
	 */
	public static final String ACTION_START_RECORDING = "action.media.sound.start.recording";
	public static final String ACTION_STOP_RECORDING = "action.media.sound.stop.recording";
	public static final String ACTION_CANCLE_RECORD = "cancle_record";
	
	/**
	 * 设备无权限
	 */
	public static final int ERROR_NO_PERMISSION = 0;
	
	/**
	 * 录制过程SD卡移除
	 */
    public static final int ERROR_SD_UNMOUNTED_ON_RECORD = 1;

    /**
     * 录制时存储空间已满
     */
    public static final int ERROR_STORAGE_FULL_WHEN_RECORD = 2;
    
    /**
     * 开始录制时存储空间已满
     */
    public static final int ERROR_STORAGE_FULL_WHEN_LAUNCH = 3;
    
    /**
     * 开始录制时SD卡移除
     */
    public static final int ERROR_NO_SD = 4;
    
    /**
     * 录制占用
     */
    public static final int ERROR_RECORDER_OCCUPIED = 5;
    
    /**
     * 录制失败
     */
    public static final int ERROR_RECORDING_FAILED = 6;
    
    /**
     * 播放占用
     */
    public static final int ERROR_PLAYER_OCCUPIED = 7;
    
    /**
     * 播放失败
     */
    public static final int ERROR_PLAYING_FAILED = 8;
    
    /**
     * 播放时文件被删除
     */
    public static final int ERROR_FILE_DELETED_WHEN_PLAY = 9;
    
    /**
     * 创建文件失败
     */
    public static final int ERROR_CREATE_FILE_FAILED = 10;
    
    /**
     * 保存文件失败
     */
    public static final int ERROR_SAVE_FILE_FAILED = 11;
    
    /**
     * 删除文件失败
     */
    public static final int ERROR_DELETING_FAILED = 12;
    
    /**
     * 查询时访问DB失败
     */
    public static final int ERROR_ACCESSING_DB_FAILED_WHEN_QUERY = 13;
    
    /**
     * 闲置状态时SD卡被移除
     */
    public static final int ERROR_SD_UNMOUNTED_WHEN_IDLE = 14;
    
    /**
     * 文件路径不存在
     */
    public static final int ERROR_PATH_NOT_EXIST = -100;
	
	/**
	 * Extras of the local broadcast sent by notifyChange: the state code, the result flag and a
	 * String extra.
	 */
	public static final String KEY_STATE = "state";

	public static final String KEY_RESULT = "result";

	public static final String KEY_EXTRA = "extra";
	
	/**
	 * Extras of the stop intent: the upload URL and a JSON object string that onStartCommand
	 * parses into mUploadParams.
	 */
	public static final String KEY_UPLOAD_PARAM = "uploadParam";
	
	public static final String KEY_UPLOAD_URL = "uploadUrl";
	
	/**
	 * Recording parameters put on the start intent; recording() also sends quality and max file
	 * size, but onStartCommand reads only channel, bit rate and sample rate.
	 */
	public static final String KEY_PARAM_CHANNEL = "channel";
	
	public static final String KEY_PARAM_BIT_RATE = "bitRate";

	public static final String KEY_PARAM_QUALITY = "quality";
	
	public static final String KEY_PARAM_SAMPLE_RATE = "sampleRate";
	
	public static final String ACTION_PARAM_MAX_FILE_SIZE = "max_file_size";
	
	/**
     * 低存储空间阈值，单位是字节
     */
    public static final long LOW_STORAGE_THRESHOLD = 1024 * 1024 * 2;
	
	/**
	 * Action of the broadcasts; notifyChange sends them only through LocalBroadcastManager, so
	 * receivers must register there to get them.
	 */
	public static final String RECORDER_SERVICE_BROADCAST_NAME = "com.calbedor.sound.recorder";

	@Override
    public void onCreate() {
        super.onCreate();
        // mRecorder is static, so each new service instance replaces the Recorder that a previous
        // instance used.
        mRecorder = new Recorder(this);
        mRemainingTimeCalculator = new RemainingTimeCalculator(this);
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE); 
        // On a focus gain only the flag is set; on permanent or transient loss the take is stopped
        // and any unsaved .tmp file is saved. A ducking loss matches neither branch and leaves
        // recording running.
        mFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {  
            @Override
            public void onAudioFocusChange(int focusChange) {  
                LogUtils.i(TAG, "<onAudioFocusChange> audio focus changed to " + focusChange);  
                if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                	LogUtils.i(TAG, "<onAudioFocusChange> audio focus changed to AUDIOFOCUS_GAIN");  
                	mGetFocus = true;
                }  
                else if (focusChange == AudioManager.AUDIOFOCUS_LOSS  
                        || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {  
                	LogUtils.i(TAG, "<onAudioFocusChange> audio focus loss, stop recording");
                	mGetFocus = false;
                	if (mCurrentState == STATE_RECORDING || mCurrentState == STATE_PAUSE_RECORDING) {
                		// 失去音频焦点，停止录音
                		stopRecordingAsync();
                	}
                	
                	// This is checked even when no take was active, so a .tmp path left over from
                	// an earlier stop is saved here too.
                	if (isCurrentFileWaitToSave()) {
                		// 停止录音后保存未保存的录音文件
                	    saveRecordAsync();
                	}
                }  
            }  
        }; 
        registerBroadcastReceivcer();
    }
	
	@Nullable
    @Override
	public IBinder onBind(Intent intent) {
		// Builds a join point for this call and hands it to the visit-path tracer; the service is
		// only ever started, never bound, so this returns null.
		JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, intent);
		onServiceMethodOnStart(point);
		return null;
	}

	/**
	 * The tracer's advice is declared to throw Throwable; anything it throws goes on unchecked.
	 */
	private static void onServiceMethodOnStart(JoinPoint point) {
		try {
			VisitPathTracer.aspectOf().onServiceMethodOnStart(point);
		} catch (Throwable e) {
			throw new RuntimeException(e);
		}
	}
	
	@Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Reports the call, with flags and startId boxed, to the tracer before the action is
        // handled.
        JoinPoint point = Factory.makeJP(ajc$tjp_1, this, this,
                new Object[]{intent, Conversions.intObject(flags), Conversions.intObject(startId)});
        onServiceMethodOnStart(point);
        // A null intent, as when the system restarts a sticky service, gives a null action and
        // falls through to the default return value.
        final String action = intent != null ? intent.getAction() : null;
        LogUtil.d(TAG, "onStartCommand action:" + action + ",,,,mCurrentState:"+mCurrentState);
        if (!TextUtils.isEmpty(action)) {
            if (ACTION_START_RECORDING.equals(action)) {
                // A start is honoured only from idle. During recording it just broadcasts
                // STATE_RECORDING with a message, and in any other state, paused included, the
                // intent is ignored.
                if (mCurrentState == STATE_IDLE) {
                    // The -1 defaults apply only if an extra is missing; recording() always fills
                    // them, replacing zero or less with stereo, 128000 and 44100.
                    mChannel = intent.getIntExtra(KEY_PARAM_CHANNEL, -1);
                    mBitRate = intent.getIntExtra(KEY_PARAM_BIT_RATE, -1);
                    mSampleRate = intent.getIntExtra(KEY_PARAM_SAMPLE_RATE, -1);

                    startRecordingAsync();
                } else if (mCurrentState == STATE_RECORDING) {
                    notifyChange(STATE_RECORDING, "当前正在录音，录音失败");
                }
            } else if (ACTION_STOP_RECORDING.equals(action)) {
                // The upload URL and params are stored in fields before stopping, because
                // uploadRecordFileAsync reads them from there.
                mUploadUrl = intent.getStringExtra(KEY_UPLOAD_URL);

                String stringExtra = intent.getStringExtra(KEY_UPLOAD_PARAM);
                // If the JSON cannot be parsed, the exception is only printed and mUploadParams
                // keeps its previous value.
                try {
                    mUploadParams = JsonUtil.json2Map(stringExtra);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Each step runs only if the one before succeeded: the stop must return true and
                // the .tmp rename must succeed before the upload is sent. stopSelf runs whatever
                // the outcome.
                if (stopRecordingAsync()) {
                    if (saveRecordAsync()) {
                        uploadRecordFileAsync();
                    }
                }
                this.stopSelf();
            } else if (ACTION_CANCLE_RECORD.equals(action)) {
                if (LogUtil.isDebug) {
                    LogUtils.d(TAG, ",,,,,h5业务线 传cancle record,取消录音");
                }
                try {
                    stopRecordingAsync();
                    clearRecordingAsync();
                    // The extra is a list of quoted key/value pairs separated by commas, without
                    // enclosing braces, so a receiver has to add braces before parsing it as JSON.
                    notifyChange(STATE_CANCLE_RECORD, true, "\"returnCode\":\"0\",\"returnMsg\":\"取消录音成功\",\"fileName\":\"" + getShortName() + "\"");
                } catch (Exception e) {
                    notifyChange(STATE_CANCLE_RECORD, true, "\"returnCode\":\"1\",\"returnMsg\":\"取消录音失败\",\"fileName\":\"" + getShortName() + "\"");
                    LogUtils.e(TAG, ",,,,,,cancle E:"+e.getMessage());
                }
                // reset runs after the cancel broadcast, so the final state is idle; its idle
                // notify carries result false, so it is broadcast as well.
                reset();
            }
            // START_STICKY is returned for any non-empty action, whether or not it matched.
            return START_STICKY;
        }
        return super.onStartCommand(intent, flags, startId);
    }
	
	@Override
	public void onDestroy() {
		LogUtils.i(TAG, "<onDestroy>");
		super.onDestroy();
	}
	
	@Override
	public void onLowMemory() {
		LogUtils.i(TAG, "<onLowMemory>");
		// Low memory stops an active take, but this method neither saves nor deletes the file.
		stopRecordingAsync();
		super.onLowMemory();
	}

	/*
     * Called when the recorder encounters an error
     */
    @Override
    public void onError(Recorder recorder, int error) {
    	LogUtils.e(TAG, "<Recorder onError> errorCode = " + error);
		// An error broadcasts STATE_ERROR with result false; reset then deletes any .tmp file and
		// broadcasts idle.
		notifyChange(STATE_ERROR, "onError errorCode " + error);
		reset();
    }

    /*
     * Called when the recorder changes state
     */
    @Override
    public void onStateChanged(Recorder recorder, int state) {
    	LogUtils.i(TAG, "<onStateChanged> stateCode:" + state);
			// 默认没有剩余时间
		mRemainingTime = 0;

		// Idle keeps the last path; any other state copies the recorder's sample path, which is
		// how a new take's path reaches mCurrentFilePath.
		if (state != STATE_IDLE) {
			setCurrentFilePath(mRecorder.getSampleFilePath());
		}
		// preState has to be read before notifyChange overwrites mCurrentState. Idle with result
		// true is stored but not broadcast, so listeners learn of a stop from other broadcasts,
		// such as the one saveRecordAsync sends.
		int preState = mCurrentState;
		notifyChange(state, true, getShortName());
		LogUtils.i(TAG, "onStateChanged(Recorder,int) preState = " + preState
				+ ", mCurrentState = " + mCurrentState);
		// Going from recording or pause to idle releases focus and re-reads the sample path, which
		// the save step then renames. Only the recording state computes a remaining time; every
		// other state leaves the zero set above.
		if (mCurrentState == STATE_IDLE) {
			if (STATE_PAUSE_RECORDING == preState
					|| STATE_RECORDING == preState) {
				abandonAudioFocus();
				getRecordInfoAfterStopRecord();
			}
		} else if (STATE_RECORDING == mCurrentState) {
			// 计算当前剩余时间
			mRemainingTime = mRemainingTimeCalculator.timeRemaining(false,
					false);
			LogUtils.i(TAG, "onStateChanged(Recorder,int) mRemainingTime "
					+ mRemainingTime);
		}
    }


    private void registerBroadcastReceivcer() {
    	// The listener object is created once per service instance and then added to AHUIAnalysis;
    	// onCreate calls this.
    	if(mAppForeBackSwitchListener == null) {
    		mAppForeBackSwitchListener = new AHUIAnalysis.AppForeBackSwitchListener() {
    			@Override
    			public void onAppSwitchToForeground() {
    			    // On SDK 24 and up, a background switch pauses and a foreground switch
    			    // resumes. Below that, going to the background stops the take and clears the
    			    // recording folder, and coming back does nothing.
    			    if(Build.VERSION.SDK_INT >= 24){
    			        resumeRecordAsync();
                    }
    			}
    			@Override
    			public void onAppSwitchToBackground() {
                    if(Build.VERSION.SDK_INT >= 24) {
                        pauseRecordAsync();
                    }else {
                        stopRecordingAsync();
                        clearRecordingAsync();
                    }
    			}
    		};
    	}
    	
    	AHUIAnalysis.getInstance().addAppForeBackSwitchListener(mAppForeBackSwitchListener);
    }

    private static void checkPermission(final Context context, final int channel, final int bitRate, final int sampleRate, final int quality, final long maxFileSize) {
        // Permission is requested against the current activity; once it is granted, recording()
        // builds the start intent from the raw arguments.
        final Activity activity = UserHelper.getCurrentActivity();
        AHPermission.with(activity)
                .runtime()
                .permission(Permission.Group.MICROPHONE)
                .rationale(new RuntimeRationale())
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        recording(context, channel, bitRate, sampleRate, quality, maxFileSize);
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // Denial, permanent or not, is only logged; no broadcast tells listeners
                        // that recording did not start.
                        if (AHPermission.hasAlwaysDeniedPermission(activity, permissions)) {
                            // 权限被永久拒绝时不进行录音
                            LogUtils.i(TAG, "<checkPermission> Recording permission always denied");
                        } else {
                            LogUtils.i(TAG, "<checkPermission> No recording permission");
                        }
                    }
                })
                .start();
    }

    // ==================the function recording interface begin==========================
    
	/**
	 * 开始录音
	 * 
	 * @return
	 */
	private boolean startRecordingAsync() {
		LogUtils.i(TAG, "<startRecordingAsync>");

		// A start while recording returns true and does nothing. A start while paused continues
		// the same take through goonRecording: focus is requested first and released again if
		// either step fails.
		if (STATE_RECORDING == mCurrentState) {
			LogUtils.i(TAG, "<record> still in STATE_RECORDING, do nothing");
			return true;
		} else if (STATE_PAUSE_RECORDING == mCurrentState) {
		    LogUtils.i(TAG, "<record> in STATE_PAUSE_RECORDING, mRecorder.goonRecording()");
		    if (requestAudioFocus() && mRecorder.goonRecording()) {
                notifyChange(mCurrentState, "当前正在录音重新录制...");
                return true;
            } else {
                abandonAudioFocus();
                notifyChange(mCurrentState, "当前正在录音且重录失败");
                return false;
            }
		}
		// A leftover unsaved .tmp file from an earlier take is deleted before the new one starts.
		if (isCurrentFileEndWithTmp()) {
			// 删除未保存的临时录音文件
			LogUtils.i(TAG, "<record> delete not saved file: " + mCurrentFilePath);
			File f = new File(mCurrentFilePath);
			f.delete();
		}
		
		// When free space is below the 2 MiB threshold, or measuring it throws, the start is
		// aborted: reset broadcasts idle, then a second idle broadcast carries the message.
		if (isStorageLower()) {
			LogUtils.i(TAG, "<record> storage is lower");
			reset();
			notifyChange(STATE_IDLE, "录音存储空间不足");
			return false;
		}
		
		LogUtils.i(TAG, "<record> start record");
		boolean result = false;
		// The calculator is given the bit rate before the start, so its time estimate uses this
		// take's rate.
		mRemainingTimeCalculator.setBitRate(mBitRate);
		
		if (requestAudioFocus()) {
			result = mRecorder.startRecording(mChannel, mBitRate,
					mSampleRate, 1024 * 1000);
			LogUtils.i(TAG, "<startRecordingAsync> startRecording result = "
					+ result);
			if (result) {
				// The file size limit is set only after a successful start, because it is based on
				// the recorder's new sample file.
				mRemainingTimeCalculator.setFileSizeLimit(
						mRecorder.getSampleFile(), 0);
			} else {
				abandonAudioFocus();
			}
		} else {
			// Without focus, the path is cleared, idle is broadcast with result false, and the
			// method returns false.
			setCurrentFilePath(null);
			notifyChange(STATE_IDLE);
		}
		return result;
	}
	
	/*
	 * 恢复录音，应用切回前台时执行
	 */
	private boolean resumeRecordAsync() {
		// The calculator is unpaused before the state check, so this happens even when nothing is
		// paused.
		mRemainingTimeCalculator.setPauseTimeRemaining(false);
		if (STATE_PAUSE_RECORDING == mCurrentState) {
			return mRecorder.resumeRecording();
		} else if (STATE_RECORDING == mCurrentState) {
			LogUtils.i(TAG,
					"<pauseRecord> still in STATE_PAUSE_RECORDING, do nothing, return");
			// Already recording counts as success; idle and any other state return false.
			return true;
		}

		return false;
	}

	/**
	 * 暂停录音，应用切到后台时执行
	 * 
	 * @return
	 */
	private boolean pauseRecordAsync() {
		// The calculator's pause flag is set before the state check; only recording or paused
		// returns true here.
		mRemainingTimeCalculator.setPauseTimeRemaining(true);
		if (STATE_RECORDING == mCurrentState) {
			return mRecorder.pauseRecording();
		} else if (STATE_PAUSE_RECORDING == mCurrentState) {
			LogUtils.i(TAG,
					"<pauseRecord> still in STATE_PAUSE_RECORDING, do nothing, return");
			return true;
		}
		return false;
	}

	/**
	 * 停止录音
	 * 
	 * @return
	 */
	private boolean stopRecordingAsync() {
		// Outside recording or pause, this broadcasts STATE_STOP_RECORDING, which also sets
		// mCurrentState to that value. It returns false, so the stop intent skips save and upload.
		if ((STATE_PAUSE_RECORDING != mCurrentState)
				&& (STATE_RECORDING != mCurrentState)) {
			LogUtils.i(TAG, "<stopRecord> not in pause record or "
					+ "record state, return");
			notifyChange(STATE_STOP_RECORDING, "未发现当前有录音任务");
			return false;
		}
		
		// Focus is released before the recorder stops, and the recorder's own result is returned.
		abandonAudioFocus();
		boolean isStop = mRecorder.stopRecording();

		return isStop;
	}

	/**
	 * 保存录音文件到磁盘
	 * 
	 * @return
	 */
	private boolean saveRecordAsync() {
		// Only a current path ending in .tmp is saved; a successful save clears that path, so a
		// second call returns false.
		if (mCurrentFilePath == null || !mCurrentFilePath.endsWith(".tmp")) {
			LogUtils.i(TAG, "<saveRecord> no file need to be saved");
			return false;
		}

		// mRecordSaving stays true during the rename, so isCurrentFileWaitToSave reports false
		// meanwhile.
		mRecordSaving = true;
		// For example, /a/b/take.aac.tmp is renamed to /a/b/take.aac, and the new absolute path
		// comes back; null means the rename failed.
		String currentFilePath = deleteRecordingFileTmpSuffix();
		LogUtils.d(TAG, "<saveRecordAsync> currentFilePath:" + currentFilePath);
		if (currentFilePath != null) {
			// The saved path is kept for uploadRecordFileAsync before the current path is cleared.
			// getShortName reads the recorder's file rather than mCurrentFilePath, so it still
			// names the take.
			mCurrentSaveFilePath = currentFilePath;
			setCurrentFilePath(null);
			// 通知录音已停止并保存成功
			notifyChange(STATE_STOP_RECORDING, true, "\"returnCode\":\"0\",\"returnMsg\":\"录音完成并保存成功\",\"fileName\":\"" + getShortName() + "\"");
		} else {
			LogUtils.d(TAG, "currentFilePath is null...");
			// After a failed rename, reset still sees the .tmp path and deletes that file.
			reset();
			mRecordSaving = false;
			return false;
		}
		mRecordSaving = false;
		return true;
	}
	
	/**
	 * 清空未保存录音文件和完成录制文件
	 */
	private void clearRecordingAsync() {
		if (mCurrentFilePath != null) {
			// The folder is everything before the first "Recording" in the path, minus the
			// separator: /a/b/Recording1.tmp gives index 5, end 4, and folder /a/b.
			int end = mCurrentFilePath.indexOf("Recording", 0) - 1;
			String doesNotContainFileName = mCurrentFilePath.substring(0, end);
			File file = new File(doesNotContainFileName);
			File[] listFiles = file.listFiles();
			if(listFiles == null){
				return;
			}
			// Every .tmp or .aac file in that folder is deleted, not only the current take's.
			for (File myFile : listFiles) { 
				String fileName = myFile.getName();
				if(myFile.isFile() && isRecordFile(fileName)){
					myFile.delete();
				}
			}
		}
		// The state is set to idle directly, with no broadcast, even when there was no path.
		mCurrentState = RecorderService.STATE_IDLE;
	}
	
	/**
	 * 用于上传录音文件
	 */
	private void uploadRecordFileAsync() {
	    LogUtils.i(TAG, "<uploadRecordFileAsync> mCurrentSaveFilePath:" + mCurrentSaveFilePath);
		// This needs the path that saveRecordAsync stored; an empty path or a missing file returns
		// without any broadcast.
		if (TextUtils.isEmpty(mCurrentSaveFilePath)) {
			LogUtils.e(TAG, "mCurrentFilePath is null");
			return;
		}
		
		final File file = new File(mCurrentSaveFilePath);
		if (!file.exists()) {
			LogUtils.e(TAG, "The file to be uploaded does not exist.");
			return;
		}
		// Idle is set directly before the request, so a new start intent is accepted while the
		// upload runs.
		mCurrentState = RecorderService.STATE_IDLE;
		
		final String fileName = file.getName();

		final UploadFileServant uploadFileServant = new UploadFileServant();
		uploadFileServant.uploadFile(mUploadUrl, mCurrentSaveFilePath,
				mUploadParams, new ResponseListener<String>() {

              @Override
              public void onReceiveData(String data, EDataFrom from,
                  Object user) {
                LogUtils.d(TAG, "<uploadRecordFileAsync> onReceiveData:" + data);
                // Success means the response's "data" object has a key equal to the file name; its
                // value is broadcast with result true as "name":"value". Without that key nothing
                // is broadcast, and a "data" value that is not an object fails the cast and is
                // reported as a failure.
                if (!TextUtils.isEmpty(data)) {
                  try {
                    JSONObject json = new JSONObject(data);
                    JSONObject object = (JSONObject) json.opt("data");
                    if (object != null && object.has(fileName)) {
                      String value = object.optString(fileName);
                      String resultValue = "\"" + fileName + "\":" + "\"" + value + "\"";
                      LogUtils.d(TAG, "<uploadRecordFileAsync> upload file SUCCESS "
                          + resultValue);
                      notifyChange(STATE_UPLOAD_RECORD, true, resultValue);
                    }
                  } catch (Exception e) {
                    e.printStackTrace();
                    notifyChange(STATE_UPLOAD_RECORD, fileName +" upload failure[" + e.getMessage() + "]");
                  }
                } else {
                    notifyChange(STATE_UPLOAD_RECORD, fileName +" upload failure[onReceiveData data is null]");
                }

                // 删除已经上传的文件
                if (file != null && file.isFile() && isRecordFile(fileName)) {
                  // The uploaded file is deleted after any received response, success or not;
                  // onFailure instead calls clearRecordingAsync, which works from mCurrentFilePath
                  // rather than the uploaded path.
                  file.delete();
                }
              }

              @Override
              public void onFailure(AHError error,
                  Object user) {
                LogUtils.e(TAG, "upload record file failure " + error.errorMsg);
                notifyChange(STATE_UPLOAD_RECORD, error.errorMsg);
                clearRecordingAsync();
              }

              @Override
              public void onProgress(double progress, double maxProgress,
                  Object user) {
                LogUtil.i(TAG, "#UPLOAD progress:"
                    + (progress / maxProgress));
              }
				});
		// The saved path is cleared right after the request is issued; the callbacks use the
		// captured file and fileName instead.
		mCurrentSaveFilePath = null;
	}

	/**
     * 重置录音状态
     * 
     * @return
     */
    public boolean reset() {
        // A failed recorder reset is only logged; the method always returns true and always
        // broadcasts idle with result false.
        if (!mRecorder.reset()) {
            // 重置失败时仅记录日志
            LogUtils.d(TAG, "reset failed ...");
        }

        // 删除当前录制的未保存录音文件
        if (mCurrentFilePath != null && mCurrentFilePath.endsWith(".tmp")) {
            File f = new File(mCurrentFilePath);
            f.delete();
        }
        setCurrentFilePath(null);
        notifyChange(STATE_IDLE);

        return true;
    }

	private void setCurrentFilePath(String currentFilePath) {
		mCurrentFilePath = currentFilePath;
	}

	/**
	 * Recording files are names ending in .tmp or .aac; both folder clearing and upload cleanup
	 * rely on this test.
	 */
	private boolean isRecordFile(String fileName) {
		return !TextUtils.isEmpty(fileName)
				&& (fileName.endsWith(".tmp") || fileName.endsWith(".aac"));
	}

    public String getCurrentFilePath() {
        return mCurrentFilePath;
    }
    
    /**
     * True only for a .tmp current path while no save is in progress.
     */
    public boolean isCurrentFileWaitToSave() {
       if (mCurrentFilePath == null) {
           // 不存在当前录音文件
           return false;
       }
       
       if (mRecordSaving) {
           // 正在保存录音
           return false;
       }
       
       return mCurrentFilePath.endsWith(".tmp");
    }
    
    /**
     * Free space is available blocks times block size: 400 blocks of 4096 bytes is 1638400, below
     * 2097152, so storage counts as low. With no recorder or an empty sample path the result is
     * false; any exception counts as low.
     */
    public boolean isStorageLower() {
    	String firtFilePath = null;
    	try {
    		if(mRecorder != null) {
    			firtFilePath = mRecorder.getSampleFilePath();
    		}
    		if (!TextUtils.isEmpty(firtFilePath)) {
    			// The folder is measured: the sample file itself may already be renamed or deleted.
    			StatFs stat = new StatFs(new File(firtFilePath).getParent());
    			long blockSize = stat.getBlockSize();
    			long availableBlocks = stat.getAvailableBlocks();
    			long remaining = availableBlocks * blockSize;
    			
    			if (remaining < LOW_STORAGE_THRESHOLD) {
    				return true;
    			}
    			return false;
    		} 
    	} catch (Exception e) {
    		e.printStackTrace();
    		// 异常应该认为是空间不足，则返回true
    		return true;
    	}
    	
    	return false;
    }
    
	/**
	 * Strips the last extension from the recorder's current file name: x.aac.tmp gives x.aac, and
	 * a name with no dot comes back unchanged. Returns null when there is no recorder or no file.
	 */
	private String getShortName() {
        if (mRecorder == null) {
            return null;
        }
		File recordingTmpFile = mRecorder.getSampleFile();
		if (recordingTmpFile == null) {
			return null;
		}
		String mRecorderName = recordingTmpFile.getName();
		mRecorderName = mRecorderName.length() > 0
				&& mRecorderName.lastIndexOf(".") > -1 ? mRecorderName
				.substring(0, mRecorderName.lastIndexOf(".")) : mRecorderName;
		return mRecorderName;
	}
	
	/**
	 * Focus is requested, for the music stream with full gain, only when not already held; the
	 * cached flag is returned, and the focus listener can change it later.
	 */
	private boolean requestAudioFocus() {
		if (!mGetFocus) {
			int result = mAudioManager.requestAudioFocus(mFocusChangeListener,
					AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

			if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
				LogUtils.i(TAG, "<requestAudioFocus> request audio focus fail");
				mGetFocus = false;
			} else {
				LogUtils.i(TAG,
						"<requestAudioFocus> request audio focus success");
				mGetFocus = true;
			}
		}
		return mGetFocus;
	}
	
	/**
	 * A failed abandon leaves the flag true, so a later requestAudioFocus skips making a new
	 * request.
	 */
	private void abandonAudioFocus() {
		if (mGetFocus && null != mAudioManager && null != mFocusChangeListener) {

			int result = mAudioManager.abandonAudioFocus(mFocusChangeListener);

			if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == result) {
				LogUtils.i(TAG,
						"<abandonAudioFocus()> abandon audio focus success");
				mGetFocus = false;
			} else {
				LogUtils.e(TAG,
						"<abandonAudioFocus()> abandon audio focus failed");
				mGetFocus = true;
			}
		}
	}
	
	/**
     * 停止录音后重新获取当前录音文件路径
     */
    private void getRecordInfoAfterStopRecord() {
        setCurrentFilePath(mRecorder.getSampleFilePath());
    }
	
    /**
     * 返回当前文件是否为未保存的临时录音文件
     * @return
     */
    private boolean isCurrentFileEndWithTmp() {
        if (mCurrentFilePath == null) {
            return false;
        }
        return mCurrentFilePath.endsWith(".tmp");
    }

	/**
	 * Drops the last .tmp from the current path by renaming the file; returns null if the path
	 * lacks the suffix, the file is gone or the rename fails. mCurrentFilePath must be non-null on
	 * entry.
	 */
	private String deleteRecordingFileTmpSuffix() {
		LogUtils.i(TAG, "<deleteRecordingFileTmpSuffix>");
		if (!mCurrentFilePath.endsWith(".tmp")) {
			return null;
		}
		
		File oldFile = new File(mCurrentFilePath);
		if (!oldFile.exists()) {
			LogUtils.i(TAG, "<deleteRecordingFileTmpSuffix> file is not exist.");
			return null;
		}
		
		String rename = mCurrentFilePath.substring(0, mCurrentFilePath.lastIndexOf(".tmp"));
		File newFile = new File(rename);
		if (oldFile.renameTo(newFile)) {
			return newFile.getAbsolutePath();
		} else {
			return null;
		}
	}

    // ==================the function recording interface end==========================
    
    // ==================the function media recorder interface begin==========================
    
    public static void startRecording(Context context) {
        // With all arguments -1, recording() uses stereo, 128000 bps and 44100 Hz, while quality
        // and max file size pass through as -1.
        checkPermission(context, -1, -1, -1, -1, -1);
    }
    
    public static void startRecording(Context context, int channel, int bitRate, int sampleRate, int quality, long maxFileSize) {
        checkPermission(context, channel, bitRate, sampleRate, quality, maxFileSize);
    }

    private static void recording(Context context, int channel, int bitRate, int sampleRate, int quality, long maxFileSize) {
        Intent intent = new Intent(context, RecorderService.class);
        intent.setAction(ACTION_START_RECORDING);

        intent.putExtra(KEY_PARAM_CHANNEL, channel <= 0 ? CHANNEL_IN_STEREO : channel);
        intent.putExtra(KEY_PARAM_BIT_RATE, bitRate <= 0 ? DEFAULT_BIT_RATE : bitRate);
        intent.putExtra(KEY_PARAM_SAMPLE_RATE, sampleRate <= 0 ? DEFAULT_SAMPLE_RATE : sampleRate);
        intent.putExtra(KEY_PARAM_QUALITY, quality);
        intent.putExtra(ACTION_PARAM_MAX_FILE_SIZE, maxFileSize);

        context.startService(intent);
    }
    
    /**
     * uploadParam is parsed with JsonUtil.json2Map when the intent arrives, and the URL is kept
     * for the upload after the save.
     */
    public static void stopRecording(Context context, @NonNull String uploadUrl, @NonNull String uploadParam) {
        Intent intent = new Intent(context, RecorderService.class);
        intent.setAction(ACTION_STOP_RECORDING);
		intent.putExtra(KEY_UPLOAD_URL, uploadUrl);
		intent.putExtra(KEY_UPLOAD_PARAM, uploadParam);
        context.startService(intent);
    }
    
    /**
     * Cancel stops any take, deletes every recording file in the take's folder and broadcasts the
     * outcome, then resets.
     */
    public static void cancleRecord(Context context) {
        Intent intent = new Intent(context, RecorderService.class);
        intent.setAction(ACTION_CANCLE_RECORD);
        context.startService(intent);
    }
    
    /**
     * These shortcuts use result false, so their notifications are always broadcast, idle
     * included.
     */
    private void notifyChange(int state) {
        notifyChange(state, null);
    }
    
    private void notifyChange(int state, Object extra) {
        notifyChange(state, false, extra);
    }

    private void notifyChange(int state, boolean result, Object extra) {
    	LogUtil.i(TAG, "sendLocalBroadcast state:" + state + ", extra:" + extra);

    	// Every call first stores the state in mCurrentState. An idle state sent with result true
    	// is then dropped: no broadcast goes out. Every other call then broadcasts it.
    	mCurrentState = state;
    	if (state == STATE_IDLE && result) {
    		// 忽略一些不必要的广播
    		return;
    	}

    	Intent intent = new Intent();
    	intent.setAction(RECORDER_SERVICE_BROADCAST_NAME);
    	intent.putExtra(KEY_STATE, state);
    	intent.putExtra(KEY_RESULT, result);
    	// extra is cast to String; every caller here passes a String or null.
    	intent.putExtra(KEY_EXTRA, (String) extra);
    	
        LocalBroadcastManager.getInstance(RecorderService.this).sendBroadcast(intent);
    }

    private static final int DEFAULT_BIT_RATE  = 128000; // 128kbps
    private static final int DEFAULT_SAMPLE_RATE = 44100; // 44.1 kHz.
    
    private int mChannel;
    private int mBitRate;
    private int mSampleRate;

    /**
     * Path of the current take; it is set from the recorder on state changes and cleared by save,
     * reset and a failed focus request.
     */
    private String mCurrentFilePath = null;
    
    /**
     * Renamed file awaiting upload; saveRecordAsync sets it, and uploadRecordFileAsync reads and
     * then clears it.
     */
    private String mCurrentSaveFilePath = null;
    
    private boolean mRecordSaving = false;
    
	private String mUploadUrl;
    
	/**
	 * Starts as an empty map and is replaced by the parsed params on each stop intent whose JSON
	 * parses.
	 */
	private Map<String, String> mUploadParams = new HashMap<String, String>();

    /**
     * Static, so one Recorder is shared by all instances of this service; onCreate replaces it.
     */
    private static Recorder mRecorder = null;
	
	private AudioManager mAudioManager;
	private AudioManager.OnAudioFocusChangeListener mFocusChangeListener;
	
	private RemainingTimeCalculator mRemainingTimeCalculator;
	
	/**
	 * Remaining time, computed on entering the recording state and reset to zero on every other
	 * state change.
	 */
	private long mRemainingTime = 0;
    
    /**
     * 录音状态
     * 
     * <ul>
     * <li>{@code STATE_IDLE 0}</li>
     * <li>{@code STATE_RECORDING 1}</li>
     * <li>{@code STATE_PAUSE_RECORDING 2}</li>
     * <li>{@code STATE_STOP_RECORDING 3}</li>
     * <li>{@code STATE_UPLOAD_RECORD 4}</li>
     * <li>{@code STATE_CANCLE_RECORD 5}</li>
     * <li>{@code STATE_ERROR -1}</li>
     * </ul>
     * 
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_RECORDING = 1;
    public static final int STATE_PAUSE_RECORDING = 2;
    public static final int STATE_STOP_RECORDING = 3;
    public static final int STATE_UPLOAD_RECORD = 4;
    public static final int STATE_CANCLE_RECORD = 5;
	private static JoinPoint.StaticPart ajc$tjp_0;
	private static JoinPoint.StaticPart ajc$tjp_1;

    public static final int STATE_ERROR = -1;
    
    /**
     * Current state, written by notifyChange and directly by clearRecordingAsync and
     * uploadRecordFileAsync; onStartCommand starts a take only when this is idle.
     */
    private int mCurrentState = STATE_IDLE;
    
    /**
     * Cached audio focus flag, shared by requestAudioFocus, abandonAudioFocus and the focus
     * listener.
     */
    private boolean mGetFocus = false;
    
    /** 保存对服务前台与后台切换监听对象 */
	private AHUIAnalysis.AppForeBackSwitchListener mAppForeBackSwitchListener = null;

    static {
        // Builds the static join point descriptions for onBind and onStartCommand once, at class
        // load, before either method uses them.
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("RecorderService.java", RecorderService.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onBind", "com.calbedor.mainlib.business.mediarecorder.RecorderService", "android.content.Intent", "intent", "", "android.os.IBinder"), 173);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onStartCommand", "com.calbedor.mainlib.business.mediarecorder.RecorderService", "android.content.Intent:int:int", "intent:flags:startId", "", "int"), 178);
    }

}
