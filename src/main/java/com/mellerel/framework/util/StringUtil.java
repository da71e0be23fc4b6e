/*
 * Turns a throwable's printed stack trace, causes included, into a single string.
 */
package com.mellerel.framework.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public class StringUtil {
	/**
	 * 异常的完整堆栈文本，用于统计错误日志的详细内容
	 */
	public static String getStackMsg(Throwable e) {
		StringWriter writer = new StringWriter();
		e.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}
}
