package com.calbedor.desktopcorner.model;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

/**
 * Huawei launcher badge: the count is set through the launcher's badge provider.
 */
public class HuaweiDesktopCornerImpl implements IAddDesktopCorner {

    private static final Uri CONTENT_URI = Uri.parse("content://com.huawei.android.launcher.settings/badge/");

    private void doDesktopCornerNum(Context context, int number) {
        if (context == null) {
            return;
        }
        try {
            Bundle extra = new Bundle();
            extra.putString("package", PACKAGENAME);
            extra.putString("class", LANCHERACTIVITY);
            extra.putInt("badgenumber", Math.max(0, number));
            context.getContentResolver().call(CONTENT_URI, "change_badge", null, extra);
        } catch (Exception e) {
            // Launchers without the provider ignore the badge.
        }
    }

    @Override
    public void addDesktopCornerNumber(Context context, int number) {
        doDesktopCornerNum(context, number);
    }

    @Override
    public void updateDesktopCornerNumber(Context context, int number) {
        doDesktopCornerNum(context, number);
    }
}
