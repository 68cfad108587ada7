/*
 * Tests FtpUtils against an FTP server started for each test over the temporary folder. It checks
 * the file listing printed by main, byte-exact upload and download, and directory changes that
 * create folders only when asked. It also checks Chinese names, refusal to overwrite, and the null
 * client returned after a failed login.
 */
package gbu.util.foundation;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.ftpserver.FtpServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.FtpServerStandIn;

public class FtpUtilsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private FtpServer server;

	private int port;

	@Before
	public void start() throws Exception {
		// Port 0 lets the server choose a free port, which is read back for the clients.
		server = FtpServerStandIn.start(tmp.getRoot().getPath(), 0);
		port = FtpServerStandIn.port(server);
	}

	@After
	public void stop() {
		// Stopped after every test, so the next test gets a fresh server over its own folder.
		server.stop();
	}

	private FTPClient client(String path, boolean mkdir) throws Exception {
		// Anonymous login with gbk encoding, the base folder in and the given subpath; mkdir
		// decides whether missing folders are created.
		return FtpUtils.getFTPClient("127.0.0.1", port, "Anonymous", "", "gbk", "in", path, mkdir);
	}

	@Test
	public void mainListsTheServedFiles() throws Exception {
		tmp.newFile("hello.txt");
		// The port reaches main through the ftp.port system property.
		System.setProperty("ftp.port", String.valueOf(port));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream old = System.out;
		System.setOut(new PrintStream(out, true));
		try {
			FtpUtils.main(new String[0]);
		} finally {
			System.setOut(old);
		}
		assertTrue(out.toString(), out.toString().contains("hello.txt"));
	}

	@Test
	public void uploadThenDownloadRoundTripsTheBytes() throws Exception {
		// Includes 0xff and a CR LF pair, which an ASCII transfer would alter, so equal bytes show
		// a binary transfer.
		byte[] bytes = { 0, 1, (byte) 0xff, 13, 10, 'a' };
		FTPClient ftp = client("data", true);
		FtpUtils.uploadFile(ftp, "a.bin", bytes, false);
		assertArrayEquals(bytes, Files.readAllBytes(new File(tmp.getRoot(), "in/data/a.bin").toPath()));
		assertArrayEquals(bytes, FtpUtils.downloadFile(ftp, "a.bin"));
		ftp.disconnect();
	}

	@Test
	public void directoryChangeMakesMissingFoldersOnlyWithMkdir() throws Exception {
		// Without mkdir, a missing path leaves the client at the root and creates nothing, not
		// even the in folder.
		assertEquals("/", client("x/y", false).printWorkingDirectory());
		assertFalse(new File(tmp.getRoot(), "in").exists());
		assertEquals("/in/x/y", client("x/y", true).printWorkingDirectory());
		assertTrue(new File(tmp.getRoot(), "in/x/y").isDirectory());
	}

	@Test
	public void chineseNamesReachTheServerAsGiven() throws Exception {
		// Even with a null encoding, the Chinese folder and file names reach the server unchanged.
		FTPClient ftp = FtpUtils.getFTPClient("127.0.0.1", port, "Anonymous", "", null, "in", "数据", true);
		FtpUtils.uploadFile(ftp, "附件.txt", "a".getBytes(), false);
		assertEquals("a", new String(FtpUtils.downloadFile(ftp, "附件.txt")));
		assertTrue(new File(tmp.getRoot(), "in/数据/附件.txt").isFile());
		ftp.disconnect();
	}

	@Test
	public void existingFileIsKeptUnlessReplaceAndUnknownNamesFail() throws Exception {
		FTPClient ftp = client("", true);
		FtpUtils.uploadFile(ftp, "a.txt", "one".getBytes(), false);
		try {
			// Without replace, an upload refuses a name that already exists even in another case,
			// with a message containing has exists.
			FtpUtils.uploadFile(ftp, "A.TXT", "two".getBytes(), false);
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getMessage().contains("has exists"));
		}
		FtpUtils.uploadFile(ftp, "a.txt", "two".getBytes(), true);
		assertEquals("two", new String(FtpUtils.downloadFile(ftp, "a.txt")));
		try {
			FtpUtils.downloadFile(ftp, "b.txt");
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getMessage().contains("not found"));
		}
		// A rejected login gives null instead of an exception.
		assertNull(FtpUtils.getFTPClient("127.0.0.1", port, "nobody", "x", null, null, null, false));
	}
}
