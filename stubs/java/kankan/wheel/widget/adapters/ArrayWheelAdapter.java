// Stand-in for the wheel widget library's ArrayWheelAdapter: a wheel's items from an array.
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.graphics.Color;

public class ArrayWheelAdapter<T> implements WheelViewAdapter {
    private final Context mContext;
    private final T[] mItems;
    private int mTextSize = 24;
    private int mTextColor = Color.BLACK;

    public ArrayWheelAdapter(Context context, T[] items) {
        mContext = context;
        mItems = items;
    }

    public int getItemsCount() {
        return mItems == null ? 0 : mItems.length;
    }

    public CharSequence getItemText(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        T item = mItems[index];
        return item instanceof CharSequence ? (CharSequence) item : String.valueOf(item);
    }

    public void setTextSize(int textSize) {
        mTextSize = textSize;
    }

    public int getTextSize() {
        return mTextSize;
    }

    public void setTextColor(int textColor) {
        mTextColor = textColor;
    }

    public int getTextColor() {
        return mTextColor;
    }

    public Context getContext() {
        return mContext;
    }
}
