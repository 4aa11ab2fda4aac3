/*
 * Builds a compound label: a LinearLayout that inflates one CheckableTextView and restyles it in
 * code according to an integer style type. The type comes from the labelType XML attribute at
 * construction or from a later setStyle call. setStyle routes to one private method per style, and
 * each sets height, padding, text size and compound drawables, then builds GradientDrawable
 * shapes. For the stateful styles it combines them into a StateListDrawable and a ColorStateList
 * keyed on checked, pressed and default states, and callers may override those colors through
 * LabelStateInfo strings. The outer view implements Checkable itself, adds state_checked to its
 * drawable state and pushes the flag down to Checkable direct children.
 */
package com.calbedor.mainlib.common.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.commonlib.tools.ScreenUtils;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.common.util.FontsUtil;
import com.calbedor.mainlib.core.AHBaseApplication;

public class AHLabelView extends LinearLayout implements Checkable{

    //14-19时间样式等
    public static final int TYPE_BIG_1                  = 1;
    /**
     * Together with TYPE_BIG_1 above, these numbers are both the values the labelType XML
     * attribute supplies through getAttrs and the keys setStyle switches on; an integer outside 1
     * to 19 matches no case and leaves the current look unchanged.
     */
    public static final int TYPE_BIG_2                  = 2;
    /**
     * Types 1 to 5 accept up to three LabelStateInfo overrides (normal, pressed, checked); types 6
     * and 7 use only the normal one and look the same in every state.
     */
    public static final int TYPE_BIG_ROUND_GRAY         = 3;
    public static final int TYPE_BIG_ROUND_BLUE         = 4;
    public static final int TYPE_SMALL_ROUND            = 5;
    public static final int TYPE_SMALL_ROUND_BLUE_ONLY  = 6;
    public static final int TYPE_SMALL_ROUND_GRAY_NORMAL= 7;
    /**
     * Types 8 to 12 draw a fixed-color outline badge and ignore every LabelStateInfo; type 13
     * draws the same size of badge from the caller's normal info.
     */
    public static final int TYPE_SMALL_BLUE             = 8;
    public static final int TYPE_SMALL_RED              = 9;
    public static final int TYPE_SMALL_ORENGE           = 10;
    public static final int TYPE_SMALL_GREEN            = 11;
    public static final int TYPE_SMALL_BLACK            = 12;
    public static final int TYPE_SMALL_CUSTOM           = 13;
    /**
     * Types 14 to 19 apply one appearance with no pressed or checked variants, and of these only
     * 14 reads a LabelStateInfo.
     */
    public static final int TYPE_SMALL_ROUND_BOTTOM     = 14;
    public static final int TYPE_SMALL_ROUND_RED        = 15;
    public static final int TYPE_TIME                   = 16;
    public static final int TYPE_TIME_ICON              = 17;
    public static final int TYPE_TIME_BOLD              = 18;
    public static final int TYPE_TIME_BOLD2             = 19;

    /**
     * Kept from the constructor so getAttrs can read attributes and initView can inflate the
     * layout; the dp-to-pixel conversions use the application context instead.
     */
    private Context mContext;
    /**
     * Text from the labelText attribute; it stays null when the view is created without
     * attributes, and initView then passes null to setText.
     */
    private CharSequence mLabelText;
    /**
     * Defaults to TYPE_BIG_1 when there are no attributes or labelType is absent; setStyle
     * overwrites it on every call, even with an unknown type.
     */
    private int mStyleType = TYPE_BIG_1;
    /**
     * The inflated inner label that every style method reshapes; it is assigned only in initView,
     * which runs inside each constructor.
     */
    private CheckableTextView mTextView;
    /**
     * Checked flag of this outer layout, read by onCreateDrawableState; it starts false.
     */
    private boolean mChecked;
    /**
     * Appended to the drawable state while checked; its single entry fits the one slot reserved in
     * onCreateDrawableState.
     */
    private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };

    /**
     * Per-state colors held as strings for parseColor: null or empty means 0 (unset), and anything
     * else must be a format Color.parseColor accepts, such as #RRGGBB or #AARRGGBB, or applying
     * the style throws IllegalArgumentException.
     */
    public static class LabelStateInfo{
        String bgColor,strokeColor,textColor;

        public LabelStateInfo(String bgColor, String strokeColor, String textColor) {
            this.bgColor = bgColor;
            this.strokeColor = strokeColor;
            this.textColor = textColor;
        }
    }

    /**
     * Each constructor runs the matching super constructor first and then init, so attributes are
     * read, the layout is inflated and the first style is applied before the constructor returns.
     */
    public AHLabelView(Context context) {
        super(context);
        init(context,null);
    }

    public AHLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AHLabelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Order matters: getAttrs fills mLabelText and mStyleType, which initView then hands to
     * setStyle and setText.
     */
    private void init(Context context, AttributeSet attrs) {
        this.mContext = context;
        getAttrs(attrs);
        initView();
    }

    /**
     * With null attrs, as from the one-argument constructor, nothing is read and both fields keep
     * their defaults.
     */
    private void getAttrs(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.AHLabelView);
            mLabelText = a.getString(R.styleable.AHLabelView_labelText);
            mStyleType = a.getInt(R.styleable.AHLabelView_labelType,TYPE_BIG_1);
            a.recycle(); // 一定要调用，否则这次的设定会对下次的使用造成影响
        }
    }

    private void initView() {
        // Passing this as root attaches the inflated layout as a child of this LinearLayout, which
        // is the set of children setChecked later walks.
        View view = LayoutInflater.from(mContext).inflate(R.layout.ahlib_lable_view, this);
        // The cast requires the view with id ahlib_label to be a CheckableTextView; any other view
        // type throws ClassCastException here.
        mTextView = (CheckableTextView) view.findViewById(R.id.ahlib_label);
        // Every style method casts mTextView's layout params to LinearLayout.LayoutParams, so its
        // parent in the inflated layout must be a LinearLayout or those casts throw; the style is
        // applied before the text.
        setStyle(mStyleType);
        setText(mLabelText);
    }

    /**
     * 设置样式 
     * @param  type 类型
     */
    public void setStyle(int type) {
        // With no overrides, the stateful types fall back to their resource-defined colors.
        setStyle(type,null);
    }
    
    /**
     * 设置样式 
     * @param normalInfo 默认状态颜色属性
     */
    public void setStyle(int type,LabelStateInfo normalInfo) {
        // Only the normal state is overridden; for types 1 to 5 the pressed and checked states
        // then get neither a drawable nor a text color entry.
        setStyle(type,normalInfo,null,null);
    }

    /**
     * Overrides normal and pressed; the checked state gets no entry in either state list.
     */
    public void setStyle(int type,LabelStateInfo normalInfo,LabelStateInfo pressedInfo) {
        setStyle(type,normalInfo,pressedInfo,null);
    }

    /**
     * Types 6, 7, 13 and 14 receive only normalInfo, and types 8 to 12 and 15 to 19 ignore every
     * override. Each style method sets only what it touches, so anything an earlier style set and
     * this one skips stays in place, for example the typeface from types 18 and 19 or the
     * layout-params gravity they set.
     */
    public void setStyle(int type,LabelStateInfo normalInfo,LabelStateInfo pressedInfo,LabelStateInfo checkedInfo) {
        mStyleType = type;
        switch (type) {
            case TYPE_BIG_1:
                setTypeBig1(normalInfo, pressedInfo,checkedInfo);
                break;
            case TYPE_BIG_2:
                setTypeBig2(normalInfo, pressedInfo,checkedInfo);
                break;
            case TYPE_BIG_ROUND_GRAY:
                setTypeBigRoundGray(normalInfo, pressedInfo,checkedInfo);
                break;
            case TYPE_BIG_ROUND_BLUE:
                setTypeBigRoundBlue(normalInfo, pressedInfo,checkedInfo);
                break;
            case TYPE_SMALL_ROUND:
                setTypeSmallRound(normalInfo, pressedInfo,checkedInfo);
                break;
            case TYPE_SMALL_ROUND_BLUE_ONLY:
                setTypeSmallRoundFixed(normalInfo,TYPE_SMALL_ROUND_BLUE_ONLY);
                break;
            case TYPE_SMALL_ROUND_GRAY_NORMAL:
                setTypeSmallRoundFixed(normalInfo,TYPE_SMALL_ROUND_GRAY_NORMAL);
                break;
            case TYPE_SMALL_BLUE:
                setTypeColorSmall(TYPE_SMALL_BLUE,null);
                break;
            case TYPE_SMALL_RED:
                setTypeColorSmall(TYPE_SMALL_RED,null);
                break;
            case TYPE_SMALL_ORENGE:
                setTypeColorSmall(TYPE_SMALL_ORENGE,null);
                break;
            case TYPE_SMALL_GREEN:
                setTypeColorSmall(TYPE_SMALL_GREEN,null);
                break;
            case TYPE_SMALL_BLACK:
                setTypeColorSmall(TYPE_SMALL_BLACK,null);
                break;
            case TYPE_SMALL_CUSTOM:
                setTypeColorSmall(TYPE_SMALL_CUSTOM,normalInfo);
                break;
            case TYPE_SMALL_ROUND_BOTTOM:
                setTypeSmallRoundBottom(normalInfo);
                break;
            case TYPE_SMALL_ROUND_RED:
                setTypeSmallRoundRed();
                break;
            case TYPE_TIME:
                setTypeTime();
                break;
            case TYPE_TIME_ICON:
                setTypeTimeIcon();
                break;
            case TYPE_TIME_BOLD:
                setTypeTimeBoldFont();
                break;
            case TYPE_TIME_BOLD2:
                setTypeTimeBoldFont2();
                break;
            default:
                break;
        }
    }

    //----------------------------------处理样式---------------------------------------
    /**
     * 中间大标签样式
     *
     * 高度固定：38dp
     * 字体大小：13  字体密度与背景色已定义（默认状态）
     * @param normalInfo 默认状态 （背景色  边色 字体颜色）
     * @param pressedInfo 按下状态
     * @param checkedInfo 选中状态下的状态
     */
    private void setTypeBig1(LabelStateInfo normalInfo, LabelStateInfo pressedInfo,LabelStateInfo checkedInfo) {
        // The inner label's params object is edited in place and reassigned below; 38dp is
        // converted to pixels and truncated to int.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTextView.getLayoutParams();
        layoutParams.height = (int) ScreenUtils.dpToPx(AHBaseApplication.getContext(), 38);
        mTextView.setPadding((int) ScreenUtils.dpToPx(AHBaseApplication.getContext(), 20),0,
                (int) ScreenUtils.dpToPx(AHBaseApplication.getContext(), 20),0);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
        mTextView.setLayoutParams(layoutParams);
        // Clears the left icon and its padding that TYPE_TIME_ICON may have put on the same view.
        mTextView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        mTextView.setCompoundDrawablePadding(0);
        // One 2dp corner radius shared by all three state shapes.
        float radius = ScreenUtils.dpToPx(AHBaseApplication.getContext(), 2);
        Drawable normalDrawable = null, pressedDrawable = null, checkedDrawable = null;
        int normalStateColor, pressedStateColor,checkedStateColor;
        // All three null selects the resource defaults. If any one is given, only the given ones
        // are used and the rest get no drawable and a text color of 0, both of which the builders
        // below skip. For example, normalInfo alone yields one background and one text color shown
        // in every state, with no change on press or check.
        if(normalInfo == null && pressedInfo == null && checkedInfo == null) {
            normalDrawable = generateRoundShapDrawable(radius, getResources().getColor(R.color.ahlib_color09),
                    getResources().getColor(R.color.ahlib_color07), 1);
            // Pressed and checked borders are 2px against 1px for normal; widths are raw pixels,
            // not dp.
            pressedDrawable = generateRoundShapDrawable(radius, getResources().getColor(R.color.ahlib_lable_selected_bg_color),
                    getResources().getColor(R.color.ahlib_color01), 2);
            checkedDrawable = generateRoundShapDrawable(radius,getResources().getColor(R.color.ahlib_lable_checked_bg_color),
                    getResources().getColor(R.color.ahlib_color01),2);
            normalStateColor = getResources().getColor(R.color.ahlib_color04);
            pressedStateColor = getResources().getColor(R.color.ahlib_color01);
            checkedStateColor = getResources().getColor(R.color.ahlib_color01);
        }else {
            if(normalInfo != null) {
                normalDrawable =  generateRoundShapDrawable(radius,
                        parseColor(normalInfo.bgColor),parseColor(normalInfo.strokeColor),1);
                normalStateColor = parseColor(normalInfo.textColor);
            }else {
                // 0 is the unset marker for generateColorStateListe, so a textColor string that
                // parses to exactly 0 (fully transparent black) is dropped the same way.
                normalStateColor = 0;
            }
            if(pressedInfo != null) {
                pressedDrawable = generateRoundShapDrawable(radius, parseColor(pressedInfo.bgColor),
                        parseColor(pressedInfo.strokeColor), 2);
                pressedStateColor = parseColor(pressedInfo.textColor);
            }else {
                pressedStateColor = 0;
            }
            if(checkedInfo != null) {
                checkedDrawable = generateRoundShapDrawable(radius,parseColor(checkedInfo.bgColor),
                        parseColor(checkedInfo.strokeColor),2);
                checkedStateColor = parseColor(checkedInfo.textColor);
            }else {
                checkedStateColor = 0;
            }
        }

        // The state list tries checked first, then pressed, then the default shape, and the text
        // colors below follow the same priority.
        mTextView.setBackgroundDrawable(generateStateListDrawable(normalDrawable, pressedDrawable, checkedDrawable));
        mTextView.setTextColor(generateColorStateListe(normalStateColor, pressedStateColor,checkedStateColor));
    }
    /**
     * 高度固定：30dp
     * 字体大小：13
     * @param normalInfo 默认状态 （背景色  边色 字体颜色）
     * @param pressedInfo 按下状态
     * @param checkedInfo 选中状态下的状态
     */
    private void setTypeBig2(LabelStateInfo normalInfo, LabelStateInfo pressedInfo,LabelStateInfo checkedInfo) {
        // Same flow as setTypeBig1 but 30dp high with 15dp side padding, and every border,
        // including pressed and checked, is 1px.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTextView.getLayoutParams();
        layoutParams.height = (int) ScreenUtils.dpToPx(AHBaseApplication.getContext(), 30);
        mTextView.setPadding((int) ScreenUtils.dpToPx(AHBaseApplication.getContext(), 15),0,
                (int) ScreenUtils.dpToPx(AHBaseApplication.getContext(), 15),0);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
        mTextView.setLayoutParams(layoutParams);
        mTextView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        mTextView.setCompoundDrawablePadding(0);
        float radius = ScreenUtils.dpToPx(AHBaseApplication.getContext(), 2);
        Drawable normalDrawable = null,pressedDrawable = null,checkedDrawable = null;
        int normalStateColor,pressedStateColor,checkedStateColor;
        if(normalInfo == null && pressedInfo == null && checkedInfo == null) {
            normalDrawable = generateRoundShapDrawable(radius, getResources().getColor(R.color.ahlib_color09),
                    getResources().getColor(R.color.ahlib_color07), 1);
            pressedDrawable = generateRoundShapDrawable(radius, getResources().getColor(R.color.ahlib_lable_selected_bg_color),
                    getResources().getColor(R.color.ahlib_color01), 1);
            checkedDrawable = generateRoundShapDrawable(radius, getResources().getColor(R.color.ahlib_lable_checked_bg_color),
                    getResources().getColor(R.color.ahlib_color01), 1);
            normalStateColor = getResources().getColor(R.color.ahlib_color04);
            pressedStateColor = getResources().getColor(R.color.ahlib_color01);
            checkedStateColor = getResources().getColor(R.color.ahlib_color01);
        }else {
            if(normalInfo != null) {
                normalDrawable =  generateRoundShapDrawable(radius,
                        parseColor(normalInfo.bgColor),parseColor(normalInfo.strokeColor),1);
                normalStateColor = parseColor(normalInfo.textColor);
            }else {
                normalStateColor = 0;
            }

            if(pressedInfo != null) {
                pressedDrawable = generateRoundShapDrawable(radius, parseColor(pressedInfo.bgColor),
                        parseColor(pressedInfo.strokeColor),1);
                pressedStateColor = parseColor(pressedInfo.textColor);
            }else {
                pressedStateColor = 0;
            }

            if(checkedInfo != null) {
                checkedDrawable = generateRoundShapDrawable(radius,parseColor(checkedInfo.bgColor),
                        parseColor(checkedInfo.strokeColor),1);
                checkedStateColor = parseColor(checkedInfo.textColor);
            }else {
                checkedStateColor = 0;
            }
        }

        mTextView.setBackgroundDrawable(generateStateListDrawable(normalDrawable, pressedDrawable, checkedDrawable));
        mTextView.setTextColor(generateColorStateListe(normalStateColor, pressedStateColor,checkedStateColor));
    }

    /**
     * 高度固定：30dp
     * 字体大小：13
     * @param normalInfo 默认状态 （背景色  边色 字体颜色）
     * @param pressedInfo 按下状态
     * @param checkedInfo 选中状态下的状态
     */
    private void setTypeBigRoundGray(LabelStateInfo normalInfo, LabelStateInfo pressedInfo,LabelStateInfo checkedInfo) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTextView.getLayoutParams();
        layoutParams.height = (int) ScreenUtils.dpToPx(AHBaseApplication.getContext(), 30);
        mTextView.setPadding((int) ScreenUtils.dpToPx(AHBaseApplication.getContext(), 15),0,
                (int) ScreenUtils.dpToPx(AHBaseApplication.getContext(), 15),0);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
        mTextView.setLayoutParams(layoutParams);
        mTextView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        mTextView.setCompoundDrawablePadding(0);
        // A 15dp radius is half the 30dp height, so the short ends come out as semicircles.
        float radius = ScreenUtils.dpToPx(AHBaseApplication.getContext(), 15);
        Drawable normalDrawable = null,pressedDrawable = null,checkedDrawable = null;
        int normalStateColor,pressedStateColor,checkedStateColor;
        if(normalInfo == null && pressedInfo == null && checkedInfo == null) {
            normalDrawable = generateRoundShapDrawable(radius, getResources().getColor(R.color.ahlib_color09),
                    getResources().getColor(R.color.ahlib_color07), 1);
            pressedDrawable = generateRoundShapDrawable(radius, getResources().getColor(R.color.ahlib_color14),
                    getResources().getColor(R.color.ahlib_color07), 1);
            // The default checked shape has no border (width 0, color 0) and a solid ahlib_color01
            // fill.
            checkedDrawable = generateRoundShapDrawable(radius, getResources().getColor(R.color.ahlib_color01),
                    0, 0);
            normalStateColor = getResources().getColor(R.color.ahlib_color04);
            // Pressed text color 0 leaves only checked and normal in the color list, so pressed
            // text keeps the normal color while the pressed background still changes.
            pressedStateColor = 0;
            checkedStateColor = getResources().getColor(R.color.ahlib_color09);
        }else {
            if(normalInfo != null) {
                normalDrawable =  generateRoundShapDrawable(radius,
                        parseColor(normalInfo.bgColor),parseColor(normalInfo.strokeColor),1);
                normalStateColor = parseColor(normalInfo.textColor);
            }else {
                normalStateColor = 0;
            }

            if(pressedInfo != null) {
                pressedDrawable = generateRoundShapDrawable(radius, parseColor(pressedInfo.bgColor),
                        parseColor(pressedInfo.strokeColor),1);
                pressedStateColor = parseColor(pressedInfo.textColor);
            }else {
                pressedStateColor = 0;
            }

            if(checkedInfo != null) {
                // Unlike the other states, a custom checked shape is given stroke width 0, so
                // checkedInfo.strokeColor is applied with zero width.
                checkedDrawable = generateRoundShapDrawable(radius,parseColor(checkedInfo.bgColor),
                        parseColor(checkedInfo.strokeColor),0);
                checkedStateColor = parseColor(checkedInfo.textColor);
            }else {
                checkedStateColor = 0;
            }
        }
        mTextView.setBackgroundDrawable(generateStateListDrawable(normalDrawable, pressedDrawable, checkedDrawable));
        mTextView.setTextColor(generateColorStateListe(normalStateColor, pressedStateColor,checkedStateColor));
    }

    /**
     * 高度固定：30dp
     * 字体大小：13
     * @param normalInfo 默认状态 （背景色  边色 字体颜色）
     * @param pressedInfo 按下状态
     * @param checkedInfo 选中状态下的状态
     */
    private void setTypeBigRoundBlue(LabelStateInfo normalInfo, LabelStateInfo pressedInfo,LabelStateInfo checkedInfo) {
    	// Same height, padding and 15dp pill radius as TYPE_BIG_ROUND_GRAY; only the default
    	// colors differ, and pressed text is again left at 0 so it keeps the normal color.
    	LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTextView.getLayoutParams();
    	layoutParams.height = (int) ScreenUtils.dpToPx(AHBaseApplication.getContext(), 30);
    	mTextView.setPadding((int) ScreenUtils.dpToPx(AHBaseApplication.getContext(), 15),0,
    	        (int) ScreenUtils.dpToPx(AHBaseApplication.getContext(), 15),0);
    	mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
    	mTextView.setLayoutParams(layoutParams);
    	mTextView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
    	mTextView.setCompoundDrawablePadding(0);
    	float radius = ScreenUtils.dpToPx(AHBaseApplication.getContext(), 15);
    	Drawable normalDrawable = null,pressedDrawable = null,checkedDrawable = null;
    	int normalStateColor,pressedStateColor,checkedStateColor;
    	if(normalInfo == null && pressedInfo == null && checkedInfo == null) {
    		normalDrawable = generateRoundShapDrawable(radius, getResources().getColor(R.color.ahlib_lable_selected_bg_color),
    				getResources().getColor(R.color.ahlib_color01), 1);
    		pressedDrawable = generateRoundShapDrawable(radius, getResources().getColor(R.color.ahlib_lable_big_round_blue_selected_bg_color),
    				getResources().getColor(R.color.ahlib_color01), 1);
    		checkedDrawable = generateRoundShapDrawable(radius, getResources().getColor(R.color.ahlib_color01),
    				0, 0);
    		normalStateColor = getResources().getColor(R.color.ahlib_color01);
    		pressedStateColor = 0;
    		checkedStateColor = getResources().getColor(R.color.ahlib_color09);
    	}else {
    		if(normalInfo != null) {
    			normalDrawable =  generateRoundShapDrawable(radius,
    					parseColor(normalInfo.bgColor),parseColor(normalInfo.strokeColor),1);
    			normalStateColor = parseColor(normalInfo.textColor);
    		}else {
    			normalStateColor = 0;
    		}
    		
    		if(pressedInfo != null) {
    			pressedDrawable = generateRoundShapDrawable(radius, parseColor(pressedInfo.bgColor),
    					parseColor(pressedInfo.strokeColor),1);
    			pressedStateColor = parseColor(pressedInfo.textColor);
    		}else {
    			pressedStateColor = 0;
    		}
    		
    		if(checkedInfo != null) {
    			checkedDrawable = generateRoundShapDrawable(radius,parseColor(checkedInfo.bgColor),
    					parseColor(checkedInfo.strokeColor),0);
    			checkedStateColor = parseColor(checkedInfo.textColor);
    		}else {
    			checkedStateColor = 0;
    		}
    	}
    	mTextView.setBackgroundDrawable(generateStateListDrawable(normalDrawable, pressedDrawable, checkedDrawable));
    	mTextView.setTextColor(generateColorStateListe(normalStateColor, pressedStateColor,checkedStateColor));
    }

    /**
     * 小标签
     * 高度固定：22dp
     * 字体大小：12
     * @param normalInfo 默认状态 （背景色  边色 字体颜色）
     * @param pressedInfo 按下状态
     * @param checkedInfo 选中状态下的状态
     */
    private void setTypeSmallRound(LabelStateInfo normalInfo, LabelStateInfo pressedInfo,LabelStateInfo checkedInfo) {
        // Same three-state flow at 22dp high, 10dp side padding and 12sp text, with 1px borders
        // throughout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTextView.getLayoutParams();
        layoutParams.height = (int) ScreenUtils.dpToPx(AHBaseApplication.getContext(), 22);
        mTextView.setPadding((int) ScreenUtils.dpToPx(AHBaseApplication.getContext(), 10),0,
                (int) ScreenUtils.dpToPx(AHBaseApplication.getContext(), 10),0);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
        mTextView.setLayoutParams(layoutParams);
        mTextView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        mTextView.setCompoundDrawablePadding(0);
        float radius = ScreenUtils.dpToPx(AHBaseApplication.getContext(), 22);
        Drawable normalDrawable = null,pressedDrawable = null,checkedDrawable = null;
        int normalStateColor,pressedStateColor,checkedStateColor;
        if(normalInfo == null && pressedInfo == null && checkedInfo == null) {
            normalDrawable = generateRoundShapDrawable(radius, getResources().getColor(R.color.ahlib_color09),
                    getResources().getColor(R.color.ahlib_color07), 1);
            // The default pressed and checked shapes share one fill and border, and their text
            // colors match too, so the two states look alike unless overridden.
            pressedDrawable = generateRoundShapDrawable(radius, getResources().getColor(R.color.ahlib_lable_small_round_check_color),
                    getResources().getColor(R.color.ahlib_color01), 1);
            checkedDrawable = generateRoundShapDrawable(radius, getResources().getColor(R.color.ahlib_lable_small_round_check_color),
                    getResources().getColor(R.color.ahlib_color01), 1);
            normalStateColor = getResources().getColor(R.color.ahlib_color04);
            pressedStateColor = getResources().getColor(R.color.ahlib_color01);
            checkedStateColor = getResources().getColor(R.color.ahlib_color01);
        }else {
            if(normalInfo != null) {
                normalDrawable =  generateRoundShapDrawable(radius,
                        parseColor(normalInfo.bgColor),parseColor(normalInfo.strokeColor),1);
                normalStateColor = parseColor(normalInfo.textColor);
            }else {
                normalStateColor = 0;
            }

            if(pressedInfo != null) {
                pressedDrawable = generateRoundShapDrawable(radius, parseColor(pressedInfo.bgColor),
                        parseColor(pressedInfo.strokeColor),1);
                pressedStateColor = parseColor(pressedInfo.textColor);
            }else {
                pressedStateColor = 0;
            }

            if(checkedInfo != null) {
                checkedDrawable = generateRoundShapDrawable(radius,parseColor(checkedInfo.bgColor),
                        parseColor(checkedInfo.strokeColor),1);
                checkedStateColor = parseColor(checkedInfo.textColor);
            }else {
                checkedStateColor = 0;
            }
        }

        mTextView.setBackgroundDrawable(generateStateListDrawable(normalDrawable, pressedDrawable, checkedDrawable));
        mTextView.setTextColor(generateColorStateListe(normalStateColor, pressedStateColor,checkedStateColor));
    }

    /**
     * 固定样式小标签 蓝色/灰色
     * 高度固定：22dp
     * 字体大小：12
     * @param info 自定义时
     * @param type 类型 有6 、 7 两种可选
     */
    private void setTypeSmallRoundFixed(LabelStateInfo info,int type) {
        // Same size, padding and text as TYPE_SMALL_ROUND, but sets one plain drawable and one
        // plain text color, so pressing or checking does not change the look.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTextView.getLayoutParams();
        layoutParams.height = (int) ScreenUtils.dpToPx(AHBaseApplication.getContext(), 22);
        mTextView.setPadding((int) ScreenUtils.dpToPx(AHBaseApplication.getContext(), 10),0,
                (int) ScreenUtils.dpToPx(AHBaseApplication.getContext(), 10),0);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
        mTextView.setLayoutParams(layoutParams);
        mTextView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        mTextView.setCompoundDrawablePadding(0);
        float radius = ScreenUtils.dpToPx(AHBaseApplication.getContext(), 22);
        int normalColor;
        Drawable bgDrawable;
        // A non-null info replaces both presets entirely; type is consulted only when info is
        // null.
        if(info != null) {
            normalColor = parseColor(info.textColor);
            bgDrawable = generateRoundShapDrawable(radius,parseColor(info.bgColor),
                    parseColor(info.strokeColor),1);
        }else {
        	// Any type other than TYPE_SMALL_ROUND_BLUE_ONLY takes the gray preset in the else
        	// branch; setStyle sends only 6 or 7 here.
        	if (type == TYPE_SMALL_ROUND_BLUE_ONLY) {
        		normalColor = getResourceColor(R.color.ahlib_color01);
        		bgDrawable = generateRoundShapDrawable(radius,getResourceColor(R.color.ahlib_lable_small_round_check_color),
        				getResourceColor(R.color.ahlib_color01), 1);
        	} else {
        		normalColor = getResourceColor(R.color.ahlib_color04);
        		bgDrawable = generateRoundShapDrawable(radius,getResourceColor(R.color.ahlib_color09),
        				getResourceColor(R.color.ahlib_color07), 1);
        	}
        }
          
        mTextView.setBackgroundDrawable(bgDrawable);
        mTextView.setTextColor(normalColor);
    }

    /**
     * 蓝色、红色、墨绿、橙色、黑色、小标签
     * 高度固定：13dp
     * 字体大小：9 字体颜色 各色及小标签背景色透明
     * @param type 类型
     */
    private void setTypeColorSmall(int type,LabelStateInfo bgInfo) {
        // 13dp high with 4dp side padding and 9sp text, drawn as a badge with a 1dp corner radius.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTextView.getLayoutParams();
        layoutParams.height = (int) ScreenUtils.dpToPx(AHBaseApplication.getContext(), 13);
        mTextView.setPadding((int) ScreenUtils.dpToPx(AHBaseApplication.getContext(), 4),0,
                (int) ScreenUtils.dpToPx(AHBaseApplication.getContext(), 4),0);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,9);
        mTextView.setLayoutParams(layoutParams);
        mTextView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        mTextView.setCompoundDrawablePadding(0);
        // colorResId only feeds the lookup of textColor; both stay 0 if no branch below matches,
        // which setStyle never causes since it sends only types 8 to 13.
        int colorResId = 0;
        int textColor = 0;
        float radius = ScreenUtils.dpToPx(AHBaseApplication.getContext(), 1);
        Drawable bgDrawable = null;

        // For TYPE_SMALL_CUSTOM with a null bgInfo no shape is built, so the background is cleared
        // and the text color is set to 0.
        if(type == TYPE_SMALL_CUSTOM) {
        	if(bgInfo != null) {
        		textColor = parseColor(bgInfo.textColor);
        		bgDrawable = generateRoundShapDrawable(radius, parseColor(bgInfo.bgColor),parseColor(bgInfo.strokeColor), 1);
        	}
        } else {
        	if(type == TYPE_SMALL_BLUE) {
        		colorResId = R.color.ahlib_color01;
        		textColor = getResourceColor(colorResId);
        	}else if(type == TYPE_SMALL_GREEN) {
        		colorResId = R.color.ahlib_color13;
        		textColor = getResourceColor(colorResId);
        	}else if(type == TYPE_SMALL_ORENGE) {
        		colorResId = R.color.ahlib_color11;
        		textColor = getResourceColor(colorResId);
        	}else if(type == TYPE_SMALL_RED) {
        		colorResId = R.color.ahlib_color12;
        		textColor = getResourceColor(colorResId);
        	}else if(type == TYPE_SMALL_BLACK) {
        		colorResId = R.color.ahlib_color05;
        		textColor = getResourceColor(colorResId);
        	}
        	
        	// Preset badges use a transparent fill and a 1px border in the text color, so border
        	// and text always match; for example TYPE_SMALL_RED takes ahlib_color12 for both.
        	int bgColor = getResourceColor(R.color.ahlib_transparent_full);
        	bgDrawable = generateRoundShapDrawable(radius, bgColor,textColor, 1);
        }
        
        mTextView.setBackgroundDrawable(bgDrawable);
        mTextView.setTextColor(textColor);
    }

    /**
     * 底部圆角标签
     * 高度固定：16dp
     * 字体大小：9
     * @param normalInfo 默认状态
     */
    private void setTypeSmallRoundBottom(LabelStateInfo normalInfo ) {
        // 16dp high, 6dp side padding and 9sp text, with a shape rounded only at the bottom.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTextView.getLayoutParams();
        layoutParams.height = (int) ScreenUtils.dpToPx(AHBaseApplication.getContext(), 16);
        mTextView.setPadding((int) ScreenUtils.dpToPx(AHBaseApplication.getContext(), 6),0,
                (int) ScreenUtils.dpToPx(AHBaseApplication.getContext(), 6),0);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,9);
        mTextView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        mTextView.setCompoundDrawablePadding(0);
        float radius = ScreenUtils.dpToPx(AHBaseApplication.getContext(), 2);
        int normalColor;
        Drawable bgDrawable ;
        // setCornerRadii takes x and y radii for top-left, top-right, bottom-right and bottom-left
        // in that order, so the four leading zeros keep the top corners square and only the bottom
        // two are rounded by 2dp.
        float[] corners = new float[]{0,0,0,0,radius,radius,radius,radius};
        // Neither branch draws a border; a custom normalInfo contributes only textColor and
        // bgColor, and its strokeColor is not read.
        if(normalInfo == null)  {
            normalColor = getResourceColor(R.color.ahlib_color09);
            bgDrawable = generateShapDrawable(corners,getResourceColor(R.color.ahlib_color12),0,0);
        }else {
            normalColor = parseColor(normalInfo.textColor);
            bgDrawable = generateShapDrawable(corners,parseColor(normalInfo.bgColor),0,0);
        }

        mTextView.setTextColor(normalColor);
        mTextView.setBackgroundDrawable(bgDrawable);
    }

    /**
     * 红色标签
     * 高度固定：12dp
     * 字体大小：9
     *
     */
    private void setTypeSmallRoundRed() {
        // Fixed 12dp badge: 3dp padding and 9sp text in ahlib_color09 on a borderless
        // ahlib_color12 fill with a 10dp radius.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTextView.getLayoutParams();
        layoutParams.height = (int) ScreenUtils.dpToPx(AHBaseApplication.getContext(), 12);
        mTextView.setPadding((int) ScreenUtils.dpToPx(AHBaseApplication.getContext(), 3),0,
                (int) ScreenUtils.dpToPx(AHBaseApplication.getContext(), 3),0);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,9);
        mTextView.setTextColor(getResources().getColor(R.color.ahlib_color09));
        mTextView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        mTextView.setCompoundDrawablePadding(0);
        float radius = ScreenUtils.dpToPx(AHBaseApplication.getContext(), 10);
        Drawable bgDrawable = generateRoundShapDrawable(radius, getResourceColor(R.color.ahlib_color12),0,0) ;
        mTextView.setBackgroundDrawable(bgDrawable);
    }

	/**
	 * 时间标签
	 * 高度固定：16dp
	 * 字体大小：10
	 * 
	 */
	private void setTypeTime() {
		// 16dp high with 3dp padding; the background comes from the ahlib_bg_cardvide_layer
		// drawable resource instead of a generated shape, and no state list is used.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTextView.getLayoutParams();
		layoutParams.height = (int) ScreenUtils.dpToPx(AHBaseApplication.getContext(), 16);
		mTextView.setPadding((int) ScreenUtils.dpToPx(AHBaseApplication.getContext(), 3),0,
		        (int) ScreenUtils.dpToPx(AHBaseApplication.getContext(), 3),0);
		mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
		mTextView.setTextColor(getResources().getColor(R.color.ahlib_color09));
		mTextView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
		mTextView.setCompoundDrawablePadding(0);
		mTextView.setBackgroundResource(R.drawable.ahlib_bg_cardvide_layer);
	}

	/**
	 * 时间标签 - 视频图标+时间
	 * 高度固定：15dp
	 * 字体大小：10
	 * 
	 */
	private void setTypeTimeIcon() {
		// 15dp high with a flat, unrounded color background and the ahlib_vedio_play_small icon on
		// the left, 2dp from the text.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTextView.getLayoutParams();
		layoutParams.height = (int) ScreenUtils.dpToPx(AHBaseApplication.getContext(), 15);
		mTextView.setPadding((int) ScreenUtils.dpToPx(AHBaseApplication.getContext(), 3),0,
		        (int) ScreenUtils.dpToPx(AHBaseApplication.getContext(), 3),0);
		mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
		mTextView.setTextColor(getResources().getColor(R.color.ahlib_color09));
		mTextView.setBackgroundColor(getResourceColor(R.color.ahlib_lable_time_with_icon_bg_color));
		// The icon stays until a style that clears compound drawables runs; types 18 and 19 do not
		// clear it.
		mTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ahlib_vedio_play_small,0,0,0);
		mTextView.setCompoundDrawablePadding((int) ScreenUtils.dpToPx(AHBaseApplication.getContext(), 2));
	}
	
	/**
	 * 时间标签（加粗字体14）
	 * 高度固定：20dp
	 * 字体大小：14
	 * 
	 */
	private void setTypeTimeBoldFont() {
		// 20dp high and centered within the parent through layout-params gravity. Padding and
		// compound drawables are not set here, so the values from the previous style remain.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTextView.getLayoutParams();
		layoutParams.height = (int) ScreenUtils.dpToPx(AHBaseApplication.getContext(), 20);
		layoutParams.gravity=Gravity.CENTER;
		// The typeface set here persists across later setStyle calls, because no other style
		// resets it.
		mTextView.setTypeface(FontsUtil.getCondensedBoldFont());
		mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
		mTextView.setTextColor(getResources().getColor(R.color.ahlib_textcolor09));
		mTextView.setBackgroundColor(getResourceColor(R.color.ahlib_bgcolor44));
	}
	
	/**
	 * 时间标签（加粗字体12）
	 * 高度固定：20dp
	 * 字体大小：12
	 * 
	 */
	private void setTypeTimeBoldFont2() {
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTextView.getLayoutParams();
		layoutParams.height = (int) ScreenUtils.dpToPx(AHBaseApplication.getContext(), 20);
		layoutParams.gravity=Gravity.CENTER;
		// Like TYPE_TIME_BOLD but with another bold font, 12sp text and the background removed.
		mTextView.setTypeface(FontsUtil.getAlternateBoldFont());
		mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
		mTextView.setTextColor(getResources().getColor(R.color.ahlib_textcolor09));
		mTextView.setBackground(null);
	}

    /**
     * 生成颜色选择器
     * @param normalColor 默认颜色
     * @param pressedColor 按下颜色
     * @param checkedColor 选中颜色
     * @return ColorStateList
     */
    private ColorStateList generateColorStateListe(int normalColor,int pressedColor,int checkedColor) {
        // Counts the non-zero colors, 0 meaning unset, to size the parallel colors and status
        // arrays.
        int num = 0;
        if(normalColor != 0) {
            num += 1;
        }
        if(pressedColor != 0) {
            num += 1;
        }
        
        if(checkedColor != 0) {
        	num += 1;
        }
        
        // ColorStateList returns the color of the first spec that matches the current state, and
        // the empty spec matches every state. So checked always goes first, pressed next and the
        // empty default last, and a view both checked and pressed shows the checked color.
        int []colors = new int[num];
        int [][]status = new int[num][];
        switch (num) {
            case 1:
            	// With a single color there is a single spec, and if it is checked or pressed that
            	// one spec is the whole list.
            	if (checkedColor != 0) {
            		colors[0] = checkedColor;
            		status[0]= new int[]{android.R.attr.state_checked};
            	} else if(pressedColor != 0){
                    colors[0] = pressedColor;
                    status[0]= new int[]{android.R.attr.state_pressed};
                }else {
                    colors[0] = normalColor;
                    status[0] =  new int[0];
                }
                break;
            case 2:
                // With two colors, checked goes first when present, paired with whichever of
                // pressed or normal is set. Example: normal A, pressed 0, checked C gives colors
                // {C, A} with specs {state_checked}, {}.
                if (checkedColor != 0) {
            		colors[0] = checkedColor;
            		status[0]= new int[]{android.R.attr.state_checked};
            		if(pressedColor != 0){
            			colors[1] = pressedColor;
            			status[1]= new int[]{android.R.attr.state_pressed};
            		}else {
            			colors[1] = normalColor;
            			status[1] =  new int[0];
            		}
            	}else {
            		// Without checked, the two set colors must be pressed and normal.
            		colors[0] = pressedColor;
            		colors[1] = normalColor;
            		status[0]= new int[]{android.R.attr.state_pressed} ;
            		status[1] =  new int[0];
            	}
                break;
            case 3:
                colors[0] = checkedColor;
                colors[1] = pressedColor;
                colors[2] = normalColor;
                status[0]= new int[]{android.R.attr.state_checked} ;
                status[1]= new int[]{android.R.attr.state_pressed} ;
                status[2] =  new int[0];
                break;
            // num is 0 when every color is 0; the arrays are then empty and the list is built with
            // no entries.
            default:
                break;
        }
        return new ColorStateList(status,colors);
    }

    /**
     * 生成shape 不完全圆角 默认：填充固定色
     * @param corner 圆角弧度 （左上 -> 右上 -> 右下 -> 左下） 八个值
     * @param bgColor 填充色
     * @param borderColor 边框颜色
     * @param borderWidth 边框宽度 px
     * @return  shape
     */
    private Drawable generateShapDrawable(float []corner,int bgColor,int borderColor,int borderWidth){
        // The border is set before corners and fill. borderWidth is in pixels, and callers pass
        // width 0 with color 0 when they want no border.
        GradientDrawable shape = new GradientDrawable();
        shape.setStroke(borderWidth,borderColor);
        shape.setCornerRadii(corner);
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setColor(bgColor);
        return shape;
    }

    /**
     * 生成shape 圆角 默认：填充固定色
     * @param cornerBorder 圆角弧度
     * @param bgColor 填充色
     * @param borderColor 边框颜色
     * @param borderWidth 边框宽度 px
     * @return  shape
     */
    private Drawable generateRoundShapDrawable(float cornerBorder,int bgColor,int borderColor,int borderWidth){
        // Same as generateShapDrawable, but with one radius for all four corners.
        GradientDrawable shape = new GradientDrawable();
        shape.setStroke(borderWidth,borderColor);
        shape.setCornerRadius(cornerBorder);
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setColor(bgColor);
        return shape;
    }

    /**
     * States are added in priority order, because StateListDrawable uses the first entry whose
     * state set matches and the empty set matches anything. A null drawable is skipped, so with
     * only normalDrawable that shape shows in every state, and with all three null the list is
     * empty.
     */
    private StateListDrawable  generateStateListDrawable(Drawable normalDrawable,Drawable pressedDrawable,Drawable checkeddrawable){
        StateListDrawable stateListDrawable = new StateListDrawable();
        if(null != checkeddrawable) {
            stateListDrawable.addState(new int[]{android.R.attr.state_checked},checkeddrawable);
        }
        if(null != pressedDrawable) {
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed},pressedDrawable);
        }
        if(null != normalDrawable) {
            stateListDrawable.addState(new int[]{},normalDrawable);
        }
        return stateListDrawable;
    }


    /**
     * Null or empty strings become 0, the unset value the state builders skip; other text goes to
     * Color.parseColor, which throws on formats it does not accept.
     */
    private int parseColor(String colorStr) {
        int color;
        if(TextUtils.isEmpty(colorStr)) {
            color = 0;
        }else {
            color = Color.parseColor(colorStr);
        }
        return color;
    }

    private int getResourceColor(int color) {
    	return getResources().getColor(color);
    }
    
    //------------------------公有方法------------------------
    public void setText(CharSequence text) {
        // Delegates to the inner label; null, as when no labelText attribute was set, shows no
        // text.
        mTextView.setText(text);
    }

	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		// Asks the superclass for one extra slot so mergeDrawableStates has room to append
		// state_checked; without it the merge would overrun the array.
		int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
	}

	@Override
	public boolean isChecked() {
		return mChecked;
	}

	@Override
	public void setChecked(boolean checked) {
        // Acts only on an actual change. refreshDrawableState re-runs onCreateDrawableState on
        // this layout, and the flag is then copied to each direct child that implements Checkable;
        // deeper descendants are not visited.
        if (mChecked != checked) {
            mChecked = checked;
            refreshDrawableState();
            final int count = getChildCount();
            for (int i = 0; i < count; i++) {
                final View child = getChildAt(i);
                if (child instanceof Checkable) {
                    ((Checkable) child).setChecked(checked);
                }
            }
        }
	}

	@Override
	public void toggle() {
		// Goes through setChecked, so the drawable state and the Checkable children are updated as
		// well.
		setChecked(!mChecked);
	}
	
	/**
	 * Gives callers the inner label directly; changes they make to it may be overwritten by the
	 * next setStyle.
	 */
	public TextView getTextView() {
		return mTextView;
	}
}
