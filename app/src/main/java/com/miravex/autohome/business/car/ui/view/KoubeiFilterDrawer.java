package com.miravex.autohome.business.car.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.miravex.autohome.R;
import com.miravex.autohome.common.bean.ChooseEntity;
import com.miravex.autohome.common.view.AHMainDrawer;
import com.miravex.autohome.common.view.singleMultiple.SingleMultipleListDataAdapter;

import java.util.List;

/**
 * Drawer with a single-choice list of the review categories that the caller sets. Picking one
 * closes the drawer, moves the check mark to it and passes it to the listener.
 */
public class KoubeiFilterDrawer extends AHMainDrawer {
	private ListView listview;
	private List<ChooseEntity> list;
	private onItemSelectListener listener;

	public KoubeiFilterDrawer(Context context) {
		super(context);
	}

	public void setList(List<ChooseEntity> list) {
		this.list = list;
	}

	/**
	 * Shows the list set last, its first entry checked.
	 */
	public void initDrawer() {
		listview = (ListView) findMainViewById(R.id.car_listview);
		listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		SingleMultipleListDataAdapter adapter = new SingleMultipleListDataAdapter(context, false);
		if (list != null && list.size() > 0) {
			list.get(0).setChecked(true);
		}
		adapter.setList(list);
		adapter.setListView(listview);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ChooseEntity entity = list.get(position);
				KoubeiFilterDrawer.this.closeDrawer();
				setListIndexSelector(entity);
				if (listener != null) {
					listener.choose(entity, position);
				}
			}
		});
		listview.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Checks the entries named as the given one and clears the rest.
	 */
	public void setListIndexSelector(ChooseEntity entity) {
		if (list != null && listview != null) {
			for (ChooseEntity ce : list) {
				ce.setChecked(ce.getName().equals(entity.getName()));
			}
			((SingleMultipleListDataAdapter) listview.getAdapter()).notifyDataSetChanged();
		}
	}

	@Override
	public void findMainViews() {
	}

	@Override
	public View getMainView() {
		return View.inflate(context, R.layout.list_car, null);
	}

	@Override
	public View getSubView() {
		return null;
	}

	@Override
	public void findSubViews() {
	}

	@Override
	public void onClickFinish() {
	}

	@Override
	public void onClickCancel() {
	}

	@Override
	public void openDrawer() {
		super.openDrawer();
		if (listview != null && listview.getAdapter() != null) {
			((SingleMultipleListDataAdapter) listview.getAdapter()).notifyDataSetChanged();
		}
	}

	@Override
	public String getTitleName() {
		return "口碑分类";
	}

	public void setOnItemClickListener(onItemSelectListener listener) {
		this.listener = listener;
	}

	public interface onItemSelectListener {
		void choose(ChooseEntity entity, int position);
	}
}
