/*
 * Describes one car in an inquiry card, with its picture, name, series and spec ids, prices,
 * landing link and a selection flag. It can also hold a list of recommended cars of the same type.
 */
package com.calbedor.mainlib.business.cardbox.nonoperate.bean;

import java.util.ArrayList;
import java.util.List;

public class InquiryCardEntity {
    public String carUrl;//图片url
    public String carName;//车系车型
    public String seriesId;//车系id
    public String specId;//车型id
    public String carPrice;//厂家指导价
    public String carCutPrice;//参考最低价格
    public String landScheme;//点击落地链接
    public boolean isSelected;//是否选择询底价
    public List<InquiryCardEntity> recommendCars;//推荐车

    public InquiryCardEntity() {
        ;
    }

    /**
     * Returns null when the list is null or empty; otherwise an array of the same length holding
     * each entry's seriesId at its index, with a null slot for a null entry, e.g. [A(seriesId
     * "1"), null, B("3")] gives ["1", null, "3"].
     */
    public static String[] getRecommendSeriesIds(List<InquiryCardEntity> recommendCars) {
        String[] recommendCarsId = null;
        if (recommendCars != null && !recommendCars.isEmpty()) {
            recommendCarsId = new String[recommendCars.size()];
            for (int i = 0; i < recommendCars.size(); i++) {
                InquiryCardEntity recommendCarInfoEntity = recommendCars.get(i);
                if (recommendCarInfoEntity != null) {
                    recommendCarsId[i] = recommendCarInfoEntity.seriesId;
                }
            }
        }
        return recommendCarsId;
    }

    /**
     * Copies the strings but not isSelected, so every clone starts unselected. Before each
     * recommended car is cloned, its own list is set to null on the source object, so that
     * recursive clone stops after one level and the source's nested lists are gone as well.
     */
    public InquiryCardEntity cloneThis() {
        InquiryCardEntity clone = new InquiryCardEntity();
        clone.carUrl = carUrl;
        clone.carName = carName;
        clone.carPrice = carPrice;
        clone.carCutPrice = carCutPrice;

        clone.seriesId = seriesId;
        clone.specId = specId;
        clone.landScheme = landScheme;
        if (recommendCars != null && recommendCars.size() > 0) {
            clone.recommendCars = new ArrayList<>();
            for (InquiryCardEntity recommendCar : recommendCars) {
                if (recommendCar != null) {
                    recommendCar.recommendCars = null;//并且将该推荐车的推荐车置空
                    clone.recommendCars.add(recommendCar.cloneThis());
                }
            }
        }
        return clone;
    }
}
