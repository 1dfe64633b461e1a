/*
 * Static helpers for byte arrays, for copying maps, sets and JSON, and for building and printing
 * the protobuf messages of the push protocol. Keys and values travel as UTF-8 ByteStrings in
 * Parameter pairs, which makeParameter builds and kvPairAsMap reads back. The two 4-byte
 * conversions use big-endian order, with the most significant byte first.
 */
package com.welvaren.push;

import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class Common {

	/**
	 * 字节数组级联
	 */
	public static byte[] concatByteArray(byte[] first, byte[] second) {
		// Example: {1,2} and {3} give {1,2,3}.
		byte[] ans = new byte[first.length + second.length];
		System.arraycopy(first, 0, ans, 0, first.length);
		System.arraycopy(second, 0, ans, first.length, second.length);
		return ans;
	}

	/**
	 * 复制一个Map
	 */
	public static<K, V> Map<K, V> cloneMap(Map<K, V> map) throws InstantiationException, IllegalAccessException {
		// Shallow copy: the new map has the argument's runtime class and is made through its
		// no-argument constructor, so a map class without an accessible one throws. Keys and
		// values are shared, not copied.
		Map<K, V> ans = (Map<K, V>)map.getClass().newInstance();
		for (Map.Entry<K, V> entry : map.entrySet()) {
			ans.put(entry.getKey(), entry.getValue());
		}
		return ans;
	}

	/**
	 * JSON对象深复制
	 * JSONObject和JSONArray都支持的复制类型为null, java.lang.Boolean, java.lang.Integer, java.lang.Long, java.lang.Double, java.lang.String, JSONObject
	 */
	public static JSONObject cloneJsonObject(JSONObject json) throws JSONException {
		JSONObject ans = new JSONObject();
		Iterator<String> it = json.keys();
		while (it.hasNext()) {
			String k = it.next();
			Object v = json.get(k);
			// Only nested JSONObjects are copied recursively. Any other value, including a
			// JSONArray, is put by reference, so the copy shares it.
			if (v instanceof JSONObject) {
				ans.put(k, cloneJsonObject((JSONObject)v));
			} else {
				ans.put(k, v);
			}
		}
		return ans;
	}

	/**
	 * 剔除列表中的空元素
	 */
	public static<E> List<E> excludeNullElement(List<E> list) {
		// Returns a new list in the same order, and the input list is left unchanged.
		List<E> ans = new ArrayList<E>();
		Iterator<E> it = list.iterator();
		while (it.hasNext()) {
			E object = it.next();
			if (object != null) {
				ans.add(object);
			}
		}
		return ans;
	}

	/**
	 * 生成一个Parameter
	 */
	public static Type.Parameter makeParameter(String key, String value) {
		Type.Parameter.Builder builder = Type.Parameter.newBuilder();
		builder.setKey(ByteString.copyFromUtf8(key));
		builder.setVal(ByteString.copyFromUtf8(value));
		return builder.build();
	}

	/**
	 * 将键值对列表转化为字典
	 */
	public static Map<String, String> kvPairAsMap(List<Type.Parameter> list) {
		// With duplicate keys, the later pair overwrites the earlier one.
		Map<String, String> map = new HashMap<String, String>(list.size());
		Iterator<Type.Parameter> it = list.iterator();
		while (it.hasNext()) {
			Type.Parameter parameter = it.next();
			final String k = parameter.getKey().toStringUtf8();
			final String v = parameter.getVal().toStringUtf8();
			map.put(k, v);
		}
		return map;
	}
	
	/**
	 * 将二进制数组转换为整数
	 */    
    public static int byteToInt(byte[] buf) {
    	// A null or short array yields 0, the same as a real zero. Example: {0,0,1,44} gives
    	// 256+44 = 300.
    	if (buf == null || buf.length < 4) {
			return 0;
		}
        // The 0xff masks stop sign extension of each byte, but a first byte of 0x80 or more still
        // gives a negative int.
        return (0xff & buf[3]) + ((0xff & buf[2]) << 8) +
        		((0xff & buf[1]) << 16) +
        		((0xff & buf[0]) << 24);
    }
    
    /**
     * 将整数转换为二进制数组
     */
    public static byte[] intToByte(int val) {
        byte buf[] = new byte[4];
        // Example: 300 gives {0,0,1,44}, the inverse of byteToInt.
        buf[3] = (byte) (val & 0xff);
        buf[2] = (byte) ((val >> 8) & 0xff);
        buf[1] = (byte) ((val >> 16) & 0xff);
        buf[0] = (byte) ((val >> 24) & 0xff);
        return buf;
    }
    
    /**
     * 复制一个Set
     */
	public static Set<String> cloneSet(Set<String> set) {
		// The result is always a HashSet whatever the input's class, so the order of a sorted or
		// linked set is lost.
		Set<String> ans = new HashSet<String>();
		Iterator<String> it = set.iterator();
		while (it.hasNext()) {
			String element = it.next();
			ans.add(element);
		}
		return ans;
	}

	/**
	 * 生成一个返回消息的构建器
	 */
	public static PushResponse.ResponseMessage.Builder makeResponseMessageBuilder(
			PushResponse.ResponseMessage.ResponseCmd cmd, boolean willDisconnect) {
		PushResponse.ResponseMessage.Builder builder = PushResponse.ResponseMessage.newBuilder();
		builder.setCmd(cmd);
		builder.setWillDisconnect(willDisconnect);
		return builder;
	}
	
	/**
	 * 生成一个 MANAGE_SERVER类型的管理服务器的请求消息的构建器
	 */
	public static PushRequest.RequestMessage.Builder makeManagerServerRequestBuilder(String operation) {
		PushRequest.RequestMessage.Builder builder = PushRequest.RequestMessage.newBuilder();
		builder.setCmd(PushRequest.RequestMessage.RequestCmd.CMD_MANAGE_SERVER);
		// The builder carries version 1 and a single "operation" pair; callers can add more pairs
		// before build.
		builder.setVer(1);
		builder.addKvPair(makeParameter("operation", operation));
		return builder;
	}

	/**
	 * 用于输出接受的ResponseMessage
	 */
	public static String formatResponseMessage(PushResponse.ResponseMessage responseMessage) {
		String output = "";
		final Map<String, String> kvPair = kvPairAsMap(responseMessage.getKvPairList());
		output += formatMap("", kvPair);
		return output;
	}

	public static String formatMap(final String tab, final Map<String, ?> map) {
		// Each entry goes on its own line, indented by tab plus one tab character; tab "" with
		// {a=1} gives "{\n\ta : 1\n}". Nested maps are printed through their toString, not
		// recursively.
		String output = tab + "{\n";
		final String sep = "\t";
		for (Map.Entry<String, ?> entry : map.entrySet()) {
			final String k = entry.getKey();
			final Object v = entry.getValue();
			if (v instanceof Map<?, ?>) {
				output += tab + sep + k + " : " + v.toString() + "\n";
			} else {
				output += tab + sep + k + " : " + v.toString() + "\n";
			}
		}
		output += tab + "}";
		return output;
	}
}
