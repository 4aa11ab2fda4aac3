package com.calbedor.plugin.usedcar;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.calbedor.plugin.usedcar.fragment.UsedCarDetailFragment;

/**
 * The plug-in's used-car detail: the detail fragment, and the bar that calls or texts the
 * seller once the fragment has the seller's phone.
 */
public class UsedCarDetailActivity extends FragmentActivity {
    private View mCallSmsLayout;
    private String mPhoneNumber;
    private String mSeriesName;
    private String mMileage;
    private String mPrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usedcar_detail);
        mCallSmsLayout = findViewById(R.id.call_sms_layout);
        mCallSmsLayout.setVisibility(View.GONE);
        findViewById(R.id.btn_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_call_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(UsedCarDetailActivity.this).setMessage(mPhoneNumber)
                        .setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mPhoneNumber)));
                            }
                        }).setNegativeButton("取消", null).show();
            }
        });
        findViewById(R.id.btn_send_sms).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + mPhoneNumber));
                intent.putExtra("sms_body", "您好，我对您发布的" + mSeriesName + "（" + mMileage + "，" + mPrice + "）感兴趣。");
                startActivity(intent);
            }
        });
        Intent intent = getIntent();
        Bundle args = new Bundle();
        args.putInt("carid", intent.getIntExtra("carid", 0));
        for (String key : new String[]{"name", "price", "source", "imgurl", "dealaddr", "mileage", "buytime"}) {
            args.putString(key, intent.getStringExtra(key));
        }
        UsedCarDetailFragment fragment = new UsedCarDetailFragment();
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.usedcar_detail_framelayout, fragment).commit();
    }

    public void setIsVisibleCallSmsLayout(boolean isVisible) {
        mCallSmsLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Keeps the seller's phone and the car's facts for the call and SMS buttons.
     */
    public void setCallPhoneAndSendSMSVeriableInfo(String phoneNumber, String seriesName, String mileage, String price) {
        mPhoneNumber = phoneNumber;
        mSeriesName = seriesName;
        mMileage = mileage;
        mPrice = price;
    }

    public static void invoke(Context packageContext, int from, int carid, String name, String price, String source,
                              String dealaddr, String mileage, String buytime, String imgurl) {
        Intent intent = new Intent(packageContext, UsedCarDetailActivity.class);
        intent.putExtra("USED_CAR_FROM_KEY", from);
        intent.putExtra("carid", carid);
        intent.putExtra("name", name);
        intent.putExtra("price", price);
        intent.putExtra("source", source);
        intent.putExtra("imgurl", imgurl);
        intent.putExtra("dealaddr", dealaddr);
        intent.putExtra("mileage", mileage);
        intent.putExtra("buytime", buytime);
        packageContext.startActivity(intent);
    }
}
