/*
 * Reads the current user's id through reflection, without importing the user classes. Any thrown
 * exception, including a null user, yields an empty string.
 */
package com.calbedor.business.rnupdate.util;

import java.lang.reflect.Method;

public class UserUtils {
    public static String getUserId() {
        String userID = "";
        try {
            Class<?> helperClass = Class
                    .forName("com.calbedor.mainlib.common.user.UserHelper");
            Class<?> userClass = Class
                    .forName("com.calbedor.mainlib.common.user.User");
            // 通过反射获取当前用户对象，再调用其 getUserId 方法
            Method method = helperClass.getDeclaredMethod("getUser");
            // Lets getUser be called even if it is not public. invoke(null) requires it to be
            // static.
            method.setAccessible(true);
            Object user = method.invoke(null);
            Method getUserId = userClass.getMethod("getUserId");
            Object userId = getUserId.invoke(user);
            // A null id leaves the result as "".
            userID = userId == null ? "" : String.valueOf(userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userID;
    }
}
