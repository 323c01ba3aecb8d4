/*
 * Collects remote endpoint addresses as public static final String constants; the class holds no
 * other fields, methods or state.
 */
package com.belbelor.belbelor.net;

/**
 * Each field is a compile-time constant, so the Java compiler copies its value into every class
 * that reads it, and editing an address requires recompiling those callers as well.
 */
public class HttpUrls {
    /*
    * App 更新接口
    * */
    public static final String URL_APP_UPDATE = "https://vendor.example/api/public/faslink/index/update";
    /**
     * 升级固件及软件接口
     */

    public static final String URL_UPGRADE = "https://vendor.example/api/public/faslink/firmware/upgrade";

    /**
     * 提交反馈信息接口
     */
    public static final String URL_FEEDBACK = "https://vendor.example/api/public/faslink/user/feedbook";
    /**
     * 购买页面
     **/
    public static final String URL_GET_PRICE = "http://vendor.example/api/public/faslink/buy/faslinkorder";
    /**
     * 查询车辆vin码接口
     */
    public static final String GET_VIN_INFO = "http://vendor.example/api/public/faslink/vin/info";
    /**
     * 根据vin查询车型、年份接口
     */
    public static final String GET_MODEL_AND_YEAR = "http://vendor.example/api/public/faslink/vin/info/method/simple";


    /**
     * 上传vin码接口
     */
    public static final String URL_UPDATE_VIN = "http://vendor.example/api/public/index/appconfig/setapp";

    /**
     * 用户手册
     * */
    public static final String URL_USER_MANUAL = "https://vendor.example/rule/manual";
    public static final String URL_SPLASH_IMAGE = "https://vendor.example/api/public/index/banner/getadapi/pos/m2android";
    public static final String URL_CODE_CAUSE = "http://vendor.example/api/public/index/code/cause";
}
