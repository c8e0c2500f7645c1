/*
 * Tests run the player log program on zip files written into temporary student folders and check
 * the output tree. Each test builds folders named by an id and a surname, writes zips with fixed
 * entry times through zip, and calls main through run, which captures standard output through
 * printed. Checks then cover file names, contents and last modified times, and the student name
 * lookup is also called directly on small text files made by text.
 */
package SAT.PlayerLogs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class playerLogsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Two distinct entry times, so a copy from an unchanged zip can be told from a changed one by
     * its last modified time.
     */
    static final long T1 = 1600000000000L;
    static final long T2 = 1700000000000L;
    /**
     * Mixes a comment file, a plain file, a nested file and folder entries ending in /, with each
     * folder listed before what it holds.
     */
    static final String[] ENTRIES = {"StudentComments.txt", "notes.dat", "docs/readme.txt", "PlayerLogs/",
				     "PlayerLogs/run1/", "PlayerLogs/run1/log.txt"};

    /** writes a zip as zip -r does: a name ending in / is a folder entry. */
    static File zip(File dir, String zipName, long time, String... names) throws IOException {
	dir.mkdirs();
	File f = new File(dir, zipName);
	// Closing the stream writes the zip's central directory; without it the file could not be read
	// back.
	try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(f))) {
	    for (String name : names) {
		ZipEntry e = new ZipEntry(name);
		e.setTime(time);
		z.putNextEntry(e);
		// Folder entries carry no data, as zip -r writes them.
		if (!name.endsWith("/"))
		    z.write(("text of " + name + " " + time).getBytes());
		z.closeEntry();
	    }
	}
	return f;
    }

    File text(String name, String body) throws IOException {
	File f = tmp.newFile(name);
	Files.write(f.toPath(), body.getBytes());
	return f;
    }

    /** runs the job and returns what it printed. */
    static String printed(Runnable job) {
	// The old stream is put back in finally, so a job that throws does not leave later output
	// going into the buffer.
	PrintStream old = System.out;
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	System.setOut(new PrintStream(out));
	try {
	    job.run();
	}
	finally {
	    System.setOut(old);
	}
	return out.toString();
    }

    static String run(String... args) {
	return printed(() -> playerLogs.main(args));
    }

    @Test
    public void copiesLogsUnderFullNameAndCommentsThenClearsStudentFolders() throws IOException {
	// out is not created here, so the run is expected to make it.
	File in = tmp.newFolder("in"), out = new File(tmp.getRoot(), "out");
	File smith = new File(in, "abc123 Smith"), jones = new File(in, "xyz456 Jones");
	zip(smith, "coll.zip", T1, ENTRIES);
	zip(jones, "coll.zip", T1, ENTRIES);
	File names = text("names.txt", "cs3600-123 John Q Public\n");

	run(in.getPath(), out.getPath(), names.getPath());

	// Id 123 matches the names file, giving initials plus surname; Jones, id 456, has no line and
	// falls back to student-456.
	assertEquals("text of PlayerLogs/run1/log.txt " + T1, new String(Files.readAllBytes(
	    new File(out, "PlayerLogs/J.Q.Public/log.txt").toPath())));
	assertTrue(new File(out, "PlayerLogs/student-456/log.txt").isFile());
	File comments = new File(out, "student-123.txt");
	assertEquals("text of StudentComments.txt " + T1,
		     new String(Files.readAllBytes(comments.toPath())));
	assertEquals(T1, comments.lastModified());
	assertTrue(new File(out, "student-456.txt").isFile());
	assertTrue(new File(out, "docs/readme.txt").isFile());
	// After the run each student folder is expected to hold only its zip.
	assertArrayEquals(new String[] {"coll.zip"}, smith.list());
	assertArrayEquals(new String[] {"coll.zip"}, jones.list());
    }

    @Test(timeout = 20000)
    public void rerunKeepsSameCopyAndAddsChangedOneBesideIt() throws IOException {
	File in = tmp.newFolder("in"), out = tmp.newFolder("out");
	File smith = new File(in, "abc123 Smith");
	zip(smith, "coll.zip", T1, ENTRIES);
	run(in.getPath(), out.getPath());
	// A second run over identical zips must add no entries to out.
	run(in.getPath(), out.getPath());
	String[] listed = out.list();
	Arrays.sort(listed);
	assertArrayEquals(new String[] {"PlayerLogs", "docs", "notes.dat", "student-123.txt"}, listed);

	// Rewriting with T2 changes every entry's time, so the changed copies are expected beside the
	// old ones with an added a.
	zip(smith, "coll.zip", T2, ENTRIES);
	run(in.getPath(), out.getPath());
	assertEquals(T1, new File(out, "student-123.txt").lastModified());
	assertEquals(T2, new File(out, "student-123a.txt").lastModified());
	// Only one changed copy is made per file.
	assertFalse(new File(out, "student-123aa.txt").exists());
	assertEquals(T2, new File(out, "notesa.dat").lastModified());
    }

    @Test
    public void entryOutsideStudentFolderIsNotWritten() throws IOException {
	File in = tmp.newFolder("in"), out = tmp.newFolder("out");
	// ../x would resolve outside the student folder; it must not be written anywhere, while the
	// remaining entries are still copied.
	zip(new File(in, "abc123 Smith"), "coll.zip", T1,
	    "../x", "PlayerLogs/", "PlayerLogs/run1/", "PlayerLogs/run1/log.txt");
	run(in.getPath(), out.getPath());
	assertFalse(new File(in, "x").exists());
	assertFalse(new File(out, "x").exists());
	assertTrue(new File(out, "PlayerLogs/student-123/log.txt").isFile());
    }

    @Test
    public void zipCutShortIsReportedAndTheRestIsProcessed() throws IOException {
	File in = tmp.newFolder("in"), out = tmp.newFolder("out");
	File smith = new File(in, "abc123 Smith");
	File cut = zip(smith, "a.zip", T1, "StudentComments.txt", "other.txt");
	byte[] whole = Files.readAllBytes(cut.toPath());
	// Keeps the first 60 bytes, so reading a.zip fails partway and the run must report it, then go
	// on to b.zip and Jones.
	Files.write(cut.toPath(), Arrays.copyOf(whole, 60));
	zip(smith, "b.zip", T1, "PlayerLogs/", "PlayerLogs/run1/", "PlayerLogs/run1/log.txt");
	zip(new File(in, "xyz456 Jones"), "coll.zip", T1, ENTRIES);

	String printed = run(in.getPath(), out.getPath());

	assertTrue(printed.contains(" exception with zip file: "));
	assertTrue(new File(out, "PlayerLogs/student-123/log.txt").isFile());
	assertTrue(new File(out, "PlayerLogs/student-456/log.txt").isFile());
    }

    @Test
    public void studentNameComesFromFirstFileHoldingItElseShortName() throws IOException {
	// A line starting with // does not count, a full name becomes initials plus the last word, and
	// a line with only the id gives the short name.
	File[] files = {
	    text("a.txt", "// cs3600-123 Not Me\ncs3600-456 Mary Ann Jones\n"),
	    text("b.txt", "cs3600-123 John Q Public\n"),
	    text("c.txt", "cs3600-123 Someone Else\ncs3600-789\n")};
	assertEquals("J.Q.Public", playerLogs.getStudentName(files, "123"));
	assertEquals("M.A.Jones", playerLogs.getStudentName(files, "456"));
	assertEquals("student-789", playerLogs.getStudentName(files, "789"));
	assertEquals("student-000", playerLogs.getStudentName(files, "000"));
	assertTrue(printed(() -> assertEquals("student-123", playerLogs.getStudentName(null, "123")))
		   .contains("missing student name file?"));
    }
}
