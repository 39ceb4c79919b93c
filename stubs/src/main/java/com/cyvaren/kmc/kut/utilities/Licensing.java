// Stand-in for the missing SDK's licensing. No key is ever valid: every key is refused with KMC_EV_LICENSING,
// the SDK is never licensed, days remaining and volume counts are 0. The licence server always refuses: a volume
// acquisition fails through licenseOperationFailed; with a custom acquisition listener set, the request is
// raised to it and whatever the app answers is refused the same way.
package com.cyvaren.kmc.kut.utilities;

import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;
import com.cyvaren.mobile.sdk.extract.id.ICompletionListener;

import org.json.JSONException;
import org.json.JSONObject;

public final class Licensing {

    public enum LicenseType { IMAGE_CAPTURE, IMAGE_PROCESSING }

    public enum LicenseServerType { ON_PREMISE, CLOUD }

    public interface VolumeLicenseEventListener {
        void licenseOperationFailed(VolumeLicenseFailureData failData);

        void licenseOperationSucceeded(VolumeLicenseResultData resultData);
    }

    public interface CustomAcquireVolumeLicenseEventListener {
        void customAcquireVolumeLicenseEventWithData(CustomAcquireVolumeLicenseRequestData requestData);
    }

    public static final class VolumeLicenseResultData {
        public final LicenseType licenseType;
        public final int acquiredCount;

        public VolumeLicenseResultData(LicenseType licenseType, int acquiredCount) {
            this.licenseType = licenseType;
            this.acquiredCount = acquiredCount;
        }
    }

    public static final class VolumeLicenseFailureData {
        public final ErrorInfo resultCode;

        public VolumeLicenseFailureData(ErrorInfo resultCode) {
            this.resultCode = resultCode;
        }
    }

    /** A request for the app to send to its own licence server; the app answers through the completion handler. */
    public static final class CustomAcquireVolumeLicenseRequestData {
        private final String request;
        private final ICompletionListener<String> completionHandler;

        CustomAcquireVolumeLicenseRequestData(String request, ICompletionListener<String> completionHandler) {
            this.request = request;
            this.completionHandler = completionHandler;
        }

        public String getRequest() {
            return request;
        }

        public ICompletionListener<String> getCompletionHandler() {
            return completionHandler;
        }
    }

    private static String licenseServerUrl;
    private static LicenseServerType licenseServerType;

    public static ErrorInfo setMobileSDKLicense(String license) {
        return ErrorInfo.KMC_EV_LICENSING;
    }

    public static boolean isSdkLicensed(LicenseType feature) {
        return false;
    }

    public static int getDaysRemaining() {
        return 0;
    }

    public static ErrorInfo setMobileSDKLicenseServer(String url, LicenseServerType type) {
        licenseServerUrl = url;
        licenseServerType = type;
        return ErrorInfo.KMC_SUCCESS;
    }

    public static int getRemainingLicenseCount(LicenseType feature) {
        return 0;
    }

    /** Asks the licence server (or, with a custom listener, the app) for licences; the answer is always a refusal. */
    public static void acquireVolumeLicenses(LicenseType feature, int count) throws JSONException {
        CustomAcquireVolumeLicenseEventListener custom = LicensingVolume.customListener;
        if (custom == null) {
            LicensingVolume.failed(ErrorInfo.KMC_EV_LICENSING);
            return;
        }
        JSONObject request = new JSONObject().put("licenseType", feature.name()).put("count", count)
                .putOpt("serverUrl", licenseServerUrl).putOpt("serverType", licenseServerType);
        custom.customAcquireVolumeLicenseEventWithData(new CustomAcquireVolumeLicenseRequestData(request.toString(),
                (response, error) -> LicensingVolume.failed(ErrorInfo.KMC_EV_LICENSING)));
    }
}
