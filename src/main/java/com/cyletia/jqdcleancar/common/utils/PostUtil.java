/*
 * Sends multipart/form-data POST requests through Apache HttpClient. Each call builds its own
 * DefaultHttpClient and shuts down its connection manager in finally, so nothing is shared between
 * calls. The file overload uploads text fields followed by file parts and discards the response.
 * The text overload returns the response body.
 */
package com.cyletia.jqdcleancar.common.utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class PostUtil {
	/**
	 * Both maps must be non-null. A null key or value throws NullPointerException, which the
	 * IOException handler does not catch.
	 */
	public static void post(String url,HashMap<String,File>fileMap,HashMap<String,String>params){
		HttpClient client = new DefaultHttpClient();
		HttpContext httpContext = new BasicHttpContext();
		HttpPost post = new HttpPost(url);
		// This adds a header literally named charset; the body's encoding comes from the UTF-8
		// entity and its StringBody parts.
		post.addHeader("charset", "UTF-8");
		try {
			// Passing null for the mode and boundary leaves them to the library defaults; only the
			// charset is fixed to UTF-8.
			MultipartEntity entity = new MultipartEntity(null, null, Charset.forName("UTF-8"));
			Iterator iterator = params.entrySet().iterator();
			while(iterator.hasNext()){
				Map.Entry entry = (Map.Entry) iterator.next();
				String key = entry.getKey().toString();
				String value = entry.getValue().toString();
				entity.addPart(key, new StringBody(value, Charset.forName("UTF-8")));
			}
			Iterator locationsIterator = fileMap.entrySet().iterator();
			while (locationsIterator.hasNext()) {
				Map.Entry entry = (Map.Entry) locationsIterator.next();
				String key = entry.getKey().toString();
				// Each file is streamed as a FileBody part under its map key, with content type
				// and file name chosen by FileBody.
				File value = (File) entry.getValue();
				FileBody fileBody = new FileBody(value);
				entity.addPart(key, fileBody);
			}
			post.setEntity(entity);
			HttpResponse response = client.execute(post,httpContext);
			System.out.println("----------------------"+response.toString());
			// The response body is consumed so the connection can be released before the client is
			// shut down.
			EntityUtils.consume(response.getEntity());
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
	
	public static String post(String url,HashMap<String,String>params){
		HttpClient client = new DefaultHttpClient();
		HttpContext httpContext = new BasicHttpContext();
		HttpPost post = new HttpPost(url);
		post.addHeader("charset", "UTF-8");
		try {
			MultipartEntity entity = new MultipartEntity(null, null, Charset.forName("UTF-8"));
			Iterator iterator = params.entrySet().iterator();
			while(iterator.hasNext()){
				Entry entry = (Entry) iterator.next();
				String key = entry.getKey().toString();
				String value = entry.getValue().toString();
				entity.addPart(key, new StringBody(value, Charset.forName("UTF-8")));
			}
			post.setEntity(entity);
			String data = "";
			HttpResponse response = client.execute(post,httpContext);
			// A non-200 status returns an empty string, while an IOException returns null, so
			// callers can tell the two apart.
			if(response.getStatusLine().getStatusCode() == 200){
				// The body is decoded with the charset from the response Content-Type, or the
				// library default when none is given.
				data = EntityUtils.toString(response.getEntity());
			}
			return data;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
		return null;
	}
}
