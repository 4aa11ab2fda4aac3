package com.calbedor.mainlib.business.view.satisfywidget.bean;

import java.util.List;

/**
 * 满意度调查：类型、标题与各星级
 */
public class NpsSurvey {

    private int type;
    private String title;
    private List<NpsStar> npsStars;

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public List<NpsStar> getNpsStars() {
        return npsStars;
    }
}
