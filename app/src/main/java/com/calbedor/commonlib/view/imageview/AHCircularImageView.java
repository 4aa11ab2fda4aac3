package com.calbedor.commonlib.view.imageview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A picture view that shows its image cut to a circle, e.g. a user's head picture.
 */
public class AHCircularImageView extends AHPictureView {

    public AHCircularImageView(Context context) {
        super(context);
        initCircle();
    }

    public AHCircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCircle();
    }

    public AHCircularImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initCircle();
    }

    private void initCircle() {
        AHDisplayOptions options = AHDisplayOptions.newInstance(getResources());
        options.setRoundingParams(AHRoundingParams.asCircle());
        setDisplayOptions(options);
    }

    public void setImageUrl(String url) {
        setPictureUrl(url);
    }
}
