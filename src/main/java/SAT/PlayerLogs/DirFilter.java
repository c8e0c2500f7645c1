/*
 * Keeps only directories when passed to listFiles, dropping plain files.
 */
package SAT.PlayerLogs;

import java.io.File;
import java.io.FileFilter;

/**
   fileFilter which finds directories.
 */
class DirFilter implements FileFilter {
    public boolean accept(File name) {
	return name.isDirectory();
    }
}
