package stubs;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.UUID;

/**
 * Stand-in for the game's server, on loopback at the manifest's SERVER_URL port: POST /prepurchase
 * answers {"code":0,"preOrder":NEW_ID}, or code NO_ACCOUNT when the request has no account.
 * Run: mvn test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=stubs.GameServer
 */
public class GameServer
{
	public static final int NO_ACCOUNT = 101;

	public static HttpServer start() throws Exception
	{
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 18399), 0);
		server.createContext("/prepurchase", exchange -> {
			String answer = "{\"code\":" + NO_ACCOUNT + "}";
			try
			{
				if (!new JSONObject(new String(exchange.getRequestBody().readAllBytes(), "UTF-8")).optString("account").isEmpty())
					answer = "{\"code\":0,\"preOrder\":\"" + UUID.randomUUID() + "\"}";
			} catch (JSONException ex)
			{
				answer = "{\"code\":400}";
			}
			byte[] body = answer.getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody())
			{
				out.write(body);
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws Exception
	{
		start();
		System.out.println("game server stand-in on http://localhost:18399/");
	}
}
