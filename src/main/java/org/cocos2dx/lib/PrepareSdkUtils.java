/*
 * Gets a bundled archive named "baidu" into files/_zx_res, unpacks it there, and loads native
 * libraries. prepare uses a copy already in _zx_res if one exists; otherwise it copies the archive
 * from the asset root before handing it to unzipBaidu. The private preference file "sdk" records
 * that extraction finished and under which versionCode, so later calls skip extraction until the
 * installed version rises. loadSo loads lib<name>.so from files/_zx_lib when that file exists and
 * otherwise falls back to the system library lookup.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class PrepareSdkUtils {

    private static final String TAG = "sdk";

    /**
     * Preference key for the flag that says extraction finished. It is read and written through
     * SpUtils.
     */
    static String IS_UNZIPED = "isUnziped";

    /**
     * 传入context,并解压zip
     */
    public static void prepare(Context context) {

        // Fails fast, because every later step needs the context for file and asset paths.
        if (context == null) {
            throw new RuntimeException("传入context为空");
        }

        final File _zx_res = new File(context.getFilesDir(), "_zx_res");
        final File baidu = new File(_zx_res, "baidu");
        // A copy left by an earlier run is reused without scanning the assets. unzipBaidu still
        // decides whether to extract again.
        if (baidu.exists()) {
            Log.i(TAG, "_zx_res中存在baidu");
            unzipBaidu(context, _zx_res);
            return;
        }
        try {
            // Lists only the top level of the assets, and the archive must be named exactly
            // "baidu".
            final String[] list = context.getAssets().list("");
            for (String fileName : list) {
                if ("baidu".equals(fileName)) {
                    Log.i(TAG, "assets中存在baidu");
                    copyFile(context);
                    unzipBaidu(context, _zx_res);
                    return;
                }
            }

        } catch (IOException e) {
            // An IOException from listing or copying is only logged. Control then falls through to
            // the final log, and the caller never sees the error.
            e.printStackTrace();
            Log.e(TAG, "assets读取资源出错" + e);
        }

        Log.i(TAG, "未接入加固");
    }

    /**
     * 使用context来加载so文件
     */
    public static void loadSo(Context context, String soName) {
        try {
            // The path is built as files/_zx_lib/lib + soName + .so. For example, soName
            // "cocos2dcpp" looks for libcocos2dcpp.so.
            File so = new File(context.getFilesDir().getAbsolutePath() + "/_zx_lib/lib" + soName + ".so");
            if (so.exists()) {

                try {
                    File _zx_lib = new File(context.getFilesDir(), "_zx_lib");
                    File file = new File(_zx_lib, "lib" + soName + ".so");
                    // System.load needs an absolute path. If it throws here, the error is printed
                    // and no fallback to loadLibrary is tried.
                    System.load(file.getAbsolutePath());
                    Log.i(TAG, "加载加固后的so");

                } catch (Throwable e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    // Looks up lib<soName>.so in the app's own library locations. An Error such as
                    // a missing library is printed, not rethrown.
                    System.loadLibrary(soName);
                } catch (Error e) {
                    e.printStackTrace();
                }
            }
        } catch (Throwable e) {

        }
    }

    private static final void unzipBaidu(Context context, File _zx_res) {
        // Extraction is skipped only when the flag is set and the current versionCode is not above
        // the one stored after the last extraction (a missing stored value reads as 1).
        if (SpUtils.getBoolean(context, IS_UNZIPED)
                && getApplicationVersionCode(context) <= SpUtils.getInt(context, "app_version_code")
                ) {
            Log.i(TAG, "已解压过baidu");
            return;
        }

        File baidu = new File(_zx_res, "baidu");
        // Opens the same file twice. ZipInputStream walks the entries in order, and ZipFile
        // supplies each entry's data stream.
        try (ZipFile zipFile = new ZipFile(baidu);
             ZipInputStream zin = new ZipInputStream(new FileInputStream(baidu))) {
            while (true) {
                ZipEntry zipEntry = zin.getNextEntry();
                if (zipEntry == null) {
                    break;
                }
                // Entry names are resolved relative to _zx_res; a file's folder is made even when
                // the archive holds no entry for it.
                File outputFile = new File(_zx_res, zipEntry.getName());
                if (zipEntry.isDirectory()) {//文件夹
                    outputFile.mkdirs();
                } else {//文件
                    outputFile.getParentFile().mkdirs();
                    try (BufferedInputStream bis = new BufferedInputStream(zipFile.getInputStream(zipEntry));
                         BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(outputFile))) {
                        int len;
                        // Each read writes only its first len bytes, so a short final read adds no
                        // padding.
                        byte[] buf = new byte[100];
                        while ((len = bis.read(buf)) != -1) {
                            bos.write(buf, 0, len);
                        }
                    }
                }
            }
            // The flag is set only once every entry is out, so a failed extraction is redone.
            SpUtils.putBoolean(context, IS_UNZIPED, true);
            // Stores the current versionCode. If the stored value is 5 and 5 is installed, the
            // next call skips extraction; after an update to 6, extraction runs again.
            SpUtils.putInt(context, "app_version_code", getApplicationVersionCode(context));
            Log.i(TAG, "解压baidu成功");
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, "解压baidu出错" + e);
        }
    }


    /**
     * Always overwrites _zx_res/baidu with the asset copy. Any IOException goes up to prepare's
     * catch.
     */
    private static void copyFile(Context context) throws IOException {
        File _zx_res = new File(context.getFilesDir(), "_zx_res");
        if (!_zx_res.exists()) {
            _zx_res.mkdirs();
        }
        File outputFile = new File(_zx_res, "baidu");
        try (BufferedInputStream bis = new BufferedInputStream(context.getAssets().open("baidu"));
             BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(outputFile))) {
            int len;
            byte[] buf = new byte[1024];
            while ((len = bis.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
        }
        Log.i(TAG, "复制baidu至_zx_res目录");
    }


    private static final int getApplicationVersionCode(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Falls back to 1, the same value getInt returns when nothing is stored. A lookup
            // failure therefore never counts as a newer version.
            return 1;
        }
    }


    /**
     * Every helper uses the private preference file "sdk". commit writes synchronously, and its
     * boolean result is ignored.
     */
    static class SpUtils {
        private static SharedPreferences getSharedPreferences(Context context) {
            return context.getSharedPreferences("sdk",Context.MODE_PRIVATE);
        }

        public static void putBoolean(Context context, String key, boolean value) {
            SharedPreferences.Editor edit = getSharedPreferences(context).edit();
            edit.putBoolean(key, value).commit();
        }

        public static boolean getBoolean(Context context, String key) {
            return getSharedPreferences(context).getBoolean(key, false);
        }

        public static void putInt(Context context, String key, int value) {
            SharedPreferences.Editor edit = getSharedPreferences(context).edit();
            edit.putInt(key, value).commit();
        }

        public static int getInt(Context context, String key) {
            // Returns 1 when the key has never been written, for example before the first
            // extraction.
            return getSharedPreferences(context).getInt(key, 1);
        }
    }


}
