/*
 * Stand-in for the account administrator's servlet (AccountServletPath of project.properties) that
 * CorporationUI.sendMessage tells of each uploaded corporation file:
 *   GET ?eventseq=…&type=I01|I02&filepath=…&custno=…&planno=…
 * a JDK HttpServer on 127.0.0.1 that prints what it received and answers 成功 (UTF-8), as sendMessage looks for.
 * Run: AccountServletStandIn [port] (default 8089, as project.properties names it).
 */
package standin;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class AccountServletStandIn {

	private static void answer(HttpExchange ex) throws IOException {
		System.out.println("账管 Servlet 收到: " + ex.getRequestMethod() + " " + ex.getRequestURI().getPath());
		String query = ex.getRequestURI().getQuery();
		for (String param : (query == null ? "" : query).split("&")) {
			System.out.println("  " + param);
		}
		byte[] body = "成功".getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		ex.sendResponseHeaders(200, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", args.length > 0 ? Integer.parseInt(args[0]) : 8089), 0);
		server.createContext("/", AccountServletStandIn::answer);
		server.start();
		System.out.println("account servlet stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/");
	}
}
