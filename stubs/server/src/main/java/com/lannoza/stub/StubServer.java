/*
 * Stand-in for the app's server and the weather service (neither can be had): one small HTTP server on
 * 127.0.0.1. The app's fixed hosts reach it through the JVM proxy settings (useAsProxy), so each request
 * arrives with its absolute URI and is dispatched on the path:
 *   POST /Query/GetVer.aspx      -> {"Ver","URL","Desc"} of the APK served below
 *   GET  /download/hululi.apk    -> that APK (a small zip made at start)
 *   POST /WebService.asmx        -> SOAP 1.1 ReturnAnswer: the advice of the disease named in "bing", else
 *                                   of the best match of the symptom ids in "BHList" (data /stub/diseases.txt)
 *   GET  /data/CODE.html         -> forecast, GET /data/sk/CODE.html -> current weather (data /stub/weather.txt)
 * Unknown paths and codes -> 404; unknown input -> an error status. Each answer is one small UTF-8 write.
 */
package com.lannoza.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class StubServer {
	static final String APK_URL = "http://203.0.113.10/download/hululi.apk";
	static final String NS = "http://tempuri.org/";
	static final String SOAP_ACTION = NS + "ReturnAnswer";
	/** The advice keys after DiseaseName, in the order of their columns in diseases.txt. */
	static final String[] ADVICE_KEYS = {"aaDescription", "aa", "YSZD", "YSC", "YSCF", "SLCF", "ZCY", "ZCY2", "XTS"};
	static final Pattern FORECAST = Pattern.compile("/data/(\\d+)\\.html");
	static final Pattern CURRENT = Pattern.compile("/data/sk/(\\d+)\\.html");

	private final HttpServer server;
	private final ExecutorService executor;
	/** Each row: name, sex ("*" any, "0" male, "1" female), symptom ids, then the ADVICE_KEYS values. */
	private final List<String[]> diseases;
	/** Code -> weather1, temp1, img1, weather2, temp2, img3, SD, temp. */
	private final Map<String, String[]> weather = new HashMap<String, String[]>();
	private final byte[] apk;
	private volatile int version = 11;

	private StubServer(int port) throws IOException {
		diseases = readTable("diseases.txt", 3 + ADVICE_KEYS.length);
		for (String[] row : readTable("weather.txt", 9)) {
			String[] values = new String[8];
			System.arraycopy(row, 1, values, 0, 8);
			weather.put(row[0], values);
		}
		apk = buildApk();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		executor = Executors.newCachedThreadPool();
		server.setExecutor(executor);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				try {
					dispatch(exchange);
				} catch (Exception e) {
					send(exchange, 500, "text/plain", e.toString());
				} finally {
					exchange.close();
				}
			}
		});
		server.start();
	}

	/** Starts a server on 127.0.0.1 (port 0 = a free port). */
	public static StubServer start(int port) throws IOException {
		return new StubServer(port);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** Points the JVM's HTTP proxy at this server, so the app's fixed hosts all arrive here. */
	public void useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(getPort()));
		System.setProperty("http.nonProxyHosts", "none.invalid");
	}

	/** The version GetVer reports. */
	public void setVersion(int v) {
		version = v;
	}

	public byte[] getApk() {
		return apk.clone();
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	public static void main(String[] args) throws IOException {
		StubServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("StubServer on 127.0.0.1:" + stub.getPort());
	}

	private void dispatch(HttpExchange exchange) throws Exception {
		String path = exchange.getRequestURI().getPath();
		String method = exchange.getRequestMethod();
		Matcher current = CURRENT.matcher(path == null ? "" : path);
		Matcher forecast = FORECAST.matcher(path == null ? "" : path);
		if ("/Query/GetVer.aspx".equals(path)) {
			if (!"POST".equals(method)) {
				send(exchange, 405, "text/plain", "POST only");
				return;
			}
			JSONObject json = new JSONObject();
			json.put("Ver", String.valueOf(version));
			json.put("URL", APK_URL);
			json.put("Desc", "新版本：优化症状自查流程，修复已知问题，建议更新。");
			send(exchange, 200, "application/json", json.toString());
		} else if ("/download/hululi.apk".equals(path) && ("GET".equals(method) || "HEAD".equals(method))) {
			send(exchange, 200, "application/vnd.android.package-archive", apk);
		} else if ("/WebService.asmx".equals(path) && "POST".equals(method)) {
			answerSoap(exchange);
		} else if ((current.matches() || forecast.matches()) && "GET".equals(method)) {
			boolean isCurrent = current.matches();
			String[] w = weather.get(isCurrent ? current.group(1) : forecast.group(1));
			if (w == null) {
				send(exchange, 404, "text/plain", "unknown city code");
				return;
			}
			JSONObject info = new JSONObject();
			if (isCurrent) {
				info.put("SD", w[6]);
				info.put("temp", w[7]);
			} else {
				info.put("weather1", w[0]);
				info.put("temp1", w[1]);
				info.put("img1", w[2]);
				info.put("weather2", w[3]);
				info.put("temp2", w[4]);
				info.put("img3", w[5]);
			}
			send(exchange, 200, "text/html", new JSONObject().put("weatherinfo", info).toString());
		} else {
			send(exchange, 404, "text/plain", "not found");
		}
	}

	/** ReturnAnswer: the advice of one disease, or a SOAP fault with status 500 on bad or unknown input. */
	private void answerSoap(HttpExchange exchange) throws IOException {
		String action = exchange.getRequestHeaders().getFirst("SOAPAction");
		if (action == null || !SOAP_ACTION.equals(action.replace("\"", "").trim())) {
			sendFault(exchange, "unknown SOAPAction");
			return;
		}
		String[] row;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(readBody(exchange)));
			NodeList params = doc.getElementsByTagNameNS("*", "concent");
			if (doc.getElementsByTagNameNS(NS, "ReturnAnswer").getLength() != 1 || params.getLength() != 1) {
				sendFault(exchange, "expected ReturnAnswer with one concent");
				return;
			}
			JSONObject concent = new JSONObject(params.item(0).getTextContent());
			row = findDisease(concent.optString("bing").trim(), concent.optString("BHList"), concent.optString("Sex"));
		} catch (Exception e) {
			sendFault(exchange, "bad request: " + e.getMessage());
			return;
		}
		if (row == null) {
			sendFault(exchange, "no disease for this input");
			return;
		}
		JSONObject answer = new JSONObject();
		try {
			answer.put("DiseaseName", row[0]);
			for (int i = 0; i < ADVICE_KEYS.length; i++) {
				answer.put(ADVICE_KEYS[i], row[3 + i]);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		send(exchange, 200, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
				+ "<ReturnAnswerResponse xmlns=\"" + NS + "\"><ReturnAnswerResult>" + escape(answer.toString())
				+ "</ReturnAnswerResult></ReturnAnswerResponse></soap:Body></soap:Envelope>");
	}

	/**
	 * The row named by bing, else the row of the caller's sex sharing most ids with bhList (ties: the first
	 * in the table); null when neither gives one. Bad ids throw NumberFormatException.
	 */
	private String[] findDisease(String bing, String bhList, String sex) {
		for (String[] row : diseases) {
			if (row[0].equals(bing)) {
				return row;
			}
		}
		Set<String> asked = new HashSet<String>();
		for (String id : bhList.split(",")) {
			if (id.trim().length() > 0) {
				asked.add(String.valueOf(Integer.parseInt(id.trim())));
			}
		}
		String[] best = null;
		int bestCount = 0;
		for (String[] row : diseases) {
			if (!"*".equals(row[1]) && !row[1].equals(sex)) {
				continue;
			}
			int count = 0;
			for (String id : row[2].split(",")) {
				if (asked.contains(id)) {
					count++;
				}
			}
			if (count > bestCount) {
				best = row;
				bestCount = count;
			}
		}
		return best;
	}

	private void sendFault(HttpExchange exchange, String message) throws IOException {
		send(exchange, 500, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><soap:Fault>"
				+ "<faultcode>soap:Client</faultcode><faultstring>" + escape(message)
				+ "</faultstring></soap:Fault></soap:Body></soap:Envelope>");
	}

	private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
		if (!type.contains("charset")) {
			type += "; charset=utf-8";
		}
		send(exchange, status, type, body.getBytes(StandardCharsets.UTF_8));
	}

	/** The whole body in one write, with its Content-Length (none for HEAD). */
	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		if ("HEAD".equals(exchange.getRequestMethod())) {
			exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
			exchange.sendResponseHeaders(status, -1);
			return;
		}
		exchange.sendResponseHeaders(status, body.length);
		exchange.getResponseBody().write(body);
	}

	private static byte[] readBody(HttpExchange exchange) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InputStream in = exchange.getRequestBody();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
			if (out.size() > 65536) {
				throw new IOException("request too large");
			}
		}
		return out.toByteArray();
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** The tab-separated rows of a data file under /stub/, without its '#' comment lines. */
	private static List<String[]> readTable(String name, int columns) throws IOException {
		InputStream in = StubServer.class.getResourceAsStream("/stub/" + name);
		if (in == null) {
			throw new IOException("missing resource /stub/" + name);
		}
		List<String[]> rows = new ArrayList<String[]>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.trim().length() == 0 || line.startsWith("#")) {
					continue;
				}
				String[] row = line.split("\t");
				if (row.length != columns) {
					throw new IOException(name + ": expected " + columns + " columns: " + line);
				}
				rows.add(row);
			}
		} finally {
			reader.close();
		}
		return rows;
	}

	/** A small APK of its own: a zip holding a text AndroidManifest.xml. */
	private static byte[] buildApk() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
		zip.write(("<manifest package=\"com.galvero.hululi\"/>\n").getBytes(StandardCharsets.UTF_8));
		zip.closeEntry();
		zip.close();
		return bytes.toByteArray();
	}
}
