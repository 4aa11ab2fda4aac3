package com.calbedor.mainlib.business.view.satisfywidget.bean;

import java.util.List;

/**
 * 满意度的一个星级：序号（从0起）、描述与可选的标签
 */
public class NpsStar {

    private int surveyId;
    private int index;
    private String desc;
    private List<NpsLable> npsLables;

    public int getSurveyId() {
        return surveyId;
    }

    public int getIndex() {
        return index;
    }

    public String getDesc() {
        return desc;
    }

    public List<NpsLable> getNpsLables() {
        return npsLables;
    }
}
