/*
 * Stand-in for the school's backend (every action the app posts to AppStatus.IP + segment) and for
 * the storage service behind the qiniu SDK (its form upload; stored files served back under
 * AppStatus.QINIUIP). Not the real services: one loopback server keeps its state in memory, seeded
 * from standin/seed.json. Run alone: java standin.SchoolServer [port]; tests use com.cn.TestServer.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import fi.iki.elonen.NanoHTTPD;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class SchoolServer extends NanoHTTPD {
	private static final String OK = "200";
	private final byte[] secret = UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8);
	private final Map<String, String> tokens = new ConcurrentHashMap<>();
	private final Map<String, byte[]> stored = new ConcurrentHashMap<>();
	private JsonObject db;

	public SchoolServer(int port) {
		super("127.0.0.1", port);
	}

	public static void main(String[] args) throws Exception {
		SchoolServer s = launch(args.length > 0 ? Integer.parseInt(args[0]) : 8765, false);
		System.out.println("Stand-in school server on " + s.base() + "\nRun the app with:\n" + s.settings());
	}

	/** Starts a server on port (0 = any free one) with the seed state. */
	public static SchoolServer launch(int port, boolean daemon) throws Exception {
		SchoolServer s = new SchoolServer(port);
		s.start(SOCKET_READ_TIMEOUT, daemon);
		s.reset();
		return s;
	}

	public String base() {
		return "http://127.0.0.1:" + getListeningPort() + "/";
	}

	/** The system properties that point AppStatus (backend, file host, upload host) here. */
	public Map<String, String> properties() {
		Map<String, String> m = new HashMap<>();
		m.put("app.ip", base());
		m.put("app.qiniuip", base() + "files/");
		m.put("app.uphost", base() + "up");
		return m;
	}

	public String settings() {
		StringBuilder b = new StringBuilder();
		for (Map.Entry<String, String> e : properties().entrySet()) {
			b.append("-D").append(e.getKey()).append('=').append(e.getValue()).append(' ');
		}
		return b.toString().trim();
	}

	/** Reloads the seed state and drops uploaded files. */
	public synchronized void reset() throws Exception {
		try (InputStream in = SchoolServer.class.getResourceAsStream("/standin/seed.json")) {
			String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			db = JsonParser.parseString(text.replace("{files}", base() + "files/")).getAsJsonObject();
		}
		stored.clear();
		for (Map.Entry<String, JsonElement> e : db.getAsJsonObject("images").entrySet()) {
			int[] px = new int[240 * 160];
			Arrays.fill(px, Integer.parseInt(e.getValue().getAsString(), 16));
			BufferedImage img = new BufferedImage(240, 160, BufferedImage.TYPE_INT_RGB);
			img.setRGB(0, 0, 240, 160, px, 0, 240);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			stored.put(e.getKey(), out.toByteArray());
		}
		for (JsonElement p : arr("posts")) {
			fill(p.getAsJsonObject());
		}
		for (JsonElement m : arr("members")) {
			def(m.getAsJsonObject(), "avatar", base() + "files/" + (teacher(m.getAsJsonObject()) ? "teacher.png" : "parent.png"));
		}
		for (JsonElement m : arr("students")) {
			def(m.getAsJsonObject(), "avatar", base() + "files/student.png");
		}
	}

	@Override
	protected boolean useGzipWhenAccepted(Response r) {
		return false;
	}

	@Override
	public Response serve(IHTTPSession s) {
		try {
			String uri = s.getUri();
			if (Method.GET.equals(s.getMethod()) && uri.startsWith("/files/")) {
				byte[] data = stored.get(uri.substring(7));
				if (data == null) {
					return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "no such file");
				}
				return newFixedLengthResponse(Response.Status.OK, getMimeTypeForFile(uri),
						new ByteArrayInputStream(data), data.length);
			}
			if (s.getHeaders().getOrDefault("content-type", "").startsWith("multipart/form-data")) {
				return upload(s);
			}
			String len = s.getHeaders().get("content-length");
			byte[] body = s.getInputStream().readNBytes(len == null ? 0 : Integer.parseInt(len.trim()));
			Map<String, String> f = new HashMap<>(s.getParms());
			for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
				int i = pair.indexOf('=');
				if (i > 0) {
					f.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
				}
			}
			// Tests set standin.fail, standin.empty or standin.late to an action: its next request
			// fails with HTTP 503 as a network fault would, gets an empty body, or is answered 1.5 s late.
			String action = f.getOrDefault("action", "");
			if (action.equals(System.getProperty("standin.fail"))) {
				System.clearProperty("standin.fail");
				return newFixedLengthResponse(Response.Status.SERVICE_UNAVAILABLE, MIME_PLAINTEXT, "busy");
			}
			if (action.equals(System.getProperty("standin.empty"))) {
				System.clearProperty("standin.empty");
				return newFixedLengthResponse(Response.Status.OK, "application/json", "");
			}
			if (action.equals(System.getProperty("standin.late"))) {
				System.clearProperty("standin.late");
				Thread.sleep(1500);
			}
			String auth = s.getHeaders().getOrDefault("authorization", "");
			JsonObject me = find("members", "id", tokens.get(auth.replaceFirst("^token ", "")));
			return json(act(action, f, me));
		} catch (Exception e) {
			return json(reply("500", "服务器错误：" + e));
		}
	}

	private static Response json(JsonObject o) {
		return newFixedLengthResponse(Response.Status.OK, "application/json; charset=utf-8", o.toString());
	}

	// ---- storage service: form upload (token, key, file, crc32) ----

	private synchronized Response upload(IHTTPSession s) throws Exception {
		Map<String, String> files = new HashMap<>();
		s.parseBody(files);
		Map<String, String> f = new HashMap<>(s.getParms());
		for (Map.Entry<String, String> e : files.entrySet()) {
			if (!e.getKey().equals("file")) { // a text part sent with its own Content-Type lands in a file
				f.put(e.getKey(), new String(Files.readAllBytes(Paths.get(e.getValue())), StandardCharsets.UTF_8));
			}
		}
		f.values().removeIf(v -> v == null);
		JsonObject r = new JsonObject();
		Response.IStatus status = Response.Status.OK;
		// Only the second and third colon-separated parts of the token are checked and the first
		// is never read, whereas the storage service reads its access key from that first part to
		// pick the secret it checks the signature with; here the secret is the random one made for
		// this run, so a token from another run fails with 401.
		String[] t = f.getOrDefault("token", "").split(":");
		byte[] data = files.containsKey("file") ? Files.readAllBytes(Paths.get(files.get("file"))) : null;
		CRC32 crc = new CRC32();
		if (data != null) {
			crc.update(data);
		}
		// The hash returned, and used as the key when none is sent, is the URL-safe Base64 of the
		// plain SHA-1 of the file, unlike the storage service's own hash, which puts a prefix byte
		// before the SHA-1 digest for a file of this size.
		String hash = data == null ? "" : Base64.getUrlEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(data));
		String key = f.getOrDefault("key", hash);
		// The policy's scope is never compared with anything, and every bucket shares the one
		// store, whereas the storage service files each upload in the bucket its token names.
		if (t.length != 3 || !t[1].equals(sign(t[2]))
				|| JsonParser.parseString(new String(Base64.getUrlDecoder().decode(t[2]), StandardCharsets.UTF_8))
						.getAsJsonObject().get("deadline").getAsLong() < System.currentTimeMillis() / 1000) {
			status = Response.Status.UNAUTHORIZED;
			r.addProperty("error", "bad token");
		} else if (data == null) {
			status = Response.Status.BAD_REQUEST;
			r.addProperty("error", "file is empty");
		} else if (f.containsKey("crc32") && !f.get("crc32").equals(String.valueOf(crc.getValue()))) {
			status = Response.Status.NOT_ACCEPTABLE;
			r.addProperty("error", "crc32 not match");
		} else if (stored.containsKey(key) && !Arrays.equals(stored.get(key), data)) {
			status = new StatusCode(614);
			r.addProperty("error", "file exists");
		} else {
			stored.put(key, data);
			r.addProperty("key", key);
			r.addProperty("hash", hash);
		}
		Response res = newFixedLengthResponse(status, "application/json", r.toString());
		res.addHeader("X-Reqid", UUID.randomUUID().toString());
		return res;
	}

	private static final class StatusCode implements Response.IStatus {
		private final int code;

		StatusCode(int code) {
			this.code = code;
		}

		public String getDescription() {
			return code + " Error";
		}

		public int getRequestStatus() {
			return code;
		}
	}

	private String sign(String data) throws Exception {
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(secret, "HmacSHA1"));
		return Base64.getUrlEncoder().encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
	}

	// ---- backend actions ----

	private synchronized JsonObject act(String a, Map<String, String> f, JsonObject me) throws Exception {
		switch (a) {
		case "login": {
			JsonObject m = find("members", "mobile", f.get("mobile"));
			if (m == null) {
				return reply("404", "该手机号未注册");
			}
			if (!s(m, "password").equals(f.get("password"))) {
				return reply("401", "密码错误");
			}
			String token = UUID.randomUUID().toString().replace("-", "");
			tokens.put(token, s(m, "id"));
			JsonObject u = reply(OK, "登录成功");
			u.addProperty("token", token);
			u.addProperty("memberType", s(m, "memberType"));
			u.addProperty("teacherId", teacher(m) ? s(m, "id") : "");
			u.addProperty("parentId", teacher(m) ? "" : s(m, "id"));
			u.addProperty("studentId", s(m, "studentId"));
			return u;
		}
		case "reg": {
			String mobile = f.getOrDefault("mobile", "");
			if (!mobile.matches("1[3578]\\d{9}") || f.getOrDefault("password", "").length() < 6) {
				return reply("400", "手机号或密码格式不正确");
			}
			if (find("members", "mobile", mobile) != null) {
				return reply("409", "该手机号已注册");
			}
			boolean t = "1".equals(f.get("memberType"));
			JsonObject st = find("students", "idNumber", f.getOrDefault("idNumber", ""));
			if (st == null) {
				st = find("students", "idNumber", f.getOrDefault("passportNumber", ""));
			}
			if (!t && st == null) {
				return reply("404", "未找到该证件号对应的学生");
			}
			JsonObject m = new JsonObject();
			m.addProperty("id", (t ? "t" : "p") + next());
			m.addProperty("memberType", t ? "1" : "2");
			m.addProperty("mobile", mobile);
			m.addProperty("password", f.get("password"));
			m.addProperty("idNumber", f.getOrDefault("idNumber", ""));
			if (t) {
				m.addProperty("name", "老师" + mobile.substring(7));
				m.add("classes", new JsonArray());
			} else {
				m.addProperty("name", s(st, "studentName") + (f.getOrDefault("relation", "").isEmpty() ? "家长" : f.get("relation")));
				m.addProperty("studentId", s(st, "studentId"));
			}
			m.addProperty("avatar", base() + "files/" + (t ? "teacher.png" : "parent.png"));
			arr("members").add(m);
			return reply(OK, "注册成功");
		}
		case "resetPassword": {
			JsonObject m = find("members", "mobile", f.get("mobile"));
			if (m == null) {
				return reply("404", "该手机号未注册");
			}
			String id = f.getOrDefault("studentNumber", "");
			JsonObject st = find("students", "studentId", s(m, "studentId"));
			if (id.isEmpty() || !(id.equals(s(m, "idNumber")) || st != null && id.equals(s(st, "idNumber")))) {
				return reply("403", "身份证号/护照号不正确");
			}
			return password(m, f.get("password"));
		}
		case "getBanners":
			return ok(arr("banners"));
		case "getSchoolInfo":
			return ok(db.get("school"));
		case "getAllCourse": {
			JsonArray out = new JsonArray();
			for (JsonElement c : arr("courses")) {
				JsonObject o = c.getAsJsonObject().deepCopy();
				o.remove("templates");
				out.add(o);
			}
			return ok(out);
		}
		case "getCommentTemplate": {
			JsonObject c = find("courses", "courseId", f.get("courseId"));
			return c == null ? reply("404", "没有该课程") : ok(c.get("templates"));
		}
		case "getAllConduct":
			return ok(stars("", "", ""));
		default:
		}
		if (me == null) {
			return reply("401", "请重新登录");
		}
		String id = s(me, "id");
		switch (a) {
		case "changePassword":
			return password(me, f.getOrDefault("newPassword", f.get("rePassword")));
		case "getPermission":
			return ok(db.getAsJsonObject("permissions").get(s(me, "memberType")));
		case "getUpToken": {
			if (f.getOrDefault("bucket", "").isEmpty()) {
				return reply("400", "缺少bucket");
			}
			JsonObject policy = new JsonObject();
			policy.addProperty("scope", f.get("bucket"));
			policy.addProperty("deadline", System.currentTimeMillis() / 1000 + 3600);
			String data = Base64.getUrlEncoder().encodeToString(policy.toString().getBytes(StandardCharsets.UTF_8));
			JsonObject r = reply(OK, "成功");
			r.addProperty("upToken", "standin:" + sign(data) + ":" + data);
			return r;
		}
		case "getList":
		case "search":
		case "growthNews":
		case "growthResult": {
			String type = a.equals("growthNews") ? "1" : a.equals("growthResult") ? "2" : null;
			String sid = f.getOrDefault("studentId", "");
			String kw = f.getOrDefault("keyword", "");
			List<JsonElement> out = new ArrayList<>();
			JsonArray posts = arr("posts");
			for (int i = posts.size() - 1; i >= 0; i--) {
				JsonObject p = posts.get(i).getAsJsonObject();
				if (visible(p, me) && (type == null || type.equals(s(p, "newsType")) && (sid.isEmpty() || has(p, "students", sid)))
						&& (s(p, "content").contains(kw) || name(s(p, "authorId")).contains(kw))) {
					out.add(news(p, me));
				}
			}
			int size = num(f.get("pageSize"), 8);
			int from = Math.min(out.size(), (num(f.get("page"), 1) - 1) * size);
			JsonArray page = new JsonArray();
			out.subList(Math.max(0, from), Math.min(out.size(), Math.max(0, from) + size)).forEach(page::add);
			return ok(page);
		}
		case "getInfoDetail": {
			JsonObject p = post(f.get("mainId"), me);
			if (p == null) {
				return reply("404", "该信息不存在");
			}
			if (!has(p, "readBy", id)) {
				p.getAsJsonArray("readBy").add(id);
			}
			return ok(news(p, me));
		}
		case "publishPraise":
		case "cancelPraise":
		case "publishComment": {
			JsonObject p = post(f.get("mainId"), me);
			if (p == null) {
				return reply("404", "该信息不存在");
			}
			JsonArray praise = p.getAsJsonArray("allPraise");
			if (a.equals("cancelPraise")) {
				praise.remove(new Gson().toJsonTree(s(me, "name")));
				return reply(OK, "已取消");
			}
			if (a.equals("publishPraise")) {
				if (!has(p, "allPraise", s(me, "name"))) {
					praise.add(s(me, "name"));
				}
				return reply(OK, "点赞成功");
			}
			if (f.getOrDefault("content", "").trim().isEmpty()) {
				return reply("400", "请输入评论内容");
			}
			String to = "";
			if (!"0".equals(f.getOrDefault("commentId", "0"))) {
				JsonObject c = find(p.getAsJsonArray("allComments"), "commentId", f.get("commentId"));
				if (c == null) {
					return reply("404", "该评论不存在");
				}
				to = s(c, "fromUsername");
			}
			JsonObject c = new JsonObject();
			c.addProperty("commentId", "m" + next());
			c.addProperty("fromUid", id);
			c.addProperty("fromUsername", s(me, "name"));
			c.addProperty("toUsername", to);
			c.addProperty("content", f.get("content"));
			p.getAsJsonArray("allComments").add(c);
			return reply(OK, "评论成功");
		}
		case "removeComment":
			for (JsonElement p : arr("posts")) {
				JsonArray cs = p.getAsJsonObject().getAsJsonArray("allComments");
				JsonObject c = find(cs, "commentId", f.get("commentId"));
				if (c != null) {
					if (!id.equals(s(c, "fromUid"))) {
						return reply("403", "只能删除自己的评论");
					}
					cs.remove(c);
					return reply(OK, "删除成功");
				}
			}
			return reply("404", "该评论不存在");
		case "removePublish":
		case "removeNews": {
			String mainId = f.getOrDefault("mainId", f.get("newsId"));
			JsonObject p = find("posts", "mainId", mainId);
			if (p == null) {
				return reply("404", "该信息不存在");
			}
			if (!id.equals(s(p, "authorId"))) {
				return reply("403", "只能撤回自己发布的信息");
			}
			arr("posts").remove(p);
			for (JsonElement r : arr("scores")) {
				if (mainId.equals(s(r.getAsJsonObject(), "mainId"))) {
					r.getAsJsonObject().addProperty("mainId", "");
				}
			}
			return reply(OK, "撤回成功");
		}
		case "publishNews":
		case "publishScore":
		case "publishConduct": {
			String type = a.equals("publishNews") ? f.getOrDefault("newsType", "1") : a.equals("publishScore") ? "3" : "4";
			if (!has(db.getAsJsonObject("permissions"), s(me, "memberType"), type)) {
				return reply("403", "没有发布权限");
			}
			JsonObject p = new JsonObject();
			p.addProperty("mainId", "n" + next());
			p.addProperty("newsType", type);
			p.addProperty("authorId", id);
			p.addProperty("content", f.getOrDefault("content", ""));
			p.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
			JsonArray students = new JsonArray();
			if (!a.equals("publishConduct")) {
				for (JsonElement t : JsonParser.parseString(f.getOrDefault("target", "[]")).getAsJsonArray()) {
					String sid = s(t.getAsJsonObject(), "studentId");
					if (!teaches(me, sid)) {
						return reply("403", "不能发布给该学生");
					}
					students.add(sid);
				}
			} else if (teaches(me, f.get("studentId")) || !s(me, "studentId").isEmpty() && s(me, "studentId").equals(f.get("studentId"))) {
				students.add(f.get("studentId"));
			}
			if (students.size() == 0) {
				return reply("400", "请选择学生");
			}
			p.add("students", students);
			String year = s(find("years", "isCurrent", "1"), "schoolYearId");
			JsonObject st = find("students", "studentId", students.get(0).getAsString());
			if (a.equals("publishNews")) {
				p.addProperty("courseId", f.getOrDefault("courseId", ""));
				p.addProperty("srcType", f.getOrDefault("srcType", "0"));
				p.addProperty("cover", f.getOrDefault("cover", ""));
				p.add("detail", JsonParser.parseString(f.getOrDefault("detail", "[]")));
			} else if (a.equals("publishScore")) {
				JsonObject c = find("courses", "courseId", f.get("courseId"));
				if (c == null || !f.getOrDefault("score", "").matches("[A-D]")) {
					return reply("400", "请选择课程和成绩");
				}
				p.addProperty("courseId", s(c, "courseId"));
				JsonArray sds = new JsonArray();
				p.add("scoreDetail", sds);
				for (JsonElement sid : students) {
					JsonObject sd = new JsonObject();
					sd.addProperty("studentName", s(find("students", "studentId", sid.getAsString()), "studentName"));
					sd.addProperty("courseName", s(c, "courseName"));
					sd.addProperty("courseColor", s(c, "courseColor"));
					sd.addProperty("score", f.get("score"));
					sds.add(sd);
					JsonObject row = new JsonObject();
					row.addProperty("studentId", sid.getAsString());
					row.addProperty("schoolYearId", year);
					row.addProperty("courseId", s(c, "courseId"));
					row.addProperty("score", f.get("score"));
					row.addProperty("mainId", s(p, "mainId"));
					arr("scores").add(row);
				}
			} else {
				JsonObject stars = new JsonObject();
				float sum = 0;
				for (JsonElement e : JsonParser.parseString(f.getOrDefault("detail", "[]")).getAsJsonArray()) {
					stars.addProperty(s(e.getAsJsonObject(), "conductId"), e.getAsJsonObject().get("star").getAsFloat());
				}
				for (Map.Entry<String, JsonElement> e : stars.entrySet()) {
					sum += e.getValue().getAsFloat();
				}
				JsonObject r = new JsonObject();
				r.addProperty("studentId", s(st, "studentId"));
				r.addProperty("schoolYearId", year);
				r.addProperty("raterType", s(me, "memberType"));
				r.addProperty("raterId", id);
				r.add("stars", stars);
				r.addProperty("content", s(p, "content"));
				r.addProperty("mainId", s(p, "mainId"));
				arr("ratings").add(r);
				JsonObject cd = new JsonObject();
				cd.addProperty("studentName", s(st, "studentName"));
				cd.addProperty("conductInfo", String.valueOf(stars.size() == 0 ? 0f : sum / stars.size()));
				p.add("conductDetail", cd);
			}
			arr("posts").add(fill(p));
			return reply(OK, "发布成功");
		}
		case "getTarget": {
			JsonArray out = new JsonArray();
			for (JsonElement c : arr("classes")) {
				JsonObject g = c.getAsJsonObject();
				JsonArray members = new JsonArray();
				for (JsonElement e : arr("students")) {
					JsonObject st = e.getAsJsonObject();
					if (s(st, "classId").equals(s(g, "classId")) && (teacher(me) ? has(me, "classes", s(g, "classId"))
							: s(st, "studentId").equals(s(me, "studentId")))) {
						JsonObject m = new JsonObject();
						m.addProperty("classId", s(st, "classId"));
						m.addProperty("studentId", s(st, "studentId"));
						m.addProperty("studentName", s(st, "studentName"));
						members.add(m);
					}
				}
				if (members.size() > 0) {
					JsonObject t = new JsonObject();
					t.addProperty("groupId", s(g, "classId"));
					t.addProperty("groupName", s(g, "className"));
					t.add("members", members);
					out.add(t);
				}
			}
			return ok(out);
		}
		case "getStudentList":
		case "searchStudent": {
			JsonArray out = new JsonArray();
			for (JsonElement e : arr("students")) {
				JsonObject st = e.getAsJsonObject();
				if ((teaches(me, s(st, "studentId")) || s(st, "studentId").equals(s(me, "studentId")))
						&& (s(st, "studentName").contains(f.getOrDefault("keyword", "")) || s(st, "nameIndex").equalsIgnoreCase(f.get("keyword")))) {
					out.add(info(st));
				}
			}
			return ok(out);
		}
		case "growthIndex":
		case "schoolYearList":
		case "physical":
		case "termScore":
		case "avgConduct":
		case "conductList": {
			String sid = f.getOrDefault("studentId", "");
			JsonObject st = find("students", "studentId", sid);
			if (st == null || !(teaches(me, sid) || sid.equals(s(me, "studentId")))) {
				return reply("404", "请先选择学生");
			}
			String year = f.getOrDefault("schoolYearId", "");
			if (a.equals("growthIndex")) {
				JsonObject o = new JsonObject();
				for (String k : new String[] {"studentName", "grade", "sex", "avatar"}) {
					o.addProperty(k, s(st, k));
				}
				return ok(o);
			}
			if (a.equals("schoolYearList")) {
				int size = num(f.get("pageSize"), 8);
				int from = (num(f.get("page"), 1) - 1) * size;
				JsonArray out = new JsonArray();
				for (int i = Math.max(0, from); i < Math.min(arr("years").size(), from + size); i++) {
					out.add(arr("years").get(i));
				}
				return ok(out);
			}
			if (a.equals("physical")) {
				JsonObject o = new JsonObject();
				for (JsonElement e : arr("physical")) {
					if (sid.equals(s(e.getAsJsonObject(), "studentId")) && year.equals(s(e.getAsJsonObject(), "schoolYearId"))) {
						o = e.getAsJsonObject().deepCopy();
					}
				}
				for (String k : new String[] {"height", "weight", "vision"}) {
					def(o, k, "");
				}
				return ok(o);
			}
			if (a.equals("termScore")) {
				JsonArray out = new JsonArray();
				for (JsonElement e : arr("scores")) {
					JsonObject r = e.getAsJsonObject();
					JsonObject c = find("courses", "courseId", s(r, "courseId"));
					if (sid.equals(s(r, "studentId")) && year.equals(s(r, "schoolYearId")) && c != null) {
						JsonObject o = c.deepCopy();
						o.remove("templates");
						o.addProperty("score", s(r, "score"));
						o.addProperty("mainId", s(r, "mainId"));
						out.add(o);
					}
				}
				return ok(out);
			}
			if (a.equals("conductList")) {
				JsonObject o = new JsonObject();
				o.add("teacher", stars(sid, year, "1"));
				o.add("parent", stars(sid, year, "2"));
				return ok(o);
			}
			JsonObject o = new JsonObject();
			for (String[] k : new String[][] {{"1", "teacher"}, {"2", "parent"}}) {
				float sum = 0;
				int n = 0;
				String comment = "";
				for (JsonElement e : arr("ratings")) {
					JsonObject r = e.getAsJsonObject();
					if (sid.equals(s(r, "studentId")) && year.equals(s(r, "schoolYearId")) && k[0].equals(s(r, "raterType"))) {
						for (Map.Entry<String, JsonElement> v : r.getAsJsonObject("stars").entrySet()) {
							sum += v.getValue().getAsFloat();
							n++;
						}
						comment = s(r, "content");
					}
				}
				o.addProperty(k[1] + "Star", n == 0 ? "" : String.valueOf(sum / n));
				o.addProperty(k[1] + "Comment", comment);
			}
			return ok(o);
		}
		case "addFeedback": {
			if (f.getOrDefault("content", "").trim().isEmpty()) {
				return reply("400", "请输入反馈内容");
			}
			JsonObject o = new JsonObject();
			o.addProperty("memberId", id);
			o.addProperty("content", f.get("content"));
			arr("feedback").add(o);
			return reply(OK, "提交成功");
		}
		case "tagList": {
			JsonArray out = new JsonArray();
			for (JsonElement e : arr("tags")) {
				if (id.equals(s(e.getAsJsonObject(), "ownerId"))) {
					JsonObject o = e.getAsJsonObject().deepCopy();
					o.remove("members");
					o.remove("ownerId");
					out.add(o);
				}
			}
			return ok(out);
		}
		case "addTag": {
			String name = f.getOrDefault("tagName", "").trim();
			if (name.isEmpty()) {
				return reply("400", "请输入标签名");
			}
			for (JsonElement e : arr("tags")) {
				if (id.equals(s(e.getAsJsonObject(), "ownerId")) && name.equals(s(e.getAsJsonObject(), "tagName"))) {
					return reply("409", "标签已存在");
				}
			}
			JsonObject t = new JsonObject();
			t.addProperty("tagId", "g" + next());
			t.addProperty("tagName", name);
			t.addProperty("ownerId", id);
			t.add("members", new JsonArray());
			arr("tags").add(t);
			return reply(OK, "添加成功");
		}
		default:
		}
		JsonObject tag = find("tags", "tagId", f.get("tagId"));
		if (!a.matches("removeTag|tagMember|addTagMember|removeTagMember")) {
			return reply("400", "未知的action：" + a);
		}
		if (tag == null || !id.equals(s(tag, "ownerId"))) {
			return reply("404", "该标签不存在");
		}
		JsonArray members = tag.getAsJsonArray("members");
		String sid = f.getOrDefault("studentId", "");
		switch (a) {
		case "removeTag":
			arr("tags").remove(tag);
			return reply(OK, "删除成功");
		case "tagMember": {
			JsonArray out = new JsonArray();
			for (JsonElement e : members) {
				out.add(info(find("students", "studentId", e.getAsString())));
			}
			return ok(out);
		}
		case "addTagMember":
			for (JsonElement e : sid.startsWith("[") ? JsonParser.parseString(sid).getAsJsonArray() : new Gson().toJsonTree(new String[] {sid}).getAsJsonArray()) {
				if (find("students", "studentId", e.getAsString()) == null || !teaches(me, e.getAsString())) {
					return reply("403", "不能添加该学生");
				}
				if (!members.contains(e)) {
					members.add(e);
				}
			}
			return reply(OK, "添加成功");
		default:
			members.remove(new Gson().toJsonTree(sid));
			return reply(OK, "移除成功");
		}
	}

	// ---- helpers over the state ----

	private JsonObject password(JsonObject m, String pw) {
		if (pw == null || pw.length() < 6) {
			return reply("400", "密码至少6位");
		}
		m.addProperty("password", pw);
		return reply(OK, "修改成功");
	}

	/** The conduct catalogue, each with the mean star of one rater type's ratings (0 when unrated). */
	private JsonArray stars(String sid, String year, String type) {
		JsonArray out = new JsonArray();
		for (JsonElement c : arr("conducts")) {
			JsonObject o = c.getAsJsonObject().deepCopy();
			float sum = 0;
			int n = 0;
			for (JsonElement e : arr("ratings")) {
				JsonObject r = e.getAsJsonObject();
				JsonElement v = r.getAsJsonObject("stars").get(s(o, "conductId"));
				if (v != null && sid.equals(s(r, "studentId")) && year.equals(s(r, "schoolYearId")) && type.equals(s(r, "raterType"))) {
					sum += v.getAsFloat();
					n++;
				}
			}
			o.addProperty("star", n == 0 ? 0f : sum / n);
			out.add(o);
		}
		return out;
	}

	private JsonObject news(JsonObject p, JsonObject me) {
		JsonObject o = p.deepCopy();
		JsonObject author = find("members", "id", s(p, "authorId"));
		String t = s(p, "createTime");
		o.addProperty("createMonth", Integer.parseInt(t.substring(5, 7)) + "月");
		o.addProperty("createDate", t.substring(8, 10));
		o.addProperty("teacherNickname", s(author, "name"));
		o.addProperty("avatar", s(author, "avatar"));
		o.addProperty("courseName", s(find("courses", "courseId", s(p, "courseId")), "courseName"));
		boolean mine = s(me, "id").equals(s(p, "authorId"));
		o.addProperty("isAuthor", mine ? "1" : "0");
		o.addProperty("isNew", mine || has(p, "readBy", s(me, "id")) ? "0" : "1");
		o.remove("readBy");
		o.remove("students");
		o.remove("authorId");
		return o;
	}

	private static JsonObject info(JsonObject st) {
		JsonObject o = new JsonObject();
		for (String k : new String[] {"studentId", "studentName", "avatar", "nameIndex"}) {
			o.addProperty(k, s(st, k));
		}
		o.addProperty("type", 0);
		return o;
	}

	private JsonObject fill(JsonObject p) {
		for (String k : new String[] {"courseId", "cover"}) {
			def(p, k, "");
		}
		def(p, "srcType", "0");
		for (String k : new String[] {"detail", "scoreDetail", "allPraise", "allComments", "readBy"}) {
			if (!p.has(k)) {
				p.add(k, new JsonArray());
			}
		}
		if (!p.has("conductDetail")) {
			p.add("conductDetail", JsonParser.parseString("{\"studentName\":\"\",\"conductInfo\":\"0\"}"));
		}
		return p;
	}

	private JsonObject post(String mainId, JsonObject me) {
		JsonObject p = find("posts", "mainId", mainId);
		return p != null && visible(p, me) ? p : null;
	}

	private boolean visible(JsonObject p, JsonObject me) {
		if (s(me, "id").equals(s(p, "authorId"))) {
			return true;
		}
		for (JsonElement sid : p.getAsJsonArray("students")) {
			if (teaches(me, sid.getAsString()) || sid.getAsString().equals(s(me, "studentId"))) {
				return true;
			}
		}
		return false;
	}

	private boolean teaches(JsonObject me, String sid) {
		JsonObject st = find("students", "studentId", sid);
		return teacher(me) && st != null && has(me, "classes", s(st, "classId"));
	}

	private static boolean teacher(JsonObject m) {
		return "1".equals(s(m, "memberType"));
	}

	private String name(String memberId) {
		return s(find("members", "id", memberId), "name");
	}

	private String next() {
		int n = db.get("seq").getAsInt() + 1;
		db.addProperty("seq", n);
		return String.valueOf(n);
	}

	private JsonArray arr(String name) {
		return db.getAsJsonArray(name);
	}

	private JsonObject find(String name, String key, String value) {
		return find(arr(name), key, value);
	}

	private static JsonObject find(JsonArray a, String key, String value) {
		for (JsonElement e : a) {
			if (value != null && value.equals(s(e.getAsJsonObject(), key))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static boolean has(JsonObject o, String key, String value) {
		return o.has(key) && o.getAsJsonArray(key).contains(new Gson().toJsonTree(value));
	}

	private static void def(JsonObject o, String key, String value) {
		if (!o.has(key)) {
			o.addProperty(key, value);
		}
	}

	private static String s(JsonObject o, String key) {
		return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
	}

	private static int num(String v, int def) {
		try {
			return Math.max(1, Integer.parseInt(v));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private static JsonObject ok(JsonElement items) {
		JsonObject o = reply(OK, "成功");
		o.add("items", items);
		return o;
	}

	private static JsonObject reply(String code, String message) {
		JsonObject o = new JsonObject();
		o.addProperty("code", code);
		o.addProperty("message", message);
		return o;
	}
}
