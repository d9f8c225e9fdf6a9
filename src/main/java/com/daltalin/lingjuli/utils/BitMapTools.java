/*
 * Converts, scales, decorates, downloads and saves Android bitmaps through static helpers that
 * share no state. The network helpers open a URL stream and either decode it directly or copy its
 * bytes into the app's cache directory through readStream. Failures are printed and returned as
 * null or false rather than thrown. A null bitmap input comes back as null, or as false when
 * saving.
 */
package com.daltalin.lingjuli.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * 图片处理,传入null时返回null
 */
public class BitMapTools {

	/**
	 * A BitmapDrawable hands back its own backing bitmap, not a copy. Any other drawable is
	 * rendered into a fresh ARGB_8888 bitmap at its intrinsic size.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// A drawable without an intrinsic size, such as a plain color, reports -1, and
		// createBitmap rejects sizes of zero or below, so each side is clamped to at least 1
		// pixel.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(drawable.getIntrinsicWidth(), 1),
				Math.max(drawable.getIntrinsicHeight(), 1), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// The bounds must cover the canvas; otherwise the drawable paints at whatever bounds it
		// had before.
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * 缩放到w*h
	 */
	public static Bitmap createSizeImage(Bitmap bitmap, int w, int h) {
		if (bitmap == null) {
			return null;
		}
		return Bitmap.createScaledBitmap(bitmap, w, h, true);
	}

	/**
	 * 圆角图片
	 */
	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		if (bitmap == null) {
			return null;
		}
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		paint.setAntiAlias(true);
		// The opaque rounded-rectangle mask is drawn first. SRC_IN then keeps the source image
		// only where the mask has alpha, so the corners outside the arcs of radius pixels turn
		// transparent.
		canvas.drawRoundRect(new RectF(rect), pixels, pixels, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * 在头像右下角画上微博来源小图标
	 */
	public static Bitmap createBitmapBy2(Bitmap src, Bitmap logo) {
		if (src == null) {
			return null;
		}
		// Copying into a mutable ARGB_8888 bitmap leaves the caller's src untouched and gives the
		// Canvas something it can draw on.
		Bitmap output = src.copy(Bitmap.Config.ARGB_8888, true);
		if (logo != null) {
			// These offsets put the logo's bottom-right corner on the avatar's. For example, a
			// 100x100 avatar with a 20x20 logo draws the logo at (80, 80).
			new Canvas(output).drawBitmap(logo, output.getWidth() - logo.getWidth(),
					output.getHeight() - logo.getHeight(), null);
		}
		return output;
	}

	/**
	 * 下载网络图片,失败返回null
	 */
	public static Bitmap getBitMap(String url) {
		try {
			InputStream in = new URL(url).openStream();
			// decodeStream returns null when the bytes are not an image, so null here can also
			// mean undecodable data.
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 网络图片下载到应用缓存目录并返回本地路径,本地路径原样返回;失败返回null
	 */
	public static String getImagePath(Context context, String path) {
		// Anything that does not start with "http", including null, is treated as a local path and
		// returned unchanged.
		if (path == null || !path.startsWith("http")) {
			return path;
		}
		// The cache file is named after the URL string's hashCode, so a repeated URL reuses the
		// earlier download without any network access.
		File file = new File(context.getCacheDir(), String.valueOf(path.hashCode()));
		if (!file.exists()) {
			try {
				InputStream in = new URL(path).openStream();
				FileOutputStream out = new FileOutputStream(file);
				out.write(readStream(in));
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
				// Deleting the partly written file keeps a later call from taking it for a
				// finished download.
				file.delete();
				return null;
			}
		}
		return file.getPath();
	}

	/**
	 * 保存为JPEG文件dir+name+type
	 */
	public static boolean getImgByBitmap(String dir, String name, Bitmap bitmap, String type) {
		if (bitmap == null) {
			return false;
		}
		try {
			// dir is joined to name by plain concatenation, so it must end with a separator, for
			// example "/sdcard/a/" + "b" + ".jpg".
			new File(dir).mkdirs();
			FileOutputStream out = new FileOutputStream(dir + name + type);
			// The output is JPEG at quality 100 whatever type says, so type only sets the file's
			// extension.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public static Bitmap getPicFromBytes(byte[] bytes, BitmapFactory.Options opts) {
		if (bytes == null) {
			return null;
		}
		// opts may carry decoding options such as sampling. decodeByteArray returns null for bytes
		// that are not an image.
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
	}

	/**
	 * Reads the stream to its end in 4096-byte chunks and closes it, so the caller's stream cannot
	 * be read again.
	 */
	public static byte[] readStream(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		in.close();
		return out.toByteArray();
	}
}
