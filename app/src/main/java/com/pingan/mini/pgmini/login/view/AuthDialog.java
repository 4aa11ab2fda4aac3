/*
 * Bottom-anchored, full-width modal that asks the user to allow a scope. It shows one of three
 * states: the request form, a description view swapped into the same form by the right icon, and a
 * protocol page that slides over it. Callers set texts and callbacks with chained setters and then
 * call show(), which copies the title, content, name and icon into the views; setters called after
 * show() do not refresh them. The showDesc and showProtocol flags record which overlay is up, so
 * the left icon and the back key can undo it.
 */
package com.pingan.mini.pgmini.login.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pingan.mini.image.loader.PicLoaderHolder;
import com.pingan.mini.pgmini.R;
import com.pingan.mini.pgmini.login.GlobalConfig;

public class AuthDialog extends Dialog {
    private final ViewGroup root;
    private final ViewGroup formRoot;
    private final ViewGroup protocolRoot;

    private final TextView minaNameTv;
    private final ImageView leftIconIv;
    private final ImageView rightIconIv;
    private final TextView titleTv;
    private final TextView contentTv;
    private final ViewGroup btnLl;
    private final ViewGroup protocolLl;

    private String minaName;
    private String minaIcon;
    private String title;
    private String content;
    private String descTitle;
    private String descContent;

    /**
     * True while the protocol page is up; set in showUserProtocol and cleared in hideUserProtocol.
     */
    private boolean showProtocol;
    /**
     * True while the description view replaces the request texts; only then does the left icon act
     * as a back button.
     */
    private boolean showDesc = false;

    private SingleButtonCallback onConfirmCallback;
    private SingleButtonCallback onCancelCallback;

    public AuthDialog(@NonNull Context context) {
        super(context, R.style.paminaModalDialog);

        setContentView(R.layout.pamini_login_auth);

        // These lookups must come after setContentView, or they find no views.
        root = findViewById(R.id.__pamina_auth_dialog_root);
        formRoot = findViewById(R.id.__pamina_auth_dialog_form_root);
        protocolRoot = findViewById(R.id.__pamina_auth_dialog_protocol_root);

        minaNameTv = findViewById(R.id.__pamina_auth_dialog_mina_name);
        leftIconIv = findViewById(R.id.__pamina_auth_dialog_top_left_icon);
        rightIconIv = findViewById(R.id.__pamina_auth_dialog_top_right_icon);
        titleTv = findViewById(R.id.__pamina_auth_dialog_title);
        contentTv = findViewById(R.id.__pamina_auth_dialog_content);
        btnLl = findViewById(R.id.__pamina_auth_dialog_button_wrapper);
        protocolLl = findViewById(R.id.__pamina_auth_dialog_protocol_wrapper);

        TextView protocolTv = findViewById(R.id.__pamina_auth_dialog_pa_protocol);
        TextView confirmTv = findViewById(R.id.__pamina_auth_dialog_confirm);
        TextView deniedTv = findViewById(R.id.__pamina_auth_dialog_denied);

        // The buttons only forward to the callbacks, which decide whether to dismiss; with no
        // callback set, a tap does nothing and the dialog stays open.
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onConfirmCallback != null) {
                    onConfirmCallback.onClick(AuthDialog.this);
                }
            }
        });

        deniedTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onCancelCallback != null) {
                    onCancelCallback.onClick(AuthDialog.this);
                }
            }
        });

        protocolTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showUserProtocol();
            }
        });

        leftIconIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In the request view the left icon shows the app icon, and taps on it are
                // ignored.
                if (showDesc) {
                    hideDesc();
                }
            }
        });
        rightIconIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDesc();
            }
        });

        WebView webView = findViewById(R.id.__pamina_auth_dialog_webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setLoadWithOverviewMode(true);

        findViewById(R.id.__pamina_auth_dialog_protocol_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideUserProtocol();
            }
        });

        // The agreement title and url come from global config when present; otherwise the layout's
        // text stays and the web view loads nothing.
        GlobalConfig.MinaUserAgreement minaUserAgreement = GlobalConfig.getInstance().minaUserAgreement;
        if (minaUserAgreement != null) {
            if (!TextUtils.isEmpty(minaUserAgreement.title)) {
                protocolTv.setText(minaUserAgreement.title);
            }
            if(!TextUtils.isEmpty(minaUserAgreement.url)) {
                webView.loadUrl(minaUserAgreement.url);
            }
        }

        // Outside taps do not close the dialog, so the user must use a button.
        setCanceledOnTouchOutside(false);

        ViewGroup.LayoutParams params = root.getLayoutParams();
        // Sized to the screen's pixel width so the bottom sheet spans the display.
        params.width = context.getResources().getDisplayMetrics().widthPixels;
        root.setLayoutParams(params);

        getWindow().setWindowAnimations(R.style.paminaBottomDialog_Animation);
        getWindow().setGravity(Gravity.BOTTOM);
    }

    private void hideDesc() {
        showDesc = false;
        // The height never drops below what it was, so restoring the request texts does not make
        // the form shrink after showDesc pinned it.
        if (formRoot.getHeight() >= formRoot.getMinimumHeight()) {
            formRoot.setMinimumHeight(formRoot.getHeight());
        }
        // Puts the app icon back where showDesc placed the back arrow.
        PicLoaderHolder.loadImage(getContext(), minaIcon, 20, leftIconIv);
        minaNameTv.setVisibility(View.VISIBLE);
        rightIconIv.setVisibility(View.VISIBLE);
        titleTv.setText(title);
        contentTv.setText(content);
        btnLl.setVisibility(View.VISIBLE);
        protocolLl.setVisibility(View.VISIBLE);
    }

    private void hideUserProtocol() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.pamini_dialog_bottom_out);
        protocolRoot.startAnimation(animation);

        // The page is hidden only when the slide-out ends, so the animation stays visible; the
        // flag below clears at once.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                protocolRoot.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        showProtocol = false;
    }

    private void showDesc() {
        showDesc = true;
        // Pins the current height so shorter description text does not shrink the dialog.
        formRoot.setMinimumHeight(formRoot.getHeight());
        minaNameTv.setVisibility(View.INVISIBLE);
        titleTv.setText(descTitle);
        contentTv.setText(descContent);
        // The left icon now acts as back, handled by its click listener while showDesc is true.
        leftIconIv.setImageResource(R.drawable.__pamina_auth_dialog_back);
        rightIconIv.setVisibility(View.GONE);
        btnLl.setVisibility(View.GONE);
        protocolLl.setVisibility(View.GONE);
    }

    private void showUserProtocol() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.pamini_dialog_bottom_in);
        protocolRoot.startAnimation(animation);

        // Made visible right after the slide-in starts, so it animates in from hidden.
        protocolRoot.setVisibility(View.VISIBLE);
        showProtocol = true;
    }

    public AuthDialog content(String content) {
        this.content = content;
        return this;
    }

    public AuthDialog descContent(String descContent) {
        this.descContent = descContent;
        return this;
    }

    public AuthDialog descTitle(String title) {
        this.descTitle = title;
        return this;
    }

    public AuthDialog minaIcon(String minaIcon) {
        this.minaIcon = minaIcon;
        return this;
    }

    public AuthDialog minaName(String minaName) {
        this.minaName = minaName;
        return this;
    }

    /**
     * Does not call super, so the back key never dismisses or cancels the dialog. It only closes
     * an open description view or protocol page, both if both are up.
     */
    @Override
    public void onBackPressed() {
        if (showDesc) {
            hideDesc();
        }
        if (showProtocol) {
            hideUserProtocol();
        }
    }

    public AuthDialog onCancel(@NonNull SingleButtonCallback callback) {
        this.onCancelCallback = callback;
        return this;
    }

    public AuthDialog onConfirm(@NonNull SingleButtonCallback callback) {
        this.onConfirmCallback = callback;
        return this;
    }

    @Override
    public void show() {
        titleTv.setText(title);
        contentTv.setText(content);
        // The name is inserted into a string resource. An empty icon url skips the load and leaves
        // the layout's image.
        minaNameTv.setText(getContext().getResources().getString(R.string.__pamina_auth_dialog_mina_name, minaName));
        if(!TextUtils.isEmpty(minaIcon)) {
            PicLoaderHolder.loadImage(getContext(), minaIcon, 20, leftIconIv);
        }
        super.show();
    }

    public AuthDialog title(String title) {
        this.title = title;
        return this;
    }

    public interface SingleButtonCallback {
        void onClick(@NonNull AuthDialog authDialog);
    }
}
