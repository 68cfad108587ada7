/*
 * Stand-in for the platform's gbu.bs.foundation.remoting.FileVO: one client file as UpdateDialog
 * reports it to the update servlet (serialized in a List).
 */
package gbu.bs.foundation.remoting;

import java.io.Serializable;

public class FileVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String path;
	private long length;
	private String type;
	private long lastModified;

	public FileVO(String name, String path, long length, String type, long lastModified) {
		this.name = name;
		this.path = path;
		this.length = length;
		this.type = type;
		this.lastModified = lastModified;
	}

	public String getName() {
		return name;
	}

	public long getLength() {
		return length;
	}

	public long getLastModified() {
		return lastModified;
	}
}
