/*
 * Names the keys under which user fields are stored in shared preferences. Each constant holds
 * only the key text, so the code that writes an entry and the code that reads it must use the same
 * constant to reach it.
 */
package com.zallavel.tools;

//用户信息（存入shared）
public class UserInfo {
    public static final String USER_TOKEN = "token";
    public static final String USER__NICKNAME = "nickname";
    public static final String USER_LOGIN_PWD = "login_pwd";
    public static final String USER_MOBILE = "mobile";
    public static final String USER_AVATAR = "avatar";  //用户原图
    public static final String USER_SEX = "sex";
    public static final String USER_REALNAME = "realname";
    public static final String USER_AGE = "age";
    public static final String USER_ID = "userId";
    public static final String USER_PROGRESS = "userinfo_progress";
    public static final String USER_PASSWORDBLANK = "passwordBlank";
    public static final String USER_BINDWECHAT = "bindWechat";
}
