/*
 * Extracts a zip archive into a directory. unzip walks the entries in archive order; for each one
 * it first creates the directories named in the entry path, then writes the directory or file. Any
 * entry whose canonical path lands outside the output directory is skipped. unzip returns false
 * when opening the archive, iterating it, or creating a directory throws; a failed file copy is
 * only printed, and the loop goes on.
 */
package app.ui;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.Regex;
import kotlin.text.StringsKt;

public final class ZipExtractor {
    /**
     * Copies in 1024-byte chunks until read returns -1, and returns the number of bytes copied.
     */
    private int copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[1024];
        int count = 0;

        int n;
        while (-1 != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
            count += n;
        }

        return count;
    }

    private void ensureDirectory(File file) {
        // exists is checked first because mkdirs returns false for a directory that is already
        // there.
        if (!file.exists() && !file.mkdirs()) {
            throw new IllegalStateException("Can't create directory " + file);
        }
    }

    private void createParentDirectories(ZipEntry entry, File outputDirParent) {
        // Only names that contain a separator have parent directories to create; either kind of
        // slash counts.
        if (StringsKt.indexOf(entry.getName(), "/", 0, false) != -1 ||
                StringsKt.indexOf(entry.getName(), "\\", 0, false) != -1) {
            String entryName = entry.getName();
            Intrinsics.checkNotNullExpressionValue(entryName, "entry.name");
            // For a\b/c.txt the parts are a, b and c.txt, so outputDir/a and then outputDir/a/b
            // are ensured. A doubled slash gives an empty part, which is skipped.
            Iterator<String> parts = new Regex("[/\\\\]").split(entryName, 0).iterator();
            String temp = "";

            while (parts.hasNext()) {
                String part = parts.next();
                // The last part (the file name) and empty parts are skipped.
                if (parts.hasNext() && part.length() > 0) {
                    temp = temp + "/" + part;
                    this.ensureDirectory(new File(outputDirParent, temp));
                }
            }
        }
    }

    // True when the file resolves to a location inside the directory.
    private boolean isInside(File dir, File file) {
        try {
            // The appended separator keeps out both the directory itself and siblings that share
            // its prefix. With dir /data/out, /data/outside fails, and /data/out/../x resolves to
            // /data/x and fails too.
            return file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator);
        } catch (IOException e) {
            // A path that cannot be resolved is treated as outside.
            e.printStackTrace();
            return false;
        }
    }

    private void extractEntry(ZipFile zipFile, ZipEntry entry, File outputDir) {
        String name = entry.getName();
        Intrinsics.checkNotNullExpressionValue(name, "entry.name");
        // Backslashes are turned into slashes so that backslash-separated names nest as
        // directories.
        String fixedZipFileName = StringsKt.replace(name, "\\", "/", false);
        if (entry.isDirectory()) {
            File directory = new File(outputDir, fixedZipFileName);
            if (!this.isInside(outputDir, directory)) {
                return;
            }
            this.ensureDirectory(directory);
            return;
        }

        File outputFile = new File(outputDir, fixedZipFileName);
        if (!this.isInside(outputDir, outputFile)) {
            return;
        }
        // This is needed when the name has no separator: the parent is then outputDir itself,
        // which createParentDirectories does not create.
        File currentDirectory = outputFile.getParentFile();
        if (currentDirectory != null && !currentDirectory.exists()) {
            this.ensureDirectory(currentDirectory);
        }

        BufferedInputStream inputStream = null;
        BufferedOutputStream outputStream = null;

        try {
            inputStream = new BufferedInputStream(zipFile.getInputStream(entry));
            outputStream = new BufferedOutputStream(new FileOutputStream(outputFile));
            this.copyStream(inputStream, outputStream);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Output is closed first, which flushes its buffer to the file. Each close has its own
            // try, so one failure does not skip the other.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException io) {
                    io.printStackTrace();
                }
            }

        }
    }

    public boolean unzip(File archive, File outputDir) {
        Intrinsics.checkNotNullParameter(archive, "archive");
        Intrinsics.checkNotNullParameter(outputDir, "outputDir");

        // The archive is closed however the extraction ends.
        try (ZipFile zip = new ZipFile(archive)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();

            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                Intrinsics.checkNotNullExpressionValue(entry, "entry");
                this.createParentDirectories(entry, outputDir);
                this.extractEntry(zip, entry, outputDir);
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
