// Stand-in for the missing SDK's image review and edit view: a real Android View that stores the crop
// tetragon and its display, the crop line style and colours, the highlight colour and the highlights it is
// given. Showing an image is licensed SDK work: setImage checks Licensing first and, as no licence is ever
// valid, refuses with KMC_EV_LICENSING.
package com.cyvaren.kmc.kui.uicontrols;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.cyvaren.kmc.ken.engines.data.BoundingRect;
import com.cyvaren.kmc.ken.engines.data.BoundingTetragon;
import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.kmc.kut.utilities.Licensing;
import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;
import com.cyvaren.kmc.kut.utilities.error.KmcException;
import com.cyvaren.kmc.kut.utilities.error.KmcRuntimeException;

public class ImgReviewEditCntrl extends View {

    public enum Line_Style_Solid { LINE_STYLE_SOLID, LINE_STYLE_DOTTED }

    private Image image;
    private BoundingTetragon cropTetragon = new BoundingTetragon();
    private boolean cropShown;
    private Line_Style_Solid cropLineStyle = Line_Style_Solid.LINE_STYLE_SOLID;
    private int cropLineColor = Color.WHITE, cropCornerColor = Color.WHITE, highlightColor = Color.RED;
    private BoundingRect[] highlights = new BoundingRect[0];

    public ImgReviewEditCntrl(Context context) {
        super(context);
    }

    public void setImage(Image image) throws KmcException {
        if (!Licensing.isSdkLicensed(Licensing.LicenseType.IMAGE_PROCESSING)) throw new KmcRuntimeException(ErrorInfo.KMC_EV_LICENSING);
        this.image = image;
    }

    public Image getImage() { return image; }
    public void clearImage() { image = null; }
    public void setHighlightColor(int color) { highlightColor = color; }
    public void showHighlights(BoundingRect[] rects) { highlights = rects; }
    public void clearHighlights() { highlights = new BoundingRect[0]; }
    public BoundingTetragon getCropTetragon() { return cropTetragon; }
    public void setCropTetragon(BoundingTetragon tetragon) { cropTetragon = tetragon; }
    public void showCropRectangle(boolean show) { cropShown = show; }
    public void setCropLineStyle(Line_Style_Solid style) { cropLineStyle = style; }
    public int getCropLineColor() { return cropLineColor; }
    public void setCropLineColor(int color) { cropLineColor = color; }
    public int getCropCornerColor() { return cropCornerColor; }
    public void setCropCornerColor(int color) { cropCornerColor = color; }
}
