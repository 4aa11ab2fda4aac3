/*
 * Warns before video playback on a mobile network: it halts the current player and shows a
 * confirmation dialog whose class is loaded by name at runtime. Both showVideo234GAlert overloads
 * follow the same path: read a shared accepted flag through reflection on another class, stop the
 * player, build the dialog, attach OK and Cancel handlers, then show it. OK sets the flag, so
 * later calls return false at once, and restarts playback. Cancel only dismisses, except that for
 * content type 2 it also clicks the back button and stops the player. Any reflection failure is
 * printed and the method falls through to return false.
 */
package com.calbedor.videoplayer.utils;

import android.content.Context;
import android.view.View;

import com.calbedor.videoplayer.widget.adview.util.VideoADUtil;
import com.calbedor.videoplayer.widget.videoplayer.AHVideoView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class VideoPlayDialogUtils {

    /**
     * 移动网络播放弹出框展示   动态加载弹出框
     */
    public static boolean showVideo234GAlert(Context context, String message, String okStr, final View.OnClickListener okListener , String cancleStr, final View.OnClickListener cancleListener){
        // The dialog is offered only when the accepted flag is false and the device is on a mobile
        // network. Otherwise, or when there is no current player view, the method returns false
        // without touching the player.
        if(!getVideo234GAlert() && NetworkHelpers.isMobile(context)) {
            final AHVideoView mAHVideoView = VideoADUtil.getCurrentAHVideoView();
            if (mAHVideoView != null) {
                try {
                    // A progress bar at 0 leads to a full stop plus state 5 being dispatched. Any
                    // other value, for example 4200, is passed to stopNeedRestore instead.
                    if(mAHVideoView.progressBar.getProgress() == 0) {
                        VideoADUtil.stopPlayer();
                        VideoADUtil.dispatchStateOut(5);
                    }else {
                        VideoADUtil.stopNeedRestore(mAHVideoView.progressBar.getProgress());
                    }

                    // The player has already been stopped at this point, so if the class cannot be
                    // found, the exception is printed and the method returns false with the player
                    // halted.
                    final Class<?> videoPlayDialogClazz = Class.forName("com.calbedor.mainlib.business.view.advideoplayer.VideoPlayDialog");

                    final Object objVideoPlayDialog = videoPlayDialogClazz.getConstructor(Context.class).newInstance(context);

                    Method setDialogAngleMethod = videoPlayDialogClazz.getMethod("setDialogAngle",int.class);
                    // The dialog angle follows the view's mRotation unchanged here; the no-message
                    // overload negates it for content type 3.
                    setDialogAngleMethod.invoke(objVideoPlayDialog,mAHVideoView.mRotation);

                    Method setMessageMethod = videoPlayDialogClazz.getMethod("setMessage",String.class);
                    setMessageMethod.invoke(objVideoPlayDialog,message);


                    Method setOkListenerMethod = videoPlayDialogClazz.getMethod("setOkBtnClickListener",String.class,View.OnClickListener.class);
                    // The steps run in a fixed order. The flag is set first, so a call made from
                    // inside okListener already skips the dialog. Then the dialog is dismissed and
                    // playback restarts through the no-argument startToPlayNoWifi. The caller's
                    // listener runs last, and only if non-null.
                    setOkListenerMethod.invoke(objVideoPlayDialog, okStr, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setVideo234GAlert(true);
                            dismissDialog(videoPlayDialogClazz,objVideoPlayDialog);
                            mAHVideoView.startToPlayNoWifi();
                            if(null != okListener){
                                okListener.onClick(v);
                            }
                        }
                    });

                    Method setCancelListenerMethod = videoPlayDialogClazz.getMethod("setCancelBtnClickListener",String.class,View.OnClickListener.class);
                    // Cancel dismisses without setting the flag, so the next call on a mobile
                    // network shows the dialog again. The caller's cancel listener runs after any
                    // back-button click and player stop.
                    setCancelListenerMethod.invoke(objVideoPlayDialog, cancleStr, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismissDialog(videoPlayDialogClazz,objVideoPlayDialog);
                            // For content type 2, declining also leaves the screen: the back
                            // button is clicked when present and the player is stopped.
                            if (mAHVideoView.mContentVideoType == 2) {
                                if (mAHVideoView.backButton != null) {
                                    mAHVideoView.backButton.performClick();
                                }
                                VideoADUtil.stopPlayer();
                            }
                            if(null != cancleListener){
                                cancleListener.onClick(v);
                            }
                        }
                    });

                    Method showMethod = videoPlayDialogClazz.getMethod("show");
                    // Showing is the last reflective step, so reaching the return below means
                    // every lookup and invocation succeeded.
                    showMethod.invoke(objVideoPlayDialog);

                    return true;
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return false;
    }

    /**
     * 移动网络播放弹出框展示   动态加载弹出框
     */
    public static boolean showVideo234GAlert(final Context context) {

        // Same gate and player handling as the overload above, but the message and button labels
        // are fixed strings and there are no caller listeners.
        if(!getVideo234GAlert() && NetworkHelpers.isMobile(context)) {
            final AHVideoView mAHVideoView = VideoADUtil.getCurrentAHVideoView();
            if (mAHVideoView != null) {
                try {
                    if(mAHVideoView.progressBar.getProgress() == 0) {
                        VideoADUtil.stopPlayer();
                        VideoADUtil.dispatchStateOut(5);
                    }else {
                        VideoADUtil.stopNeedRestore(mAHVideoView.progressBar.getProgress());
                    }

                    final Class<?> videoPlayDialogClazz = Class.forName("com.calbedor.mainlib.business.view.advideoplayer.VideoPlayDialog");

                    final Object objVideoPlayDialog = videoPlayDialogClazz.getConstructor(Context.class).newInstance(context);
                    final Method setDialogAngle = videoPlayDialogClazz.getMethod("setDialogAngle",int.class);

                    // For content type 3 the rotation is negated before it reaches setDialogAngle;
                    // for example, an mRotation of 90 becomes -90. Other types pass it unchanged.
                    if(mAHVideoView.mContentVideoType == 3) {
                        setDialogAngle.invoke(objVideoPlayDialog, -mAHVideoView.mRotation);
                    }else {
                        setDialogAngle.invoke(objVideoPlayDialog, mAHVideoView.mRotation);
                    }


                    Method setMessageMethod = videoPlayDialogClazz.getMethod("setMessage",String.class);
                    setMessageMethod.invoke(objVideoPlayDialog,"您正在使用非wifi网络，播放将会产生流量费用");


                    Method setOkListenerMethod = videoPlayDialogClazz.getMethod("setOkBtnClickListener",String.class,View.OnClickListener.class);
                    setOkListenerMethod.invoke(objVideoPlayDialog, "确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setVideo234GAlert(true);
                            dismissDialog(videoPlayDialogClazz,objVideoPlayDialog);
                            // Unlike the other overload, playback restarts through the boolean
                            // form of startToPlayNoWifi with true.
                            mAHVideoView.startToPlayNoWifi(true);
                        }
                    });

                    Method setCancelListenerMethod = videoPlayDialogClazz.getMethod("setCancelBtnClickListener",String.class,View.OnClickListener.class);
                    setCancelListenerMethod.invoke(objVideoPlayDialog, "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismissDialog(videoPlayDialogClazz,objVideoPlayDialog);
                            if(mAHVideoView.mContentVideoType == 2) {
                                if(mAHVideoView.backButton != null){
                                    mAHVideoView.backButton.performClick();
                                }
                                VideoADUtil.stopPlayer();
                            }
                        }
                    });

                    Method showMethod = videoPlayDialogClazz.getMethod("show");
                    showMethod.invoke(objVideoPlayDialog);

                    return true;
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return false;
    }

    /**
     * Builds a separate dialog instance from the given context and returns its isShowing result.
     * If any listed reflection step fails, the default false is returned.
     */
    public static boolean isVideo234GAlertShowing(Context context){
        boolean isIsShowing = false;
        try {
            final Class<?> videoPlayDialogClazz = Class.forName("com.calbedor.mainlib.business.view.advideoplayer.VideoPlayDialog");
            final Object objVideoPlayDialog = videoPlayDialogClazz.getConstructor(Context.class).newInstance(context);

            Method isShowingMethod = videoPlayDialogClazz.getMethod("isShowing");
            isIsShowing = (boolean) isShowingMethod.invoke(objVideoPlayDialog);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return isIsShowing;
    }


    /**
     * Used by both button handlers to invoke dismiss on the reflected dialog. Lookup and
     * invocation failures are printed and swallowed, so the handler goes on to its remaining
     * steps.
     */
    private static void dismissDialog(Class<?> clazz,Object object){
        try {
            Method dismissMethod = clazz.getMethod("dismiss");
            dismissMethod.invoke(object);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /* 是否获取授权 */
    private static boolean getVideo234GAlert(){
        // Creates a CommonConstants instance through its public no-argument constructor and calls
        // getVideo234GAlert. On any failure the result stays false, which makes the caller offer
        // the dialog.
        boolean hasVideo234GAlert = false;

        try {
            Class<?> clazz = Class.forName("com.calbedor.mainlib.common.constant.CommonConstants");
            Object obj = clazz.getConstructor().newInstance();
            Method getVideo234GAlert = clazz.getMethod("getVideo234GAlert");

            hasVideo234GAlert = (boolean)getVideo234GAlert.invoke(obj);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return hasVideo234GAlert;
    }

    /**
     * Writes the flag the same way it is read. If any reflection step fails, the exception is
     * printed and the write does not happen, so the next read sees the value as it was.
     */
    private static void setVideo234GAlert(boolean isAlert){
        try {
            Class<?> clazz = Class.forName("com.calbedor.mainlib.common.constant.CommonConstants");
            Object obj = clazz.getConstructor().newInstance();
            Method setVideo234GAlert = clazz.getMethod("setVideo234GAlert",boolean.class);

            setVideo234GAlert.invoke(obj,isAlert);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
