/*
 * Holds three string fields and an int count as a Serializable value. first, second and third
 * start as null and count starts at 0. setCount(int) stores the count as given, with no lower or
 * upper bound.
 */
package com.welrafen.data2;

import java.io.Serializable;

/**
 * 
 * 记录定义
 * 
 * 
 */
public final class Record implements Serializable {
	private String first = null;
	private String second = null;
	private String third = null;
	private int count = 0;

	public final String getFirst() {
		return first;
	}

	public final void setFirst(int first) {

	}

	public final void setFirst(String first) {
		this.first = first;
	}

	public final String getSecond() {
		return second;
	}

	public final void setSecond(int second) {

	}

	public final void setSecond(String second) {
		this.second = second;
	}

	public final String getThird() {
		return third;
	}

	public final void setThird(int third) {

	}

	public final void setThird(String third) {
		this.third = third;
	}

	public final int getCount() {
		return count;
	}

	/**
	 * Negative values are accepted and kept unchanged.
	 */
	public final void setCount(int count) {
		this.count = count;
	}

	public final void setCount(String count) {

	}

}
