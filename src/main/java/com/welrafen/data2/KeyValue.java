/*
 * Holds one key and one value string, both null until set. It implements Serializable, so
 * instances can go through Java object serialization.
 */
package com.welrafen.data2;

import java.io.Serializable;

/**
 * 
 * keyvalue定义类
 * 
 * 
 */
public final class KeyValue implements Serializable {
	private String key = null;
	private String value = null;

	public final String getKey() {
		return key;
	}

	public final void setKey(String key) {
		this.key = key;
	}

	public final String getValue() {
		return value;
	}

	public final void setValue(String value) {
		this.value = value;
	}

}
