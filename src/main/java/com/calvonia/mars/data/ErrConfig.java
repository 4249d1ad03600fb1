package com.calvonia.mars.data;

/**
 * 提示文字
 */
public class ErrConfig {
    public static final String ERR_DESC_NETWORK_ANOMALY = "Network error, please try again later";
    public static final String ERR_DESC_INIT_FAILED = "The SDK is not initialised yet";
    public static final String ERR_DESC_ACC_INVALID = "The account must be 6 to 11 letters or digits";
    public static final String ERR_DESC_PWD_INVALID = "The password must be 6 to 18 characters";
    public static final String ERR_DESC_MAIL_INVALID = "Please enter a valid email address";
    public static final String ERR_DESC_FINDPWD_SUCC = "A new password has been sent to your email";
    public static final String ERR_DESC_FINDPWD_FAIL = "The account and email do not match";
}
