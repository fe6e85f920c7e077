// Stand-in for the SDK's remote server (the login server at login-oversea.sdk-vendor.example and the
// other hosts in stubs/hosts), which cannot be had here. It listens on 127.0.0.1, https on 443 and
// http on 80, keeps its accounts in memory and answers the requests the SDK sends, with the reply
// fields and return codes the SDK reads (res/xml/ledo_returncode.xml).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkServer {

	/** User types as the SDK's strings name them (usertype_*). */
	public static final String TYPE_MAIL = "2";
	public static final String TYPE_TEMP = "4";
	public static final String TYPE_FACEBOOK = "23";
	public static final String TYPE_GOOGLE = "24";

	/** A token older than this has expired. */
	static final long TOKEN_LIFETIME_MS = 30L * 24 * 3600 * 1000;

	static class Account {
		String userId;
		String userName;
		String passwordMd5;
		String userType;
		String token;
		long tokenTime;
		String challenge;
	}

	private final Map<String, Account> byName = new HashMap<>();
	private final Map<String, Account> byId = new HashMap<>();
	private final SecureRandom random = new SecureRandom();
	private int nextUserId = 100001;
	private HttpsServer https;
	private HttpServer http;

	private SSLContext ssl;

	/** Starts both listeners with the certificate in the given PKCS12 key store (password "changeit"). */
	public static SdkServer start(String keyStorePath) throws Exception {
		SdkServer server = new SdkServer();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keyStorePath)) {
			keyStore.load(in, "changeit".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, "changeit".toCharArray());
		server.ssl = SSLContext.getInstance("TLS");
		server.ssl.init(kmf.getKeyManagers(), null, null);
		server.listen();
		return server;
	}

	/** Listens again after stop(), with the accounts kept. */
	public void listen() throws IOException {
		InetAddress local = InetAddress.getByAddress(new byte[] { 127, 0, 0, 1 });
		https = HttpsServer.create(new InetSocketAddress(local, 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		https.createContext("/", this::handle);
		https.start();
		http = HttpServer.create(new InetSocketAddress(local, 80), 0);
		http.createContext("/", this::handle);
		http.start();
		log("listening on https://127.0.0.1:443 and http://127.0.0.1:80");
	}

	public void stop() {
		https.stop(0);
		http.stop(0);
	}

	/** Creates an account as a registration would; returns its user id. */
	public synchronized String addAccount(String userName, String password, String userType) {
		return newAccount(userName, md5(password), userType).userId;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
		JSONObject reply;
		try {
			reply = answer(path.substring(path.lastIndexOf('/') + 1), parse(body));
		} catch (JSONException e) {
			reply = null;
		}
		log(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body + " -> "
				+ (reply == null ? "404" : reply.toString()));
		byte[] out = reply == null ? new byte[0] : reply.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(reply == null ? 404 : 200, out.length == 0 ? -1 : out.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(out);
		}
	}

	/** The reply to one request, or null for a path this server does not serve. */
	synchronized JSONObject answer(String name, JSONObject request) throws JSONException {
		switch (name) {
		case "getchallenge":
			return challenge(request.optString("username"));
		case "login":
			return login(request.optString("username"), request.optString("password"));
		case "templogin":
			return tempLogin(request.optString("username"));
		case "verifytoken":
			return verifyToken(request.optString("userid"), request.optString("token"));
		case "pushregister":
			return pushRegister(request);
		case "pushclick":
			return pushClick(request);
		case "login3rd":
			return thirdLogin(request.optString("platform"), request.optString("openid"));
		case "googleid":
			return googleId(request.optJSONObject("PhoneInfo"));
		default:
			return null;
		}
	}

	private JSONObject challenge(String userName) throws JSONException {
		Account account = byName.get(userName);
		if (account == null || account.passwordMd5 == null) {
			return code("-1401");
		}
		account.challenge = randomHex(8);
		return code("1400").put("challenge", account.challenge);
	}

	/** The client sends MD5(MD5(password) + challenge); a challenge is good for one try. */
	private JSONObject login(String userName, String password) throws JSONException {
		Account account = byName.get(userName);
		if (account == null || account.passwordMd5 == null) {
			return code("-1501");
		}
		String challenge = account.challenge;
		account.challenge = null;
		if (challenge == null) {
			return code("-1502");
		}
		if (!md5(account.passwordMd5 + challenge).equals(password)) {
			return code("-1503");
		}
		return loggedIn(account, "1500");
	}

	/** A guest is known by the device identity it sends as its user name. */
	private JSONObject tempLogin(String idfa) throws JSONException {
		if (idfa.isEmpty()) {
			return code("-1652");
		}
		Account account = byName.get(idfa);
		if (account == null) {
			account = newAccount(idfa, null, TYPE_TEMP);
		}
		return loggedIn(account, "1600");
	}

	/** The client sends the MD5 of the token it holds. */
	private JSONObject verifyToken(String userId, String tokenMd5) throws JSONException {
		Account account = byId.get(userId);
		if (account == null) {
			return code("-1907");
		}
		boolean guest = TYPE_TEMP.equals(account.userType);
		boolean third = TYPE_FACEBOOK.equals(account.userType) || TYPE_GOOGLE.equals(account.userType);
		if (account.token == null || !md5(account.token).equals(tokenMd5)) {
			return code(guest ? "-1901" : third ? "-1905" : "-1903");
		}
		if (System.currentTimeMillis() - account.tokenTime > TOKEN_LIFETIME_MS) {
			return code(guest ? "-1902" : third ? "-1906" : "-1904");
		}
		return code("1900");
	}

	// push registration and clicks (GCM and FCM)
	private final List<JSONObject> pushRegistrations = new ArrayList<>();
	private final List<String> pushClicks = new ArrayList<>();

	/** Keeps a device's push id (gcmRegId) with the game (appid) and user (userid) it belongs to. */
	private JSONObject pushRegister(JSONObject request) {
		pushRegistrations.add(request);
		return new JSONObject();
	}

	private JSONObject pushClick(JSONObject request) {
		pushClicks.add(request.optString("click_id", null));
		return new JSONObject();
	}

	/** The push registrations received, oldest first. */
	public synchronized List<JSONObject> pushRegistrations() {
		return new ArrayList<>(pushRegistrations);
	}

	/** The click ids of the notification clicks reported, oldest first (null for none sent). */
	public synchronized List<String> pushClicks() {
		return new ArrayList<>(pushClicks);
	}

	// Google and Facebook login, advertising ids
	private final Map<String, String> advertisingIds = new HashMap<>();

	/**
	 * A platform account is known by its platform and the id the platform gave it (openid); the
	 * sign-in service itself is not asked, so the access token is not checked.
	 */
	private JSONObject thirdLogin(String platform, String openId) throws JSONException {
		String type = "google".equals(platform) ? TYPE_GOOGLE : "facebook".equals(platform) ? TYPE_FACEBOOK : null;
		if (type == null) {
			return code("-1803");
		}
		if (openId.isEmpty()) {
			return code("-1852");
		}
		Account account = byName.get(platform + ":" + openId);
		if (account == null) {
			account = newAccount(platform + ":" + openId, null, type);
		}
		return loggedIn(account, "1800");
	}

	/** Keeps the advertising id a device sends for its user. */
	private JSONObject googleId(JSONObject phoneInfo) {
		if (phoneInfo != null) {
			advertisingIds.put(phoneInfo.optString("userid"), phoneInfo.optString("idfa"));
		}
		return new JSONObject();
	}

	/** The advertising id last received for this user, or null. */
	public synchronized String advertisingId(String userId) {
		return advertisingIds.get(userId);
	}

	private Account newAccount(String userName, String passwordMd5, String userType) {
		Account account = new Account();
		account.userId = String.valueOf(nextUserId++);
		account.userName = userName;
		account.passwordMd5 = passwordMd5;
		account.userType = userType;
		byName.put(userName, account);
		byId.put(account.userId, account);
		return account;
	}

	private JSONObject loggedIn(Account account, String returnCode) throws JSONException {
		account.token = randomHex(16);
		account.tokenTime = System.currentTimeMillis();
		return code(returnCode).put("userid", account.userId).put("token", account.token)
				.put("usertype", account.userType);
	}

	private static JSONObject code(String returnCode) throws JSONException {
		return new JSONObject().put("returncode", returnCode);
	}

	/** Bodies are JSON, sent as they are or URL-encoded. */
	private static JSONObject parse(String body) throws IOException {
		String text = body.trim();
		if (!text.startsWith("{")) {
			text = URLDecoder.decode(text, "UTF-8");
		}
		try {
			return text.isEmpty() ? new JSONObject() : new JSONObject(text);
		} catch (JSONException e) {
			return new JSONObject();
		}
	}

	private String randomHex(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		return String.format("%0" + (bytes * 2) + "x", new BigInteger(1, b));
	}

	static String md5(String text) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, d));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	static void log(String line) {
		System.out.println("[sdk-server] " + line);
	}

	/** Runs the server as its own process: SdkServer [key store], default target/stub-server.p12. */
	public static void main(String[] args) throws Exception {
		start(args.length > 0 ? args[0] : "target/stub-server.p12");
	}
}
