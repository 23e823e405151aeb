package com.tencent.tauth;

/**
 * Stand-in for the QQ open SDK's result listener (com.tencent.tauth; no registry serves the SDK).
 */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
