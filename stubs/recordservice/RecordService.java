// Stand-in for the two outside services the app reads, on the JDK's HTTP server: the record
// service (its search, record, attachment, picture and record-page addresses under
// /ftba/itownet) and the barcode service's search page (/searchResult2.aspx). It answers from
// records.tsv beside it. Alone: java -cp target/classes recordservice.RecordService PORT
package recordservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads records.tsv from the classpath once, when constructed, keeping each line that is not empty
 * and does not start with # as its tab-split columns, then serves HTTP on the loopback address at
 * the given port. handle merges query fields with body fields, decoding the body as GB2312 for
 * /searchResult2.aspx and as UTF-8 otherwise, and letting body fields override query fields of the
 * same name. It then picks the answer from the path and the method field: JSON for a name search,
 * a record or its attachment ids, a PNG from the classpath named by fid, an HTML record page, or
 * an HTML barcode page matched on column 12. Any other request gets 404.
 */
public class RecordService {
	static final String PATH = "/ftba/itownet";
	final List<String[]> records = new ArrayList<String[]>();
	final HttpServer server;

	public RecordService(int port) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(
				RecordService.class.getResourceAsStream("records.tsv"), StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null;) {
			if (!line.startsWith("#") && !line.isEmpty()) {
				records.add(line.split("\t"));
			}
		}
		in.close();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** The address the app's record-service setting points at. */
	public String recordService() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
	}

	/** The address the app's barcode-service setting points at. */
	public String barcodeService() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		RecordService service = new RecordService(Integer.parseInt(args[0]));
		System.out.println("record.service=" + service.recordService());
		System.out.println("barcode.service=" + service.barcodeService());
	}

	void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> form = parse(exchange.getRequestURI().getRawQuery(), StandardCharsets.UTF_8);
		byte[] body = exchange.getRequestBody().readAllBytes();
		boolean barcode = path.equals("/searchResult2.aspx");
		form.putAll(parse(new String(body, StandardCharsets.ISO_8859_1), Charset.forName(barcode ? "GB2312" : "UTF-8")));
		String method = form.getOrDefault("method", "");
		if (barcode) {
			send(exchange, 200, "text/html; charset=utf-8", barcodePage(form.get("keyword")));
		} else if (path.equals(PATH + "/fwAction.do") && method.equals("getBaNewInfoPage")) {
			send(exchange, 200, "application/json", search(form.getOrDefault("productname", "").trim()));
		} else if (path.equals(PATH + "/fwAction.do") && method.equals("getBaInfo")) {
			send(exchange, 200, "application/json", record(find(form.get("processid"))));
		} else if (path.equals(PATH + "/fwAction.do") && method.equals("getAttachmentCpbz")) {
			String[] r = find(form.get("processId"));
			send(exchange, 200, "application/json", r == null ? "{\"result\":[]}"
					: "{\"ssid\":" + q(r[0]) + ",\"result\":[" + (r[11].isEmpty() ? "" : "{\"id\":" + q(r[11]) + "},")
							+ "{\"id\":" + q(r[10]) + "}]}");
		} else if (path.equals(PATH + "/download.do") && method.equals("downloadFile")) {
			InputStream picture = RecordService.class.getResourceAsStream(form.getOrDefault("fid", "none") + ".png");
			if (picture == null) {
				send(exchange, 404, "text/plain", "no such file");
			} else {
				exchange.getResponseHeaders().set("Content-Type", "image/png");
				sendBytes(exchange, 200, picture.readAllBytes());
			}
		} else if (path.equals(PATH + "/hzp_ba/fw/pz.jsp")) {
			String[] r = find(form.get("processid"));
			send(exchange, r == null ? 404 : 200, "text/html; charset=utf-8", r == null ? "<html></html>" : recordPage(r));
		} else {
			send(exchange, 404, "text/plain", "not found");
		}
	}

	String[] find(String processid) {
		for (String[] r : records) {
			if (r[0].equals(processid)) {
				return r;
			}
		}
		return null;
	}

	String search(String name) {
		StringBuilder list = new StringBuilder();
		for (String[] r : records) {
			if (r[1].contains(name)) {
				list.append(list.length() == 0 ? "" : ",").append("{\"productname\":").append(q(r[1]))
						.append(",\"apply_enter_name\":").append(q(r[2])).append(",\"newprocessid\":").append(q(r[0])).append("}");
			}
		}
		return "{\"list\":[" + list + "]}";
	}

	String record(String[] r) {
		if (r == null) {
			return "{}";
		}
		StringBuilder pf = new StringBuilder();
		for (String cname : r[9].split("、")) {
			pf.append(pf.length() == 0 ? "" : ",").append("{\"cname\":").append(q(cname)).append("}");
		}
		return "{\"apply_sn\":" + q(r[6]) + ",\"provinceConfirm\":" + q(r[7]) + ",\"productname\":" + q(r[1])
				+ ",\"state\":" + q(r[8]) + ",\"scqyUnitinfo\":{\"enterprise_name\":" + q(r[2])
				+ ",\"enterprise_address\":" + q(r[3]) + "},\"sjscqyList\":[" + (r[4].isEmpty() ? "" : "{\"enterprise_name\":"
				+ q(r[4]) + ",\"enterprise_address\":" + q(r[5]) + "}") + "],\"pfList\":[" + pf + "]}";
	}

	String recordPage(String[] r) {
		String link = recordService() + "/download.do?method=downloadFile&amp;fid=%s&amp;ssid=" + r[0] + "||";
		return "<html><body><div class=\"dzpzmain\"><h1>" + r[1] + "</h1><h2>备案编号：" + r[6] + "</h2><h3>生产企业："
				+ r[2] + "</h3></div><div class=\"dzpzmore\"><p>产品包装平面图</p><a href=\"" + String.format(link, r[10])
				+ "\">查看</a><p>产品包装立体图</p><a href=\"" + String.format(link, r[11]) + "\">查看</a></div>"
				+ "<div class=\"dzpztypes\"><h6>备案日期：" + r[7] + "</h6><h6>生产企业地址：" + r[3] + "</h6></div>"
				+ "<div class=\"dzpznr\"><p>成分：" + r[9] + "</p><p>说明：以上信息由企业备案提供</p></div></body></html>";
	}

	String barcodePage(String keyword) {
		StringBuilder result = new StringBuilder();
		for (String[] r : records) {
			if (r[12].equals(keyword)) {
				result.append("<div class=\"result\"><dl><dd>条码：").append(r[12]).append("</dd><dd>名称： ").append(r[1])
						.append("</dd><dd>规格：1件</dd><dd>厂商：").append(r[2]).append("</dd></dl></div>");
			}
		}
		return "<html><body><div id=\"outter\">" + result + "</div></body></html>";
	}

	static Map<String, String> parse(String form, Charset charset) {
		Map<String, String> map = new HashMap<String, String>();
		if (form != null) {
			for (String pair : form.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), charset));
				}
			}
		}
		return map;
	}

	static String q(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		sendBytes(exchange, status, text.getBytes(StandardCharsets.UTF_8));
	}

	static void sendBytes(HttpExchange exchange, int status, byte[] bytes) throws IOException {
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
