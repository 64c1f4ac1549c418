/*
 * Saves a response body to fileName under destDir as the parsed result, reporting progress while
 * copying. saveFile streams the body in 2048-byte chunks, posts each running total to the
 * HttpManager executor as a fraction of the body's content length, and returns the written File.
 * I/O failures leave it unchecked through sneakyThrow.
 */
package callback;

import d.i.a.a.HttpManager;
import okhttp3.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class FileCallback extends Callback<File> {

    private String destDir;
    private String fileName;

    public FileCallback(String destDir, String fileName) {
        this.destDir = destDir;
        this.fileName = fileName;
    }

    @Override
    public File parseResponse(Response response, int id) {
        return saveFile(response, id);
    }

    public File saveFile(Response response, final int id) {
        byte[] buf = new byte[2048];
        int len = 0;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = response.body().byteStream();
            final long totalLength = response.body().contentLength();
            long current = 0;
            File file = new File(destDir);
            if (!file.exists()) {
                // mkdirs also creates missing parents; its result is not checked, so a failure
                // shows up when the output stream opens.
                file.mkdirs();
            }
            File file2 = new File(file, fileName);
            // A file of the same name is overwritten.
            fos = new FileOutputStream(file2);
            while ((len = is.read(buf)) != -1) {
                current += len;
                fos.write(buf, 0, len);
                // An effectively final copy for the runnable, since current keeps growing before
                // the task runs; each task reports its own total, for example 4096 of 8192 bytes
                // gives 0.5.
                final long current2 = current;
                HttpManager.getInstance().getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        onProgress(current2 * 1.0f / totalLength, totalLength, id);
                    }
                });
            }
            fos.flush();
            return file2;
        } catch (IOException e) {
            // The IOException leaves unchanged even though saveFile declares no checked
            // exceptions.
            throw sneakyThrow(e);
        } finally {
            // Close errors are ignored so they replace neither the returned file nor a thrown
            // exception; the body closes before the file stream.
            try {
                response.body().close();
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
            }
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
            }
        }
    }

    // Rethrows a checked exception unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        throw (E) thrown;
    }
}
