/*
 * Holds the fixed table of face codes, each a bracketed text tag mapped to a drawable resource id,
 * and works out the board's paging from it. The static block fills the insertion-ordered map,
 * copies its keys into a list in the same order, then counts the codes and the pages; the field
 * initializers above it run first because they come first in the source. Board cells turn into
 * codes through the list, and codes turn back into drawables through the map, so the order of the
 * put calls is the order the faces appear on the board.
 */
package com.calbedor.mainlib.common.view.face;

import android.support.annotation.NonNull;

import com.calbedor.mainlib.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 表情面板数据、配置
 */
public class FaceBoardConfig {

    /**
     * Six columns by four rows gives 24 cells per page; only 23 hold faces, because
     * FaceBoardView's click handler treats the last cell as the delete button.
     */
    public static final int COLUMNS_NUM = 6;
    public static final int ROWS_NUM = 4;
    /**
     * The static block reads this once to compute sTotalPage, while getFaceCode reads it on every
     * call, so both must see the same value for page indexes to line up.
     */
    public static int MAX_FACE_NUM_PRE_PAGE = 23;//每页23个表情，最后一格放置删除button
    // 表情码和表情图的映射
    private static Map<String, Integer> mFaceMap = new LinkedHashMap<>();

    // 表情码
    private static List<String> sFaceCodeList = new ArrayList<>();

    // 所有表情条数
    private static int sTotalFaceNum;

    // 总页面
    private static int sTotalPage;

    static {
        mFaceMap.put("[微笑]", R.drawable.ahlib_smiley_0);
        mFaceMap.put("[撇嘴]", R.drawable.ahlib_smiley_1);
        mFaceMap.put("[色]", R.drawable.ahlib_smiley_2);
        mFaceMap.put("[发呆]", R.drawable.ahlib_smiley_3);
        mFaceMap.put("[得意]", R.drawable.ahlib_smiley_4);
        mFaceMap.put("[流泪]", R.drawable.ahlib_smiley_5);
        mFaceMap.put("[害羞]", R.drawable.ahlib_smiley_6);
        mFaceMap.put("[闭嘴]", R.drawable.ahlib_smiley_7);
        mFaceMap.put("[睡]", R.drawable.ahlib_smiley_8);
        mFaceMap.put("[大哭]", R.drawable.ahlib_smiley_9);
        mFaceMap.put("[尴尬]", R.drawable.ahlib_smiley_10);
        mFaceMap.put("[发怒]", R.drawable.ahlib_smiley_11);
        mFaceMap.put("[调皮]", R.drawable.ahlib_smiley_12);
        mFaceMap.put("[嘻嘻]", R.drawable.ahlib_smiley_13);
        mFaceMap.put("[惊讶]", R.drawable.ahlib_smiley_14);
        mFaceMap.put("[难过]", R.drawable.ahlib_smiley_15);
        mFaceMap.put("[酷]", R.drawable.ahlib_smiley_16);
        mFaceMap.put("[冷汗]", R.drawable.ahlib_smiley_17);
        mFaceMap.put("[抓狂]", R.drawable.ahlib_smiley_18);
        mFaceMap.put("[吐]", R.drawable.ahlib_smiley_19);

        mFaceMap.put("[偷笑]", R.drawable.ahlib_smiley_20);
        mFaceMap.put("[可爱]", R.drawable.ahlib_smiley_21);
        mFaceMap.put("[白眼]", R.drawable.ahlib_smiley_22);
        mFaceMap.put("[傲慢]", R.drawable.ahlib_smiley_23);
        mFaceMap.put("[饥饿]", R.drawable.ahlib_smiley_24);
        mFaceMap.put("[困]", R.drawable.ahlib_smiley_25);
        mFaceMap.put("[惊恐]", R.drawable.ahlib_smiley_26);
        mFaceMap.put("[汗]", R.drawable.ahlib_smiley_27);
        mFaceMap.put("[憨笑]", R.drawable.ahlib_smiley_28);
        mFaceMap.put("[大兵]", R.drawable.ahlib_smiley_29);
        mFaceMap.put("[奋斗]", R.drawable.ahlib_smiley_30);
        mFaceMap.put("[咒骂]", R.drawable.ahlib_smiley_31);
        mFaceMap.put("[疑问]", R.drawable.ahlib_smiley_32);
        mFaceMap.put("[嘘]", R.drawable.ahlib_smiley_33);
        mFaceMap.put("[晕]", R.drawable.ahlib_smiley_34);
        mFaceMap.put("[折磨]", R.drawable.ahlib_smiley_35);
        mFaceMap.put("[衰]", R.drawable.ahlib_smiley_36);
        mFaceMap.put("[骷髅]", R.drawable.ahlib_smiley_37);
        mFaceMap.put("[敲打]", R.drawable.ahlib_smiley_38);
        mFaceMap.put("[再见]", R.drawable.ahlib_smiley_39);
        mFaceMap.put("[擦汗]", R.drawable.ahlib_smiley_40);
        mFaceMap.put("[挖鼻]", R.drawable.ahlib_smiley_41);
        mFaceMap.put("[鼓掌]", R.drawable.ahlib_smiley_42);
        mFaceMap.put("[糗大了]", R.drawable.ahlib_smiley_43);

        mFaceMap.put("[坏笑]", R.drawable.ahlib_smiley_44);
        mFaceMap.put("[左哼哼]", R.drawable.ahlib_smiley_45);
        mFaceMap.put("[右哼哼]", R.drawable.ahlib_smiley_46);
        mFaceMap.put("[哈欠]", R.drawable.ahlib_smiley_47);
        mFaceMap.put("[鄙视]", R.drawable.ahlib_smiley_48);
        mFaceMap.put("[委屈]", R.drawable.ahlib_smiley_49);
        mFaceMap.put("[快哭了]", R.drawable.ahlib_smiley_50);
        mFaceMap.put("[阴险]", R.drawable.ahlib_smiley_51);
        mFaceMap.put("[亲亲]", R.drawable.ahlib_smiley_52);
        mFaceMap.put("[吓]", R.drawable.ahlib_smiley_53);
        mFaceMap.put("[可怜]", R.drawable.ahlib_smiley_54);
        mFaceMap.put("[菜刀]", R.drawable.ahlib_smiley_55);
        mFaceMap.put("[西瓜]", R.drawable.ahlib_smiley_56);
        mFaceMap.put("[啤酒]", R.drawable.ahlib_smiley_57);
        mFaceMap.put("[篮球]", R.drawable.ahlib_smiley_58);
        mFaceMap.put("[乒乓]", R.drawable.ahlib_smiley_59);
        mFaceMap.put("[咖啡]", R.drawable.ahlib_smiley_60);
        mFaceMap.put("[饭]", R.drawable.ahlib_smiley_61);
        mFaceMap.put("[猪头]", R.drawable.ahlib_smiley_62);
        mFaceMap.put("[玫瑰]", R.drawable.ahlib_smiley_63);
        mFaceMap.put("[凋零]", R.drawable.ahlib_smiley_64);
        mFaceMap.put("[示爱]", R.drawable.ahlib_smiley_65);

        mFaceMap.put("[爱心]", R.drawable.ahlib_smiley_66);
        mFaceMap.put("[心碎]", R.drawable.ahlib_smiley_67);
        mFaceMap.put("[蛋糕]", R.drawable.ahlib_smiley_68);
        mFaceMap.put("[闪电]", R.drawable.ahlib_smiley_69);
        mFaceMap.put("[炸弹]", R.drawable.ahlib_smiley_70);
        mFaceMap.put("[刀]", R.drawable.ahlib_smiley_71);
        mFaceMap.put("[足球]", R.drawable.ahlib_smiley_72);
        mFaceMap.put("[瓢虫]", R.drawable.ahlib_smiley_73);
        mFaceMap.put("[便便]", R.drawable.ahlib_smiley_74);
        mFaceMap.put("[月亮]", R.drawable.ahlib_smiley_75);
        mFaceMap.put("[太阳]", R.drawable.ahlib_smiley_76);
        mFaceMap.put("[礼物]", R.drawable.ahlib_smiley_77);
        mFaceMap.put("[拥抱]", R.drawable.ahlib_smiley_78);
        mFaceMap.put("[强]", R.drawable.ahlib_smiley_79);
        mFaceMap.put("[弱]", R.drawable.ahlib_smiley_80);
        mFaceMap.put("[握手]", R.drawable.ahlib_smiley_81);
        mFaceMap.put("[胜利]", R.drawable.ahlib_smiley_82);
        mFaceMap.put("[抱拳]", R.drawable.ahlib_smiley_83);
        mFaceMap.put("[勾引]", R.drawable.ahlib_smiley_84);
        mFaceMap.put("[拳头]", R.drawable.ahlib_smiley_85);
        mFaceMap.put("[差劲]", R.drawable.ahlib_smiley_86);
        mFaceMap.put("[爱你]", R.drawable.ahlib_smiley_87);
        mFaceMap.put("[NO]", R.drawable.ahlib_smiley_88);
        mFaceMap.put("[OK]", R.drawable.ahlib_smiley_89);

        // The keys are copied once, so later changes made to the map through getFaceMap do not
        // reach this list or the counts.
        sFaceCodeList.addAll(mFaceMap.keySet());
        sTotalFaceNum = sFaceCodeList.size();
        // Must come after sTotalFaceNum is set, since calculateTotalPage reads it.
        sTotalPage = calculateTotalPage();
    }

    /**
     * Ceiling division of the face count by faces per page. With the 90 codes above, 90 / 23 is 3
     * full pages with 90 % 23 = 21 codes left over, so the result is 4 pages; exactly 69 codes
     * would give 3, and 0 codes would give 0.
     */
    private static int calculateTotalPage() {
        int restFaceNum = sTotalFaceNum % MAX_FACE_NUM_PRE_PAGE;
        int totalPage = sTotalFaceNum / MAX_FACE_NUM_PRE_PAGE;
        if (restFaceNum == 0) {
            return totalPage;
        } else {
            return totalPage + 1;
        }
    }

    /**
     * Returns the live map rather than a copy, so callers share the same instance that getFace
     * reads.
     */
    public static Map<String, Integer> getFaceMap() {
        return mFaceMap;
    }

    /**
     * Returns null when the code is not in the table, because Map.get returns null for a missing
     * key; callers unboxing to int must check first.
     */
    public static Integer getFace(@NonNull String faceCode) {
        return mFaceMap.get(faceCode);
    }

    public static int getTotalFaceNum() {
        return sTotalFaceNum;
    }

    public static int getTotalPage() {
        return sTotalPage;
    }

    /**
     * Maps a board cell to its code through the flat index page * 23 + position. Negative input,
     * or an index past the last code, returns an empty string, never null. Example: page 1,
     * position 5 gives index 28, the 29th code; page 3, position 21 gives index 90, past the 90th
     * code, so the result is "".
     */
    public static String getFaceCode(int page, int position) {
        if (page < 0 || position < 0) {
            return "";
        }

        int index = page * MAX_FACE_NUM_PRE_PAGE + position;

        // index can still be negative here if the multiplication overflows for a huge page.
        if (index < 0 || index >= sFaceCodeList.size()) {
            return "";
        }

        return sFaceCodeList.get(index);
    }
}
