// Part of the stand-in for the shop service (LAI2): starts it and routes each request by its path's last segment.
package lai2;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

public class Lai2Server {

	private final Store store;
	private final HttpServer http;
	private final Map<String, Handler> routes = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

	private Lai2Server(int port) throws Exception {
		store = Store.load();
		Account.register(routes);
		Inventory.register(routes);
		Tickets.register(routes);
		Home.register(routes);
		Close.register(routes);
		Reports.register(routes);
		Settlement.register(routes);
		Settings.register(routes);
		Ai.register(routes);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::serve);
		http.start();
	}

	/** Starts a server on 127.0.0.1 (port 0: a free port). */
	public static Lai2Server start(int port) throws Exception {
		return new Lai2Server(port);
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public String url() {
		return "http://127.0.0.1:" + port();
	}

	public Store store() {
		return store;
	}

	public void stop() {
		http.stop(0);
	}

	private void serve(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			Handler h = routes.get(path.substring(path.lastIndexOf('/') + 1));
			if (h == null) {
				Http.send(ex, 404, "text/plain", ("Not found: " + path).getBytes(StandardCharsets.UTF_8));
				return;
			}
			Object reply;
			try {
				synchronized (store) {
					reply = h.handle(store, Http.params(ex.getRequestURI().getRawQuery()));
				}
			} catch (Exception e) {
				e.printStackTrace();
				Http.send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
				return;
			}
			if (reply instanceof Http.Pdf)
				Http.pdf(ex, (Http.Pdf) reply);
			else
				Http.json(ex, reply);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ex.close();
		}
	}

	public static void main(String[] args) throws Exception {
		System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).url());
	}
}
