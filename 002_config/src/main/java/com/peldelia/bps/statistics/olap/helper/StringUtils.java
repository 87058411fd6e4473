/*
 * hasText is false for null or whitespace-only text, and package names become slash paths, so
 * "a.b" becomes "a/b".
 */
package com.peldelia.bps.statistics.olap.helper;

/**
 * 配置路径定位所用的字符串工具
 */
public class StringUtils {

	public static boolean hasText(String str) {
		return str != null && str.trim().length() > 0;
	}

	public static String toPathFromPackageName(String packageName) {
		return packageName.replace('.', '/');
	}

}
