// Stand-in for the missing SDK's on-device ID extractor; it reads no text. On its own thread it fetches
// the request's project from its project provider when it has one (a project it cannot get ends the
// extraction with that error), tells an image-processing listener of each side's image (a given processed
// image as it is, else a new image of its bitmap), then completes once: with fields derived from the
// request (document type, project, each barcode's value), or with the error of a request with no image
// or of a cancelled one.
package com.cyvaren.mobile.sdk.extract.id;

import android.content.Context;
import android.graphics.Point;

import com.cyvaren.kmc.ken.engines.data.BarCodeResult;
import com.cyvaren.kmc.ken.engines.data.Image;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletableFuture;

public class OnDeviceIdExtractor {

    private final ProjectSource provider;
    private volatile boolean cancelled;

    public OnDeviceIdExtractor(Context context) {
        this.provider = null;
    }

    public OnDeviceIdExtractor(Context context, ServerProjectProvider provider) {
        this.provider = provider;
    }

    public OnDeviceIdExtractor(Context context, LocalProjectProvider provider) {
        this.provider = provider;
    }

    public void extractFields(IdExtractionParameters parameters) {
        cancelled = false;
        new Thread(() -> {
            IIdExtractionListener listener = parameters.getListener();
            AggregateException error = null;
            List<DataField> fields = null;
            try {
                if (provider != null) {
                    CompletableFuture<File> project = new CompletableFuture<>();
                    provider.getProject(parameters.getProjectName(), "", (file, e) -> {
                        if (e == null) project.complete(file); else project.completeExceptionally(e);
                    });
                    project.join();
                }
                Image front = parameters.getFrontImage(), back = parameters.getBackImage();
                if (front == null && back == null) throw new IllegalArgumentException("No image to extract from");
                if (listener instanceof IIdImageProcessingListener) {
                    IIdImageProcessingListener images = (IIdImageProcessingListener) listener;
                    if (front != null) images.onFrontImageProcessed(processed(front, parameters.isProcessed()));
                    if (back != null) images.onBackImageProcessed(processed(back, parameters.isProcessed()));
                }
                if (cancelled) throw new CancellationException("The extraction was cancelled");
                fields = new ArrayList<>();
                Image image = front != null ? front : back;
                DataField.Rect whole = new DataField.Rect(0, 0, image.getImageBitmapWidth(), image.getImageBitmapHeight());
                fields.add(new DataField("IdType", parameters.getIdType().name(), 1.0, whole));
                fields.add(new DataField("Project", parameters.getProjectName(), 1.0, whole));
                addBarcodes(fields, parameters.getFrontBarcodes());
                addBarcodes(fields, parameters.getBackBarcodes());
            } catch (Exception e) {
                error = new AggregateException(e.getCause() instanceof Exception ? (Exception) e.getCause() : e, null);
            }
            if (listener != null) listener.onExtractionComplete(error != null ? null : result(fields), error);
        }).start();
    }

    public void cancel() {
        cancelled = true;
    }

    private static Image processed(Image image, boolean isProcessed) {
        return isProcessed ? image : new Image(image.getImageBitmap());
    }

    private static void addBarcodes(List<DataField> fields, List<BarCodeResult> barcodes) {
        if (barcodes == null) return;
        for (BarCodeResult barcode : barcodes) {
            Point a = barcode.getBoundingBox().getTopLeft(), b = barcode.getBoundingBox().getBottomRight();
            fields.add(new DataField("Barcode" + (fields.size() - 1), barcode.getValue(), 1.0,
                    new DataField.Rect(a.x, a.y, b.x - a.x, b.y - a.y)));
        }
    }

    private static IIdExtractionResult result(List<DataField> fields) {
        return new IIdExtractionResult() {
            public List<DataField> getFields() { return fields; }
            public DataField getFaceImageField() { return null; }
            public DataField getSignatureImageField() { return null; }
        };
    }
}
