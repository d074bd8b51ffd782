/*
 * Shortens and groups number strings for display. MyChangstr and MyChangstrtwo cut a decimal to
 * two digits after the point, round it through BigDecimal and re-attach any 'E' exponent.
 * getFormatedString walks a whole expression and sends each run of digits that ends at an
 * operator, or at the end of the string, to Nmdianzhuanghuang for comma grouping. It copies digits
 * after a '.' or 'E' unchanged. The methods keep no state.
 */
package com.evbevan.calculator.utils;

import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChangeNum {
	/**
	 * Strings of ten characters or fewer, and longer ones with no '.', come back unchanged. For
	 * "1.23456789E12" the cut keeps "1.23", which is rounded to six places and joined to the
	 * exponent, giving "1.23E12".
	 */
	public String MyChangstr(String m) {

		if (m.length() > 10) {
			int index = m.indexOf("E");
			int index2 = m.indexOf('.');
			if (index2 != -1) {
				// This keeps at most two characters after the point and stops before any 'E'.
				// For example "3.14159265358" becomes "3.14".
				String wei2 = m.substring(0, Math.min(index2 + 3, index == -1 ? m.length() : index));
				Double double1 = new BigDecimal(Double.valueOf(wei2)
						.doubleValue()).setScale(6, BigDecimal.ROUND_HALF_UP)
						.doubleValue();
				// Without an exponent the result is the rounded double's own text, so "5.10"
				// becomes "5.1".
				if (index == -1) {
					return new BigDecimal(Double.valueOf(wei2).doubleValue())
							.setScale(8, BigDecimal.ROUND_HALF_UP).doubleValue()
							+ "";
				} else {
					return double1 + m.substring(index, m.length());
				}
			}

		}
		return m;
	}

	/**
	 * Any input over four characters qualifies. With an 'E', only a mantissa longer than four
	 * characters that contains a point is cut, so "1.23456E5" becomes "1.23E5"; any other input is
	 * returned as is. Without an 'E', "12.3456" becomes "12.34".
	 */
	public String MyChangstrtwo(String m) {

		if (m.length() > 4) {
			int index = m.indexOf("E");
			int index2 = m.indexOf('.');
			if (index != -1) {
				String wei2 = m.substring(index, m.length());
				String wei3 = m.substring(0, index);

				if (wei3.length() > 4) {
					if (index2 == -1) {
						return m;
					} else {
						String wei4 = wei3.substring(0, Math.min(index2 + 3, wei3.length()));
						System.out.println("截取后1   " + wei4);

						String wei5 = new BigDecimal(Double.valueOf(wei4)
								.doubleValue()).setScale(3,
								BigDecimal.ROUND_HALF_UP).doubleValue()
								+ "";
						return wei5 + wei2;
					}
				}
				return m;
			}
			// Reached when there is no 'E'. It
			// needs two characters after the point before cutting.
			if (index2 != -1
					&& m.substring(index2, m.length()).length() >= 3) {
				String wei4 = m.substring(0, index2 + 3);
				System.out.println("截取后 2  " + wei4);
				String wei5 = new BigDecimal(Double.valueOf(wei4).doubleValue())
				.setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue()
				+ "";
				return wei5 ;
			}
		}
		return m;

	}

	// 转换成千分位
	public static String Nmdianzhuanghuang(String string) {
		// Expects digits only. "123456" gives weishu 0, so the first group is assigned without a
		// leading comma, giving "123,456". An empty string returns null.
		String ok = null;
		int weishu = string.length() % 3;// 数的位数是否为3，不足3位将数提取出来
		int cishu = string.length() / 3;// 把整千的位数进行提取，用来计算需要循环多少次
		if (weishu != 0) {
			ok = string.substring(0, weishu).toString();// 不足三位的位数赋值给字符串;如1234567，把1位先提取出来转成字符串

		}
		for (int i = 0; i < cishu; i++) {// 循环把整千的位数进行提取并拼接起来，过程中前面加一个逗号
			String wei = string.substring(i * 3 + weishu, i * 3 + 3 + weishu);// 把整千的位数每次循环取出来重新赋值给新的字符窜变量
			if (weishu == 0 && i == 0) {
				ok = wei;
			} else {
				ok += "," + wei;// ok代表要整理的字符串：1,234
			}
		}
		return ok;
	}

	public static String getFormatedString(String str){
		StringBuilder sb = new StringBuilder();
		StringBuilder sbTmp = new StringBuilder();
		// 开关为true时数字先存入sbTmp做千分位处理，遇到.或E后置为false，字符直接加入sb中
		boolean switchs = true;
		for (int i=0;i<str.length();i++){
			char ch = str.charAt(i);
			// 每次遍历到特定字符，结束一轮sbTmp
			if(ch=='.'||ch=='E'){
				sb.append(sbTmp.toString());
				sb.append(ch);
				sbTmp = new StringBuilder();
				switchs = false;
			}else {
				//开关打开时需要辨认是不是数字
				if(switchs){
					String str1 = ch+"";
					if(isNumeric1(str1)){
						//如果是数字就加入临时容器
						sbTmp.append(str1);
						if (i==str.length()-1){
						//千分位化
							if (sbTmp.length()<4){
								sb.append(sbTmp.toString());
								sbTmp = new StringBuilder();
							}else{
								String temp =  sbTmp.toString();
								temp = Nmdianzhuanghuang(temp);
								sb.append(temp.toString());
								sbTmp = new StringBuilder();
								}
							}
						}else {
						if (sbTmp.length()<4){
							sb.append(sbTmp.toString());
							sbTmp = new StringBuilder();
						}else{
							String temp =  sbTmp.toString();
							temp = Nmdianzhuanghuang(temp);
							sb.append(temp.toString());
							sbTmp = new StringBuilder();
						}
						sb.append(ch);
					}
				} else {
					sb.append(ch);
					// After a '.' or 'E', grouping stays off until a non-digit such as an operator
					// appears. That character is copied and turns grouping back on, so
					// "1.2345+6789" becomes "1.2345+6,789".
					if (!Character.isDigit(ch)){
						switchs = true;
					}
				}
			}
		}
		return sb.toString().trim();
	}

	/**
	 * 判断一个字符串是否都为数字
	 */
	public  static boolean isNumeric1(String str) {
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(str);
		return isNum.matches();
	}
}
