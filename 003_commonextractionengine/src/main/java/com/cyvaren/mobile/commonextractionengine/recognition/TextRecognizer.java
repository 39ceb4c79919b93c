/*
 * Wraps a native text recognizer held by pointer and static lists of configuration names. After
 * creation it can be given a Configuration's pointer, then find text lines or recognize given
 * fields on a VrsImage or an image file, each returning a new Document around the native result.
 * dispose() frees the native object.
 */
package com.cyvaren.mobile.commonextractionengine.recognition;

import android.content.Context;

import com.cyvaren.android.abc.configuration.Configuration;
import com.cyvaren.android.abc.document.Document;
import com.cyvaren.android.abc.document.Field;
import com.cyvaren.android.abc.vrs.VrsImage;
import com.cyvaren.mobile.commonextractionengine.NativeLibrary;

import java.util.List;

public class TextRecognizer
{
    /**
     * Native handle from construct(); set to zero by dispose().
     */
    private long ptr;

    static
    {
        NativeLibrary.load();
    }

    private static native long construct();

    private static native void destroy(long ptr);

    private static native void initializeWithConfiguration(long ptr, long configurationPtr);

    private static native long findTextLines(long ptr, long imagePtr);

    private static native long recognizeText(long ptr, long imagePtr, long[] fieldPtrs);

    public static native List<String> getFindConfigurationNames();

    public static native List<String> getRecognizeConfigurationNames();

    /**
     * The Context argument is not used.
     */
    public TextRecognizer(Context unused)
    {
        ptr = construct();
    }

    public void dispose()
    {
        destroy(ptr);
        ptr = 0;
    }

    public void initializeWithConfiguration(Configuration configuration)
    {
        initializeWithConfiguration(ptr, configuration.getPtr());
    }

    public Document findTextLines(VrsImage image)
    {
        return new Document(findTextLines(ptr, image.getPtr()), false, true);
    }

    /**
     * Loads the file into a temporary VrsImage that is disposed in finally, whether loading or
     * finding succeeds or throws.
     */
    public Document findTextLines(String imagePath)
    {
        VrsImage image = new VrsImage();
        try
        {
            image.fromFile(imagePath);
            return findTextLines(image);
        }
        finally
        {
            image.dispose();
        }
    }

    public Document recognizeText(VrsImage image, List<Field> fields)
    {
        // The fields are passed as native pointers, in list order.
        return new Document(recognizeText(ptr, image.getPtr(), toPtrs(fields)), false, true);
    }

    public Document recognizeText(String imagePath, List<Field> fields)
    {
        VrsImage image = new VrsImage();
        try
        {
            image.fromFile(imagePath);
            return recognizeText(image, fields);
        }
        finally
        {
            image.dispose();
        }
    }

    /**
     * Copies each field's pointer by index: fields [a, b, c] give a three-element array of their
     * getPtr() values, and an empty list gives an empty array.
     */
    private static long[] toPtrs(List<Field> fields)
    {
        int count = fields.size();
        long[] result = new long[count];
        for(int i = 0; i < count; ++i)
            result[i] = fields.get(i).getPtr();
        return result;
    }
}
