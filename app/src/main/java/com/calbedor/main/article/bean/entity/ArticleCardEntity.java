/*
 * A card whose data is a CommonCardData. It can also act as a parent whose cardinfo.cardlist holds
 * child cards. subCardIndex selects which child is current. refreshSubCardIndex moves through the
 * children in a cycle and flags the change as a local refresh. Report data is built by
 * ReportDataHelper from this card.
 */
package com.calbedor.main.article.bean.entity;

import com.calbedor.main.article.bean.entity.card.CommonCardData;
import com.calbedor.main.article.bean.iterface.IReport;
import com.calbedor.main.article.pvpoint.ReportDataHelper;

import java.util.List;

import org.json.JSONObject;

public class ArticleCardEntity extends AbsCardEntity<CommonCardData> implements IReport {

    /**
     * 父卡片数据时候，当前显示的 子卡片的位置
     */
    public int subCardIndex = 0;
    /**
     * 判断是否是本地刷新
     */
    public boolean isLocalRefresh = false;

    /**
     * 是否正在请求
     */
    public boolean isClick = false;
    /**
     * 是否点击了展开查看相似
     */
    public boolean isExtendShow = false;

    public ArticleCardEntity() {
    }

    @Override
    public void parseJSON(JSONObject jsonObject) throws Exception {
        super.parseJSON(jsonObject);
        // data is replaced only when the key exists. If its value is not an object, optJSONObject
        // gives null and data stays a fresh, empty CommonCardData.
        if (jsonObject.has("data")) {
            this.data = new CommonCardData();
            this.data.parseJSON(jsonObject.optJSONObject("data"));
        }
    }

    @Override
    public JSONObject generateReportData(int eventName, int source) {
        return ReportDataHelper.generateReportData(this, eventName, source);
    }

    /**
     * 获得当前子卡片(当前数据)
     */
    public ArticleCardEntity obtainSubCardEntity() {
        if (data != null && data.cardinfo != null && data.cardinfo.cardlist != null) {
            List<ArticleCardEntity> dataSource = data.cardinfo.cardlist;
            // An index outside the list, or an empty list, returns null rather than throwing.
            if (subCardIndex >= 0 && subCardIndex < dataSource.size()) {
                return dataSource.get(subCardIndex);
            }

        }
        return null;
    }

    /**
     * 更新当前子卡片的位置(下一个数据)
     */
    public void refreshSubCardIndex() {
        if (data != null && data.cardinfo != null && data.cardinfo.cardlist != null) {
            // Wraps to the start. With 3 children, index 2 becomes 3 and is reset to 0. Nothing
            // changes when there is no child list.
            subCardIndex++;
            if (subCardIndex >= data.cardinfo.cardlist.size()) {
                subCardIndex = 0;
            }
            isLocalRefresh = true;
        }
    }
}
