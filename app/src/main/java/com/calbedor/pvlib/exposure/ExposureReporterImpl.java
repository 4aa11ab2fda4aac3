/*
 * Passes data between an Assistant and the upload. notifyStoreVisible refreshes the assistant's
 * snapshot and keeps its list as storeList. changeStoreParams rewrites the "d" joint parameter of
 * flagged records, notifyCaptureData appends the snapshot to a pending reportList, and
 * notifyReportVisible uploads and empties that list. bindDataCaptor must come first; without an
 * assistant the refresh, capture and upload are skipped. changeStoreParams requires the bound
 * assistant to be an ExposureAssistantImpl, since it casts to that class.
 */
package com.calbedor.pvlib.exposure;

import com.calbedor.pvlib.bean.ItemReportEntity;
import com.calbedor.pvlib.bean.ReportModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExposureReporterImpl implements ExposureContract.Reporter {
    private static final String TAG = "ExposureReporterImpl";

    /**
     * 随上报框架走的PV数据
     */
    private List<ReportModel> storeList = new ArrayList<>();
    /**
     * 曝光后待进行上报的PV数据
     */

    private List<ReportModel> reportList = new ArrayList<>();

    /**
     * Set only through bindDataCaptor, which rejects null.
     */
    private ExposureContract.Assistant assistant;

    @Override
    public void bindDataCaptor(ExposureContract.Assistant provider) {
        if (provider == null) {
            throw new IllegalArgumentException("bindDataCaptor argument is null");
        }
        assistant = provider;
    }

    @Override
    public void notifyReportVisible() {
        reportExposureData();
    }

    @Override
    public void notifyStoreVisible() {

        if (assistant != null) {
            assistant.notifyStoreData();
            // storeList now aliases the assistant's own list, so the next notifyStoreData refill
            // changes it too, and changeStoreParams edits those same ReportModel objects.
            storeList = assistant.captureExposureData();
        }
    }

    @Override
    public void notifyCaptureData() {
        captureExposureData();
    }

    @Override
    public void changeStoreParams() {
        // Nothing to merge until notifyStoreVisible has filled storeList.
        if (storeList == null || storeList.size() <= 0) return;
        //处理联动点参数
        for (int i = 0; i < storeList.size(); i++) {
            ReportModel entity = storeList.get(i);

            if (entity == null || entity.params == null) {
                continue;
            }
            // Only flagged records are touched; all others keep their params map as it is.
            if (entity.isUseJointData) {
                List<ItemReportEntity> jointsList = new ArrayList<>();

                // 根据唯一ID获取联动库数据
                List<ItemReportEntity> temp = ((ExposureAssistantImpl) assistant).getPositions(entity.uniqueId);

                //取出entity中的联动数据
                JSONArray jsonArray = (JSONArray) entity.params.get("d");
                // If parsing throws, the entries already read from "d" are dropped as well,
                // because the partial list is never assigned; only the looked-up entries remain.
                List<ItemReportEntity> jsonJointList = null;
                try {
                    jsonJointList = parseJson(jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // 两个联动数据合并成一个。然后通过联动数据调整entity中的联动数据
                if (jsonJointList != null)
                    jointsList.addAll(jsonJointList);
                // Existing "d" entries come first, then the looked-up ones, with no removal of
                // duplicates: 2 existing plus 1 looked-up gives 3 objects.
                if (temp != null)
                    jointsList.addAll(temp);


                // 替换联动点数据，先复制一份params，不在原Map上修改
                entity.params = new HashMap<>(entity.params);
                // The map is copied first, so any map shared elsewhere keeps its old "d". When
                // both sources are empty, the copy keeps the old value too.
                if (jointsList.size() > 0) {
                    entity.params.put("d", toJsonArray(jointsList));
                }

            }
        }

        //一切都处理完之后，删除掉所有的存储联动库的元素
        if (assistant != null)
            ((ExposureAssistantImpl) assistant).clear();
    }

    /**
     * A null list or null entries are skipped; each remaining entry becomes an object with "id"
     * and "p".
     */
    private JSONArray toJsonArray(List<ItemReportEntity> positions) {
        JSONArray jsonArray = new JSONArray();
        if (positions != null) {
            for (int j = 0; j < positions.size(); j++) {
                final ItemReportEntity entity = positions.get(j);
                if (entity != null) {
                    JSONObject object = null;
                    try {
                        object = new JSONObject();
                        object.put("id", entity.id);
                        object.put("p", entity.position);
                        jsonArray.put(object);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return jsonArray;
    }

    /**
     * An entry missing "id" or "p" keeps null or 0. getJSONObject throws on a non-object element,
     * which aborts the whole parse.
     */
    private List<ItemReportEntity> parseJson(JSONArray jsonArray) throws JSONException {
        final List<ItemReportEntity> jsonJointList = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                final ItemReportEntity jsonJointEntity = new ItemReportEntity();
                final JSONObject jsonJointObject = jsonArray.getJSONObject(i);
                if (jsonJointObject != null) {
                    if (jsonJointObject.has("id")) {
                        jsonJointEntity.id = jsonJointObject.getString("id");
                    }
                    if (jsonJointObject.has("p")) {
                        jsonJointEntity.position = jsonJointObject.getInt("p");
                    }
                    jsonJointList.add(jsonJointEntity);
                }
            }
        }
        return jsonJointList;
    }

    /**
     * 调用框架方法上报
     */
    private void reportExposureData() {
        // The list is passed and then cleared as soon as the call returns, so an implementation
        // that keeps the reference without copying will find it empty.
        if (assistant != null) {
            assistant.reportExposureData(reportList);
        }
        reportList.clear();
    }

    /**
     * 收集待上报数据，累计达到50条时立即上报
     */
    private void captureExposureData() {
        if (assistant != null && reportList != null) {
            // Appends the whole current snapshot on each call, so repeated calls without a refresh
            // add the same records again. For example, three calls on a 20-row snapshot give 20,
            // 40 and then 60 records, and the third call triggers an upload.
            reportList.addAll(storeList);
            if (reportList.size() >= 50) {
                reportExposureData();
            }
        }
    }


    private void processExposureData(List<ReportModel> datas) {
        if (datas != null && datas.size() != 0) {
            for (int i = 0; i < datas.size(); i++) {
            }
        }

    }
}
