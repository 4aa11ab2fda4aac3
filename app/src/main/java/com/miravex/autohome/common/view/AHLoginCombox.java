/*
 * A login name field that suggests saved account names and, when one is chosen, fills the password
 * field with that account's stored password. createChildControls must run first: it binds the
 * AutoCompleteTextView and EditText under a root view, gets the UserDb instance and loads the
 * suggestions. AddUser writes an entry to UserDb and reloads the list. The constructor binds
 * nothing, so getText and setText depend on createChildControls having run.
 */
package com.miravex.autohome.common.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.miravex.autohome.R;
import com.miravex.autohome.business.user.owner.bean.OwnerEntity;
import com.miravex.autohome.common.helper.storage.UserDb;

import java.util.ArrayList;

public class AHLoginCombox extends FrameLayout implements View.OnClickListener, AdapterView.OnItemClickListener
{
	private AutoCompleteTextView comboBoxEdit;
	private EditText txtpassword;
	private Activity activity;// 上下文
	private AlertDialog.Builder builder;
	/**
	 * Entries from the most recent UserDb search; onItemClick looks up passwords here.
	 */
	private ArrayList<OwnerEntity> UserItems;// 内存中的用户名和密码
	private String[] userArray;// 自动提示
	private UserDb userDb; 

	public AHLoginCombox(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}

	public String getText()
	{
		return comboBoxEdit.getText().toString();
	}
	
	public void setText(String text)
	{
		comboBoxEdit.setText(text);
	}
	
	/***********
	 * 加载用户名和密码（用于下拉列表）
	 */
	private void loadData()
	{
		UserItems = userDb.search();

		if (UserItems != null && UserItems.size() > 0) 
		{
			userArray = new String[UserItems.size()];
			for (int i = 0; i < UserItems.size(); i++) 
			{
				userArray[i] = UserItems.get(i).getLoginName();
			}
		}

		// If search returns null or no entries, userArray keeps names from an earlier load, or
		// stays null, in which case no adapter is set.
		if (userArray != null) 
		{
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
					android.R.layout.simple_dropdown_item_1line, userArray);
			comboBoxEdit.setAdapter(adapter);
		}
	}

	/******************
	 * userEntity插入内存或者更新内存
	 * 
	 * @param userEntity
	 */
	public void AddUser(OwnerEntity userEntity)
	{

		// isExist decides between add and update.
		if (!userDb.isExist(userEntity)) 
		{
			userDb.add(userEntity);
		} 
		else 
		{
			userDb.update(userEntity);
		}

		// 重新刷新加载内存中的用户名和密码到下拉列表
		loadData();
	}

	/***********
	 * 在activity中调用，绑定TextView并加载用户名和密码（用于下拉列表）
	 * 
	 * @param act
	 */
	public void createChildControls(Activity act, View rootView) 
	{
		createChildControls(act, rootView, R.id.check_combox_txt, R.id.check_password_edit);
	}
	
	public void createChildControls(Activity act, View rootView, int usrResId, int pwdResId) 
	{
		activity = act;
		userDb =UserDb.getInstance();
		// The dialog is built here but only shown by onClick.
		builder = new AlertDialog.Builder(act);
		builder.setTitle("请选择登录帐号");

		// 用户名输入（含下拉）
		comboBoxEdit = (AutoCompleteTextView) rootView.findViewById(usrResId);
		txtpassword = (EditText) rootView.findViewById(pwdResId);
		
		comboBoxEdit.addTextChangedListener(textWatcher);
		comboBoxEdit.setOnItemClickListener(this);
		// A threshold of 1 shows suggestions after the first typed character.
		comboBoxEdit.setThreshold(1);

		// 加载下拉列表数据
		loadData();
	}

	private TextWatcher textWatcher = new TextWatcher()
	{
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}

		@Override
		public void afterTextChanged(Editable s)
		{
			// Applies the threshold of 1 again after every edit.
			comboBoxEdit.setThreshold(1);
		}
	};

	@Override
	public void onClick(View v) {
		builder.show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		if (id > -1) 
		{
			// By the time this callback runs, the chosen suggestion is already in the field; the
			// first entry with an equal login name supplies the password, which stays empty if
			// none matches.
			String LoginName = comboBoxEdit.getText().toString();
			String pwd = "";  

			if (!LoginName.equals("")) 
			{
				for (int i = 0; i < UserItems.size(); i++) {
					if (UserItems.get(i).getLoginName().equals(LoginName)) 
					{
						pwd = UserItems.get(i).getPwd();
						break;
					}
				}
			}
			else
			{
				// An empty name leaves the password field untouched.
				return;
			}

			txtpassword.setText(pwd);
		}
	}

}
