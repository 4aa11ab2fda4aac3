/*
 * Screen where the user enters a name and an ID card number, with mobile, name and id prefilled
 * from the starting intent's extras. The header and confirm button take colors from PageUIInfo
 * when those are set. On confirm, getData hides the keyboard and checks the fields in order. If
 * all checks pass, it writes name and id back into the same intent and returns it with RESULT_OK.
 */
package com.quanora.iloanlib.platform.components.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.quanora.iloanlib.R;
import com.quanora.iloanlib.api.PageUIInfo;
import com.quanora.iloanlib.platform.activity.PABaseActivity;
import com.quanora.iloanlib.platform.utils.CardValidateUtils;
import com.quanora.iloanlib.platform.view.HeadView;

public class AddIdentityActivity extends PABaseActivity {
	
	private EditText nameEt,identityEt;
	private String custName,id_2;
	private Button confirmBtn;
	private Intent intent;
	private GradientDrawable background;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_identity);
		initViews();
	}
	
	private void initViews(){
		HeadView headView = (HeadView) findViewById(R.id.headView);
		ImageButton leftImgBtn = (ImageButton)headView.findViewById(R.id.back_btn);
		confirmBtn = (Button) findViewById(R.id.confirm_btn);
		// The background is cast to GradientDrawable so its fill color can be changed. A layout
		// that supplies another drawable type would throw here.
		background = (GradientDrawable) confirmBtn.getBackground();
		
		nameEt = (EditText) findViewById(R.id.name_et);
		identityEt = (EditText) findViewById(R.id.identity_et);
		EditText phoneEt = (EditText) findViewById(R.id.phone_et);
		
		intent = getIntent();
		if(intent != null){
			// The mobile extra is always set. The name and id extras replace the field text only
			// when they are non-empty.
			phoneEt.setText(intent.getStringExtra("mobile"));
			
		    String preNmae = intent.getStringExtra("name");
		    if(!TextUtils.isEmpty(preNmae)){
		    	nameEt.setText(preNmae);
		    }
		    
		    String preId = intent.getStringExtra("id");
		    if(!TextUtils.isEmpty(preId)){
		    	identityEt.setText(preId);
		    }
		}
		
		String titleBarColor = PageUIInfo.getInstance().getTitleBarColor();
		String buttonColor = PageUIInfo.getInstance().getButtonColor();
		// Color.parseColor throws on a string it cannot read. The catch logs it and keeps the
		// default colors, and a bad title color also skips the button color.
		try
		{
			if(!TextUtils.isEmpty(titleBarColor))
				headView.setBackgroundColor(Color.parseColor(titleBarColor));
			if(!TextUtils.isEmpty(buttonColor))
				background.setColor(Color.parseColor(buttonColor));
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		 headView.setTitle("身份信息录入");
		leftImgBtn.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeSoftKeyBoard(AddIdentityActivity.this);
				finish();
			}
		});
		
		confirmBtn.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
			 getData();
			}
		});
		
	}
	
	private void getData() {
		closeSoftKeyBoard(this);
		custName = nameEt.getText().toString();
		id_2 = identityEt.getText().toString();
		// Checks run in order and stop at the first failure, each with its own toast: empty name,
		// then empty ID, then CardValidateUtils.checkIdcard.
		if(TextUtils.isEmpty(custName)){
			Toast.makeText(this, "您的姓名不能为空", Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(id_2)){
			Toast.makeText(this, "您的身份证号码不能为空", Toast.LENGTH_SHORT).show();
		}else{
			Boolean isValidate = CardValidateUtils.checkIdcard(id_2);
			if(isValidate == false){
				Toast.makeText(this, "请输入合法客户身份证号码", Toast.LENGTH_SHORT).show();
			}else{
				// The result goes back in the intent that started this screen, so the caller
				// receives its own name and id extras, now updated.
				intent.putExtra("name", custName);
				intent.putExtra("id", id_2);
				setResult(RESULT_OK, intent);
				finish();
			}
			
		}
	}

	private void closeSoftKeyBoard(Context context)
	{
		// The keyboard is hidden only when a view has focus, because the window token comes from
		// that view. The casts assume the context is an Activity.
		if (((Activity) context).getCurrentFocus() != null)
		{
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(((Activity) context).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	@Override
	public void onBackPressed(){
		super.onBackPressed();
		finish();
	}
	
	@Override
	protected void onDestroy() {
		background = null;
		super.onDestroy();
	}

}
