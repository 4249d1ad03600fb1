/*
 * Holds one mutable record of the values the SDK sends to its server: device and network details,
 * account and login fields, third-party login ids, and order and purchase fields. Every String
 * field except last_order_no starts as an empty string, so an unset value is read back as ""
 * rather than null, while last_order_no starts as null. Init fills the device group in one call,
 * and the rest is written through plain setters. Getters return fields unchanged, except that
 * getOldUserId reports "0" for an empty id. Nothing is synchronized, so code sharing one instance
 * across threads must order its writes itself.
 */
package com.calvonia.mars.data;

import android.content.Context;

import com.calvonia.mars.utils.ComUtil;

/**
 * 平台参数记录
 */
public final class MarsData {
    /**
     * 发行方 SDK 标识
     */
    private String appid = "";
    /**
     * 终端
     */
    private String platform = "";
    /**
     * 设备标识
     */
    private String imei = "";
    /**
     * 终端IP
     */
    private String spbill_create_ip = "";
    /**
     * 设备类型
     */
    private String device_type = "";
    /**
     * 网络标识
     */
    private String network_type = "";
    /**
     * 系统版本
     */
    private String os_version = "";
    /**
     * mac标识
     */
    private String address_mac = "";

    /**
     * 用户名
     */
    private String user_name = "";

    /**
     * 密码
     */
    private String password = "";

    /**
     * accountInfo
     */
    private String accountInfo = "";

    /**
     * login_model
     */
    private String login_model = "";

    /**
     * last_login_token
     */
    private String last_login_token = "";

    /**
     * 用户id
     */
    private String oldUserId = "";

    /**
     * 订单号
     */
    private String last_order_no;

    /**
     * googleAndroidPurshase
     */
    private String andToken = "";

    /**
     * productId
     */
    private String productId = "";

    /**
     * email
     */
    private String email = "";

    /**
     * language
     */
    private String language = "";

    /**
     * idno
     */
    private String idno = "";
    /**
     * aid
     */
    private String aid = "";
    /**
     * pid
     */
    private String pid = "";
    /**
     * serverId
     */
    private String serverId = "";
    /**
     * total_fee
     */
    private String total_fee = "";
    /**
     * ext_info
     */
    private String ext_info = "";
    /**
     * goodsName
     */
    private String goodsName = "";
    /**
     * 是否是游客或游客记录标记
     */
    private boolean isGuest = false;
    /**
     * MWEB  手机浏览器 APP 手机应用内支付
     */
    private String trade_type = "MWEB";

    /**
     * facebook_uid
     */
    private String facebook_uid = "";

    /**
     * google_uid
     */
    private String google_uid = "";

    /**
     * googleClientID
     */
    private String googleClientID = "";



    //初始化参数
    public void Init(Context context, String channelId){
        // Init fills eight fields: appid from the channelId argument, platform as the fixed
        // "android", and six values from ComUtil, four of which need the context. No step reads
        // another's result, so their order is free. Account, login and order fields are not
        // touched, so calling Init again refreshes the device values and keeps everything else as
        // it was.
        setAppid(channelId);
        setPlatform("android");
        setImei(ComUtil.getDeviceId(context));
        setSpbill_create_ip(ComUtil.getIPAddress(context));
        setNetwork_type(ComUtil.getNetworkType(context));
        setDevice_type(ComUtil.getDeviceType());
        setOs_version(ComUtil.getOsVersion());
        setAddress_mac(ComUtil.getAddressMAC(context));
    }


    /**
     * Until Init or setAppid runs this is "", and after Init it is the channelId passed in.
     */
    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getPlatform() {
        return platform;
    }

    /**
     * Init writes "android" here, and a later call replaces it.
     */
    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getImei() {
        return imei;
    }

    /**
     * Like every setter here, this stores the argument as given with no check, so null or "" is
     * kept as is.
     */
    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getSpbill_create_ip() {
        return spbill_create_ip;
    }

    public void setSpbill_create_ip(String spbill_create_ip) {
        this.spbill_create_ip = spbill_create_ip;
    }

    public String getDevice_type() {
        return device_type;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public String getNetwork_type() {
        return network_type;
    }

    public void setNetwork_type(String network_type) {
        this.network_type = network_type;
    }

    public String getOs_version() {
        return os_version;
    }

    public void setOs_version(String os_version) {
        this.os_version = os_version;
    }

    public String getAddress_mac() {
        return address_mac;
    }

    public void setAddress_mac(String address_mac) {
        this.address_mac = address_mac;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getPassword() {
        return password;
    }

    /**
     * The password is held as the plain string given and is read back unchanged by the login,
     * auto-login and register parameter groups in HttpHelp.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    public String getAccountInfo() {
        return accountInfo;
    }

    public void setAccountInfo(String accountInfo) {
        this.accountInfo = accountInfo;
    }

    public String getLogin_model() {
        return login_model;
    }

    public void setLogin_model(String login_model) {
        this.login_model = login_model;
    }

    public String getLast_login_token() {
        return last_login_token;
    }

    /**
     * The auto-login request sends this one value twice, under "last_login_token" and "token".
     */
    public void setLast_login_token(String last_login_token) {
        this.last_login_token = last_login_token;
    }

    /**
     * An empty id is reported as "0". For example, with nothing stored the preorder and logout
     * requests send uid "0", and after setOldUserId("1234") they send "1234". isEmpty is called on
     * the field, so it must never be set to null.
     */
    public String getOldUserId() {
        if (oldUserId.isEmpty()) {
            return "0";
        }
        return oldUserId;
    }

    /**
     * Must not be given null, since getOldUserId calls isEmpty on the stored value.
     */
    public void setOldUserId(String oldUserId) {
        this.oldUserId = oldUserId;
    }

    public String getIdno() {
        return idno;
    }

    public void setIdno(String idno) {
        this.idno = idno;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public boolean isGuest() {
        return isGuest;
    }

    /**
     * Writes the same flag that isGuest() reads. It starts false.
     */
    public void setGuest(boolean guest) {
        isGuest = guest;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    /**
     * Kept as a String and sent unchanged as total_fee in the preorder request, so any number
     * format is the caller's to choose.
     */
    public String getTotal_fee() {
        return total_fee;
    }

    public void setTotal_fee(String total_fee) {
        this.total_fee = total_fee;
    }

    public String getExt_info() {
        return ext_info;
    }

    public void setExt_info(String ext_info) {
        this.ext_info = ext_info;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    /**
     * Starts as "MWEB", and the preorder request sends whatever is stored here.
     */
    public String getTrade_type() {
        return trade_type;
    }

    public void setTrade_type(String trade_type) {
        this.trade_type = trade_type;
    }

    /**
     * getTradeNo, TakeTradeNo and getLast_order_no all read the same last_order_no field, which is
     * null until one of its setters runs.
     */
    public String getTradeNo() {
        return last_order_no;
    }

    /**
     * Same result as getTradeNo. Reading does not clear the field.
     */
    public String TakeTradeNo() {
        return last_order_no;
    }

    /**
     * setTradeNo and setLast_order_no both write last_order_no, so whichever runs last wins.
     */
    public void setTradeNo(String last_order_no) {
        this.last_order_no = last_order_no;
    }

    public String getAndToken() {
        return andToken;
    }

    public void setAndToken(String andToken) {
        this.andToken = andToken;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * The same field that getTradeNo returns. The pay-check request reads it through getTradeNo.
     */
    public String getLast_order_no() {
        return last_order_no;
    }

    public void setLast_order_no(String last_order_no) {
        this.last_order_no = last_order_no;
    }

    public String getFacebook_uid() {
        return facebook_uid;
    }

    public void setFacebook_uid(String facebook_uid) {
        this.facebook_uid = facebook_uid;
    }

    public String getGoogle_uid() {
        return google_uid;
    }

    public void setGoogle_uid(String google_uid) {
        this.google_uid = google_uid;
    }

    public String getGoogleClientID() {
        return googleClientID;
    }

    /**
     * Stored for other callers. None of the request groups in HttpHelp reads it.
     */
    public void setGoogleClientID(String googleClientID) {
        this.googleClientID = googleClientID;
    }
}
