/*
 * Entry screen of the buy-car calculator. The user either picks a spec from a BrandBuyCarDrawer,
 * whose price string is converted from 万 units, or types a bare price that a delayed handler
 * message validates. Both paths open OwnerSubDetailActivity with pageTo 7 and request code 1000,
 * and the returned spec name and price fill the two fields. On setup it hides the host Activity's
 * bottom bar and starts a background BuyCarCalculateOptionsRequest. As the user moves between the
 * input page, the brand page and the drawer's series and spec pages, it ends the current page-view
 * record and begins one under the new label.
 */
package com.miravex.autohome.business.user.owner.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.car.bean.SpecEntity;
import com.miravex.autohome.business.user.owner.dataService.request.BuyCarCalculateOptionsRequest;
import com.miravex.autohome.business.user.owner.ui.activity.OwnerSubDetailActivity;
import com.miravex.autohome.business.user.owner.ui.view.BrandBuyCarDrawer;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.AHMainDrawer;
import com.miravex.autohome.common.view.BaseFragment;

public class OwnerBuyCarFragment extends BaseFragment implements AHMainDrawer.IMainDrawerListener
{
    private View mainView;
    private TextView owner_buycar_selspec;
    private TextView owner_buycar_commit;
    private EditText owner_buycar_price;
    private TextView owner_buycar_tip;
    private TextView owner_buycar_selspec_seg;

    private BrandBuyCarDrawer brandBuyCarDrawer;
    private int userId = 0;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        userId = UmsAnalytics.getUserId();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mainView = inflater.inflate(R.layout.layout_fragment_owner_buycar, null);
        initView();
        return mainView;
    }

    @Override
    public void onSkinChangedFragment()
    {
        changedSkin();
    }

    private void initView()
    {
        owner_buycar_selspec = (TextView) mainView.findViewById(R.id.owner_buycar_selspec);
        owner_buycar_commit = (TextView) mainView.findViewById(R.id.owner_buycar_commit);
        owner_buycar_price = (EditText) mainView.findViewById(R.id.owner_buycar_price);
        owner_buycar_tip = (TextView) mainView.findViewById(R.id.owner_buycar_tip);
        owner_buycar_selspec_seg = (TextView) mainView.findViewById(R.id.owner_buycar_selspec_seg);

        owner_buycar_price.setOnKeyListener(new View.OnKeyListener()
        {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // Both the down and the up event of Enter reach this listener. Each one removes
                // any pending INPUTDONE before posting a new one 200 ms later, so one key press is
                // handled once. Returning true consumes the key so the field does not act on it.
                if (keyCode == KeyEvent.KEYCODE_ENTER)
                {
                    if (handler.hasMessages(INPUTDONE))
                    {
                        handler.removeMessages(INPUTDONE);
                    }
                    Message message = new Message();
                    // The text is captured now, so the handler checks the value as it was at the
                    // key press.
                    message.obj = owner_buycar_price.getText().toString();
                    message.what = INPUTDONE;
                    handler.sendMessageDelayed(message, 200);
                    return true;
                }
                return false;
            }
        });

        owner_buycar_price.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {

            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus)
                {
                    // 购车计算器-输入裸价
                    UMengConstants.addUMengCount("v405_calculator", "购车计算器-输入裸价");
                }
            }
        });
        // The commit button uses the same remove-then-post-after-200-ms step as the Enter key, so
        // a tap right after Enter still yields one INPUTDONE.
        owner_buycar_commit.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (handler.hasMessages(INPUTDONE))
                {
                    handler.removeMessages(INPUTDONE);
                }
                Message message = new Message();
                message.obj = owner_buycar_price.getText().toString();
                message.what = INPUTDONE;
                handler.sendMessageDelayed(message, 200);
            }
        });


        brandBuyCarDrawer = new BrandBuyCarDrawer(getActivity());
        brandBuyCarDrawer.initOverlay(getActivity(), mainView);
        brandBuyCarDrawer.setOnDrawerListener(this);
        brandBuyCarDrawer.setOnThirdItemClick(new BrandBuyCarDrawer.ThirdItemClick()
        {

            @Override
            public void onItemClick(SpecEntity result, String seriesName)
            {
                long price = 0;
                // Only a single value ending in 万 is parsed; ranges with "-" and empty prices are
                // skipped. For "12.58万", 12.58 × 10000 comes to 125800, and Math.round absorbs the
                // floating-point error in the product.
                if (!TextUtils.isEmpty(result.getPrice()) && result.getPrice().contains("万") && !result.getPrice().contains("-"))
                {
                    price = Math.round(Double.parseDouble(result.getPrice().replaceAll("万", "").trim()) * 10000);
                }
                // A price of 0 means the spec could not be parsed. The drawer then stays open and
                // only a toast is shown.
                if (price != 0)
                {
                    // The title joins series and spec names with a space, the spec id is sent as
                    // text, and the spec's base name goes in the seriesId slot.
                    openBuycarCalculate(seriesName + " " + result.getName(), price, result.getId() + "",
                            result.getBaseName());
                    brandBuyCarDrawer.closeDrawer();
                } else
                {
                    showToast("该车型暂时无法计算");
                }

            }


            /**
             * 选择车型时车系和车型页面的pv添加
             */
            public void addPv(String pvname)
            {
                // Called with the drawer's page name. Only the series and spec page names start a
                // new page view; any other name is ignored.
                if (pvname != null)
                {
                    if (pvname.equals("car_calculator_series_select_page"))
                    {
                        addpvForSeries();
                    } else if (pvname.equals("car_calculator_spec_select_page"))
                    {
                        addpvForSpec();
                    }
                }
            }

        });
        owner_buycar_selspec.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                brandBuyCarDrawer.openDrawer();
                //add pv
                addPvForSelectPage();
                // 购车计算器-选择车型
                UMengConstants.addUMengCount("v405_calculator", "购车计算器-选择车型");
                
            }
        });

        // These views belong to the host Activity's layout, so this lookup needs that Activity's
        // content view to include them.
        RelativeLayout ownersub_main_bottom = (RelativeLayout) getActivity()
                .findViewById(R.id.ownersub_main_bottom);
        TextView ownersub_main_bottom_seg = (TextView) getActivity().findViewById(R.id.ownersub_main_bottom_seg);
        ownersub_main_bottom.setVisibility(View.GONE);
        ownersub_main_bottom_seg.setVisibility(View.GONE);

        // The two flags become params[0] and params[1] of getData. The Boolean result is not used
        // by onPostExecute.
        new BuyCarCalculateOptionsTask().execute(false, true);

        changedSkin();
    }

    public void onResume()
    {
        super.onResume();
        // Runs on every resume, including the return from the detail Activity, so the input page
        // gets a new page-view record each time.
        addPvForInput();
    }

    /**
     * 添加车系PV
     */
    private void addpvForSeries()
    {
        // The current page-view record is ended before the new label and params begin, so the two
        // records do not overlap.
        endPv();

        createPvParams(userId);
        setPvLabel("car_calculator_series_select_page");
        endCurrentDataBeginPv(mPvParams);
        mPvParams = null;
    }

    /**
     * 添加车型PV
     */
    private void addpvForSpec()
    {
        endPv();

        createPvParams(userId);
        setPvLabel("car_calculator_spec_select_page");
        endCurrentDataBeginPv(mPvParams);
        mPvParams = null;
    }

    private void addPvForInput()
    {
        endPv();

        // 添加输入页pv
        createPvParams(userId);
        setPvLabel("car_calculator_input_page");
        endCurrentDataBeginPv(mPvParams);
        mPvParams = null;
    }

    private void addPvForSelectPage()
    {
        endPv();

        // 添加品牌选择页pv
        createPvParams(userId);
        setPvLabel("car_calculator_brand_select_page");
        endCurrentDataBeginPv(mPvParams);
    }

    public void changedSkin()
    {
        mainView.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor03"));
        // The darker text color is used only once the label holds a chosen spec. While it shows
        // the 选择车型 placeholder it keeps the hint-like color.
        if ("选择车型".equals(owner_buycar_selspec.getText().toString()))
        {
            owner_buycar_selspec.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor05"));
        } else
        {
            owner_buycar_selspec.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor11"));
        }
        owner_buycar_selspec.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor01"));
        owner_buycar_selspec.setCompoundDrawablesWithIntrinsicBounds(
                SkinsUtil.getDrawable(getActivity(), "counter_icon_car"), null,
                SkinsUtil.getDrawable(getActivity(), "arrow_right"), null);

        owner_buycar_tip.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor01"));

        owner_buycar_commit.setBackgroundDrawable(SkinsUtil.getDrawable(getActivity(), "main_commit"));

        owner_buycar_selspec_seg.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor04"));
        owner_buycar_price.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor11"));
        owner_buycar_price.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor01"));
        owner_buycar_price.setHintTextColor(SkinsUtil.getColor(getActivity(), "textcolor05"));
        owner_buycar_price.setCompoundDrawablesWithIntrinsicBounds(
                SkinsUtil.getDrawable(getActivity(), "counter_icon_price"), null, null, null);

    }

    /**
     * Request code 1000 is what onActivityResult matches. inputPrice is passed as a long in yuan,
     * such as 125800.
     */
    private void openBuycarCalculate(String specName_input, long inputPrice_input, String specId, String seriesId)
    {
        Intent intent = new Intent(getActivity(), OwnerSubDetailActivity.class);
        intent.putExtra("pageTo", 7);
        intent.putExtra("specName", specName_input);
        intent.putExtra("specId", specId);
        intent.putExtra("seriesId", seriesId);
        intent.putExtra("inputPrice", inputPrice_input);
        startActivityForResult(intent, 1000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK)
        {
            String specName_ret = data.getStringExtra("specName");
            // If the extra is missing, the price defaults to 0, and the price field then shows
            // "0".
            long inputPrice_ret = data.getLongExtra("inputPrice", 0);

            owner_buycar_selspec.setText(specName_ret);
            owner_buycar_price.setText(inputPrice_ret + "");
            if ("选择车型".equals(owner_buycar_selspec.getText().toString()))
            {
                owner_buycar_selspec.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor05"));
            } else
            {
                owner_buycar_selspec.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor11"));
            }
        }
    }

    /**
     * Loads calculator options off the UI thread. An ApiException is printed and turned into a
     * false result, and nothing reads that result.
     */
    private class BuyCarCalculateOptionsTask extends AsyncTask<Boolean, String, Boolean>
    {

        @Override
        protected Boolean doInBackground(Boolean... params)
        {
            boolean result = true;
            try
            {
                new BuyCarCalculateOptionsRequest(getActivity(), null).getData(params[0], params[1]);
            } catch (ApiException e)
            {
                e.printStackTrace();
                result = false;
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result)
        {
        }

    }
    private void createPvParams(int userId)
    {
        final UmsParams params = new UmsParams();
        params.put("userid", String.valueOf(userId), 1);
        mPvParams = params;
    }

    /**
     * Both drawer page-view callbacks are empty. Drawer page views come only through addPv in the
     * item-click listener.
     */
    @Override
    public void endPvInDrawer() {
        
    }

    @Override
    public void beginPvInDrawer() {
        
    }
    
    /**
     * Message code shared by the Enter-key listener, the commit button and the handler.
     */
    protected final int INPUTDONE = 1;
    /**
     * The no-argument Handler binds to the Looper of the thread that creates the fragment. When
     * that is the main thread, the delayed messages run on the UI thread and can touch the views.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
            case INPUTDONE:
                String inputPrice = (String) msg.obj;
                // The empty string is tested first, so parseLong is never called on "". An input
                // such as "0" or "000" parses to 0 and is also rejected.
                if ("".equals(inputPrice) || 0 == Long.parseLong(inputPrice))
                {
                    if(getActivity().getCurrentFocus() != null)
                    {
                        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);  
                        // The keyboard is hidden only while some view in the Activity has focus,
                        // and before the dialog opens.
                        imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 
                                InputMethodManager.HIDE_NOT_ALWAYS);
                        imm.hideSoftInputFromWindow(owner_buycar_price.getWindowToken(),0); 
                    }
                    new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage("请输入裸车价格")
                            .setPositiveButton("知道了", new DialogInterface.OnClickListener()
                            {

                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    // Acknowledging the dialog clears the rejected value from the
                                    // field.
                                    owner_buycar_price.setText("");
                                }
                            }).show();
                    return;
                }

                // The typed path passes the current label text as the spec name, which may still
                // be the placeholder, and empty spec and series ids.
                openBuycarCalculate(owner_buycar_selspec.getText().toString(), Long.parseLong(inputPrice), "", "");
                //购车计算器-提交裸价
                UMengConstants.addUMengCount("v405_calculator", "购车计算器-提交裸价");
                break;

            default:
                break;
            }
        }

    };
}
