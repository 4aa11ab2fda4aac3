package com.calbedor.desktopcorner.model;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.calbedor.desktopcorner.util.BroadcastHelper;

/**
 * OPPO launcher badge: the unread count goes to the launcher's badge provider, and, where that
 * provider is missing, through the older unread-number broadcast.
 */
public class OppoDesktopCornerImpl implements IAddDesktopCorner {

    private static final Uri CONTENT_URI = Uri.parse("content://com.android.badge/badge");

    private void doDesktopCornerNum(Context context, int number) {
        if (context == null) {
            return;
        }
        int count = Math.max(0, number);
        try {
            Bundle extra = new Bundle();
            extra.putInt("app_badge_count", count);
            context.getContentResolver().call(CONTENT_URI, "setAppBadgeCount", null, extra);
            return;
        } catch (Exception e) {
            // Fall back to the broadcast below.
        }
        try {
            Intent intent = new Intent("com.oppo.unsettledevent");
            intent.putExtra("pakeageName", PACKAGENAME);
            intent.putExtra("number", count);
            intent.putExtra("upgradeNumber", count);
            BroadcastHelper.sendIntentExplicitly(context, intent);
        } catch (Exception e) {
            // Launchers without badge support ignore it.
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
