/*
 * Full-screen camera capture screen that acts as the view side of CameraPresenter. It reads
 * capture limits from intent extras into a PhotoImageItem, hands that item to CameraPresenterImpl,
 * and reacts to presenter callbacks such as lightOnUI and takePhotoOver. The preview first resumes
 * only after AHPermission grants storage and camera access; later resumes follow onPause and
 * onResume through the isResumeCamera and isPauseCamera flags. Taps focus, two-finger pinches
 * zoom, the orientation sensor keeps the item's orientation current, and a light sensor blinks the
 * flash icon in dim light. A finished capture is scanned into media, returned as the activity
 * result, and can close the screen.
 */
package com.calbedor.camera.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.business.permission.AHPermission;
import com.calbedor.business.permission.Action;
import com.calbedor.business.permission.Permission;
import com.calbedor.business.permission.Setting;
import com.calbedor.camera.R;
import com.calbedor.camera.bean.PhotoImageItem;
import com.calbedor.camera.delegate.AHCameraDelegate;
import com.calbedor.camera.executor.MainThreadImpl;
import com.calbedor.camera.presenter.CameraPresenter;
import com.calbedor.camera.presenter.CameraPresenterImpl;
import com.calbedor.camera.util.LightSensorManager;
import com.calbedor.camera.view.MaskView;
import com.calbedor.commonlib.tools.PermissionTextUtils;
import com.calbedor.commonlib.view.alert.AHCustomDialog;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.common.util.LogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 拍照界面
 */
@SuppressWarnings("deprecation")
public class CameraActivity extends Activity implements CameraPresenter.View, SensorEventListener, ActivityCompat.OnRequestPermissionsResultCallback {
    private static final String TAG = "CameraActivity";
    /**
     * Keys of intent extras read in initData; the caller puts values under these names to
     * configure the capture.
     */
    public static String PHOTO_IMAGE_MAXSIZE = "photo_image_maxsize";
    public static String PHOTO_IMAGE_MAXWIDTH = "photo_image_maxwidth";
    public static String PHOTO_IMAGE_MINWIDTH = "photo_image_minwidth";
    public static String PHOTO_IMAGE_FULLSCREEN = "photo_image_fullscreen";
    /**
     * Its value is read as a float ratio and passed to MaskView.setSquareMask; it is 0 when the
     * extra is absent.
     */
    public static String PHOTO_IMAGE_SQUARE_MASK = "photo_image_preview_ratio";
    public static String PHOTO_IMAGE_USEMINWIDTH = "photo_image_useminwidth";
    public static String IS_CALL = "is_call";
    public static String CROPTIPTEXT = "croptiptext";
    public static String IS_AlbumCall = "is_albumcall";
    public static String IMAGEFILENAME = "imagefilename";
    public static String IMAGESAVEDIR = "imagesavedir";
    public static String INSERTMEDIASTORE = "insertmediastore";

    public static String PHOTO_IMAGE_QUALITY = "photo_image_quality";
    public static String ALBUM_IMAGE_PATH = "album_image_path";
    /**
     * Result extra key under which takePhotoOver returns the saved file path.
     */
    public static String PHOTO_IMAGE_PATH = "photo_image_path";

    /**
     * Request code matched in onRequestPermissionsResult so only results for this activity's own
     * system permission request are handled.
     */
    private final int PERMISSIONS_REQUEST = 0xeb;
    private AHCameraDelegate mCameraDelegate;
    private CameraPresenterImpl cameraPresenter;
    @SuppressWarnings("deprecation")

    static final int FOCUS = 1;// 聚焦
    static final int ZOOM = 2;// 缩放
    /**
     * Touch state. It is set to FOCUS on each finger down and on each lift, and to ZOOM once a
     * second finger lands more than 10 px from the first; only ZOOM lets move events zoom.
     */
    private int mode;// 1是聚焦 2是放大
    private float dist;

    private SurfaceView mSurfaceView;
    private SurfaceHolder surfaceHolder;
    private Button mTakePhotoBtn;

    private ImageView mAlumbImage;
    private RelativeLayout bootomRly;

    private TextView tipsView;
    private ImageView openLight;
    /**
     * Gates showTipView; it stays false unless setShowTipView sets it, so the tip is hidden by
     * default.
     */
    private boolean showTipView = false;
    private MaskView maskView;
    /**
     * The default true keeps the mask hidden in initView; initData then replaces it with the
     * intent value through setFullScreenPic.
     */
    private boolean fullScreenPic = true;
    private float previewRatio = 0;
    private String cropTipText;
    private TextView lightTipsView;
    private int lightTipViewWidth = 0;
    private int lightTipViewOffset = 0;
    /**
     * Static, so one blink animator is shared by all instances; while it is non-null a blink is
     * running, and onLightWeak will not start another.
     */
    static ValueAnimator alphaAnimator;
    private RelativeLayout topRly;
    /**
     * Static flash state written by lightOnUI and lightOffUI. The light listener reads it to skip
     * blinking while the flash is on and to pick the icon when a blink ends.
     */
    private static boolean isOpenLight = false;
    private int curZoomValue = 0;
    /**
     * Guards the shutter against repeat taps: set on tap, cleared when takePicture throws or when
     * the presenter calls setTakeProcessing.
     */
    private boolean isTakeProcessing = false;

    //加速器,方向检测
    private int currentOrientation = 0;
    private SensorManager mSensorManager;
    private Sensor mOrientation;

    protected boolean isCall = false;
    protected boolean isAlbumCall = true;
    private int picMaxSize = 200;
    private int picMaxWidth = 1920;
    private int picMinWidth = 800;
    private boolean isUseMinWidth = false;      // 使用最小值
    private int imageQuality = 1; // 1 means default quality
    /**
     * Capture settings built in initData and given to the presenter; onSensorChanged and
     * setFullScreenPic change this same object afterwards.
     */
    private PhotoImageItem mPhotoImageItem = null;
    private boolean insertMediaStore = false;   // 是否插入到媒体库

    /**
     * Coordinates of the last ACTION_DOWN, used by the surface click to focus where the finger
     * landed.
     */
    private float pointX, pointY;

    private float oldScale = 0;
    //自定义图片名和存储目录
    public String imageSaveDir = "";
    public String imageFileName = "";

    private LightSensorManager mLightSensorManager;
    private LightChangeListenerImpl lightListenerImpl;

    /**
     * Finger spacing at the previous zoom move. A value of 0 means there is no baseline yet, so
     * the first move of a pinch only records the distance.
     */
    public float lastDist = 1f;
    /**
     * True while requestPermissions runs again after the user returns from the system settings
     * page; a denial in that state closes the screen instead of asking again.
     */
    private boolean isComeback = false;
    /**
     * isResumeCamera becomes true on the first grant, and only after that does onPause set
     * isPauseCamera. onResume therefore resumes only a camera that the grant callback already
     * started.
     */
    private boolean isPauseCamera = false; //是否暂停了相机
    private boolean isResumeCamera = false; //是否恢复

    /**
     * Light-sensor callbacks that drive the flash-icon blink. The activity is held weakly so the
     * listener handed to LightSensorManager does not keep a destroyed activity reachable; each
     * callback does nothing once the activity is gone.
     */
    private static class LightChangeListenerImpl implements LightSensorManager.LightChangeListener {
        private WeakReference<CameraActivity> weakReference;

        public LightChangeListenerImpl(CameraActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onLightNormal() {
            final CameraActivity activity = weakReference.get();
            if (activity != null) {
                // A visible tip means a blink is running; stopping it fires onAnimationEnd, which
                // hides the tip and restores the icon.
                if (activity.getLightTipsView().getVisibility() == View.VISIBLE) {
                    _stopLightAnimator();
                }
            }
        }

        @Override
        public void onLightWeak() {
            final CameraActivity activity = weakReference.get();
            // Blinks only when the tip is hidden, the flash is off and no animator exists, so
            // repeated weak readings do not stack animations.
            if (activity != null && activity.getLightTipsView().getVisibility() == View.GONE && !isOpenLight) {
                if (alphaAnimator == null) {
                    // Alpha runs from 255 down to 30 over each second after a 300 ms delay,
                    // restarting forever until _stopLightAnimator ends it.
                    alphaAnimator = ValueAnimator.ofInt(0xFF, 0x1E);
                    alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animator) {
                            int alpha = (Integer) animator.getAnimatedValue();
                            activity.getOpenLight().setAlpha(alpha);
                        }
                    });

                    alphaAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            activity.getLightTipsView().setVisibility(View.VISIBLE);
                            activity.getOpenLight().setImageResource(R.drawable.ahcamera_camera_flash_on);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Restores full opacity and an icon matching the real flash state,
                            // because the start of the blink forced the flash-on icon.
                            activity.getOpenLight().setAlpha(0xFF);
                            activity.getLightTipsView().setVisibility(View.GONE);
                            if (isOpenLight) {
                                activity.getOpenLight().setImageResource(R.drawable.ahcamera_camera_flash_on);
                            } else {
                                activity.getOpenLight().setImageResource(R.drawable.ahcamera_camera_flash_off);
                            }
                        }
                    });

                    alphaAnimator.setInterpolator(new LinearInterpolator());
                    alphaAnimator.setDuration(1000);
                    alphaAnimator.setStartDelay(300);
                    alphaAnimator.setRepeatMode(ValueAnimator.RESTART);
                    alphaAnimator.setRepeatCount(ValueAnimator.INFINITE);
                    alphaAnimator.start();
                }
            }
        }

        /**
         * Bright light needs no action here; a running blink is stopped only from onLightNormal or
         * the presenter's stopLightAnimator call.
         */
        @Override
        public void onLightStrong() {

        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Sets the enter transition; finishAnim sets the matching exit one.
        overridePendingTransition(R.anim.ahcamera_in_from_bottom, R.anim.ahcamera_stack_push);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ahcamera_camera_activity);

        // The presenter must exist before initData, which pushes the image quality and the
        // PhotoImageItem into it.
        cameraPresenter = new CameraPresenterImpl(MainThreadImpl.getInstance(), this);

        // initView has to run first because initData uses maskView, bootomRly and mAlumbImage,
        // which are looked up there.
        initView();
        initData();

        lightTipViewOffset = ScreenUtils.dpToPxInt(this, 10);

        // Reset so that a first denial asks again instead of finishing.
        isComeback = false;
        // The camera is resumed only from the grant callback, not here.
        requestPermissions();

    }

    private void initView() {
        lightTipsView = findViewById(R.id.lightTips);

        maskView = findViewById(R.id.maskView);
        // Tapping the mask focuses on the centre of its preview rectangle; nothing happens while
        // that bound is still null.
        maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Rect rect = maskView.getPreviewBound();
                if (rect != null) {
                    cameraPresenter.pointFocus(rect.centerX(), rect.centerY());
                }
            }
        });
        if (fullScreenPic) {
            maskView.setVisibility(View.GONE);
        } else {
            maskView.setVisibility(View.VISIBLE);
        }

        // Posted so the width is read after the first layout pass, when the measured width is
        // known.
        lightTipsView.post(new Runnable() {
            @Override
            public void run() {
                lightTipViewWidth = lightTipsView.getMeasuredWidth();
            }
        });

        topRly = (RelativeLayout) findViewById(R.id.topRly);
        tipsView = findViewById(R.id.tv_tip);
        mSurfaceView = findViewById(R.id.my_surfaceView);
        surfaceHolder = mSurfaceView.getHolder();// 获得SurfaceHolder对象
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        //保持屏幕常亮
        surfaceHolder.setKeepScreenOn(true);
        mSurfaceView.setFocusable(true);
        mSurfaceView.setBackgroundColor(40);
        // surfaceCreated starts the preview, so the camera draws only once the surface exists.
        mSurfaceView.getHolder().addCallback(new SurfaceCallback());// 为mSurfaceHolder添加一个回调监听器
        mSurfaceView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Masking the action strips the pointer index bits, so multi-touch events match
                // the cases below.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN: {
                        pointX = event.getX();
                        pointY = event.getY();
                        mode = FOCUS;
                        oldScale = 0;
                        break;
                    }
                    case MotionEvent.ACTION_POINTER_DOWN://多点触摸
                        dist = spacing(event);
                        // 如果连续两点距离大于10，则判定为多点模式
                        if (spacing(event) > 10f) {
                            mode = ZOOM;
                        }
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                    case MotionEvent.ACTION_UP:
                        // Any finger lift ends the pinch; clearing lastDist makes the next pinch
                        // start from a fresh baseline.
                        mode = FOCUS;
                        lastDist = 0;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (mode == FOCUS) {
                        } else if (mode == ZOOM) {

                            // Example: lastDist 200 and newDist 215 give a change of 15, which is
                            // above 10, so the camera zooms in; a later 220 moves only 5 and is
                            // ignored. lastDist updates on every move, so the 10 px step is
                            // measured between consecutive events, not from the start of the
                            // pinch.
                            float newDist = spacing(event);
                            float scale = Math.abs(newDist - lastDist);
                            if (lastDist != 0 && scale > 10.0f) {
                                if (newDist > lastDist) {

                                    cameraPresenter.handleZoom(true);

                                } else if (newDist < lastDist) {

                                    cameraPresenter.handleZoom(false);

                                }
                            }

                            lastDist = newDist;
                        }
                        break;
                    default:
                        break;
                }
                // Returning false lets the view's own touch handling run, so a tap still reaches
                // the click listener below.
                return false;
            }
        });

        mSurfaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Uses the point stored by the last ACTION_DOWN; an exception from the
                    // presenter is printed instead of ending the tap handling.
                    cameraPresenter.pointFocus((int) pointX, (int) pointY);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Runs after layout. It sizes the surface to the screen, or to the content area if that is
        // taller, and skips the work if the activity is already closing. The params type assumes
        // the parent is a FrameLayout.
        mSurfaceView.post(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                int[] screenSize = getScreenSize();
                int width = screenSize[0];
                int height = screenSize[1];
                // 内容区域比屏幕高时，以内容区域高度为准
                ViewGroup rootView = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
                if (rootView != null && height < rootView.getHeight()) {
                    height = rootView.getHeight();
                }
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
                mSurfaceView.setLayoutParams(params);
            }
        });

        openLight = findViewById(R.id.openLight);
        openLight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraPresenter.turnLight();
            }
        });
        bootomRly = findViewById(R.id.bootomRly);
        ImageView btnback = findViewById(R.id.back);
        ImageButton ib_switch = findViewById(R.id.cameraSwitch);

        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mAlumbImage = findViewById(R.id.lookPictureIv);
        mAlumbImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImageBtnAction();
            }
        });

        mTakePhotoBtn = findViewById(R.id.takePhoto);
        mTakePhotoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isTakeProcessing) {
                    isTakeProcessing = true;
                    try {
                        cameraPresenter.takePicture();
                    } catch (Exception e) {
                        // Reset here so a failing call does not lock the shutter; otherwise the
                        // flag stays set until setTakeProcessing clears it.
                        isTakeProcessing = false;
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * Asks for the storage and camera groups through AHPermission. On grant it resumes the
     * presenter. On denial it finishes if the user is returning from settings. If any permission
     * is permanently denied, it shows a dialog whose confirm button opens the settings page and
     * re-requests on return, and whose cancel button finishes. Otherwise it asks again at once,
     * repeating until the user grants or permanently denies.
     */
    private void requestPermissions() {
        LogUtil.i("CameraActivity2019", "requestPermissions : " + isComeback);
        AHPermission.with(this)
                .runtime()
                .permission(Permission.Group.STORAGE, Permission.Group.CAMERA)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        LogUtil.i("CameraActivity2019", "onGranted : " + isComeback);
                        LogUtil.d("camdev-permsission", "********************允许");
                        cameraPresenter.resume();
                        // Lets onPause mark the camera as paused, so later onResume calls resume
                        // it.
                        isResumeCamera = true;
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        LogUtil.i("CameraActivity2019", "onDenied : " + isComeback);
                        if (isComeback) {
                            LogUtil.d("camdev-permsission", "********************设置返回 拒绝");
                            isComeback = false;
                            finish();
                            return;
                        }
                        if (AHPermission.hasAlwaysDeniedPermission(CameraActivity.this, data)) {
                            LogUtil.d("camdev-permsission", "***************永久拒绝");
                            AHCustomDialog.showOKAndCancelDialog(CameraActivity.this, "提示", PermissionTextUtils.join(CameraActivity.this, data), "同意", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AHPermission.with(CameraActivity.this)
                                            .runtime()
                                            .setting()
                                            .onComeback(new Setting.Action() {
                                                @Override
                                                public void onAction() {
                                                    // Set before re-requesting, so a denial after the
                                                    // settings visit closes the screen instead of
                                                    // reopening the dialog.
                                                    isComeback = true;
                                                    requestPermissions();
                                                    LogUtil.i("CameraActivity2019", "onComeback");
                                                    LogUtil.d("camdev-permsission", "***************从权限设置页面返回了");
                                                }
                                            })
                                            .start();
                                }
                            }, "取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finish();
                                }
                            });
                        } else {
                            // 非永久拒绝，再次请求
                            LogUtil.d("camdev-permsission", "***************非永久拒绝");
                            requestPermissions();
                        }
                    }
                })
                .start();
    }

    /**
     * Reads the caller's extras over the field defaults (200, 1920, 800, full screen, album shown)
     * and copies them into a new PhotoImageItem for the presenter. It also configures the mask and
     * prepares the orientation and light sensors, whose registration waits for onResume.
     */
    protected void initData() {
        // 初始化图片压缩质量为 1:默认质量
        setImageQuality(1);
        // An empty click listener makes the bottom bar consume taps, so they do not reach views
        // beneath it.
        bootomRly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        Intent intent = getIntent();
        if (intent != null) {
            //拍摄成功后立刻关闭界面
            isCall = intent.getBooleanExtra(IS_CALL, false);
            picMaxSize = intent.getIntExtra(PHOTO_IMAGE_MAXSIZE, 200);
            picMaxWidth = intent.getIntExtra(PHOTO_IMAGE_MAXWIDTH, 1920);
            picMinWidth = intent.getIntExtra(PHOTO_IMAGE_MINWIDTH, 800);
            fullScreenPic = intent.getBooleanExtra(PHOTO_IMAGE_FULLSCREEN, true);
            previewRatio = intent.getFloatExtra(PHOTO_IMAGE_SQUARE_MASK, 0);
            isAlbumCall = intent.getBooleanExtra(IS_AlbumCall, true);
            isUseMinWidth = intent.getBooleanExtra(PHOTO_IMAGE_USEMINWIDTH, false);
            // getStringExtra yields null for an absent extra, so cropTipText, imageSaveDir and
            // imageFileName can be null after this block.
            cropTipText = intent.getStringExtra(CROPTIPTEXT);
            insertMediaStore = intent.getBooleanExtra(INSERTMEDIASTORE, false);
            imageSaveDir = intent.getStringExtra(IMAGESAVEDIR);
            imageFileName = intent.getStringExtra(IMAGEFILENAME);
        }

        mPhotoImageItem = new PhotoImageItem();
        mPhotoImageItem.picMaxSize = picMaxSize;
        mPhotoImageItem.picMaxWidth = picMaxWidth;
        mPhotoImageItem.picMinWidth = picMinWidth;
        mPhotoImageItem.fullScreenPic = fullScreenPic;
        mPhotoImageItem.isUseMinWidth = isUseMinWidth;
        mPhotoImageItem.insertMediaStore = insertMediaStore;
        mPhotoImageItem.imageSaveDir = imageSaveDir;
        mPhotoImageItem.imageFileName = imageFileName;

        // Called after the item exists, so its fullScreenPic follows the intent value too and the
        // mask visibility set in initView is corrected.
        setFullScreenPic(fullScreenPic);
        setShowalbum(isAlbumCall);

        cameraPresenter.setPhotoImageItem(mPhotoImageItem);
        maskView.setTipText(cropTipText);
        maskView.setSquareMask(previewRatio);

        mSensorManager = (SensorManager) this.getSystemService(SENSOR_SERVICE);
        mLightSensorManager = LightSensorManager.getInstance();
        lightListenerImpl = new LightChangeListenerImpl(this);
        mLightSensorManager.setLightChangeListener(lightListenerImpl);
        // getDefaultSensor may return null; onResume and onPause then skip orientation
        // registration.
        mOrientation = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);

        // Starts with no pinch baseline, replacing the field's initial value of 1.
        lastDist = 0;
    }

    public void setCameraDelegate(AHCameraDelegate mCameraDelegate) {
        this.mCameraDelegate = mCameraDelegate;
    }

    /**
     * Stores the quality and forwards it when the presenter exists; before onCreate builds the
     * presenter, only the field changes.
     */
    public void setImageQuality(int quality) {
        imageQuality = quality;
        if (cameraPresenter != null) {
            cameraPresenter.setImageQuality(quality);
        }
    }

    private void checkPermission() {
        List<String> permissions = new ArrayList<>();
        int permissionWRITE_EXTERNAL_STORAGE = ContextCompat.checkSelfPermission(CameraActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionREAD_EXTERNAL_STORAGE = ContextCompat.checkSelfPermission(CameraActivity.this,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        int permissionCAMERA = ContextCompat.checkSelfPermission(CameraActivity.this,
                Manifest.permission.CAMERA);
        if (permissionWRITE_EXTERNAL_STORAGE != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (permissionREAD_EXTERNAL_STORAGE != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        if (permissionCAMERA != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.CAMERA);
        }

        if (!permissions.isEmpty()) {
            ActivityCompat.requestPermissions(CameraActivity.this, permissions.toArray(new String[permissions.size()]), PERMISSIONS_REQUEST);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    // 获取设备相对位置
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            // Index 1 is pitch and index 2 is roll, in degrees. Pitch between -135 and -45 gives
            // 2, and between 45 and 135 gives 4. Otherwise roll above 45 gives 3, roll below -45
            // gives 1, and anything else keeps the previous code. Example: pitch -80 and roll 10
            // give 2; pitch 0 and roll 60 give 3.
            float x = event.values[1];
            float y = event.values[2];

            if (x < -45 && x > -135) {
                if (currentOrientation != 2) {
                    currentOrientation = 2;
                }
            } else if (x > 45 && x < 135) {
                if (currentOrientation != 4) {
                    currentOrientation = 4;
                }
            } else if (y > 45) {
                if (currentOrientation != 3) {
                    currentOrientation = 3;
                }
            } else if (y < -45) {
                if (currentOrientation != 1) {
                    currentOrientation = 1;
                }
            }
            // Pushes the item on every event, even when the code is unchanged, so the presenter
            // always holds the latest orientation.
            if (mPhotoImageItem != null) {
                mPhotoImageItem.currentOrientation = currentOrientation;
                cameraPresenter.setPhotoImageItem(mPhotoImageItem);
            }
        }
    }

    public boolean isTakeProcessing() {
        return isTakeProcessing;
    }

    @Override
    public void setTakeProcessing(boolean takeProcessing) {
        isTakeProcessing = takeProcessing;
    }

    public MaskView getMaskView() {
        return maskView;
    }

    /**
     * Ties the presenter to the preview surface lifecycle: creation starts the preview, each size
     * or format change triggers autofocus, and destruction is only logged.
     */
    private final class SurfaceCallback implements SurfaceHolder.Callback {

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Log.d(TAG, ">>>>>>>>>surfaceDestroyed");
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Log.d(TAG, ">>>>>>>>>surfaceCreated");
            cameraPresenter.startPreview(holder);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            cameraPresenter.autoFocus();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, ">>>>>>>>>onResume");
        // Resumes the presenter only after a pause that followed a granted start; the first start
        // comes from the permission callback. Sensors registered here are released in onPause,
        // which keeps the two balanced.
        if (isPauseCamera) {
            cameraPresenter.resume();
            isPauseCamera = false;
        }
        layoutToolBar();
        if (mOrientation != null) {
            mSensorManager.registerListener(this, mOrientation,
                    SensorManager.SENSOR_DELAY_GAME);
        }
        mLightSensorManager.start(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, ">>>>>>>>>onPause");
        // The presenter is paused even before permissions are granted; isPauseCamera is set only
        // once the camera was started, so onResume does not resume it early.
        cameraPresenter.pause();
        if (isResumeCamera) {
            isPauseCamera = true;
        }
        if (mOrientation != null) {
            mSensorManager.unregisterListener(this);
        }
        mLightSensorManager.stop();

    }

    @Override
    protected void onStop() {
        super.onStop();
        cameraPresenter.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cameraPresenter.destory();
    }

    /**
     * Overridden so every exit path, including the back button and denied permissions, hides the
     * top bar and plays the slide-down exit transition; overridePendingTransition has to follow
     * finish to take effect.
     */
    @Override
    public void finish() {
        super.finish();
        finishAnim();
    }

    private void finishAnim() {
        topRly.setVisibility(View.GONE);
        overridePendingTransition(R.anim.ahcamera_stack_pop, R.anim.ahcamera_out_from_bottom);
    }

    private void layoutToolBar() {
        nightNodeCustomHeaderUI(topRly);
    }

    @Override
    public void nightNodeCustomHeaderUI(RelativeLayout relativeLayout) {
    }

    /**
     * Handles only results for PERMISSIONS_REQUEST. Each permission is logged, and any denied one
     * sets RESULT_CANCELED and finishes the activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSIONS_REQUEST) {
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    Log.d(TAG, "Permissions --> Permission Granted: " + permissions[i]);
                } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    Log.d(TAG, "Permissions --> Permission Denied: " + permissions[i]);
                    setResult(RESULT_CANCELED);
                    finish();
                }
            }
        }
    }

    public ImageView getOpenLight() {
        return openLight;
    }

    public TextView getLightTipsView() {
        return lightTipsView;
    }

    public void setShowTipView(boolean showTipView) {
        this.showTipView = showTipView;
    }

    /**
     * Shows the album button only when the caller allows album access (IS_AlbumCall extra, default
     * true).
     */
    public void setShowalbum(boolean showPhotoLayout) {
        if (showPhotoLayout) {
            mAlumbImage.setVisibility(View.VISIBLE);
        } else {
            mAlumbImage.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps the mask visibility and the item's fullScreenPic in step: a full-screen capture hides
     * the crop mask, otherwise the mask is shown.
     */
    public void setFullScreenPic(boolean fullScreen) {
        fullScreenPic = fullScreen;
        if (fullScreenPic) {
            maskView.setVisibility(View.GONE);
            if (mPhotoImageItem != null) {
                mPhotoImageItem.fullScreenPic = true;
            }
        } else {
            maskView.setVisibility(View.VISIBLE);
            if (mPhotoImageItem != null) {
                mPhotoImageItem.fullScreenPic = false;
            }
        }
    }

    /**
     * 多点触摸
     */
    private float spacing(MotionEvent event) {
        // Distance in pixels between pointers 0 and 1; the event must hold at least two pointers,
        // as in the pointer-down and zoom-move cases that call this. Example: pointers at (0,0)
        // and (30,40) give 50.
        if (null == event) {
            return 0;
        }
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    public void selectImageBtnAction() {

    }

    @Override
    public void showError(String error) {
    }

    @Override
    public void showProgress() {
    }

    @Override
    public void hideProgress() {
    }

    @Override
    public void lightOffUI() {
        // The flash state and the icon change together, so the blink listener reads the current
        // state.
        openLight.setImageResource(R.drawable.ahcamera_camera_flash_off);
        isOpenLight = false;
    }

    @Override
    public void lightOnUI() {
        isOpenLight = true;
        openLight.setImageResource(R.drawable.ahcamera_camera_flash_on);
    }

    @Override
    public void takePhotoOver(final String path) {
        // Runs when the presenter has saved a photo. It asks the media scanner to index the file
        // twice, by broadcast and through MediaScannerConnection. It then turns the flash off,
        // notifies any delegate, and sets RESULT_OK with the path under PHOTO_IMAGE_PATH. It
        // closes the screen only when IS_CALL was true; otherwise the screen stays open and each
        // later capture replaces the result.
        if (isFinishing()) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path));
        sendBroadcast(intent);

        if (getApplicationContext() != null) {
            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{path}, null, null);
        }

        cameraPresenter.turnOffLight();
        if (mCameraDelegate != null) {
            mCameraDelegate.takePhotoCallBack(path);
        }
        Intent millionCarIntent = new Intent();
        millionCarIntent.putExtra(PHOTO_IMAGE_PATH, path);
        setResult(RESULT_OK, millionCarIntent);
        if (isCall) {
            finish();
        }
    }

    @Override
    public int[] getScreenSize() {
        // Returns width then height in pixels, the order the surface sizing in initView reads.
        int width = ScreenUtils.getScreenWidth(CameraActivity.this);
        int height = ScreenUtils.getScreenHeight(CameraActivity.this);
        int[] result = new int[]{width, height};
        return result;
    }

    @Override
    public Rect getMaskPreviewSize() {
        // Null until the mask has computed its bound, which the mask click handler also checks
        // for.
        return maskView.getPreviewBound();
    }

    @Override
    public void stopLightAnimator() {
        _stopLightAnimator();
    }

    @Override
    public SurfaceView getSurfaceView() {
        return mSurfaceView;
    }

    @Override
    public SurfaceHolder getSurfaceHolder() {
        return surfaceHolder;
    }

    @Override
    public void selectPhotoOver(String imagePath) {

    }

    @Override
    public void showTipView() {
        // When enabled, shows the tip and hides it again after 3000 ms; otherwise keeps it hidden.
        if (showTipView) {
            tipsView.setVisibility(View.VISIBLE);
            tipsView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tipsView.setVisibility(View.GONE);
                }
            }, 3000);
        } else {
            tipsView.setVisibility(View.GONE);
        }
    }

    @Override
    public void openCameraErrorToast() {

    }

    @Override
    public void closeOpenCameraErrorDialogUI() {

    }

    @Override
    public void showOpenCameraErrorDialogUI() {

    }

    @Override
    public Context getContext() {
        // Hands out the application context rather than this activity.
        return getApplicationContext();
    }

    /**
     * Static because the static animator is also stopped from the listener class. cancel fires
     * onAnimationEnd, which restores the icon and hides the tip; clearing the field lets the next
     * weak-light event build a new animator.
     */
    private static void _stopLightAnimator() {
        if (alphaAnimator != null) {
            alphaAnimator.cancel();
            alphaAnimator.end();
            alphaAnimator = null;
        }
    }

    @Override
    public void saveImageErrorTipToastUI() {

    }

    @Override
    public void noSDCardTipToastUI() {

    }
}
