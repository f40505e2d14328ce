// Part of the stand-in for the share server: one sample archive.
package share;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * One shared archive read from its folder
 * (stubs/sample/archives/&lt;id&gt;/). info.properties (UTF-8) gives name, content, fileTime, file
 * and optionally cover. file names a file in the folder, served as it is, or a sub-folder, zipped
 * here with GBK entry names (folders first, in name order) and served as &lt;file&gt;.zip.
 */
class SampleArchive {

    final int id;
    final String name;
    final String content;
    final String fileTime;
    /**
     * Served name and bytes of the archive file; md5 is computed from them.
     */
    final String fileName;
    final byte[] fileBytes;
    final String md5;
    /**
     * null when the archive has no cover.
     */
    final String coverName;
    final byte[] coverBytes;

    SampleArchive(File dir) throws IOException {
        id = Integer.parseInt(dir.getName());
        Properties info = new Properties();
        try (Reader reader = new InputStreamReader(new FileInputStream(new File(dir, "info.properties")), StandardCharsets.UTF_8)) {
            info.load(reader);
        }
        name = info.getProperty("name");
        content = info.getProperty("content");
        fileTime = info.getProperty("fileTime");
        File file = new File(dir, info.getProperty("file"));
        if (file.isDirectory()) {
            fileName = file.getName() + ".zip";
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes, Charset.forName("GBK"))) {
                addToZip(zip, file, "");
            }
            fileBytes = bytes.toByteArray();
        } else {
            fileName = file.getName();
            fileBytes = Files.readAllBytes(file.toPath());
        }
        md5 = md5(fileBytes);
        coverName = info.getProperty("cover");
        coverBytes = coverName == null ? null : Files.readAllBytes(new File(dir, coverName).toPath());
    }

    private static void addToZip(ZipOutputStream zip, File dir, String prefix) throws IOException {
        File[] children = dir.listFiles();
        Arrays.sort(children);
        for (File child : children) {
            if (child.isDirectory()) {
                zip.putNextEntry(new ZipEntry(prefix + child.getName() + "/"));
                zip.closeEntry();
                addToZip(zip, child, prefix + child.getName() + "/");
            } else {
                zip.putNextEntry(new ZipEntry(prefix + child.getName()));
                Files.copy(child.toPath(), zip);
                zip.closeEntry();
            }
        }
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
