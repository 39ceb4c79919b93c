// Stand-in for the missing SDK's registry of volume-licence listeners (see Licensing: every acquisition fails).
package com.cyvaren.kmc.kut.utilities;

import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LicensingVolume {

    private static final List<Licensing.VolumeLicenseEventListener> listeners = new CopyOnWriteArrayList<>();
    static Licensing.CustomAcquireVolumeLicenseEventListener customListener;

    public static void addVolumeLicenseEventListener(Licensing.VolumeLicenseEventListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public static void removeVolumeLicenseEventListener(Licensing.VolumeLicenseEventListener listener) {
        listeners.remove(listener);
    }

    public static void setCustomAcquireVolumeLicenseEventListener(Licensing.CustomAcquireVolumeLicenseEventListener listener) {
        customListener = listener;
    }

    static void failed(ErrorInfo error) {
        for (Licensing.VolumeLicenseEventListener listener : listeners) {
            listener.licenseOperationFailed(new Licensing.VolumeLicenseFailureData(error));
        }
    }
}
