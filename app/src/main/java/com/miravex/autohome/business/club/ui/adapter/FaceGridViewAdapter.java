/*
 * Supplies a grid of emoticon cells from a fixed table of FaceEntity values, each pairing a
 * bracketed text token with a drawable resource. getCount, getItem and getView all read this table
 * rather than the inherited list, so the grid shows the same faces in table order.
 */
package com.miravex.autohome.business.club.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.club.bean.FaceEntity;
import com.miravex.autohome.common.view.adapter.ArrayListAdapter;

public class FaceGridViewAdapter extends ArrayListAdapter<FaceEntity> {

	/**
	 * Twenty entries. A grid position maps directly to an array index, so reordering entries
	 * changes which face each cell shows and what getItem returns for it.
	 */
	public FaceEntity[] faces = { new FaceEntity("[酷]", R.drawable.post_insert_kleur),
			new FaceEntity("[难过]", R.drawable.post_insert_lkleur), new FaceEntity("[折磨]", R.drawable.post_insert_nleur),
			new FaceEntity("[发怒]", R.drawable.post_insert_oleur), new FaceEntity("[左哼哼]", R.drawable.post_insert_pleur),
			new FaceEntity("[右哼哼]", R.drawable.post_insert_qleur), new FaceEntity("[强]", R.drawable.post_insert_rleur),
			new FaceEntity("[握手]", R.drawable.post_insert_sleur), new FaceEntity("[胜利]", R.drawable.post_insert_tleur),
			new FaceEntity("[微笑]", R.drawable.post_insert_uleur), new FaceEntity("[拥抱]", R.drawable.post_insert_vleur),
			new FaceEntity("[可爱]", R.drawable.post_insert_xnlogo), new FaceEntity("[憨笑]", R.drawable.post_insert_ylogo),
			new FaceEntity("[偷笑]", R.drawable.post_insert_zlogo), new FaceEntity("[嘻嘻]", R.drawable.post_insert_alogo),
			new FaceEntity("[害羞]", R.drawable.post_insert_blogo), new FaceEntity("[调皮]", R.drawable.post_insert_clogo),
			new FaceEntity("[惊讶]", R.drawable.post_insert_dlogo), new FaceEntity("[擦汗]", R.drawable.post_insert_elogo),
			new FaceEntity("[示爱]", R.drawable.post_insert_flogo) };

	public FaceGridViewAdapter(Activity context) {
		super(context);
	}

	@Override
	public int getCount() {
		return faces.length;
	}

	@Override
	public Object getItem(int position) {
		return faces[position];
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ImageView imageView;
		if (view == null) {
			// The item is inflated without a parent, so layout parameters on the root of
			// club_choose_face_item are not applied. The ImageView itself is stored as the tag, in
			// place of a holder object.
			view = mContext.getLayoutInflater().inflate(R.layout.club_choose_face_item, null);
			imageView = (ImageView) view.findViewById(R.id.face_bt);
			view.setTag(imageView);
		} else {
			imageView = (ImageView) view.getTag();
		}
		imageView.setImageResource(faces[position].resId);
		return view;
	}

}
