package com.weldazo.api.util;

public class AppConstant {
	
	// Each host can be replaced by a system property; the paths stay as they are.
	private static final String outpost = System.getProperty("outpost.url", "https://outpost.mapmyindia.com");
	private static final String atlas = System.getProperty("atlas.url", "https://atlas.mapmyindia.com");
	private static final String advance = System.getProperty("advance.url", "https://apis.mapmyindia.com");
	
	// OUTPOST oAuth Api
		public static final String outpost_oauth_api = outpost + "/api/security/oauth/token";
		
		
		// ATLAS End Points
			public static final String atlas_autosuggest_api = atlas + "/api/places/search/json?";
			/**
			 * Atlas base URLs end in "?" so the first query parameter is appended without a
			 * separator.
			 */
			public static final String atlas_nearby_api = atlas + "/api/places/nearby/json?";
			public static final String atlas_geocode_api = atlas + "/api/places/geocode?";
		
		// ADVANCE End Points
				public static final String advance_distance_api = advance + "/advancedmaps/v1/";
				/**
				 * Joined after the licence key; the coordinate list follows directly after this
				 * path.
				 */
				public static final String advance_distance_endpoint = "/distance_matrix/driving/";

				/**
				 * Route, reverse geocode, place detail and distance share one base URL, and the
				 * licence key is appended to it.
				 */
				public static final String advance_route_api = advance + "/advancedmaps/v1/";
				
				public static final String advance_revgeocode_api = advance + "/advancedmaps/v1/";
				
				public static final String advance_eLoc_api = advance + "/advancedmaps/v1/";


}
