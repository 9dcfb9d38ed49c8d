/*
 * Adapts HttpURLConnection to the Connection interface, opening the connection object in the
 * constructor and passing each call through to it. Every method first checks for a null
 * connection, left by the no-argument constructor or a failed open, and then returns null or 0, or
 * does nothing, instead of throwing.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.List;
import java.util.Map;

public class HttpConnection implements Connection {
	String url = "";
	public HttpURLConnection connection = null;

	public HttpConnection() {
	}

	public HttpConnection(String url) {
		this.url = url;
		try {
			this.connection = (HttpURLConnection) new URL(url).openConnection();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets a 30-second connect timeout and connects before reading; any IOException, including the
	 * one HttpURLConnection raises for an error status, makes it return null. Request properties
	 * and method must be set before this, since connecting fixes them.
	 */
	@Override
	public InputStream getInputStream() {
		InputStream is = null;
		if(connection == null) return is;
		try {
			this.connection.setConnectTimeout(30000);
			this.connection.connect();
			is = this.connection.getInputStream();

		} catch (IOException e) {
		}
		return is;
	}

	@Override
	public void disconnect() throws IOException {
		if(connection != null) connection.disconnect();
	}

	@Override
	public void setRequestProperty(String key, String value) {
		if(connection != null) connection.setRequestProperty(key, value);
	}

	/**
	 * Returns 0 when there is no connection or reading the status throws.
	 */
	@Override
	public int getResponseCode() {
		try {
			if(connection != null) return connection.getResponseCode();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}

	@Override
	public Map<String, List<String>> getHeaderFields() {
		try {
			if(connection != null) return connection.getHeaderFields();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void setRequestMethod(String method) {
		try {
			if(connection != null) connection.setRequestMethod(method);
		} catch (ProtocolException e) {
			e.printStackTrace();
		}
	}

	@Override
	public OutputStream getOutputStream() throws IOException {
		return connection != null?connection.getOutputStream():null;	
	}

	@Override
	public void setUseCaches(boolean value) {
		if(connection != null) connection.setUseCaches(value);
	}

	@Override
	public void setDoOutput(boolean value) {
		if(connection != null) connection.setDoOutput(value);
	}
}
