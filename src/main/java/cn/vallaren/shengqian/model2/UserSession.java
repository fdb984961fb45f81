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

	public void setUsername(Context context, String val) {
		PrefsStore.putString2(context, "username", val);
		username = val;
	}
	
	public String getUserId() {
		return userId;
	}
	
	public String loadUserId(Context context) {
		if (TextUtils.isEmpty(userId)) {
			userId = PrefsStore.getString(BaseApplication.getInstance(), "user_id");
		}
		return userId;
	}
	
	public void setUserId(Context context, String val) {
		PrefsStore.putString2(context, "user_id", val);
		PrefsStore.putString2(context, "user_secondid", val);
		userId = val;
	}

	public void setPhoneNum(Context context, String val) {
		PrefsStore.putString2(context, "phonenum", val);
		phoneNum = val;
	}
	
	public void setAvatarUrl(Context context, String val) {
		PrefsStore.putString2(context, "avaterpic", val);
		avatarUrl = val;
	}
}
