/*
 * Contract for named handlers: handle turns a JSON request into a JSON reply, and two static
 * helpers build the two reply shapes.
 */
package com.synotix.ws.func;

import cn.hutool.json.JSONObject;

/**
 * 功能点接口
 *
 */
public interface IFunc {
    
	/**
	 * Produces a reply with the keys code and result.
	 */
	static JSONObject result(String code,String desc) {
		JSONObject result=new JSONObject();
		result.put("code", code);
		result.put("result", desc);
		return result;
	}
	
	/**
	 * Produces a reply with the keys function and errorMsg instead of code and result.
	 */
	static JSONObject zcResult(String functionName,String desc) {
		JSONObject result=new JSONObject();
		result.put("function", functionName);
		result.put("errorMsg", desc);
		return result;
	}
	
	/**
	 * 功能点
	 * @param jobj
	 * @return
	 */
	JSONObject handle(JSONObject jobj);
}
