/*
 * Stand-in for the platform's mail package (gbu.bs.foundation.ext.MailPackage): one zip of mails or
 * files as FileUtils builds it.
 */
package gbu.bs.foundation.ext;

import java.io.File;

public class MailPackage {

	private byte[] bytes;
	private String filename;
	private int filesum;
	private int filezie;
	private File[] filelist;

	public byte[] getBytes() {
		return bytes;
	}

	public void setBytes(byte[] bytes) {
		this.bytes = bytes;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public void setFilesum(int filesum) {
		this.filesum = filesum;
	}

	public void setFilezie(int filezie) {
		this.filezie = filezie;
	}

	public void setFilelist(File[] filelist) {
		this.filelist = filelist;
	}
}
