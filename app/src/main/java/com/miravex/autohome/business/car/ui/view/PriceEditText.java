/*
 * EditText for entering prices. An input filter limits digits after the decimal point. An internal
 * watcher sends each change (new value, old value, difference, isLuoChePrice) to
 * PriceEditObservable, forwards the events to a single external watcher and cuts the text to
 * maxLength. On focus loss, trailing zeros and a trailing dot are trimmed. Overriding
 * addTextChangedListener keeps only one external watcher; a later call replaces the earlier one.
 */
package com.miravex.autohome.business.car.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.miravex.autohome.business.car.observer.PriceEditObservable;

public class PriceEditText extends EditText {

	/**
	 * Stays 0 until setMacLength is called, and with 0 any entered text is cut to empty in
	 * afterTextChanged.
	 */
	private int maxLength;

	private TextWatcher textWatcher;
	private Double newPrice;
	private Double oldPrice;
	private boolean isLuoChePrice;
	private boolean isCorrect = false;
	private String correctText = "";

	public void setMacLength(int maxLength) {
		this.maxLength = maxLength;
	}

	@Override
	public void addTextChangedListener(TextWatcher watcher) {
		textWatcher = watcher;
	}

	public void setIsLuoChePrice(boolean isLuoChePrice) {
		this.isLuoChePrice = isLuoChePrice;
	}

	public PriceEditText(Context context) {
		this(context, null);
	}

	public PriceEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Empty text gives 0. Unparseable text logs and gives 0. With isLuoChePrice the value is
	 * multiplied by 10000, so "1.5" becomes 15000.0.
	 */
	private Double strToFloat(CharSequence str) {
		Double result = 0.0;
		if (TextUtils.isEmpty(str)) {
			result = 0.0;
		} else {
			try {
				result = Double.valueOf(str.toString());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return isLuoChePrice ? result * 10000 : result;
	}

	private void init() {
		isLuoChePrice = false;
		InputFilter pointfilter = new InputFilter() {

			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {
				try {
					// Rejects a keystroke inserted three places after a dot that is not at index
					// 0. For "12.34", the dot is at 2 and typing at the end gives dstart 5, so
					// 5-1-2 == 2 and the input is dropped, keeping two decimals.
					int indexOfPoint = dest.toString().indexOf(".");
					if (indexOfPoint > 0
							&& dstart - 1 - indexOfPoint == 2) {
						return "";
					}
				} catch (Exception e) {
				}
				return null;
			}
		};
		setFilters(new InputFilter[] { pointfilter });
		super.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				newPrice = strToFloat(s);
				PriceEditObservable.getInstance().notifyObservers(newPrice,
						oldPrice, newPrice - oldPrice, isLuoChePrice);
				if (textWatcher != null) {
					textWatcher.onTextChanged(s, start, before, count);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Captured before the edit so onTextChanged can report the old value and the
				// difference.
				oldPrice = strToFloat(s);
				if (textWatcher != null) {
					textWatcher.beforeTextChanged(s, start, count, after);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (textWatcher != null) {
					textWatcher.afterTextChanged(s);
				}
				// Runs after the external watcher. setText re-enters this watcher with the shorter
				// text, which is then within the limit.
				int len = s.length();

				if (len > maxLength) {
					setText(s.subSequence(0, maxLength));
					setSelection(maxLength);
				}

			}
		});

		setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus == false) {
					String str = getText().toString();
					correctTextValidity(str);
				}

			}
		});

	}

	/**
	 * 去掉小数末尾多余的0和小数点
	 * @param str
	 */
	private void correctTextValidity(String str) {
		// Recursively strips a trailing '0' or '.' while the text contains a dot. correctText ends
		// up holding the shortest string, and only the deepest frame that sees isCorrect calls
		// setText, then resets it. "12.00" goes to "12.0", then "12.", then "12", and the text
		// becomes "12". "12.50" becomes "12.5". "100" has no dot and is left unchanged.
		if (str != null) {
			int length = str.length();
			correctText = str;
			if (length > 0) {
				if (str.contains(".")) {
					char endStr = str.charAt(length - 1);
					if (('0' == endStr) || ('.' == endStr)) {
						isCorrect = true;
						correctTextValidity(str.substring(0, length - 1));
					}
					if (isCorrect) {
						setText(correctText);
						correctText = "";
						isCorrect = false;
					}
				}
			}
		}
	}
}
