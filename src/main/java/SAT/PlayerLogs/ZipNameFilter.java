package SAT.PlayerLogs;

import java.io.File;
import java.io.FilenameFilter;

/**
   fileNameFilter which finds .zip files.
 */
class ZipNameFilter implements FilenameFilter {
    /**
     * The match is case sensitive, so a name ending in ".ZIP" is not picked up.
     */
    public boolean accept(File dir, String name) {
        return name.endsWith(".zip");
    }
}
