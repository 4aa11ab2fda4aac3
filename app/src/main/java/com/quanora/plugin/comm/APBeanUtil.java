/*
 * Copies values between objects by reflection. It pairs each source method whose name contains
 * "get" with the target method named "set" plus the same suffix. copyPropertiesExclude filters by
 * a skip list and copyPropertiesInclude by a whitelist, and both look up the setter through
 * findMethodByName. Null values and empty collections are not copied, so the target keeps its
 * existing values for them.
 */
package com.quanora.plugin.comm;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class APBeanUtil {
	/**
	 * 将source中的数据赋值到target
	 * @param source
	 * @param target
	 * @throws Exception
	 */
	public static void copyProperties(Object source,Object target) throws Exception{
		// Null exclusions and isAll true copy through every matching public getter, inherited ones
		// included.
		copyPropertiesExclude(source, target,null,true);
	}
	/**
	 * 将source中的数据赋值到target
	 * @param source
	 * @param target
	 * @throws Exception
	 */
	public static void copyPropertiesExclude(Object source,Object target,String []excludsArray,boolean isAll) throws Exception{
		List<String> exclude=null;
		
		if(excludsArray!=null&&excludsArray.length>0){
			
			// An exclusion entry must equal the name after its first three characters, fully
			// lowercased. For example, getUserName is skipped by "username" but not by "userName".
			exclude=Arrays.asList(excludsArray);
		}
		
		Method[] getMethods;
		Method[] setMethods;
		// isAll selects public methods including inherited ones. Otherwise only methods declared
		// on the class itself are used, of any access.
		if(isAll){
			getMethods=source.getClass().getMethods();
			setMethods=target.getClass().getMethods();
		}else{
			getMethods=source.getClass().getDeclaredMethods();
			setMethods=target.getClass().getDeclaredMethods();
		}
		
		for(int i=0;i<getMethods.length;i++){
			Method methodGet=getMethods[i];
			String methodName=methodGet.getName();
			if(methodName.contains("get")){
			//包含在例外之中则不复制值
			if(exclude!=null && exclude.contains(methodName.substring(3).toLowerCase())){
				continue;
			}
			// The setter name reuses everything after the first three characters of the getter
			// name, so getAge pairs with setAge.
			String temp="set"+methodName.substring(3);
			Method methodSet=findMethodByName(setMethods, temp);
			if(methodSet!=null){
				// Exceptions from invoke propagate, and values already copied stay on the target.
				Object newValue=methodGet.invoke(source);
				if(newValue!=null){
					if(newValue instanceof Collection<?>){
						if(((Collection<?>) newValue).size()>0){
							methodSet.invoke(target, newValue);
						}
					}else{
							methodSet.invoke(target, newValue);
						}
					}
				}
			}
		}
	}
	
	/**
	 * 将source中的数据赋值到target
	 * @param source
	 * @param target
	 * @throws Exception
	 */
	public static void copyPropertiesInclude(Object source,Object target,String []includAarry,boolean isAll) throws Exception{
		List<String> includes;
		//名称首字母小写
		if(includAarry!=null&&includAarry.length>0){
			includes=Arrays.asList(includAarry);
		}else{
			// A null or empty include list copies nothing.
			return ;
		}
		Method[] getMethods;
		Method[] setMethods;
		if(isAll){
			getMethods=source.getClass().getMethods();
			setMethods=target.getClass().getMethods();
		}else{
			getMethods=source.getClass().getDeclaredMethods();
			setMethods=target.getClass().getDeclaredMethods();
			
		}
		
		for(int i=0;i<getMethods.length;i++){
			Method methodGet=getMethods[i];
			String methodName=methodGet.getName();
			if(methodName.contains("get")){
				String temp=methodName.substring(3);
				// Unlike the exclude list, only the first letter is lowercased, so getUserName
				// matches the entry "userName".
				String name=temp.substring(0, 1).toLowerCase()+temp.substring(1);
				if(!includes.contains(name)){
					continue;
				}
				String kk="set"+methodName.substring(3);
				Method methodSet=findMethodByName(setMethods, kk);
				if(methodSet!=null){
					Object newValue=methodGet.invoke(source);
					if(newValue!=null){
						if(newValue instanceof Collection<?>){
							if(((Collection<?>) newValue).size()>0){
								methodSet.invoke(target, newValue);
							}
						}else{
							methodSet.invoke(target, newValue);
						}
					}
				}
			}
		}
	}
	
	/**
	 * 查找在集合中名称为name的方法，并返回
	 * @param methods
	 * @param name
	 * @return
	 */
	public static Method findMethodByName(Method []methods,String name){
		// Matches on name only and ignores parameter types, so with overloads the first one in
		// array order is returned. Returns null when no method matches.
		for(int j=0;j<methods.length;j++){
			if(methods[j].getName().equals(name)){
				return methods[j];
			}
		}
		return null;
	}
}
