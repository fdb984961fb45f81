/*
 * Turns a JSON response body into a ResponseResult tree: parse keeps the raw text, and fillNode
 * recursively copies each field, turning nested objects into BaseMap and arrays into List.
 */
package cn.vallaren.shengqian.net;

import android.text.TextUtils;

import cn.vallaren.shengqian.model2.BaseMap;
import cn.vallaren.shengqian.model2.ResponseResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {
	
	
	/**
	 * 将Json转成BaseMap的层级结构，数组转为List
	 * @return 返回解析后的Body，body为空时返回null
	 */

	public static ResponseResult parse(String body) {

		ResponseResult result = null;
		
		if(TextUtils.isEmpty(body)) {
			
			return null;
		}
		
		result = new ResponseResult();
        result.setBody(body);

		// Malformed JSON is only logged; the caller still gets a result holding the raw body but
		// no fields.
		try {
			
			fillNode(result, new JSONObject(body));

				
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * 将JSONObject中的内容填入到BaseMap node中
	 */
	private static void fillNode(BaseMap node, JSONObject json){
		try {
			Iterator<?> it = json.keys();
			while(it.hasNext()){
				String key = (String) it.next();
				Object innerObj = json.get(key);
				if(innerObj instanceof JSONObject){
					BaseMap child = new BaseMap();
					fillNode(child,(JSONObject)innerObj);
					node.putObject(key, child);
				} else if (innerObj instanceof JSONArray) {
					/**
					 * 这里内嵌的数组，长度不确定
					 */
					JSONArray arr = (JSONArray) innerObj;

					List<Object> list = new ArrayList<Object>() ;

					// The list is stored before it is filled; objects become BaseMap, and other
					// elements, including nested arrays and JSON nulls, are added unchanged.
					node.putObject(key, list);
					
					for (int i=0;i<arr.length();i++) {
						Object subObj = arr.get(i);
						if (subObj instanceof JSONObject) {
							BaseMap child = new BaseMap();
							fillNode(child, (JSONObject)subObj);
							list.add(child);
						} else {
							list.add(subObj);
						}
						
					}
				} else {
					// Null scalars are skipped, so {"e":null} leaves no key "e" in the node.
					if(innerObj != JSONObject.NULL){
						node.putObject(key, innerObj);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
