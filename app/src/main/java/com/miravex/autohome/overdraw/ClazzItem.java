/*
 * Package-private holder of two public, unvalidated string fields with no behavior.
 */
package com.miravex.autohome.overdraw;

class ClazzItem {
    public String className;
    public String classParents;
}
