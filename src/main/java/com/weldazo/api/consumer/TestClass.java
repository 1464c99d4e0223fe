/*
 * Runs one distance lookup from the command line with a licence key, a source point and two
 * ';'-separated destination points, then prints the returned JSON.
 */
package com.weldazo.api.consumer;

import com.weldazo.api.service.ApiServiceImpl;

import org.json.simple.JSONObject;

public class TestClass {
	
	public static void main(String[] args) {
		ApiServiceImpl api=new ApiServiceImpl();
		JSONObject distance = api.distance("YOUR_LICENCE_KEY","77.2679,28.5495","77.131123,28.552413;77.113091,28.544649");
		System.out.println("Fianl Response : " + distance);
	}

}
