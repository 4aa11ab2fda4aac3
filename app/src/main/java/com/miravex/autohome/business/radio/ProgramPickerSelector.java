package com.miravex.autohome.business.radio;

import com.miravex.autohome.business.radio.dataService.ProgramEntity;
import com.miravex.autohome.business.radio.utils.Selector;

import java.util.ArrayList;
import java.util.List;

/**
 * The picker of an album's programs for download: a selector over the programs the list shows,
 * which can hand out the picked programs in list order.
 */
public class ProgramPickerSelector extends Selector<ProgramEntity> {
	private List<ProgramEntity> mData = new ArrayList<ProgramEntity>();

	public ProgramPickerSelector(boolean single, List<ProgramEntity> data) {
		super(single);
		swapData(data, false);
	}

	/**
	 * Takes the programs the list now shows; the total follows their count.
	 */
	public void swapData(List<ProgramEntity> data, boolean notify) {
		mData = data == null ? new ArrayList<ProgramEntity>() : data;
		setTotalCount(mData.size(), notify);
	}

	/**
	 * The picked programs, in the order of the list.
	 */
	public ArrayList<ProgramEntity> getSelected() {
		ArrayList<ProgramEntity> selected = new ArrayList<ProgramEntity>();
		for (ProgramEntity program : mData) {
			if (isSelected(program)) {
				selected.add(program);
			}
		}
		return selected;
	}
}
