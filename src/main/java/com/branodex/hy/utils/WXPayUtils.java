/*
 * Starts a WeChat payment. WxBuilder collects the order fields, and build wraps the builder in a
 * WXPayUtils. toWxPay creates and registers an IWXAPI, then sends a PayReq filled from the builder
 * on a new thread. The builder is kept by reference, so its values are read when the thread runs.
 */
package com.branodex.hy.utils;

import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayUtils {

    private WxBuilder builder;
    private IWXAPI iwxapi;

    public WXPayUtils(WxBuilder builder) {
        this.builder = builder;
    }

    public void toWxPay(final Context context){
        // A new IWXAPI is made for each payment. Its app id is passed as null here and given by
        // registerApp on the next line.
        iwxapi = WXAPIFactory.createWXAPI(context, null);
        // Registration must come before sendReq, or the request cannot be sent for this app.
        iwxapi.registerApp(builder.getAppId());
        // The request is sent on its own thread, so toWxPay returns at once and gives no result.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Each field is copied unchanged. The sign must match the other values exactly, so
                // none may be altered here.
                PayReq request = new PayReq();
                request.appId = builder.getAppId();
                request.partnerId = builder.getPartnerId();
                request.prepayId = builder.getPrepayId();
                request.packageValue = builder.getPackageValue();
                request.nonceStr = builder.getNonceStr();
                request.timeStamp = builder.getTimeStamp();
                request.sign = builder.getSign();
                iwxapi.sendReq(request);
            }
        };
        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * The setters return the builder so calls can be chained, e.g. new
     * WxBuilder().setAppId(a).setPrepayId(p).setSign(s).build(). The fields are also public.
     */
    public static class WxBuilder{
        public String appId;
        public String partnerId;
        public String prepayId;
        public String packageValue;
        public String nonceStr;
        public String timeStamp;
        public String sign;

        public WxBuilder() {
            super();
        }

        /**
         * The builder itself is passed, not a copy, so setter calls after build still change the
         * request.
         */
        public WXPayUtils build(){
            return new WXPayUtils(this);
        }

        public String getAppId() {
            return appId;
        }
        public WxBuilder setAppId(String appId) {
            this.appId = appId;
            return this ;
        }

        public String getPartnerId() {
            return partnerId;
        }
        public WxBuilder setPartnerId(String partnerId) {
            this.partnerId = partnerId;
            return this ;
        }

        public String getPrepayId() {
            return prepayId;
        }
        public WxBuilder setPrepayId(String prepayId) {
            this.prepayId = prepayId;
            return this ;
        }

        public String getPackageValue() {
            return packageValue;
        }
        public WxBuilder setPackageValue(String packageValue) {
            this.packageValue = packageValue;
            return this ;
        }

        public String getNonceStr() {
            return nonceStr;
        }

        public WxBuilder setNonceStr(String nonceStr) {
            this.nonceStr = nonceStr;
            return this ;
        }

        public String getTimeStamp() {
            return timeStamp;
        }

        public WxBuilder setTimeStamp(String timeStamp) {
            this.timeStamp = timeStamp;
            return this ;
        }

        public String getSign() {
            return sign;
        }
        public WxBuilder setSign(String sign) {
            this.sign = sign;
            return this ;
        }
    }
}
