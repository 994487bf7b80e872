/*
 * Maps a function name to an IFunc handler by loading a class of that name from this package
 * through reflection. Each handler is created once, cached in a static map and reused.
 */
package com.synotix.ws.func;

import cn.hutool.log.Log;
import cn.hutool.log.LogFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能点工厂
 */
public class FuncFactory {

	private static final Log log=LogFactory.get();
	
	private static Map<String,IFunc> funcMap=new HashMap<>();
	
	/**
	 * 获取具体的功能点处理器
	 * @param funcName
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static IFunc getFunc(String funcName) {
		// A cache hit returns the same handler instance, so handlers are shared across requests.
		if(funcMap.containsKey(funcName)) return funcMap.get(funcName);
		IFunc func=null;
		Class<IFunc> funcClass;
		// A funcName of "Foo" loads com.synotix.ws.func.Foo, which needs an accessible no-argument
		// constructor for newInstance.
		String className="com.synotix.ws.func."+funcName;
		try {
			funcClass=(Class<IFunc>)Class.forName(className);
			func=funcClass.newInstance();
			funcMap.put(funcName, func);
		} catch (Exception e) {
			// Any failure is only logged, so the method returns null and caches nothing, and a
			// later call with the same name tries again.
			log.info("找不到对应的功能点"+funcName);
		}
		return func;
	}
}
