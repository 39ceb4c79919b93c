// Stand-in for the missing SDK's image processor; it keeps its output options and profiles as given.
// Processing needs a licence, and no licence is ever valid (see Licensing), so processImage checks it first
// and throws KMC_EV_LICENSING; past that check its output would be the input's bitmap in the representation,
// mime type and file path set. Quick analysis needs no licence: it reports progress (0 and 100 %) and
// completes with the image carrying its feedback, computed from the grey levels of the bitmap (see analyse),
// with a new image of the bitmap as the view boundaries image when an output image is asked for. Both run
// to the end before they return, so cancel finds nothing to stop.
package com.cyvaren.kmc.ken.engines;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.cyvaren.kmc.ken.engines.data.BasicSettingsProfile;
import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.kmc.ken.engines.data.Image.ImageMimeType;
import com.cyvaren.kmc.ken.engines.data.Image.ImageRep;
import com.cyvaren.kmc.ken.engines.data.ImagePerfectionProfile;
import com.cyvaren.kmc.ken.engines.data.QuickAnalysisFeedback;
import com.cyvaren.kmc.ken.engines.data.QuickAnalysisSettings;
import com.cyvaren.kmc.ken.engines.processing.ImageProcessorConfiguration;
import com.cyvaren.kmc.kut.utilities.Licensing;
import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;
import com.cyvaren.kmc.kut.utilities.error.KmcException;
import com.cyvaren.kmc.kut.utilities.error.KmcRuntimeException;

import java.util.concurrent.CopyOnWriteArrayList;

public class ImageProcessor {

    public interface ImageOutListener { void imageOut(ImageOutEvent event); }

    public interface ProcessProgressListener { void processProgress(ProcessProgressEvent event); }

    public interface AnalysisCompleteListener { void analysisComplete(AnalysisCompleteEvent event); }

    public interface AnalysisProgressListener { void analysisProgress(AnalysisProgressEvent event); }

    public static class ImageOutEvent {
        private final Image image;
        private final ErrorInfo status;

        public ImageOutEvent(Image image, ErrorInfo status) { this.image = image; this.status = status; }
        public Image getImage() { return image; }
        public ErrorInfo getStatus() { return status; }
    }

    public static class AnalysisCompleteEvent extends ImageOutEvent {
        public AnalysisCompleteEvent(Image image, ErrorInfo status) { super(image, status); }
    }

    public static class ProcessProgressEvent {
        private final String imageID;
        private final int progressPct;
        private final ErrorInfo status;

        public ProcessProgressEvent(String imageID, int progressPct, ErrorInfo status) {
            this.imageID = imageID;
            this.progressPct = progressPct;
            this.status = status;
        }
        public String getImageID() { return imageID; }
        public int getProgressPct() { return progressPct; }
        public ErrorInfo getStatus() { return status; }
    }

    public static class AnalysisProgressEvent extends ProcessProgressEvent {
        public AnalysisProgressEvent(String imageID, int progressPct, ErrorInfo status) { super(imageID, progressPct, status); }
    }

    private ImageRep representation = ImageRep.IMAGE_REP_BITMAP;
    private ImageMimeType mimeType = ImageMimeType.MIMETYPE_JPEG;
    private int jpegQuality = 90;
    private String filePath;
    private BasicSettingsProfile basicSettingsProfile;
    private ImagePerfectionProfile imagePerfectionProfile;
    private final CopyOnWriteArrayList<ImageOutListener> imageOut = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<ProcessProgressListener> processProgress = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<AnalysisCompleteListener> analysisComplete = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<AnalysisProgressListener> analysisProgress = new CopyOnWriteArrayList<>();

    public ImageRep getProcessedImageRepresentation() { return representation; }
    public void setProcessedImageRepresentation(ImageRep representation) { this.representation = representation; }
    public ImageMimeType getProcessedImageMimeType() { return mimeType; }
    public void setProcessedImageMimeType(ImageMimeType mimeType) { this.mimeType = mimeType; }
    public int getProcessedImageJpegQuality() { return jpegQuality; }
    public void setProcessedImageJpegQuality(int jpegQuality) { this.jpegQuality = jpegQuality; }
    public String getProcessedImageFilePath() { return filePath; }
    public void setProcessedImageFilePath(String filePath) { this.filePath = filePath; }
    public BasicSettingsProfile getBasicSettingsProfile() { return basicSettingsProfile; }
    public void setBasicSettingsProfile(BasicSettingsProfile profile) { basicSettingsProfile = profile; }
    public ImagePerfectionProfile getImagePerfectionProfile() { return imagePerfectionProfile; }
    public void setImagePerfectionProfile(ImagePerfectionProfile profile) { imagePerfectionProfile = profile; }

    public void addImageOutEventListener(ImageOutListener l) { imageOut.addIfAbsent(l); }
    public void removeImageOutEventListener(ImageOutListener l) { imageOut.remove(l); }
    public void addProcessProgressEventListener(ProcessProgressListener l) { processProgress.addIfAbsent(l); }
    public void removeProcessProgressEventListener(ProcessProgressListener l) { processProgress.remove(l); }
    public void addAnalysisCompleteEventListener(AnalysisCompleteListener l) { analysisComplete.addIfAbsent(l); }
    public void removeAnalysisCompleteEventListener(AnalysisCompleteListener l) { analysisComplete.remove(l); }
    public void addAnalysisProgressEventListener(AnalysisProgressListener l) { analysisProgress.addIfAbsent(l); }
    public void removeAnalysisProgressEventListener(AnalysisProgressListener l) { analysisProgress.remove(l); }

    public void processImage(Image image) throws KmcException {
        processImage(image, null);
    }

    public void processImage(Image image, ImageProcessorConfiguration configuration) throws KmcException {
        if (!Licensing.isSdkLicensed(Licensing.LicenseType.IMAGE_PROCESSING)) {
            throw new KmcRuntimeException(ErrorInfo.KMC_EV_LICENSING);
        }
        if (image.getImageBitmap() == null) throw new KmcException(ErrorInfo.KMC_ED_NO_BITMAP);
        Image out = new Image(image.getImageBitmap());
        out.setImageMimeType(mimeType);
        out.setImageJpegQuality(jpegQuality);
        out.setImagePerfectProfileUsed(imagePerfectionProfile);
        out.setBasicSettingsProfileUsed(basicSettingsProfile);
        ErrorInfo status = ErrorInfo.KMC_SUCCESS;
        if (representation == ImageRep.IMAGE_REP_FILE || representation == ImageRep.IMAGE_REP_BOTH) {
            out.setImageFilePath(filePath);
            status = out.imageWriteToFile();
            if (representation == ImageRep.IMAGE_REP_FILE) out.imageClearBitmap();
        }
        for (ProcessProgressListener l : processProgress) l.processProgress(new ProcessProgressEvent(image.getImageID(), 100, status));
        for (ImageOutListener l : imageOut) l.imageOut(new ImageOutEvent(status == ErrorInfo.KMC_SUCCESS ? out : null, status));
    }

    public void cancel() {
    }

    public void doQuickAnalysis(Image image, boolean generateOutputImage) throws KmcException {
        doQuickAnalysis(image, generateOutputImage, null);
    }

    public void doQuickAnalysis(Image image, boolean generateOutputImage, QuickAnalysisSettings settings) throws KmcException {
        Bitmap bitmap = image.getImageBitmap();
        if (bitmap == null) throw new KmcException(ErrorInfo.KMC_ED_NO_BITMAP);
        for (AnalysisProgressListener l : analysisProgress) l.analysisProgress(new AnalysisProgressEvent(image.getImageID(), 0, ErrorInfo.KMC_SUCCESS));
        image.setImageQuickAnalysisFeedBack(analyse(bitmap, settings != null ? settings : new QuickAnalysisSettings(),
                generateOutputImage ? new Image(bitmap) : null));
        for (AnalysisProgressListener l : analysisProgress) l.analysisProgress(new AnalysisProgressEvent(image.getImageID(), 100, ErrorInfo.KMC_SUCCESS));
        for (AnalysisCompleteListener l : analysisComplete) l.analysisComplete(new AnalysisCompleteEvent(image, ErrorInfo.KMC_SUCCESS));
    }

    /**
     * Samples the bitmap's grey levels on a grid of about 100 x 100 points. Blurry: the mean step between
     * horizontal neighbours is under the blur threshold. Over/under saturated: the mean is above 230 or
     * under 25. Glare: the share of points at or over the glare intensity threshold is over the minimum
     * glare area fraction. Low contrast background: the spread of grey levels is under 16. Missing borders:
     * the outer points' mean differs from the inner ones' by under 16 (no edge between page and background).
     * Only the checks the settings turn on are made.
     */
    private static QuickAnalysisFeedback analyse(Bitmap bitmap, QuickAnalysisSettings s, Image viewBoundaries) {
        int w = bitmap.getWidth(), h = bitmap.getHeight(), step = Math.max(1, Math.max(w, h) / 100);
        double sum = 0, squares = 0, steps = 0, outer = 0, inner = 0;
        int n = 0, bright = 0, stepCount = 0, outerCount = 0;
        for (int y = 0; y < h; y += step) {
            for (int x = 0; x < w; x += step) {
                int g = grey(bitmap.getPixel(x, y));
                sum += g;
                squares += g * g;
                n++;
                if (g >= s.getGlareDetectionIntensityThreshold()) bright++;
                if (x + step < w) {
                    steps += Math.abs(grey(bitmap.getPixel(x + step, y)) - g);
                    stepCount++;
                }
                boolean edge = x < w / 10 || x >= w - w / 10 || y < h / 10 || y >= h - h / 10;
                if (edge) { outer += g; outerCount++; } else inner += g;
            }
        }
        double mean = sum / n, spread = Math.sqrt(Math.max(0, squares / n - mean * mean));
        boolean borders = outerCount > 0 && outerCount < n && Math.abs(outer / outerCount - inner / (n - outerCount)) < 16;
        return new QuickAnalysisFeedback(viewBoundaries,
                s.isBlurDetection() && stepCount > 0 && steps / stepCount < s.getBlurThreshold(),
                s.isSaturationDetection() && mean > 230, s.isSaturationDetection() && mean < 25,
                s.isGlareDetection() && (double) bright / n > s.getGlareDetectionMinimumGlareAreaFraction(),
                s.isMissingBordersDetection() && borders, s.isLowContrastBackgroundDetection() && spread < 16);
    }

    private static int grey(int color) {
        return (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
    }
}
