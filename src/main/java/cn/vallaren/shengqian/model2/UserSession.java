/*
 * Keeps user fields in memory and mirrors each write into PrefsStore; the id and token getters
 * load from PrefsStore whenever the cached field is empty.
 */
package cn.vallaren.shengqian.model2;

import android.content.Context;
import android.text.TextUtils;

import cn.vallaren.shengqian.BaseApplication;
import cn.vallaren.shengqian.net.PrefsStore;

/**
 * 用户相关信息
 */
public class UserSession {


	//用户名
	private String username;
	//用户id
	private String userId;
	//用户手机号
	private String phoneNum;
	//头像
	private String avatarUrl;
	//登录token，为空即未登录
	private String token;

	public void saveNickName(Context context, String val) {
		PrefsStore.putString(context, "username", val);
		username = val;
	}
	
	public String getUserId() {
		return userId;
	}
	
	/**
	 * Lazy load: a null or empty field triggers a read of user_id, and because an empty stored
	 * value leaves the field empty, it is read again on the next call.
	 */
	public String getUserId(Context context) {
		if (TextUtils.isEmpty(userId)) {
			userId = PrefsStore.getString(BaseApplication.getInstance(), "user_id");
		}
		return userId;
	}
	
	public void saveUserId(Context context, String val) {
		PrefsStore.putString(context, "user_id", val);
		// The same id is also written under a second key, user_secondid.
		PrefsStore.putString(context, "user_secondid", val);
		userId = val;
	}

	public String getToken(Context context) {
		if (TextUtils.isEmpty(token)) {
			// Same lazy pattern as getUserId: until a token is saved, every call reads PrefsStore
			// again.
			token = PrefsStore.getString(context, "token");
		}
		return token;
	}

	/**
	 * 是否登录的标记，即token
	 */
	public String getStorageValue(Context context) {
		return getToken(context);
	}

	public void saveToken(Context context, String val) {
		PrefsStore.putString(context, "token", val);
		token = val;
	}

	public void setPhoneNum(Context context, String val) {
		PrefsStore.putString(context, "phonenum", val);
		phoneNum = val;
	}
	
	public void setAvatarUrl(Context context, String val) {
		PrefsStore.putString(context, "avaterpic", val);
		avatarUrl = val;
	}
}
