/*
 * One handler serves all four registered prefixes and switches on the exact path, because the
 * server hands it any path under a prefix. That is how /api/launch-ad/image.png and /api/news/page
 * arrive, and how /api/pay/ covers /api/pay/orders. Any other path, such as /api/apps/app1.apk,
 * gets a 404. The ad text and the paid orders are static and are read and written under the class
 * lock.
 */
package com.evbevan.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's own servers behind net.RequestFactory (launch ad, news, recommended apps)
 * and for the billing service of the remove-ads purchase. By default it offers no ad and knows no
 * paid order; only offerLaunchAd / payOrder, called by a test, change that. install() (called by
 * StubServer.start()) starts each run from those defaults.
 */
public final class ServicesHandler implements HttpHandler {
	private static final String BASE = "http://127.0.0.1:" + StubServer.PORT;
	private static String launchAd;
	private static final Map<String, Long> paidOrders = new LinkedHashMap<String, Long>();

	static void install() {
		launchAd = null;
		paidOrders.clear();
		ServicesHandler handler = new ServicesHandler();
		for (String path : new String[] { "/api/launch-ad", "/api/news", "/api/apps", "/api/pay/" }) {
			StubServer.handle(path, handler);
		}
	}

	/** Offers one ad shown on all networks: actionType 1 downloads targetUrl, 2 opens it. */
	public static synchronized void offerLaunchAd(String name, int actionType, String targetUrl, int times,
			int duration, long startTime, long endTime) {
		launchAd = "{\"name\":\"" + name + "\",\"actionType\":" + actionType + ",\"targetUrl\":\"" + targetUrl
				+ "\",\"image\":\"" + BASE + "/api/launch-ad/image.png\",\"times\":" + times
				+ ",\"duration\":" + duration + ",\"network\":[1,2,3,4],\"startTime\":" + startTime
				+ ",\"endTime\":" + endTime + "}";
	}

	/** Records a paid order of user's, completed at completedSeconds (epoch seconds). */
	public static synchronized void payOrder(String user, long completedSeconds) {
		paidOrders.put(user, completedSeconds);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = StubServer.form(exchange.getRequestURI().getRawQuery());
		String json;
		synchronized (ServicesHandler.class) {
			switch (path) {
			case "/api/launch-ad":
				json = "{\"status\":200,\"resultData\":[" + (launchAd == null ? "" : launchAd) + "]}";
				break;
			case "/api/launch-ad/image.png":
				sendImage(exchange);
				return;
			case "/api/news":
				json = "{\"status\":\"200\",\"resultData\":\"" + BASE + "/api/news/page\"}";
				break;
			case "/api/news/page":
				StubServer.reply(exchange, 200, "text/html",
						"<html><body><h3>今日新闻</h3><p>替身服务器的新闻页。</p></body></html>");
				return;
			case "/api/apps":
				json = "{\"status\":0,\"Appinfo\":[" + app("1", "神指记账", "记账好帮手") + ","
						+ app("2", "神指日历", "万年历与提醒") + "]}";
				break;
			case "/api/pay/orders":
				Long completed = paidOrders.get(query.get("user"));
				json = "{\"orders\":[" + (completed == null ? ""
						: "{\"createdTime\":\"" + (completed - 60) + "\",\"completedTime\":\"" + completed + "\"}") + "]}";
				break;
			default:
				StubServer.reply(exchange, 404, "text/plain", "no such service");
				return;
			}
		}
		StubServer.reply(exchange, 200, "application/json", json);
	}

	private static String app(String id, String name, String company) {
		return "{\"id\":\"" + id + "\",\"appclassuid\":\"1\",\"appname\":\"" + name + "\",\"appicon\":\"\",\"appdown\":\""
				+ BASE + "/api/apps/app" + id + ".apk\",\"appcompany\":\"" + company
				+ "\",\"appclassname\":\"工具\",\"applink\":\"\",\"sort\":\"" + id + "\"}";
	}

	private static void sendImage(HttpExchange exchange) throws IOException {
		BufferedImage image = new BufferedImage(360, 640, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(0xF5921E));
		g.fillRect(0, 0, 360, 640);
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		exchange.getResponseHeaders().set("Content-Type", "image/png");
		exchange.sendResponseHeaders(200, png.size());
		try (OutputStream os = exchange.getResponseBody()) {
			png.writeTo(os);
		}
	}
}
