/*
 * Extracts the resultStatus code from a raw payment result string.
 */
package com.app.bailingo2o.util;

/**
 * 支付宝返回结果, 如 resultStatus={9000};memo={...};result={...}
 */
public class Result {
	private String result = "";

	public Result(String rawResult) {
		String key = "resultStatus={";
		int start = rawResult == null ? -1 : rawResult.indexOf(key);
		if (start != -1) {
			start += key.length();
			// The first closing brace after the key ends the code, so resultStatus={9000};memo={}
			// gives 9000. A missing key, a missing brace or a null input leaves result empty.
			int end = rawResult.indexOf('}', start);
			if (end != -1) {
				result = rawResult.substring(start, end);
			}
		}
	}

	/**
	 * 只返回状态码(9000成功, 6001取消...), 没有时为""
	 */
	public String getResult() {
		return result;
	}
}
