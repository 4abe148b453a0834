package main;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class CustomizedFilter extends FileFilter {
	String extension = ".*";

	public CustomizedFilter(String ext) {
		extension = ext;
	}

	// Accept all directories and files with extension {@code extension}
	public boolean accept(File file) {
		if (file.isDirectory())
			return true;

		String filename = file.getName();
		// ".*" in any letter case matches every file; any other extension is compared to the end
		// of the name with case kept, so ".txt" does not match "A.TXT".
		if (filename.endsWith(extension)
				|| extension.equalsIgnoreCase(".*"))
			return true;
		return false;
	}

	// The description of this filter
	public String getDescription() {
		return "*" + extension;
	}
}
