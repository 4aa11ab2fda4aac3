/*
 * Turns card element lists into numbered report entries through a lazily created singleton. Each
 * method copies one id per item into a BaseReportEntity and assigns positions starting at 1.
 */
package com.calbedor.main.article.util;

import com.calbedor.main.article.bean.entity_v2.BaseReportEntity;
import com.calbedor.main.article.bean.entity_v2.NewPointElement;
import com.calbedor.parselib.entity.CardListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据上报逻辑
 */
public class ReportDataUtils {

    //单例对象
    private volatile static ReportDataUtils instance;

    //获取单例对象
    public static ReportDataUtils getInstance() {
        // The volatile field lets later calls skip the lock once the instance exists, and the
        // second check inside the lock stops two threads from each creating an instance.
        if (instance == null) {
            synchronized (ReportDataUtils.class) {
                if (instance == null) {
                    instance = new ReportDataUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 获取pk 卡片数据上报
     * @param newPointElementList 数据源
     */
    public List<BaseReportEntity> getReportData(List<NewPointElement> newPointElementList) {
        // A null list returns null, while an empty list returns an empty list.
        if (newPointElementList != null) {
            List<BaseReportEntity> baseReportEntityList = new ArrayList<BaseReportEntity>();
            for (int i = 0; i < newPointElementList.size(); i++) {
                BaseReportEntity baseReportEntity = new BaseReportEntity();
                baseReportEntity.id = "" + newPointElementList.get(i).id;
                // Positions are one-based, so the third element reports position 3.
                baseReportEntity.position = i + 1;
                baseReportEntityList.add(baseReportEntity);
            }
            return baseReportEntityList;
        }
        return null;
    }

    /**
     * 获取cross 卡片数据上报
     */
    public List<BaseReportEntity> getCrossReportData(List<CardListBean> cardListBeen) {
        if (cardListBeen != null) {
            List<BaseReportEntity> baseReportEntityList = new ArrayList<BaseReportEntity>();
            for (int i = 0; i < cardListBeen.size(); i++) {
                BaseReportEntity baseReportEntity = new BaseReportEntity();
                // The id comes from each bean's carddata.objid, so every bean needs non-null
                // carddata.
                baseReportEntity.id = "" + cardListBeen.get(i).carddata.objid;
                baseReportEntity.position = i + 1;
                baseReportEntityList.add(baseReportEntity);
            }
            return baseReportEntityList;
        }
        return null;
    }
}
