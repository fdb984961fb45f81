/*
 * Single-method callback receiving a ResponseResult; as a Serializable, implementations must be
 * serializable.
 */
package cn.vallaren.shengqian.net;

import cn.vallaren.shengqian.model2.ResponseResult;

import java.io.Serializable;

public interface TaskCallback extends Serializable {
	
	/**
	 * 完成网络请求，返回数据
	 */
    void taskFinished(ResponseResult result);
}
