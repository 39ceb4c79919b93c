// Stand-in for the missing SDK's result of a capture experience: the primary image, a glare-free image
// when one was made, and the outcome.
package com.cyvaren.kmc.kui.uicontrols;

import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;

public interface IImagesCaptured {
    Image getPrimaryImage();
    Image getGlareFreeImage();
    ErrorInfo getErrorInfo();
}
