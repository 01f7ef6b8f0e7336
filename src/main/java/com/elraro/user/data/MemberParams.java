/*
 * Serializable key-value bag whose map travels as bytes. getBytes encodes the whole object through
 * ByteUtil, and the byte[] constructor reads it back with standard Java object streams and adopts
 * the decoded map.
 */
package com.elraro.user.data;

import com.skyworth.framework.skysdk.logger.SkyLogger;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MemberParams implements Serializable {

	private static final long serialVersionUID = -2267638507174371370L;

	private Map<String, Object> params = null;

	public MemberParams() {
		params = new HashMap<String, Object>();
	}
	
	public MemberParams( byte[] byteData ){
		ByteArrayInputStream byteInputStream;
		// On any failure the error is logged and params stays null, so both get methods then
		// return null for every key.
		try {
			byteInputStream = new ByteArrayInputStream(byteData);
			ObjectInputStream objInputStream = new ObjectInputStream(byteInputStream);
			MemberParams data = (MemberParams)objInputStream.readObject();
			this.params = data.params;
		} catch (Exception e) {
			SkyLogger.e("TCUser", "MemberParams, Exception = "+e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * 添加key-value对
	 * 
	 * @param key
	 * @param value
	 */
	public void add(String key, Object value) {
		params.put(key, value);
	}

	/**
	 * 获取指定key的value值
	 * 
	 * @param key
	 * @return
	 */
	public Object get(String key) {
		return params == null ? null : params.get(key);
	}

	/**
	 * 获取指定key的value值
	 * 
	 * @param key
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public <T> T get(String key, Class<T> clazz) {
		if (params == null) {
			return null;
		}
		Object obj = params.get(key);
		if (obj == null) {
			return null;
		}
		// The cast is unchecked and clazz is never consulted, so a stored value of another type
		// fails with ClassCastException only where the caller uses it.
		return (T) obj;
	}

	@Override
	public String toString() {
		return "MemberParams [params=" + params + "]";
	}

	public byte[] getBytes() {
		return ByteUtil.getBytes(this);
	}

}
