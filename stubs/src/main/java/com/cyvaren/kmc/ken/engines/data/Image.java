// Stand-in for the missing SDK's image: holds an Android bitmap and/or a file in a mime type. It
// writes its bitmap to its file path in that type (JPEG and PNG through Bitmap.compress, TIFF as an
// uncompressed baseline RGB TIFF), reads the file back into a bitmap (keeping the file's bytes as
// its file buffer), deletes the file, clears the bitmap and reports its size and representation.
// Its other properties are stored and returned as given.
package com.cyvaren.kmc.ken.engines.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.cyvaren.kmc.ken.engines.ImageClassificationResult;
import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;
import com.cyvaren.kmc.kut.utilities.error.KmcException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class Image {

    public enum ImageRep { IMAGE_REP_NONE, IMAGE_REP_BITMAP, IMAGE_REP_FILE, IMAGE_REP_BOTH }

    public enum ImageMimeType { MIMETYPE_UNKNOWN, MIMETYPE_JPEG, MIMETYPE_PNG, MIMETYPE_TIFF }

    /** Where the image's encoded file data is: nowhere, on disk, or read into memory. */
    public enum ImageFileRep { FILE_REP_NONE, FILE_REP_FILE, FILE_REP_BUFFER }

    public enum OutputColor {
        BITONAL(1, 1), GRAYSCALE(1, 8), COLOR(3, 8);

        private final int channels, bitsPerChannel;

        OutputColor(int channels, int bitsPerChannel) {
            this.channels = channels;
            this.bitsPerChannel = bitsPerChannel;
        }

        public int getChannels() { return channels; }
        public int getBitsPerChannel() { return bitsPerChannel; }
        public int getBitsPerPixel() { return channels * bitsPerChannel; }
    }

    private final String id = UUID.randomUUID().toString();
    private String createDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    private Bitmap bitmap;
    private String filePath = "";
    private ImageMimeType mimeType = ImageMimeType.MIMETYPE_UNKNOWN;
    private byte[] fileBuffer;
    private String tag = "";
    private String srcID, metaData;
    private Double latitude, longitude;
    private Integer pitch, roll;
    private double bitmapScaling = 1.0;
    private int dpi;
    private int jpegQuality = 90;
    private ImagePerfectionProfile perfectionProfileUsed;
    private BasicSettingsProfile basicSettingsProfileUsed;
    private QuickAnalysisFeedback quickAnalysisFeedback;
    private OutputColor outputColor;   // none: no processing produced this image
    private List<BarCodeResult> barCodes = new ArrayList<>();
    private List<ImageClassificationResult> classifyResults = new ArrayList<>();

    public Image(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Image(String filePath, ImageMimeType mimeType) {
        this.filePath = filePath;
        this.mimeType = mimeType;
    }

    public ErrorInfo imageWriteToFile() {
        if (bitmap == null) return ErrorInfo.KMC_ED_NO_BITMAP;
        try (FileOutputStream out = new FileOutputStream(filePath)) {
            if (mimeType == ImageMimeType.MIMETYPE_TIFF) out.write(toTiff(bitmap));
            else bitmap.compress(mimeType == ImageMimeType.MIMETYPE_JPEG ? Bitmap.CompressFormat.JPEG
                    : Bitmap.CompressFormat.PNG, jpegQuality, out);
            return ErrorInfo.KMC_SUCCESS;
        } catch (IOException e) {
            return ErrorInfo.KMC_ED_FILE_IO;
        }
    }

    public ErrorInfo imageReadFromFile() {
        try {
            byte[] data = Files.readAllBytes(new File(filePath).toPath());
            Bitmap read = isTiff(data) ? fromTiff(data) : BitmapFactory.decodeByteArray(data, 0, data.length);
            if (read == null) return ErrorInfo.KMC_ED_FILE_IO;
            bitmap = read;
            fileBuffer = data;
            return ErrorInfo.KMC_SUCCESS;
        } catch (IOException | RuntimeException e) {
            return ErrorInfo.KMC_ED_FILE_IO;
        }
    }

    /** Deletes the image's file and forgets its path; a file that is there but cannot be deleted throws. */
    public ErrorInfo imageDeleteFile() throws KmcException {
        File file = new File(filePath);
        if (filePath.isEmpty() || !file.exists()) return ErrorInfo.KMC_ED_FILE_IO;
        if (!file.delete()) throw new KmcException(ErrorInfo.KMC_ED_FILE_IO);
        filePath = "";
        return ErrorInfo.KMC_SUCCESS;
    }

    public ErrorInfo imageClearBitmap() {
        bitmap = null;
        return ErrorInfo.KMC_SUCCESS;
    }

    public void imageClearFileBuffer() {
        fileBuffer = null;
    }

    private boolean hasFile() {
        return !filePath.isEmpty() && new File(filePath).exists();
    }

    public ImageRep getImageRepresentation() {
        if (bitmap != null) return hasFile() ? ImageRep.IMAGE_REP_BOTH : ImageRep.IMAGE_REP_BITMAP;
        return hasFile() ? ImageRep.IMAGE_REP_FILE : ImageRep.IMAGE_REP_NONE;
    }

    public ImageFileRep getImageFileRep() {
        if (fileBuffer != null) return ImageFileRep.FILE_REP_BUFFER;
        return hasFile() ? ImageFileRep.FILE_REP_FILE : ImageFileRep.FILE_REP_NONE;
    }

    /** Bytes of the image's file when it has one on disk, else of its bitmap's pixels, else 0. */
    public long getImageSize() {
        if (hasFile()) return new File(filePath).length();
        return bitmap == null ? 0 : bitmap.getByteCount();
    }

    private BitmapFactory.Options fileBounds() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try {
            byte[] data = Files.readAllBytes(new File(filePath).toPath());
            Bitmap tiff = isTiff(data) ? fromTiff(data) : null;   // measured as imageReadFromFile reads it
            if (tiff != null) {
                options.outWidth = tiff.getWidth();
                options.outHeight = tiff.getHeight();
            } else BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (IOException | RuntimeException e) {
            options.outWidth = options.outHeight = 0;
        }
        return options;
    }

    public int getImageFileWidth() { return Math.max(0, fileBounds().outWidth); }
    public int getImageFileHeight() { return Math.max(0, fileBounds().outHeight); }
    public int getImageBitmapWidth() { return bitmap == null ? 0 : bitmap.getWidth(); }
    public int getImageBitmapHeight() { return bitmap == null ? 0 : bitmap.getHeight(); }

    public String getImageID() { return id; }
    public Bitmap getImageBitmap() { return bitmap; }
    public String getImageFilePath() { return filePath; }
    public void setImageFilePath(String filePath) { this.filePath = filePath; }
    public ImageMimeType getImageMimeType() { return mimeType; }
    public void setImageMimeType(ImageMimeType mimeType) { this.mimeType = mimeType; }
    public String getImageCreateDateTime() { return createDateTime; }
    public void setImageCreateDateTime(String createDateTime) { this.createDateTime = createDateTime; }
    public String getImageTag() { return tag; }
    public void setImageTag(String tag) { this.tag = tag; }
    public String getImageSrcID() { return srcID; }
    public void setImageSrcID(String srcID) { this.srcID = srcID; }
    public String getImageMetaData() { return metaData; }
    public Double getImageLatitude() { return latitude; }
    public Double getImageLongitude() { return longitude; }
    public Integer getImagePitch() { return pitch; }
    public Integer getImageRoll() { return roll; }
    public double getImageBitmapScaling() { return bitmapScaling; }
    public int getImageDPI() { return dpi; }
    public void setImageDPI(int dpi) { this.dpi = dpi; }
    public int getImageJpegQuality() { return jpegQuality; }
    public void setImageJpegQuality(int jpegQuality) { this.jpegQuality = jpegQuality; }
    public ImagePerfectionProfile getImagePerfectProfileUsed() { return perfectionProfileUsed; }
    public void setImagePerfectProfileUsed(ImagePerfectionProfile profile) { perfectionProfileUsed = profile; }
    public BasicSettingsProfile getBasicSettingsProfileUsed() { return basicSettingsProfileUsed; }
    public void setBasicSettingsProfileUsed(BasicSettingsProfile profile) { basicSettingsProfileUsed = profile; }
    public QuickAnalysisFeedback getImageQuickAnalysisFeedBack() { return quickAnalysisFeedback; }
    public void setImageQuickAnalysisFeedBack(QuickAnalysisFeedback feedback) { quickAnalysisFeedback = feedback; }
    public OutputColor getImageOutputColor() { return outputColor; }
    public List<BarCodeResult> getImageBarCodes() { return barCodes; }
    public void setImageBarCodes(List<BarCodeResult> barCodes) { this.barCodes = barCodes; }
    public List<ImageClassificationResult> getImageClassifyResults() { return classifyResults; }
    public void setImageClassifyResults(List<ImageClassificationResult> results) { classifyResults = results; }

    private static boolean isTiff(byte[] data) {
        return data.length > 8 && data[0] == data[1] && (data[0] == 'I' || data[0] == 'M');
    }

    /** Little-endian baseline TIFF: one IFD of nine entries, one strip of 8-bit RGB. */
    private static byte[] toTiff(Bitmap bm) {
        int w = bm.getWidth(), h = bm.getHeight();
        ByteBuffer b = ByteBuffer.allocate(128 + w * h * 3).order(ByteOrder.LITTLE_ENDIAN);
        b.put(new byte[] {'I', 'I', 42, 0}).putInt(8).putShort((short) 9);
        // tag, type (3 short, 4 long), count, value or offset
        int[][] entries = {{256, 4, 1, w}, {257, 4, 1, h}, {258, 3, 3, 122}, {259, 3, 1, 1}, {262, 3, 1, 2},
                {273, 4, 1, 128}, {277, 3, 1, 3}, {278, 4, 1, h}, {279, 4, 1, w * h * 3}};
        for (int[] e : entries) b.putShort((short) e[0]).putShort((short) e[1]).putInt(e[2]).putInt(e[3]);
        b.putInt(0).putShort((short) 8).putShort((short) 8).putShort((short) 8);
        int[] pixels = new int[w * h];
        bm.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int c : pixels) b.put((byte) (c >> 16)).put((byte) (c >> 8)).put((byte) c);
        return b.array();
    }

    /** Reads the first IFD of an uncompressed 8-bit grey, RGB or RGBA TIFF; null for other kinds. */
    private static Bitmap fromTiff(byte[] data) {
        ByteBuffer b = ByteBuffer.wrap(data).order(data[0] == 'I' ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN);
        int ifd = b.getInt(4), n = b.getShort(ifd) & 0xffff;
        Map<Integer, int[]> tags = new HashMap<>();
        for (int i = 0; i < n; i++) {
            int e = ifd + 2 + 12 * i, type = b.getShort(e + 2), count = b.getInt(e + 4), size = type == 3 ? 2 : 4;
            int at = count * size <= 4 ? e + 8 : b.getInt(e + 8);
            int[] values = new int[count];
            for (int v = 0; v < count; v++) values[v] = size == 2 ? b.getShort(at + 2 * v) & 0xffff : b.getInt(at + 4 * v);
            tags.put(b.getShort(e) & 0xffff, values);
        }
        int w = tags.get(256)[0], h = tags.get(257)[0], spp = tags.containsKey(277) ? tags.get(277)[0] : 1;
        if (tags.containsKey(259) && tags.get(259)[0] != 1 || tags.containsKey(258) && tags.get(258)[0] != 8) return null;
        ByteArrayOutputStream strips = new ByteArrayOutputStream();
        for (int s = 0; s < tags.get(273).length; s++) strips.write(data, tags.get(273)[s], tags.get(279)[s]);
        byte[] p = strips.toByteArray();
        int[] colors = new int[w * h];
        for (int i = 0; i < colors.length; i++) {
            int o = i * spp, r = p[o] & 0xff;
            colors[i] = spp >= 3 ? Color.rgb(r, p[o + 1] & 0xff, p[o + 2] & 0xff) : Color.rgb(r, r, r);
        }
        return Bitmap.createBitmap(colors, w, h, Bitmap.Config.ARGB_8888);
    }
}
