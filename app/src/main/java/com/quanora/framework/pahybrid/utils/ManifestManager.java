/*
 * Turns a JSON manifest into a flat list of file records for download tracking. getFileList reads
 * "rootpath", keeps only its last segment, and walks the "wwwroot" tree. forEachFile recurses into
 * folder entries and emits one string map per file, holding its URL, local path, version and fixed
 * initial flags. The class is a lazily created singleton with no state of its own.
 */
package com.quanora.framework.pahybrid.utils;

import com.quanora.framework.basiclibrary.http.HttpHelper;
import com.quanora.framework.basiclibrary.log.PALog;
import com.quanora.framework.basiclibrary.utils.FileUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManifestManager {
    public static final String TAG = ManifestManager.class.getSimpleName();

    private static ManifestManager instance = null;

    private ManifestManager() {

    }

    public static ManifestManager getInstance() {
        if (instance == null) {
            instance = new ManifestManager();
        }
        return instance;
    }


    public void loadManifest() {

    }


    public List<HashMap<String, String>> getFileList(String manifestData, String version, String urlHost) {
        // A null manifest yields null. Unparseable JSON or a missing "wwwroot" is caught and
        // yields whatever list was collected before the failure, possibly empty.
        if (manifestData == null) {
            return null;
        }
        List<HashMap<String, String>> mManifestFileList = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(manifestData);
            String rootpath = json.optString("rootpath");
            String rootname = rootpath;
            // The last-slash substring keeps the slash, so "apps/demo/www" gives "/www". A
            // rootpath without a slash is used whole.
            int index = rootpath.lastIndexOf("/");
            if (index != -1) {
                rootname = rootpath.substring(index);
            }
            PALog.d(TAG, "rootpath=" + rootpath + " rootname=" + rootname + " version=" + version);
            JSONArray jsonA = json.getJSONArray("wwwroot");
            forEachFile(jsonA, rootname, version, urlHost, mManifestFileList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mManifestFileList;
    }


    private void forEachFile(JSONArray jsonA, String rootpath, String version, String urlHost, List<HashMap<String, String>> fileList) throws JSONException {
        int fileNum = jsonA.length();
        for (int i = 0; i < fileNum; i++) {
            JSONObject json = jsonA.getJSONObject(i);
            boolean isFolder = false;
            // Only the string "1" marks a folder; a missing key defaults to "0". A folder must
            // carry a "children" array, or the walk stops with a JSONException.
            String folder = json.optString("folder", "0");
            if ("1".equals(folder)) {
                isFolder = true;
            }
            String name = json.optString("name", "");
            String lastModified = json.optString("lastModified", "");
            String path = FileUtil.splitJointPath(rootpath, name);
            String url = FileUtil.splitJointPath(urlHost, path);
            // A name starting with "/" is treated as host-relative: its URL is built from the host
            // of urlHost plus the name, while its local path still joins the root prefix.
            if (name.startsWith("/")) {
                url = FileUtil.splitJointPath(HttpHelper.getHostFromUrl(urlHost), name);
                PALog.w(TAG, "相对host路径的文件：" + url);

            }
            if (isFolder) {
                JSONArray jsonA1 = json.getJSONArray("children");
                // Children are walked with the folder's joined path as their prefix, so nesting
                // folders builds nested local paths. Folders themselves produce no record.
                forEachFile(jsonA1, path, version, urlHost, fileList);
            } else {
                HashMap<String, String> data = new HashMap<>();

                data.put("URL", url);
                data.put("path", path);
                data.put("isFolder", isFolder ? "1" : "0");
                data.put("lastModified", lastModified);
                // Every record starts with state and action set to "0" and carries the manifest
                // version passed by the caller.
                data.put("state", "0");
                data.put("version", version);
                data.put("action", "0");
                fileList.add(data);
            }
        }
    }
}
