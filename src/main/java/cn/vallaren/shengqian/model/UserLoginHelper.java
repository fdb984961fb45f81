/*
 * Reads single fields from the stored user and returns a fallback when no user is stored: "" for
 * the strings and 2 for gender.
 */
package cn.vallaren.shengqian.model;

import cn.vallaren.shengqian.util.UserInfoStore;

public class UserLoginHelper {
    public static String getUserId(){
        // Each getter calls loadUser twice, once for the null check and once to read the field.
        return UserInfoStore.loadUser()!=null?UserInfoStore.loadUser().getUserId():"";
    }
    public static String getUserName(){
        return UserInfoStore.loadUser()!=null?UserInfoStore.loadUser().getPhoneNumber():"";
    }
    public static String getUserNickName(){
        return UserInfoStore.loadUser()!=null?UserInfoStore.loadUser().getNickName():"";
    }
    public static String getToken(){
        return UserInfoStore.loadUser()!=null? UserInfoStore.loadUser().getToken():"";
    }
    public static int getUserSex(){
        // Without a stored user, the gender value falls back to 2.
        return UserInfoStore.loadUser()!=null? UserInfoStore.loadUser().getGender():2;
    }

}
