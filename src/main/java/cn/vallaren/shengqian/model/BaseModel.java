/*
 * Holds the code and message common to response types; subclasses such as RegisterModel add a
 * content field and inherit Serializable.
 */
package cn.vallaren.shengqian.model;

import java.io.Serializable;

/**
 * 接口返回的公共部分：code（200 成功）和 message
 */
public class BaseModel implements Serializable {

    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
