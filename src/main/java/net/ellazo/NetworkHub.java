/*
 * Holds the app's shared networking objects: one Volley request queue and two image loaders on
 * that queue. One loader is backed by an in-memory bitmap cache and the other by a disk cache. It
 * also holds a Jackson ObjectMapper configured with custom modules. getInstance creates the hub on
 * first use and returns the same one afterwards, and JacksonRequest reads its mapper from it.
 */
package net.ellazo;

import android.graphics.Bitmap;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.datatype.joda.JodaModule;

import de.obretix.unidos.UnidosApp;
import de.obretix.unidos.model.POJOS.HourwiseAvailabilities;

import java.text.SimpleDateFormat;
import java.util.Date;

import com.android.volley.RequestQueue;

import com.android.volley.toolbox.Volley;

import app.util.ImageDiskCache;

import app.common.LocalizedString;

import com.android.volley.toolbox.ImageLoader;

import json.DateDeserializer;
import json.DateSerializer;
import json.HourwiseAvailabilityDeserializer;
import json.LocalizedStringDeserializer;
import json.LocalizedStringSerializer;

public class NetworkHub {

	public static NetworkHub instance;
	public final ObjectMapper objectMapper;
	public final RequestQueue requestQueue;
	public final ImageLoader memoryImageLoader;
	public final ImageLoader diskImageLoader;
	public final ImageDiskCache diskImageCache;

	public NetworkHub() {
		requestQueue = Volley.newRequestQueue(UnidosApp.getAppContext());
		// A quarter of the max available VM memory, in bytes, is used for the
		// in-memory bitmap cache.
		final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 4);


		// The cache measures entries in bytes through BitmapMemoryCache.sizeOf, so with a 256 MB
		// heap limit it holds up to 64 MB of bitmaps before evicting the least recently used.
		BitmapMemoryCache cache = new BitmapMemoryCache(maxMemory);
		memoryImageLoader = new ImageLoader(requestQueue, cache);

		// Disk cache for downloaded images.
		diskImageCache = new ImageDiskCache(UnidosApp.getAppContext(), "DiskImageCache", 5 * 1024 * 1024, Bitmap.CompressFormat.PNG, 100);
		// The disk-backed loader shares the same queue. Its cache is given 5 * 1024 * 1024 =
		// 5,242,880 as its size and stores images as PNG at quality 100.
		diskImageLoader = new ImageLoader(requestQueue,diskImageCache);

		objectMapper = new ObjectMapper();
		// Unknown JSON fields are ignored, and a single value is accepted where an array is
		// expected, so a lone object still maps to a list.
		objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		objectMapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY,true);
		SimpleModule localizedStringModule = new SimpleModule("LocalizedString");
		localizedStringModule.addDeserializer(LocalizedString.class, new LocalizedStringDeserializer());
		localizedStringModule.addSerializer(LocalizedString.class, new LocalizedStringSerializer());

		SimpleModule hourlyAvailibilityModule = new SimpleModule("HourwiseAvailability");
		hourlyAvailibilityModule.addDeserializer(HourwiseAvailabilities.class, new HourwiseAvailabilityDeserializer());

		SimpleModule datesModule = new SimpleModule("Dates");
		datesModule.addDeserializer(Date.class, new DateDeserializer());
		datesModule.addSerializer(Date.class, new DateSerializer());

		objectMapper.registerModule(localizedStringModule);
		objectMapper.registerModule(hourlyAvailibilityModule);
		objectMapper.registerModule(datesModule);
		objectMapper.registerModule(new JodaModule());
		objectMapper.setDateFormat(new SimpleDateFormat("yyyy-MM-dd"));
	}

	public static NetworkHub getInstance() {
		if (instance == null) {
			instance = new NetworkHub();
		}

		return instance;
	}

	public RequestQueue getRequestQueue() {
		return this.requestQueue;
	}
	
	public ImageLoader getDiskImageLoader() {
		return this.diskImageLoader;
	}
	
	public ImageLoader getMemoryImageLoader() {
		return this.memoryImageLoader;
	}

	public ObjectMapper getObjectMapper() { return objectMapper; }

	/**
	 * Replaces the singleton with a new hub, so the queue, both image caches and the mapper are
	 * rebuilt. Objects that already hold the old ones keep using them.
	 */
	public void resetInstance(){
		instance  = new NetworkHub();
	}
}
