// A small in-memory stand-in for the carpool app's server: the real one can't be had here.
// It follows ../shared/API.md and serves every endpoint the app's CallService calls, under
// http://localhost:<port>/carpool/, for the README's run and for the tests (which start it inside
// their JVM). All data lives in memory and is lost when it stops.
package carpool;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import static java.nio.charset.StandardCharsets.UTF_8;

public class CarpoolServer {

	// The models of API.md: public field names are the JSON names, serialised by Gson as they are.

	public static class Item {
		public String Id;
	}

	public static class UserAccount extends Item {
		public String Account, Password;
		public int IsEnabled = 1;
		public String NickName = "", Realname, HeadUrl, City, CurrentPosition, Driverlicense;
		public int CarpoolCount, ActivityCount;
		public String DateTime;
	}

	public static class CarPool extends Item {
		public int Type;
		public String Member, MemberPic, Name, Phone, Car, CarName, Picture;
		public List<String> CarPicture;
		public String Description, StartPoint, EndPoint, Distance, Date, Time, SeatNumber, SinglePrice,
				LineDescription;
		public List<Comment> Comment;
	}

	public static class Action extends Item {
		public String Member, Name, Picture, Address, DateTime, Content;
		public int GoWithCount;
		public String Phone;
		public boolean IsStop, ShowComment;
		public List<Comment> Comment;
		transient Set<String> joined = new LinkedHashSet<>();
	}

	public static class CarInfo extends Item {
		public String Member, Name, Picture, Description;
	}

	public static class City {
		public int Id;
		public String Name;

		City(int id, String name) {
			Id = id;
			Name = name;
		}
	}

	public static class Ride extends Item {
		public String Member, MemberName, MemberHeadUrl, StartPoint, EndPoint, RequestTime, Description,
				LinkPhone;
	}

	public static class Comment {
		public String Commentor, CommentorName, CommentorHeadUrl, CommentContent, DateTime;
		// Every record Id comes from one counter, so the commented object's Id alone identifies it.
		transient String objectId, objectMember;
	}

	private static final String NOT_FOUND = "记录不存在";
	private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final DateTimeFormatter DEPARTURE = DateTimeFormatter.ofPattern("yyyy-MM-dd H:mm[:ss]");
	private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd");
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("H:mm");
	private static final Pattern BASE64 = Pattern.compile("[A-Za-z0-9+/=\\s]{64,}");

	// All lists are newest first; read them synchronized on the server.
	public final List<UserAccount> members = new ArrayList<>();
	public final List<CarPool> carpools = new ArrayList<>();
	public final List<Ride> rides = new ArrayList<>();
	public final List<Action> actions = new ArrayList<>();
	public final List<CarInfo> cars = new ArrayList<>();
	public final List<Comment> comments = new ArrayList<>();

	private final List<byte[]> pictures = new ArrayList<>();
	private final Map<String, String> codes = new HashMap<>();
	private final List<City> cities = loadCities();
	private final Random random = new Random();
	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final HttpServer http;
	private final ExecutorService threads = Executors.newCachedThreadPool();
	private final String host;
	private final int version;
	private final File apk;
	private long lastId;

	private CarpoolServer(int port, int version, File apk) throws IOException {
		this.version = version;
		this.apk = apk;
		http = HttpServer.create(new InetSocketAddress(port), 0);
		host = "localhost:" + http.getAddress().getPort();
		http.createContext("/carpool/", this::handle);
		http.setExecutor(threads);
		http.start();
	}

	public static CarpoolServer start(int port) {
		return start(port, 0, null);
	}

	/** Offers {@code apk} as an update to every app whose versionCode is below {@code version}. */
	public static CarpoolServer start(int port, int version, File apk) {
		if (apk != null && !apk.isFile()) {
			throw new IllegalArgumentException("no such file: " + apk);
		}
		try {
			return new CarpoolServer(port, version, apk);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void stop() {
		http.stop(0);
		threads.shutdownNow();
	}

	public synchronized void reset() {
		members.clear();
		carpools.clear();
		rides.clear();
		actions.clear();
		cars.clear();
		comments.clear();
		pictures.clear();
		codes.clear();
		lastId = 0;
	}

	public synchronized String codeFor(String phone) {
		return codes.get(phone);
	}

	public static void main(String[] args) {
		int port = 18080, version = 0;
		File apk = null;
		if (args.length % 2 != 0) {
			throw new IllegalArgumentException("usage: [--port N] [--version N --apk FILE]");
		}
		for (int i = 0; i < args.length; i += 2) {
			switch (args[i]) {
				case "--port" -> port = Integer.parseInt(args[i + 1]);
				case "--version" -> version = Integer.parseInt(args[i + 1]);
				case "--apk" -> apk = new File(args[i + 1]);
				default -> throw new IllegalArgumentException("unknown option " + args[i]);
			}
		}
		CarpoolServer server = start(port, version, apk);
		System.out.println("carpool server on http://" + server.host + "/carpool/");
	}

	// ---- HTTP ----

	private void handle(HttpExchange ex) throws IOException {
		try (ex) {
			String endpoint = ex.getRequestURI().getPath().substring("/carpool/".length());
			String method = ex.getRequestMethod();
			if (!method.equals("GET") && !method.equals("POST")) {
				sendJson(ex, 405, refusal("只支持 GET 和 POST"));
			} else if (endpoint.startsWith("pic/")) {
				byte[] data = picture(number(endpoint.substring(4), 0));
				if (data == null) {
					sendJson(ex, 404, refusal("图片不存在"));
				} else {
					String type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(data));
					send(ex, 200, type == null ? "application/octet-stream" : type, data);
				}
			} else if (endpoint.equals("app.apk") && apk != null) {
				ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
				ex.sendResponseHeaders(200, apk.length());
				Files.copy(apk.toPath(), ex.getResponseBody());
			} else {
				String json = reply(endpoint, args(ex));
				sendJson(ex, json == null ? 404 : 200, json == null ? refusal("接口不存在") : json);
			}
		}
	}

	/** The JSON reply of an endpoint, or null for an unknown one. */
	private synchronized String reply(String endpoint, Args q) {
		try {
			Object reply = answer(endpoint, q);
			refresh();
			return reply == null ? null : gson.toJson(reply);
		} catch (Refused r) {
			return refusal(r.getMessage());
		}
	}

	private synchronized byte[] picture(int n) {
		return n >= 1 && n <= pictures.size() ? pictures.get(n - 1) : null;
	}

	private void sendJson(HttpExchange ex, int status, String json) throws IOException {
		send(ex, status, "application/json; charset=utf-8", json.getBytes(UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		ex.getResponseBody().write(body);
	}

	/** The params of the query string and of a form body together, each value "" when absent. */
	private record Args(Map<String, String> map) {
		String get(String key) {
			return map.getOrDefault(key, "");
		}
	}

	private static Args args(HttpExchange ex) throws IOException {
		Map<String, String> map = new HashMap<>();
		readForm(ex.getRequestURI().getRawQuery(), map);
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
		if (type != null && type.toLowerCase(Locale.ROOT).startsWith("application/x-www-form-urlencoded")) {
			readForm(body, map);
		}
		return new Args(map);
	}

	private static void readForm(String form, Map<String, String> into) {
		if (form == null) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (!pair.isEmpty()) {
				into.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
			}
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, UTF_8);
		} catch (IllegalArgumentException badEscape) {
			return s;
		}
	}

	// ---- Endpoints ----

	private Object answer(String endpoint, Args q) {
		return switch (endpoint) {
			case "regist" -> "getCode".equals(q.get("method")) ? issueCode(q.get("Id")) : register(q);
			case "login" -> {
				UserAccount m = byPhone(q.get("Phone"));
				if (m == null) {
					throw new Refused("该手机号未注册");
				}
				if (!m.Password.equals(q.get("Password"))) {
					throw new Refused("密码错误");
				}
				yield done("登录成功", m.Id);
			}
			case "getAccount" -> byId(members, q.get("Id"));
			case "saveUserInfo" -> {
				UserAccount m = byId(members, q.get("Id"));
				m.NickName = q.get("NickName");
				m.Realname = q.get("RealName");
				m.HeadUrl = keepPicture(q.get("HeadUrl"));
				m.City = q.get("City");
				m.CurrentPosition = q.get("CurrentPosition");
				m.Driverlicense = q.get("Driverlicense");
				yield done("保存成功");
			}
			case "cityData" -> cities;

			case "newCarpool" -> page(carpools, q.get("Page"), q.get("size"));
			case "searchList" -> page(where(carpools, c -> c.StartPoint.contains(q.get("StartPoint").trim())
					&& c.EndPoint.contains(q.get("EndPoint").trim())
					&& (c.Date + " " + c.Time).startsWith(q.get("DepartureDate").trim())), q.get("Page"), q.get("size"));
			case "carpoolingList" -> page(where(carpools, c -> c.Member.equals(q.get("member"))), q.get("page"), q.get("size"));
			case "successCarpoolList" -> {
				String member = q.get("member");
				List<CarPool> all = Stream.concat(where(carpools, c -> c.Member.equals(member)).stream(),
						where(rides, r -> r.Member.equals(member)).stream().map(this::asCarpool))
						.sorted(Comparator.comparingLong((CarPool c) -> Long.parseLong(c.Id)).reversed())
						.toList();
				yield page(all, q.get("page"), q.get("size"));
			}
			case "getCarpool" -> {
				CarPool c = copy(byId(carpools, q.get("Id")), CarPool.class);
				c.Comment = commentsOn(c.Id);
				yield c;
			}
			case "new_carpool" -> newCarpool(q);
			case "deleteCarpool" -> {
				CarPool c = byId(carpools, q.get("Id"));
				carpools.remove(c);
				comments.removeIf(x -> x.objectId.equals(c.Id));
				yield done("删除成功");
			}
			case "updateSeatNumber" -> {
				byId(carpools, q.get("Id")).SeatNumber = q.get("SeatNumber");
				yield done("修改成功");
			}
			case "updateRemainSeatNumber" -> {
				byId(carpools, q.get("Id")).SeatNumber = "0";
				yield done("修改成功");
			}

			case "getCarList" -> page(where(cars, c -> c.Member.equals(q.get("Member"))), q.get("Page"), q.get("Size"));
			case "getCarInfo" -> byId(cars, q.get("Id"));
			case "carsave" -> {
				CarInfo car = new CarInfo();
				car.Member = byId(members, q.get("Member")).Id;
				car.Id = nextId();
				setCar(car, q);
				cars.add(0, car);
				yield done("保存成功");
			}
			case "carupdate" -> {
				setCar(ownCar(q), q);
				yield done("修改成功");
			}
			case "deleteCar" -> {
				cars.remove(ownCar(q));
				yield done("删除成功");
			}

			case "newestActivity" -> actionList(actions, q);
			case "action_list" -> actionList(where(actions, a -> a.Member.equals(q.get("Member"))
					|| a.joined.contains(q.get("Member"))), q);
			case "joinActivity" -> actionList(where(actions, a -> a.joined.contains(q.get("Member"))), q);
			case "getActionDetails" -> {
				Action a = view(byId(actions, q.get("Id")), q.get("Member"));
				a.Comment = commentsOn(a.Id);
				yield a;
			}
			case "iwant" -> {
				Action a = byId(actions, q.get("Id"));
				String member = byId(members, q.get("Member")).Id;
				if (a.IsStop) {
					throw new Refused("活动已暂停");
				}
				if (a.Member.equals(member)) {
					throw new Refused("不能参加自己发起的活动");
				}
				if (!a.joined.add(member)) {
					throw new Refused("您已参加该活动");
				}
				a.GoWithCount = a.joined.size();
				yield done("参加成功");
			}
			case "stopAction" -> {
				Action a = byId(actions, q.get("Id"));
				if (!a.Member.equals(q.get("Member"))) {
					throw new Refused("不是您的活动");
				}
				a.IsStop = true;
				yield done("暂停成功");
			}
			case "save_action" -> {
				UserAccount m = byId(members, q.get("Member"));
				Action a = new Action();
				a.Id = nextId();
				a.Member = m.Id;
				a.Phone = m.Account;
				a.Name = q.get("Name");
				a.Picture = keepPicture(q.get("Picture"));
				a.Address = q.get("Address");
				a.DateTime = q.get("DepartureDate");
				a.Content = q.get("Content");
				actions.add(0, a);
				yield done("发布成功");
			}

			case "comment" -> {
				Comment c = new Comment();
				c.Commentor = byId(members, q.get("Commentor")).Id;
				c.objectId = q.get("ObjectId");
				c.objectMember = switch (q.get("ObjectType")) {
					case "1" -> byId(carpools, c.objectId).Member;
					case "2" -> byId(actions, c.objectId).Member;
					default -> throw new Refused(NOT_FOUND);
				};
				c.CommentContent = q.get("CommentContent");
				c.DateTime = LocalDateTime.now().format(STAMP);
				comments.add(0, c);
				yield done("评论成功");
			}
			case "myComment" -> page(where(comments, c -> c.objectMember.equals(q.get("ObjectMember"))), q.get("Page"), q.get("Size"));

			case "ride_list" -> page(rides, q.get("page"), "");
			case "saveRide" -> {
				Ride r = new Ride();
				r.Member = byId(members, q.get("Member")).Id;
				r.RequestTime = q.get("RequestTime");
				departure(r.RequestTime);
				r.Id = nextId();
				r.StartPoint = q.get("StartPoint");
				r.EndPoint = q.get("EndPoint");
				r.Description = q.get("Description");
				r.LinkPhone = q.get("LinkPhone");
				rides.add(0, r);
				yield done("发布成功");
			}
			case "searchRide" -> page(where(rides, r -> r.StartPoint.contains(q.get("start").trim())
					&& r.EndPoint.contains(q.get("end").trim())
					&& r.RequestTime.startsWith(q.get("requestTime").trim())), q.get("page"), "");
			case "ride_details" -> byId(rides, q.get("Id"));

			case "update" -> apk != null && version > number(q.get("sno"), Integer.MAX_VALUE)
					? result("flag", "true", "address", host + "/carpool/app.apk")
					: result("flag", "false");
			default -> null;
		};
	}

	private Object issueCode(String phone) {
		if (phone.isEmpty()) {
			throw new Refused("请输入手机号码");
		}
		String code = String.format("%04d", random.nextInt(10000));
		codes.put(phone, code);
		System.out.println("code for " + phone + ": " + code);
		return done("验证码已发送");
	}

	private Object register(Args q) {
		String phone = q.get("Phone");
		if (byPhone(phone) != null) {
			throw new Refused("该手机号已注册");
		}
		if (!q.get("Code").equals(codes.get(phone))) {
			throw new Refused("验证码错误");
		}
		UserAccount m = new UserAccount();
		m.Id = nextId();
		m.Account = phone;
		m.Password = q.get("Password");
		m.DateTime = LocalDateTime.now().format(STAMP);
		members.add(0, m);
		return done("注册成功", m.Id);
	}

	private Object newCarpool(Args q) {
		UserAccount m = byId(members, q.get("Member"));
		CarPool c = new CarPool();
		c.Car = byId(cars, q.get("Car")).Id;
		LocalDateTime departure = departure(q.get("DepartureDate"));
		c.Id = nextId();
		c.Member = m.Id;
		c.Phone = q.get("LinkPhone").isEmpty() ? m.Account : q.get("LinkPhone");
		c.StartPoint = q.get("StartPoint");
		c.EndPoint = q.get("EndPoint");
		c.Distance = q.get("Distance");
		c.Date = departure.format(DATE);
		c.Time = departure.format(TIME);
		c.SeatNumber = q.get("SeatNumber");
		c.SinglePrice = q.get("SinglePrice");
		c.LineDescription = q.get("LineDescription");
		carpools.add(0, c);
		return done("发布成功");
	}

	/** A ride request shown among the member's routes (successCarpoolList). */
	private CarPool asCarpool(Ride r) {
		LocalDateTime time = departure(r.RequestTime);
		CarPool c = new CarPool();
		c.Id = r.Id;
		c.Type = 1;
		c.Member = r.Member;
		c.Name = r.MemberName;
		c.MemberPic = r.MemberHeadUrl;
		c.Phone = r.LinkPhone.isEmpty() ? byId(members, r.Member).Account : r.LinkPhone;
		c.StartPoint = r.StartPoint;
		c.EndPoint = r.EndPoint;
		c.Date = time.format(DATE);
		c.Time = time.format(TIME);
		return c;
	}

	private CarInfo ownCar(Args q) {
		CarInfo car = byId(cars, q.get("Id"));
		if (!car.Member.equals(q.get("Member"))) {
			throw new Refused("不是您的车辆");
		}
		return car;
	}

	private void setCar(CarInfo car, Args q) {
		car.Name = q.get("Name");
		car.Picture = keepPicture(q.get("Picture"));
		car.Description = q.get("Description");
	}

	private List<Action> actionList(List<Action> list, Args q) {
		return page(list, q.get("Page"), q.get("size")).stream().map(a -> view(a, q.get("Member"))).toList();
	}

	/** A copy of the activity as {@code asker} sees it. */
	private Action view(Action a, String asker) {
		Action v = copy(a, Action.class);
		v.ShowComment = a.joined.contains(asker);
		return v;
	}

	private List<Comment> commentsOn(String id) {
		return where(comments, c -> c.objectId.equals(id));
	}

	/**
	 * Fields copied from other records (names, head pictures, car data, counts) are brought up to
	 * date after each request, so the lists always hold what is served.
	 */
	private void refresh() {
		for (UserAccount m : members) {
			m.CarpoolCount = where(carpools, c -> c.Member.equals(m.Id)).size();
			m.ActivityCount = where(actions, a -> a.Member.equals(m.Id) || a.joined.contains(m.Id)).size();
		}
		for (CarPool c : carpools) {
			UserAccount m = byId(members, c.Member);
			c.Name = m.NickName;
			c.MemberPic = m.HeadUrl;
			CarInfo car = find(cars, c.Car);
			if (car != null) {
				c.CarName = car.Name;
				c.Picture = car.Picture;
				c.Description = car.Description;
				c.CarPicture = car.Picture.isEmpty() ? null : List.of(car.Picture);
			}
		}
		for (Ride r : rides) {
			UserAccount m = byId(members, r.Member);
			r.MemberName = m.NickName;
			r.MemberHeadUrl = m.HeadUrl;
		}
		for (Comment c : comments) {
			UserAccount m = byId(members, c.Commentor);
			c.CommentorName = m.NickName;
			c.CommentorHeadUrl = m.HeadUrl;
		}
	}

	/** Keeps Base64 picture data and gives its address; any other value is kept as it is. */
	private String keepPicture(String value) {
		if (!BASE64.matcher(value).matches()) {
			return value;
		}
		try {
			pictures.add(Base64.getMimeDecoder().decode(value));
		} catch (IllegalArgumentException notBase64) {
			return value;
		}
		return host + "/carpool/pic/" + pictures.size();
	}

	// ---- Helpers ----

	private String nextId() {
		return String.valueOf(++lastId);
	}

	private UserAccount byPhone(String phone) {
		return members.stream().filter(m -> m.Account.equals(phone)).findFirst().orElse(null);
	}

	private static <T extends Item> T find(List<T> list, String id) {
		return list.stream().filter(x -> x.Id.equals(id)).findFirst().orElse(null);
	}

	private static <T extends Item> T byId(List<T> list, String id) {
		T x = find(list, id);
		if (x == null) {
			throw new Refused(NOT_FOUND);
		}
		return x;
	}

	private static <T> List<T> where(List<T> list, Predicate<T> test) {
		return list.stream().filter(test).toList();
	}

	/** Page {@code page} (from 1) of {@code size} (10 when absent); a page out of range is empty. */
	private static <T> List<T> page(List<T> list, String page, String size) {
		long p = number(page, 1), s = number(size, 10), from = (p - 1) * s;
		if (p < 1 || s < 1 || from >= list.size()) {
			return List.of();
		}
		return list.subList((int) from, (int) Math.min(list.size(), from + s));
	}

	private static int number(String value, int absent) {
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return absent;
		}
	}

	private static LocalDateTime departure(String value) {
		try {
			return LocalDateTime.parse(value.trim(), DEPARTURE);
		} catch (DateTimeParseException e) {
			throw new Refused("时间格式错误");
		}
	}

	private <T> T copy(T record, Class<T> type) {
		return gson.fromJson(gson.toJsonTree(record), type);
	}

	private static Map<String, String> result(String... keysAndValues) {
		Map<String, String> map = new LinkedHashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			map.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return map;
	}

	private static Map<String, String> done(String content) {
		return result("Flag", "true", "Content", content);
	}

	private static Map<String, String> done(String content, String id) {
		return result("Flag", "true", "Content", content, "Id", id);
	}

	private String refusal(String reason) {
		return gson.toJson(result("Flag", "false", "Content", reason));
	}

	private static List<City> loadCities() {
		try (InputStream in = CarpoolServer.class.getResourceAsStream("cities.txt")) {
			if (in == null) {
				throw new IllegalStateException("cities.txt is missing beside CarpoolServer.class");
			}
			List<String> lines = new BufferedReader(new InputStreamReader(in, UTF_8)).lines().toList();
			List<City> list = new ArrayList<>();
			for (int i = 0; i < lines.size(); i++) {
				if (!lines.get(i).isBlank()) {
					list.add(new City(i + 1, lines.get(i).trim()));
				}
			}
			return list;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** A refused request: replied as {"Flag":"false","Content":reason}. */
	private static class Refused extends RuntimeException {
		Refused(String reason) {
			super(reason);
		}
	}
}
