package SAT.Utility;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
   file copying used by the player log program.
 */
public class Helper {

    /**
       copy a directory, with all the directories and files in it,
       to the destination directory, which is created if needed.
       An existing destination is copied into.
    */
    public static void copyDir(String srcDir, String dstDir) {
	new File(dstDir).mkdirs();
	File [] entries = new File(srcDir).listFiles();
	if (entries == null) {
	    System.out.println("cannot list directory " + srcDir);
	    return;
	}
	for (int i = 0; i < entries.length; ++i) {
	    String dst = dstDir + File.separator + entries[i].getName();
	    if (entries[i].isDirectory())
		copyDir(entries[i].getAbsolutePath(), dst);
	    else
		copyFile(entries[i].getAbsolutePath(), dst);
	}
    }

    /**
       copy a file, keeping its last modified time,
       so that a later run can tell the copy is the same.
    */
    public static void copyFile(String src, String dst) {
	try {
	    File dFile = new File(dst);
	    dFile.getAbsoluteFile().getParentFile().mkdirs();
	    Files.copy(new File(src).toPath(), dFile.toPath(),
		       StandardCopyOption.REPLACE_EXISTING,
		       StandardCopyOption.COPY_ATTRIBUTES);
	}
	catch (IOException e) {
	    System.out.println("problem copying " + src + " to " + dst
			       + ": " + e.toString());
	}
    }
}
