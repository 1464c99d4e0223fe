package com.weldazo.api.consumer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class APIConsumer {

	/**
	 * GETs an atlas URL with the access token that oauth() returned sent as a bearer header.
	 */
	public JSONObject AtlasAPIExposer(String url, String licence_key) throws Exception {
		// Only the Authorization header differs from AdvanceAPIExposer; the key travels as a
		// bearer token.
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod("GET");
		conn.setRequestProperty("Authorization", "bearer " + licence_key);
		return parseReply(conn);
	}

	/**
	 * GETs an advance URL; the licence key already stands in its path.
	 */
	public JSONObject AdvanceAPIExposer(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod("GET");
		return parseReply(conn);
	}

	/**
	 * An error status still carries a JSON body; it is parsed from the error stream and handed
	 * on unchanged.
	 */
	private JSONObject parseReply(HttpURLConnection conn) throws Exception {
		// getInputStream throws for a status of 400 or more, so those replies are read from the
		// error stream instead.
		BufferedReader br = new BufferedReader(new InputStreamReader(
				conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream(), "UTF-8"));
		try {
			// The reply must be a JSON object at its top level; an array or other value fails this
			// cast.
			return (JSONObject) new JSONParser().parse(br);
		} finally {
			br.close();
		}
	}
}
