/*
 * Shows a featured reply: a round avatar, a user name, a labelled tag and the reply text, all
 * inside a view built from a layout resource. `initView` resolves the child views and then sets up
 * the avatar's circle styling, so the avatar must be found before that setup runs. `setGodComment`
 * hides the whole view when there is no reply text. Otherwise it fills the avatar, name and tagged
 * text, and sets a click listener that opens the model's schema. The view is shown again on every
 * non-empty bind, so a reused instance that was hidden becomes visible once it gets a reply.
 */
package com.calbedor.main.club.view.body;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.calbedor.ahcardviewlib.R;
import com.calbedor.commonlib.view.imageview.AHDisplayOptions;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commonlib.view.imageview.AHRoundingParams;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.main.article.util.SchemaUtilAH;
import com.calbedor.main.club.model.AHGodReplyInfoModel;
import com.calbedor.main.club.view.child.BaseChildView;
import com.calbedor.main.club.view.child.TagTextView;
import com.calbedor.mainlib.business.cardbox.nonoperate.view.NoNullSpaceTextView;

/**
 * 描述：神评
 */

public class GodCommentBodyView extends BaseChildView {
    private AHPictureView mAvatar;
    private NoNullSpaceTextView mName;
    private TagTextView mTagTextView;

    public GodCommentBodyView(Context context) {
        super(context);
    }

    public GodCommentBodyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GodCommentBodyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public GodCommentBodyView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Crops the avatar to a circle and uses the default user drawable both while the picture loads
     * and when loading fails.
     */
    private void setDefaultCircleConfig(Context ctx) {
        AHDisplayOptions options = AHDisplayOptions.newInstance(ctx.getResources());
        options.setRoundingParams(AHRoundingParams.asCircle());
        //加载错误的图片
        options.setFailureImage(R.drawable.cardlib_user_default_pic);
        //加载中显示的图片
        options.setPlaceholderImage(R.drawable.cardlib_user_default_pic);
        mAvatar.setDisplayOptions(options);
    }

    @Override
    public void initView(View view) {
        mAvatar = (AHPictureView) view.findViewById(R.id.cardlib_comment_avatar);
        mName = (NoNullSpaceTextView) view.findViewById(R.id.cardlib_comment_name);
        mTagTextView = (TagTextView) view.findViewById(R.id.cardlib_comment_tag_text);
        // Runs after `mAvatar` is assigned, because the display options are set on that view.
        setDefaultCircleConfig(getContext());
    }

    @Override
    public int getLayoutResId() {
        // Layout resource whose children carry the ids looked up in `initView`.
        return R.layout.cardlib_gold_comment_body;
    }

    public void setGodComment(final AHGodReplyInfoModel ahGodReplyInfoModel) {
        // A null model and a model with a null or empty reply both hide the view and leave the
        // children as they were.
        if (ahGodReplyInfoModel == null || TextUtils.isEmpty(ahGodReplyInfoModel.reply)) {
            setVisibility(GONE);
            return;
        } else {
            // Needed because a recycled instance may have been hidden by an earlier empty bind.
            setVisibility(VISIBLE);
        }

        if (mAvatar != null) {
            // The name is cleared when no user is present. Without one the avatar falls back
            // to a local drawable.
            if (ahGodReplyInfoModel.user != null) {
                mAvatar.setPictureUrl(ahGodReplyInfoModel.user.headimg);
                // The name is set only inside the avatar check, so if the avatar view were missing
                // the name would not be updated either.
                if (mName != null) {
                    mName.setText(ahGodReplyInfoModel.user.username);
                }
            } else {
                mAvatar.setImageResource(R.drawable.user_avatar_default);
                if (mName != null) {
                    mName.setText("");
                }
            }
        }
        // Tag padding of 3dp on the left and 1dp on top, converted to pixels for the device
        // density.
        mTagTextView.setTagLeftPadding(ScreenUtils.dpToPxInt(getContext(), 3f));
        mTagTextView.setTagTopPadding(ScreenUtils.dpToPxInt(getContext(), 1f));
        mTagTextView.setLineSpacing(1.15f);
        // The label is drawn with a fixed red text color at size 10, and the model's `bgcolor` is
        // passed for both color arguments.
        mTagTextView.setTagText(ahGodReplyInfoModel.label, "#FF4434", 10f, ahGodReplyInfoModel.bgcolor, ahGodReplyInfoModel.bgcolor, 12);
        mTagTextView.setTextView(ahGodReplyInfoModel.reply, 14f, "#464E64", false, "#464E64");
        // Replaces any listener set by an earlier bind, so a click always uses the schema of the
        // model bound last.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SchemaUtilAH.invoke(getContext(), ahGodReplyInfoModel.schema);
            }
        });
    }
}
