/*
 * Supplies ReportBus with a map of app, channel, signature and device fields. The map is built on
 * the first getGameParams call and cached in the instance. Values come from XxBaseInfo globals,
 * DeviceParam, CommonFunctionUtils and GetSingInfoUtils; the last two are given the application
 * from Inspector.
 */
package com.zennolio.logreport;

import com.zennolio.gamesdk.base.CommonFunctionUtils;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.utils.GetSingInfoUtils;
import com.zennolio.reportbus.DeviceParam;
import com.zennolio.reportbus.IGameParam;
import com.zennolio.reportbus.Inspector;

import java.util.HashMap;

public class GameParam implements IGameParam {
    /**
     * Null until the first getGameParams call. After that the same map object is returned each
     * time, so later changes to XxBaseInfo or device state, such as network type, are not picked
     * up, and edits made by a caller stay in the map.
     */
    private HashMap<String, String> gameParams;

    @Override
    public HashMap<String, String> getGameParams() {
        if (gameParams != null) {
            return gameParams;
        } else {
            String version = DeviceParam.getAppVersionName();
            gameParams = new HashMap<>();
            gameParams.put("appid", XxBaseInfo.gAppId);
            gameParams.put("app_key", XxBaseInfo.gAppKey);
            gameParams.put("version", version);
            // The app version code goes in under two keys, versionCode and game_version_code, just
            // as the SDK version code below goes in under sdkversionCode and sdk_version_code.
            gameParams.put("versionCode", DeviceParam.getAppVersionCode());
            gameParams.put("game_version_code", DeviceParam.getAppVersionCode());
            gameParams.put("sdkversion", "3.6.2");
            gameParams.put("sdkversionCode", "362");
            gameParams.put("sdk_version_code", "362");
            gameParams.put("mtype", XxBaseInfo.gChannelId);
            // Agent id, site id and the three signature digests are all computed from the
            // application that Inspector returns.
            gameParams.put("agent_id", CommonFunctionUtils.getAgentId(Inspector.getInspector().getApplication()));
            gameParams.put("placeid", CommonFunctionUtils.getSiteId(Inspector.getInspector().getApplication()));
            gameParams.put("signatureMD5", GetSingInfoUtils.signatureMD5(Inspector.getInspector().getApplication()));
            gameParams.put("signatureSHA1", GetSingInfoUtils.signatureSHA1(Inspector.getInspector().getApplication()));
            gameParams.put("signatureSHA256", GetSingInfoUtils.signatureSHA256(Inspector.getInspector().getApplication()));
            gameParams.put("os", DeviceParam.getOs());
            gameParams.put("devicebrand", DeviceParam.getDeviceBrand());
            gameParams.put("model", DeviceParam.getDeviceModel());
            gameParams.put("systemversion", DeviceParam.getSystemVersion());
            gameParams.put("mnos", DeviceParam.getNetWordType());
            gameParams.put("uuid", DeviceParam.getUUID());
            gameParams.put("memory", DeviceParam.getMemoy());
            gameParams.put("cpu_name", DeviceParam.getCpuHardWare());
            // cpu_count is the only value converted here, through String.valueOf; the other values
            // are stored exactly as returned.
            gameParams.put("cpu_count", String.valueOf(DeviceParam.getCpuCount()));
            gameParams.put("cpu_max_frequency", DeviceParam.getCpuMaxFrequency());
            gameParams.put("disk_size", DeviceParam.getDiskSize());
            gameParams.put("remain_disk_size", DeviceParam.getRemainDiskSize());
            gameParams.put("resolution", DeviceParam.getResolution());
            return gameParams;
        }
    }
}
