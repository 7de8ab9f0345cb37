/*
 * Asks the upgrade server for available packages with a GET to <UpgradeServer>/query, either for
 * this app's own name and version or for a list of package ids, and turns the JSON array reply
 * into UpgradeInfo objects. Nothing is caught here: a non-200 status, bad JSON or a missing
 * required field reaches the caller as an exception.
 */
package com.xs.upgrade;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 远程升级任务, 向升级服务器查询
 *
 */
public class RemoteTasks {
    protected LocalInfo mLocalInfo;

    public RemoteTasks(LocalInfo localInfo) {
        mLocalInfo = localInfo;
    }

    /**
     * 查询本应用的升级包
     */
    public List<UpgradeInfo> query() throws Exception {
        // Both values are URL-encoded; a null name or version becomes an empty parameter value.
        return request("packageName=" + encode(mLocalInfo.PackageName)
                + "&version=" + encode(mLocalInfo.PackageVersion));
    }

    /**
     * 查询指定包Id的升级包
     */
    public List<UpgradeInfo> query(String[] packageId) throws Exception {
        // Ids are joined with commas before encoding, so {"a","b"} becomes packageId=a%2Cb.
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < packageId.length; i++) {
            if (i > 0) {
                ids.append(',');
            }
            ids.append(packageId[i]);
        }
        return request("packageId=" + encode(ids.toString()));
    }

    private String encode(String value) throws Exception {
        return value == null ? "" : URLEncoder.encode(value, "UTF-8");
    }

    private List<UpgradeInfo> request(String params) throws Exception {
        HttpRequest request = new HttpRequest();
        request.setMethod("GET")
                .setUrl(mLocalInfo.UpgradeServer + "/query?" + params)
                .execute();
        if (request.getResponseCode() != 200) {
            throw new Exception("查询失败: " + request.getResponseCode() + " " + request.getResponseReason());
        }
        LogUtil.d("query:" + request.getResponseString());

        List<UpgradeInfo> tasks = new ArrayList<>();
        JSONArray array = new JSONArray(request.getResponseString());
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);
            UpgradeInfo task = new UpgradeInfo();
            task.packageId = obj.optString("packageId", null);
            // packageName and version use getString, so one entry without them makes the whole
            // query throw. The other fields fall back to null or 0, and packageFile, progress and
            // state stay at their defaults.
            task.packageName = obj.getString("packageName");
            task.className = obj.optString("className", null);
            task.version = obj.getString("version");
            task.downloadUrl = obj.optString("downloadUrl", null);
            task.packageSize = obj.optLong("packageSize");
            task.addition = obj.optString("addition", null);
            tasks.add(task);
        }
        return tasks;
    }
}
