/*
 * Kinds of app component; ApkModel uses a kind to pick which list to search.
 */
package com.calbedor.ahmanifestparser.entity;

public enum Component {

    ACTIVITY,

    SERVICE,

    PROVIDER,

    RECEIVER,

    FRAGMENT,

    DYNAMIC_MODULE
}
