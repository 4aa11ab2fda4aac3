/*
 * Requests the operations popup card configuration for a series id and turns the JSON reply into a
 * map from card position to PageOperateData. getOperatePropaConfigInfo builds a query URL with
 * getEqualsListsReqURL, sets it on the BaseServant and calls getData with the listener. parseData
 * sorts each card's cells into one display list. It keeps a single type 0 item at the head, keeps
 * only the last float per second-level tab, and moves bottom bubbles and then page-wide floats to
 * the end.
 */
package com.miravex.autohome.business.popup.servant;

import android.content.Context;
import android.text.TextUtils;

import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.net.core.ResponseListener;
import com.miravex.autohome.business.popup.bean.OperatePropaBean;
import com.miravex.autohome.business.popup.bean.PageOperateData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class OperatePropaServant extends BaseServant<HashMap<Integer, PageOperateData>> {

    private static final String TAG = "OperatePropaServant";

    @Override
    public int getMethod() {
        return 0;
    }

    public void getOperatePropaConfigInfo(Context mContext, String mseriesid,ResponseListener<HashMap<Integer, PageOperateData>> mListener) {
        // The operator card state, turned into a string, is sent as the model parameter.
        String showDevelop = "" + SpHelper.getOperatorCardState();
        List<NameValuePair> mParams = new ArrayList();
        mParams.add(new BasicNameValuePair("pagetag", "opreate_popup"));
        mParams.add(new BasicNameValuePair("pm", "2"));
        mParams.add(new BasicNameValuePair("a", "2"));
        mParams.add(new BasicNameValuePair("v", AHClientConfig.getInstance().getAhClientVersion()));
        mParams.add(new BasicNameValuePair("deviceid", DeviceHelper.getIMEI()));
        mParams.add(new BasicNameValuePair("model", showDevelop));
        mParams.add(new BasicNameValuePair("cid", mseriesid));
        // getEqualsListsReqURL appends the values as they are, without URL encoding.
        String url = getEqualsListsReqURL("http://opscard.api.example/app-ops-product-api/pageCard/queryPageCardData", mParams);
        setUrl(url);
        getData(mListener);
    }

    @Override
    public HashMap<Integer, PageOperateData> parseData(String data) throws Exception {
        LogUtil.d(TAG, "运营宣传请求  :  " + data);
        HashMap<Integer, PageOperateData> propaData = new HashMap<>();
        JSONObject mJsonObject = new JSONObject(data);
        JSONObject resultObject = mJsonObject.optJSONObject("result");
        // A missing result object makes parseData return null rather than an empty map; an empty
        // or missing cards array gives an empty map.
        if (resultObject == null) {
            return null;
        }
        // returncode and message come from the top level and are copied onto every bean.
        int returncode = mJsonObject.optInt("returncode");
        String message = mJsonObject.optString("message");
        boolean requestSwitch = resultObject.optBoolean("requestSwitch",false);
        JSONArray cardsArray = resultObject.optJSONArray("cards");
        if (cardsArray != null && cardsArray.length() > 0) {
            for (int cardIndex = 0; cardIndex < cardsArray.length(); cardIndex++) {
                ArrayList<OperatePropaBean> propaBeanArrayList = new ArrayList<>();
                ArrayList<OperatePropaBean> bottomBubbleArrayList = new ArrayList<>();
                JSONObject cardObject = cardsArray.optJSONObject(cardIndex);
                JSONArray cellsArray = cardObject.optJSONArray("cells");
                // A missing cardposition gives -1. Cards sharing a position overwrite one another
                // in the map, and the last card wins.
                int location = cardObject.optInt("cardposition", -1);
                PageOperateData pageOperateData = new PageOperateData();
                pageOperateData.setPageIndex(location);

                if (cellsArray != null && cellsArray.length() > 0) {
                    ArrayList<OperatePropaBean> pageGlobalFloat = new ArrayList<>();
                    for (int cellsIndex = 0; cellsIndex < cellsArray.length(); cellsIndex++) {
                        JSONObject cellObject = cellsArray.optJSONObject(cellsIndex);
                        OperatePropaBean mOperatePropaBean = new OperatePropaBean();
                        mOperatePropaBean.returncode = returncode;
                        mOperatePropaBean.message = message;
                        // Long.parseLong and Integer.parseInt throw NumberFormatException on
                        // non-numeric text, and that exception leaves parseData through its throws
                        // clause.
                        mOperatePropaBean.setMsgid(Long.parseLong(cellObject.optString("msgid", "-1")));
                        mOperatePropaBean.setLocation(location);
                        mOperatePropaBean.setPicurl(cellObject.optString("picurl"));
                        mOperatePropaBean.setShowType(Integer.parseInt(cellObject.optString("showtype", "-1")));
                        mOperatePropaBean.setZipMd5(cellObject.optString("zipmd5"));
                        mOperatePropaBean.setTitle(cellObject.optString("title"));
                        mOperatePropaBean.setGuidelocation(cellObject.optString("guidelocation"));
                        int isallexist = Integer.parseInt(cellObject.optString("isallexist"));
                        String existlist = cellObject.optString("existlist");
                        mOperatePropaBean.setIsallexist(isallexist);
                        mOperatePropaBean.setExistlist(existlist);
                        mOperatePropaBean.setTargeturl(cellObject.optString("targeturl"));
                        int type = Integer.parseInt(cellObject.optString("type", "-1"));
                        mOperatePropaBean.setType(type);
                        mOperatePropaBean.setRequestSwitch(requestSwitch);
                        // Type 0 is kept once, at index 0: a later type 0 cell replaces the
                        // earlier one. Cells typed [0, 2, 0] end up as [second 0, the 2].
                        if (type == 0) {
                            if (propaBeanArrayList.size() > 0) {
                                OperatePropaBean propaBean = propaBeanArrayList.get(0);
                                if (propaBean != null && propaBean.getType() == 0) {
                                    propaBeanArrayList.remove(0);
                                }
                            }
                            propaBeanArrayList.add(0, mOperatePropaBean);
                        } else {
                            // A type 1 cell with isallexist 1 becomes a page-wide float. Otherwise
                            // it is recorded under every tab named in its comma-separated
                            // existlist. In both cases it also falls through to the append below.
                            if (type == 1) {//二级tab浮标签
                                if (isallexist == 1) {
                                    pageOperateData.setCurrentPageGlobalFloatData(mOperatePropaBean);
                                    pageGlobalFloat.add(mOperatePropaBean);   //记录点击顶部页签 整个页面都要展示的浮标数据
                                } else {
                                    String existList = mOperatePropaBean.getExistlist();
                                    if (!TextUtils.isEmpty(existList)) {
                                        String[] secondTabList = existList.split(",");
                                        //二级页签其余的浮标数据
                                        HashMap<String, ArrayList> secondFloatRecord = pageOperateData.getSecondTabFloatRecord();
                                        for (String secondTab : secondTabList) {
                                            // One bean is stored in several tab lists when its
                                            // existlist names several tabs.
                                            if (secondFloatRecord.containsKey(secondTab)) {//已经在记录中存在此二级标签
                                                ArrayList positionList = secondFloatRecord.get(secondTab);
                                                positionList.add(mOperatePropaBean);
                                                LogUtil.d(TAG, "记录二级标签 " + secondTab + " 的浮标数据 msgid " + mOperatePropaBean.getMsgid());
                                            } else {
                                                ArrayList positionList = new ArrayList();
                                                positionList.add(mOperatePropaBean);
                                                LogUtil.d(TAG, "记录二级标签 " + secondTab + " 的浮标数据 msgid " + mOperatePropaBean.getMsgid());
                                                secondFloatRecord.put(secondTab, positionList);
                                            }
                                        }
                                    }
                                }
                            }
                            // Type 4 goes to the bubble list; every other non-zero type, type 1
                            // included, goes to the main list.
                            if (type == 4) {//右下方气泡
                                bottomBubbleArrayList.add(mOperatePropaBean);
                            } else {
                                propaBeanArrayList.add(mOperatePropaBean);
                            }
                        }
                    }
                    // Each tab list is in cell order. When a tab has more than one float, all but
                    // the last are removed from the main list: a tab recorded as [X, Y, Z] removes
                    // X and Y and keeps Z.
                    HashMap<String, ArrayList> pageSecondFloatRecord = pageOperateData.getSecondTabFloatRecord();
                    Set<String> keySet = pageSecondFloatRecord.keySet();
                    for (String key : keySet) {
                        ArrayList tabPositionList = pageSecondFloatRecord.get(key);
                        if (tabPositionList.size() > 1) {
                            // Stopping at size minus 2 leaves out the last index.
                            for (int deleteIndex = 0; deleteIndex <= tabPositionList.size() - 2; deleteIndex++) {  //移除除了最后一条，其余都删除
                                OperatePropaBean deleteObj = (OperatePropaBean) tabPositionList.get(deleteIndex);
                                propaBeanArrayList.remove(deleteObj);
                                LogUtil.d(TAG, "移除二级标签 重复的浮标数据 msgId " + deleteObj.getMsgid());
                            }
                        }
                    }
                    //整个页面都要展示的浮标数据
                    for (OperatePropaBean pageGlobalData : pageGlobalFloat) {
                        // Page-wide floats are taken out here so they can be appended again at the
                        // very end.
                        propaBeanArrayList.remove(pageGlobalData); //移除整个页面要展示的浮标数据
                    }
                    // The final order is the remaining items, with any type 0 first, then the
                    // bubbles, then the page-wide floats.
                    propaBeanArrayList.addAll(bottomBubbleArrayList);
                    propaBeanArrayList.addAll(pageGlobalFloat);
                    pageOperateData.setDatas(propaBeanArrayList);
                }
                // A card with no cells is still stored, with its page index set but no data list.
                propaData.put(location, pageOperateData);
            }
        }
        return propaData;
    }

    /**
     * This joins the pairs as name=value with "&" between them, for example [(a,1),(b,2)] gives
     * "base?a=1&b=2". An empty list yields the base URL followed by "?", and a null value is
     * appended as the text "null".
     */
    public static String getEqualsListsReqURL(String baseURL, List<NameValuePair> mParamsList) {
        StringBuilder sb = new StringBuilder();
        sb.append(baseURL);
        sb.append("?");
        for (int index = 0; index < mParamsList.size(); index++) {
            NameValuePair mNameValuePair = mParamsList.get(index);
            sb.append(mNameValuePair.getName());
            sb.append("=");
            sb.append(mNameValuePair.getValue());
            if (index != mParamsList.size() - 1) {
                sb.append("&");
            }
        }
        return sb.toString();
    }
}
