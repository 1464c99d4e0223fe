/*
 * Stand-in of the web map service, for runs and tests on this machine only: not the real service.
 * It holds six places in Delhi and computes every reply from the request and those rows. It does
 * not route on roads: distances are straight great-circle lines, durations at one fixed speed.
 * Sign-in is a plain stand-in: any non-empty client id and secret get a fresh random token.
 * Start: java stubs/mapservice/MapServiceStub.java PORT   (listens on 127.0.0.1)
 */
package mapservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

public class MapServiceStub {
	// name, address, eLoc, keyword, latitude, longitude
	static final String[][] PLACES = {
		{"Lotus Temple", "Lotus Temple Road, Kalkaji, New Delhi, Delhi 110019", "LT8KJ2", "temple", "28.5535", "77.2588"},
		{"Nehru Place", "Nehru Place, Kalkaji, New Delhi, Delhi 110019", "NP4KJ7", "market", "28.5483", "77.2513"},
		{"Select Citywalk", "Press Enclave Road, Saket, New Delhi, Delhi 110017", "SC2SK5", "mall", "28.5286", "77.2190"},
		{"Qutub Minar", "Mehrauli, New Delhi, Delhi 110030", "QM7MH3", "monument", "28.5245", "77.1855"},
		{"Ambience Mall", "Nelson Mandela Marg, Vasant Kunj, New Delhi, Delhi 110070", "AM3VK9", "mall", "28.5412", "77.1548"},
		{"India Gate", "Kartavya Path, New Delhi, Delhi 110001", "IG1KP4", "monument", "28.6129", "77.2295"}};
	static final double SPEED = 10; // metres a second
	static final Set<String> TOKENS = ConcurrentHashMap.newKeySet();

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]));
		System.out.println("map service stand-in on http://127.0.0.1:" + args[0]);
	}

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", MapServiceStub::handle);
		server.start();
		return server;
	}

	static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = new HashMap<>();
		for (String pair : Objects.toString(ex.getRequestURI().getRawQuery(), "").split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv.length == 2) q.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
		}
		String auth = Objects.toString(ex.getRequestHeaders().getFirst("Authorization"), "");
		int status = 200;
		String body;
		if (path.equals("/api/security/oauth/token")) {
			if (!"client_credentials".equals(q.get("grant_type")) || q.getOrDefault("client_id", "").isEmpty()
					|| q.getOrDefault("client_secret", "").isEmpty()) {
				status = 401;
				body = error("invalid_client");
			} else {
				String token = UUID.randomUUID().toString();
				TOKENS.add(token);
				body = "{\"access_token\":\"" + token + "\",\"token_type\":\"bearer\",\"expires_in\":86399}";
			}
		} else if (path.startsWith("/api/places/") && !(auth.startsWith("bearer ") && TOKENS.contains(auth.substring(7)))) {
			status = 401;
			body = error("invalid_token");
		} else if (path.equals("/api/places/search/json")) {
			String word = q.getOrDefault("query", "").toLowerCase();
			body = suggested(p -> (p[0] + " " + p[1]).toLowerCase().contains(word), q.get("location"));
		} else if (path.equals("/api/places/nearby/json")) {
			String word = q.getOrDefault("keywords", "").toLowerCase();
			body = suggested(p -> p[3].equals(word) || p[0].toLowerCase().contains(word), q.get("refLocation"));
		} else if (path.equals("/api/places/geocode")) {
			Set<String> words = words(q.getOrDefault("address", ""));
			String[] best = Arrays.stream(PLACES).max(Comparator.comparingLong(p -> shared(words, p))).get();
			body = "{\"copResults\":" + (shared(words, best) == 0 ? "{}" : "{\"formattedAddress\":\"" + best[0] + ", " + best[1]
					+ "\",\"eLoc\":\"" + best[2] + "\",\"latitude\":" + best[4] + ",\"longitude\":" + best[5] + "}") + "}";
		} else if (path.matches("/advancedmaps/v1/[^/]+/rev_geocode")) {
			double[] at = {Double.parseDouble(q.get("lat")), Double.parseDouble(q.get("lng"))};
			String[] p = Arrays.stream(PLACES).min(Comparator.comparingDouble(r -> metres(at, point(r)))).get();
			body = "{\"responseCode\":200,\"results\":[" + place(p, ",\"formatted_address\":\"" + p[0] + ", " + p[1]
					+ "\",\"distance\":" + Math.round(metres(at, point(p)))) + "]}";
		} else if (path.matches("/advancedmaps/v1/[^/]+/place_detail")) {
			Optional<String[]> p = Arrays.stream(PLACES).filter(r -> r[2].equals(q.get("place_id"))).findFirst();
			status = p.isPresent() ? 200 : 400;
			body = p.isPresent() ? "{\"responseCode\":200,\"results\":[" + place(p.get(), "") + "]}"
					: "{\"responseCode\":400,\"error\":\"no place with that eLoc\"}";
		} else if (path.matches("/advancedmaps/v1/[^/]+/(distance_matrix|route_adv)/driving/.*")) {
			List<double[]> points = points(path.substring(path.lastIndexOf('/') + 1));
			boolean route = path.contains("/route_adv/");
			status = points == null ? 400 : 200;
			body = points != null ? (route ? route(points) : matrix(points))
					: route ? "{\"code\":\"InvalidQuery\"}" : "{\"responseCode\":400,\"error\":\"a point is not lng,lat\"}";
		} else {
			status = 404;
			body = error("not_found");
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json");
		ex.sendResponseHeaders(status, bytes.length);
		ex.getResponseBody().write(bytes);
		ex.close();
	}

	static String error(String error) {
		return "{\"error\":\"" + error + "\"}";
	}

	static String suggested(java.util.function.Predicate<String[]> match, String latLng) {
		double[] at = latLng == null ? null : Arrays.stream(latLng.split(",")).mapToDouble(Double::parseDouble).toArray();
		Comparator<String[]> order = Comparator.comparingDouble(p -> at == null ? 0 : metres(at, point(p)));
		return "{\"suggestedLocations\":[" + Arrays.stream(PLACES).filter(match).sorted(order)
				.map(p -> place(p, at == null ? "" : ",\"distance\":" + Math.round(metres(at, point(p)))))
				.collect(Collectors.joining(",")) + "]}";
	}

	static String place(String[] p, String extra) {
		return "{\"placeName\":\"" + p[0] + "\",\"placeAddress\":\"" + p[1] + "\",\"eLoc\":\"" + p[2]
				+ "\",\"latitude\":" + p[4] + ",\"longitude\":" + p[5] + extra + "}";
	}

	static Set<String> words(String text) {
		return new HashSet<>(Arrays.asList(text.toLowerCase().split("[^a-z0-9]+")));
	}

	static long shared(Set<String> words, String[] p) {
		return words(p[0] + " " + p[1]).stream().filter(w -> !w.isEmpty() && words.contains(w)).count();
	}

	static double[] point(String[] p) {
		return new double[] {Double.parseDouble(p[4]), Double.parseDouble(p[5])};
	}

	/** Great-circle distance between two latitude,longitude points. */
	static double metres(double[] a, double[] b) {
		double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
		double h = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371008.8 * Math.asin(Math.sqrt(h));
	}

	/** Parses "lng,lat;lng,lat;…" into latitude,longitude pairs; null when a point is not two numbers. */
	static List<double[]> points(String list) {
		List<double[]> points = new ArrayList<>();
		for (String s : list.split(";")) {
			if (!s.matches("-?\\d+(\\.\\d+)?,-?\\d+(\\.\\d+)?")) return null;
			String[] lngLat = s.split(",");
			points.add(new double[] {Double.parseDouble(lngLat[1]), Double.parseDouble(lngLat[0])});
		}
		return points;
	}

	static String matrix(List<double[]> points) {
		return "{\"responseCode\":200,\"results\":{\"distances\":" + rows(points, 1) + ",\"durations\":" + rows(points, SPEED) + "}}";
	}

	/** Each point's straight distance to every point, divided by per: metres, or seconds at SPEED. */
	static String rows(List<double[]> points, double per) {
		return points.stream().map(a -> points.stream().map(b -> String.valueOf(Math.round(metres(a, b) / per)))
				.collect(Collectors.joining(",", "[", "]"))).collect(Collectors.joining(",", "[", "]"));
	}

	static String route(List<double[]> points) {
		StringBuilder legs = new StringBuilder();
		double total = 0;
		for (int i = 1; i < points.size(); i++) {
			double d = metres(points.get(i - 1), points.get(i));
			total += d;
			legs.append(i == 1 ? "" : ",").append(leg(d, ""));
		}
		return "{\"code\":\"Ok\",\"routes\":[" + leg(total, ",\"legs\":[" + legs + "]") + "]}";
	}

	static String leg(double d, String extra) {
		return "{\"distance\":" + Math.round(d) + ",\"duration\":" + Math.round(d / SPEED) + extra + "}";
	}
}
