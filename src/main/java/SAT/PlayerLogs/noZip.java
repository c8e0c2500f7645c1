/*
 * Accepts files and directories whose names don't end in ".zip"; the match is case-sensitive.
 */
package SAT.PlayerLogs;

import java.io.File;
import java.io.FileFilter;

/**
    Finds non .zip files.
 */
class noZip implements FileFilter {
    public boolean accept(File f) {
	return ! f.getName().endsWith(".zip");
    }
}
