/*
 * VIP level ints 1 to 3; SOURCE retention discards the annotation after compiling.
 */
package com.calbedor.comment.bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface UserLevel {
    int USER_LEVEL_VIP1 = 1;
    int USER_LEVEL_VIP2 = 2;
    int USER_LEVEL_VIP3 = 3;
}
