// Stand-in of the Spiget release API: serves one resource's latest version, details and jar on 127.0.0.1.
package spiget;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class SpigetStandIn {
	public static HttpServer start(int port, int resourceId, String version, File jar) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		String resource = "/resources/" + resourceId;
		serve(server, resource + "/versions/latest", ("{\"name\":\"" + version + "\"}").getBytes());
		// Spiget sends far more fields.
		serve(server, resource, "{\"external\":false,\"file\":{\"type\":\".jar\"}}".getBytes());
		serve(server, resource + "/download", Files.readAllBytes(jar.toPath()));
		server.start();
		return server;
	}

	private static void serve(HttpServer server, String path, byte[] body) {
		// Unknown paths under the resource get its details, as contexts match by prefix.
		server.createContext(path, exchange -> {
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
	}

	public static void main(String[] args) throws IOException {
		System.out.println("Serving at " + start(Integer.parseInt(args[0]), Integer.parseInt(args[1]), args[2], new File(args[3])).getAddress());
	}
}
