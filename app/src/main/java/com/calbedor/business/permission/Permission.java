package com.calbedor.business.permission;

import android.Manifest;
import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The dangerous permissions by group, and their names as the user reads them.
 */
public final class Permission {

    public static final String TAG = "AHPermission";

    public static final class Group {
        public static final String[] CALENDAR = {Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
        public static final String[] CAMERA = {Manifest.permission.CAMERA};
        public static final String[] CONTACTS = {Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS, Manifest.permission.GET_ACCOUNTS};
        public static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION};
        public static final String[] MICROPHONE = {Manifest.permission.RECORD_AUDIO};
        public static final String[] PHONE = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG,
                Manifest.permission.ADD_VOICEMAIL, Manifest.permission.USE_SIP, Manifest.permission.PROCESS_OUTGOING_CALLS};
        public static final String[] SENSORS = {Manifest.permission.BODY_SENSORS};
        public static final String[] SMS = {Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS,
                Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_WAP_PUSH, Manifest.permission.RECEIVE_MMS};
        public static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    /**
     * Each group's name (android.permission-group.X) and the permissions it holds.
     */
    public static final Map<String, String[]> map = new HashMap<String, String[]>();

    static {
        map.put(Manifest.permission_group.CALENDAR, Group.CALENDAR);
        map.put(Manifest.permission_group.CAMERA, Group.CAMERA);
        map.put(Manifest.permission_group.CONTACTS, Group.CONTACTS);
        map.put(Manifest.permission_group.LOCATION, Group.LOCATION);
        map.put(Manifest.permission_group.MICROPHONE, Group.MICROPHONE);
        map.put(Manifest.permission_group.PHONE, Group.PHONE);
        map.put(Manifest.permission_group.SENSORS, Group.SENSORS);
        map.put(Manifest.permission_group.SMS, Group.SMS);
        map.put(Manifest.permission_group.STORAGE, Group.STORAGE);
    }

    private Permission() {
    }

    /**
     * The names of the groups the permissions belong to, each once, in the order first met.
     */
    public static List<String> transformText(Context context, String... permissions) {
        return transformText(context, Arrays.asList(permissions));
    }

    public static List<String> transformText(Context context, List<String> permissions) {
        List<String> textList = new ArrayList<String>();
        for (String permission : permissions) {
            String text = transformReadableText(context, permission);
            if (text.length() > 0 && !textList.contains(text)) {
                textList.add(text);
            }
        }
        return textList;
    }

    /**
     * The name of the permission's group, or "" for a permission of no known group.
     */
    public static String transformReadableText(Context context, String permission) {
        int res = 0;
        if (Arrays.asList(Group.CALENDAR).contains(permission)) {
            res = R.string.permission_name_calendar;
        } else if (Arrays.asList(Group.CAMERA).contains(permission)) {
            res = R.string.permission_name_camera;
        } else if (Arrays.asList(Group.CONTACTS).contains(permission)) {
            res = R.string.permission_name_contacts;
        } else if (Arrays.asList(Group.LOCATION).contains(permission)) {
            res = R.string.permission_name_location;
        } else if (Arrays.asList(Group.MICROPHONE).contains(permission)) {
            res = R.string.permission_name_microphone;
        } else if (Arrays.asList(Group.PHONE).contains(permission)) {
            res = R.string.permission_name_phone;
        } else if (Arrays.asList(Group.SENSORS).contains(permission)) {
            res = R.string.permission_name_sensors;
        } else if (Arrays.asList(Group.SMS).contains(permission)) {
            res = R.string.permission_name_sms;
        } else if (Arrays.asList(Group.STORAGE).contains(permission)) {
            res = R.string.permission_name_storage;
        }
        return res == 0 ? "" : context.getString(res);
    }
}
