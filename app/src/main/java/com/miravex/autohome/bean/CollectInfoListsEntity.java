/*
 * Carries a parsed collect-info response: status fields, a show flag and a list of page items that
 * starts out empty.
 */
package com.miravex.autohome.bean;

import java.util.ArrayList;

public class CollectInfoListsEntity {

    public int returncode;
    public String message;
    public int isshow;
    public ArrayList<PageItemEntity> collectInfoLists =new ArrayList<>();


}
