/*
 * Lazily creates one shared AHFeedBackUtils and builds a placeholder NewFeedbackNegativeElement,
 * marked with type 102, for the negative-feedback settings popup.
 */
package com.calbedor.main.article.negative.utils;

import com.calbedor.main.article.bean.entity.card.property.view.NewFeedbackNegativeElement;

public class AHFeedBackUtils {
    private static volatile AHFeedBackUtils instance;
    public static AHFeedBackUtils getInstance() {
        // This is double-checked locking: the volatile field and the second null test inside the
        // lock stop concurrent first calls from creating two instances.
        if (instance == null) {
            synchronized (AHFeedBackUtils.class) {
                if (instance == null) {
                    instance = new AHFeedBackUtils();
                }
            }
        }
        return instance;
    }
    /**
     * 构建负反馈选择设置弹层占位的数据
     */
    public NewFeedbackNegativeElement getEmptyData() {
        NewFeedbackNegativeElement emptyNegative = new NewFeedbackNegativeElement();
        emptyNegative.type = 102;
        return emptyNegative;
    }
}
