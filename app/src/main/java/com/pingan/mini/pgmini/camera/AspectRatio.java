/*
 * Immutable aspect ratio kept in lowest terms and shared through a static cache, so each reduced
 * pair maps to one instance. For example, 1920x1080 and 1280x720 both reduce to 16:9 and give back
 * the same object. Ratios are ordered by their float value and can be written to a Parcel as two
 * ints.
 */
package com.pingan.mini.pgmini.camera;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.util.SparseArrayCompat;

public class AspectRatio implements Comparable<AspectRatio>, Parcelable {

    private final int mX;

    private final int mY;

    /**
     * 根据传入的X和Y生成约分后的比例,相同比例复用缓存中的实例
     *
     * @param x The width.
     * @param y The height.
     * @return X和Y约分后的比例
     */
    public static AspectRatio of(int x, int y) {
        // Euclid on 1920 and 1080 gives 840, 240, 120, then 0, so the gcd is 120 and the ratio
        // becomes 16:9. If both inputs are zero the gcd is 0 and the division throws
        // ArithmeticException.
        int gcd = gcd(x, y);
        x /= gcd;
        y /= gcd;
        // Two-level cache: the outer key is the reduced x and the inner key is the reduced y.
        SparseArrayCompat<AspectRatio> arrayX = cache.get(x);
        if (arrayX == null) {
            AspectRatio ratio = new AspectRatio(x, y);
            arrayX = new SparseArrayCompat<>();
            arrayX.put(y, ratio);
            cache.put(x, arrayX);
            return ratio;
        } else {
            AspectRatio ratio = arrayX.get(y);
            if (ratio == null) {
                ratio = new AspectRatio(x, y);
                arrayX.put(y, ratio);
            }
            return ratio;
        }
    }

    private static int gcd(int x, int y) {
        while (y != 0) {
            int remainder = x % y;
            x = y;
            y = remainder;
        }
        return x;
    }

    private static final SparseArrayCompat<SparseArrayCompat<AspectRatio>> cache =
            new SparseArrayCompat<>(16);

    private AspectRatio(int x, int y) {
        this.mX = x;
        this.mY = y;
    }

    /**
     * Reduces the size the same way of() does, so 1280x720 matches 16:9.
     */
    public boolean matches(Size size) {
        int gcd = gcd(size.getWidth(), size.getHeight());
        int x = size.getWidth() / gcd;
        int y = size.getHeight() / gcd;
        return mX == x && mY == y;
    }

    public int getX() {
        return mX;
    }

    public int getY() {
        return mY;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        } else if (this == o) {
            return true;
        } else if (o instanceof AspectRatio) {
            AspectRatio ratio = (AspectRatio) o;
            return ratio.mX == mX && ratio.mY == mY;
        }
        return false;
    }

    @Override
    public String toString() {
        return mX + ":" + mY;
    }

    /**
     * Equal ratios compare as 0; otherwise the result is decided by the float value, so different
     * ratios are never reported equal.
     */
    @Override
    public int compareTo(@NonNull AspectRatio another) {
        if (equals(another)) {
            return 0;
        } else if (toFloat() - another.toFloat() > 0) {
            return 1;
        }
        return -1;
    }

    public float toFloat() {
        return (float) mX / mY;
    }


    /**
     * Returns the inverse of this aspect ratio.
     */
    public AspectRatio inverse() {
        return of(mY, mX);
    }

    @Override
    public int hashCode() {
        // Swaps the two 16-bit halves of mX and XORs the result with mY, so that for example 16:9
        // and 9:16 get different hashes.
        return mY ^ ((mX << (Integer.SIZE / 2)) | (mX >>> (Integer.SIZE / 2)));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(mX);
        out.writeInt(mY);
    }

    public static final Parcelable.Creator<AspectRatio> CREATOR = new AspectRatioCreator();

}
