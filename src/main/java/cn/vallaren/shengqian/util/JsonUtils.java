package cn.vallaren.shengqian.util;

import com.alibaba.fastjson.JSON;

/** * JSON解析器 */
public class JsonUtils {

    /**
     * Parses with fastjson into an instance of clazz.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }
}
