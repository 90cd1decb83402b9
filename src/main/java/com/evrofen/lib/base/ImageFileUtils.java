/*
 * Static helpers for image files: timestamped names, paths from a Uri, the file name, extension
 * and MIME type of a path, and decoding a bitmap sized to a target box. decodeFitBitmap reads only
 * the image bounds and builds a Matrix from the JPEG EXIF orientation through applyExifRotation
 * and applyExifOrientation. It may add a 90° turn, picks a target size by fitMode, and decodes
 * with options from createMutableSampleOptions or createSampleOptions. The Matrix then scales the
 * decoded bitmap to the target size.
 */
package com.evrofen.lib.base;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ImageFileUtils {

	/**
	 * JPEGファイルを作成する File 名を生成する
	 */
	public static String newJpegFileName() {
		return newTimestampedFileName(".jpg");
	}

	/**
	 * タイムスタンプ付きのファイル名を作成する
	 * 
	 * @param fileExt
	 *            (以後、"."を含む)
	 */
	@SuppressLint("SimpleDateFormat")
	public static String newTimestampedFileName(String fileExt) {
		Date now = new Date(System.currentTimeMillis());
		// The quoted IMG is literal text and the time uses the default time zone; with one-second
		// resolution, two calls in the same second return the same name.
		SimpleDateFormat format = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return new StringBuilder().append(format.format(now)).append(fileExt).toString();
	}

	/**
	 * URI から pathを取得する
	 */
	public static String getPathFromUri(Context context, Uri uri) {
		String filePath = null;

		try {
			// Only content Uris go through the ContentResolver; other schemes use the Uri path. A
			// null uri reaches the else branch, where the exception is caught and null returned.
			if (uri != null && "content".equals(uri.getScheme())) {
				// A null or empty cursor makes moveToFirst or getString throw; the outer catch
				// swallows it and the method returns null.
				Cursor cursor = context.getContentResolver().query(uri, new String[] { android.provider.MediaStore.Images.ImageColumns.DATA }, null, null, null);
				try {
					cursor.moveToFirst();
					int columnIndex = cursor.getColumnIndexOrThrow(android.provider.MediaStore.Images.ImageColumns.DATA);
					filePath = cursor.getString(columnIndex);
				} finally {
					cursor.close();
				}
			} else {
				filePath = uri.getPath();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return filePath;
	}

	/**
	 * ファイルパスからファイル名を取得する
	 */
	public static String getFileNameFromPath(String path) {
		String fileName = null;
		if (path != null) {
			// Without a separator the result is null, not the whole string; "/sdcard/a.jpg" gives
			// "a.jpg", and a trailing separator gives an empty string.
			int pathIndex = path.lastIndexOf(File.separatorChar);
			if (pathIndex != -1) { // File.separatorCharが含まれている
				fileName = path.substring(pathIndex + 1);
			}
		}
		return fileName;
	}

	/**
	 * ファイルの拡張子を生成する 拡張子取得
	 *
	 * @param path
	 *            ファイルURL
	 * @return 拡張子
	 */
	public static String getFileExtension(String path) {
		String ext = null;
		if (path != null) {
			// Takes everything after the last dot, then cuts at the first '?' and then at '&':
			// "/p/a.png?w=10" yields "png?w=10" and then "png". With no dot the result is null.
			int pathIndex = path.lastIndexOf(".");
			if (pathIndex != -1) { // "."が含まれている
				ext = path.substring(pathIndex + 1);

				int index = ext.indexOf("?");
				if (index != -1) { // "?"が含まれている
					ext = ext.substring(0, index);
				}
				index = ext.indexOf("&");
				if (index != -1) { // "&"が含まれている
					ext = ext.substring(0, index);
				}
			}
		}
		return ext;
	}

	/**
	 * ファイルのMIMEタイプを取得する
	 *
	 * @param path
	 *            ファイルURL
	 * @return MIMEタイプ
	 */
	public static String getMimeType(String path) {
		MimeTypeMap mime = MimeTypeMap.getSingleton();
		String extension = getFileExtension(path);
		// Locale.US lowercasing maps "JPG" to "jpg" whatever the device locale; an extension
		// MimeTypeMap does not know gives null.
		return extension != null ? mime.getMimeTypeFromExtension(extension.toLowerCase(Locale.US)) : null;
	}

	/**
	 * ロードしたビットマップを指定サイズにフィットさせる
	 * 
	 * @param path
	 *            ファイルパス
	 * @param maxWidth
	 *            最大幅
	 * @param maxHeight
	 *            最大高さ
	 * @param fitMode
	 *            フィットモード
	 * @param rotateOpt
	 *            縦横回転オプション
	 * @param imgMode4444
	 *            色情報４４４４モード
	 */
	public static Bitmap fitLoadBitmap(String path, int maxWidth, int maxHeight, int fitMode, boolean rotateOpt, boolean imgMode4444) {
		return decodeFitBitmap(path, maxWidth, maxHeight, fitMode, rotateOpt, imgMode4444, false);
	}

	/**
	 * デコードしたビットマップを指定サイズにフィットさせる
	 * 
	 * @param path
	 *            ファイルパス
	 * @param maxWidth
	 *            最大幅(0 指定可)
	 * @param maxHeight
	 *            最大高さ(0 指定可)
	 * @param fitMode
	 *            フィットモード
	 * @param rotateOpt
	 *            縦横回転オプション
	 * @param imgMode4444
	 *            色情報４４４４モード
	 * @param isMutable
	 *            Mutableフラグ
	 */
	public static Bitmap decodeFitBitmap(String path, int maxWidth, int maxHeight, int fitMode, boolean rotateOpt, boolean imgMode4444,
			boolean isMutable) {
		if (path != null) {
			boolean isRotate = false;
			Matrix matrix = new Matrix();

			// デコードパラメタ作成
			BitmapFactory.Options optsbm1 = new BitmapFactory.Options();
			// A bounds-only decode fills outWidth, outHeight and outMimeType without allocating
			// pixels, so the size math below costs no bitmap memory.
			optsbm1.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, optsbm1);

			int maxSize;
			// ロードするビットマップの長辺を求める
			int orgWidth = optsbm1.outWidth;
			int orgHeight = optsbm1.outHeight;
			if (orgWidth > orgHeight) {
				maxSize = orgWidth;
			} else {
				maxSize = orgHeight;
			}
			int width = orgWidth;
			int height = orgHeight;

			// EXIF 向き 回転設定
			String mimeType = optsbm1.outMimeType;
			if (mimeType != null && mimeType.equals("image/jpeg")) {
				isRotate = applyExifRotation(path, matrix);
			}
			// For 90° or 270° EXIF turns, the swap makes width and height describe the image as
			// shown: a 4000x3000 file tagged ROTATE_90 becomes 3000x4000.
			if (isRotate) { // 角度 90°
				int d = width;
				width = height;
				height = d;
			}

			// A max of zero or less uses the longer side and forces fitMode 0. With only maxHeight
			// 800 on a 3000x4000 image, the box is 4000x800 and the result is 600x800.
			int sclX = (maxWidth <= 0) ? maxSize : maxWidth;
			fitMode = (maxWidth <= 0) ? 0 : fitMode;
			int sclY = (maxHeight <= 0) ? maxSize : maxHeight;
			fitMode = (maxHeight <= 0) ? 0 : fitMode;

			float rateX, rateY;
			boolean isFit = false;
			// A negative product means one of box and image is wider and the other taller, so
			// rotateOpt turns the image 90° and swaps its sides. A square gives zero and never
			// turns. Example: box 800x600 and image 3000x4000 give 200 x -1000 < 0.
			if (rotateOpt && (sclX - sclY) * (width - height) < 0) {
				isFit = true;
				matrix.postRotate(90);
				// A(W < H → Y>X)→(W > H → Y<X)
				int d = width;
				width = height;
				height = d;
				LogHelper.log("fitLoadBitmap", "縦横回転");
			}
			int resizeX = 0;
			int resizeY = 0;
			rateX = ((float) sclX / (float) width);
			rateY = ((float) sclY / (float) height);
			// Mode 0 scales by the smaller rate so both sides fit, and a rate of 1 or more keeps
			// the original size. Example: 4000x3000 into 800x800 gives rates 0.2 and 0.267, so the
			// result is 800x600.
			switch (fitMode) {
			case 0: // 表示領域に収まるように縮小
				if (rateX > rateY) {
					resizeY = sclY;
					if (rateY < 1) { // 縦の拡大を守る
						resizeX = (int) (width * rateY);
					} else {
						resizeX = width;
						resizeY = height;
					}
				} else {
					resizeX = sclX;
					if (rateX < 1) { // 横の拡大を守る
						resizeY = (int) (height * rateX);
					} else {
						resizeX = width;
						resizeY = height;
					}
				}
				break;
			// Mode 1 scales by the larger rate so the box is covered and one side overflows, again
			// never enlarging. Example: 4000x3000 into 800x800 gives 0.267, so 1066x800.
			case 1: // 表示領域を埋めるように縮小
				if (rateX < rateY) {
					resizeY = sclY;
					if (rateY < 1) { // 縦の拡大を守る
						resizeX = (int) (width * rateY);
					} else {
						resizeX = width;
						resizeY = height;
					}
				} else {
					resizeX = sclX;
					if (rateX < 1) { // 横の拡大を守る
						resizeY = (int) (height * rateX);
					} else {
						resizeX = width;
						resizeY = height;
					}
				}
				break;
			// Any other mode stretches to the box exactly, ignoring aspect ratio and possibly
			// enlarging.
			default: // 表示領域のサイズに合わせる
				resizeX = sclX;
				resizeY = sclY;
				break;
			}
			LogHelper.log("fitLoadBitmap clcWidth:", width);
			LogHelper.log("fitLoadBitmap clcHeight:", height);
			LogHelper.log("fitLoadBitmap viewWidth:", sclX);
			LogHelper.log("fitLoadBitmap viewHight:", sclY);

			LogHelper.log("fitLoadBitmap fitWidth:", resizeX);
			LogHelper.log("fitLoadBitmap fitHight:", resizeY);

			// デコード リトライカウンタ
			int retryCount = 0;
			// デコード パラメタ
			BitmapFactory.Options optsbm2;
			Bitmap replaceBitmap = null;

			// デコード 試行ループ
			while (true) {
				// Each attempt gets a fresh copy because postScale below changes the matrix, and
				// retries would otherwise stack scales.
				Matrix rotateMatrix = new Matrix(matrix);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					optsbm2 = ImageFileUtils.createMutableSampleOptions(width, height, resizeX, resizeY, imgMode4444, isMutable, retryCount);
				} else {
					optsbm2 = ImageFileUtils.createSampleOptions(width, height, resizeX, resizeY, imgMode4444, retryCount);
				}
				try {
					LogHelper.log("fitLoadBitmap Create:", path);
					replaceBitmap = BitmapFactory.decodeFile(path, optsbm2);
					if (replaceBitmap != null) {
						int orgW = replaceBitmap.getWidth();
						int orgH = replaceBitmap.getHeight();
						// The decoded bitmap keeps the file's orientation. If exactly one of the
						// EXIF swap and the fit turn applied, the net turn is 90°, so target width
						// is divided by decoded height; both together make 180° with no swap.
						if (isRotate ^ isFit) {
							rateX = ((float) resizeX / (float) orgH);
							rateY = ((float) resizeY / (float) orgW);
						} else {
							rateX = ((float) resizeX / (float) orgW);
							rateY = ((float) resizeY / (float) orgH);
						}
						rotateMatrix.postScale(rateX, rateY);
						replaceBitmap = Bitmap.createBitmap(replaceBitmap, 0, 0, orgW, orgH, rotateMatrix, true);
					}
					break;
				} catch (OutOfMemoryError e) {
					System.gc();
					retryCount++;
					LogHelper.log("FitLoadBitmap Retry Count:", retryCount);
					if (retryCount > 3) { // RetryCheck
						if (replaceBitmap != null) {
							replaceBitmap.recycle();
						}
						replaceBitmap = null;
						break;
					}
				}
			}
			return replaceBitmap;
		}
		return null;
	}

	/***
	 * EXIFの回転方向の補正を行う
	 * 
	 * @return 縦横が入れ替わる場合 true
	 */
	public static boolean applyExifRotation(String path, Matrix matrix) {
		boolean success = false;
		try {
			ExifInterface exif = new ExifInterface(path);
			success = applyExifOrientation(exif, matrix);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return success;
	}

	/***
	 * EXIFの回転方向の補正を行う
	 * 
	 * @return 縦横が入れ替わる場合 true
	 */
	public static boolean applyExifOrientation(ExifInterface exif, Matrix matrix) {
		boolean success = false;
		if (exif != null) {
			// A missing tag reads as UNDEFINED, which matches no case, so the matrix is left
			// unchanged and false is returned. true means the shown image swaps width and height.
			int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
			switch (exifOrientation) {
			case ExifInterface.ORIENTATION_NORMAL:
				break;
			case ExifInterface.ORIENTATION_ROTATE_90:
				matrix.postRotate(90);
				success = true;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				matrix.postScale(-1, -1);
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				matrix.postRotate(270);
				success = true;
				break;
			case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
				matrix.postScale(-1, 1);
				break;
			case ExifInterface.ORIENTATION_FLIP_VERTICAL:
				matrix.postScale(1, -1);
				break;
			case ExifInterface.ORIENTATION_TRANSPOSE:
				matrix.postRotate(270);
				matrix.postScale(-1, 1);
				success = true;
				break;
			case ExifInterface.ORIENTATION_TRANSVERSE:
				matrix.postRotate(90);
				matrix.postScale(-1, 1);
				success = true;
				break;
			}
		}
		return success;
	}

	/**
	 * BitmapFactory.OptionsKeysを取得する (推奨：createMutableSampleOptions)
	 *
	 * @param clcWidth
	 *            オリジナル画像の幅
	 * @param clcHeight
	 *            オリジナル画像の高さ
	 * @param fitWidth
	 *            拡縮後 画像の幅
	 * @param fitHight
	 *            拡縮後 画像の高さ
	 * @param highQuality
	 *            高品質サイズ
	 * @param retry
	 *            リトライ回数
	 */
	public static BitmapFactory.Options createSampleOptions(int clcWidth, int clcHeight, int fitWidth, int fitHight, boolean highQuality, int retry) {
		BitmapFactory.Options optsbm = new BitmapFactory.Options();
		optsbm.inJustDecodeBounds = false;

		int inSampleSize = 0;
		// 読み込み時サンプルサイズ　1 / 2 / 4 / 8...
		if (retry == 0) {
			// The first attempt uses 4-byte ARGB_8888; retries use 2-byte ARGB_4444 when
			// highQuality is set, else RGB_565, which has no alpha.
			optsbm.inPreferredConfig = Bitmap.Config.ARGB_8888;
		} else {
			if (highQuality) {
				optsbm.inPreferredConfig = Bitmap.Config.ARGB_4444;
			} else {
				optsbm.inPreferredConfig = Bitmap.Config.RGB_565;
			}
		}
		// Taking the smaller whole ratio keeps both decoded sides at least as large as the target,
		// and a ratio below 1 is raised to 1. Example: 4000x3000 to 800x600 gives min(5, 5) = 5,
		// then 10 on retry 2 and 20 on retry 3.
		inSampleSize = Math.min((int) Math.floor(((double) clcWidth / fitWidth)), (int) Math.floor(((double) clcHeight / fitHight)));
		if (inSampleSize < 1) {
			inSampleSize = 1;
		}
		if (retry > 1) {
			inSampleSize *= (int) Math.pow(2, (retry - 1));
		}
		optsbm.inSampleSize = inSampleSize;

		return optsbm;
	}

	/**
	 * BitmapFactory.OptionsKeysを取得する (推奨)
	 *
	 * @param clcWidth
	 *            オリジナル画像の幅
	 * @param clcHeight
	 *            オリジナル画像の高さ
	 * @param viewWidth
	 *            表示領域の幅
	 * @param viewHight
	 *            表示領域の高さ
	 * @param highQuality
	 *            高品質サイズ
	 * @param retry
	 *            リトライ回数
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static BitmapFactory.Options createMutableSampleOptions(int clcWidth, int clcHeight, int viewWidth, int viewHight, boolean highQuality,
			boolean isMutable, int retry) {
		BitmapFactory.Options optsbm = new BitmapFactory.Options();
		optsbm.inJustDecodeBounds = false;
		// Matches createSampleOptions except that it also sets inMutable from isMutable.
		optsbm.inMutable = isMutable;

		int inSampleSize = 0;
		// 読み込み時サンプルサイズ　1 / 2 / 4 / 8...
		if (retry == 0) {
			optsbm.inPreferredConfig = Bitmap.Config.ARGB_8888;
		} else {
			if (highQuality) {
				optsbm.inPreferredConfig = Bitmap.Config.ARGB_4444;
			} else {
				optsbm.inPreferredConfig = Bitmap.Config.RGB_565;
			}
		}
		inSampleSize = Math.min((int) Math.floor((double) clcWidth / viewWidth), (int) Math.floor((double) clcHeight / viewHight));
		if (inSampleSize < 1) {
			inSampleSize = 1;
		}
		if (retry > 1) {
			inSampleSize *= (int) Math.pow(2, (retry - 1));
		}
		optsbm.inSampleSize = inSampleSize;

		return optsbm;
	}

	/**
	 * ".nomedia"をフォルダに生成する
	 *
	 * @return 生成したか否か
	 */
	public static boolean createNoMediaFile(File file) {
		File noMedia = new File(file.getPath() + File.separator + ".nomedia");
		boolean isOK;
		try {
			// createNewFile returns false when the file already exists, and an IOException such as
			// a missing directory also gives false, so false does not tell these apart.
			isOK = noMedia.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
			isOK = false;
		}
		return isOK;
	}

}
