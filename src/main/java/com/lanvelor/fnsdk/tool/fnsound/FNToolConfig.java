package com.lanvelor.fnsdk.tool.fnsound;

/**
 * Settings of the voice tool plug-in. The speech-to-text keys are not part of the source: while
 * they are empty, baiduSpeechToText is reported as unsupported.
 */
public class FNToolConfig {
    public static final String fn_pluginTag = "fnsound";
    public static final String baiduApiKey = "";
    public static final String baiduSecretKey = "";
}
