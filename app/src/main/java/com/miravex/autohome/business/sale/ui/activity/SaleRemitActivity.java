/*
 * Shows one of two inquiry screens chosen by the SALE_REMIT_ARG_PAGETO extra: an all-city inquiry
 * fragment given the spec, series and brand extras, or a phone verification fragment. It also owns
 * a drawer for changing the phone, which can open a new instance of this activity on the
 * verification screen.
 */
package com.miravex.autohome.business.sale.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.platform.garage.view.ModifySpecDrawer;
import com.miravex.autohome.business.sale.ui.fragment.SaleInquiryAllCityFragment;
import com.miravex.autohome.business.sale.ui.fragment.SaleInquiryVerificationFragment;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.BaseFragmentActivity;

public class SaleRemitActivity extends BaseFragmentActivity {
	private View navigationView;
	private TextView returnView;
	private TextView titleView;
	private TextView topMessageTv;
	/**
	 * Page selector read from the intent: 1 is the inquiry screen and also the default, 2 the
	 * verification screen.
	 */
	private int pageTo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sale_remit_activity);
		// Read before initView, which switches on it.
		pageTo = this.getIntent().getIntExtra("SALE_REMIT_ARG_PAGETO", 1);
		initView();
		changedSkin();
	}

	private void initView() {
		navigationView = findViewById(R.id.layout_title_bar_titlebar);
		// The drawer field is declared further down but assigned here, so initModifyDrawer and
		// openModifyDrawer depend on onCreate having run.
		modifyPhoneDrawer = (ModifySpecDrawer) findViewById(R.id.sale_remit_modify_phone_drawer);
		returnView = (TextView) navigationView.findViewById(R.id.tv_back);
		titleView = (TextView) navigationView.findViewById(R.id.titlebar_name);
		topMessageTv = (TextView) findViewById(R.id.sale_remit_top_text_view);
		returnView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SaleRemitActivity.this.finish();
			}
		});
		// Any pageTo other than 1 or 2 adds no fragment and leaves the title and tip text as the
		// layout sets them.
		switch (pageTo) {
		case 1:
			titleView.setText(getString(R.string.sale_remit_inquiry));
			topMessageTv.setText(getString(R.string.sale_inquiry_top_tip));
			SaleInquiryAllCityFragment saleInquiryAllCityFragment = new SaleInquiryAllCityFragment();
			Bundle b = new Bundle();
			// Extras are copied into the fragment's arguments; the from value defaults to 1, and a
			// missing string extra is stored as null.
			b.putInt("SALE_REMIT_INQUIRY_FROM", this.getIntent().getIntExtra("SALE_REMIT_INQUIRY_FROM", 1));
			b.putString("SALE_REMIT_SPECID_KEY", this.getIntent().getStringExtra("SALE_REMIT_SPECID_KEY"));
			b.putString("SALE_REMIT_SPECNAME_KEY", this.getIntent().getStringExtra("SALE_REMIT_SPECNAME_KEY"));
			b.putString("SALE_REMIT_SERIESID_KEY", this.getIntent().getStringExtra("SALE_REMIT_SERIESID_KEY"));
			b.putString("SALE_REMIT_BRANDID_KEY", this.getIntent().getStringExtra("SALE_REMIT_BRANDID_KEY"));
			saleInquiryAllCityFragment.setArguments(b);
			this.getSupportFragmentManager().beginTransaction().replace(R.id.sale_remit_container, saleInquiryAllCityFragment).commit();
			break;
		case 2:
			titleView.setText(getString(R.string.sale_remit_phone_validation));
			topMessageTv.setText(getString(R.string.sale_verfication_top_tip));
			SaleInquiryVerificationFragment saleInquiryVerificationFragment = new SaleInquiryVerificationFragment();
			this.getSupportFragmentManager().beginTransaction().replace(R.id.sale_remit_container, saleInquiryVerificationFragment).commit();
			break;
		}
	}

	private void changedSkin() {
		navigationView.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor05"));
		returnView.setTextColor(SkinsUtil.getColor(this, "textcolor02"));
		titleView.setTextColor(SkinsUtil.getColor(this, "textcolor04"));
		topMessageTv.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor31"));
		topMessageTv.setTextColor(SkinsUtil.getColor(this, "textcolor03"));
	}

	@Override
	public void onSkinChangedFragmentActivity() {
		changedSkin();
	}

	protected ModifySpecDrawer modifyPhoneDrawer;

	/**
	 * Registers the drawer's item listener. Position 1024 starts a new SaleRemitActivity with
	 * pageTo 2 from the given context, and every click, whatever its position, then closes and
	 * hides the drawer.
	 */
	public void initModifyDrawer(final Context context) {

		modifyPhoneDrawer.setmItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch (position) {
				case 1024:
					Intent saleRemitActivityIntent = new Intent(context, SaleRemitActivity.class);
					saleRemitActivityIntent.putExtra("SALE_REMIT_ARG_PAGETO", 2);
					startActivity(saleRemitActivityIntent);
					break;
				}
				modifyPhoneDrawer.closeDrawer();
				modifyPhoneDrawer.setVisibility(View.GONE);
			}

		});
	}

	/**
	 * The button text is set before the drawer is made visible and opened; a click reverses this
	 * by closing and then hiding it.
	 */
	public void openModifyDrawer() {
		modifyPhoneDrawer.setModifyBtnText(getString(R.string.sale_modify_phone));
		modifyPhoneDrawer.setVisibility(View.VISIBLE);
		modifyPhoneDrawer.openDrawer();
	}
}
