// Stand-in for the app's backend and for the outside web APIs it calls (juhe, autohome, kuaidi100):
// an HTTP server on 127.0.0.1:18080 whose answers are computed from in-memory state seeded from
// stubs/server-data.json. The wash machines are a plain stand-in: no machine is commanded.
// The SMS gateway is the reply itself: a code request answers with the code.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class StubServer implements HttpHandler {
	public static final int PORT = 18080;
	private static StubServer instance;

	private final JsonObject state;
	private final File resources;
	private final Random random = new Random();
	private int nextId = 1000;

	private StubServer(JsonObject state, File resources) {
		this.state = state;
		this.resources = resources;
	}

	/** Starts the server once per JVM and returns it. */
	public static synchronized StubServer start() throws IOException {
		if (instance == null) {
			JsonObject seed = JsonParser.parseString(new String(
					Files.readAllBytes(new File("stubs/server-data.json").toPath()), StandardCharsets.UTF_8))
					.getAsJsonObject();
			instance = new StubServer(seed, new File("stubs/resources"));
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
			server.createContext("/", instance);
			server.start();
		}
		return instance;
	}

	/** The SMS that the last code request for this mobile sent, or null. */
	public synchronized String smsCode(String mobile) {
		return codes.get(mobile);
	}

	/** The server's state, for the host to look at. */
	public JsonObject state() {
		return state;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			byte[] body = readAll(exchange.getRequestBody());
			if (path.startsWith("/resources/")) {
				String name = path.substring("/resources/".length());
				File file = new File(resources, name);
				byte[] stored;
				synchronized (this) {
					stored = uploads.get(name);
				}
				if (stored != null) {
					send(exchange, 200, stored, "image/jpeg");
				} else if (file.isFile()) {
					send(exchange, 200, Files.readAllBytes(file.toPath()), "image/png");
				} else {
					send(exchange, 404, new byte[0], "text/plain");
				}
				return;
			}
			String answer;
			synchronized (this) {
				answer = answer(exchange, path, body);
			}
			if (answer == null) {
				send(exchange, 404, new byte[0], "text/plain");
			} else {
				send(exchange, 200, answer.getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
		}
	}

	private String answer(HttpExchange exchange, String path, byte[] body) throws IOException {
		Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
		if (path.equals("/wz/citys")) {
			return juheCitys();
		} else if (path.equals("/wz/query")) {
			return juheQuery(query);
		} else if (path.equals("/ashx/AjaxIndexCarFind.ashx")) {
			return carBrands();
		} else if (path.equals("/onebox/car/brand")) {
			return carSeries(query.get("brand"));
		} else if (path.equals("/onebox/car/query")) {
			return carImage(query.get("car"));
		} else if (path.equals("/q.jsp")) {
			return parcel(query.get("id"), query.get("postid"));
		}
		// backend: /name.suffix[/argument...]
		String rest = path.substring(1);
		int slash = rest.indexOf('/');
		String first = slash < 0 ? rest : rest.substring(0, slash);
		String argument = slash < 0 ? "" : rest.substring(slash + 1);
		String name = first.contains(".") ? first.substring(0, first.indexOf('.')) : first;
		if (name.equals("imageFileUploadFromApp")) {
			return upload(argument, exchange.getRequestHeaders().getFirst("Content-Type"), body);
		}
		JsonObject in = body.length == 0 ? new JsonObject()
				: JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
		JsonObject user = find("users", "id", str(in, "userId"));
		switch (name) {
		case "login":
			return login(str(in, "userName"), str(in, "password"));
		case "phoneValidate":
			return find("users", "name", argument) != null ? status("exist") : status(newCode(argument));
		case "register":
			return register(in);
		case "forgotPassword":
			return find("users", "name", argument) == null ? status("nonexistent") : status(newCode(argument));
		case "resetPassword":
			return resetPassword(in);
		case "findAccountByUserId":
			return account(user);
		case "payForVirtual":
			return charge(in).toString();
		case "dalritia_pay":
			return pay(user, null, in, in.get("amount").getAsDouble() / 100);
		case "payForCart":
			JsonObject cart = find("orders", "id", str(in, "id"));
			return cart == null ? status("failure") : pay(user, cart, in, in.get("amount").getAsDouble());
		case "rechargeByTopupCard":
			return recharge(user, str(in, "topupcard"));
		case "getZengjin":
			return zengjin();
		case "findPromotionalActivities":
			return content(filter("promotions", "type", str(in, "type")));
		case "findGoods":
			return content(state.getAsJsonArray("goods"));
		case "addGoodsToCart":
			newOrder(in, "0");
			return status("success");
		case "deleteGoodsFromCart":
			return deleteOrders(str(in, "ids"));
		case "findOrderList":
			return content(orders(str(in, "userId"), str(in, "status")));
		case "goodReceipts":
			return goodReceipts(str(in, "orderNo"));
		case "findUserAddress":
			return filter("addresses", "userId", str(in, "userId")).toString();
		case "modifyUserAddress":
			return save("addresses", in);
		case "deleteAddress":
			return remove("addresses", str(in, "addressId"));
		case "modifyUserInfo":
			return modifyUserInfo(user, str(in, "property"), str(in, "value"));
		case "addCar":
			return save("cars", in);
		case "getCars":
			return filter("cars", "userId", str(in, "userId")).toString();
		case "findNearByMachine":
			return content(state.getAsJsonArray("devices"));
		case "washRequest":
			return wash(user, find("devices", "id", str(in, "equipmentId")));
		case "newEquipmentRequest":
			return status(vender(user) != null ? "success" : "failure");
		case "newEquipment":
			return newEquipment(user, in);
		case "updateXichehangCode":
			return updateCode(str(in, "venderId"), str(in, "UUID"));
		case "xichehangShouKuan":
			return shouKuan(user, in);
		default:
			return null;
		}
	}

	// ---- users ----

	private final Map<String, String> codes = new HashMap<String, String>();
	private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();

	private String newCode(String mobile) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(mobile, code);
		return code;
	}

	private String login(String userName, String password) {
		JsonObject user = find("users", "name", userName);
		if (user == null || !password.equals(str(user, "password"))) {
			return "";
		}
		JsonObject out = new JsonObject();
		for (String key : new String[] { "id", "name", "photo", "clientCode", "clazzType" }) {
			out.add(key, user.get(key));
		}
		if (user.has("vender")) {
			out.add("vender", user.get("vender"));
		}
		return out.toString();
	}

	private String register(JsonObject in) {
		String mobile = str(in, "user");
		if (find("users", "name", mobile) != null) {
			return status("exist");
		}
		if (!str(in, "validateCode").equals(codes.get(mobile))) {
			return status("invalid");
		}
		codes.remove(mobile);
		JsonObject user = new JsonObject();
		user.addProperty("id", newId());
		user.addProperty("name", mobile);
		user.addProperty("password", str(in, "password"));
		user.addProperty("clientCode", "C" + str(user, "id"));
		user.addProperty("clazzType", "0");
		user.addProperty("photo", "seed.png");
		user.addProperty("sex", "");
		user.addProperty("email", "");
		user.addProperty("ordinary", 0);
		JsonObject inviter = find("users", "clientCode", str(in, "inviteCode"));
		if (inviter != null && !str(in, "inviteCode").isEmpty()) {
			credit(inviter, Double.parseDouble(str(state, "zengjin2")));
			credit(user, Double.parseDouble(str(state, "zengjin1")));
		}
		state.getAsJsonArray("users").add(user);
		return status("success");
	}

	private String resetPassword(JsonObject in) {
		String mobile = str(in, "user");
		JsonObject user = find("users", "name", mobile);
		if (user == null) {
			return status("nonexistent");
		}
		if (!str(in, "validateCode").equals(codes.get(mobile))) {
			return status("invalid");
		}
		codes.remove(mobile);
		user.addProperty("password", str(in, "password"));
		return status("success");
	}

	private String modifyUserInfo(JsonObject user, String property, String value) {
		if (user == null) {
			return status("failure");
		}
		user.addProperty(property, value);
		return status("success");
	}

	private String upload(String argument, String contentType, byte[] body) {
		String[] parts = argument.split("/");
		JsonObject user = parts.length == 3 ? find("users", "id", parts[1]) : null;
		byte[] file = filePart(contentType, body);
		if (user == null || file == null) {
			return status("failure");
		}
		String path = "user/" + parts[1] + "/" + parts[2] + newId() + ".jpg";
		uploads.put(path, file);
		user.addProperty("photo", path);
		return status(path);
	}

	/** The bytes of the first multipart part that carries a file name. */
	private static byte[] filePart(String contentType, byte[] body) {
		if (contentType == null || !contentType.contains("boundary=")) {
			return null;
		}
		String text = new String(body, StandardCharsets.ISO_8859_1);
		String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).trim();
		int name = text.indexOf("filename=");
		if (name < 0) {
			return null;
		}
		int start = text.indexOf("\r\n\r\n", name) + 4;
		int end = text.indexOf("\r\n" + boundary, start);
		return end < start ? null : text.substring(start, end).getBytes(StandardCharsets.ISO_8859_1);
	}

	// ---- money ----

	private static void credit(JsonObject user, double yuan) {
		user.addProperty("ordinary", user.get("ordinary").getAsDouble() + yuan);
	}

	private String account(JsonObject user) {
		if (user == null) {
			return "{}";
		}
		JsonObject out = new JsonObject();
		out.addProperty("id", str(user, "id"));
		out.addProperty("userId", str(user, "id"));
		out.addProperty("ordinary", str(user, "ordinary"));
		for (String key : new String[] { "water", "foam", "glassWater", "thimerosal", "dustAbsorption", "other" }) {
			out.addProperty(key, "0");
		}
		JsonArray cards = new JsonArray();
		for (JsonElement e : filter("topupcards", "owner", str(user, "id"))) {
			JsonObject card = e.getAsJsonObject();
			JsonObject bean = new JsonObject();
			bean.add("cardNo", card.get("cardNo"));
			bean.add("cardName", card.get("cardName"));
			bean.addProperty("userId", str(user, "id"));
			bean.add("sum", card.get("sum"));
			bean.add("balance", card.get("sum"));
			bean.addProperty("type", "6");
			bean.addProperty("status", card.get("used").getAsBoolean() ? "2" : "1");
			bean.add("endDate", card.get("endDate"));
			bean.addProperty("expired", card.get("endDate").getAsLong() < System.currentTimeMillis());
			cards.add(bean);
		}
		out.add("cards", cards);
		return out.toString();
	}

	/** A Ping++ charge for the amount: unpaid; nothing is credited until it is paid. */
	private JsonObject charge(JsonObject in) {
		// Only a few fields of a Ping++ charge are made, with the amount in fen as Ping++ uses;
		// there is no credential object, which Ping++ fills with the channel's payment parameters.
		JsonObject charge = new JsonObject();
		charge.addProperty("id", "ch_" + newId());
		charge.addProperty("object", "charge");
		charge.addProperty("paid", false);
		charge.addProperty("channel", str(in, "channel"));
		charge.addProperty("amount", (int) Double.parseDouble(str(in, "amount").isEmpty() ? "0" : str(in, "amount")));
		charge.addProperty("currency", "cny");
		return charge;
	}

	/**
	 * Settles the cart order, or a new order when there is none, from the balance when it covers
	 * the amount in yuan; else answers a charge for it in fen.
	 */
	private String pay(JsonObject user, JsonObject order, JsonObject in, double yuan) {
		if (user == null) {
			return status("failure");
		}
		if (user.get("ordinary").getAsDouble() < yuan) {
			in.addProperty("amount", Math.round(yuan * 100));
			return charge(in).toString();
		}
		credit(user, -yuan);
		if (order == null) {
			order = newOrder(in, "1");
		}
		order.addProperty("status", "1");
		order.addProperty("userAddress", str(in, "userAddress"));
		JsonObject out = new JsonObject();
		out.addProperty("amount", -1);
		return out.toString();
	}

	private String recharge(JsonObject user, String cardNo) {
		JsonObject card = find("topupcards", "cardNo", cardNo);
		if (card == null) {
			return status("NotExist");
		}
		if (user == null) {
			return status("invalid");
		}
		String owner = str(card, "owner");
		if (card.get("used").getAsBoolean() || !(owner.isEmpty() || owner.equals(str(user, "id")))) {
			return status("usedByOthers");
		}
		if (card.get("endDate").getAsLong() < System.currentTimeMillis()) {
			return status("overdue");
		}
		card.addProperty("used", true);
		card.addProperty("owner", str(user, "id"));
		credit(user, Double.parseDouble(str(card, "sum")));
		return status("success");
	}

	private String zengjin() {
		JsonObject out = new JsonObject();
		out.addProperty("status", "success");
		out.add("zengjin1", state.get("zengjin1"));
		out.add("zengjin2", state.get("zengjin2"));
		return out.toString();
	}

	// ---- shop and orders ----

	private JsonObject newOrder(JsonObject in, String status) {
		JsonObject order = new JsonObject();
		for (String key : new String[] { "userId", "goodsId", "goodsName", "goodsType", "picture", "activityId" }) {
			order.addProperty(key, str(in, key));
		}
		for (String key : new String[] { "amount", "quantity" }) {
			order.add(key, in.get(key));
		}
		// the app sends the total in fen; an order keeps its unit price and sum in yuan
		double yuan = in.get("amount").getAsDouble() / 100;
		order.addProperty("price", yuan / in.get("quantity").getAsInt());
		order.addProperty("sum", yuan);
		order.addProperty("id", newId());
		order.addProperty("orderNo", "NO" + str(order, "id"));
		order.addProperty("status", status);
		order.addProperty("start", System.currentTimeMillis());
		order.addProperty("versionNumber", "1");
		JsonObject goods = find("goods", "id", str(in, "goodsId"));
		order.addProperty("venderId", goods == null ? "" : str(goods, "venderId"));
		state.getAsJsonArray("orders").add(order);
		return order;
	}

	private JsonArray orders(String userId, String status) {
		JsonArray out = new JsonArray();
		for (JsonElement e : filter("orders", "userId", userId)) {
			if ("-100".equals(status) || status.equals(str(e.getAsJsonObject(), "status"))) {
				out.add(e);
			}
		}
		return out;
	}

	private String deleteOrders(String ids) {
		for (String id : ids.split(",")) {
			JsonObject order = find("orders", "id", id.trim());
			if (order == null) {
				return status("failure");
			}
			state.getAsJsonArray("orders").remove(order);
		}
		return status("success");
	}

	private String goodReceipts(String orderNo) {
		JsonObject order = find("orders", "orderNo", orderNo);
		if (order == null || !"2".equals(str(order, "status"))) {
			return status("failure");
		}
		order.addProperty("status", "3");
		return status("success");
	}

	/** Adds the record when its id is "0", else replaces the stored one. */
	private String save(String array, JsonObject in) {
		JsonArray list = state.getAsJsonArray(array);
		if ("0".equals(str(in, "id"))) {
			in.addProperty("id", newId());
		} else {
			JsonObject old = find(array, "id", str(in, "id"));
			if (old == null) {
				return status("failure");
			}
			list.remove(old);
		}
		in.remove("random");
		in.remove("identity");
		list.add(in);
		return status("success");
	}

	private String remove(String array, String id) {
		JsonObject old = find(array, "id", id);
		if (old == null) {
			return status("failure");
		}
		state.getAsJsonArray(array).remove(old);
		return status("success");
	}

	// ---- wash machines and vendors ----

	private String wash(JsonObject user, JsonObject device) {
		if (device == null || user == null) {
			return status("failure");
		}
		if ("2".equals(str(device, "status"))) {
			return status("error");
		}
		if ("1".equals(str(device, "status"))) {
			return status("busy");
		}
		if (user.get("ordinary").getAsDouble() <= 0) {
			return status("notEnough");
		}
		device.addProperty("status", "1");
		return status("success");
	}

	private static JsonObject vender(JsonObject user) {
		if (user == null || !user.has("vender")) {
			return null;
		}
		JsonObject vender = user.getAsJsonObject("vender");
		return "3".equals(str(vender, "type")) ? vender : null;
	}

	private String newEquipment(JsonObject user, JsonObject in) {
		JsonObject vender = vender(user);
		if (vender == null) {
			return status("failure");
		}
		JsonObject device = new JsonObject();
		device.addProperty("id", newId());
		device.addProperty("name", str(in, "name"));
		device.addProperty("addressDetail", str(in, "addressDetail"));
		device.add("latitude", in.get("latitude"));
		device.add("longitude", in.get("longitude"));
		device.addProperty("status", "0");
		device.addProperty("venderId", str(vender, "id"));
		state.getAsJsonArray("devices").add(device);
		return status("success");
	}

	private JsonObject venderById(String venderId) {
		for (JsonElement e : state.getAsJsonArray("users")) {
			JsonObject vender = vender(e.getAsJsonObject());
			if (vender != null && venderId.equals(str(vender, "id"))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private String updateCode(String venderId, String uuid) {
		JsonObject owner = venderById(venderId);
		if (owner == null) {
			return status("failure");
		}
		owner.getAsJsonObject("vender").addProperty("code", uuid);
		return status("success");
	}

	/** The payer's money moves to the vendor when the code is the vendor's current one. */
	private String shouKuan(JsonObject payer, JsonObject in) {
		JsonObject owner = venderById(str(in, "venderId"));
		if (payer == null || owner == null || !str(in, "UUID").equals(str(owner.getAsJsonObject("vender"), "code"))) {
			return status("overdue");
		}
		double price = Double.parseDouble(str(in, "price"));
		if (payer.get("ordinary").getAsDouble() < price) {
			return status("notEnough");
		}
		credit(payer, -price);
		credit(owner, price);
		JsonObject vender = owner.getAsJsonObject("vender");
		vender.addProperty("sum", String.valueOf(Double.parseDouble(str(vender, "sum")) + price));
		vender.addProperty("code", "");
		return status("success");
	}

	// ---- outside web APIs ----

	private String juheCitys() {
		JsonObject out = new JsonObject();
		out.addProperty("resultcode", "200");
		out.add("result", state.get("juheProvinces"));
		return out.toString();
	}

	private String juheQuery(Map<String, String> query) {
		JsonObject out = new JsonObject();
		boolean known = false;
		for (Map.Entry<String, JsonElement> e : state.getAsJsonObject("juheProvinces").entrySet()) {
			for (JsonElement city : e.getValue().getAsJsonObject().getAsJsonArray("citys")) {
				known |= str(city.getAsJsonObject(), "city_code").equals(query.get("city"));
			}
		}
		if (!known) {
			out.addProperty("resultcode", "203");
			out.addProperty("reason", "city unknown");
			return out.toString();
		}
		JsonElement vehicle = state.getAsJsonObject("vehicles").get(String.valueOf(query.get("hphm")));
		String classno = query.get("classno");
		if (vehicle != null && classno != null && !str(vehicle.getAsJsonObject(), "classno").endsWith(classno)) {
			out.addProperty("resultcode", "203");
			out.addProperty("reason", "vehicle data wrong");
			return out.toString();
		}
		JsonElement lists = state.getAsJsonObject("violations").get(String.valueOf(query.get("hphm")));
		JsonObject result = new JsonObject();
		result.add("lists", lists == null ? new JsonArray() : lists);
		out.addProperty("resultcode", "200");
		out.add("result", result);
		return out.toString();
	}

	private String carBrands() {
		JsonArray items = new JsonArray();
		for (JsonElement name : state.getAsJsonArray("carBrands")) {
			JsonObject item = new JsonObject();
			item.add("name", name);
			items.add(item);
		}
		JsonObject result = new JsonObject();
		result.add("branditems", items);
		JsonObject out = new JsonObject();
		out.add("result", result);
		return out.toString();
	}

	private String carSeries(String brand) {
		JsonElement series = state.getAsJsonObject("carSeries").get(String.valueOf(brand));
		JsonObject out = new JsonObject();
		out.add("result", series == null ? new JsonArray() : series);
		return out.toString();
	}

	private String carImage(String car) {
		JsonElement image = state.getAsJsonObject("carImages").get(String.valueOf(car));
		if (image == null) {
			return "{\"resultcode\":\"404\"}";
		}
		JsonObject result = new JsonObject();
		result.addProperty("img", "http://127.0.0.1:" + PORT + "/resources/" + image.getAsString());
		JsonObject out = new JsonObject();
		out.add("result", result);
		return out.toString();
	}

	/** kuaidi100's page: three leading rows, the track oldest first, two trailing rows. */
	private String parcel(String company, String parcelNo) {
		StringBuilder page = new StringBuilder("<html><body><p>kuaidi100</p><p>" + company + "</p><p>" + parcelNo + "</p>");
		JsonElement track = state.getAsJsonObject("parcels").get(company + "/" + parcelNo);
		if (track == null) {
			page.append("<p>查询无结果，请检查单号</p>");
		} else {
			for (JsonElement e : track.getAsJsonArray()) {
				page.append("<p>").append(str(e.getAsJsonObject(), "time")).append(' ')
						.append(str(e.getAsJsonObject(), "info")).append("</p>");
			}
		}
		return page.append("<p>&middot;</p><p>end</p></body></html>").toString();
	}

	// ---- helpers ----

	private static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private JsonArray filter(String array, String key, String value) {
		JsonArray out = new JsonArray();
		for (JsonElement e : state.getAsJsonArray(array)) {
			if (value.equals(str(e.getAsJsonObject(), key))) {
				out.add(e);
			}
		}
		return out;
	}

	/** The first record of the array whose key has the value, or null. */
	public synchronized JsonObject find(String array, String key, String value) {
		JsonArray found = filter(array, key, value);
		return found.size() == 0 ? null : found.get(0).getAsJsonObject();
	}

	private static String content(JsonArray array) {
		JsonObject out = new JsonObject();
		out.add("content", array);
		return out.toString();
	}

	private static String status(String status) {
		JsonObject out = new JsonObject();
		out.addProperty("status", status);
		return out.toString();
	}

	private String newId() {
		return String.valueOf(nextId++);
	}

	private static Map<String, String> query(String raw) throws IOException {
		Map<String, String> out = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					out.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return out;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int code, byte[] data, String type) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
		OutputStream out = exchange.getResponseBody();
		out.write(data);
		out.close();
	}

	/** Starts the server and keeps it running, for a run by hand. */
	public static void main(String[] args) throws IOException {
		start();
		System.out.println("stub server on http://127.0.0.1:" + PORT + "/");
	}
}
