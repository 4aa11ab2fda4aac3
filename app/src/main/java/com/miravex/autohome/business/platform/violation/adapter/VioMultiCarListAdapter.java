/*
 * An adapter that fills a list of cars on the violation query screen. Each row shows a plate
 * number, violation count, total fine, total points and a badge for new violations. Tapping a row
 * opens the single-car screen. The edit strip opens the add-car screen in edit mode. The delete
 * strip asks for confirmation and then sends a network delete. On success it removes the car's
 * local data and posts message 768 with the car id to the host's Handler. The progress dialog and
 * the isPosting flag together allow only one delete at a time. Skin colors and drawables are read
 * once, in the constructor.
 */
package com.miravex.autohome.business.platform.violation.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.miravex.autohome.R;
import com.miravex.autohome.business.platform.common.bean.BaseResult;
import com.miravex.autohome.business.platform.common.util.DebugServantDataChecker;
import com.miravex.autohome.business.platform.common.view.NoDoubleClickListener;
import com.miravex.autohome.business.platform.violation.bean.VioListItemEntity;
import com.miravex.autohome.business.platform.violation.db.Ah2CarDb;
import com.miravex.autohome.business.platform.violation.request.VioDelCarServant;
import com.miravex.autohome.business.platform.violation.ui.activity.VioAddCarActivity;
import com.miravex.autohome.business.platform.violation.ui.activity.VioQueryActivity;
import com.miravex.autohome.business.platform.violation.ui.activity.VioSingleCarActivity;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.util.ToastUtils;
import com.miravex.autohome.common.util.ViewUtils;
import com.miravex.autohome.common.view.ProgressDialog;
import com.miravex.autohome.common.view.RemoteImageView;

import java.util.List;

public class VioMultiCarListAdapter extends BaseAdapter
{
    private LayoutInflater mInflater;
    private List<VioListItemEntity> mList;
    private Activity mContext;

    /**
     * The host screen's handler. It gets an empty message 1024 when edit is tapped, and message
     * 768 with the car id in arg1 after a successful delete.
     */
    private Handler mHandler;

    /**
     * When true, every bound row shows its edit/delete strip. It is toggled through showEditBlock,
     * which also redraws the rows.
     */
    private boolean showEditBlock = false;

    /**
     * The most recent delete request. It is kept so that closing the progress dialog mid-request
     * can cancel it.
     */
    private VioDelCarServant mVioDelCar = null;

    // 皮肤颜色
    private int txtColor06;
    private int txtColor07;
    private int txtColor09;
    private int txtColor17;
    private int txtColor03;
    private int bgcolor08;
    private int bgcolor25;
    private int bgcolor29;
    /**
     * Resolved once in the constructor. Rows built later keep these values even if the skin
     * changes while the adapter lives.
     */
    private Drawable bgMoney;
    private Drawable bgScore;
    private Drawable unknownCarPic;

    public boolean isShowEditBlock()
    {
        return showEditBlock;
    }

    public void showEditBlock(boolean show)
    {
        showEditBlock = show;
        notifyDataSetChanged();
    }

    /**
     * Stored as an Activity so that the row click handlers can call startActivityForResult on it.
     */
    public VioMultiCarListAdapter(VioQueryActivity context, Handler handler)
    {
        mContext = context;
        mHandler = handler;
        mInflater = LayoutInflater.from(context);

        // 皮肤颜色
        txtColor06 = SkinsUtil.getColor(context, "textcolor06");
        txtColor07 = SkinsUtil.getColor(context, "textcolor07");
        txtColor09 = SkinsUtil.getColor(context, "textcolor09");
        txtColor17 = SkinsUtil.getColor(context, "textcolor17");
        txtColor03 = SkinsUtil.getColor(context, "textcolor03");
        bgcolor08 = SkinsUtil.getColor(context, "bgcolor08");
        bgcolor25 = SkinsUtil.getColor(context, "bgcolor25");
        bgcolor29 = SkinsUtil.getColor(context, "bgcolor29");
        bgMoney = SkinsUtil.getDrawable(context, "vio_money");
        bgScore = SkinsUtil.getDrawable(context, "vio_score");
        unknownCarPic = SkinsUtil.getDrawable(context, "car_icon_unknown_day");
    }

    public void setList(List<VioListItemEntity> list)
    {
        // Keeps the caller's list without notifying. The caller must call notifyDataSetChanged to
        // redraw.
        mList = list;
    }

    @Override
    public int getCount()
    {
        // A null list counts as empty, so no rows are asked for.
        return (null == mList) ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return (null == mList) ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder = null;
        // Skin colors are applied only when a row is inflated, because they are the same for every
        // row. Values that vary per car are set on each bind below.
        if (null == convertView)
        {
            convertView = mInflater.inflate(R.layout.vio_multi_car_item, null);
            viewHolder = new ViewHolder();
            viewHolder.root = (RelativeLayout) convertView
                    .findViewById(R.id.root);
            viewHolder.carPic = (RemoteImageView) convertView
                    .findViewById(R.id.car_logo_img);
            viewHolder.brandNum = (TextView) convertView
                    .findViewById(R.id.car_num);
            viewHolder.undoTipsPart1 = (TextView) convertView
                    .findViewById(R.id.vio_tips_undo);
            viewHolder.undoTipsPart2 = (TextView) convertView
                    .findViewById(R.id.vio_undo_count);
            viewHolder.undoTipsPart3 = (TextView) convertView
                    .findViewById(R.id.vio_tips_undo_end);

            viewHolder.yuanUnit = (ImageView) convertView
                    .findViewById(R.id.car_icon_money);
            viewHolder.money = (TextView) convertView
                    .findViewById(R.id.vio_money_count);
            viewHolder.fen = (ImageView) convertView
                    .findViewById(R.id.car_icon_score);
            viewHolder.fenCount = (TextView) convertView
                    .findViewById(R.id.vio_score_count);
            viewHolder.newTips = (TextView) convertView
                    .findViewById(R.id.vio_tips_new);
            viewHolder.editLayout = (RelativeLayout) convertView
                    .findViewById(R.id.carview_bot);
            viewHolder.delBlock = (TextView) convertView
                    .findViewById(R.id.bot_del);
            viewHolder.editBlock = (TextView) convertView
                    .findViewById(R.id.bot_edit);

            // 夜间模式
            viewHolder.root.setBackgroundColor(bgcolor29);
            viewHolder.brandNum.setTextColor(txtColor06);
            viewHolder.undoTipsPart1.setTextColor(txtColor03);
            viewHolder.undoTipsPart2.setTextColor(txtColor07);
            viewHolder.undoTipsPart3.setTextColor(txtColor03);
            viewHolder.money.setTextColor(txtColor07);
            viewHolder.yuanUnit.setImageDrawable(bgMoney);
            viewHolder.fenCount.setTextColor(txtColor07);
            viewHolder.fen.setImageDrawable(bgScore);
            viewHolder.newTips.setTextColor(txtColor17);
            viewHolder.newTips.setBackgroundDrawable(SkinsUtil.getDrawable(
                    mContext, "bg_round_gray"));
            viewHolder.delBlock.setTextColor(txtColor09);
            viewHolder.delBlock.setBackgroundColor(bgcolor08);
            viewHolder.editBlock.setTextColor(txtColor09);
            viewHolder.editBlock.setBackgroundColor(bgcolor25);// end

            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Set on every bind because a recycled row keeps the visibility of whichever car it showed
        // last.
        if (showEditBlock)
        {
            viewHolder.editLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            viewHolder.editLayout.setVisibility(View.GONE);
        }

        // Declared final so the click listeners created below capture this row's car, not a later
        // one.
        final VioListItemEntity entity = mList.get(position);

        // 先设为默认图，再加载品牌图片
        viewHolder.carPic.setImageDrawable(unknownCarPic);
        viewHolder.carPic.setImageUrl(entity.getCarLogo());

        viewHolder.brandNum.setText(entity.getCarNum());
        viewHolder.undoTipsPart2.setText(String.valueOf(entity.getViotimes()));
        viewHolder.money.setText(String.valueOf(entity.getSumPay()));
        viewHolder.fenCount.setText(String.valueOf(entity.getSumScore()));

        // Both branches set the text, color and background, since a recycled row may still carry
        // the other state. For example, 0 gives the gray "没有新违章" badge, and 3 gives a red badge
        // reading "3条新违章".
        if (entity.getNewViotimes() == 0)
        {
            viewHolder.newTips.setText("没有新违章");
            viewHolder.newTips.setTextColor(txtColor17);
            viewHolder.newTips.setBackgroundDrawable(SkinsUtil.getDrawable(
                    mContext, "bg_round_gray"));
        }
        else
        {
            viewHolder.newTips.setText(entity.getNewViotimes() + "条新违章");
            viewHolder.newTips.setTextColor(mContext.getResources().getColor(
                    R.color.new_vio_txt));
            viewHolder.newTips.setBackgroundDrawable(SkinsUtil.getDrawable(
                    mContext, "bg_round_red"));
        }

        // Listeners are replaced on every bind so each one refers to the entity now shown in this
        // row.
        viewHolder.root.setOnClickListener(new NoDoubleClickListener()
        {
            @Override
            protected void onNoDoubleClick(View v)
            {
                UMengConstants.addUMengCount("v490_illegal_list",
                        "违章列表-多辆车-点击进单辆车");

                // 进入详情页面
                Intent it = new Intent(mContext, VioSingleCarActivity.class);
                // The result comes back to the host activity's onActivityResult with request code
                // 2051.
                it.putExtra("comefrom", 64);
                it.putExtra("iseditable", false);
                it.putExtra("itemdata", entity);
                mContext.startActivityForResult(it,
                        2051);
            }
        });

        // 编辑按钮
        viewHolder.editBlock.setOnClickListener(new NoDoubleClickListener()
        {
            @Override
            protected void onNoDoubleClick(View v)
            {
                UMengConstants.addUMengCount("v490_illegal_list",
                        "违章列表-编辑");

                // The host is notified before the edit screen starts, which uses request code
                // 2050.
                mHandler.sendEmptyMessage(1024);

                Intent it = new Intent(mContext, VioAddCarActivity.class);
                it.putExtra("editmode", true);
                it.putExtra("viocardata", entity);

                mContext.startActivityForResult(it,
                        2050);
            }
        });

        viewHolder.delBlock.setOnClickListener(new NoDoubleClickListener()
        {
            @Override
            protected void onNoDoubleClick(View v)
            {
                // True from showProgressDialog until the request finishes or the dialog is
                // dismissed. While it is set, a second delete is refused with a toast.
                if (isPosting)
                {
                    ToastUtils.showMessage(mContext, "正在提交，请稍后再试", false);
                }
                else
                {
                    UMengConstants.addUMengCount("v490_illegal_list",
                            "违章列表-编辑-删除");

                    final ViewUtils.PromptListener promptListener = new ViewUtils.PromptListener()
                    {
                        @Override
                        public void onClick(ViewUtils.CLICK_LISTENER whick)
                        {
                            switch (whick)
                            {
                                // RITHT is the right-hand button, labeled "确定" in the dialog
                                // below. Only that button deletes; "取消" and other clicks do
                                // nothing.
                                case RITHT:
                                    // 确定删除
                                    delCar(entity.getCarid());
                                    break;
                                default:
                                    break;
                            }
                        }
                    };

                    ViewUtils
                            .showDialogPrompt(mContext, "提示", "是否删除车辆?", "取消", "确定",
                                    promptListener).show();
                }
            }
        });

        return convertView;
    }

    /**
     * 删除车辆
     * 
     * @param carid
     */
    private void delCar(final int carid)
    {
        // Shown before the request starts, which also sets isPosting so further delete taps are
        // blocked.
        showProgressDialog("正在删除");
        // A new request object each time, replacing the reference that the dismiss listener would
        // cancel.
        mVioDelCar = new VioDelCarServant();
        mVioDelCar.del(carid, new ResponseListener<BaseResult>()
        {
            @Override
            public void onReceiveData(BaseResult data, EDataFrom dataFrom,
                    Object tag)
            {
                // Closing the dialog through cancelProgressDialog clears isPosting before
                // dismissing. The dismiss listener then does not cancel a request that has already
                // finished.
                cancelProgressDialog();
                onSuccessFul(data, carid);
            }

            @Override
            public void onFailure(AHError error, Object tag)
            {
                cancelProgressDialog();
                onFailed(error);
                super.onFailure(error, tag);
            }
        });
    }

    public void onSuccessFul(BaseResult result, int carid)
    {
        // A returncode of 0 counts as success. The car's local rows are deleted before the host is
        // told through message 768, so the host sees storage already updated.
        if (result.returncode == 0)
        {
            Ah2CarDb.getInstance().delCarAllData(carid);
            Message msg = mHandler.obtainMessage();
            msg.what = 768;
            msg.arg1 = carid;
            mHandler.sendMessage(msg);
            ToastUtils.showMessage(mContext, "删除成功", true);
        }
        else
        {
            // A null message becomes "", so the toast reads "删除失败" with nothing after it. A
            // message "x" gives "删除失败x".
            result.message = null == result.message ? "" : result.message;
            ToastUtils.showMessage(mContext, "删除失败" + result.message, false);
        }
    }

    /**
     * Created lazily in showProgressDialog and set to null in cancelProgressDialog, so each delete
     * after a completed one builds a new dialog.
     */
    private ProgressDialog progressDialog;
    private boolean isPosting;

    private void showProgressDialog(String message)
    {
        // The listener only acts if isPosting is still set. That happens when the dialog is
        // dismissed some other way than cancelProgressDialog, and then the pending request is
        // cancelled and the flag cleared.
        if (null == progressDialog)
        {
            progressDialog = ProgressDialog.show(mContext,
                    R.layout.at_progress_dialog_layout, message, true);
            progressDialog
                    .setOnDismissListener(new DialogInterface.OnDismissListener()
                    {
                        @Override
                        public void onDismiss(DialogInterface dialog)
                        {
                            if (isPosting)
                            {
                                if (null != mVioDelCar)
                                {
                                    mVioDelCar.cancel();
                                }
                                isPosting = false;
                            }
                        }
                    });
        }

        // Guards against calling show on a dialog that is already visible when it is reused.
        if (!progressDialog.isShowing())
        {
            progressDialog.show();
        }
        isPosting = true;
    }

    private void cancelProgressDialog()
    {
        // Cleared before dismiss so that the dismiss listener above treats this as a finished
        // request, not a cancellation.
        isPosting = false;
        if (null != progressDialog && progressDialog.isShowing())
        {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void onFailed(AHError error)
    {
        // 公共处理
        DebugServantDataChecker.commmonFailedTips(error, mContext);
        LogUtil.e("platform", "VioMultiCarListAdapter Vio del car error :"
                + error.errorcode + ",msg:" + error.errorMsg);
    }

    /**
     * Attached to each inflated row as its tag, so recycled rows skip the findViewById lookups.
     */
    static class ViewHolder
    {
        public RelativeLayout root;

        public ImageView yuanUnit;
        public ImageView fen;

        public RemoteImageView carPic;

        public TextView undoTipsPart1;
        public TextView undoTipsPart3;

        public TextView undoTipsPart2;
        public TextView money;
        public TextView fenCount;
        public TextView brandNum;
        public TextView newTips;
        public TextView delBlock;
        public TextView editBlock;

        public RelativeLayout editLayout;
    }
}
