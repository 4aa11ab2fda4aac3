/*
 * Fetches the grouped list of discovery-page function entries, parses it into a Result of group
 * entities, and keeps the last good response in HttpCacheDb under the key
 * "DiscoveryFunctionServant". getFunctionList builds the query and hands it to the base class's
 * getData. parseData is the override that turns the response text into this servant's Result type:
 * it parses through the static parseResult and then rewrites the cache row. getCacheDb reads that
 * same row, or a built-in JSON string when the row is empty, and also parses it through
 * parseResult, so stored, built-in and live data share one parse path.
 */
package com.miravex.autohome.business.sale.dataService.request;

import android.text.TextUtils;

import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.datachecker.IDataChecker;
import com.miravex.autohome.business.platform.common.dataService.BaseServent;
import com.miravex.autohome.business.platform.common.util.DebugServantDataChecker;
import com.miravex.autohome.business.sale.bean.DiscoveryFunctionEntity;
import com.miravex.autohome.business.sale.bean.GroupFunctionEntity;
import com.miravex.autohome.common.bean.Result;
import com.miravex.autohome.common.cache.HttpCacheDb;
import com.miravex.autohome.common.constant.AHClientConfig;
import com.miravex.autohome.common.constant.UrlConstant;
import com.miravex.autohome.common.net.URLFormatter;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.NewFunctions;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发现 获取功能的请求
 * 
 */
public class DiscoveryFunctionServant extends
        BaseServent<Result<List<GroupFunctionEntity>>> {

    /**
     * 获取列表数据
     * 
     */
    public void getFunctionList(
            ResponseListener<Result<List<GroupFunctionEntity>>> resListener) {
        // The LinkedList keeps parameters in the order they are added, so "a", "pm", "v" and "ts"
        // are passed to URLFormatter in that order.
        List<NameValuePair> nameValues = new LinkedList<NameValuePair>();
        nameValues.add(new BasicNameValuePair("a", "2"));
        nameValues.add(new BasicNameValuePair("pm", "2"));
        nameValues.add(new BasicNameValuePair("v", AHClientConfig.getInstance()
                .getAhClientVersion()));
        // The current time in milliseconds goes in as "ts", so two calls made a millisecond or
        // more apart build different URLs.
        nameValues.add(new BasicNameValuePair("ts", System
                .currentTimeMillis() + ""));
        String mURL = URLFormatter.getLineListsReqURL(UrlConstant.API_URL240
                + "/mobile/functionlist", nameValues);

        LogUtil.d("DiscoveryFunctionServant", mURL);
        
        LogUtil.d("HH", "DiscoveryFunctionServant--url="+mURL);

        setMethod(0);
        getData(mURL, resListener);
    }

    /**
     * 取缓存，如果数据库有，则获取数据库中的数据，如果没有，则使用内置的默认数据，然后parseResult方法中进行解析
     * 
     */
    public static Result<List<GroupFunctionEntity>> getCacheDb() {
        // Index 1 of the returned array holds the stored JSON text, and TextUtils.isEmpty treats
        // both null and "" as empty. The code indexes values[1] directly, so it relies on search
        // returning an array of at least two elements even when nothing is stored.
        String[] values = HttpCacheDb.getInstance().search("DiscoveryFunctionServant");
        if (TextUtils.isEmpty(values[1])) {
            // The built-in text has the shape parseResult expects: returncode 0, result.list
            // holding two groups (groupid 1 and 2, each with its own item list), and
            // result.radiotime with starttime and endtime.
            values[1] = "{\"returncode\":0,\"message\":\"\",\"result\":{\"timestamp\":635812090498835892,\"list\":[{\"groupid\":1,\"list\":[{\"id\":13,\"title\":\"汽车音频\",\"type\":2,\"iconurl\":\"http://x.imagehost.example/app/image/banner/201509252006224849892.jpg\",\"url\":\"\",\"showbubble\":0,\"createtime\":\"2015/10/20 10:42:10\",\"pvname\":\"电台来源-发现\",\"pvkey\":\"v470_radio_radio_playFrom\",\"scheme\":\"\",\"packagename\":\"\"},{\"id\":6,\"title\":\"车型对比\",\"type\":2,\"iconurl\":\"http://x.imagehost.example/app/image/banner/201509252007266404209.jpg\",\"url\":\"\",\"showbubble\":0,\"createtime\":\"2015/10/20 10:42:11\",\"pvname\":\"个人中心-车型对比\",\"pvkey\":\"v400_userCenter\",\"scheme\":\"\",\"packagename\":\"\"},{\"id\":7,\"title\":\"购车计算\",\"type\":2,\"iconurl\":\"http://x.imagehost.example/app/image/banner/201509252008106554704.jpg\",\"url\":\"\",\"showbubble\":0,\"createtime\":\"2015/10/20 10:42:13\",\"pvname\":\"购车计算器来源-个人中心\",\"pvkey\":\"v405_calculator_source\",\"scheme\":\"\",\"packagename\":\"\"},{\"id\":8,\"title\":\"违章查询\",\"type\":2,\"iconurl\":\"http://x.imagehost.example/app/image/banner/201509252008327826510.jpg\",\"url\":\"http://wz.m.carsite.example/?from=MainApp&pvareaid=103171\",\"showbubble\":0,\"createtime\":\"2015/10/20 10:42:15\",\"pvname\":\"个人中心-违章查询\",\"pvkey\":\"v400_userCenter\",\"scheme\":\"\",\"packagename\":\"\"},{\"id\":9,\"title\":\"找二手车\",\"type\":2,\"iconurl\":\"http://x.imagehost.example/app/image/banner/201509252009091103210.jpg\",\"url\":\"\",\"showbubble\":0,\"createtime\":\"2015/10/20 10:42:19\",\"pvname\":\"个人中心-二手车\",\"pvkey\":\"v400_userCenter\",\"scheme\":\"\",\"packagename\":\"\"},{\"id\":15,\"title\":\"千万豪礼\",\"type\":2,\"iconurl\":\"http://pics0.imagehost.example/bj/2015101308/1297774773_1444697465044.png\",\"url\":\"http://m.1111.carsite.example/#pvareaid=106631\",\"showbubble\":1,\"createtime\":\"2015/10/20 10:42:21\",\"pvname\":\"双十一发现入口\",\"pvkey\":\"v400_other_special_event\",\"scheme\":\"\",\"packagename\":\"\"},{\"id\":20,\"title\":\"优！惠！券\",\"type\":2,\"iconurl\":\"http://pics0.imagehost.example/bj/2015102010/1350920444_1445309246358.png\",\"url\":\"http://app.carsite.example/app/topic/1111/index.html\",\"showbubble\":1,\"createtime\":\"2015/10/20 10:47:52\",\"pvname\":\"幸运转盘活动\",\"pvkey\":\"v400_other_special_event\",\"scheme\":\"\",\"packagename\":\"\"},{\"id\":14,\"title\":\"活动/团购\",\"type\":2,\"iconurl\":\"http://x.imagehost.example/app/image/banner/201509252006584063498.jpg\",\"url\":\"\",\"showbubble\":0,\"createtime\":\"2015/10/20 10:42:42\",\"pvname\":\"降价-活动\",\"pvkey\":\"v400_sale\",\"scheme\":\"\",\"packagename\":\"\"}]},{\"groupid\":2,\"list\":[{\"id\":16,\"title\":\"爱车估值\",\"type\":2,\"iconurl\":\"http://pics0.imagehost.example/bj/2015101211/1648455169_1444620579271.png\",\"url\":\"http://m.usedcars.example/pinggu/?buymark=oaha10027&sellmark=oaha10026&appversionbuy=2.08V&appversionsell=2.04V&hideheadfoot=1&hidead=1&pvareaid=101375\",\"showbubble\":0,\"createtime\":\"2015/10/20 10:42:45\",\"pvname\":\"发现-爱车估值\",\"pvkey\":\"v470_discovery\",\"scheme\":\"\",\"packagename\":\"\"},{\"id\":11,\"title\":\"车商城\",\"type\":2,\"iconurl\":\"http://x.imagehost.example/app/image/banner/201509252007477963596.jpg\",\"url\":\"http://m.mall.carsite.example/index.html?isapp=1\",\"showbubble\":0,\"createtime\":\"2015/10/20 10:42:49\",\"pvname\":\"车商城-来源-个人中心\",\"pvkey\":\"v425_carShop\",\"scheme\":\"\",\"packagename\":\"\"},{\"id\":10,\"title\":\"养车特惠\",\"type\":2,\"iconurl\":\"http://x.imagehost.example/app/image/banner/201509252009281257606.jpg\",\"url\":\"http://app.carsite.example/app/Ashx/RD/rd.ashx?id=1284&rd=http%3a%2f%2fyc.m.carsite.example%2findex.html\",\"showbubble\":0,\"createtime\":\"2015/10/20 10:42:53\",\"pvname\":\"个人中心-维修保养\",\"pvkey\":\"v400_userCenter\",\"scheme\":\"\",\"packagename\":\"\"},{\"id\":12,\"title\":\"电动车之家\",\"type\":2,\"iconurl\":\"http://pics0.imagehost.example/bj/2015101211/367002909_1444621035237.png\",\"url\":\"http://diandong.m.carsite.example/#pvareaid=103843\",\"showbubble\":0,\"createtime\":\"2015/10/20 10:42:56\",\"pvname\":\"个人中心-电动车之家\",\"pvkey\":\"v400_userCenter\",\"scheme\":\"\",\"packagename\":\"\"},{\"id\":24,\"title\":\"口碑养车\",\"type\":2,\"iconurl\":\"http://pics0.imagehost.example/bj/2015102218/265062465_1445509200705.png\",\"url\":\"http://yc.m.carsite.example/app/zt/zhuanti1/index.html?id=53#platform_m&pvareaid=2008148\",\"showbubble\":2,\"createtime\":\"2015/10/23 14:57:29\",\"pvname\":\"发现-养车认证服务\",\"pvkey\":\"v470_discovery\",\"scheme\":\"\",\"packagename\":\"\"}]}],\"radiotime\":{\"starttime\":\"00:00\",\"endtime\":\"23:59\"}}}";
        }
        // parseResult catches JSONException itself, so bad stored text gives back a Result holding
        // whatever fields were set before the failure.
        return parseResult(values[1]);
    }

    @Override
    public Result<List<GroupFunctionEntity>> parseData(String jsonTxt) throws Exception {
        LogUtil.d("HH", " FunctionServant--parseData="+jsonTxt);
        Result<List<GroupFunctionEntity>> result = parseResult(jsonTxt);
        // The old row is deleted before the check below, so a response that fails the check leaves
        // no stored copy, and a later getCacheDb call falls back to the built-in text.
        HttpCacheDb.getInstance().delete("DiscoveryFunctionServant");
        // Only a response with returncode 0 and at least one group is stored. For example,
        // returncode 0 with "list":[] parses to an empty list, so nothing is written.
        if (result != null && result.returncode == 0
                && result.getResult() != null
                && result.getResult().size() != 0) {
            // The whole raw response text is stored, with the current time in milliseconds as text
            // in the third argument.
            HttpCacheDb.getInstance().add("DiscoveryFunctionServant", jsonTxt,
                    System.currentTimeMillis() + "");
        }
        return result;
    }

    /**
     * 发现：解析从网络上拿到的json数据
     */
    public static Result<List<GroupFunctionEntity>> parseResult(String data) {
        // A new Result is created up front and returned on every path, so this method never
        // returns null. On failure that Result carries only the fields set so far.
        Result<List<GroupFunctionEntity>> result = new Result<List<GroupFunctionEntity>>();
        try {
            List<GroupFunctionEntity> functionEntities = new ArrayList<GroupFunctionEntity>();
            JSONObject json = new JSONObject(data);
            // getInt throws when "returncode" is missing or not a number. The catch below then
            // returns the Result with its default fields.
            result.returncode = json.getInt("returncode");
            result.message = json.optString("message");
            // A non-zero returncode leaves only the code and message set, and the result list is
            // never assigned.
            if (result.returncode == 0 && json.has("result")) {
                JSONObject obj = json.optJSONObject("result");
                JSONArray jsonArr = obj.optJSONArray("list");
                // radiotime is read with getJSONObject before any group is parsed, so a response
                // without it ends in the catch with returncode and message set but no list.
                JSONObject rOjson = obj.getJSONObject("radiotime");
                // Both times are kept as plain strings, for example "00:00" and "23:59" in the
                // built-in text.
                result.readioStartTime = rOjson.optString("starttime");
                result.readioEndTime = rOjson.optString("endtime");
                for (int y = 0; y < jsonArr.length(); y++) {
                    GroupFunctionEntity groupFunctionEntity = new GroupFunctionEntity();
                    JSONObject o = jsonArr.getJSONObject(y);
                    // groupid is read strictly, so one group without it aborts the whole list.
                    // Item fields below use opt getters and default to 0 or "".
                    groupFunctionEntity.setGroupId(o.getInt("groupid"));
                    List<DiscoveryFunctionEntity> discoveryFunctionEntities = new ArrayList<DiscoveryFunctionEntity>();
                    JSONArray array = o.optJSONArray("list");
                    for (int x = 0; x < array.length(); x++) {
                        DiscoveryFunctionEntity discoveryFunctionEntity = new DiscoveryFunctionEntity();
                        JSONObject item = array.getJSONObject(x);
                        discoveryFunctionEntity.setId(item.optInt("id"));
                        discoveryFunctionEntity.setTitle(item.optString("title"));
                        discoveryFunctionEntity.setType(item.optInt("type"));
                        discoveryFunctionEntity.setIconUrl(item
                                .optString("iconurl"));
                        discoveryFunctionEntity.setUrl(item.optString("url"));
                        int showbubble = item.optInt("showbubble");
                        boolean isNewFunction = false;
                        // Entry id 14 skips the lookup, so its isNewFunction stays false. For the
                        // others, the key is the id's digits followed by the showbubble digits: id
                        // 24 with showbubble 2 gives 242, and id 15 with showbubble 1 gives 151.
                        // The joined digits must parse as an int.
                        if (14 != discoveryFunctionEntity.getId())
                            isNewFunction = NewFunctions
                                    .isNewFunction(Integer.parseInt(discoveryFunctionEntity
                                            .getId() + "" + showbubble));
                        // The server's bubble value is kept only when NewFunctions reports the key
                        // as new. Otherwise it is forced to 0, which means entry 14 always ends
                        // with 0.
                        showbubble = isNewFunction ? showbubble : 0;
                        discoveryFunctionEntity.setShowbubble(showbubble);
                        discoveryFunctionEntity.setCreateTime(item
                                .optString("createtime"));
                        discoveryFunctionEntity
                                .setPvName(item.optString("pvname"));
                        discoveryFunctionEntity
                                .setPvKey(item.optString("pvkey"));
                        // Items keep the order of the JSON array, and groups below keep the order
                        // of result.list.
                        discoveryFunctionEntities.add(discoveryFunctionEntity);
                    }
                    groupFunctionEntity.setEntity(discoveryFunctionEntities);
                    functionEntities.add(groupFunctionEntity);
                }
                // The list is assigned only after every group has parsed. An exception partway
                // through leaves it unset.
                result.setResult(functionEntities);
                return result;
            }

        } catch (JSONException e) {
            // The failure is only printed. The partly filled Result is returned below.
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public IDataChecker getDataChecker() {
        // Each call creates a new DebugServantDataChecker.
        return new DebugServantDataChecker();
    }

}
