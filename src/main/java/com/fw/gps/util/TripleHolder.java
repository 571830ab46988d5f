/*
 * Holds three int values, exposed only through getters.
 */
package com.fw.gps.util;

public class TripleHolder {
    private int first;
    private int second;
    private int third;

	public int getThird() {
		return third;
	}

	public int getFirst() {
		return first;
	}

	public int getSecond() {
		return second;
	}
}
