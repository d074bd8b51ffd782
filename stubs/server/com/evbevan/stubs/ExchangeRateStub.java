/*
 * The file is read again on each request, and if it is missing an IOException is thrown and no
 * reply is sent.
 */
package com.evbevan.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Stand-in for the exchange-rate server that LoadExchangeRateHolder reads: serves the XML of the
 * data file stubs/server/rates.xml (path relative to the project folder) at /exchange/rates.xml.
 */
final class ExchangeRateStub implements HttpHandler {
	static final String FILE = "stubs/server/rates.xml";

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String xml = new String(Files.readAllBytes(Paths.get(FILE)), StandardCharsets.UTF_8);
		StubServer.reply(exchange, 200, "text/xml", xml);
	}
}
