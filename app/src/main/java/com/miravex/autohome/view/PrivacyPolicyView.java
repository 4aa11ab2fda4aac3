/*
 * Builds a scrollable consent notice in code: a ScrollView wraps a FrameLayout holding one
 * TextView, whose text gets one bold range and two clickable link ranges. Each link opens an
 * in-app browser deep link for a policy URI from PrivacyPolicyManager. It then reports an
 * analytics event with status "3" through postPrivacyPolicyInitNotifyStatus.
 */
package com.miravex.autohome.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calbedor.commonlib.tools.ClickUtil;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.setting.PrivacyPolicyManager;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.core.AHBaseApplication;

import java.util.HashMap;

public class PrivacyPolicyView extends ScrollView {
    public PrivacyPolicyView(Context context) {
        super(context);
        init(context);
    }

    public PrivacyPolicyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PrivacyPolicyView(Context context, AttributeSet attrs,
                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        FrameLayout frameLayout = new FrameLayout(context);
        // A ScrollView accepts a single direct child, so the text goes into this frame rather than
        // being added directly.
        addView(frameLayout);
        TextView textView = new TextView(context);
        // LinkMovementMethod routes taps on ClickableSpan ranges to their onClick; without it the
        // links would not respond.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.append("感谢您信任并使用汽车之家！\n我们十分重视您的个人信息和隐私保护。\n为了更好的保障您的个人权益，请您仔细阅读《汽车之家用户协议》和《汽车之家隐私政策》。对于您需要重点注意的内容，我们已经在协议中进行了重点标注，建议您在操作前仔细阅读。\n我们将在上述协议中向您重点说明下述内容：\n1.本产品收集使用您个人信息的基本情况；\n2.本产品调用您设备权限的情况；\n3.您使用本产品时享有的权利及应当遵守的义务；\n4.我们将采用哪些技术保护您的个人信息；\n5.您如何行使您的合法权益等内容。\n特别提示您：您应当在充分理解并同意上述所有文件后开始使用我们的产品和服务。您点击“我同意”，即视为您已经阅读并接受上述所有文件。若点击“不同意”，您将无法使用我们的产品和服务，并会退出本App。");
        SpannableString spannableString = new SpannableString(textView.getText());
        // All span ranges are fixed character offsets into the text appended above. Any edit to
        // that text shifts them, so they must be recounted, and an end beyond the text length
        // makes setSpan throw.
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 239, 303, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            // Each span holds its own ClickUtil, so the 1000 ms double-tap guard applies to each
            // link separately, not across both.
            ClickUtil clickUtil = new ClickUtil();

            @Override
            public void onClick(View widget) {
                if (clickUtil.isFastDoubleClick(1000)) {
                    return;
                }
                Intent intent = new Intent();
                // The manager's URI is appended after "url=" as it is, to form the in-app browser
                // deep link.
                Uri data = Uri.parse("autohome://insidebrowser?url=" + PrivacyPolicyManager.getInstance().getCurrentUri());
                intent.setData(data);
                IntentHelper.invokeActivity(PrivacyPolicyView.this.getContext(), intent);
                postPrivacyPolicyInitNotifyStatus("3");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Keeps the base span's drawing defaults, such as the underline, and only
                // overrides the link colour.
                ds.setColor(Color.parseColor("#0055FF"));
            }
        }, 64, 74, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            ClickUtil clickUtil = new ClickUtil();

            @Override
            public void onClick(View widget) {
                if (clickUtil.isFastDoubleClick(1000)) {
                    return;
                }
                Intent intent = new Intent();
                Uri data = Uri.parse("autohome://insidebrowser?url=" + PrivacyPolicyManager.getInstance().getSecondUri());
                intent.setData(data);
                IntentHelper.invokeActivity(PrivacyPolicyView.this.getContext(), intent);
                postPrivacyPolicyInitNotifyStatus("3");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#0055FF"));
            }
        }, 53, 63, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        textView.setTextColor(Color.parseColor("#666D7F"));
        textView.setLongClickable(false);
        frameLayout.addView(textView);
    }

    /**
     * Builds an event with the current policy version and the given status, and posts it with the
     * application context, so it can be called without a view.
     */
    public static void postPrivacyPolicyInitNotifyStatus(String status) {
        HashMap<String, String> params = new HashMap<>();
        params.put("version", PrivacyPolicyManager.getInstance().getCurrentVersion());
        params.put("status", status);
        UmsAnalytics.postEvent(
                AHBaseApplication.getContext(),
                "privacy_policy_init_notify_status",
                null,
                params);
    }
}
