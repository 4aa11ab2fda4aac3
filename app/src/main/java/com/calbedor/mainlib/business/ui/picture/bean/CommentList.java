/*
 * A data holder with public mutable fields and no behavior of its own. Every list starts out
 * empty, and isloadmore is a boxed Boolean, so it starts as null rather than false.
 */
package com.calbedor.mainlib.business.ui.picture.bean;

import com.miravex.autohome.business.article.bean.Comment;
import com.calbedor.hotfixhack.Hack;

import java.util.ArrayList;

@Deprecated
public class CommentList {

    public ArrayList<Comment> recentCommentList = new ArrayList<Comment>();
    public ArrayList<Comment> hotCommentList = new ArrayList<Comment>();
    public ArrayList<String> labelTextList = new ArrayList<String>();
    public ArrayList<Integer> labelPositionList = new ArrayList<Integer>();

    /**
     * The list holds plain Object values, so one list can mix entries of different types.
     */
    public ArrayList<Object> displayList = new ArrayList<Object>();

    public Boolean isloadmore;
    public int recentCount;
    public int pageCount;
    public String lastid;
    public int success;
    public String message;

    public CommentList() {
        // keeps a reference to Hack
        Class<Hack> hackClass = Hack.class;
    }
}
