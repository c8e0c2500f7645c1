/*
 * Accepts every file and directory, so listFiles returns all entries.
 */
package SAT.PlayerLogs;

import java.io.File;
import java.io.FileFilter;

/**
   fileFilter which accepts everything.
 */
class AnyFilter implements FileFilter {
    public boolean accept(File name) {
	return true;
    }
}
