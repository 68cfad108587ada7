/*
 * Tests FileUtils in a fresh temporary folder per test. It covers the date printout of main and
 * zipping a list of files or a folder. It also covers packing files into a MailPackage, which
 * removes the sources only when every file was packed, and splitting files or mail streams into
 * batches.
 */
package gbu.util.foundation;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import gbu.bs.foundation.ext.MailPackage;
import gbu.bs.foundation.ext.SMSEmailConfig;

public class FileUtilsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Date stamp in the yyyyMMdd form, taken from the clock at test time, to match the names and
	 * output FileUtils produces.
	 */
	private static String today() {
		return new SimpleDateFormat("yyyyMMdd").format(new Date());
	}

	/**
	 * Reads each entry of an in-memory zip byte by byte and returns name=content pairs in archive
	 * order, with content decoded in the platform charset.
	 */
	private static List<String> entries(byte[] zip) throws IOException {
		List<String> names = new ArrayList<String>();
		ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip));
		for (ZipEntry e; (e = in.getNextEntry()) != null;) {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			for (int c; (c = in.read()) != -1;) {
				b.write(c);
			}
			names.add(e.getName() + "=" + b);
		}
		return names;
	}

	/**
	 * Each file gets its own new subfolder and is named f<i>.txt with content x<i>, so compressDir
	 * of one parent sees just that file.
	 */
	private File[] files(int n) throws IOException {
		File[] files = new File[n];
		for (int i = 0; i < n; i++) {
			files[i] = new File(tmp.newFolder(), "f" + i + ".txt");
			FileUtils.createFile("x" + i, files[i].getParent(), files[i].getName());
		}
		return files;
	}

	@Test
	public void mainPrintsToday() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream old = System.out;
		System.setOut(new PrintStream(out, true));
		try {
			FileUtils.main(new String[0]);
		} finally {
			System.setOut(old);
		}
		// The output must be the date alone, with no line break.
		assertEquals(today(), out.toString());
	}

	@Test
	public void compressAndCompressDirZipTheGivenFiles() throws Exception {
		File[] f = files(2);
		// Zipping a list names each entry by its bare file name and leaves the sources in place.
		FileUtils.compress(new ArrayList<File>(Arrays.asList(f)), tmp.getRoot() + "/a.zip");
		assertEquals(Arrays.asList("f0.txt=x0", "f1.txt=x1"), entries(FileUtils.readFile(tmp.getRoot() + "/a.zip")));
		FileUtils.compressDir(f[0].getParent(), tmp.getRoot() + "/d.zip");
		assertEquals(Arrays.asList("f0.txt=x0"), entries(FileUtils.readFile(tmp.getRoot() + "/d.zip")));
		assertTrue(f[0].exists());
	}

	@Test
	public void compressToPackageMovesTheFilesIntoIt() throws Exception {
		File[] f = files(2);
		// The array form returns a MailPackage holding the zip bytes and deletes both sources.
		assertEquals(Arrays.asList("f0.txt=x0", "f1.txt=x1"), entries(FileUtils.compress(f).getBytes()));
		assertFalse(f[0].exists() || f[1].exists());
	}

	@Test
	public void compressToPackageKeepsTheFilesWhenALaterOneIsMissing() throws Exception {
		File[] f = files(2);
		f[1].delete();
		// With f[1] gone the call still returns normally, yet f[0] must stay because not every
		// file was packed.
		FileUtils.compress(f);
		assertTrue(f[0].exists());
	}

	@Test
	public void batchesHoldAtMostTheConfiguredNumber() throws Exception {
		// Batch packages are written into the EMAIL_TEMP_DIR set here.
		SMSEmailConfig.getInstance().setProperty("EMAIL_TEMP_DIR", tmp.getRoot().getPath());
		// Even with 7 passed, batches hold 10 files: 25 files give 10, 10 and 5, and 2001 files
		// give 201 batches.
		List<?> packs = FileUtils.compresses(files(25), "S1", 7);
		assertEquals(3, packs.size());
		assertEquals(10, entries(((MailPackage) packs.get(1)).getBytes()).size());
		assertEquals(Arrays.asList("f20.txt=x20", "f21.txt=x21", "f22.txt=x22", "f23.txt=x23", "f24.txt=x24"),
				entries(((MailPackage) packs.get(2)).getBytes()));
		assertEquals(201, FileUtils.compresses(files(2001), "S1", 7).size());

		List<ByteArrayOutputStream> mails = new ArrayList<ByteArrayOutputStream>();
		for (int i = 0; i < 12; i++) {
			mails.add(new ByteArrayOutputStream());
			mails.get(i).write(("m" + i).getBytes());
		}
		// Twelve mail streams give two packages of 10 and 2. Both package files share a prefix
		// built from the serial, B and today's date. Entries are named with S and a running
		// number, so the 11th and 12th mails end in 11 and 12.
		packs = FileUtils.compresses(mails, "S2");
		assertEquals(2, packs.size());
		String[] zips = tmp.getRoot().list((d, n) -> n.startsWith("EML_000026_S2_B_" + today()));
		assertEquals(2, zips.length);
		assertEquals(Arrays.asList("EML_0001_S2_S_" + today() + "_10000000011.eml=m10",
				"EML_0001_S2_S_" + today() + "_10000000012.eml=m11"), entries(((MailPackage) packs.get(1)).getBytes()));
	}
}
