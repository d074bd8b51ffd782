/*
 * Each request body is parsed as a form and appended to the copy-on-write RECEIVED list.
 */
package com.evbevan.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the feedback server (feedback.example / app.example, /app/feedback/add-feedback.do):
 * records the form fields of each POST, newest last, and answers 200.
 */
public final class FeedbackHandler implements HttpHandler {
	public static final List<Map<String, String>> RECEIVED = new CopyOnWriteArrayList<Map<String, String>>();

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		RECEIVED.add(StubServer.form(StubServer.body(exchange)));
		StubServer.reply(exchange, 200, "application/json", "{\"status\":200}");
	}
}
