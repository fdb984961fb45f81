package cn.vallaren.shengqian.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;

/** * JSON解析器 */
public class JsonUtils {

    /**
     * Parses with fastjson into an instance of clazz; text that does not parse gives null, as the
     * callers' checks expect.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return JSON.parseObject(json, clazz);
        } catch (JSONException e) {
            return null;
        }
    }
}
