/*
 * Shows a single-choice list of ChooseEntity entries, loaded from AppConfigDb under the "jingxuan"
 * key, inside the drawer, with the first entry checked by default. A row click logs a count,
 * closes the drawer, moves the checked flag to the clicked entry and passes that entry and its
 * position to the registered onItemSelectListener. The checked state is kept on the entities
 * themselves, so the adapter is refreshed after each change and each time the drawer opens.
 */
package com.miravex.autohome.business.club.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.miravex.autohome.R;
import com.miravex.autohome.common.bean.ChooseEntity;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.helper.storage.AppConfigDb;
import com.miravex.autohome.common.view.AHMainDrawer;
import com.miravex.autohome.common.view.singleMultiple.SingleMultipleListDataAdapter;

import java.util.List;

public class JingXuanDrawer extends AHMainDrawer {
	private ListView listview;
	private List<ChooseEntity> list;
	private onItemSelectListener listener;
	public JingXuanDrawer(Context context) {
		super(context);
		initize();
	}

	private void initize() {
		listview = (ListView) findMainViewById(R.id.car_listview);
		listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		SingleMultipleListDataAdapter adapter = new SingleMultipleListDataAdapter(
				context, false);
		// A null or empty result is still handed to the adapter; only a non-empty list gets an
		// entry checked by default.
		list = AppConfigDb.getInstance().getConfig("jingxuan", 1);
		// The first entry is selected by default
		if(list!=null&&list.size()>0){
			ChooseEntity en = list.get(0);
			en.setChecked(true);
		}
		adapter.setList(list);
		adapter.setListView(listview); 

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ChooseEntity entity = list.get(position);
				String name = entity.getName();
				String label = "论坛-精选日报-" + name;
				UMengConstants.addUMengCount("v400_club", label);
				JingXuanDrawer.this.closeDrawer();
				// This runs after closeDrawer, so the rows are re-marked while the drawer is no
				// longer visible, and the listener receives an entity that is already checked.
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
	 * Matches by name, not by object, so every entry whose name equals the given one is checked
	 * and all others are cleared; with a null list nothing changes.
	 */
	public void setListIndexSelector(ChooseEntity entity) {
		if (list != null) {
			for (ChooseEntity ce : list) {		
				if (ce.getName().equals(entity.getName())) {
					ce.setChecked(true);
				} else {
					ce.setChecked(false);
				}
			}
			((SingleMultipleListDataAdapter) listview.getAdapter()).notifyDataSetChanged();
		}

	}

	@Override
	public void findMainViews() {

	}

	@Override
	public View getMainView() {
		View view = View.inflate(context, R.layout.list_car, null);
		return view;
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

	/**
	 * Refreshes the rows on each opening so they show checked flags that changed while the drawer
	 * was closed, for example through setListIndexSelector.
	 */
	@Override
	public void openDrawer() {
		super.openDrawer();
		((SingleMultipleListDataAdapter) listview.getAdapter()).notifyDataSetChanged();
	}

	@Override
	public String getTitleName() {
		return "栏目分类";
	}
	
	public void setOnItemClickListener(onItemSelectListener listener){
		this.listener = listener;
	}

	public interface onItemSelectListener {
		void choose (ChooseEntity entity,int position);
	}
}
