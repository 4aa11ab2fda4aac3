/*
 * Form that collects a required second-match value and ten free-text attributes and returns them
 * to the caller as result extras.
 */
package com.quanora.iloanlib.platform.components;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.quanora.iloanlib.R;

public class PreCreditMsgActivity extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pre_creditmsg);
		final LinearLayout attributesViews = (LinearLayout) findViewById(R.id.ll_attributes);
		
		for( int i = 0;i<10;i++){
			EditText attributeEt = new EditText(this);
			attributeEt.setHint("attribute" + (i+1));
			// Each field is inserted at index i, so the ten generated fields come before any
			// children the layout declares; getChildAt(0..9) below relies on this.
			attributesViews.addView(attributeEt, i);
		}
		EditText attribute1 = (EditText) attributesViews.getChildAt(0);
		EditText attribute2 = (EditText) attributesViews.getChildAt(1);
		// The first two fields start pre-filled with sample values.
		attribute1.setText("粤-B88888888");
		attribute2.setText("龙湖时代天街88栋1888");
		
		final EditText secondMappingEt = (EditText) findViewById(R.id.second_mapping);
		findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeSoftKeyBoard(PreCreditMsgActivity.this);
				String secondMapping = secondMappingEt.getText().toString();
				// An empty value only shows a toast and keeps the form open.
				if(TextUtils.isEmpty(secondMapping)){
					Toast.makeText(PreCreditMsgActivity.this, "第二匹配项不能为空", Toast.LENGTH_SHORT).show();
				}else{
					Intent intent = new Intent();
					intent.putExtra("secondMapping", secondMapping);
					// Keys run from attribute1 to attribute10, matching the hints.
					for( int i = 0 ; i<10 ; i++){
						EditText editText = (EditText) attributesViews.getChildAt(i);
						String value = editText.getText().toString();
						intent.putExtra("attribute" + (i+1), value);
					}
					setResult(RESULT_OK, intent );
					finish();
				}
			}
		});
	}
	
	
	private  void closeSoftKeyBoard(Context context){
	      InputMethodManager  
	        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);  
	        //得到InputMethodManager的实例  
	        if (((Activity) context).getCurrentFocus() != null) {  
	          //如果window上有view获取焦点  
	          //隐藏键盘  
	           imm.hideSoftInputFromWindow(((Activity) context).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  
	       }
	}
	
	@Override
	public void onBackPressed() {
	    // Leaving by back sets no result, so the caller receives RESULT_CANCELED.
	    super.onBackPressed();
	    finish();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
