/*
 * Fetches a URL with an HTTP GET on the loader's background thread and returns the response body
 * as a string, or null on failure. loadInBackground opens the connection and checks for status
 * 200. It then passes the connection to readContent, which picks a charset from the Content-Type
 * header and buffers the whole body in memory.
 */
package jp.gr.java_conf.emerald.id0005;

import android.content.Context;
import androidx.loader.content.AsyncTaskLoader;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

public class HttpAsyncLoader extends AsyncTaskLoader<String> {
	
	/**
	 * Used by the one-argument constructor; the two-argument constructor replaces it.
	 */
	private String _url = "http://server.example/EMERALD/CreateUser.php"; 

	public HttpAsyncLoader(Context context) {
		super(context);
	}
	
	public HttpAsyncLoader(Context context, String url){
		super(context);
		_url = url;
	}
	
	@Override
	public String loadInBackground() {
		String retVal = null;
		HttpURLConnection connection = null;
		try {
			URI uri = new URI(_url);
			URL url = uri.toURL();
			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("GET");
			int resCode = connection.getResponseCode();
			// Any status but 200, including other 2xx codes, returns null without reading the
			// body.
			if (resCode != HttpURLConnection.HTTP_OK) {
				Log.d("MyApi", "IO error:code:" + resCode);
				return null;
			}
			retVal = readContent(connection);
		} catch (URISyntaxException e) {
			Log.d("MyApi", "URI Syntax error", e);
		} catch (MalformedURLException e) {
			Log.d("MyApi", "URL Malformed Error", e);
		} catch (IOException e) {
			Log.d("MyApi", "IO error", e);
		} finally {
			// Releases the socket after every request, also when reading fails.
			if (connection != null) {
				connection.disconnect();
			}
		}
		// Stays null when a caught exception occurs, so callers see every failure only as null.
		return retVal;
	}

	private String readContent(HttpURLConnection con) throws IOException {
		// まずヘッダのcharset参照
		String charSet = con.getContentType();
		if (!TextUtils.isEmpty(charSet)) {
			int idx = charSet.indexOf("charset=");
			if (idx != -1) {
				// Keeps everything after the marker, e.g. "text/html; charset=Shift_JIS" gives
				// "Shift_JIS".
				charSet = charSet.substring(idx
						+ "charset=".length());
			} else {
				charSet = "UTF-8";
			}

		} else {
			charSet = "UTF-8";
		}
		
		InputStream in = new BufferedInputStream(con.getInputStream());
		int size = con.getContentLength();

		ByteArrayOutputStream baos = null;
		// getContentLength returns -1 when the length is unknown, so the buffer is presized only
		// for a positive length.
		if (size > 0) {
			baos = new ByteArrayOutputStream(size);
		} else {
			baos = new ByteArrayOutputStream();
		}

		byte[] buf = new byte[10240];
		int len = -1;
		while ((len = in.read(buf)) != -1) {
			if (len > 0) {
				baos.write(buf, 0, len);
			}
		}
		in.close();
		// An unsupported charset name throws UnsupportedEncodingException, an IOException that
		// loadInBackground catches.
		return new String(baos.toByteArray(), charSet);
	}
}
