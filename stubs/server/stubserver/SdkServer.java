// Stand-in for every remote server the code calls (the SDK's login server at
// login-oversea.sdk-vendor.example, the statistics, performance-config and game-file hosts in
// stubs/hosts), which cannot be had here. It listens on 127.0.0.1, https on 443 and http on 80,
// keeps its accounts in memory and answers the requests the code sends, with the reply fields and
// return codes the SDK reads (res/xml/ledo_returncode.xml).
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
import java.util.Base64;
import java.util.LinkedHashMap;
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
		https.createContext("/forum", this::forum);
		https.start();
		http = HttpServer.create(new InetSocketAddress(local, 80), 0);
		http.createContext("/", this::handle);
		http.createContext("/files/", this::file);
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
		if (body.isEmpty() && exchange.getRequestURI().getRawQuery() != null) {
			body = queryRequest(exchange);
		}
		JSONObject reply;
		try {
			reply = answer(path.substring(path.lastIndexOf('/') + 1), parse(body));
		} catch (JSONException e) {
			reply = null;
		}
		log(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body + " -> "
				+ (reply == null ? "404" : reply.toString()));
		send(exchange, "application/json; charset=utf-8", reply == null ? null : reply.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** Sends the body with its content type: 200, or 404 with no body where there is none. */
	private static void send(HttpExchange exchange, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(body == null ? 404 : 200, body == null || body.length == 0 ? -1 : body.length);
		try (OutputStream os = exchange.getResponseBody()) {
			if (body != null) {
				os.write(body);
			}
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
		case "endpoint.json":
			return uploadConfig();
		case "":
			return eventRecord(request);
		case "cloudcontrol":
			return config(cloudConfigs.get(request.optString("package")));
		case "optimizing":
			return config(optimizingConfigs.get(request.optString("package") + "&" + request.optString("model")));
		case "bindledouser":
			return bindLedoUser(request);
		case "bindmail":
			return bindMailCheck(request);
		case "bindpassword":
			return bindNewMail(request);
		case "bindthird":
			return bindThird(request);
		case "register":
			return register(request, TYPE_NORMAL);
		case "registermailcheck":
			return code(byName.containsKey(request.optString("username")) ? "-1001" : "1000");
		case "registermail":
			return register(request, TYPE_MAIL);
		case "getregistercode":
			return registerCode(request.optString("username"));
		case "phonecheck":
			return phoneCheck(request.optString("username"), request.optString("verifycode"));
		case "passportservice":
			return verifiedPhones.remove(request.optString("username")) ? register(request, TYPE_PHONE) : code("-1153");
		case "retrievepasswd":
			return retrieveCode(request.optString("username"));
		case "verifycodeautologin":
			return resetPassword(request.optString("username"), request.optString("code"), request.optString("newpasswd"));
		case "getconfig":
			return floatWindowConfig();
		case "login3rd":
			return thirdLogin(request.optString("platform"), request.optString("openid"));
		case "googleid":
			return googleId(request.optJSONObject("PhoneInfo"));
		case "pay":
			return order(request, request.optString("amount"), request.optString("currency"));
		case "paybluequery":
			return productOrder(request);
		case "balance":
			return balance(request);
		case "balancepay":
			return balancePay(request);
		case "verifygooglepayorder":
			return googlePurchase(request);
		case "querystatus":
			return payStatus(request);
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

	// event statistics: the statistics host keeps the records, the config host names the upload host
	/** The fields of a statistics record, in their order in the record ("a|b|…", Base64, as the query's data). */
	public static final String[] EVENT_FIELDS = { "eventID", "gameID", "channel", "versionName", "system",
			"osRelease", "model", "resolution", "uuid", "operator", "ip", "netType", "time", "type", "amount" };
	private final List<Map<String, String>> eventRecords = new ArrayList<>();
	private String uploadHost = "log.stats.example";
	private int configReplies;

	/** The records received so far, each decoded to EVENT_FIELDS plus the "host" it was sent to. */
	public synchronized List<Map<String, String>> eventRecords() {
		return new ArrayList<>(eventRecords);
	}

	/** The upload host that the config host names from now on; null for a reply without "url". */
	public synchronized void setUploadHost(String host) {
		uploadHost = host;
	}

	public synchronized int configReplies() {
		return configReplies;
	}

	private JSONObject uploadConfig() throws JSONException {
		configReplies++;
		return uploadHost == null ? new JSONObject() : new JSONObject().put("url", uploadHost);
	}

	private JSONObject eventRecord(JSONObject request) {
		String[] values;
		try {
			values = new String(Base64.getDecoder().decode(request.optString("data")), StandardCharsets.UTF_8).split("\\|", -1);
		} catch (IllegalArgumentException e) {
			return null;
		}
		if (values.length != EVENT_FIELDS.length) {
			return null;
		}
		Map<String, String> record = new LinkedHashMap<>();
		record.put("host", request.optString("host"));
		for (int i = 0; i < values.length; i++) {
			record.put(EVENT_FIELDS[i], values[i]);
		}
		eventRecords.add(record);
		return new JSONObject();
	}

	/** A GET's query fields, URL-decoded, and its Host header, as a JSON request. */
	private static String queryRequest(HttpExchange exchange) throws IOException {
		Map<String, String> fields = new HashMap<>();
		for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
			int eq = pair.indexOf('=');
			fields.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
					eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		fields.put("host", exchange.getRequestHeaders().getFirst("Host"));
		return new JSONObject(fields).toString();
	}

	// device-performance SDK configs (kgvmp): the cloud switch config per package name, the
	// optimizing config per package name and device model; none set answers 404
	private final Map<String, String> cloudConfigs = new HashMap<>();
	private final Map<String, String> optimizingConfigs = new HashMap<>();

	public synchronized void setCloudConfig(String packageName, String json) {
		cloudConfigs.put(packageName, json);
	}

	public synchronized void setOptimizingConfig(String packageName, String model, String json) {
		optimizingConfigs.put(packageName + "&" + model, json);
	}

	private static JSONObject config(String json) throws JSONException {
		return json == null ? null : new JSONObject(json);
	}

	// binding a guest account (its password retrieval is the one below)
	/** The guest bound to an existing account, by the account's user id. */
	private final Map<String, String> boundGuests = new HashMap<>();

	/** The guest account that plays under this device identity; null once it has been bound. */
	private Account guest(String idfa) {
		Account account = byName.get(idfa);
		return account != null && TYPE_TEMP.equals(account.userType) ? account : null;
	}

	/**
	 * Binds the guest to an existing account that it proves with MD5(MD5(password) + challenge);
	 * the game then moves the guest's role to that account.
	 */
	private JSONObject bindLedoUser(JSONObject request) throws JSONException {
		Account guest = guest(request.optString("tempuser"));
		if (guest == null) {
			return code("-2202");
		}
		Account account = byName.get(request.optString("binduser"));
		String challenge = account == null ? null : account.challenge;
		if (challenge == null) {
			return code("-2705");
		}
		account.challenge = null;
		if (!md5(account.passwordMd5 + challenge).equals(request.optString("password"))) {
			return code("-2705");
		}
		String bound = boundGuests.get(account.userId);
		if (bound != null && !bound.equals(guest.userId)) {
			return code("-2703");
		}
		boundGuests.put(account.userId, guest.userId);
		return bound(account, guest, "2700");
	}

	/** Step one of binding by a new mail: the address must be free. */
	private JSONObject bindMailCheck(JSONObject request) throws JSONException {
		if (guest(request.optString("tempuser")) == null) {
			return code("-2202");
		}
		return code(byName.containsKey(request.optString("binduser")) ? "-2101" : "2100");
	}

	/** The guest becomes a mail account with this password (its MD5), keeping its user id and role. */
	private JSONObject bindNewMail(JSONObject request) throws JSONException {
		JSONObject device = request.optJSONObject("device");
		Account guest = device == null ? null : guest(device.optString("idfa"));
		String mail = request.optString("username");
		if (guest == null) {
			return code("-2202");
		}
		if (byName.containsKey(mail)) {
			return code("-2101");
		}
		rename(guest, mail, TYPE_MAIL);
		guest.passwordMd5 = request.optString("password");
		return bound(guest, guest, "2101");
	}

	/**
	 * The guest becomes the account of this Google or Facebook id. An id that has an account
	 * already is not bound: the reply hands over that account, which the game may switch to.
	 */
	private JSONObject bindThird(JSONObject request) throws JSONException {
		Account guest = guest(request.optString("tempuser"));
		if (guest == null) {
			return code("-2202");
		}
		String plat = request.optString("plat");
		String name = plat + ":" + request.optString("openid");
		Account account = byName.get(name);
		if (account != null) {
			return bound(account, guest, "-2201");
		}
		rename(guest, name, "facebook".equals(plat) ? TYPE_FACEBOOK : TYPE_GOOGLE);
		return bound(guest, guest, "2200");
	}

	// registration and password retrieval
	public static final String TYPE_NORMAL = "1";
	public static final String TYPE_PHONE = "3";
	/** Verification codes waiting for use, by the name they were sent for. */
	private final Map<String, String> codes = new HashMap<>();
	private final java.util.Set<String> verifiedPhones = new java.util.HashSet<>();
	/** The server's "mail": the last code sent to each name. */
	private final Map<String, String> mail = new HashMap<>();

	/** The last verification code this server mailed to the name (mail address or phone number). */
	public synchronized String lastCodeSentTo(String name) {
		return mail.get(name);
	}

	/** The client sends MD5(password); the account is logged in at once. */
	private JSONObject register(JSONObject request, String userType) throws JSONException {
		String userName = request.optString("username");
		if (byName.containsKey(userName)) {
			return code("-1101");
		}
		return loggedIn(newAccount(userName, request.optString("password"), userType), "1100");
	}

	private JSONObject registerCode(String phone) throws JSONException {
		if (byName.containsKey(phone)) {
			return code("-1203");
		}
		sendCode(phone);
		return code("1200");
	}

	private JSONObject phoneCheck(String phone, String code) throws JSONException {
		if (code.isEmpty() || !code.equals(codes.get(phone))) {
			return code("-1301");
		}
		codes.remove(phone);
		verifiedPhones.add(phone);
		return code("1300");
	}

	private JSONObject retrieveCode(String userName) throws JSONException {
		Account account = byName.get(userName);
		if (account == null || account.passwordMd5 == null) {
			return code("-1701");
		}
		sendCode(userName);
		return code("1700");
	}

	/** The client sends the mailed code and MD5(new password); the account is logged in. */
	private JSONObject resetPassword(String userName, String code, String newPasswordMd5) throws JSONException {
		Account account = byName.get(userName);
		if (account == null || account.passwordMd5 == null) {
			return code("-1701");
		}
		if (code.isEmpty() || !code.equals(codes.get(userName))) {
			return code("-1702");
		}
		codes.remove(userName);
		account.passwordMd5 = newPasswordMd5;
		return loggedIn(account, "1701");
	}

	/** A new code replaces the one sent before. */
	private void sendCode(String name) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(name, code);
		mail.put(name, code);
		log("mail to " + name + ": your verification code is " + code);
	}

	private void rename(Account account, String userName, String userType) {
		byName.remove(account.userName);
		account.userName = userName;
		account.userType = userType;
		byName.put(userName, account);
	}

	/** A bind reply: the account now played (binduserid, userid, token, usertype) and the guest. */
	private JSONObject bound(Account account, Account guest, String returnCode) throws JSONException {
		return loggedIn(account, returnCode).put("binduserid", account.userId).put("tempuserid", guest.userId);
	}

	// float window: its config (get_config) and the forum page it links to
	public static final String FORUM_LINK = "https://login-oversea.sdk-vendor.example/forum/";
	private int[] floatTabs = { 101, 102 };

	/** The tabs that the next float-window configs name, in order: 101 the forum, 102 share. */
	public synchronized void setFloatTabs(int... tabs) {
		floatTabs = tabs;
	}

	private JSONObject floatWindowConfig() throws JSONException {
		org.json.JSONArray menu = new org.json.JSONArray();
		for (int tab : floatTabs) {
			menu.put(tab);
		}
		return new JSONObject().put("ret", "4400").put("window_menu", menu).put("bbs_link", FORUM_LINK);
	}

	/** The forum: its index at FORUM_LINK links to its topics at /forum/topic/<n>. */
	private void forum(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String page = path.matches("/forum/?") ? "<h1>Forum</h1><p><a href=\"/forum/topic/1\">Welcome</a></p>"
				: path.matches("/forum/topic/\\d+") ? "<h1>Topic " + path.substring(13)
						+ "</h1><p><a href=\"/forum/\">Back to the forum</a></p>" : null;
		log(exchange.getRequestMethod() + " " + path + " -> " + (page == null ? "404" : "200"));
		send(exchange, "text/html; charset=utf-8", page == null ? null : ("<html><body>" + page + "</body></html>").getBytes(StandardCharsets.UTF_8));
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

	// plain file downloads (the game's DownloadFile): the files a test puts, at http://<host>/files/<name>
	private final Map<String, byte[]> files = new HashMap<>();

	public synchronized void putFile(String name, byte[] content) {
		files.put(name, content);
	}

	private void file(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring("/files/".length());
		byte[] out;
		synchronized (this) {
			out = files.get(name);
		}
		log(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + (out == null ? "404" : out.length + " bytes"));
		send(exchange, "application/octet-stream", out);
	}

	// payments: orders, the balance, Google Play purchase checks and the payment vendor's status query
	static class Order {
		String gameOrder;
		String amount;
		String currency;
		boolean paid;
	}

	private final Map<String, Order> orders = new HashMap<>();
	private final Map<String, String[]> products = new HashMap<>();
	private final Map<String, Long> balances = new HashMap<>();
	private final List<String> paidGameOrders = new ArrayList<>();
	private final List<String> creditedPurchases = new ArrayList<>();

	/** Puts a product on sale, at an amount in the currency's units; a null amount takes it off sale. */
	public synchronized void sellProduct(String productId, String currency, String amount) {
		if (amount == null) {
			products.remove(productId);
		} else {
			products.put(productId, new String[] { currency, amount });
		}
	}

	/** The vendor then finds the transaction of the next order for this game order paid. */
	public synchronized void setPaid(String gameOrder) {
		paidGameOrders.add(gameOrder);
	}

	/** Sets the account's balance, in hundredths. */
	public synchronized void setBalance(String userId, long hundredths) {
		balances.put(userId, hundredths);
	}

	public synchronized long balance(String userId) {
		return balances.getOrDefault(userId, 0L);
	}

	/** An order is taken only from a signed-in user; it is known by its platform order number. */
	private JSONObject order(JSONObject request, String amount, String currency) throws JSONException {
		Account account = byId.get(request.optString("uid"));
		if (account == null || account.token == null || !account.token.equals(request.optString("token"))) {
			return new JSONObject().put("ret", "-1");
		}
		Order order = new Order();
		order.gameOrder = request.optString("gameorder");
		order.amount = amount;
		order.currency = currency;
		order.paid = paidGameOrders.remove(order.gameOrder);
		String platOrder = "P" + (orders.size() + 1);
		orders.put(platOrder, order);
		return new JSONObject().put("ret", "0").put("platorder", platOrder).put("gameorder", order.gameOrder)
				.put("real_amount", amount).put("currency", currency);
	}

	private JSONObject productOrder(JSONObject request) throws JSONException {
		String[] product = products.get(request.optString("productid"));
		if (product == null) {
			return new JSONObject().put("ret", "-2");
		}
		return order(request, product[1], product[0]);
	}

	private JSONObject balance(JSONObject request) throws JSONException {
		Account account = byId.get(request.optString("uid"));
		if (account == null || account.token == null || !account.token.equals(request.optString("token"))) {
			return new JSONObject().put("ret", "-1");
		}
		return new JSONObject().put("ret", "0").put("balance", String.valueOf(balance(account.userId)));
	}

	/** Pays the amount (hundredths) from the balance when it covers it. */
	private JSONObject balancePay(JSONObject request) throws JSONException {
		JSONObject reply = balance(request);
		long amount = Long.parseLong(request.optString("amount", "0"));
		if (!"0".equals(reply.getString("ret")) || amount > Long.parseLong(reply.getString("balance"))) {
			return new JSONObject().put("ret", "-3");
		}
		balances.put(request.optString("uid"), Long.parseLong(reply.getString("balance")) - amount);
		return new JSONObject().put("ret", "0");
	}

	/**
	 * A purchase is credited once, when it is purchased and carries the developer payload the
	 * client sent; Google's signature cannot be checked here.
	 */
	private JSONObject googlePurchase(JSONObject request) throws JSONException {
		JSONObject purchase;
		try {
			purchase = new JSONObject(request.optString("purchasedata"));
		} catch (JSONException e) {
			return new JSONObject().put("ret", "-4");
		}
		String orderId = purchase.optString("orderId");
		if (orderId.isEmpty() || purchase.optInt("purchaseState", 0) != 0 || creditedPurchases.contains(orderId)
				|| !purchase.optString("developerPayload").equals(request.optString("developerPayload"))) {
			return new JSONObject().put("ret", "-4");
		}
		creditedPurchases.add(orderId);
		return new JSONObject().put("ret", "0");
	}

	/** The vendor's answer for one transaction: 200 paid, 400 unpaid, 404 unknown, 403 badly signed. */
	private JSONObject payStatus(JSONObject request) throws JSONException {
		String tid = request.optString("t_id");
		String signed = "operatorId=" + request.optString("operatorId") + "&productid=" + request.optString("productid")
				+ "&t_id=" + tid;
		Order order = orders.get(tid);
		String status = !md5(signed).equals(request.optString("encrypt")) ? "403"
				: order == null ? "404" : order.paid ? "200" : "400";
		return new JSONObject().put("status", status);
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
