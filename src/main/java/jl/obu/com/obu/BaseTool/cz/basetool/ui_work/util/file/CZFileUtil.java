/*
 * Appends and reads UTF-8 text files and asks the media scanner to index a directory's files.
 * write and clear are synchronized on the class, so appends from threads in this process do not
 * interleave, but read is not synchronized. I/O failures are printed and swallowed, so callers
 * never see an error.
 */
package jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.file;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * 文本文件读写（UTF-8）
 */
public class CZFileUtil {

    /**
     * 追加一行，目录不存在时先创建
     */
    public static void write(String path, String text) {
        write(path, text, true);
    }

    /**
     * 追加文本，newLine 为 true 时在末尾加换行
     */
    public static synchronized void write(String path, String text, boolean newLine) {
        File file = new File(path);
        File parent = file.getParentFile();
        // The result of mkdirs is ignored. If it fails, opening the stream below throws
        // FileNotFoundException, which the catch prints.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // Append mode keeps an existing file's content, and a missing file is created.
        try (FileOutputStream out = new FileOutputStream(file, true)) {
            out.write((newLine ? text + "\n" : text).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 读出整个文件，文件不存在时返回空内容
     */
    public static StringBuilder read(String path) {
        StringBuilder sb = new StringBuilder();
        File file = new File(path);
        // A missing path or a directory returns an empty builder, just like an empty file.
        if (!file.isFile()) {
            return sb;
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            // Reads in 4096-char chunks. If a read fails partway through, the text gathered so far
            // is still returned.
            char[] buf = new char[4096];
            int len;
            while ((len = reader.read(buf)) != -1) {
                sb.append(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb;
    }

    /**
     * 通知媒体库扫描目录下的文件，使其在电脑上可见
     */
    public static void refreshDir(String dir, Context context) {
        File[] files = new File(dir).listFiles();
        // listFiles returns null for a path that is missing or is not a directory. In that case,
        // or with no context or an empty directory, nothing is scanned.
        if (context == null || files == null || files.length == 0) {
            return;
        }
        String[] paths = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            paths[i] = files[i].getAbsolutePath();
        }
        // Only the direct entries are passed, subdirectories among them as paths. No MIME types
        // and no completion callback are given.
        MediaScannerConnection.scanFile(context, paths, null, null);
    }

    /**
     * 清空文件内容
     */
    public static synchronized void clear(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return;
        }
        // Opening without append cuts the file to zero length, and the flush writes nothing. A
        // missing file is not created.
        try (FileOutputStream out = new FileOutputStream(file, false)) {
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
