/*
 * Static registry of PopConfig entries keyed by pop id, filled once in the class initializer and
 * read by PopPanel.getPriority and getPopConfigByIdCheckClass. The constants name the policy and
 * frequency values passed into PopConfig. The factory methods fix the policy argument, so each
 * entry supplies only the values that change. Every entry registered here uses the one-by-one
 * policy.
 */
package com.calbedor.mainlib.common.panel;

import android.util.SparseArray;

class PopPolicyConfig {
    static final int PANEL_POP_POLICY_NONE = 0;
    /**
     * 排斥式，按弹窗顺序弹出，同时只会存在一个弹窗
     */
    static final int PANEL_POP_POLICY_ONE_BY_ONE = 1;

    /**
     * 拒绝并加入到队列直接显示的规则。
     * 有可能拒绝后转到（排斥式）一个个显示
     */
    static final int PANEL_POP_POLICY_REJECT_AND_ENQUEUE = 2;

    /**
     * 拒绝直接显示的规则。还有可能添加到【循环弹窗队列】
     */
    static final int PANEL_POP_POLICY_REJECT_DIRECTLY_SHOW = 3;

    /**
     * 不做限制,同一个业务场景，同一周期内，频率无限次显示
     */
    static final int PANEL_POP_FREQUENCY_NONE = 0;

    /**
     * 本次启动内，一次显示
     */
    static final int PANEL_POP_FREQUENCY_COUNT_BY_DAY = 1;

    /**
     * 指定每天的显示次数
     */
    static final int PANEL_POP_FREQUENCY_NUMBER_BY_DAY = 2;


    /**
     * SparseArray maps int keys without boxing; it isn't synchronized and is written only in the
     * static block.
     */
    static final SparseArray<PopConfig> sAllPopConfig = new SparseArray<>();

    static {
        // Ids must be distinct, because put replaces any earlier value. The first argument becomes
        // the reject policy value. Entries built with the five-argument overload give the third
        // PopConfig argument explicitly (0 for most of them, 2 for id 41), and the others get
        // PANEL_POP_FREQUENCY_COUNT_BY_DAY.
        sAllPopConfig.put(16, createOneByOneConfig(1, "用户增长，口令弹窗", false, false, 0));
        sAllPopConfig.put(4, createOneByOneConfig(8, "用户增长，天天打卡对话框", false, true));
        sAllPopConfig.put(5, createOneByOneConfig(4, "用户增长，推送开启提示对话框", false, false, 0));
        sAllPopConfig.put(6, createOneByOneConfig(7, "平台化，运营图片弹窗", true, true));
        sAllPopConfig.put(7, createOneByOneConfig(9, "平台化，线索弹窗（原生或者RN）", true, false, 0));
        sAllPopConfig.put(8, createOneByOneConfig(6, "家家小秘引导窗", true, true));
        sAllPopConfig.put(9, createOneByOneConfig(10, "用户增长，送车活动弹窗", false, true));
        sAllPopConfig.put(17, createOneByOneConfig(12, "用户增长，个人中心签到弹窗", false, true));
        sAllPopConfig.put(18, createOneByOneConfig(13, "产品库，品牌列表推荐弹窗", false, true));
        sAllPopConfig.put(23, createOneByOneConfig(14, "互动，弹窗红包", false, true));
        sAllPopConfig.put(24, createOneByOneConfig(16, "互动，红包雨", false, true));
        sAllPopConfig.put(25, createOneByOneConfig(17, "互动，运营弹窗", false, true));
        sAllPopConfig.put(19, createOneByOneConfig(5, "用户增长，首页登录引导弹窗", false, true));
        sAllPopConfig.put(20, createOneByOneConfig(15, "资讯快捷登录注册", false, true));
        sAllPopConfig.put(21, createOneByOneConfig(20, "资讯首页霸屏弹窗广告", false, true));
        sAllPopConfig.put(22, createOneByOneConfig(21, "资讯首页新手引导蒙层展示", false, true));
        sAllPopConfig.put(32, createOneByOneConfig(4, "升级提醒", false, false, 0));
        sAllPopConfig.put(33, createOneByOneConfig(4, "好评引导", false, false, 0));
        sAllPopConfig.put(37, createOneByOneConfig(3, "一键登录", false, false, 0));
        sAllPopConfig.put(38, createOneByOneConfig(5, "开屏隐私协议", false, false, 0));
        sAllPopConfig.put(39, createOneByOneConfig(5, "开屏权限弹窗", false, false, 0));
        sAllPopConfig.put(40, createOneByOneConfig(5, "首页定位权限申请弹窗", false, false, 0));
        sAllPopConfig.put(41, createOneByOneConfig(5, "运营侧边栏浮标", false, true, 2));
    }

    /**
     * Four-argument form: the third PopConfig argument is fixed to
     * PANEL_POP_FREQUENCY_COUNT_BY_DAY.
     */
    static PopConfig createOneByOneConfig(int rejectPolicy, String name, boolean isResident, boolean isEnqueue) {
        return new PopConfig(PANEL_POP_POLICY_ONE_BY_ONE, rejectPolicy, PANEL_POP_FREQUENCY_COUNT_BY_DAY, isResident, name, null, isEnqueue);
    }

    /**
     * Five-argument form: the caller's value fills that third slot.
     */
    static PopConfig createOneByOneConfig(int rejectPolicy, String name, boolean isResident, boolean isEnqueue, int enqueueRejectPolicy) {
        return new PopConfig(PANEL_POP_POLICY_ONE_BY_ONE, rejectPolicy, enqueueRejectPolicy, isResident, name, null, isEnqueue);
    }

    /**
     * The reject policy is fixed at 0 and the fourth PopConfig argument at true; the boolean
     * parameter goes to the last argument, as in the two factories below.
     */
    static PopConfig createRejectAndEnqueueConfig(String name, boolean isResident, int enqueueRejectPolicy) {
        return new PopConfig(PANEL_POP_POLICY_REJECT_AND_ENQUEUE, 0, enqueueRejectPolicy, true, name, null, isResident);
    }

    static PopConfig createRejectDirectlyShowConfig(int rejectPolicy, String name, int[] enqueueAllowed, boolean isResident, int enqueueRejectPolicy) {
        return new PopConfig(PANEL_POP_POLICY_REJECT_DIRECTLY_SHOW, rejectPolicy, enqueueRejectPolicy, true, name, enqueueAllowed, isResident);
    }

    static PopConfig createNoneConfig(String name, boolean isResident, int enqueueRejectPolicy) {
        return new PopConfig(PANEL_POP_POLICY_NONE, 0, enqueueRejectPolicy, true, name, null, isResident);
    }

    /**
     * Returns null for any id not in the map, so callers must check the result.
     */
    static PopConfig getPopConfigByIdCheckClass(int id) {
        return sAllPopConfig.get(id);
    }
}
