/*
 * An EditText that lets an outside OnKeyPreImeListener see key events before the input method does
 * and consume them. It also handles the context-menu paste itself: the clipboard text is passed
 * through EmojStringUtil.transhlate with the current text size, then replaces the selection or is
 * appended.
 */
package com.calbedor.emoj.input;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.calbedor.emoj.utils.EmojStringUtil;

public class EditTextForBack extends EditText{
	@SuppressWarnings("deprecation")
	private static final int ID_PASTE = android.R.id.paste;
	private OnKeyPreImeListener listener = null;
	public EditTextForBack(Context context) {
		super(context);
	}

	public EditTextForBack(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EditTextForBack(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {
		// A listener that returns true consumes the event, so neither the input method nor the
		// default handling sees it.
		if(listener!=null && listener.onKey(this, event) ){
			return true;
		}
		return super.dispatchKeyEventPreIme(event);
	}

	public void setOnKeyPreImeListener(OnKeyPreImeListener listener){
		this.listener = listener;
	}

	public interface OnKeyPreImeListener {
		/**
		 *
		 * @return true 如果有业务处理
		 */
		boolean onKey(View v, KeyEvent event);
	}

	//粘贴前转换文本里的表情
	@SuppressLint("NewApi")
	@Override
	public boolean onTextContextMenuItem(int id){
		if (id == ID_PASTE){
			try{
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
					ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
					// If anything in this block throws, the catch prints the trace and the default
					// paste handler runs instead.
					String pasteData = clipboard.getText().toString();
					Editable et = this.getEditableText();
					// The selection ends may be reversed when text is selected backwards, so min
					// and max give a forward range for replace.
					int start = Math.min(this.getSelectionStart(), this.getSelectionEnd());
					int end = Math.max(this.getSelectionStart(), this.getSelectionEnd());
					// A cursor or selection inside the text is replaced. A position at the end or
					// negative appends. Example: in "hello", a cursor at 5 fails start < 5 and
					// appends, which gives the same result as inserting there.
					if (start >= 0 && start < et.length()){
						et.replace(start, end, EmojStringUtil.transhlate(getContext(), pasteData, this.getTextSize()));
					}else{
						et.append(EmojStringUtil.transhlate(getContext(), pasteData, this.getTextSize()));
					}
				}
				// Returning true stops the default paste from inserting the raw text a second
				// time.
				return true;
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		return super.onTextContextMenuItem(id);
	}
}
