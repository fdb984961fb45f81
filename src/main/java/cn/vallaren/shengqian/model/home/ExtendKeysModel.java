/*
 * Holds suggestions as a list of string lists in result; reading each inner list is left to the
 * caller.
 */
package cn.vallaren.shengqian.model.home;

import java.util.List;

/**
 * 淘宝联想词接口的返回，无 code/message 外壳
 */
public class ExtendKeysModel {
    private List<List<String>> result;

    public List<List<String>> getResult() {
        return result;
    }

    public void setResult(List<List<String>> result) {
        this.result = result;
    }
}
