/*
 * Saved-state parcelable that carries one Bundle alongside the view's base state. Writing stores
 * the base state first and then the bundle. The parcel constructor reads them back in the same
 * order.
 */
package com.calbedor.picutrewatcher.view;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

public class ViewSavedState extends View.BaseSavedState {

    private Bundle mSavedState;

    /**
     * Android rebuilds parcelables through this static CREATOR field.
     */
    public static final Parcelable.Creator<ViewSavedState> CREATOR
            = new Parcelable.Creator<ViewSavedState>() {
        public ViewSavedState createFromParcel(Parcel in) {
            return new ViewSavedState(in);
        }

        public ViewSavedState[] newArray(int size) {
            return new ViewSavedState[size];
        }
    };

    public ViewSavedState(Parcel source) {
        super(source);

        // The bundle must be read after super(source) consumes the base state, which mirrors
        // writeToParcel.
        mSavedState = source.readBundle();
    }

    /**
     * Leaves the bundle null until setSavedState is called.
     */
    public ViewSavedState(Parcelable superState) {
        super(superState);
    }

    public Bundle getSavedState() {
        return mSavedState;
    }

    public void setSavedState(Bundle savedState) {
        mSavedState = savedState;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);

        out.writeBundle(mSavedState);
    }

}
