/*
 * Single callback that hands its implementer one result string.
 */
package com.velvadex.interfaces;

public interface LoanActivityI {
    /**
     * 图片上传成功
     */
    void onUploadImageSuccess(String resultStr);
}
