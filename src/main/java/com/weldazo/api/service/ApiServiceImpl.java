/*
 * Builds a request URL for each lookup by appending parameters to endpoint prefixes from
 * AppConstant, then hands it to the shared APIConsumer. The atlas_* lookups pass the licence key
 * separately to AtlasAPIExposer, while the advance_* lookups put the key into the path and call
 * AdvanceAPIExposer. oauth alone opens its own HttpURLConnection. Every method catches any
 * exception, prints its stack trace and returns the result as it stood: null for consumer calls,
 * an empty object for oauth. distance also reshapes a 200 reply through parseDistanceObj.
 */
package com.weldazo.api.service;

import com.weldazo.api.consumer.APIConsumer;
import com.weldazo.api.util.AppConstant;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.springframework.stereotype.Service;

@Service
public class ApiServiceImpl implements APIService {
	/**
	 * One consumer instance serves every lookup made through this bean.
	 */
	final APIConsumer apiConsumer = new APIConsumer();

	@Override
	public JSONObject oauth(String client_id, String client_secret, String grant_type) {
		// Starts empty so a failed request yields {} rather than null.
		JSONObject jsonObject = new JSONObject();
		try {
			StringBuilder urlBuilder = new StringBuilder();
			urlBuilder.append(AppConstant.outpost_oauth_api);
			urlBuilder.append("?grant_type=" + grant_type);
			urlBuilder.append("&client_id=" + client_id);
			// Only the secret is percent-encoded, so grant_type and client_id must already be
			// URL-safe.
			urlBuilder.append("&client_secret=" + URLEncoder.encode(client_secret, "UTF-8"));

			URL url = new URL(urlBuilder.toString());
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// The parameters travel in the query string; nothing is written to the request body.
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

			// HttpURLConnection throws IOException here for an error status, and the catch below
			// then leaves jsonObject empty.
			BufferedReader br = new BufferedReader(new InputStreamReader((conn.getInputStream())));
			try (br) {
				String output;
				// Each line is parsed separately and replaces the previous object, so the returned
				// value is the last line of the reply.
				while ((output = br.readLine()) != null) {
					JSONParser jsparser = new JSONParser();
					jsonObject = (JSONObject) jsparser.parse(output);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	@Override
	public JSONObject autoSuggest(String licence_key,String address,String reflocation) {
		JSONObject result = null;
		try {
			StringBuilder ApiUrl = new StringBuilder();
			ApiUrl.append(AppConstant.atlas_autosuggest_api);
			ApiUrl.append("query=" + URLEncoder.encode(address, "UTF-8"));
			// An empty reflocation leaves out the location parameter; a null one throws
			// NullPointerException, which is caught, so the method returns null.
			if(!reflocation.isEmpty()) {
				ApiUrl.append("&location=").append(URLEncoder.encode(reflocation, "UTF-8"));
			}
			result=apiConsumer.AtlasAPIExposer(ApiUrl.toString(),licence_key);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public JSONObject nearBy(String licence_key,String keyword, String refLocation) {
		JSONObject result = null;
		try {
			StringBuilder ApiUrl = new StringBuilder();
			ApiUrl.append(AppConstant.atlas_nearby_api);
			ApiUrl.append("keywords=" + URLEncoder.encode(keyword, "UTF-8"));
			if(!refLocation.isEmpty()) {
				ApiUrl.append("&refLocation=").append(URLEncoder.encode(refLocation, "UTF-8"));
			}
			result = apiConsumer.AtlasAPIExposer(ApiUrl.toString(),licence_key);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public JSONObject geoCode(String licence_key,String address) {
		JSONObject result = null;
		try {
			StringBuilder ApiUrl = new StringBuilder();
			ApiUrl.append(AppConstant.atlas_geocode_api);
			ApiUrl.append("address=" + URLEncoder.encode(address, "UTF-8"));
			result = apiConsumer.AtlasAPIExposer(ApiUrl.toString(),licence_key);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public JSONObject revGeoCode(String licence_key,String latitude, String longitude) {
		JSONObject result = null;
		try {
			StringBuilder ApiUrl = new StringBuilder();
			ApiUrl.append(AppConstant.advance_revgeocode_api);
			// The key becomes a path segment, giving prefix + key + "/rev_geocode?lat=…&lng=…";
			// latitude and longitude are appended unencoded.
			ApiUrl.append(licence_key);
			ApiUrl.append("/rev_geocode?");
			ApiUrl.append("lat="+latitude);
			ApiUrl.append("&lng="+longitude);
			result = apiConsumer.AdvanceAPIExposer(ApiUrl.toString());

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public JSONObject eLoc(String licence_key, String place_id) {
		JSONObject result = null;
		try {
			StringBuilder ApiUrl = new StringBuilder();
			ApiUrl.append(AppConstant.advance_eLoc_api);
			ApiUrl.append(licence_key);
			ApiUrl.append("/place_detail?");
			// place_id is appended without encoding, so it must already be URL-safe.
			ApiUrl.append("place_id="+place_id);
			result = apiConsumer.AdvanceAPIExposer(ApiUrl.toString());

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public JSONObject distance(String licence_key,String source, String secondary_locations) {
		JSONObject result = null;
		try {
			StringBuilder ApiUrl = new StringBuilder();
			ApiUrl.append(AppConstant.advance_distance_api);
			ApiUrl.append(licence_key);
			ApiUrl.append(AppConstant.advance_distance_endpoint);
			// With source "a" and secondary_locations "b;c", the path ends in
			// "/distance_matrix/driving/a;b;c", so the source is always the first point.
			ApiUrl.append(source);
			ApiUrl.append(";");
			ApiUrl.append(secondary_locations);
			// the licence key is masked in the logged URL
			System.out.println("distance URL : "+AppConstant.advance_distance_api+"****"+AppConstant.advance_distance_endpoint+source+";"+secondary_locations);
			result = apiConsumer.AdvanceAPIExposer(ApiUrl.toString());
			// A reply without responseCode makes toString throw NullPointerException; it is
			// caught, and the raw consumer reply is returned. Replies with any code other than
			// "200" are returned unchanged.
			if(result.get("responseCode").toString().equals("200")) {
			result=parseDistanceObj(result);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public JSONObject route(String licence_key,String coordinates) {
		JSONObject result = null;
		try {
			StringBuilder ApiUrl = new StringBuilder();
			ApiUrl.append(AppConstant.advance_route_api);
			ApiUrl.append(licence_key);
			ApiUrl.append("/route_adv/driving/");
			ApiUrl.append(coordinates);
			// Fixed options request alternatives, polyline geometry, a full overview and steps;
			// coordinates are inserted unencoded as a path segment.
			ApiUrl.append("?alternatives=true&&geometries=polyline&overview=full&exclude=&steps=true");
			result = apiConsumer.AdvanceAPIExposer(ApiUrl.toString());

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Reads only the first row of results.distances and results.durations and pairs their element
	 * i as {duration, length}. For example, rows [0,5200,7400] and [0,600,900] give three entries,
	 * the second being {duration:600,length:5200}.
	 */
	private JSONObject parseDistanceObj(JSONObject result) {
		JSONObject resultObj=new JSONObject();
		try {

			result = (JSONObject) result.get("results");
			JSONArray distArr = (JSONArray) result.get("distances");
			distArr = (JSONArray) distArr.get(0);
			JSONArray durArr = (JSONArray) result.get("durations");
			durArr = (JSONArray) durArr.get(0);
			List<Map<String, Object>> Maps = new LinkedList<>();
			// The distance row sets the count; a shorter duration row throws, and the caught
			// exception leaves resultObj empty.
			for (int i = 0; i < distArr.size(); i++) {
				JSONObject obj = new JSONObject();
				obj.put("duration", durArr.get(i));
				obj.put("length", distArr.get(i));
				Maps.add(obj);
			}
			// Stored as the Integer 200, whereas the check in distance compares the code's string
			// form.
			resultObj.put("responseCode", 200);
			resultObj.put("results", Maps);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultObj;
	}

}
