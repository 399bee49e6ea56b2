// The replacement of the training web service WService.asmx, written for this project: a small SOAP 1.1 server
// on 127.0.0.1 over the data of stubs/service/seed.json, kept in memory while it runs.
package trainingservice;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * The frame: receives a SOAP request, hands its parameters to the handler registered for the method
 * and sends the handler's JSON back in an ASMX style reply. Requests are served one at a time (the
 * server's own thread), so the handlers share the Store without locks.
 */
public final class TrainingService {
	private final HttpServer server;
	private final Registry registry;

	private TrainingService(HttpServer server, Registry registry) {
		this.server = server;
		this.registry = registry;
	}

	/** Loads the seed and serves on 127.0.0.1:port (0 picks a free port). */
	public static TrainingService start(int port, Path seedFile) throws IOException {
		Store store = Store.load(seedFile);
		Registry registry = new Registry();
		Areas.registerAll(registry, store);
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		final TrainingService service = new TrainingService(server, registry);
		server.createContext("/", service::serve);
		server.start();
		return service;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** The address to give CallWebService.setservice. */
	public String url() {
		return "http://127.0.0.1:" + port() + "/WService.asmx";
	}

	public void stop() {
		server.stop(0);
	}

	private void serve(HttpExchange exchange) throws IOException {
		int status = 200;
		String body;
		try {
			SoapRequest request = SoapRequest.parse(exchange.getRequestBody());
			Handler handler = registry.get(request.method);
			JsonObject reply = handler == null
					? Json.fail(-1, "未知的方法：" + request.method)
					: handler.handle(request.params);
			body = SoapReply.result(request.method, reply.toString());
		} catch (Exception e) {
			status = 500;
			body = SoapReply.fault(e.toString());
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream os = exchange.getResponseBody();
		os.write(bytes);
		os.close();
	}

	/** Runs alone: java trainingservice.TrainingService [port [seedFile]] */
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		Path seed = Paths.get(args.length > 1 ? args[1] : "stubs/service/seed.json");
		TrainingService service = start(port, seed);
		System.out.println("Training service on " + service.url() + " (seed " + seed + ")");
	}
}
