/*
 * Vertical list of "other cost" rows, each a PricePublishItmeLayout with name and price, plus an
 * add button under them. Rows come from a JSON array through setInitialDatas or from taps on the
 * button, up to 10. getOtherCostDatas writes non-empty rows back under the same otherTxt and
 * otherValue keys. checkDatasCanPublish requires each row to have both fields or neither. The
 * button is greyed and disabled at 10 rows and re-checked on add, on delete (through the row's
 * callback) and on skin change.
 */
package com.miravex.autohome.business.car.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calbedor.webview.util.ToastUtils;
import com.miravex.autohome.R;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.common.util.ScreenUtils;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.CenterImageTextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PricePublishAddLayout extends LinearLayout implements View.OnClickListener,PricePublishItmeLayout.OnViewDeleteListener {

    private LinearLayout contentLayout;
    private CenterImageTextView addItemView;
    public PricePublishAddLayout(Context context) {
        this(context,null);
    }

    public PricePublishAddLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOrientation(LinearLayout.VERTICAL);
        initView();
        initListener();
    }

    private void initView(){
        contentLayout = new LinearLayout(getContext());
        // Ids are set in code; onClick recognises the add button by id 2.
        contentLayout.setId(1);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        addView(contentLayout,new LayoutParams(LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));

        addItemView = new CenterImageTextView(getContext());
        addItemView.setId(2);
        addItemView.setGravity(Gravity.CENTER);
        addItemView.setText(R.string.text_add_item);
        Drawable drawable =getResources().getDrawable(R.drawable.button_publish_others);
        addItemView.setCenterDrawables(drawable, ScreenUtils.dpToPxInt(getContext(),5));
        addItemView.setTextSize(16.0f);

        addView(addItemView,new LayoutParams(LayoutParams.MATCH_PARENT,ScreenUtils.dpToPxInt(getContext(),55)));
        // Applies skin colours once at construction; later changes need an explicit onSkinChanged
        // call.
        onSkinChanged();
    }

    private void initListener(){
        addItemView.setOnClickListener(this);
    }

    public void onSkinChanged(){
        addItemView.setBackground(SkinsUtil.getDrawable(getContext(),"bg_comment_selector"));
        setAddViewText();
        int itemNum = contentLayout.getChildCount();
        for(int n=0;n<itemNum;n++){
            View v = contentLayout.getChildAt(n);
            if(v instanceof PricePublishItmeLayout){
                ((PricePublishItmeLayout)v).onSkinChanged();
            }

        }



    }

    /**
     * Malformed JSON throws in the JSONArray constructor, so nothing is added and the error is
     * only logged.
     */
    public void setInitialDatas(String datas){
        if(!TextUtils.isEmpty(datas)){
            try {
                JSONArray jsonArray = new JSONArray(datas);
                int len = jsonArray.length();
                for(int n=0;n<len;n++){
                    addInitialData(jsonArray.optJSONObject(n));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * optString returns "" for missing keys, so entries lacking both keys are skipped.
     */
    private void addInitialData(JSONObject item){
        String name = item.optString("otherTxt");
        String price = item.optString("otherValue");
        if(TextUtils.isEmpty(name)&&TextUtils.isEmpty(price)){
            return;
        }
        performAddOtherCostView(name,price);
    }

    private void performAddOtherCostView(String name,String price){
        int childNum = contentLayout.getChildCount();
        // Caps the rows at 10; beyond that additions are silently dropped, so a 12-entry JSON
        // yields only the first 10 rows.
        if(childNum<10){
            PricePublishItmeLayout itmeLayout = new PricePublishItmeLayout(getContext());
            itmeLayout.setdata(name,price);
            itmeLayout.setOnViewDeleteListener(this);
            contentLayout.addView(itmeLayout);
            setAddViewText();
        }
    }

    /**
     * Rows with both fields empty are omitted. With none left the result is "[]".
     */
    public String getOtherCostDatas(){
        JSONArray dataArrays = new JSONArray();
        int childNum = contentLayout.getChildCount();
        for(int n=0;n<childNum;n++){
            JSONObject item = getItemData(contentLayout.getChildAt(n));
            if(item != null){
                dataArrays.put(item);
            }
        }
        return dataArrays.toString();
    }

    /**
     * Stops at the first half-filled row, shows a toast and returns false. A name without a price
     * uses the price tip formatted with that name. Fully empty rows pass.
     */
    public boolean checkDatasCanPublish(){
        int childNum = contentLayout.getChildCount();
        for(int n=0;n<childNum;n++){
            View v = contentLayout.getChildAt(n);
            if(v instanceof PricePublishItmeLayout){
                PricePublishItmeLayout item = (PricePublishItmeLayout)v;
                String name = item.getName();
                String Price = item.getPrice();
                if(TextUtils.isEmpty(name)&&!TextUtils.isEmpty(Price)){
                    ToastUtils.showMessage(MyApplication.getContext(),MyApplication.getContext().getString(R.string.text_other_item_name_tip));
                    return false;
                }else if(TextUtils.isEmpty(Price)&&!TextUtils.isEmpty(name)){
                    ToastUtils.showMessage(MyApplication.getContext(),MyApplication.getContext().getString(R.string.text_other_item_price_tip,name));
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns null for children that are not rows and for rows with both fields empty, so callers
     * skip them.
     */
    private JSONObject getItemData(View v){
        JSONObject json = null;
        if(v instanceof PricePublishItmeLayout){
            PricePublishItmeLayout item = (PricePublishItmeLayout)v;
            json = new JSONObject();
            try {
                String name = item.getName();
                String Price = item.getPrice();
                if(TextUtils.isEmpty(name)&&TextUtils.isEmpty(Price)){
                    json = null;
                }else{
                    json.put("otherTxt",name);
                    json.put("otherValue",Price);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case 2:
                // Adds an empty row; the 10-row cap still applies.
                performAddOtherCostView("","");
                break;
        }

    }

    @Override
    public void onViewDeleted() {
        setAddViewText();
    }

    /**
     * Below 10 rows the button is enabled in textcolor02; at 10 or more it is disabled in
     * textcolor01.
     */
    private void setAddViewText(){
        int itemNum = contentLayout.getChildCount();
        if(itemNum<10){
            addItemView.setTextColor(SkinsUtil.getColor(getContext(),"textcolor02"));
            addItemView.setEnabled(true);
        }else{
            addItemView.setTextColor(SkinsUtil.getColor(getContext(),"textcolor01"));
            addItemView.setEnabled(false);
        }
    }
}
