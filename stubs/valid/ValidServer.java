package valid;

import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Stand-in for the ads server, not the server: GET /valid?adplatform=NAME answers the JSON object that its config (a
 * line a platform: NAME={...}) holds for NAME, and 404 when it holds none. Run:
 * java stubs/valid/ValidServer.java PORT stubs/valid.properties
 */
public class ValidServer
{
	public static HttpServer start(int port, String config) throws IOException
	{
		Properties answers = new Properties();
		try(FileReader reader = new FileReader(config))
		{
			answers.load(reader);
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/valid", exchange ->
		{
			String answer = null;
			for(String pair : String.valueOf(exchange.getRequestURI().getQuery()).split("&"))
			{
				if(pair.startsWith("adplatform="))
				{
					answer = answers.getProperty(pair.substring("adplatform=".length()));
				}
			}
			byte[] body = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length == 0 ? -1 : body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException
	{
		start(Integer.parseInt(args[0]), args[1]);
		System.out.println("valid server on 127.0.0.1:" + args[0]);
	}
}
