/*
 * Checks that GetPostUtil.sendPost and sendGet return a long reply whole, served by a local
 * HttpServer on a free port whose number is set as the JVM HTTP proxy port.
 */
package com.lannoza.utils;

import static org.junit.Assert.assertEquals;

import com.lannoza.AppTestBase;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** The update check (POST) and the weather (GET) rest on these reading the whole reply. */
public class GetPostUtilTest extends AppTestBase {

	@Test
	public void replyLongerThanOneReadIsKeptWhole() throws Exception {
		// Seven characters of three UTF-8 bytes each, repeated 1000 times, plus the 11 bytes
		// around them, make a body of 21011 bytes.
		String reply = "{\"Desc\":\"" + "修复已知问题。".repeat(1000) + "\"}";
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = reply.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		try {
			// The local server answers any path with the same reply, so both URLs must get it back
			// unchanged.
			assertEquals(reply, GetPostUtil.sendPost("http://203.0.113.10/Query/GetVer.aspx", ""));
			assertEquals(reply, GetPostUtil.sendGet("http://m.weather.com.cn/data/101010100.html", ""));
		} finally {
			server.stop(0);
		}
	}
}
