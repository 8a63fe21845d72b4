package org.egret.android_template.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * File helpers for the resource patch: the bundled and downloaded file lists and the patched
 * files. Relative paths name assets, absolute paths name files on storage.
 */
public class AppUtils {

    /**
     * Storage type for isFileExistCfg: a file on storage. Any other type looks in the assets.
     */
    public static final int TYPE_STORAGE = 2;

    /**
     * Creates the file, and any missing parent folders, if it does not exist yet.
     */
    public static void createFile(String path) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        if (!file.exists()) {
            file.createNewFile();
        }
    }

    /**
     * @return the file's text, or null when it cannot be read
     */
    public static String readFile(File file) {
        try {
            return readStream(new FileInputStream(file));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * @return the parsed object, or null when the text is null or not a JSON object
     */
    public static JSONObject getJsonByStr(String str) {
        if (str == null) {
            return null;
        }
        try {
            return new JSONObject(str);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Reads an asset (relative path, e.g. "game/filelist.json") or a file (absolute path).
     *
     * @return the text, or null when it is missing
     */
    public static String readText(Context context, String path) {
        try {
            if (path.startsWith(File.separator)) {
                return readStream(new FileInputStream(path));
            }
            return readStream(context.getAssets().open(path));
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean isFileExistCfg(Context context, String path, int type) {
        if (type == TYPE_STORAGE) {
            return new File(path).isFile();
        }
        try {
            context.getAssets().open(path).close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Copies a file, creating the target's parent folders.
     *
     * @return whether the copy succeeded
     */
    public static boolean copyFile(String from, String to) {
        InputStream is = null;
        OutputStream os = null;
        try {
            createFile(to);
            is = new FileInputStream(from);
            os = new FileOutputStream(to);
            byte[] buff = new byte[1024 * 4];
            int size;
            while ((size = is.read(buff)) != -1) {
                os.write(buff, 0, size);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (is != null)
                    is.close();
                if (os != null)
                    os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static String readStream(InputStream is) throws IOException {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buff = new byte[1024 * 4];
            int size;
            while ((size = is.read(buff)) != -1) {
                bos.write(buff, 0, size);
            }
            return bos.toString("UTF-8");
        } finally {
            is.close();
        }
    }
}
