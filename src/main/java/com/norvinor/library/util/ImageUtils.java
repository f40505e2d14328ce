/*
 * Static helpers that copy assets, extract zip archives with progress, hash files, decode bitmaps
 * at reduced size and clone objects through serialization. unzipFile and extractAll both go
 * through the private unzip, which reads entry names in a given charset, writes each entry under a
 * target directory and appends every output path to a list the caller owns. extractAll turns an
 * IOException, or an archive with no entries, into a one-element list that holds the input path,
 * and extractFile relies on that list never being empty. Progress is counted in bytes across all
 * entries of one archive.
 */
package com.norvinor.library.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.norvinor.library.App;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * 文件、压缩包与图片工具
 */
public class ImageUtils {

    /**
     * 解压进度回调
     */
    public interface ProgressListener {
        /**
         * current and max are byte totals over the whole archive; percent is current*100/max, or
         * 100 when max is 0.
         */
        void onProgress(long current, long max, int percent);
    }

    /**
     * 把 Assets 中的文件复制到 destDir
     *
     * @param overwrite 已存在时是否覆盖
     * @return 复制后的路径，失败时为null
     */
    public static String copyAssetToCache(String assetName, String destDir, boolean overwrite) {
        File dest = new File(destDir, assetName);
        // An existing file is kept, and its path is returned without opening the asset.
        if (dest.exists() && !overwrite) {
            return dest.getAbsolutePath();
        }
        // assetName may include subfolders, so the full parent chain is created before the output
        // stream opens.
        dest.getParentFile().mkdirs();
        try (InputStream in = App.getAppContext().getAssets().open(assetName); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return dest.getAbsolutePath();
        } catch (IOException e) {
            // Any failure to open, read or write is reported only as a null return.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 解压 zip（GBK 文件名）到 dir
     */
    public static void unzipFile(String zipPath, String dir, boolean overwrite) throws IOException {
        // Progress is not reported, the collected paths are thrown away, and an IOException
        // reaches the caller.
        unzip(new File(zipPath), dir, overwrite, "GBK", null, new ArrayList<String>());
    }

    /**
     * 解压压缩包的全部内容到压缩包所在目录
     *
     * @param overwrite   已存在的文件是否覆盖
     * @param simpleUnzip 文件名按 UTF-8 读取（否则按 GBK）
     * @param keepArchive 解压后是否保留压缩包
     * @return 解压出的路径；不是压缩包或解压失败时只有原路径
     */
    public static List<String> extractAll(String path, boolean overwrite, boolean simpleUnzip, boolean keepArchive, ProgressListener listener) {
        File archive = new File(path);
        List<String> result = new ArrayList<>();
        try {
            // Entries are written beside the archive, in its parent directory.
            unzip(archive, archive.getParent(), overwrite, simpleUnzip ? "UTF-8" : "GBK", listener, result);
            if (!keepArchive) {
                // Reached only after unzip returned normally, so a failed extraction leaves the
                // archive in place.
                archive.delete();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Paths collected before the failure are dropped, so a partial extraction reports only
            // the original path.
            result.clear();
        }
        if (result.isEmpty()) {
            result.add(path);
        }
        return result;
    }

    /**
     * 解压只含单个文件的压缩包
     *
     * @return 解压出的文件路径；不是压缩包时为原路径
     */
    public static String extractFile(String path, ProgressListener listener) {
        // extractAll's list is never empty when it returns. With several entries this is the first
        // entry's path, which may be a directory.
        return extractAll(path, true, false, false, listener).get(0);
    }

    private static void unzip(File zip, String dir, boolean overwrite, String encoding, ProgressListener listener, List<String> result) throws IOException {
        ZipFile zipFile = new ZipFile(zip, encoding);
        try {
            // The first pass sums uncompressed sizes for the progress total; an unknown size,
            // reported as -1, counts as 0.
            long max = 0;
            for (Enumeration<ZipEntry> e = zipFile.getEntries(); e.hasMoreElements(); ) {
                max += Math.max(e.nextElement().getSize(), 0);
            }
            long current = 0;
            int lastPercent = -1;
            byte[] buffer = new byte[8192];
            for (Enumeration<ZipEntry> e = zipFile.getEntries(); e.hasMoreElements(); ) {
                ZipEntry entry = e.nextElement();
                File out = new File(dir, entry.getName());
                // Every entry's path is recorded, including directories and existing files that
                // are skipped.
                result.add(out.getAbsolutePath());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                if (out.exists() && !overwrite) {
                    // A skipped file adds nothing to current, so in that case the last reported
                    // percent can stay below 100.
                    continue;
                }
                out.getParentFile().mkdirs();
                try (InputStream in = zipFile.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        os.write(buffer, 0, len);
                        current += len;
                        // 百分比变化时才回调
                        int percent = max > 0 ? (int) (current * 100 / max) : 100;
                        // lastPercent starts at -1, so the first chunk always reports. Example:
                        // with max 200000, 8192 bytes gives 4 percent, 16384 gives 8 and fires
                        // again, and a chunk that leaves it at 8 does not.
                        if (listener != null && percent != lastPercent) {
                            lastPercent = percent;
                            listener.onProgress(current, max, percent);
                        }
                    }
                }
            }
        } finally {
            // Closed in finally so the archive handle is released both on success and on
            // IOException.
            zipFile.close();
        }
    }

    /**
     * 确保文件所在目录存在
     *
     * @return 目录可用时为true
     */
    public static boolean prepareFile(File file) {
        File parent = file.getAbsoluteFile().getParentFile();
        // True when the parent already is a directory or mkdirs creates it; a parent path that
        // exists as a plain file gives false.
        return parent.isDirectory() || parent.mkdirs();
    }

    /**
     * 文件的 MD5（小写十六进制），读取失败时为空字符串
     */
    public static String getFileMd5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            // Signum 1 keeps the value non-negative, and %032x left-pads with zeros, so a digest
            // that starts with zero bytes still gives 32 hex digits.
            return String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 按目标尺寸缩小采样读取图片，失败时为null
     */
    public static Bitmap loadBitmap(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first decode fills only outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Doubles the sample size while one more halving would still keep both sides at least the
        // target. Example: 4000x3000 for 1000x700 steps to 2 (2000x1500) and 4 (1000x750), stops
        // since 500 < 1000, and decodes at 4.
        while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 通过序列化深拷贝对象（对象须可序列化），失败时为null
     */
    @SuppressWarnings("unchecked")
    public static <T> T deepCopy(Object object) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            out.close();
            // The copy is rebuilt from bytes, so it shares no object references with the original;
            // the cast to T is unchecked, and a type mismatch shows up at the caller's assignment
            // instead of here.
            return (T) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
