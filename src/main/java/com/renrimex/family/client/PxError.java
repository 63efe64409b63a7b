package com.renrimex.family.client;

/**
 * 广告错误：错误码与错误信息
 */
public interface PxError {
    int getErrorCode();

    String getErrorMessage();
}
