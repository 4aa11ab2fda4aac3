/*
 * Holds an outer and an inner rectangle, each a RectWrapper with int edges, and supplies the edge
 * arithmetic on them: copying edges, shifting by padding, overlap and containment tests, and
 * computing the overlap box. RectWrapper is a plain mutable holder like android.graphics.Rect, and
 * getIntersectRect writes into a caller-supplied output instead of allocating.
 */
package com.calbedor.operatesdk.common.visibility;

import android.graphics.Rect;

public class OperateVisibilityAlgorithmData {

	// 外矩形
	private RectWrapper outRect;

	// 内矩形
	private RectWrapper inRect;

	public RectWrapper getOutRect() {
		return outRect;
	}

	public void setOutRect(RectWrapper outRect) {
		this.outRect = outRect;
	}

	public RectWrapper getInRect() {
		return inRect;
	}

	public void setInRect(RectWrapper innerRect) {
		this.inRect = innerRect;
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
		 * Subtracts each padding side from the matching edge, so left/top move outward while
		 * right/bottom move inward; (10,10,100,100) with padding (5,5,5,5) becomes (5,5,95,95). A
		 * null padding leaves the edges unchanged.
		 */
		public void applyPadding(Rect padding) {
			if (padding == null) {
				return;
			}
			this.left -= padding.left;
			this.top -= padding.top;
			this.right -= padding.right;
			this.bottom -= padding.bottom;
		}

		/**
		 * True only when this rect is non-empty and the two overlap; touching edges count because
		 * the comparisons use <=, so (0,0,10,10) against (10,0,20,10) is true. The other rect is
		 * not checked for emptiness.
		 */
		public boolean intersect(RectWrapper outRect) {
			return
					left < right &&
							top < bottom &&
							outRect.left <= right &&
							top <= outRect.bottom &&
							left <= outRect.right &&
							outRect.top <= bottom;
		}

		/**
		 * Takes the larger top/left and the smaller bottom/right, e.g. (0,0,10,10) with
		 * (5,5,20,20) gives (5,5,10,10). Overlap is not checked, so disjoint inputs give right <
		 * left or bottom < top; any null argument leaves outRect untouched.
		 */
		public static void getIntersectRect(RectWrapper rect1, RectWrapper rect2, RectWrapper outRect) {
			if (rect1 == null || rect2 == null || outRect == null) {
				return;
			}
			outRect.top = rect1.top < rect2.top ? rect2.top : rect1.top;
			outRect.bottom = rect1.bottom < rect2.bottom ? rect1.bottom : rect2.bottom;
			outRect.left = rect1.left < rect2.left ? rect2.left : rect1.left;
			outRect.right = rect1.right < rect2.right ? rect1.right : rect2.right;
		}

		/**
		 * True only when this rect is non-empty and the given rect lies inside it or on its edges.
		 */
		public boolean contains(RectWrapper rect) {
			return left < right &&
					top < bottom &&
					left <= rect.left &&
					top <= rect.top &&
					right >= rect.right &&
					bottom >= rect.bottom;
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;

			RectWrapper that = (RectWrapper) o;

			return left == that.left && top == that.top && right == that.right && bottom == that.bottom;
		}

		/**
		 * Combines the four edges in equals' order with multiplier 31, so equal rects hash
		 * equally.
		 */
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
