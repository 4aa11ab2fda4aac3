/*
 * Callback that receives either a list of TestItem results or a bare failure signal with no
 * details.
 */
package com.calbedor.abtest;

import com.calbedor.abtest.entity.TestItem;

import java.util.ArrayList;

public interface ApiListener {

    void success(final ArrayList<TestItem> testItems);

    void failure();
}
