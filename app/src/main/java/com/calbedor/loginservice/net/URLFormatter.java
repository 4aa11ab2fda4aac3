/*
 * Builds request URLs from a base URL and a list of name-value pairs, in either query form
 * (?a=1&b=2) or a dash-joined static form ending in .json (-a1-b2.json). An instance holds the
 * base, the list and two enum choices. getFormatUrl first prepends the fixed a, pm and v pairs
 * that the EParamInfo value asks for, then hands the list to RegroupHtmlParams or concatParams.
 * The static helpers also work on their own with any list.
 */
package com.calbedor.loginservice.net;

import com.calbedor.loginservice.manager.AHLoginService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * URL格式化为HTML静态模式
 */
public class URLFormatter {
	
	
	private EParamType mParamType;
	
	private EParamInfo mParamInfo;
	
	/**
	 * The list is held by reference, not copied. getFormatUrl inserts into it, so it must be
	 * mutable, and the caller sees the added pairs.
	 */
	private List<NameValuePair> params;
	
	private String baseUrl;
	
	public static enum EParamType{
		URL_PARAM,//url参数
		HTML_PARAM//html静态参数
	}
	public static enum EParamInfo{//必有参数，接口上不再单独添加，有些接口有些没有 这样放到一起处理
		PM,  //默认pm=2
		A_PM, //默认a=  pm=2
		PM_V, //默认pm= v= 
		A_PM_V, //默认a= pm= v=
		NULL // no pm a v;
	}
	
	/**
	 * html静态页参数构造，默认添加pm
	 * @param params 根据增添的参数列表 
	 */
	public URLFormatter(List<NameValuePair> params,String baseUrl){
		this.mParamInfo = EParamInfo.PM;//默认pm=2
		this.mParamType = EParamType.HTML_PARAM;//默认html模式
		this.params = params;
		this.baseUrl = baseUrl;
	}
	
	/**
	 * 参数构造
	 * @param paramtype 参数类型
	 * @param paraminfo 参数信息
	 * @param params 根据增添的参数列表 
	 */
	public URLFormatter(EParamType paramtype,EParamInfo paraminfo,List<NameValuePair> params, String baseUrl){
		this.mParamInfo = paraminfo;
		this.mParamType = paramtype;
		this.params = params;
		this.baseUrl = baseUrl;
	}
	
	/**
	 * 静态参数拼接
	 * @return
	 */
	public String getFormatUrl(){
		StringBuilder str = new StringBuilder();
		str.append(this.baseUrl);
		// Pairs are inserted at index 0 in reverse, so they end up in the order a, pm, v, ahead of
		// the caller's own pairs. Each call inserts them again, so calling twice duplicates them.
		// NULL adds nothing.
		switch(mParamInfo){
		case A_PM_V:
			this.params.add(0, new BasicNameValuePair("v",AHLoginService.getInstance().getClientVersion()));
			this.params.add(0, new BasicNameValuePair("pm","2"));//默认pm=2
			this.params.add(0, new BasicNameValuePair("a",AHLoginService.getInstance().getApp()));
			break;
		case A_PM:
			this.params.add(0, new BasicNameValuePair("pm","2"));//默认pm=2
			this.params.add(0, new BasicNameValuePair("a",AHLoginService.getInstance().getApp()));
			break;
		case PM_V:
			this.params.add(0, new BasicNameValuePair("v",AHLoginService.getInstance().getClientVersion()));
			this.params.add(0, new BasicNameValuePair("pm","2"));//默认pm=2
			break;
		case PM:
			this.params.add(0, new BasicNameValuePair("pm","2"));//默认pm=2
			break;
		default:
			break;
		
		}
		// Example: base list, PM and params [id=5] give list-pm2-id5.json in HTML_PARAM mode and
		// list?pm=2&id=5 in URL_PARAM mode. A type that matches neither branch returns null.
		if(this.mParamType == EParamType.HTML_PARAM){//静态页面参数
			str.append(RegroupHtmlParams(this.params));
			return str.toString();
		}else if(this.mParamType == EParamType.URL_PARAM){
			str.append(concatParams(this.params));
			return str.toString();
		}
		return null;
	}
	/**
	 * 参数拼接为静态页格式
	 * @param params
	 * @return
	 */
	@Deprecated
	public static String RegroupHtmlParams(final List<NameValuePair> params){
		// Each pair becomes a dash, then the name and the value with no separator and no encoding.
		// An empty list still yields .json.
		if(params == null){
			return "";
		}
		StringBuilder str = new StringBuilder();
		for(int i=0; i < params.size(); i++){
			NameValuePair pair = params.get(i);
			str.append("-"+pair.getName());
			str.append(pair.getValue());
		}
		
		str.append(".json");
		return str.toString();
	}
	
	/**
	 * 请求参数解析成url模式
	 * @return
	 */
	public static String concatParams(final List<NameValuePair> params){
		if(params == null || params.size() <= 0){
			return "";
		}
		StringBuilder paramsJoin = new StringBuilder();
		for ( int i=0; i < params.size(); i++) {
			NameValuePair pair = params.get(i);
			// Only the first pair is encoded with an explicit UTF-8 charset; the rest use the
			// one-argument URLEncoder.encode, which uses the platform default charset. A null name
			// or value is encoded as an empty string.
			if(i == 0){ //第一个使用URLencode编码
				paramsJoin.append("?");
				try {
					paramsJoin.append(URLEncoder.encode(pair.getName()==null?"":pair.getName(), "UTF-8")+"="+URLEncoder.encode(pair.getValue()==null?"":pair.getValue(), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}else{
				paramsJoin.append("&");
				paramsJoin.append(URLEncoder.encode(pair.getName()==null?"":pair.getName())+"="+URLEncoder.encode(pair.getValue()==null?"":pair.getValue()));
			}

		}
		return paramsJoin.toString();
	}
	
	/**
	 * 组装url参数
	 * @param host:url
	 * @param params:参数
	 * @return
	 */
	@Deprecated
	public static String getEqualsListsReqURL(String host, List<NameValuePair> params) {
		// Names and values are appended raw, without URL encoding. The ? is added even when params
		// is empty, and a null list throws. Example: host h with [a=1, b=2] gives h?a=1&b=2.
		StringBuilder sb = new StringBuilder();
		sb.append(host);
		sb.append("?");
		int len = params.size();
		for (int i = 0; i < len; i++) {
			NameValuePair pair = params.get(i);
			sb.append(pair.getName());
			sb.append("=");
			sb.append(pair.getValue());
			if (i != (len - 1)) {
				sb.append("&");
			}
		}
		return sb.toString();
	}	
	
	
	/**
	 * 组装html参数
	 * @param host:url
	 * @param params:参数
	 * @return
	 */
	@Deprecated
	public static String getLineListsReqURL(String host, List<NameValuePair> params) {
		// Unlike RegroupHtmlParams, the dash after host is always written, so host h with [a=1,
		// b=2] gives h-a1-b2.json and an empty list gives h-.json.
		StringBuilder sb = new StringBuilder();
		sb.append(host);
		sb.append("-");
		int len = params.size();
		for (int i = 0; i < len; i++) {
			NameValuePair pair = params.get(i);
			sb.append(pair.getName());
			sb.append(pair.getValue());
			if (i != (len - 1)) {
				sb.append("-");
			}
		}
		sb.append(".json");
		return sb.toString();
	}
}
