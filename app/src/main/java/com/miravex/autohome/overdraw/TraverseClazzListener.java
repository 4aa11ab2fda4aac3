/*
 * Package-private callback that receives a list of raw Class objects at once.
 */
package com.miravex.autohome.overdraw;

import java.util.List;

interface TraverseClazzListener {
    void outputClazz(List<Class> clazzList);
}
