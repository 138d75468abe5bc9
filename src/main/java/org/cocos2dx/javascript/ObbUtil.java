/*
 * Finds the app's expansion archive, extracts it on a worker thread into a storage directory and
 * then tells the script layer to go on by evaluating sdkApi.next() on the GL thread. unZipObb is
 * the entry point: it builds the archive path with _getObbPath and hands the file to _unzip.
 * _unzip streams each entry to disk and uses _baseDirectory and _isInside to skip entries whose
 * canonical path falls outside the output area. The script is notified once after a full
 * extraction and once after an IOException, but not at all when the archive is absent.
 */
package org.cocos2dx.javascript;

import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;


public class ObbUtil {
    public static void _unzip(File obbFile, final String storagePath) throws IOException {
        // The path comes back unchanged, and entry names are joined to it by plain string
        // concatenation, so storagePath needs a trailing separator for entries to land inside it:
        // "/d/res" plus "a.png" gives "/d/resa.png".
        String outputPath = _createDirectoryIfNeeded(storagePath);
        ZipInputStream zis = new ZipInputStream(new FileInputStream(obbFile));
        ZipEntry ze;
        int size;
        byte[] buffer = new byte[1024];
        // The canonical base is computed once, before the loop, and every entry is checked against
        // it; _baseDirectory widens it to the parent when storagePath lacks a trailing separator,
        // which matches the concatenation above.
        String basePath = _baseDirectory(outputPath).getCanonicalPath();

        try {
            while ((ze = zis.getNextEntry()) != null) {
                String filePath = ze.getName();
                if (ze.isDirectory()) {
                    // Directory entry names end in a slash, which is cut off here, so "img/"
                    // becomes "img".
                    String dirPath = filePath.substring(0, filePath.length() - 1);
                    // 如果是目录，创建目录
                    File dirFile = new File(outputPath + dirPath);
                    if (!_isInside(basePath, dirFile)) {
                        Log.w("unzip", "skip entry outside output directory: " + filePath);
                        continue;
                    }
                    dirFile.mkdirs();
                } else {
                    File newfile = new File(outputPath + filePath);
                    if (!_isInside(basePath, newfile)) {
                        Log.w("unzip", "skip entry outside output directory: " + filePath);
                        continue;
                    }

                    _createDirectoryIfNeeded(newfile.getParent());
                    // createNewFile returns false for an existing file; the FileOutputStream below
                    // still truncates and overwrites it.
                    newfile.createNewFile();  //创建文件
                    FileOutputStream fos = new FileOutputStream(newfile);
                    try {
                        // read returns -1 at the end of the current entry, not of the archive, so
                        // this loop copies exactly one entry.
                        while ((size = zis.read(buffer)) != -1) {
                            fos.write(buffer, 0, size);
                            fos.flush();
                        }
                    } finally {
                        fos.close();
                    }
                    Log.d("unzip", outputPath + filePath);
                }
            }
        } finally {
            // Closed on a failed read too, so the archive is not left open.
            zis.close();
        }
        // Reached only after every entry is written; the continuation is posted to the GL thread
        // rather than evaluated from this worker thread.
        AppActivity activity = (AppActivity) AppActivity.getContext();
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(
                        "sdkApi.next();"
                );
            }
        });
    }

    private static File _baseDirectory(String outputPath) {
        // An empty outputPath resolves to the process's current directory, which is then the base.
        File output = new File(outputPath).getAbsoluteFile();
        if (outputPath.isEmpty() || outputPath.endsWith(File.separator)) {
            return output;
        }
        // Without a trailing separator the parent is the base, e.g. "/d/res" gives "/d", because
        // concatenated names such as "/d/resa.png" sit there.
        File parent = output.getParentFile();
        return parent != null ? parent : output;
    }

    private static boolean _isInside(String basePath, File target) throws IOException {
        String targetPath = target.getCanonicalPath();
        // The separator is appended before the prefix test so "/d" does not accept "/d2/x"; an
        // exact match with the base itself is allowed separately.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.equals(basePath) || targetPath.startsWith(prefix);
    }

    /**
     * 创建压缩包解压的路径
     */
    public static String _createDirectoryIfNeeded(String directoryName) {
        // The existence and directory checks are followed by mkdirs, whose result is not checked;
        // the name is returned as given, not as a canonical path.
        File directory = new File(directoryName);
        if (!directory.exists() || !directory.isDirectory()) {
            directory.mkdirs();
        }
        return directoryName;
    }
    public static String _getObbPath() {
        AppActivity activity = (AppActivity) AppActivity.getContext();
        String packageName = "";
        int versionCode = 0;
        try {
            packageName = activity.getPackageName();
            // If the package lookup throws, packageName is already set but versionCode stays 0,
            // giving a name like "main.0.<package>.obb".
            versionCode  = activity.getPackageManager().getPackageInfo(packageName,0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The path has the form <external
        // storage>/Android/obb/<package>/main.<versionCode>.<package>.obb.
        return Environment.getExternalStorageDirectory().getAbsolutePath() +
                "/Android/obb/" + packageName + "/main." + versionCode + "." + packageName + ".obb";
    }
    public static boolean isObbExists() {
        // Only existence is tested, not readability or contents.
        return new File(ObbUtil._getObbPath()).exists();
    }
    /**
     * Runs on its own thread, as an archive of hundreds of megabytes would block the UI thread. If
     * the file is absent, nothing is extracted and the script is never told to continue.
     */
    public static void unZipObb(final String storagePath) {
        // The activity is fetched on the calling thread before the worker starts, and the worker
        // uses it for the failure notification.
        final AppActivity activity = (AppActivity) AppActivity.getContext();
        new Thread(new Runnable() {
            public void run() {
                String obbPath = ObbUtil._getObbPath();
                File obbFile = new File(obbPath);
                if(obbFile.exists()) {
                    try {
                        ObbUtil._unzip(obbFile, storagePath);
                    } catch (IOException e) {
                        // A failed extraction is logged, and the script is still told to continue
                        // so that the game does not wait forever.
                        Log.e("unzip", "extraction failed: " + obbPath, e);
                        activity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString("sdkApi.next();");
                            }
                        });
                    }
                }
            }
        }, "unZipObb").start();
    }
}
