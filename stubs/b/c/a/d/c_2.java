// Stand-in for the HTTP library the app calls as b.c.a.* (no registry serves it); OkHttp 3 does the work.
package b.c.a.d;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The HTTP library's file download callback (called as b.c.a.d.c_2): writes the body
 * to destFileDir/destFileName and reports progress on the main thread. A null destFileName takes
 * the last segment of the URL.
 */
public abstract class c_2 extends a_2<File> {

    private final String destFileDir;
    private final String destFileName;

    public c_2(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File a(Response response) throws IOException {
        String name = destFileName;
        if (name == null) {
            List<String> segments = response.request().url().pathSegments();
            name = segments.get(segments.size() - 1);
        }
        File dir = new File(destFileDir);
        dir.mkdirs();
        File file = new File(dir, name);
        ResponseBody body = response.body();
        long total = body.contentLength();
        InputStream in = body.byteStream();
        FileOutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            long done = 0;
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
                done += count;
                // Without a Content-Length the fraction stays 0.
                final b.c.a.j.c_2 progress = new b.c.a.j.c_2(total > 0 ? done * 1f / total : 0);
                b.c.a.a_2.h().handler.post(new Runnable() {
                    @Override
                    public void run() {
                        f(progress);
                    }
                });
            }
        } finally {
            out.close();
        }
        return file;
    }
}
