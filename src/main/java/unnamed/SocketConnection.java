/*
 * Wraps a java.net.Socket as a Connection: it exposes the socket's two streams and closes the
 * socket on disconnect, and the HTTP-only methods keep no state.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.List;
import java.util.Map;

/**
 * A plain TCP connection for "socket://host:port" URLs; the HTTP-only settings do nothing.
 */
public class SocketConnection implements Connection {
	Socket socket;

	/**
	 * Connects during construction, so an unreachable host or a refused port throws IOException
	 * here and not on first use.
	 */
	public SocketConnection(String host, int port) throws IOException {
		socket = new Socket(host, port);
	}

	@Override
	public InputStream getInputStream() throws IOException {
		return socket.getInputStream();
	}

	@Override
	public OutputStream getOutputStream() throws IOException {
		return socket.getOutputStream();
	}

	@Override
	public void disconnect() throws IOException {
		socket.close();
	}

	@Override
	public void setRequestProperty(String key, String value) {
	}

	@Override
	public int getResponseCode() {
		// Callers get 0 here and null headers below, so code shared with HTTP connections has to
		// handle both.
		return 0;
	}

	@Override
	public Map<String, List<String>> getHeaderFields() {
		return null;
	}

	@Override
	public void setRequestMethod(String method) {
	}

	@Override
	public void setUseCaches(boolean value) {
	}

	@Override
	public void setDoOutput(boolean value) {
	}
}
