/*
 * Receives PayUtil outcomes, each tagged with the PayType that produced it; errorCode is a string,
 * so WeChat's numeric codes and the Alipay "4000" share one form.
 */
package com.fenvevan.mxpay;

/**
 * Result of a PayUtil payment. Java, so implementers may declare the parameters nullable or not.
 * onPayDealing: the payment app has the order and its answer is still to come.
 */
public interface PayResultCallBack {
    void onPaySuccess(PayType type);

    void onPayDealing(PayType type);

    void onPayCancel(PayType type);

    void onPayError(PayType type, String errorCode, String errorStr);
}
