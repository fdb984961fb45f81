/*
 * BaseMap subclass holding one response: the raw body text, the requested URL, and metadata kept
 * as map entries.
 */
package cn.vallaren.shengqian.model2;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class ResponseResult extends BaseMap {

    private CacheStats stats = null;

    private int page = 0;

    private String token = null;

    private int total = 0;

    /** 请求的url */
    private String url = "";

    private Bitmap bitmap = null;

    private List<Object> items = new ArrayList<Object>();

    private String body;

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    /**
     * Metadata shares the map with parsed data, so a meta name overwrites any data entry stored
     * under the same key.
     */
    public void setMeta(String name, String value) {
        putObject(name, value);
    }
}
