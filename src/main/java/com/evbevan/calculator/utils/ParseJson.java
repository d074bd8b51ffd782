/*
 * Reduces a JSON response string to a two-value status code, "0" or "1".
 */
package com.evbevan.calculator.utils;

import org.json.JSONObject;

/**
 * 
 * ClassName: ParseJson <br/>
 * Function: 解析Json数据
 */
public class ParseJson {
	private static final String TAG = "ParseJson";

	/**
	 * Gives "0" only when the top-level "status" field equals "0". Null or empty input,
	 * unparseable JSON, a missing status key or any other status value all give "1".
	 */
	public static String checkResult(String strresult) {
		String result=null;
		try {
			if(strresult != null && !"".equals(strresult)){  
				JSONObject json = new JSONObject(strresult);//上面的strresult是我们获得的json数据
				String status = json.getString("status");
				if(status.equals("0")){
					result = "0";
				}else{
					result = "1";		
				}
			}else{
				result = "1";
			}
		} catch (Exception e) {
			System.out.println("请求数据失败,具体原因--->"+e.getMessage());
			result = "1";
		}
		return result;
	}
}
