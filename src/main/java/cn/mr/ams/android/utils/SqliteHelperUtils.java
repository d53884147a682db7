/*
 * Helpers for placing a bundled SQLite file on the device and for working out its schema version.
 * fileCopy and copyFromAssetsFile write a file from disk or from the APK assets,
 * isAssetsFileEnable checks that an asset exists first, and isSDcardEnable and isEnoughMem check
 * free space in megabytes beforehand. databaseSrc builds the app's database directory path.
 * getDBVersion turns two dotted version strings into one integer, using compareVersion to decide
 * which branch of its arithmetic applies. Failures are printed and turned into false or a default
 * value, never thrown to the caller.
 */
package cn.mr.ams.android.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.os.StatFs;

import cn.mr.ams.android.exception.GenericException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 数据库文件拷贝及版本比较工具类
 */
public class SqliteHelperUtils {

    /**
     * 文件拷贝
     *
     * @param srcFileName 原文件路径
     * @param dstFileName 目标文件路径
     * @return
     */
    public static boolean fileCopy(String srcFileName, String dstFileName) {
        byte[] ibuffer;
        BufferedOutputStream out = null;
        BufferedInputStream in = null;
        // When the existence check fails the method returns false without touching the
        // destination.
        if (FileUtils.checkFileIsExist(srcFileName)) {
            try {
                File inF = new File(srcFileName);
                // The whole source is loaded into one buffer sized from the file length and
                // written out in one call, so memory use equals the file size.
                ibuffer = new byte[(int) inF.length()];
                in = new BufferedInputStream(new FileInputStream(srcFileName));
                in.read(ibuffer, 0, ibuffer.length);
                in.close();

                out = new BufferedOutputStream(new FileOutputStream(dstFileName));
                out.write(ibuffer, 0, ibuffer.length);
                out.flush();
                out.close();
                // The finally block still runs after this return; it closes only streams that an
                // exception left open.
                return true;
            } catch (Exception err) {
                err.printStackTrace();
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException err) {
                    err.printStackTrace();
                }
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException err) {
                    err.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * 拷贝assets文件
     *
     * @param assetsfileName 资源文件名称
     * @param targetFileName 存储文件名称
     * @return 返回拷贝是否成功
     */
    public static boolean copyFromAssetsFile(Context context, String assetsfileName, String targetFileName) {
        // Becomes true only after every byte has been written and flushed; any failure leaves it
        // false.
        boolean bIsOk = false;
        InputStream is = null;
        //创建数据库流对象
        BufferedOutputStream out = null;
        try {
            //打开Assets文件夹中的数据库文件
            is = context.getResources().getAssets().open(assetsfileName);
            //读取缓冲区
            byte[] buffer = new byte[8192];
            //创建数据库流对象
            out = new BufferedOutputStream(new FileOutputStream(targetFileName));
            //写入文件
            int len;
            while ((len = is.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            //提交文件
            out.flush();
            bIsOk = true;
        } catch (Exception err) {
            try {
                // The exception is wrapped and caught at once just to print it, so the caller only
                // sees the false result.
                throw new GenericException("数据拷贝失败！", err);
            } catch (GenericException e) {
                e.printStackTrace();
            }
        } finally {
            //关闭资源文件流
            try {
                // Both streams are closed here; if closing the input throws, the output close is
                // skipped and only that error is printed.
                if (is != null) {
                    is.close();
                }
                //关闭数据库流文件
                if (out != null) {
                    out.close();
                }
            } catch (IOException err) {
                try {
                    throw new GenericException("拷贝结束失败！", err);
                } catch (GenericException e) {
                    e.printStackTrace();
                }
            }
        }
        return bIsOk;
    }

    /**
     * 检查asset是否有指定文件
     *
     * @param context
     * @param assetsfileName
     * @return
     */
    public static boolean isAssetsFileEnable(Context context, String assetsfileName) {
        boolean isOk = false;
        AssetManager am = context.getResources().getAssets();
        try {
            // Only the asset root is listed, so a name inside an asset subfolder never matches;
            // the match is exact and case-sensitive.
            if (am.list("").length > 0) {
                for (String fileName : am.list("")) {
                    if (fileName.equals(assetsfileName)) {
                        isOk = true;
                        break;
                    }
                }
            }
        } catch (IOException err) {
            try {
                throw new GenericException("获取资源文件失败！", err);
            } catch (GenericException e) {
                e.printStackTrace();
            }
        }
        return isOk;
    }

    /**
     * 检查SDCard剩余空间是否满足需求
     *
     * @param quantitySize 大小 (MB)
     * @return
     */
    public static boolean isSDcardEnable(int quantitySize) {
        boolean bIsOk = false;
        // Returns false when external storage is not mounted for reading and writing.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String sdcard = Environment.getExternalStorageDirectory().getPath();
            StatFs statFs = new StatFs(sdcard);
            long blockSize = statFs.getBlockSize();
            long blocks = statFs.getAvailableBlocks();
            // Free space in whole megabytes, rounded down. Example: 1000 free blocks of 4096 bytes
            // is 4,096,000 bytes, which gives 3 MB, so a request of 4 fails.
            long availableSpare = (blocks * blockSize) / 1024 / 1024;
            if (quantitySize <= availableSpare) {
                bIsOk = true;
            }
        }
        return bIsOk;
    }

    /**
     * 检查内存剩余空间是否满足需求
     *
     * @param mbSize 大小 (MB)
     * @return
     */
    public static boolean isEnoughMem(int mbSize) {
        boolean isOk = false;
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // Unlike isSDcardEnable this compares in bytes and requires strictly more than the
        // request; the 1024L makes the product long, so 4096 MB (4,294,967,296 bytes) does not
        // overflow int.
        long availableSpare = blockSize * availableBlocks;
        if (availableSpare > (mbSize * 1024L * 1024)) {
            isOk = true;
        }
        return isOk;
    }

    static boolean isTran = false;

    /**
     * 拼接数据库本地源路径
     *
     * @return
     */
    public static String databaseSrc() {
        // With "/" as separator this yields "/data/data/cn.mr.ams.android.view/databases/", ending
        // in a separator so a file name can be appended.
        return File.separator + "data" + File.separator + "data" + File.separator + "cn.mr.ams.android.view" + File.separator + "databases"
                + File.separator;
    }

    /**
     * 比较版本，根据比较结果返回新版本对应的整数版本号
     *
     * @param currentVersion 现版
     * @param newVersion     新版
     * @return
     */
    public static int getDBVersion(String currentVersion, String newVersion) {
        // Stays 1 when either string has no dot or when parsing fails.
        int version = 1;
        if (currentVersion.contains(".") && newVersion.contains(".")) {
            // Dots are removed so each version reads as one integer. Example: "1.2.3" becomes 123.
            String currentNumberStr = currentVersion.replace(".", "");
            String newNumberStr = newVersion.replace(".", "");
            try {
                if (compareVersion(currentVersion, newVersion)) {
                    if (Integer.parseInt(currentNumberStr.trim()) > Integer.parseInt(newNumberStr
                            .trim())) {
                        // newVersion is higher by segment but has fewer digits, so it is scaled
                        // up. Example: current "1.2.3", new "1.3" gives 13 * 10^(3 - 2) = 130.
                        version = Integer.parseInt(newNumberStr.trim())
                                * (int) Math.pow(10, (currentNumberStr.length() - newNumberStr
                                .length()));
                    } else {
                        version = Integer.parseInt(newNumberStr.trim());
                    }
                } else {
                    if (Integer.parseInt(currentNumberStr.trim()) < Integer.parseInt(newNumberStr
                            .trim())) {
                        // newVersion is not higher by segment but has the larger number, so only
                        // its lower digits are kept. Example: current "1.3", new "1.2.5" gives 125
                        // % 10^(3 - 2) = 5.
                        version = Integer.parseInt(newNumberStr.trim())
                                % ((int) Math.pow(10, (newNumberStr.length() - currentNumberStr
                                .length())));
                    } else {
                        version = Integer.parseInt(newNumberStr.trim());
                    }
                }
            } catch (Exception err) {
                try {
                    throw new GenericException("版本格式有误！", err);
                } catch (GenericException e) {
                    e.printStackTrace();
                }

            }
        }
        return version;
    }

    /**
     * 比较版本：
     *
     * @param currentVersion 旧版本
     * @param newVersion     新版本
     * @return true:新版本高；false:新版本不高于旧版本
     * @throws NumberFormatException 数值转换异常
     */
    public static boolean compareVersion(String currentVersion, String newVersion) throws NumberFormatException {
        // A local flag, separate from the static field of the same name; it turns true at the
        // first position where newVersion's segment is larger.
        boolean isTran = false;
        StringBuffer bfVersion = new StringBuffer(currentVersion);
        StringBuffer bfnewVersion = new StringBuffer(newVersion);
        String[] oldExt = bfVersion.toString().split("\\.");
        String[] newExt = bfnewVersion.toString().split("\\.");

        int nLenOld = oldExt.length;
        int nLenNew = newExt.length;

        // 位数不同时补".0"对齐
        if (nLenOld < nLenNew) {
            // The shorter version is padded with ".0" segments so both split to the same length.
            // Example: "1.2" against "1.2.1" becomes "1.2.0".
            for (int i = 0; i < Math.abs(nLenOld - nLenNew); i++) {
                bfVersion.append(".0");
            }
        } else if (nLenOld > nLenNew) {
            for (int i = 0; i < Math.abs(nLenOld - nLenNew); i++) {
                bfnewVersion.append(".0");
            }
        }

        String[] oldLast = bfVersion.toString().split("\\.");
        String[] newLast = bfnewVersion.toString().split("\\.");
        // Only as many positions as newVersion has are compared, so "1.2.1" against "1.2" stops
        // after two equal segments and returns false.
        for (int i = 0; i < newExt.length; i++) {
            // A non-numeric segment makes parseInt throw NumberFormatException, which is passed to
            // the caller as declared.
            if (Integer.parseInt(oldLast[i]) < Integer.parseInt(newLast[i])) {
                isTran = true;
                break;
            }
            if (Integer.parseInt(oldLast[i]) > Integer.parseInt(newLast[i])) {
                break;
            }
        }
        return isTran;
    }
}
