/*
 * Connects the advert SDK to the host app by filling the static hooks of AdvertSDKConfig with
 * adapters over the app's own services. initAdvertSDK first sets the identity and debug fields. It
 * then installs handlers for ad clicks, image loading, error logging, toasts, dialogs, loading and
 * error views, night-mode masks, runtime and install permissions, and HTTP requests. Each adapter
 * turns one of the SDK's callback interfaces into calls on the matching app component and passes
 * results back through the SDK's listener, mostly after a null check. The hooks are plain static
 * assignments, so calling the method again replaces every handler.
 */
package com.calbedor.advertlib.common.sdk.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.calbedor.advertlib.common.util.AdvertAHSchemaParser;
import com.calbedor.advertsdk.common.net.AdvertRequester;
import com.calbedor.advertsdk.common.request.AdvertRequestBridge;
import com.calbedor.advertsdk.common.ui.INightMask;
import com.calbedor.advertsdk.common.universalimageloader.IImageLoader;
import com.calbedor.advertsdk.common.universalimageloader.IImageLoadingListener;
import com.calbedor.advertsdk.common.util.AdvertSDKConfig;
import com.calbedor.advertsdk.common.util.ILogReporter;
import com.calbedor.advertsdk.common.util.IPermissionBridge;
import com.calbedor.advertsdk.common.util.IPermissionCallback;
import com.calbedor.advertsdk.common.util.L;
import com.calbedor.advertsdk.common.view.AdvertCommonDialog;
import com.calbedor.advertsdk.common.view.AdvertCommonToast;
import com.calbedor.advertsdk.common.view.base.AdvertViewClickListener;
import com.calbedor.advertsdk.common.web.view.ADErrorView;
import com.calbedor.business.permission.AHPermission;
import com.calbedor.business.permission.Action;
import com.calbedor.commonlib.view.alert.AHCustomDialog;
import com.calbedor.commonlib.view.imageview.AHPictureHelper;
import com.calbedor.commonlib.view.imageview.AHResizeOptions;
import com.calbedor.commonlib.view.imageview.BitmapLoadListener;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.helper.NightMaskViewHelper;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.net.NetConstant;
import com.calbedor.mainlib.common.permission.rationales.InstallRationale;
import com.calbedor.mainlib.common.permission.rationales.RuntimeRationale;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mvp.R;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.datachecker.CheckerResult;
import com.calbedor.net.datachecker.IDataChecker;
import com.calbedor.net.error.AHError;
import com.calbedor.uikit.loading.AHUILoadingView;
import com.calbedor.uikit.toast.AHUIToast;
import com.miravex.autohome.logsystem.AHLogSystem;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdvertSDKUtil {
    public static void initAdvertSDK(Application application) {
        AdvertSDKConfig.initContext(application);
        AdvertSDKConfig.sAppId = "2";
        // Version and debug flag are copied from the app's client config, so the SDK reports the
        // same values as the app.
        AdvertSDKConfig.sAppVersion = AHClientConfig.getInstance().getAhClientVersion();
        AdvertSDKConfig.sDebug = AHClientConfig.getInstance().isDebug();
        AdvertSDKConfig.sPkgName = "com.miravex.autohome";
        AdvertSDKConfig.sUserAgent = NetConstant.USER_AGENT;
        AdvertSDKConfig.sAdvertViewClickListener = new AdvertViewClickListener() {
            @Override
            public void onClick(View v,String pUrl) {
                if(v!=null){
                    // The view's context is cast to Activity, so a click on a view whose context
                    // is not an Activity throws ClassCastException; a null view is ignored.
                    AdvertAHSchemaParser.clickAction((Activity)v.getContext(),pUrl);
                }
            }
        };

        AdvertSDKConfig.setImageLoader(new IImageLoader() {
            @Override
            public void displayImage(String uri, ImageView imageView, IImageLoadingListener listener) {
                // The target size is read from view tags stored under these two resource ids as
                // keys; the tags must hold Integer values or the cast throws.
                Integer width = (Integer) imageView.getTag(R.dimen.abc_config_prefDialogWidth);
                Integer height = (Integer) imageView.getTag(R.dimen.abc_control_corner_material);
                int resizeWidth = 0;
                int resizeHeight = 0;
                // The size is used only when both tags are present; if either is missing both stay
                // 0, e.g. a width of 300 with no height gives 0 by 0.
                if (width != null && height != null) {
                    resizeWidth = width;
                    resizeHeight = height;
                }
                if (LogUtil.isDebug) {
                    LogUtil.d("ad_pv", "width="+width+",height="+height);
                }
                AHResizeOptions options = AHResizeOptions.forDimensions(resizeWidth, resizeHeight);
                // The bitmap is loaded through the app's picture helper, and each of its callbacks
                // is passed on to the SDK listener together with the same image view.
                AHPictureHelper.getInstance().loadBitmap(uri, options, new BitmapLoadListener() {
                    @Override
                    public void onStart(String uri) {
                        if (listener != null) {
                            listener.onLoadingStarted(uri, imageView);
                        }
                    }

                    @Override
                    public void onProgress(float pProgress) {
                    }

                    @Override
                    public void onSuccess(String uri, Bitmap bitmap) {
                        // The bitmap is set on the view before the listener is told, so the
                        // listener runs with the image already in place.
                        if (imageView != null)
                            imageView.setImageBitmap(bitmap);
                        if (listener != null) {
                            listener.onLoadingComplete(uri, imageView, bitmap);
                        }
                    }

                    @Override
                    public void onFailure(String uri, Throwable throwable) {
                        if (listener != null) {
                            listener.onLoadingFailed(uri, imageView);
                        }
                    }

                    @Override
                    public void onCancel(String uri) {
                        if (listener != null) {
                            listener.onLoadingCancelled(uri, imageView);
                        }
                    }
                });
            }

            @Override
            public void cancelDisplayTask(ImageView imageView) {
            }
        });


        AdvertSDKConfig.sILogReporter = new ILogReporter() {
            @Override
            public void logReport(LogMessage pLogMessage) {
                // Each field of the SDK's log message goes to the app's error log as a positional
                // argument, in the order the reporter declares them.
                AHLogSystem.reportErrorLog(pLogMessage.originalUrl
                        , pLogMessage.requestUrl
                        , pLogMessage.requestHeaders
                        , pLogMessage.responseCode
                        , pLogMessage.responseHeaders
                        , pLogMessage.responseContent
                        , pLogMessage.errorType
                        , pLogMessage.subErrorType
                        , pLogMessage.errorMessage
                        , pLogMessage.extraInfo);
            }
        };


        AdvertSDKConfig.sToast = new AdvertCommonToast.IToast() {
            @Override
            public void toast(Context context, String content, int toastType) {
                // Maps the SDK toast types 0 to 3 onto app toast calls. Type 0 shows plain text,
                // types 1 to 3 show top-icon toasts with different icon codes, and any other type
                // shows nothing.
                switch (toastType)
                {
                    case 0:{
                        AHUIToast.makeNormalText(context,content,0);
                    }break;
                    case 1:{
                        AHUIToast.makeTopIconText(context,3,content,"",0);
                    }break;
                    case 2:{
                        AHUIToast.makeTopIconText(context,1,content,"",0);
                    }break;
                    case 3:{
                        AHUIToast.makeTopIconText(context,2,content,"",0);
                    }break;
                }
            }
        };
        AdvertSDKConfig.sDialog = new AdvertCommonDialog.IDialog() {
            @Override
            public void showOKAndCancelDialog(Context context, String title, String msg, String okStr, final View.OnClickListener okListener, String cancelStr, final View.OnClickListener cancelListener) {
                // The dialog is chosen by which listeners are present: both give an OK/cancel
                // dialog, one alone gives a single-button dialog, and neither shows nothing. Each
                // listener is wrapped so that the app's dialog passes the clicked view to the
                // SDK's listener.
                if (okListener != null && cancelListener != null) {
                    AHCustomDialog.showOKAndCancelDialog(context, title, msg, okStr, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            okListener.onClick(v);
                        }
                    }, cancelStr, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cancelListener.onClick(v);
                        }
                    });
                } else if (okListener != null) {
                    AHCustomDialog.showOKDialog(context, title, msg, okStr, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            okListener.onClick(v);
                        }
                    });
                } else if (cancelListener != null) {
                    AHCustomDialog.showCancelDialog(context, title, msg, cancelStr, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cancelListener.onClick(v);
                        }
                    });
                }
            }
        };
        AdvertSDKConfig.sErrorContentView = new ADErrorView.IErrorContentView() {
            @Override
            public View getContentView(Context context, final ADErrorView.OnErrorActionListener onErrorActionListener) {
                // A new loading view is made on each call. Its fail and no-data actions go to the
                // SDK's error listener when one was given.
                final AHUILoadingView errorView = new AHUILoadingView(context);
                errorView.setActionListener(new AHUILoadingView.LoadActionListener() {
                    @Override
                    public void onFailStatusAction(View v) {
                        if (onErrorActionListener != null) {
                            onErrorActionListener.onFailStatusClick(v);
                        }
                    }

                    @Override
                    public void onNoDataStatusAction(View v) {
                        if (onErrorActionListener != null) {
                            onErrorActionListener.onNoDataStatusClick(v);
                        }
                    }
                });
                return errorView;
            }

            @Override
            public void show(View contentView, int showType) {
                // Only views made by getContentView are handled and others are ignored. showType 3
                // hides the view; 0, 1 and 2 show it with loading types 1, 3 and 4; any other
                // value leaves it unchanged.
                if (contentView != null && contentView instanceof AHUILoadingView) {
                    AHUILoadingView errorView = (AHUILoadingView) contentView;
                    if (showType == 3) {
                        errorView.setVisibility(View.GONE);
                    } else if (showType == 0) {
                        errorView.setLoadingType(1);
                        errorView.setVisibility(View.VISIBLE);
                    } else if (showType == 1) {
                        errorView.setLoadingType(3);
                        errorView.setVisibility(View.VISIBLE);
                    } else if (showType == 2) {
                        errorView.setLoadingType(4);
                        errorView.setVisibility(View.VISIBLE);
                    }
                }
            }
        };
        AdvertSDKConfig.sINightMask = new INightMask() {
            // Keyed by Activity, so each activity gets its own mask helper; an entry keeps its
            // activity referenced until onDestroyMask removes it.
            private final Map<Activity, NightMaskViewHelper> mNightMaskViewHelper = new HashMap<>();

            @Override
            public void onCreateMask(Activity activity) {
                //1.注册夜间模式mask蒙板
                NightMaskViewHelper helper = new NightMaskViewHelper(activity, activity.getClass().getSimpleName());
                helper.initNightMaskView(activity, activity.getClass().getSimpleName());
                // A second onCreateMask for the same activity replaces the map entry, so only the
                // newer helper is kept.
                mNightMaskViewHelper.put(activity, helper);
            }

            @Override
            public void onDestroyMask(Activity activity) {
                //2.删除夜间模式mask蒙板
                NightMaskViewHelper helper = mNightMaskViewHelper.remove(activity);
                // remove returns null for an activity that was never registered, so destroying an
                // unknown activity does nothing.
                if (helper != null) {
                    helper.distoryMaskNightView();
                }
            }
        };

        AdvertSDKConfig.setPermissionBridge(new IPermissionBridge() {
            @Override
            public boolean requestPermission(Context context, final IPermissionCallback callback, String... permissions) {
                // The outcome reaches the SDK only through callback.onGranted or onDenied with the
                // permission list, not through the return value.
                AHPermission.with(context)
                        .runtime()
                        .permission(permissions)
                        .rationale(new RuntimeRationale())
                        .onGranted(new Action<List<String>>() {
                                       @Override
                                       public void onAction(List<String> permissions) {
                                           if (callback != null) {
                                               callback.onGranted(permissions);
                                           }
                                       }
                                   }
                        )
                        .onDenied(new Action<List<String>>() {
                                      @Override
                                      public void onAction(@NonNull List<String> permissions) {
                                          if (callback != null) {
                                              callback.onDenied(permissions);
                                          }
                                      }
                                  }
                        )
                        .start();

                // false is returned whatever happens with the request; callers learn the result
                // from the callback.
                return false;
            }

            @Override
            public boolean requestPermission(Context context, final IPermissionCallback callback, File file) {
                // Asks for install permission for the given file. In both outcomes the callback
                // gets null instead of a permission list.
                AHPermission.with(context)
                        .install()
                        .file(file)
                        .rationale(new InstallRationale())
                        .onGranted(new Action<File>() {
                            @Override
                            public void onAction(File data) {
                                if (callback != null) {
                                    callback.onGranted(null);
                                }
                            }
                        })
                        .onDenied(new Action<File>() {
                            @Override
                            public void onAction(File data) {
                                if (callback != null) {
                                    callback.onDenied(null);
                                }
                            }
                        })
                        .start();

                return false;
            }
        });

        AdvertSDKConfig.setAdvertRequestBridge(new AdvertRequestBridge() {
            @Override
            public void request(final RequestParams params, final JsonParser jsonParser, final AdvertRequester.ResponseDeliver responseDeliver) {
                // When params is null, no request is made and responseDeliver is never called.
                if (params != null) {
                    L.v(L.TAG, "AdvertRequestBridge-> url=" + params.url);
                    // A single-use servant carries the SDK's request: post parameters and method
                    // come from params, and parsing is done by jsonParser.
                    BaseServant servant = new BaseServant<Object>() {
                        @Override
                        public Map<String, String> getPostParams() {
                            return params.postParams;
                        }

                        @Override
                        public int getMethod() {
                            // 0: GET, 1: POST
                            return 0 == params.requestType ? 0 : 1;
                        }

                        @Override
                        public Object parseData(String data) throws Exception {
                            // Without a parser the response parses to null, and that null is then
                            // delivered as received data.
                            if (null != jsonParser) {
                                return jsonParser.parse(data);
                            }
                            return null;
                        }


                        @Override
                        public IDataChecker getDataChecker() {
                            // The checker logs the body and returns the same result, built with
                            // true, for every response, so no body is checked before parseData.
                            return new IDataChecker() {
                                @Override
                                public CheckerResult checkData(String data) {
                                    L.v(L.TAG, "AdvertRequestBridge-> response=" + data);
                                    return new CheckerResult(true, 0, "");
                                }
                            };
                        }

                        @Override
                        public boolean isAntiHijackEnable() {
                            return false;
                        }
                    };

                    // The URL is passed here and not through the servant. Success delivers the
                    // parsed object, and failure reports code -1 with the error message.
                    servant.getData(params.url, new ResponseListener<Object>() {
                        @Override
                        public void onReceiveData(Object data, EDataFrom from, Object reserved) {
                            if (null != responseDeliver) {
                                responseDeliver.onReceive(data);
                            }
                        }

                        @Override
                        public void onFailure(AHError error, Object reserved) {
                            super.onFailure(error, reserved);
                            if (null != responseDeliver) {
                                // Every failure maps to code -1. error must be non-null here,
                                // because errorMsg is read without a check.
                                responseDeliver.onFailure(-1, error.errorMsg);
                            }
                        }
                    });
                }
            }
        });
    }
}
