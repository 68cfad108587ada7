/*
 * Tests UpdateDialog's client update against an HTTP UpdateServer serving a temporary server
 * folder into a local lib folder. When a local version.txt exists and differs from the server's,
 * changed and new files are copied. The server's version text is written locally in each run
 * shown. Every run ends at the cmd launch of login.bat, which fails off Windows.
 */
package gbu.util.foundation;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

import gbu.bs.foundation.remoting.UpdateServer;

/** Needs a display (run under xvfb-run). */
public class UpdateDialogTest {

	/**
	 * One modification time for every file, so the copies in the first test can't come from a
	 * newer timestamp.
	 */
	private static final long T = 1600000000000L;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Creates parent folders as needed and stamps the file with the given time.
	 */
	private void write(String path, String text, long time) throws IOException {
		File f = new File(tmp.getRoot(), path);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes());
		f.setLastModified(time);
	}

	private String read(String path) throws IOException {
		return new String(Files.readAllBytes(new File(tmp.getRoot(), path).toPath()));
	}

	/**
	 * Reflection reaches the private static fields; being static, they stay set across tests until
	 * overwritten.
	 */
	private static void set(String field, String value) throws Exception {
		Field f = UpdateDialog.class.getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, value);
	}

	/** Sets the folder and server as main does from its arguments and runs the update up to the Windows-only launch. */
	private void update() throws Exception {
		// Port 0 gives a free port, and the server serves the server subfolder.
		HttpServer server = UpdateServer.start(new File(tmp.getRoot(), "server"), 0);
		set("LOCAL_DOWNLOAD_PATH", tmp.getRoot() + "/lib");
		set("SERVER_PROPER_PATH", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
		UpdateDialog dialog = new UpdateDialog();
		try {
			// connect2server runs the whole update and fails at the cmd launch; an IOException
			// naming "cmd" shows the copying ran before it.
			dialog.connect2server();
			fail("cmd /c login.bat runs on Windows only");
		} catch (IOException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("\"cmd\""));
		} finally {
			// The dialog is disposed and the server stopped even when an assertion fails.
			dialog.dispose();
			server.stop(0);
		}
	}

	@Test
	public void bringsChangedFilesAndTheNewVersion() throws Exception {
		write("server/version.txt", "2.0", T);
		write("server/a.jar", "new a", T);
		write("server/b.jar", "b", T);
		write("lib/version.txt", "1.0", T);
		write("lib/a.jar", "old", T);
		// Local version 1.0 against server 2.0: the changed a.jar is replaced, b.jar, absent
		// locally, is added, and version.txt takes the server's text.
		update();
		assertEquals("new a", read("lib/a.jar"));
		assertEquals("b", read("lib/b.jar"));
		assertEquals("2.0", read("lib/version.txt"));
	}

	@Test
	public void nothingChangedBringsNoFiles() throws Exception {
		write("server/version.txt", "2.0", T);
		write("server/a.jar", "new", T);
		write("lib/a.jar", "old", T);
		// With no local version.txt nothing is copied, but the version file is still written.
		update();
		assertEquals("old", read("lib/a.jar"));
		assertEquals("2.0", read("lib/version.txt"));
		write("server/c.jar", "c", T);
		// The versions now match, so the new server file is not fetched.
		update();
		assertFalse(new File(tmp.getRoot(), "lib/c.jar").exists());
	}
}
