package com.fendatro;

import java.util.HashMap;
import java.util.Map;

/** SDK参数类. */
public class SDKParams {

    private Map<String, String> configs;

    public SDKParams() {
        configs = new HashMap<>();
    }

    /**
     * 获得参数值换成boolean, 如果不存在，返回false.
     *
     * @param key
     * @return 一个布尔值.
     */
    public Boolean getBoolean(String key) {
        // Any value other than "true" (case ignored), for example "yes" or "1", gives false.
        String value = getString(key);
        return value == null ? false : Boolean.parseBoolean(value);
    }

    /**
     * 获得参数值换成byte, 如果不存在，返回0.
     *
     * @param key
     * @return byte.
     */
    public Byte getByte(String key) {
        String value = getString(key);
        // A present value that is not numeric, or is out of range (for example "200"), throws
        // NumberFormatException rather than returning 0.
        return value == null ? 0 : Byte.parseByte(value);
    }

    /**
     * 获得参数值换成short, 如果不存在,返回0.
     *
     * @param key
     * @return short.
     */
    public Short getShort(String key) {
        String value = getString(key);
        return value == null ? 0 : Short.parseShort(value);
    }

    /**
     * 获得参数值换成int, 如果不存在,返回0.
     *
     * @param key
     * @return int.
     */
    public int getInt(String key) {
        String value = getString(key);
        // Returns a primitive, unlike the other numeric getters; a malformed value throws.
        return value == null ? 0 : Integer.parseInt(value);
    }

    /**
     * 获得参数值换成long, 如果不存在,返回0.
     *
     * @param key
     * @return long.
     */
    public Long getLong(String key) {
        String value = getString(key);
        return value == null ? 0 : Long.parseLong(value);
    }

    /**
     * 获得参数值换成float, 如果不存在,返回0.
     *
     * @param key
     * @return float.
     */
    public Float getFloat(String key) {
        String value = getString(key);
        return value == null ? 0 : Float.parseFloat(value);
    }

    /**
     * 获得参数值换成double, 如果不存在,返回0.
     *
     * @param key
     * @return double.
     */
    public Double getDouble(String key) {
        String value = getString(key);
        return value == null ? 0 : Double.parseDouble(value);
    }

    /**
     * 获得参数值, 如果不存在,返回null.
     *
     * @param key
     * @return String.
     */
    public String getString(String key) {
        // A key stored with a null value also returns null, so the typed getters treat it as
        // missing.
        return configs.containsKey(key) ? configs.get(key) : null;
    }

    /**
     * 推入参数.
     *
     * @param key
     * @param value
     */
    public void put(String key, String value) {
        configs.put(key, value);
    }

    /**
     * 如果参数配置包含给定key, 返回true.
     *
     * @param key
     * @return 如果给定key存在返回true.
     */
    public boolean contains(String key) {
        return configs.containsKey(key);
    }

    /**
     * Copies every entry from infos; a null map leaves the params empty.
     */
    public SDKParams(Map<String, String> infos) {
        this();
        if (infos != null) {
            for (String key : infos.keySet()) {
                put(key, infos.get(key));
            }
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Writes one "key=value" line per entry, in HashMap order, which is not insertion order.
        for (String key : configs.keySet()) {
            sb.append(key).append("=").append(configs.get(key)).append("\n");
        }
        return sb.toString();
    }

}
