/*
 * Collects name/value pairs in insertion order and turns their values into an MD5 signature
 * through StringUtils.md5.
 */
package cn.vallaren.shengqian.model2;

import android.text.TextUtils;

import cn.vallaren.shengqian.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 根据参数值生成请求签名
 */
public class ParamSigner {

	class Param {
		private String name;
		private String value;
		public void setName(String name) {
			this.name = name;
		}
		public String getValue() {
			return value;
		}
		public void setValue(String value) {
			this.value = value;
		}
	}
	
	private List<Param> params = null;
	private Param lastParam;
	
	public ParamSigner() {
		params = new ArrayList<Param>();
	}
	
	public void addParam(String name, String value) {
		lastParam = new Param();
		lastParam.setName(name);
		lastParam.setValue(value);
		params.add(lastParam);
	}
	
	public String buildSignature() {
		final String salt = "";
		String sign = "";
		StringBuilder builder = new StringBuilder();
		for (int i=0; i<params.size(); i++) {
			Param param = params.get(i);
			// Only non-empty values are joined, in the order they were added and with no
			// separators; names never enter the signature.
			if (!TextUtils.isEmpty(param.getValue())) {
				builder.append(param.getValue());
			}
		}
		// With zero or one parameter no hash is made and "" is returned; values "a" and "b" hash
		// "ab" followed by the salt.
		if (params.size() > 1) {
			sign = StringUtils.md5(builder.append(salt).toString());
		}
		return sign;
	}
}
