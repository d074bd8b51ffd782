/*
 * Streams an XML document through an Android pull parser and builds one HuiLvModel per data
 * element, filling it from that element's money and moneyto children.
 */
package com.evbevan.calculator.utils;

import android.util.Xml;

import com.evbevan.calculator.entity.HuiLvModel;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 
 * ClassName: PullXML <br/>
 * Function: 读取xml文件
 */
public class PullXML {

	public static List<HuiLvModel> getRates(InputStream inputStream) throws Throwable {
		List<HuiLvModel> rates = null;
		HuiLvModel rate = null;
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(inputStream, "UTF-8");
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			 
			switch (eventType) {
			case XmlPullParser.START_TAG:
				String name = parser.getName();
				if ("data".equals(name)) {
					rate = new HuiLvModel();
				}
				// money and moneyto tags outside a data element are skipped, because rate is
				// null there.
				if (rate != null) {
					if ("money".equals(name)) {
						rate.setMoney(parser.nextText());
					} 
					// The moneyto text is stored as its reciprocal: "2" parses to 2.0f, 1/2.0f is
					// 0.5, and "0.5" is stored.
					if ("moneyto".equals(name)) {
                        //获取到moneyto的值，需要处理成倒数              
                        rate.setMoneyto(String.valueOf(1/Float.parseFloat(parser.nextText())+""));   
					} 
				}
 
				break;
			case XmlPullParser.END_TAG:
				// A model joins the list only when its data element closes, so a data element that
				// never closes adds nothing.
				if ("data".equals(parser.getName())) {
					rates.add(rate);
					rate = null;
				}
				break;
			// The list is created on the parser's initial START_DOCUMENT event, before any data
			// element can close.
			case XmlPullParser.START_DOCUMENT:
				rates = new ArrayList<HuiLvModel>();
				break;
			}
			eventType = parser.next();
		}
		return rates;
	}
}
