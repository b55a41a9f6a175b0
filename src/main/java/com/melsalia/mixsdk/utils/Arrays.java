package com.melsalia.mixsdk.utils;

public class Arrays {

	public static boolean contain(String[] array, String value) {
		for (String item : array) {
			if (item.equals(value)) {
				return true;
			}
		}
		return false;
	}
}
