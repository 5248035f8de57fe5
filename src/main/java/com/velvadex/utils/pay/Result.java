/*
 * Extracts resultStatus from a semicolon-separated payment result string. The constructor only
 * stores the text, and parseResult must be called before resultStatus is read.
 */
package com.velvadex.utils.pay;

/**
 * 支付宝支付结果解析：结果串形如 resultStatus={9000};memo={...};result={...}.
 * resultStatus 为 9000 表示支付成功，8000 表示结果确认中，其它为失败.
 */
public class Result {
    /**
     * Static, so every instance shares it and each parseResult call overwrites it. It is reset to
     * null first, so a result without the field leaves null.
     */
    public static String resultStatus;

    private String mRawResult;

    public Result(String rawResult) {
        mRawResult = rawResult;
    }

    public void parseResult() {
        resultStatus = null;
        if (mRawResult == null) {
            return;
        }
        // When more than one part starts with resultStatus=, the last one wins.
        for (String part : mRawResult.split(";")) {
            if (part.startsWith("resultStatus=")) {
                String value = part.substring("resultStatus=".length());
                // For example, "resultStatus={9000}" gives "9000"; a value without both braces is
                // kept as it is.
                if (value.startsWith("{") && value.endsWith("}")) {
                    value = value.substring(1, value.length() - 1);
                }
                resultStatus = value;
            }
        }
    }
}
