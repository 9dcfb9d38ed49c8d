/*
 * Maps a URL string to a Connection by its lower-cased scheme: socket URLs become a
 * SocketConnection on host and port, http and https an HttpConnection on the unchanged URL, and
 * anything else returns null.
 */
package unnamed;

import java.io.IOException;

public class ConnectionFactory {
	public static Connection createConnection(String url) throws IOException {
		Connection con = null;
		String lcUrl = url.toLowerCase();
		int index = lcUrl.indexOf("://");
		if (index != -1) {
			int portIndex = lcUrl.lastIndexOf(':');
			String protocol = lcUrl.substring(0, index).trim();
			if (protocol.equals("socket")) {
				if (portIndex - (index + 3) > 0 && portIndex + 1 < lcUrl.length()) {
					String ip = lcUrl.substring(index + 3, portIndex);
					String port = lcUrl.substring(portIndex + 1).trim();
					con = new SocketConnection(ip, Integer.parseInt(port));
				}
			} else if (protocol.equals("http") || protocol.equals("https")) {
				con = new HttpConnection(url);
			} else if (protocol.equals("udp")) {

			} else if (protocol.equals("comm")) {

			} else if (protocol.equals("sms")) {

			}
		}
		return con;
	}

	public static Connection createConnection(String url, int timeout) throws IOException {
		return createConnection(url);
	}
}
