/*
 * One editable cost row: a name field limited to 6 characters, a PriceEditText limited to 10, and
 * a delete button that detaches the row and notifies the listener. A divider is drawn along the
 * bottom, from a 10dp inset to the right edge, in the skin colour bgcolor33 read at construction.
 */
package com.miravex.autohome.business.car.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.miravex.autohome.R;
import com.miravex.autohome.common.util.ScreenUtils;
import com.miravex.autohome.common.util.SkinsUtil;

public class PricePublishItmeLayout extends FrameLayout implements View.OnClickListener {
    private EditText nameEdit;
    private PriceEditText priceEdit;
    private View horizontalHiver;
    private View deleteBtn;

    private Paint diverPaint;
    private int diverColor;
    private OnViewDeleteListener deleteListener;

    public interface OnViewDeleteListener{
        public void onViewDeleted();
    }

    public void setOnViewDeleteListener(OnViewDeleteListener l){
        deleteListener = l;
    }
    public PricePublishItmeLayout(Context context) {
        this(context,null);
    }

    public PricePublishItmeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        initlistener();
        // The divider colour is read once; onSkinChanged recolours the hiver view but not this
        // paint.
        diverColor = SkinsUtil.getColor(getContext(),"bgcolor33");
        diverPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        diverPaint.setColor(diverColor);
        diverPaint.setStyle(Paint.Style.FILL);
        // FrameLayout skips onDraw by default, so this is needed for the divider to appear.
        setWillNotDraw(false);
    }

    private void initView(){
        View.inflate(getContext(), R.layout.drawer_commont_datail_add_item_layout,this);
        nameEdit = (EditText)findViewById(R.id.add_item_name);
        InputFilter[] filters = {new InputFilter.LengthFilter(6)};
        nameEdit.setFilters(filters);
        priceEdit = (PriceEditText)findViewById(R.id.add_item_price);
        // Without this the PriceEditText limit would stay 0 and any entered price would be cut to
        // empty.
        priceEdit.setMacLength(10);
        horizontalHiver = findViewById(R.id.add_item_hiver_view);
        deleteBtn = findViewById(R.id.add_item_delete_btn);
        onSkinChanged();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int start = ScreenUtils.dpToPxInt(getContext(),10);
        // Height minus one keeps the line inside the view's bounds.
        int stop = getMeasuredHeight()-1;
        canvas.drawLine(start,stop,getMeasuredWidth(),stop,diverPaint);
    }

    private void initlistener(){
        deleteBtn.setOnClickListener(this);
    }

    public String getName(){
        return nameEdit.getText().toString();
    }

    public String getPrice(){
        return priceEdit.getText().toString();
    }

    public void onSkinChanged(){
        nameEdit.setHintTextColor(SkinsUtil.getColor(getContext(), "textcolor05"));
        nameEdit.setTextColor(SkinsUtil.getColor(getContext(), "textcolor03"));
        priceEdit.setTextColor(SkinsUtil.getColor(getContext(), "textcolor03"));
        priceEdit.setHintTextColor(SkinsUtil.getColor(getContext(), "textcolor05"));
        horizontalHiver.setBackgroundColor(SkinsUtil.getColor(getContext(), "bgcolor33"));
    }

    private void deleteThisFormParentView(){
        // Only a ViewGroup parent can remove the row; otherwise nothing happens and the listener
        // is not called.
        ViewParent v = getParent();
        if(v instanceof ViewGroup){
            ((ViewGroup) v).removeView(this);
            // Clearing the price runs PriceEditText's watcher, so observers get a change from the
            // old value to 0.
            priceEdit.setText("");
            if(deleteListener!=null){
                deleteListener.onViewDeleted();
            }
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.add_item_delete_btn:
                deleteThisFormParentView();
                break;
        }

    }

    /**
     * Setting the price passes through PriceEditText's watcher, so initial values are also sent to
     * PriceEditObservable.
     */
    public void setdata(String name,String price){
        nameEdit.setText(name);
        priceEdit.setText(price);
    }
}
