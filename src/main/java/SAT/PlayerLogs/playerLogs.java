package SAT.PlayerLogs;

import SAT.Utility.Helper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
   this program extracts collection files in the student directories
   and copies the player logs to the output directory.
 */

public class playerLogs {

    /**
     * args[0] is the input directory, args[1] the output directory, and any further args are
     * student name files; fewer than two args throws.
     */
    public static void main(String [ ] args) {

	// make the directories to search and for output
	System.out.println("in dir is " + args[0]);
	System.out.println("out dir is " + args[1]);
        
	File inDir = new File(args[0]);
        String outDir = args[1];
	
	//  We can have multiple student name files
        // (each name on a separate line)

        int firstNameArg = 2;
        File [] studentNameFiles = null;
        if (args.length > firstNameArg) {
	    // there are name files to look at

	    System.out.println("student name file " + args[firstNameArg]);
            
            // One slot for each argument after the two directories.
            studentNameFiles = new File[args.length-firstNameArg];
            for (int k = 0; k < (args.length-firstNameArg); ++k) {
                studentNameFiles[k] = new File(args[k+firstNameArg]);
            }
        } 
	
	// look at all input student directories
	File [] studentDirs =inDir.listFiles(new DirFilter());
        // for all student directories
        for (int i = 0; i < studentDirs.length; ++i)
	{
	    // find all the zip files
	    System.out.println("look at " + studentDirs[i].getName());
	    String [] zipFileNames =studentDirs[i].list(new ZipNameFilter());
            // get the studen name (the last three charaters 
            // of the first word of the directory name)
	    String studentName = studentDirs[i].getName();
            // The name is cut at the first space only when the space is not the first character.
            int spaceI = studentName.indexOf(' ');
            if (spaceI > 0)
                studentName = studentName.substring(0, spaceI);
            int shortNameLen = 3;
            int nameLen = studentName.length();
	    // Keeps the last three characters, e.g. "abc123 x" gives "abc123" then "123"; a name
	    // shorter than three characters throws here.
	    studentName = studentName.substring(nameLen-shortNameLen);
	    System.out.println("the name is " + studentName);
            // for all the zip files
	    for (int j = 0; j<zipFileNames.length; ++j)
	    {
		// extract zip file in directory
                String collectionName = studentDirs[i].getAbsolutePath() 
		    + File.separator + zipFileNames[j];
		System.out.println("collection name is " + collectionName); 

		try {
		    FileInputStream is = new FileInputStream(collectionName);

		    ZipInputStream zis =
			new ZipInputStream(new BufferedInputStream(is));
		    try {

                    ZipEntry e = null;
                    while ((e = zis.getNextEntry()) != null) {
			System.out.println("Extracting: " +e.getName());
                        File aFile = new File(studentDirs[i],
					      e.getName());
			// skip entries which would land outside the student directory
			if (!aFile.getCanonicalPath().startsWith(
				studentDirs[i].getCanonicalPath() + File.separator)) {
			    // Such an entry, e.g. "../x", is not written anywhere.
			    continue;
			}
			// a folder entry makes the folder and writes no file
			if (e.isDirectory()) {
			    aFile.mkdirs();
			    continue;
			}
			// create any dirs needed
			aFile.getParentFile().mkdirs();
			byte [] buff = new byte[2048];
			FileOutputStream fs = new FileOutputStream(aFile);
			BufferedOutputStream dst = 
			    new BufferedOutputStream(fs, 2048);
			int count = 0;
			try {
			// -1 marks the end of the current entry, not of the whole zip.
			while ( (count = zis.read(buff, 0, buff.length)) != -1) {
			    dst.write(buff,0,count);
			}
			// The buffered stream must be flushed and closed before the file it wraps.
			fs.flush(); dst.flush(); 
			} finally {
			dst.close(); fs.close();
			}
			// Set after closing, so the writes do not replace the entry's timestamp.
			aFile.setLastModified(e.getTime());
		    }
		    } finally {
		    zis.close();
		    }
		}
		catch(IOException ioe) {
		    // An error stops the rest of this zip, but the other zips and directories are still
		    // processed.
		    System.out.println(" exception with zip file: " +
				       ioe.toString());
		}
	    } // end for all zip files
	    
	    
            // look at non .zip files in student's top directory
	    File [] notZipFiles = studentDirs [i].listFiles(new noZip());

	    // get the student's full name
	    String fullName= getStudentName(studentNameFiles, studentName); 

	    System.out.println("student name is " +fullName);

	    for (int k = 0; k < notZipFiles.length; ++k) {
		if (notZipFiles[k].isDirectory()) {
		    String d = notZipFiles[k].getAbsolutePath() + File.separator 
			+ fullName;
                    // should be only one
                    File [] subDirs = notZipFiles[k].listFiles(new DirFilter());
		    // Only the first subdirectory listed is renamed to the full name; a directory
		    // with none is copied as it is.
		    if (subDirs.length > 0) {
		    System.out.println("rename " + subDirs[0] + " to " + d);
		    subDirs[0].renameTo(new File(d));
		    }
		    System.out.println("copy " +
				       notZipFiles[k].getAbsolutePath() +
				      " to " + outDir); 
		    Helper.copyDir(notZipFiles[k].getAbsolutePath(),
				   outDir + File.separator + notZipFiles[k].getName());
                    // get rid of contents of this directory so that
		    // we don't see it again in a subsequent run
		    doDelete(notZipFiles[k]);
		}
		else {
		    String destName = outDir + File.separator + notZipFiles[k].getName();
                    System.out.println("comment ifle is " + destName);
                    // The comments file is renamed with the three-character name, not the full
                    // name.
                    if (destName.endsWith("StudentComments.txt")) {
			destName = destName.replaceAll("StudentComments.txt",
			              "student-" + studentName + ".txt");
                    }
		    /* copy if ...
		       net yet copied,
		       or is present with different date
                    */
                    boolean done = false; // set to true when we either create
                    // or match the file

                    long origTime = notZipFiles[k].lastModified();
                    // The loop ends once the name is unused or names a copy with the same time.
                    // For example, a "student-123.txt" with a different time leads to
                    // "student-123a.txt", then "student-123aa.txt"; "notes" leads to "notesa".
                    while (!done) {
                        File dFile = new File(destName);
                        if (! dFile.exists()) {
                            // not copied yet
                            done = true;
                            Helper.copyFile(notZipFiles[k].getAbsolutePath(),
					    destName);
                        }
                        else {
                            long destTime = dFile.lastModified();
                            if (destTime == origTime) {

                                // copy is the same
                                done = true;
			    }
			    else {
                                // need to create a new copy, "a" before the file's extension
                                int dot = destName.lastIndexOf('.');
                                if (dot < destName.lastIndexOf(File.separatorChar))
                                    dot = destName.length();
                                destName = destName.substring(0, dot) + "a" + destName.substring(dot);
			    }
			}
                    }
		    // The source is removed whether it was copied or already matched.
		    notZipFiles[k].delete();
		}
	    }
	} // end for all student directories
 
    }

    /**
       completly remove directory given,
       works for directories containing directories.
       does not work if any of the files are read only.
       fails silently, just does not remove files and
       directories which are not removable.
            
    */
    static void doDelete(File f) {
       	// Children go first because File.delete does not remove a non-empty directory.
       	if (f.isDirectory()) {
       	    File [] entries = f.listFiles(new AnyFilter());
            for (int i = 0; i < entries.length; ++i) {
		doDelete(entries[i]);
            }
       	    f.delete();
        }
        else {
	    f.delete();
	}
    }

    /**
    Read the words up to the end of the line or file
    and form the name from the initials of all but the
    last word, followed by the last word.
    */
    
    public static String formName(StreamTokenizer t) {
	// Reads the rest of the current line, e.g. "John Q Public" gives "J.Q.Public"; a line
	// with no words gives "".
	String name = "";
        Vector nameParts = new Vector();
        try {
            int tt = t.nextToken();
            while (tt != StreamTokenizer.TT_EOL &&
		   tt != StreamTokenizer.TT_EOF) {
                nameParts.add(t.sval);
                tt = t.nextToken();
            }
            // make the name from initials and the last word
            int nameSize = nameParts.size();
            for (int k = 0; k < nameSize-1; ++k) {
                String part = (String)nameParts.get(k);
                name = name + part.charAt(0)+ ".";
            }
            if (nameSize > 0)
                name = name + nameParts.get(nameSize-1);
        }
        catch (IOException e) {
            System.out.println("problem in student name file " );
            if (t != null) 
		System.out.println(t.toString());
	}
	return name;
    }

    /**
       get student names from info in student name files.
       name may not exist in some files.
       If the name is not found it is: student-nnn where
       nnn is the short name given.
      */

    static String getStudentName(File [] studentNameFiles, String sName) {
        // This default is returned when no file holds the target word.
        String name = "student-" + sName;
	StreamTokenizer t = null;

        // get the student name from the name file.
	if (studentNameFiles != null) {
            boolean haveName = false;
	    // Only the first file is checked for existence; a missing later file throws
	    // FileNotFoundException, which ends the search.
	    if (studentNameFiles[0].exists()) {
		try {
		    // Files are searched in order, and the first match wins.
		    for (int k = 0; (! haveName) &&
			k < studentNameFiles.length; ++k) {
			FileInputStream fs =
			    new FileInputStream(studentNameFiles[k]);
			Reader ir = new BufferedReader(new InputStreamReader(fs));
		    		    	
			try {
			t = new StreamTokenizer(ir);
			// End of line must be a token so formName stops at the end of the matched line.
			t.eolIsSignificant(true);
			t.slashSlashComments(true);
			t.slashStarComments(true);
			
			// Target word, e.g. "cs3600-123" for short name "123".
			String targName = "cs3600-" + sName;
			int tt = t.nextToken();
			while (!haveName && 
                               tt != StreamTokenizer.TT_EOF) {
                            // Numbers and other symbols are skipped; only word tokens are
                            // compared.
                            if (tt == StreamTokenizer.TT_WORD) {
                                if (t.sval.equals(targName)) {
                                    // have the name
                                    haveName = true;
				}
                                else
                                    tt = t.nextToken();
			    }
			    else 
				tt = t.nextToken();
			}
			if (haveName) {
                            // The tokenizer sits just after the target word, so the name is the
                            // words that follow it on that line; with none, the default stays.
                            String fullName = formName(t);
                            if (fullName.length() > 0)
                                name = fullName;
			}
			} finally {
			ir.close(); fs.close();
			}
		    }
		}
		catch (IOException e) {
		    System.out.println("problem in student name file ");
		    if (t != null) 
			System.out.println(t.toString());
		}
	    }
	    else {
		// no name file
		System.out.println("missing student name file?");

	    }
	}
	else {
	    // no name file
	    System.out.println("missing student name file?");
	}
	return name;
    }

}
