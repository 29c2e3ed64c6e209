/*
 * Static helpers for the app's external storage. They build file names and directory paths for
 * servers, surveys and interviews, and copy, read, append to and delete files. They can also load
 * a file as bytes, optionally after shrinking a photo in place. Resizing first decodes only the
 * image bounds, picks a power-of-two sample size, then decodes again and overwrites the file as
 * JPEG. Several helpers swallow I/O errors and return null or nothing, while copyFile rethrows
 * them unchecked through sneakyThrow.
 */
package com.bratenix.sdk.core.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import androidx.annotation.Keep;

import com.bratenix.sdk.core.entities.Server;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.ref.WeakReference;

@Keep
public final class FileUtils {

    public static final String FILE_NAME_TEMP = "TMP";
    public static final String FILE_NAME_SERVER_SETTINGS = "ServerSettings.xml";
    public static final String FILE_NAME_SURVEY = "Survey.xml";
    /**
     * Each prefix is joined with an interview id and ".xml" by the getFileName methods below; for
     * example, id 42 gives "incpl_42.xml".
     */
    public static final String FILE_NAME_PREFIX_INCOMPLETE = "incpl_";
    public static final String FILE_NAME_PREFIX_TEMP_INCOMPLETE = "incplTMP_";
    public static final String FILE_NAME_PREFIX_INTERVIEW = "intvw_";

    private FileUtils() {
    }

    /**
     * Doubles the factor while both dimensions, divided by it, are still above their limits, so it
     * stops once either side fits and the other may stay above its limit. Example: 4000x3000 with
     * limits 1280x960 goes 1 to 2 (2000x1500, both still over) to 4 (1000x750), then stops at 4.
     */
    private static int calculateInSampleSize(BitmapFactory.Options resultOptions, int maxWidth, int maxHeight) {
        int height = resultOptions.outHeight, width  = resultOptions.outWidth, inSampleSize = 1;
        if (height > maxHeight || width > maxWidth) {
            while (height / inSampleSize > maxHeight && width / inSampleSize > maxWidth)
                inSampleSize *= 2;
        }
        return inSampleSize;
    }

    private static void resizeImageForSending(File sourceFile) {
        try {
            InputStream input = new FileInputStream(sourceFile.getAbsolutePath());
            BitmapFactory.Options resultOptions = new BitmapFactory.Options();
            // In the first pass only outWidth and outHeight are filled in, without allocating
            // pixel memory for the full image.
            resultOptions.inJustDecodeBounds = true;

            BitmapFactory.decodeStream(input, null, resultOptions);
            input.close();

            int maxWidth = 1280, maxHeight = 960;
            // A portrait or square image swaps the limits to 960 wide by 1280 high, while
            // landscape keeps 1280 by 960. For example, 3000x4000 is checked against 960x1280.
            if (resultOptions.outWidth <= resultOptions.outHeight) {
                maxWidth = maxHeight;
                maxHeight = 1280;
            }
            int inSampleSize = calculateInSampleSize(resultOptions, maxWidth, maxHeight);

            // The first stream was consumed and closed, so the file is opened again. Fresh Options
            // also leave inJustDecodeBounds off, so this pass returns real pixels.
            input = new FileInputStream(sourceFile.getAbsolutePath());
            resultOptions = new BitmapFactory.Options();
            resultOptions.inSampleSize = inSampleSize;
            Bitmap image = BitmapFactory.decodeStream(input, null, resultOptions);
            input.close();

            // A file that does not decode as an image is left as it is.
            if (image != null) {
                OutputStream output = new FileOutputStream(sourceFile);
                // Overwrites the source file as JPEG at full quality, whatever its original format
                // or name. The integer sample size can leave the result above the limits.
                image.compress(Bitmap.CompressFormat.JPEG, 100, output);
                output.flush();
                output.close();
            }
        }
        catch (NullPointerException e) {
            // do nothing
        }
        catch (IOException e) {
            // log exception
            e.printStackTrace();
        }
    }

    /**
     * The destination is truncated, not appended to, and the data is copied in 1 KB chunks. Any
     * failure, including a checked IOException, escapes as an undeclared throw through
     * sneakyThrow.
     */
    public static void copyFile(File sourceFile, File destinationFile) {
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        try {
            bis = new BufferedInputStream(new FileInputStream(sourceFile));
            bos = new BufferedOutputStream(new FileOutputStream(destinationFile, false));
            byte[] buf = new byte[1024];
            int bytesRead;
            while ((bytesRead = bis.read(buf)) != -1) {
                bos.write(buf, 0, bytesRead);
            }
        }
        catch (Throwable e) {
            // sneakyThrow never returns normally; the throw keyword here only tells the compiler
            // this path ends.
            throw sneakyThrow(e);
        }
        finally {
            try {
                if (bis != null)
                    bis.close();
                if (bos != null)
                    bos.close();
            }
            catch (IOException e) {
                // The last buffered bytes are written at close: a failure there is rethrown too.
                throw sneakyThrow(e);
            }
        }
    }

    /**
     * Copies until end of stream, but neither flushes nor closes either stream; the caller owns
     * both.
     */
    public static void copyStream(InputStream input, OutputStream output)
            throws IOException {
        byte[] buffer = new byte[1024]; // Adjust if you want
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    /**
     * Children go first because File.delete fails on a non-empty directory. Only the top entry's
     * result is returned: a child that cannot be deleted is not reported, but it leaves the
     * directory non-empty, so the final delete returns false.
     */
    public static boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            File[] files = fileOrDirectory.listFiles();
            // listFiles can return null, for example when the directory cannot be read; the loop
            // is then skipped.
            if (files != null) {
                for (File child : files) {
                    deleteRecursive(child);
                }
            }
        }

        return fileOrDirectory.delete();
    }

    /**
     * With resize set, the image on disk is overwritten before reading, so the bytes returned are
     * the resized JPEG. Null is returned when the file is missing or a read fails.
     */
    public static byte[] fileToByteArray(File myfile, boolean resize) {
        if (resize) {
            resizeImageForSending(myfile);
        }
        FileInputStream input;
        ByteArrayOutputStream output;
        try {
            input = new FileInputStream(myfile);
            output = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            for (int n; (n = input.read(buf)) != -1; ) {
                output.write(buf, 0, n);
            }
            input.close();
            
            return output.toByteArray();
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            // do nothing
        }
        return null;
    }

    public static File getDCIMLocation(Context context) {
        // A null context gives null, and getExternalFilesDir itself returns null when shared
        // storage is unavailable.
        return context != null ? context.getExternalFilesDir(Environment.DIRECTORY_DCIM) : null;
    }

    public static String getFileNameIncomplete(long interviewId) {
        // A long formatted with %s prints its decimal digits, so id 42 becomes "incpl_42.xml".
        return String.format("%s%s.xml", FILE_NAME_PREFIX_INCOMPLETE, interviewId);
    }

    public static String getFileNameIncompleteTemp(long interviewId) {
        return String.format("%s%s.xml", FILE_NAME_PREFIX_TEMP_INCOMPLETE, interviewId);
    }

    public static String getFileNameInterview(long interviewId) {
        return String.format("%s%s.xml", FILE_NAME_PREFIX_INTERVIEW, interviewId);
    }

    public static String getRootFilesPath(Context context) {
        String path = null;
        if (context != null) {
            // An empty type gives the root of the app's external files directory rather than a
            // named subfolder.
            File rootDir = context.getExternalFilesDir("");
            if (rootDir != null)
                path = rootDir.getPath();
        }
        return path;
    }

    public static String getServerStoragePath(WeakReference<Context> context, Server server) {
        // The referenced context may already have been collected, and then the path is null. The
        // server must be non-null here.
        Context rContext = context.get();
        String path = null;
        if (rContext != null) {
            File serverDir = rContext.getExternalFilesDir(server.getFolderName());
            if (serverDir != null) {
                path = serverDir.getPath();
            }
        }
        return path;
    }

    public static String getSurveyMediaStoragePath(Context context, Server server, long surveyId) {
        // Unlike the neighbouring methods, neither context nor server is null-checked here. The
        // path has the form server folder, survey id, then "media".
        File surveyDir = context.getExternalFilesDir(server.getFolderName() + File.separator + surveyId + "/media");
        return surveyDir != null ? surveyDir.getPath() : null;
    }

    public static String getSurveyStoragePath(WeakReference<Context> context, Server server, long surveyId) {
        Context rContext = context.get();
        String path = null;
        if (rContext != null) {
            // String concatenation turns a null server into the folder text "null", so a path is
            // still built.
            File surveyDir = rContext.getExternalFilesDir((server != null ? server.getFolderName() : null)
                    + File.separator + surveyId);
            if (surveyDir != null)
                path = surveyDir.getPath();
        }
        return path;
    }

    /**
     * A complete interview gives "intvw_<seed>.xml"; otherwise the name is "incpl_<seed>.xml", the
     * same form as getFileNameIncomplete. For example, seed 7 complete gives "intvw_7.xml".
     */
    public static String interviewNameFromSeed(int seed, boolean isComplete) {
        String filename;
        if (isComplete) {
            filename = getFileNameInterview(seed);
        } else {
            filename = String.format("incpl_%s.xml", seed);
        }
        return filename;
    }

    /**
     * Returns null if opening or reading fails, and an empty string for an empty file.
     */
    public static String readFileToString(File file) {
        BufferedReader br = null;
        String contents = null;
        try {
            br = new BufferedReader(new FileReader(file));
            StringBuilder builder = new StringBuilder();
            String nextLine;
            while ((nextLine = br.readLine()) != null) {
                builder.append(nextLine);
                // readLine strips line terminators, so every line, the last one included, ends in
                // "\r\n" whatever the file used.
                builder.append("\r\n");
            }
            contents =builder.toString();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        finally {
            if (br != null) {
                try {
                    br.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return contents;
    }

    public static void writeToFile(File file, String data) {
        try {
            // The true flag appends to the existing content instead of replacing it. Text is
            // encoded in the platform default charset, and errors are only printed.
            FileOutputStream fileOutputStream = new FileOutputStream(file,true);
            OutputStreamWriter writer = new OutputStreamWriter(fileOutputStream);
            writer.write(data);
            writer.close();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased, so nothing is checked at run time, and callers infer T as
        // RuntimeException, so the compiler asks them to declare nothing.
        throw (T) thrown;
    }
}
