package SAT.PlayerLogs;

import java.io.File;
import java.io.FilenameFilter;

/**
   fileNameFilter which accepts entries of a directory.
 */
class DirNameFilter implements FilenameFilter {
    /**
     * The test is on the containing directory, not the entry, so every entry listed from a
     * directory passes.
     */
    public boolean accept(File dir, String name) {
	return dir.isDirectory();
    }
}
