/*
 * Static file helpers: null-safe existence checks and deletes, list deletes, thumbnail creation
 * with a text stamp, suffix tests for image, audio and office files, reading an asset as UTF-8
 * text, and writing text under the app's storage directory. Thumbnail creation decodes in two
 * passes and writes a JPEG; the other I/O helpers print failures instead of throwing them.
 */
package cn.mr.ams.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import cn.mr.ams.android.config.ConfigCache;
import cn.mr.ams.android.dto.common.LocateDto;
import cn.mr.ams.android.model.common.AttachmentFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;

/**
 * 文件工具类
 */
public class FileUtils {

	/** 缩略图最大边长 */
	private static final int THUMBNAIL_MAX_SIZE = 1024;

	public static boolean checkFileIsExist(String path) {
		return path != null && new File(path).exists();
	}

	public static boolean checkFileIsExist(File file) {
		return file != null && file.exists();
	}

	/**
	 * Deletes only when the path is non-null and the file exists; the result of delete is ignored,
	 * so a failed delete is silent.
	 */
	public static void delLocalFile(String path) {
		if (checkFileIsExist(path)) {
			new File(path).delete();
		}
	}

	public static void delLocalFile(File file) {
		if (checkFileIsExist(file)) {
			file.delete();
		}
	}

	public static void delLocalFiles(List<String> listPath) {
		if (listPath != null) {
			for (String path : listPath) {
				delLocalFile(path);
			}
		}
	}

	/**
	 * 删除已上传附件的本地文件
	 */
	public static void delLocalAttachFiles(List<AttachmentFile> listAttach) {
		if (listAttach != null) {
			for (AttachmentFile attach : listAttach) {
				// Only attachments already uploaded are deleted; the list must not contain null
				// entries.
				if (attach.isUploaded()) {
					delLocalFile(attach.getPdaAbsolutePath());
				}
			}
		}
	}

	/**
	 * 由拍照原图生成缩略图, 并在图上标注拍照时间和经纬度
	 * 
	 * @param srcPath
	 *            原图路径
	 * @param dstPath
	 *            缩略图路径
	 * @param locate
	 *            当前位置, 可为空
	 * @param time
	 *            拍照时间, 可为空
	 */
	public static File createThumbnail(String srcPath, String dstPath,
			LocateDto locate, String time) throws FileNotFoundException {
		if (!checkFileIsExist(srcPath)) {
			throw new FileNotFoundException(srcPath);
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// The first pass reads only the size, so no pixels are allocated while the sample is
		// chosen.
		BitmapFactory.decodeFile(srcPath, opts);
		int sample = 1;
		// Doubles the sample until the longer side fits 1024: for 4000x3000 the longer side goes
		// 4000, 2000, then 1000 at sample 4, giving about 1000x750.
		while (Math.max(opts.outWidth, opts.outHeight) / sample > THUMBNAIL_MAX_SIZE) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		Bitmap src = BitmapFactory.decodeFile(srcPath, opts);
		// A file that cannot be decoded is reported the same way as a missing one.
		if (src == null) {
			throw new FileNotFoundException(srcPath);
		}
		// Copies into a mutable ARGB_8888 bitmap, because Canvas can only draw on a mutable
		// bitmap.
		Bitmap bitmap = src.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		paint.setColor(Color.RED);
		// Text height is a thirtieth of the width, at least 12: a 1000-pixel-wide image gets 33.
		paint.setTextSize(Math.max(bitmap.getWidth() / 30, 12));
		paint.setAntiAlias(true);
		// The baseline starts one text height above the bottom; the location line takes it and the
		// time is drawn 1.2 heights higher, or at the bottom when there is no location.
		float y = bitmap.getHeight() - paint.getTextSize();
		if (locate != null) {
			// Locale.CHINA keeps the decimal point as '.', with six decimals for each coordinate.
			canvas.drawText(String.format(Locale.CHINA, "经度:%.6f 纬度:%.6f",
					locate.getLongitude(), locate.getLatitude()), 10, y, paint);
			y -= paint.getTextSize() * 1.2f;
		}
		if (time != null) {
			canvas.drawText(time, 10, y, paint);
		}
		File dstFile = new File(dstPath);
		// dstPath must have a parent directory, since getParentFile returns null otherwise.
		dstFile.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(dstFile);
		try {
			// Always JPEG at quality 80, whatever the extension of dstPath.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		} finally {
			try {
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return dstFile;
	}

	public static File createThumbnailNew(String srcPath, String dstPath,
			LocateDto locate, String time) throws FileNotFoundException {
		return createThumbnail(srcPath, dstPath, locate, time);
	}

	public static boolean isImageFile(String fileName) {
		return endsWith(fileName, ".jpg", ".jpeg", ".png", ".gif", ".bmp");
	}

	public static boolean isRecordFile(String fileName) {
		return endsWith(fileName, ".amr", ".mp3", ".wav", ".3gp", ".aac");
	}

	public static boolean isDocXlsFile(String fileName) {
		return endsWith(fileName, ".doc", ".docx", ".xls", ".xlsx");
	}

	private static boolean endsWith(String fileName, String... suffixes) {
		if (fileName == null) {
			return false;
		}
		// Lower-cases with Locale.ENGLISH so "PHOTO.JPG" matches ".jpg" whatever the device
		// locale.
		String name = fileName.toLowerCase(Locale.ENGLISH);
		for (String suffix : suffixes) {
			if (name.endsWith(suffix)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 读取assets中的文件内容
	 */
	public static String findAssetToString(Context context, String assetName) {
		InputStream in = null;
		try {
			in = context.getAssets().open(assetName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
			// Decodes the bytes as UTF-8; on any read error, including a missing asset, the method
			// returns null.
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * 将文本写入SD卡应用目录下的文件
	 */
	public static void saveFileToView(String fileName, String text, boolean append) {
		// fileName may include subfolders, since the parent directories are created first; each
		// call writes the text plus a newline, appending or overwriting as append says.
		File file = new File(ConfigCache.BaseAmsSDCardPath, fileName);
		file.getParentFile().mkdirs();
		FileWriter writer = null;
		try {
			writer = new FileWriter(file, append);
			writer.write(text + "\n");
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
