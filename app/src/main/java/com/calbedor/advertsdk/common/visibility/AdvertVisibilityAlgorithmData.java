/*
 * Holds an outer and an inner rectangle for visibility calculations, with RectWrapper as a mutable
 * int rectangle offering overlap, containment and intersection helpers.
 */
package com.calbedor.advertsdk.common.visibility;

import android.graphics.Rect;

public class AdvertVisibilityAlgorithmData {

    private RectWrapper outRect;//最外层矩形区域
    private RectWrapper inRect;//最内层矩形区域

    public RectWrapper getOutRect() {
        return outRect;
    }

    public void setOutRect(RectWrapper outRect) {
        this.outRect = outRect;
    }

    public RectWrapper getInRect() {
        return inRect;
    }

    public void setInRect(RectWrapper inRect) {
        this.inRect = inRect;
    }

    public static class RectWrapper {

        public int left;
        public int top;
        public int right;
        public int bottom;

        public void set(int left, int top, int right, int bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }

        public void set(RectWrapper rect) {
            this.left = rect.left;
            this.top = rect.top;
            this.right = rect.right;
            this.bottom = rect.bottom;
        }

        /**
         * Each padding field is subtracted from the matching edge, which shifts rather than
         * shrinks: (0,0,100,100) with padding (10,10,10,10) becomes (-10,-10,90,90); null leaves
         * it unchanged.
         */
        public void applyPadding(Rect rect) {
            if(rect != null) {
                this.left -= rect.left;
                this.top -= rect.top;
                this.right -= rect.right;
                this.bottom -= rect.bottom;
            }
        }

        /**
         * Needs this rect non-empty but not r, and edges compare with <=, so touching rects count:
         * (0,0,10,10) and (10,0,20,10) give true.
         */
        public boolean intersect(RectWrapper r) {
            return left < right && top < bottom && r.left <= right
                    && top <= r.bottom && left <= r.right
                    && r.top <= bottom;
        }

        public boolean contains(RectWrapper r)
        {
            return left < right && top < bottom
                    && left <= r.left && top <= r.top
                    && right >= r.right && bottom >= r.bottom;
        }

        /**
         * Writes the larger top and left and the smaller bottom and right into intersectRect,
         * which may be r1 or r2 since each edge reads only that edge. Disjoint input gives an
         * inverted rect: (0,0,10,10) and (20,0,30,10) yield left 20, right 10. Nothing is written
         * if any argument is null.
         */
        public static void getIntersectRect(RectWrapper r1, RectWrapper r2, RectWrapper intersectRect) {
            if(r1 != null && r2 != null && intersectRect != null) {
                intersectRect.top = r1.top < r2.top ? r2.top : r1.top;
                intersectRect.bottom = r1.bottom < r2.bottom ? r1.bottom : r2.bottom;
                intersectRect.left = r1.left < r2.left ? r2.left : r1.left;
                intersectRect.right = r1.right < r2.right ? r1.right : r2.right;
            }
        }

        /**
         * Equality and hashCode use all four edges, so a wrapper changed after going into a hash
         * set cannot be found there.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            RectWrapper other = (RectWrapper) o;
            return this.left == other.left && this.top == other.top && this.right == other.right && this.bottom == other.bottom;
        }

        @Override
        public int hashCode() {
            int result = left;
            result = 31 * result + top;
            result = 31 * result + right;
            result = 31 * result + bottom;
            return result;
        }
    }
}
