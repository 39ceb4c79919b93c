package com.cyvaren.hybrid.cordova.ked;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.cyvaren.kmc.ken.engines.data.Image;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.json.JSONObject;

/**
 * Converts images of the image store to and from base64 strings and byte arrays.
 */
public class ImageHelper {

	/**
	 * The image's file bytes when it has a file on disk, else its bitmap encoded as JPEG for a
	 * JPEG image and as PNG otherwise (Android cannot encode TIFF); null when it has neither.
	 */
	public static byte[] getBlobFromImage(Image image) {
		if (null == image)
			return null;
		// An empty path gives a File that is not a file, so the bitmap is used instead.
		File file = new File(image.getImageFilePath());
		if (file.isFile()) {
			try {
				return Files.readAllBytes(file.toPath());
			} catch (IOException e) {
				// A failed read falls back to the bitmap rather than failing the call.
				e.printStackTrace();
			}
		}
		Bitmap bitmap = image.getImageBitmap();
		if (null == bitmap)
			return null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Android ignores the quality for PNG. It applies only when the image is JPEG.
		bitmap.compress(image.getImageMimeType() == Image.ImageMimeType.MIMETYPE_JPEG ? Bitmap.CompressFormat.JPEG
				: Bitmap.CompressFormat.PNG, image.getImageJpegQuality(), out);
		return out.toByteArray();
	}

	/** Base64 (without line breaks) of getBlobFromImage; null when that is null. */
	public static String getBase64FromImage(Image image) {
		byte[] blob = getBlobFromImage(image);
		return null == blob ? null : Base64.encodeToString(blob, Base64.NO_WRAP);
	}

	/**
	 * Decodes an encoded picture given in base64 into a new image of the store, with the mime type
	 * the picture was encoded in, and returns its properties. Malformed base64 or bytes that are no
	 * picture throw IllegalArgumentException.
	 */
	public static JSONObject getImageFromBase64(String base64) {
		byte[] data = Base64.decode(base64, Base64.DEFAULT);
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The options are passed so that the decode fills in outMimeType.
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		if (null == bitmap)
			throw new IllegalArgumentException("The base64 string holds no image");
		Image image = new Image(bitmap);
		// Any other decoded type keeps the mime type the new Image starts with.
		if ("image/jpeg".equals(options.outMimeType))
			image.setImageMimeType(Image.ImageMimeType.MIMETYPE_JPEG);
		else if ("image/png".equals(options.outMimeType))
			image.setImageMimeType(Image.ImageMimeType.MIMETYPE_PNG);
		// The image is added to the store, and the page gets back what addImage returns, including
		// the new ID.
		return ImageArray.getInstance().addImage(image);
	}
}
