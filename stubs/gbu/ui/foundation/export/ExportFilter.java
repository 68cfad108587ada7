/* Stand-in for the platform's export file filter: folders and files of one extension. */
package gbu.ui.foundation.export;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class ExportFilter extends FileFilter {

	private final String extension;

	public ExportFilter(String extension) {
		this.extension = extension.startsWith(".") ? extension.substring(1) : extension;
	}

	public boolean accept(File f) {
		return f.isDirectory() || f.getName().toLowerCase().endsWith("." + extension.toLowerCase());
	}

	public String getDescription() {
		return extension + "文件 (*." + extension + ")";
	}
}
