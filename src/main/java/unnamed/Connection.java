/*
 * Common interface over HTTP and plain socket connections, shaped like HttpURLConnection so that
 * callers can drive either one through the same calls; settings that a transport lacks may do
 * nothing.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

/**
 * A connection made by ConnectionFactory from a scheme-prefixed URL.
 */
public interface Connection {
	InputStream getInputStream() throws IOException;

	OutputStream getOutputStream() throws IOException;

	void disconnect() throws IOException;

	void setRequestProperty(String key, String value);

	int getResponseCode();

	Map<String, List<String>> getHeaderFields();

	void setRequestMethod(String method);

	void setUseCaches(boolean value);

	void setDoOutput(boolean value);
}
