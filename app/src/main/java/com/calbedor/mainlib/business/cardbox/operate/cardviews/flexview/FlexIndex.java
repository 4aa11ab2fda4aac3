/*
 * Pairs a card's position (parent index) with an item's position inside it (child index), used as
 * a HashMap key for red-dot flags.
 */
package com.calbedor.mainlib.business.cardbox.operate.cardviews.flexview;

public class FlexIndex {
	private int mPIndex;
	private int mCIndex;

	public FlexIndex(int mPIndex, int mCIndex) {
		this.mPIndex = mPIndex;
		this.mCIndex = mCIndex;
	}

	public int getPIndex() {
		return mPIndex;
	}

	public void setPIndex(int mPIndex) {
		this.mPIndex = mPIndex;
	}

	public int getCIndex() {
		return mCIndex;
	}

	public void setCIndex(int mCIndex) {
		this.mCIndex = mCIndex;
	}

	@Override
	public boolean equals(Object o) {
		FlexIndex tmpIndex = (FlexIndex) o;
		return this.mPIndex == tmpIndex.mPIndex
				&& this.mCIndex == tmpIndex.mCIndex;
	}

	@Override
	public int hashCode() {
		// Equal pairs hash alike, e.g. (2,3) gives 65; do not change a key while it is stored in a
		// map.
		return 31 * mPIndex + mCIndex;
	}

	@Override
	public String toString() {
		return "pIndex: " + mPIndex + " , cIndex: " + mCIndex;
	}
}
