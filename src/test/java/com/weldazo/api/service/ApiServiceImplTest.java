/*
 * Runs every call of ApiServiceImpl against a local HTTP server started from MapServiceStub on a
 * free port, then checks fields and values in the JSON replies, including error replies. Setup
 * runs once, before any test: it starts the server, points the outpost.url, atlas.url and
 * advance.url system properties at it, builds the one shared APIService and fetches a bearer
 * token. The places tests reuse that token, while the advancedmaps calls pass the fixed KEY
 * instead. stopStub shuts the server down after the last test.
 */
package com.weldazo.api.service;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import java.util.List;
import mapservice.MapServiceStub;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Each call of ApiServiceImpl against the stand-in of the map service in stubs/. */
public class ApiServiceImplTest {
	static final String KEY = "test-licence-key";
	/**
	 * Points are written longitude,latitude, and POINTS joins two of them with a semicolon.
	 */
	static final String SOURCE = "77.2679,28.5495", POINTS = "77.131123,28.552413;77.113091,28.544649";
	static HttpServer stub;
	static APIService api;
	static String token;

	@BeforeClass
	public static void startStub() throws Exception {
		// Port 0 lets the system pick a free port, which is read back from getAddress().
		stub = MapServiceStub.start(0);
		// All three properties are set before ApiServiceImpl is built and before its first call.
		for (String host : new String[] {"outpost.url", "atlas.url", "advance.url"}) {
			System.setProperty(host, "http://127.0.0.1:" + stub.getAddress().getPort());
		}
		api = new ApiServiceImpl();
		token = (String) api.oauth("client", "secret", "client_credentials").get("access_token");
	}

	@AfterClass
	public static void stopStub() {
		stub.stop(0);
	}

	/**
	 * Throws ClassCastException if the value is not a List or the element is not a JSONObject.
	 */
	static JSONObject at(Object list, int i) {
		return (JSONObject) ((List<?>) list).get(i);
	}

	@Test
	public void oauthIssuesAFreshBearerToken() {
		JSONObject reply = api.oauth("client", "secret", "client_credentials");
		assertEquals("bearer", reply.get("token_type"));
		assertNotNull(token);
		// Each sign-in must return a new token, so the one fetched in setup differs from this one.
		assertNotEquals(token, reply.get("access_token"));
	}

	@Test
	public void autoSuggestFindsMatchesNearestFirst() {
		JSONArray places = (JSONArray) api.autoSuggest(token, "KALKAJI", "28.5483,77.2513").get("suggestedLocations");
		// The location is Nehru Place's own row, so Nehru Place comes first at distance 0 and
		// Lotus Temple follows.
		assertEquals(2, places.size());
		assertEquals("Nehru Place", at(places, 0).get("placeName"));
		assertEquals("Lotus Temple", at(places, 1).get("placeName"));
	}

	@Test
	public void nearByMeasuresFromTheReferencePoint() {
		JSONArray places = (JSONArray) api.nearBy(token, "mall", "28.552413,77.131123").get("suggestedLocations");
		assertEquals("Ambience Mall", at(places, 0).get("placeName"));
		assertEquals("Select Citywalk", at(places, 1).get("placeName"));
		// json-simple parses whole numbers as Long, hence the casts here and the 0L and 400L
		// literals below.
		long first = (Long) at(places, 0).get("distance");
		// Ambience Mall lies about 2.6 km from the reference point: roughly 1.25 km south and 2.3
		// km east.
		assertTrue(first > 2000 && first < 3000 && first < (Long) at(places, 1).get("distance"));
	}

	@Test
	public void geoCodeFindsTheAddress() {
		assertEquals("QM7MH3", ((JSONObject) api.geoCode(token, "Qutub Minar, Mehrauli").get("copResults")).get("eLoc"));
	}

	@Test
	public void revGeoCodeGivesTheNearestPlace() {
		JSONObject place = at(api.revGeoCode(KEY, "28.6129", "77.2295").get("results"), 0);
		assertEquals("India Gate", place.get("placeName"));
		// The query point matches India Gate's coordinates exactly, so the distance rounds to 0.
		assertEquals(0L, place.get("distance"));
	}

	@Test
	public void eLocGivesThatPlace() {
		assertEquals("Lotus Temple", at(api.eLoc(KEY, "LT8KJ2").get("results"), 0).get("placeName"));
	}

	@Test
	public void distanceKeepsTheSourceRow() {
		JSONObject reply = api.distance(KEY, SOURCE, POINTS);
		List<?> row = (List<?>) reply.get("results");
		assertEquals(3, row.size());
		// The reply has one entry per point, with the source first, so its distance to itself is
		// 0.
		assertEquals(0L, at(row, 0).get("length"));
		long toFirst = (Long) at(row, 1).get("length");
		// About 13.36 km: the source lies 0.1368 degrees of longitude east of the first point
		// (0.1368 × cos 28.55° × 111.2 km ≈ 13.36 km), and the latitude gap adds only about 0.3
		// km.
		assertTrue(toFirst > 13300 && toFirst < 13450);
		assertTrue((Long) at(row, 2).get("duration") > (Long) at(row, 1).get("duration"));
	}

	@Test
	public void routeHasALegBetweenEachPoint() {
		JSONObject reply = api.route(KEY, SOURCE + ";" + POINTS);
		assertEquals("Ok", reply.get("code"));
		JSONObject route = at(reply.get("routes"), 0);
		JSONArray legs = (JSONArray) route.get("legs");
		assertEquals(2, legs.size());
		long sum = (Long) at(legs, 0).get("distance") + (Long) at(legs, 1).get("distance");
		// A tolerance of 1 allows for each leg and the total being rounded to whole metres
		// separately.
		assertEquals(sum, (Long) route.get("distance"), 1);
	}

	@Test
	public void signInFailuresGiveWhatTheCallsPromise() {
		assertTrue(api.oauth("client", "secret", "password").isEmpty());
		// A null location gives a null reply, not an error object.
		assertNull(api.autoSuggest(token, "kalkaji", null));
		JSONObject refused = api.autoSuggest("never-issued", "kalkaji", "");
		// The 401 error body comes back as the reply itself, so it has no suggestedLocations.
		assertEquals("invalid_token", refused.get("error"));
		assertNull(refused.get("suggestedLocations"));
	}

	@Test
	public void distanceErrorComesBackUnchanged() {
		JSONObject reply = api.distance(KEY, "not-a-point", POINTS);
		assertEquals(400L, reply.get("responseCode"));
		assertNotNull(reply.get("error"));
	}
}
