/*
 * Stand-in for the platform's update servlet that UpdateDialog talks to: a JDK HttpServer on 127.0.0.1
 * serving a folder at base http://127.0.0.1:<port>/.
 *   GET  update?version=true  answers the folder's version.txt;
 *   POST update  (a serialized List<FileVO> of the client's files) answers a zip of the folder's other
 *        files that the client lacks or holds with another length or time (zip times keep 2 s), empty when none.
 * Run: UpdateServer <folder> [port] (default port 8088).
 */
package gbu.bs.foundation.remoting;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class UpdateServer {

	/** Starts serving folder; port 0 takes a free one (getAddress().getPort()). */
	public static HttpServer start(final File folder, int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/update", ex -> answer(ex, folder));
		server.start();
		return server;
	}

	private static void answer(HttpExchange ex, File folder) throws IOException {
		byte[] body;
		if ("GET".equals(ex.getRequestMethod()) && "version=true".equals(ex.getRequestURI().getRawQuery())) {
			body = Files.readAllBytes(new File(folder, "version.txt").toPath());
		} else if ("POST".equals(ex.getRequestMethod())) {
			try {
				body = changedFiles(folder, (List<?>) new ObjectInputStream(ex.getRequestBody()).readObject());
			} catch (ClassNotFoundException e) {
				throw new IOException(e);
			}
		} else {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	private static byte[] changedFiles(File folder, List<?> client) throws IOException {
		Map<String, FileVO> held = new HashMap<String, FileVO>();
		for (Object o : client) {
			held.put(((FileVO) o).getName(), (FileVO) o);
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		int n = 0;
		for (File f : folder.listFiles()) {
			FileVO vo = held.get(f.getName());
			if (!f.isFile() || f.getName().equals("version.txt") || vo != null && vo.getLength() == f.length()
					&& Math.abs(vo.getLastModified() - f.lastModified()) < 2000) {
				continue;
			}
			ZipEntry entry = new ZipEntry(f.getName());
			entry.setTime(f.lastModified());
			zip.putNextEntry(entry);
			zip.write(Files.readAllBytes(f.toPath()));
			n++;
		}
		zip.close();
		return n == 0 ? new byte[0] : bytes.toByteArray();
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8088);
		System.out.println("update stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/ serving " + args[0]);
	}
}
