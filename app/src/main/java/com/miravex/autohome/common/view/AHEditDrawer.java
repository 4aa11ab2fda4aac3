/*
 * Shows a bottom drawer, built on the AHUpDrawer base, where the user types a reply or comment,
 * with an optional emoji grid. openDrawer clears the text and focuses the editor after a delay.
 * The finish button, the cancel button and a keyboard hide all lead to closeDrawer, which hides
 * the keyboard and the face grid, passes the raw text to the callback and then notifies the close
 * listener through a delayed message. The flags flag and flagOpen are shared by the face toggle,
 * openDrawer and onSizeChanged, so that the view growing as the keyboard goes away closes the
 * drawer only outside those two cases. The host context must be an Activity.
 */
package com.miravex.autohome.common.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.club.bean.FaceEntity;
import com.miravex.autohome.business.club.ui.adapter.FaceGridViewAdapter;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.SkinsUtil;

public class AHEditDrawer extends AHUpDrawer{
	
	private Context ctx;
	
	private View faceLayout;
	private TextView tvFinish;
	private TextView tvCancel;
	private TextView tvTip;
	private TextView tvTitleTip;
	
	private OnClickListener mCancelOnClickListener;
	
	private EditText edit;
	private GridView faceGrid;
	private View viewface;
	/**
	 * Height from the first onSizeChanged call; it stays 0 until a call reports a non-zero height.
	 */
	private int hMin = 0;
	
	private FaceGridViewAdapter faceGridViewAdapter;
	
	/**
	 * 0 keeps the face panel hidden and 1 shows it; set through setFromtype.
	 */
	private int fromtype = 0;
	
	/**
	 * True while the face grid takes the keyboard's place, so the height growth from hiding the
	 * keyboard does not close the drawer.
	 */
	private boolean flag = false;
	/**
	 * True for the first 300 ms after openDrawer; height growth in that window is ignored as well.
	 */
	private boolean flagOpen = false;
	private OnEditDrawerCloseListener onEditDrawerCloseListener;
	/**
	 * Delivers the close notification as what=1. closeDrawer removes any pending message and posts
	 * a new one 100 ms late, so several closes within that window give a single onClose call.
	 */
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				onEditDrawerCloseListener.onClose();
				break;
			default:
				break;
			}
		}
		
	};
	
	public interface  OnEditDrawerCloseListener{
		
		public void onClose();
	}
	
	public AHEditDrawer(Context context) {
		super(context);
		this.ctx = context;
		initdrawer();
	}
	
	public AHEditDrawer(Context context, AttributeSet attrs){
		super(context, attrs);
		this.ctx = context;
		initdrawer();
	}
	
	/**
	 * Must run after construction because it touches views set up in initdrawer. Type 1 also
	 * relabels the finish button, and any value other than 0 or 1 is stored without changing a
	 * view.
	 */
	public void setFromtype(int type){
		fromtype = type;
		switch (type) {
		case 0:
			faceLayout.setVisibility(View.GONE);
			break;
		case 1:
			faceLayout.setVisibility(View.VISIBLE);
			tvFinish.setText("完成");
			break;
		default:
			break;
		}
	}
	
	public EditText getEdit(){
		return edit;
	}
	
	public TextView getTip(){
		return tvTip;
	}
	
	public TextView getTitleTip(){
		return tvTitleTip;
	}
	
	/**
	 * Uses the fixed comment label; the overload below takes any text.
	 */
	public void setCommentTitleTip(){
		tvTitleTip.setVisibility(View.VISIBLE);
		tvTitleTip.setText("评论");
		tvTitleTip.setTextColor(SkinsUtil.getColor(context, "textcolor03"));
	}
	/**
	 * 赋值
	 * @param ResStr
	 */
	public void setCommentTitleTip(String ResStr){
		tvTitleTip.setVisibility(View.VISIBLE);
		tvTitleTip.setText(ResStr); 
		tvTitleTip.setTextColor(SkinsUtil.getColor(context, "textcolor03"));
	}
	
	public void setEditorHint(String hint){
		edit.setHint(hint);
		edit.setTextColor(SkinsUtil.getColor(context, "textcolor05"));
	}
	
	public TextView getFinish(){
		return tvFinish;
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		LogUtil.i("oylog","h:"+h+" oldh:"+oldh);
		if(h < oldh){
			LogUtil.i("oylog", "大变小");
		}else if(h > oldh && oldh != 0){
			LogUtil.i("oylog", "小变大");
			if(!flag && !flagOpen){
				closeDrawer();
			}
		}
		if(hMin == 0){
			hMin = h;
		}
	}
	
	@Override
	public void openDrawer() {
		super.openDrawer();
		LogUtil.i("oylog", "open");
		flag = false;
		flagOpen = true;
		edit.setText("");
		tvTip.setText("0/300");
		new Handler().postDelayed(new Runnable(){

			@Override
			public void run() {
				edit.setFocusable(true);
				edit.setFocusableInTouchMode(true);
				edit.requestFocus();
				flagOpen = false;
			}}, 300);
		
	}

	/**
	 * Inflates the reply layout into the base class's content container, applies skin colours and
	 * wires every listener. Both constructors call it, so the view fields used elsewhere are set
	 * here.
	 */
	private void initdrawer(){
		setCancelButtonEnable(false);
		View view = LayoutInflater.from(context).inflate(R.layout.addreplay, null);
		view.setBackgroundColor(SkinsUtil.getColor(context, "bgcolor01"));
		ImageView line = (ImageView) view.findViewById(R.id.imageview1);
		ImageView linebefore = (ImageView) view.findViewById(R.id.imageview2);
		line.setBackgroundColor(SkinsUtil.getColor(context, "bgcolor02"));
		linebefore.setBackgroundColor(SkinsUtil.getColor(context, "bgcolor02"));
		
		View operationLayout = view.findViewById(R.id.edit_top_bar_layout);
		operationLayout.setBackgroundColor(SkinsUtil.getColor(context, "bgcolor05"));
		
		// The empty listener makes the top bar clickable, so taps on it are consumed there instead
		// of reaching views underneath.
		operationLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		viewface = view.findViewById(R.id.faceview);
		faceLayout = view.findViewById(R.id.face_layout);
		faceLayout.setVisibility(View.GONE);
		viewface.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// If the grid is shown, it is hidden and the keyboard comes back. Otherwise the
				// keyboard is hidden and the grid appears 300 ms later; flag is set first, so the
				// resulting height growth does not close the drawer.
				if(faceGrid.getVisibility() == View.VISIBLE){
					faceGrid.setVisibility(View.GONE);
					flag = false;
					viewface.setBackgroundResource(R.drawable.face_open);	
					InputMethodManager imm1 = (InputMethodManager) getContext().getSystemService(
		                    Context.INPUT_METHOD_SERVICE);
					imm1.showSoftInput(edit, InputMethodManager.SHOW_FORCED);
			        imm1.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
				}else{
					viewface.setBackgroundResource(R.drawable.face_close);
					InputMethodManager imm2 = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			        imm2.hideSoftInputFromWindow(edit.getWindowToken(), 0);
			        flag = true;
					new Handler().postDelayed(new Runnable(){

						@Override
						public void run() {
							faceGrid.setVisibility(View.VISIBLE);
						}}, 300);
				}
				invalidate();
			}});
		
		content.addView(view);
		
		tvFinish = (TextView) view.findViewById(R.id.tv_finish);
		tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
		tvTip = (TextView) view.findViewById(R.id.tv_tip);
		tvTitleTip = (TextView) view.findViewById(R.id.tv_comment);
		
		edit = (EditText) view.findViewById(R.id.edit01);
		
		edit.setBackgroundColor(SkinsUtil.getColor(context, "bgcolor01"));
		edit.setTextColor(SkinsUtil.getColor(context, "textcolor04"));
		edit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				String content = s.toString().trim();
				if(!TextUtils.isEmpty(content) && content.length() > 0){
					edit.setTextColor(SkinsUtil.getColor(ctx, "textcolor04"));
					tvFinish.setEnabled(true);
					tvFinish.setTextColor(SkinsUtil.getColor(context, "textcolor02"));
				}else{
					edit.setTextColor(SkinsUtil.getColor(ctx, "textcolor05"));
					tvFinish.setEnabled(false);
					tvFinish.setTextColor(SkinsUtil.getColor(context, "textcolor05"));
				}
			}
		});
		// The context must be an Activity, or this cast throws ClassCastException; the face
		// adapter is built with it.
		Activity act = (Activity)context;
		faceGrid = (GridView) view.findViewById(R.id.gridview);
		faceGridViewAdapter = new FaceGridViewAdapter(act);
		faceGrid.setAdapter(faceGridViewAdapter);
		
		faceGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Inserts the face code at the cursor, then moves the cursor to the end of the
				// text rather than just after the insertion: with the cursor at "ab|cd", it ends
				// up after "d".
				FaceEntity face = faceGridViewAdapter.faces[position];
				edit.getText().insert(edit.getSelectionStart(), face.faceCode);
				edit.setSelection(edit.getText().toString().length());
			}
		});
		
		tvFinish.setText("发送");
		// The default finish action only closes the drawer; setOnFinishClickListener replaces this
		// listener entirely.
		tvFinish.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				closeDrawer();
			}
		});
		tvCancel.setOnClickListener(new OnClickListener(){
			
			@Override
			public void onClick(View v) {
				if(mCancelOnClickListener != null){
					// The cancel listener receives the inflated root layout, not the cancel label,
					// and the drawer closes after it returns.
					mCancelOnClickListener.onClick(view);
				}
				closeDrawer();
			}
		});
	}
	
	/**
	 * Moves the cursor to the end only for non-empty text.
	 */
	public void setEditText(String string) {
		this.edit.setText(string);
		if(!TextUtils.isEmpty(string)){
			this.edit.setSelection(string.length());			
		}
	}
	
	public void setEditSelection(int index) {
		this.edit.setSelection(index);
	}
	
	/*
	 * 获得带替换的文字 
	 */
	public String getEditContent() {
		return getContent();
	}
	
	/*
	 * 获得没有替换的文字 
	 */
	public String getEditString() {
		return edit.getText().toString();
	}
	
	/**
	 * Replaces each ASCII double quote with a full-width quote, and a final backslash with a
	 * full-width backslash; other backslashes stay. For example, say "hi"\ becomes say “hi“＼, and
	 * empty text comes back empty.
	 */
	private String getContent() {
		String replyContent = edit.getText().toString().replace("\"", "“");
		if(replyContent.lastIndexOf("\\") != -1 && replyContent.lastIndexOf("\\") == replyContent.length()-1){
			replyContent = replyContent.substring(0, replyContent.length()-1);
			replyContent += "＼";
		}
		return replyContent;
	}
	
	/**
	 * Replaces the default finish listener, so finish no longer closes the drawer unless the new
	 * listener calls closeDrawer.
	 */
	public void setOnFinishClickListener(OnClickListener listener){
		tvFinish.setOnClickListener(listener);
	}
	
	public void setOnCancelClickListener(OnClickListener listener){
		mCancelOnClickListener = listener;
	}
	
	@Override
	public void closeDrawer() {
		super.closeDrawer();
		LogUtil.i("oylog", "close");
		InputMethodManager imm3 = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm3.hideSoftInputFromWindow(edit.getWindowToken(), 0);
		faceGrid.setVisibility(View.GONE);
		viewface.setBackgroundResource(R.drawable.face_open);
		if(mCallBack != null){
			mCallBack.getEditText(edit.getText().toString());
		}
		
		if(onEditDrawerCloseListener != null){
			handler.removeMessages(1);
			handler.sendEmptyMessageDelayed(1, 100);
		}
	}
	
	private EditDrawerCallBack mCallBack = null;
	public void setCallBack(EditDrawerCallBack callback){
		mCallBack = callback;
	}
	
	public interface EditDrawerCallBack{
		public void getEditText(String content);
	}
	
	public void setOnEditDrawerCloseListener(OnEditDrawerCloseListener listener){
		
		onEditDrawerCloseListener = listener;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        	return super.onKeyDown(keyCode, event);
    }
}
