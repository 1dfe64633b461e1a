/*
 * Builds the fixed set of string parameters attached to heartbeat reports: SDK version constants,
 * app and channel ids from BaseInfo, affiliate ids from CommonUtils, and app, device, CPU, memory,
 * disk and screen figures from DeviceUtil. The map is filled on the first getGameParams call and
 * kept in a field, so later calls return that same map without reading any source again. Values
 * read at that first call, such as network type or free disk space, therefore stay fixed for the
 * life of the object.
 */
package com.fendatro.logreport.heartbeat;

import com.fendatro.reporter.DeviceUtil;
import com.fendatro.reporter.IGameParam;
import com.fendatro.reporter.TaskMaker;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.CommonUtils;

import java.util.HashMap;

public class GameParam implements IGameParam {

  /**
   * Null until the first getGameParams call, then reused by every later call.
   */
  private HashMap<String, String> gameParams;

  @Override public HashMap<String, String> getGameParams() {

    if (gameParams != null) {
      return gameParams;
    }

    // Agent id, place id and app name below are read through TaskMaker's application, so this
    // first call depends on TaskMaker already holding one.
    gameParams = new HashMap<>();

    // 游戏appid
    gameParams.put("appid", BaseInfo.gAppId);
    // 游戏app_key
    gameParams.put("app_key", BaseInfo.gAppKey);
    // sdk版本
    gameParams.put("kdVersion", "1.4.3");
    // The SDK version is written out in three keys; sdkVersionCode 143 is 1.4.3 with the dots
    // removed, so all three need changing together.
    gameParams.put("sdkversion", "1.4.3");
    gameParams.put("sdkVersionCode", String.valueOf(143));
    // 渠道标识
    gameParams.put("mtype", BaseInfo.gChannelId);

    // agent_id 联盟ID
    gameParams.put("agent_id", CommonUtils.getAgentId(TaskMaker.getInstance()
        .getApplication()));
    // placeid 子联盟ID
    gameParams.put("placeid", CommonUtils.getSiteId(TaskMaker.getInstance()
        .getApplication()));
    // os --- Android
    gameParams.put("os", DeviceUtil.getOs());
    // version --- cn-1.0.0
    // appVersion --- 1.0.0
    String version = DeviceUtil.getAppVersionName();
    gameParams.put("version", version);
    gameParams.put("appVersion", version);
    // appName --- autocpp
    gameParams.put("appName", DeviceUtil.getAppName(
        TaskMaker.getInstance().getApplication()));
    // appVersionCode --- 100
    gameParams.put("appVersionCode", DeviceUtil.getAppVersionCode());
    // devicebrand --- zte
    gameParams.put("devicebrand", DeviceUtil.getDeviceBrand());
    // model --- N935F
    gameParams.put("model", DeviceUtil.getDeviceModel());
    // systemversion --- 4.4.4
    gameParams.put("systemversion", DeviceUtil.getSystemVersion());
    // mnos --- UNKNOWN
    gameParams.put("mnos", DeviceUtil.getNetWordType());
    gameParams.put("uuid", DeviceUtil.getUUID());
    /*
    "memory":1.71,
    "cpu_name":"Qualcomm Technologies, Inc. MSM8992",
    "cpu_count":6,
    "cpu_max_frequency":1958400,
    "disk_size":24.67,
    "remain_disk_size":17.19,
    */
    gameParams.put("memory", DeviceUtil.getMemoy());
    gameParams.put("cpu_name", DeviceUtil.getCpuHardWare());
    // The CPU count is converted with String.valueOf, while the other getters' results are put
    // into the map as returned.
    gameParams.put("cpu_count", String.valueOf(DeviceUtil.getCpuCount()));
    gameParams.put("cpu_max_frequency", DeviceUtil.getCpuMaxFrequency());
    gameParams.put("disk_size", DeviceUtil.getDiskSize());
    gameParams.put("remain_disk_size", DeviceUtil.getRemainDiskSize());

    // "resolution":"1440*2560",
    gameParams.put("resolution", DeviceUtil.getResolution());

    return gameParams;
  }
}
