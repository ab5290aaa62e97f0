/*
 * File helpers for the engine. They cover debug-gated text writes and appends, copying a
 * downloaded stream into a zip, extracting that zip with a containment check on each entry,
 * recursive deletion, and choosing per-screen resource files. The screen lookups read pixTYpe or
 * inType from BaseGlobal, append the matching DisplayType suffix, and fall back to the unsuffixed
 * name when that file is absent. Write helpers create the parent directory first and print I/O
 * errors instead of throwing them.
 */
package cn.com.elneza.mobile.platform.engine.script.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.com.elneza.mobile.platform.engine.script.settings.FileSetting;
import cn.com.elneza.mobile.platform.engine.script.utils.DisplayUtils.DisplayType;
import cn.com.elneza.mobile.platform.engine.ui.BaseGlobal;
import cn.brivavex.e.store.activity.BaseApplication;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.Enumeration;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FileUtils {
    /**
     * Overwrites file with txt only while BaseGlobal debug is on. Any exception, including an
     * unknown encoding name, is printed and swallowed.
     */
    public static void WriteCreateFile(final String txt, final String file,
            final String encoding) {
        if(BaseGlobal.getInstance().debug){
            OutputStreamWriter osw = null;
            try {
                // A path with no '/' makes getDirPath throw here; that exception is caught, so
                // nothing is written.
                String dirpath = FileUtils.getDirPath(file);
                File dir = new File(dirpath);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                osw = new OutputStreamWriter(new FileOutputStream(file), encoding);
                osw.write(txt);
                osw.flush();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (osw != null) {
                    try {
                        osw.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    /**
     * Debug-gated append that shares its work with writeAppendInDebugModle through writeAppendNow.
     */
    public static void writeAppend(final String txt, final String file,
            final String encoding) {
        if(BaseGlobal.getInstance().debug){
            writeAppendNow(txt, file, encoding);
        }

    }

    private static void writeAppendNow(final String txt, final String file,
            final String encoding) {

        BufferedWriter bw = null;
        try {
            String dirpath = getDirPath(file);
            File dir = new File(dirpath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The true flag opens the stream in append mode, so repeated calls accumulate text.
            // Closing the BufferedWriter in finally flushes its buffer.
            bw = new BufferedWriter((new OutputStreamWriter(
                    new FileOutputStream(file, true), encoding)));
            bw.write(txt);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bw != null) {
                try {
                    bw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Gated by BaseApplication.debugModle instead of BaseGlobal debug. It always appends UTF-8 to
     * the log path that FileSetting supplies.
     */
    public static void writeAppendInDebugModle(String txt) {
        if (BaseApplication.debugModle) {
            writeAppendNow(txt,
                    FileSetting.getInstance().getLogPathFileInDebugModle(),
                    "utf-8");
        }
    }

    private static String getDirPath(final String file) {
        // E.g. "/sdcard/app/log.txt" gives "/sdcard/app". With no '/', lastIndexOf returns -1 and
        // substring throws StringIndexOutOfBoundsException.
        int l = file.lastIndexOf('/');
        return file.substring(0, l);
    }

    /**
     * 压缩文件移动到指定文件夹
     */
    public static boolean moveZipFileToDownDir(InputStream ins, String appid) {
        // Becomes true only after the whole stream is written and closed; any exception leaves it
        // false. The caller keeps ownership of ins, which is not closed here.
        boolean success = false;
        try {
            String downFile = FileSetting.getInstance().getDownDir() + "/" + appid + ".zip";
            String appDir = FileSetting.getInstance().getAppsDir() + "/" + appid;

            File file = new File(downFile);
            file.deleteOnExit();
            // FileOutputStream truncates any existing zip of the same appid, so a previous
            // download is replaced.
            FileOutputStream output = new FileOutputStream(FileSetting.getInstance().getDownDir() + "/" + appid + ".zip");
            byte[] buffer = new byte[8192];
            int len;
            while ((len = ins.read(buffer)) != -1) {
                output.write(buffer, 0, len);
            }
            output.flush();
            output.close();
            success = true;

            File file1 = new File(appDir);
            file1.deleteOnExit();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * 解压zip文件夹
     */

    public static boolean unZipFile(String zipFileName, String outputDirectory) {
        ZipFile zipfile = null;
        try {
            // Records whether the archive had at least one entry, so an empty zip returns false
            // just as a failure does. Any exception also returns false, but entries already
            // extracted stay on disk.
            boolean readFlag = false;
            zipfile = new ZipFile(zipFileName);
            for (Enumeration<? extends ZipEntry> e = zipfile.entries(); e
                    .hasMoreElements();) {
                readFlag = true;
                ZipEntry zipEntry = (ZipEntry) e.nextElement();
                if (zipEntry.isDirectory()) {
                    String name = zipEntry.getName();
                    // Directory entry names end in '/', which is cut off first, e.g. "res/img/"
                    // becomes "res/img". mkdir creates only one level, so parent folders must come
                    // from earlier entries.
                    name = name.substring(0, name.length() - 1);
                    File f = new File(outputDirectory + File.separator + name);
                    checkInsideDir(outputDirectory, f);
                    f.mkdir();

                } else {
                    String fileName = zipEntry.getName();
                    File file = new File(outputDirectory + "/" + fileName);
                    // Checked before anything is written, so an entry such as "../x" aborts the
                    // whole extraction with an IOException. The file's parent directory must
                    // already exist, otherwise createNewFile throws.
                    checkInsideDir(outputDirectory, file);
                    file.deleteOnExit();
                    file.createNewFile();
                    InputStream in = zipfile.getInputStream(zipEntry);
                    FileOutputStream out = new FileOutputStream(file);

                    int c;
                    byte[] by = new byte[1024];

                    while ((c = in.read(by)) != -1) {
                        out.write(by, 0, c);
                    }

                    out.close();
                    in.close();
                }
            }
            return readFlag;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    private static void checkInsideDir(String outputDirectory, File target) throws IOException {
        String base = new File(outputDirectory).getCanonicalPath();
        String path = target.getCanonicalPath();
        // Canonical paths resolve ".." and symlinks. The trailing separator keeps base "/a/app"
        // from accepting the sibling "/a/apple/f", while a path equal to base itself is allowed.
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        if (!path.equals(base) && !path.startsWith(prefix)) {
            throw new IOException("Zip entry is outside of the target dir: " + target.getPath());
        }
    }

    /**
     * 从本地路径得到bitmap
     */
    public static Bitmap getBitmapFromLocalFile(String mUrl) {
        Bitmap bm = null;
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        // Decodes at full resolution (inSampleSize 1) through the instrumented decodeFile wrapper.
        // inPurgeable is honoured only on older Android releases.
        bmOptions.inSampleSize = 1;
        bmOptions.inPurgeable = true;
        bmOptions.inJustDecodeBounds = false;
        bm = NBSBitmapFactoryInstrumentation.decodeFile(mUrl, bmOptions);

        return bm;
    }

    public static String getDiffrentDisplay(String fileName) {
        // Uses the density type: e.g. "icon" with h gives "icon_h". Physical-size values reach
        // default and leave the name unchanged.
        switch (BaseGlobal.getInstance().pixTYpe) {
        case l:
            fileName += ("_" + DisplayType.l.toString());
            break;
        case m:
            fileName += ("_" + DisplayType.m.toString());
            break;
        case h:
            fileName += ("_" + DisplayType.h.toString());
            break;
        case x:
            fileName += ("_" + DisplayType.x.toString());
            break;
        default:
            break;
        }
        return fileName;
    }

    /**
     * 根据分辨率得到具体路径
     * @param path 路径
     * @param imagename 图片去掉dpi的名称
     * @param suffx  后缀
     * @return 具体路径
     */

    public static String getDifferentDisplayImagePath(String path, String imagename, String suffx) {
        String fileName = getDiffrentDisplay(imagename);
        // path is joined without a separator, so it must end with one: "/res/" + "icon_h" +
        // ".png". If that file is absent, "/res/icon.png" is returned without checking that it
        // exists.
        String lastPgah = path + fileName + suffx;
        File f = new File(lastPgah);
        if (!f.exists()) {
            lastPgah = path + imagename + suffx;
        }
        return lastPgah;
    }

    public static String getDifferentDisplayLayoutPath(String layoutName, Map<String, String> layoutPathMap) {
        String fileName = getDifferentPhysical(layoutName);
        // E.g. it looks up "main_normal" first. If that key is missing, or its file does not
        // exist, the plain "main" entry is returned, which may itself be null.
        if (layoutPathMap.get(fileName) == null) {
            return layoutPathMap.get(layoutName);
        } else {
            File f = new File(layoutPathMap.get(fileName));
            if (!f.exists()) {
                fileName = layoutName;
            }
            return layoutPathMap.get(fileName);
        }
    }

    public static String getDifferentPhysical(String fileName) {
        // Same scheme as getDiffrentDisplay but keyed on BaseGlobal inType, giving suffixes such
        // as "_x_large". Density values leave the name unchanged.
        switch (BaseGlobal.getInstance().inType) {
        case small:
            fileName += ("_" + DisplayType.small.toString());
            break;
        case normal:
            fileName += ("_" + DisplayType.normal.toString());
            break;
        case large:
            fileName += ("_" + DisplayType.large.toString());
            break;
        case x_large:
            fileName += ("_" + DisplayType.x_large.toString());
            break;
        default:
            break;
        }
        return fileName;
    }

    /**
     *  删除指定文件
     * @param path  文件路径
     */
    public static void deleteFile(final String path) {
        File fileDown = new File(path);
        try {
            // The boolean from delete is dropped, so a missing or undeletable file passes
            // silently.
            fileDown.delete();
        } catch (Exception e) {
        }
    }

    /**
     * 递归删除文件夹
     * @param dir 文件路径
     * @return 是否删除成功 
     */
    public static boolean deleteDir(final String dir) {
        boolean success = true;
        File file = new File(dir);
        // Children are removed depth first, and the directory itself only while success is still
        // true. success turns false when the path does not exist or a plain file at this level
        // fails to delete.
        if (file.exists()) {
            File[] list = file.listFiles();
            if (list != null) {
                for (int i = 0, len = list.length; i < len; i++) {
                    if (list[i].isDirectory()) {
                        deleteDir(list[i].getPath());
                    } else {
                        boolean ret = list[i].delete();
                        if (!ret) {
                            success = false;
                        }
                    }
                }
            }
        } else {
            success = false;
        }
        if (success) {
            file.delete();
        }
        return success;
    }
}
