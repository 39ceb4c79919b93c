/*
 * Declares the text keys that name entries in exchanged option and result data, grouped by the
 * header comments into capture, detection, image, server, extraction, export, quality and NFC
 * sections, plus a few fixed English messages and one two-value enum. Each field is a public
 * static final String set from a literal, so it is a compile-time constant that the Java compiler
 * copies into every class reading it; a changed value reaches other classes only after they are
 * recompiled. The class keeps no state and has no methods, so there is no call order to follow.
 * Several constants hold the same text and therefore address the same entry, and keys are compared
 * case-sensitively, so values that differ only in case name different entries.
 */
package com.cyvaren.hybrid.cordova;

/**
 * Constants used in the API calls.
 */
public class ParamConstants {
    /**
     * Various Options that can be passed to ICV Control
     */
    public static final String LEVEL_OPTIONS = "LevelingOptions";

    /**
     * The string value is what appears in the data; the constant name is only the Java handle.
     * Renaming a constant stays inside Java code, but editing its text changes which entry every
     * user of the constant reads or writes.
     */
    public static final String CAPTURE_OPTIONS = "CaptureOptions";

    /**
     * Most group keys in this opening block start with a capital letter, while the setting keys
     * from LAYOUT onward are lower camelCase. Exact case is part of each key, so a value must not
     * be re-cased to match its neighbours.
     */
    public static final String ICV_ID = "ImageCaptureControlID";

    public static final String PROCESSED_IMAGE = "ProcessedImage";

    public static final String BASIC_SETTINGS_PROFILE = "BasicSettingsProfile";

    public static final String QUICK_ANALYSIS_FEEDBACK = "QuickAnalysisFeedback";

    /**
     * The value is the bare word settings, with no quick-analysis prefix, so it matches any entry
     * named settings in whatever object it is used on.
     */
    public static final String QUICK_ANALYSIS_SETTINGS = "settings";

    public static final String LAYOUT = "layout";

    /**
     * WIDTH, HEIGHT, X and Y hold the same text as the four DATA_FIELD_LOCATION constants near the
     * end of the class, so both sets address the same entries; editing only one set would split
     * them apart.
     */
    public static final String WIDTH = "width";

    public static final String HEIGHT = "height";

    public static final String X = "x";

    public static final String Y = "y";

    /**
     * The text is visibility, which is a different key from VISIBLE (visible) in the look-and-feel
     * block; the two cannot stand in for each other.
     */
    public static final String LAYOUT_VISIBILITY = "visibility";

    public static final String ENABLED = "enabled";

    /**
     * The device declination keys are separate entries from levelPitch and levelRoll below and
     * from the plain pitch and roll keys in the metadata block, so five pitch- or roll-related
     * keys exist side by side.
     */
    public static final String DEVICE_DECLINATION_PITCH = "deviceDeclinationPitch";

    public static final String DEVICE_DECLINATION_ROLL = "deviceDeclinationRoll";

    public static final String LEVEL_PITCH = "levelPitch";

    public static final String LEVEL_ROLL = "levelRoll";

    /**
     * stabilityDelay is a different key from holdSteadyDelay in the capture criteria block,
     * although both name a delay.
     */
    public static final String STABILITY_DELAY = "stabilityDelay";

    /**
     * Camera Options
     */
    public static final String FLASH_MODE = "FlashMode";

    /**
     * Under Camera Options only FLASH_MODE and TORCH_LUMINANCE have text that starts with a
     * capital letter; the rest are lower camelCase, and that casing has to match exactly.
     */
    public static final String FOCUS_AGAIN = "focusAgain";

    public static final String VIDEO_FRAME = "videoFrame";

    public static final String PREVIEW_HEIGHT = "previewHeight";

    public static final String PREVIEW_WIDTH = "previewWidth";

    /**
     * The constant name ends in MESSAGE, but the key text ends in Reason.
     * BARCODE_INITIALIZATION_FAILED_MESSAGE follows the same pattern but starts with a capital
     * letter, so the two keys differ beyond their prefix.
     */
    public static final String CAMERA_INITIALIZATION_FAILED_MESSAGE = "cameraInitializationFailedReason";

    public static final String GPS_USAGE = "gpsUsage";

    public static final String TORCH_LUMINANCE = "TorchLuminance";

    /**
     * The platform is part of the key text here, as it is in focusAreasAndroid,
     * glareThresholdAndroid, fontAndroid and androidMasterListPath. fontiOS is the matching key
     * for the other platform.
     */
    public static final String RESOLUTION_ANDROID = "resolutionAndroid";

    public static final String MAX_FOCUS_AREAS = "maxFocusAreas";

    public static final String FOCUS_AREAS_ANDROID = "focusAreasAndroid";

    /**
     * Capture Criteria options that can be passed into the
     * WorkflowOptions/CaptureExperienceOptions.
     */
    public static final String CAPTURE_CRITERIA = "CaptureCriteria";

    /**
     * Stability, pitch and roll each have two keys, an Enabled flag and a threshold value, and
     * these are stored as two separate entries.
     */
    public static final String STABILITY_THRESHOLD_ENABLED = "stabilityThresholdEnabled";

    public static final String STABILITY_THRESHOLD = "stabilityThreshold";

    public static final String PITCH_THRESHOLD_ENABLED = "pitchThresholdEnabled";

    public static final String PITCH_THRESHOLD = "pitchThreshold";

    public static final String ROLL_THRESHOLD_ENABLED = "rollThresholdEnabled";

    public static final String ROLL_THRESHOLD = "rollThreshold";

    public static final String FOCUS_ENABLED = "focusEnabled";

    public static final String REFOCUS_BEFORE_CAPTURE_ENABLED = "refoucsBeforeCaptureEnabled";

    public static final String HOLD_STEADY_DELAY = "holdSteadyDelay";

    public static final String PAGE_DETECTION_ENABLED = "pageDetectionEnabled";

    public static final String ASPECT_RATIO = "aspectRatio";

    /**
     * LookAndFeel options playing withText and user instructions.
     */
    public static final String HOLD_STEADY_MESSAGE = "HoldSteadyMessage";

    /**
     * The capitalised keys ending in Message each name one on-screen instruction. The lower
     * camelCase keys from MESSAGE through TEXT_SIZE are general property names whose text is not
     * tied to any single instruction.
     */
    public static final String USER_INSTRUCTION_MESSAGE = "UserInstructionMessage";

    public static final String CAPTURED_MESSAGE = "CapturedMessage";

    public static final String CENTER_MESSAGE = "CenterMessage";

    public static final String ZOOM_IN_MESSAGE = "ZoomInMessage";

    public static final String ZOOM_OUT_MESSAGE = "ZoomOutMessage";

    public static final String ROTATE_MESSAGE = "RotateMessage";

    public static final String HOLD_PARALLEL_MESSAGE = "HoldParallelMessage";

    public static final String TUTORIAL_DISMISS_MESSAGE = "TutorialDismissMessage";

    public static final String TILT_FORWARD_MESSAGE = "TiltForwardMessage";

    public static final String TILT_UP_MESSAGE = "TiltUpMessage";

    public static final String MESSAGE = "message";

    public static final String TEXT_COLOR = "textColor";

    public static final String BACKGROUND_COLOR = "backgroundColor";

    /**
     * The value is visible, which is a different key from LAYOUT_VISIBILITY (visibility) near the
     * top of the class.
     */
    public static final String VISIBLE = "visible";

    public static final String FONT_ANDROID = "fontAndroid";

    public static final String FONT_IOS = "fontiOS";

    public static final String TEXT_SIZE = "textSize";

    /**
     * Capture Experience options
     */
    public static final String CAPTURE_EXPERIENCE_OPTIONS = "CaptureExperienceOptions";

    /**
     * primaryImage and glareFreeImage are two distinct image entries under the capture experience
     * options.
     */
    public static final String PRIMARY_IMAGE = "primaryImage";

    public static final String GLARE_FREE_IMAGE = "glareFreeImage";

    /**
     * glareDetectionEnabled is a different key from enableGlareDetection in the IQA block, even
     * though both are glare-detection switches.
     */
    public static final String GLARE_DETECTION_ENABLED = "glareDetectionEnabled";

    public static final String LAUNCH_GLARE_REMOVER_EXPERIENCE = "launchGlareRemoverExperience";

    public static final String TILT_ANGLE = "tiltAngle";

    /**
     * The constant name carries no platform, but the text ends in Android. It is a separate entry
     * from glareDetectedThreshold and glareDetectionIntensityThreshold in the IQA block.
     */
    public static final String GLARE_THRESHOLD = "glareThresholdAndroid";

    /**
     * Look and Feel options.
     */
    public static final String LOOK_AND_FEEL_OPTIONS = "LookAndFeel";

    public static final String ENABLE_ANIMATION_TUTOR = "enableAnimationTutor";

    /**
     * The text is the upper-case word FILE, unlike the camelCase keys around it.
     */
    public static final String FILE = "FILE";

    public static final String CHECK_SIDE = "checkSide";

    /**
     * Various options that can be passed while creating a check experience.
     */
    public static final String CHECK_DETECTION_SETTINGS = "CheckDetectionSettings";

    /**
     * The keys from here through TUTORIAL_SAMPLE_IMAGE_PATH are grouped under the check experience
     * header. Their text carries no check prefix, so nothing in the text itself limits them to
     * that experience.
     */
    public static final String VIBRATION_ENABLED = "vibrationEnabled";

    public static final String OUTER_VIEW_FINDER_COLOR = "outerViewFinderColor";

    public static final String DIAGNOSTIC_VIEW_ENABLED = "diagnosticsViewEnabled";

    public static final String GUIDANCE_FRAME_THICKNESS = "guidanceFrameThickness";

    public static final String TUTORIAL_SAMPLE_IMAGE_PATH = "tutorialSampleImagePath";

    /**
     * Various options that can be passed while creating a passport experience.
     */
    public static final String PASSPORT_DETECTION_SETTINGS = "PassportDetectionSettings";

    /**
     * Various options that can be passed while creating a Fixed Detection Settings.
     */
    public static final String FIXED_DETECTION_SETTINGS = "FarDetectionSettings";

    /**
     * The group key above is held in FIXED_DETECTION_SETTINGS, but its text is
     * FarDetectionSettings, and lookups use the text. shortEdgeThreshold and longEdgeThreshold are
     * separate keys from inputDocShortEdge and inputDocLongEdge and from the shortEdge and
     * longEdge keys in the image processor block.
     */
    public static final String SHORT_EDGE_THRESHOLD = "shortEdgeThreshold";

    public static final String LONG_EDGE_THRESHOLD = "longEdgeThreshold";

    public static final String EDGE_DETECTION = "edgeDetection";

    /**
     * Various options that can be passed while creating a document experience.
     */
    public static final String DOCUMENT_DETECTION_SETTINGS = "DocumentDetectionSettings";

    /**
     * Various Detection options that can be passed to the experience. Common to
     * Document, Check & Passport
     */
    public static final String DETECTION_SETTINGS = "DetectionSettings";

    /**
     * The keys from centerPoint through toleranceFraction sit under the detection header that
     * names document, check and passport. Their text has no prefix, so the same names can appear
     * in any of those settings groups.
     */
    public static final String CENTER_POINT = "centerPoint";

    public static final String PADDING = "padding";

    public static final String MIN_FILL_FRACTION = "minFillFraction";

    public static final String MAX_FILL_FRACTION = "maxFillFraction";

    public static final String MAX_SKEW_ANGLE = "maxSkewAngle";

    public static final String TOLERANCE_FRACTION = "toleranceFraction";

    // Detection settings for Selfie
    public static final String MIN_FACE_SIZE = "minimumFaceSize";

    public static final String FACE_ANGLE_TOLERANCE = "faceAngleTolerance";

    /**
     * Like the other instruction keys, the text starts with a capital letter and ends in Message.
     * It is grouped here with the selfie settings instead of the look-and-feel block.
     */
    public static final String BLINK_MESSAGE = "EyesBlinkInstructionMessage";

    public static final String SELFIE_DETECTION_SETTINGS = "SelfieDetectionSettings";

    /**
     * Various coordinate params those are common to many callbacks.
     */
    public static final String IMAGE_ID = "imageID";

    /**
     * Tetragon, Crop and the four corner keys are capitalised, while show, lineColor, cornerColor
     * and lineStyle are lower camelCase; mixed case within one group is part of these keys.
     */
    public static final String TETRAGON = "Tetragon";

    public static final String CROP = "Crop";

    public static final String TETRAGON_SHOW = "show";

    public static final String TOP_LEFT = "TopLeft";

    public static final String TOP_RIGHT = "TopRight";

    public static final String BOTTOM_LEFT = "BottomLeft";

    public static final String BOTTOM_RIGHT = "BottomRight";

    public static final String LINE_COLOR = "lineColor";

    public static final String CORNER_COLOR = "cornerColor";

    public static final String LINE_STYLE = "lineStyle";

    /**
     * BarCode Experience Options
     */
    public static final String SEARCH_DIRECTION = "searchDirection";

    /**
     * symbologies, searchDirection and guidingLine have no barcode prefix in their text, so only
     * the header groups them with the barcode options.
     */
    public static final String SYMBOLOGIES = "symbologies";

    public static final String GUIDING_LINE = "guidingLine";

    public static final String BARCODE_INITIALIZATION_FAILED_MESSAGE = "BarcodeInitializationFailedReason";
    /**
     * Cyvaren image Processing Options
     */
    public static final String FILE_PATH = "filePath";

    public static final String MIME_TYPE = "mimeType";

    public static final String BITMAP_SCALING = "bitmapScaling";

    /**
     * onPageCropped parameters
     */
    public static final String IMAGE_TAG = "tag";

    /**
     * barcodes and classificationResults are grouped under the onPageCropped header. IMAGE_TAG
     * just above holds tag, the same text as DOC_FIELD_TAG.
     */
    public static final String BARCODES = "barcodes";

    public static final String CLASSIFICATION_RESULTS = "classificationResults";

    /**
     * Various Image Metadata
     */
    public static final String CREATE_DATE_TIME = "createDateTime";

    /**
     * dpi is a different key from outputDPI, which OUTPUT_DPI and IPC_OUTPUT_DPI both hold.
     */
    public static final String DPI = "dpi";

    public static final String JPEG_QUALITY = "jpegQuality";

    /**
     * The text is upper-case ID. It differs from imageID, documentID, srcID and classId, since
     * every key is compared exactly.
     */
    public static final String ID = "ID";

    public static final String REPRESENTATION = "representation";

    /**
     * The text is ProgressPercent, not ProcessPercent, and it is the same as PROGRESS_PERCENT in
     * the passport verification block, so both constants address one entry.
     */
    public static final String PROCESS_PERCENT = "ProgressPercent";

    public static final String ANALYSIS_PROCESS_PERCENT = "AnalysisProgressPercent";

    /**
     * ROTATE_TYPE and CROP_TYPE hold the same text as IPC_ROTATE_TYPE and IPC_CROP_TYPE, so each
     * pair reads and writes the same entry.
     */
    public static final String ROTATE_TYPE = "rotateType";

    public static final String CROP_TYPE = "cropType";

    public static final String BOUNDING_TETRAGON = "BoundingTetragon";

    /**
     * doDeskew is a different key from deskewType in the image processor block.
     */
    public static final String DESKEW = "doDeskew";

    /**
     * The same text as IPC_OUTPUT_DPI, so the two constants share one entry.
     */
    public static final String OUTPUT_DPI = "outputDPI";

    public static final String OUTPUT_BITDEPTH = "outputBitDepth";

    public static final String INPUT_DOC_LONG_EDGE = "inputDocLongEdge";

    public static final String INPUT_DOC_SHORT_EDGE = "inputDocShortEdge";

    public static final String FILE_WIDTH = "fileWidth";

    public static final String FILE_HEIGHT = "fileHeight";

    public static final String SRC_ID = "srcID";

    public static final String META_DATA = "metaData";

    public static final String LATITUDE = "latitude";

    public static final String LONGITUDE = "longitude";

    public static final String PITCH = "pitch";

    public static final String ROLL = "roll";

    public static final String FILE_REP = "fileRep";

    /**
     * The text is perfectProfileUsed, which is shorter than the constant name.
     */
    public static final String PERFECTION_PROFILE_USED = "perfectProfileUsed";

    public static final String BASIC_SETTINGS_PROFILE_USED = "basicSettingsProfileUsed";

    public static final String OUTPUT_COLOR = "outputColor";

    /**
     * name is shared with IPP_NAME and FIELD_TYPE_NAME; all three constants resolve to the same
     * key.
     */
    public static final String NAME = "name";

    /**
     * IP_OPERATIONS and IP_OPERATIONS_FILE_PATH hold the same text as IPP_IP_OPERATIONS and
     * IPP_IP_OPERATIONS_FILEPATH further down.
     */
    public static final String IP_OPERATIONS = "ipOperations";

    public static final String IP_OPERATIONS_FILE_PATH = "ipOperationsFilePath";

    public static final String CHANNELS = "channels";

    public static final String BITS_PER_CHANNEL = "bitsPerChannel";

    public static final String BITS_PER_PIXEL = "bitsPerPixel";

    public static final String VIEW_BOUNDARIES_IMAGE = "viewBoundariesImage";

    /**
     * Among the quality flag keys, IS_LOW_CONTRAST_BACKGROUND holds LowContrastBackground, which
     * starts with a capital letter and has no is prefix, unlike blurry, overSaturated and the
     * others here.
     */
    public static final String BLURRY = "blurry";

    public static final String OVER_SATURATED = "overSaturated";

    public static final String UNDER_SATURATED = "underSaturated";

    public static final String GLARE_DETECTED = "glareDetected";

    public static final String MISSING_BORDERS = "missingBorders";

    public static final String IS_LOW_CONTRAST_BACKGROUND = "LowContrastBackground";

    public static final String CONFIDENCE = "confidence";

    public static final String ORIENTATION = "orientation";

    public static final String CLASS_ID = "classId";

    /**
     * The error keys in this block are capitalised, while SERVER_ERROR below is lower-case error;
     * the two are different entries.
     */
    public static final String ERROR = "Error";

    public static final String ERROR_MSG = "ErrorMsg";

    public static final String ERROR_DESC = "ErrorDesc";

    public static final String ERROR_CAUSE = "ErrorCause";

    /**
     * Package, EVRS, Classifier, Engine, UIControl and SDK are capitalised values kept next to the
     * error keys and stay as they stand.
     */
    public static final String PACKAGE = "Package";

    public static final String EVRS = "EVRS";

    public static final String CLASSIFIER = "Classifier";

    public static final String ENGINE = "Engine";

    public static final String UI_CONTROL = "UIControl";

    public static final String SDK = "SDK";

    public static final String GENERATE_OUTPUT_IMAGE = "generateOutputImage";

    public static final String TYPE = "type";

    public static final String BOUNDING_BOX = "boundingBox";

    public static final String VALUE = "value";

    public static final String DIRECTION = "direction";

    public static final String DATA_FORMAT = "dataFormat";

    /**
     * eventType, eventRaised, eventRegistered and eventUnRegistered are four separate keys; the
     * last one contains a capital R after Un.
     */
    public static final String EVENT_TYPE = "eventType";

    public static final String EVENT_RAISED = "eventRaised";

    public static final String EVENT_REGISTERED = "eventRegistered";

    public static final String EVENT_UN_REGISTERED = "eventUnRegistered";

    public static final String AUTO_FOCUS_KEY = "focus";

    /**
     * ERROR_INFO (ErrorInfo) and ERRORINFO (errorInfo) differ only in the case of the first
     * letter, so they are two distinct keys and swapping one for the other would miss the entry.
     */
    public static final String ERROR_INFO = "ErrorInfo";

    public static final String ERRORINFO = "errorInfo";

    public static final String IMAGE = "image";

    public static final String IMAGE_PERFECTION_PROFILE = "ImagePerfectionProfile";

    public static final String IPP_NAME = "name";

    public static final String IPP_IP_OPERATIONS = "ipOperations";

    public static final String IPP_IP_OPERATIONS_FILEPATH = "ipOperationsFilePath";

    /**
     * Passport Workflow Passport MRZ Detection from Backside of the Document.
     */
    public static final String USE_MRZ_PASSPORT_DETECTION = "useMRZPassportDetection";

    /**
     * Whether to crop to the target frame.
     */
    public static final String USE_TARGET_FRAME_CROP = "useTargetFrameCrop";

    /**
     * Color of the Guidance Frame.
     */
    public static final String GUIDANCE_FRAME_COLOR = "guidanceFrameColor";

    // ---------------------------------------------------------------------
    // Keys for KTA callbacks in Document Verifier
    // ---------------------------------------------------------------------
    public static final String SERVER_RESULT = "result";

    /**
     * The server response keys result, statusCode, error and requestBody are lower case, unlike
     * the capitalised Error and ErrorCode keys elsewhere.
     */
    public static final String SERVER_STATUS_CODE = "statusCode";

    public static final String SERVER_ERROR = "error";

    public static final String SERVER_REQUEST_BODY = "requestBody";

    public static final String DOC_ID = "documentID";

    public static final String DOC_FIELDS = "fields";

    public static final String DOC_FIELD_TYPE = "fieldType";

    public static final String DOC_FIELD_VALID = "valid";

    /**
     * tag is the same text as IMAGE_TAG, and errorDescription is a different key from the plain
     * description used in the export block.
     */
    public static final String DOC_FIELD_TAG = "tag";

    public static final String DOC_FIELD_ERROR = "errorDescription";

    public static final String DOC_TYPE_NAME = "documentTypeName";

    public static final String DOC_TYPE = "documentType";

    public static final String DOC_TRANSACTIONID = "transactionID";

    public static final String DOC_PAGES = "pages";

    public static final String DOC_PAGEID = "pageID";

    public static final String DOC_LEVEL_ERROR = "documentLevelError";

    // --------------------------------------------------------------------
    // Project level Keys
    // -------------------------------------------------------------------
    public static final String USER_NAME = "userName";

    public static final String PASSWORD = "password";

    public static final String USER_EMAIL_ADDRESS = "userEmailAddress";

    public static final String DOMAIN = "Domain";

    public static final String SERVER_URL = "serverUrl";

    /**
     * serverTimeout is a different key from duration, the value of TIME_OUT_DURATION in the
     * CaptureSolution block.
     */
    public static final String SERVER_TIME_OUT = "serverTimeout";

    public static final String STATE = "state";

    public static final String TYPE_NAME = "typeName";

    public static final String DISPLAY_NAME = "displayName";

    public static final String VERSION = "version";

    public static final String FIELD_TYPES = "fieldTypes";

    /**
     * docWidth and docHeight are different keys from fileWidth, fileHeight and the plain width and
     * height keys.
     */
    public static final String DOC_WIDTH = "docWidth";

    public static final String DOC_HEIGHT = "docHeight";

    public static final String SOURCE_SERVER = "sourceServer";

    /* Document Fields */

    public static final String FIELD_TYPE_NAME = "name";

    /**
     * FIELD_TYPE_NAME just above holds name, the same text as NAME and IPP_NAME. The other
     * field-type keys through dataType are unprefixed lower camelCase words.
     */
    public static final String FIELD_TYPE_LABEL = "label";

    public static final String FIELD_TYPE_OPTIONS = "options";

    public static final String FIELD_TYPE_MIN = "min";

    public static final String FIELD_TYPE_MAX = "max";

    public static final String FIELD_TYPE_DEFAULT_VALUE = "defaultValue";

    public static final String FIELD_TYPE_CUSTOM_TAG = "customTag";

    public static final String FIELD_TYPE_REQUIRED = "required";

    public static final String FIELD_TYPE_READ_ONLY = "readOnly";

    public static final String FIELD_TYPE_HIDDEN = "hidden";

    public static final String FIELD_TYPE_FORCE_MATCH = "forceMatch";

    public static final String FIELD_TYPE_DATA_TYPE = "dataType";

    // ---------------------------------------------------------------------
    // Keys for onFindIDDocument callback in Extraction Controller
    // ---------------------------------------------------------------------
    public static final String FRONT_IMAGE_ID = "frontImageId";

    public static final String BACK_IMAGE_ID = "backImageId";

    public static final String FRONT_BARCODE_ARRAY = "frontBarcodeArray";

    public static final String BACK_BARCODE_ARRAY = "backBarcodeArray";

    public static final String REGION = "region";

    /**
     * IDType starts with a capital letter, unlike the front and back image and barcode keys before
     * it.
     */
    public static final String ID_TYPE = "IDType";

    // ---------------------------------------------------------------------
    // Keys for Project Provider
    // ---------------------------------------------------------------------
    public static final String PROJECT_NAME = "projectName";

    /**
     * Lists two providers in the order LOCAL, SERVER. As a nested enum it is implicitly static,
     * and name() returns the upper-case constant names, while ordinal() gives 0 and 1 in
     * declaration order, so reordering or inserting constants changes any ordinal a caller relies
     * on.
     */
    public static enum PROJECT_PROVIDER {
        LOCAL, SERVER
    }

    public static final String IS_PROCESSED = "isProcessed";
    // ---------------------------------------------------------------------
    // Keys for Extraction Controller
    // ---------------------------------------------------------------------
    public static final String EXTRACTION_RESULTS = "extractionResults";

    public static final String QUICK_EXTRACTION_SETTINGS = "quickExtractionSettings";

    public static final String CAPTURE_EXPERIENCE_TYPE = "captureExperinceType";

    public static final String CHECK_EXPERIENCE = "CheckExperience";

    /**
     * Each experience key in this block is followed by a NOT_AVAILABLE constant that holds an
     * English sentence, not a key, so editing that text changes a message and not a lookup.
     */
    public static final String CHECK_EXPERIENCE_NOT_AVAILABLE = "Check experience is not available";

    public static final String PASSPORT_EXPERIENCE = "PassportExperience";

    public static final String PASSPORT_EXPERIENCE_NOT_AVAILABLE = "Passport experience is not available";

    public static final String FIXEDASPECTRATIO_EXPERIENCE = "FixedAspectRatioExperience";

    public static final String FIXEDASPECTRATIO_EXPERIENCE_NOT_AVAILABLE = "Fixed Aspect Ratio experience is not available";

    public static final String DOCUMENT_EXPERIENCE = "DocumentExperience";

    public static final String DOCUMENT_EXPERIENCE_NOT_AVAILABLE = "Document experience is not available";

    public static final String QUICK_EXTRACTION_FACE_LEFT_PADDING = "faceLeftPadding";

    public static final String QUICK_EXTRACTION_FACE_RIGHT_PADDING = "faceRightPadding";

    public static final String QUICK_EXTRACTION_FACE_TOP_PADDING = "faceTopPadding";

    public static final String QUICK_EXTRACITON_FACE_BOTTOM_PADDING = "faceBottomPadding";

    /**
     * faceImage is the same text as NFC_FACE_IMAGE, so the extraction face result and the NFC face
     * image use one key.
     */
    public static final String EXTRACTION_FACE_RESULT = "faceImage";

    public static final String EXTRACTION_PREVIEW_RESULT = "previewImage";

    public static final String EXTRACTION_SIGNATURE_RESULT = "signatureImage";

    /**
     * extractionFrontError, extractionBackError and extractionError are three separate entries.
     */
    public static final String EXTRACTION_FRONTERROR = "extractionFrontError";

    public static final String EXTRACTION_BACKERROR = "extractionBackError";

    public static final String LICENSE_ACQUIRED = "licenseAcquired";

    public static final String EXTRACTION_ERROR = "extractionError";

    public static final String EXTRACTION_TYPE = "extractionType";

    // ---------------------------------------------------------------------
    // Keys used in CaptureSolution Class.
    // ---------------------------------------------------------------------
    public static final String LICENSE_VOLUME = "licenseVolume";

    /**
     * The text is licenseFeatureType, longer than the constant name suggests.
     */
    public static final String LICENSE_TYPE = "licenseFeatureType";

    /**
     * The text is serverUrl, the same as SERVER_URL in the project block, so both constants
     * address one entry.
     */
    public static final String LICENSE_SERVER_NAME = "serverUrl";

    public static final String SERVER_TYPE = "serverType";

    public static final String TIME_OUT_DURATION = "duration";

    public static final String PROVIDER = "provider";

    public static final String PATH = "path";

    /**
     * highestVersion, latestVersion and sdkVersion are three separate keys, and all differ from
     * the plain version key in the project block.
     */
    public static final String HIGHEST_VERSION = "highestVersion";

    public static final String LATEST_VERSION = "latestVersion";

    public static final String SDK_VERSION = "sdkVersion";

    public static final String VARIANT_NAME = "variantName";

    // ---------------------------------------------------------------------
    // Keys used in EVRS Server.
    // ---------------------------------------------------------------------
    public static final String PASSPORTS = "Passports";

    public static final String SUBMISSION_JOB_ID = "submissionJobID";

    // ---------------------------------------------------------------------
    // Keys used for Passport Verification
    // ---------------------------------------------------------------------
    public static final String IS_LAST_IMAGE = "isLastImage";

    public static final String IMAGE_INDEX = "imageIndex";

    /**
     * Same text as PROCESS_PERCENT above, so both constants name one entry.
     */
    public static final String PROGRESS_PERCENT = "ProgressPercent";

    public static final String SERVER_EXTRACTOR = "kloServerExtractor";

    /**
     * SERVER_RTTI and SERVER_KTA hold text identical to their constant names, upper case with
     * underscores, unlike the camelCase keys around them.
     */
    public static final String SERVER_RTTI = "SERVER_RTTI";

    public static final String SERVER_KTA = "SERVER_KTA";


    // ---------------------------------------------------------------------
    // Keys used in Extractor Server.
    // ---------------------------------------------------------------------

    public static final String EXTRACTOR_USER_NAME = "username";

    /**
     * EXTRACTOR_USER_NAME just above holds username, all lower case. That differs from USER_NAME
     * (userName), so the two address different entries.
     */
    public static final String EXTRACTOR_SERVER_IMAGE_IDS = "imageIDs";

    public static final String EXTRACTOR_SERVER_PARAMS = "params";

    // ---------------------------------------------------------------------
    // Keys used in Cyvaren Transformation Agent Server.
    // ---------------------------------------------------------------------

    public static final String EXTRACTOR_SERVER_KTA_PROCESS_IDENTITY_NAME = "processIdentityName";

    public static final String EXTRACTOR_SERVER_KTA_SESSION_ID = "sessionId";

    public static final String EXTRACTOR_SERVER_KTA_STORE_FOLDER_AND_DOCUMENTS = "storeFolderAndDocuments";

    /**
     * ErrorCode is capitalised, like the Error, ErrorMsg, ErrorDesc and ErrorCause keys.
     */
    public static final String ERROR_CODE = "ErrorCode";
    // ---------------------------------------------------------------------
    // Keys used for extracted data fields.
    // ---------------------------------------------------------------------

    public static final String DATA_FIELD_NAME = "fieldName";

    public static final String DATA_FIELD_VALUE = "fieldValue";

    public static final String DATA_FIELD_CONFIDENCE = "fieldConfidence";

    public static final String DATA_FIELD_LOCATION = "fieldLocation";

    /**
     * x, y, width and height are the same text as X, Y, WIDTH and HEIGHT near the top of the
     * class.
     */
    public static final String DATA_FIELD_LOCATION_X = "x";

    public static final String DATA_FIELD_LOCATION_Y = "y";

    public static final String DATA_FIELD_LOCATION_WIDTH = "width";

    public static final String DATA_FIELD_LOCATION_HEIGHT = "height";

    // ---------------------------------------------------------------------
    // Keys used in Page Info.
    // ---------------------------------------------------------------------
    public static final String PAGE_SHEET_ID = "sheetID";

    public static final String PAGE_CURRENT_IMAGE_INDEX = "currentImageIndex";

    public static final String PAGE_SIDE = "side";

    public static final String PAGE_IMAGES = "images";

    /**
     * imageID is the same text as IMAGE_ID, so both constants address one entry.
     */
    public static final String PAGE_IMAGE_ID = "imageID";

    // -----------------------------------------------------------------------------
    // Export Params
    // ----------------------------------------------------------------------------
    public static final String DEVICE_ID = "deviceId";

    public static final String FILE_SIZE_THRESHOLD = "fileSizeThreshold";

    public static final String RAM_SIZE_THRESHOLD = "ramSizeThreshold";

    public static final String FORMAT = "format";

    public static final String STATUS = "status";

    public static final String SIZE = "size";

    /**
     * percentComplete is a different key from ProgressPercent.
     */
    public static final String PERCENT_COMPLETE = "percentComplete";

    public static final String CATEGORY = "category";

    public static final String RESPONSE = "response";

    public static final String DESCRIPTION = "description";

    // -----------------------------------------------------------------------------
    // Generic Param Constants
    //------------------------------------------------------------------------------
    public static final String SUCCESS = "success";

    /**
     * The value is a short English phrase with a space in it, not a camelCase key, while SUCCESS
     * holds the lower-case word success.
     */
    public static final String WRONG_PARAMS = "Wrong Parameters";

    // -----------------------------------------------------------------------------
    // Constants For IQA Metrics
    //------------------------------------------------------------------------------
    public static final String ENABLE_BLUR_DETECTION = "enableBlurDetection";

    /**
     * enableLegacyBlurDetection and legacyBlurThreshold form a separate pair from
     * enableBlurDetection and blurThreshold, so each blur mode has its own switch and threshold.
     */
    public static final String ENABLE_LEGACY_BLUR_DETECTION = "enableLegacyBlurDetection";

    public static final String ENABLE_SATURATION_DETECTION = "enableSaturationDetection";

    public static final String ENABLE_GLARE_DETECTION = "enableGlareDetection";

    public static final String GLARE_DETECTION_INTENSITY_FRACTION = "glareDetectionIntensityFraction";

    public static final String GLARE_DETECTION_INTENSITY_THRESHOLD = "glareDetectionIntensityThreshold";

    public static final String GLARE_DETECTION_MINIMUM_GLARE_AREA_FRACTION = "glareDetectionMinimumGlareAreaFraction";

    public static final String GLARE_DETECTION_NUMBER_OF_TILES = "glareDetectionNumberOfTiles";

    /**
     * glareDetectedThreshold is a different key from glareDetected in the metadata block and from
     * glareThresholdAndroid.
     */
    public static final String GLARE_DETECTED_THRESHOLD = "glareDetectedThreshold";

    public static final String BLUR_THRESHOLD = "blurThreshold";

    public static final String LEGACY_BLUR_THRESHOLD = "legacyBlurThreshold";

    public static final String BLUR_COUNT_PERCENT_THRESHOLD = "blurCountPercentThreshold";

    public static final String ENABLE_SKEW_DETECTION = "enableSkewDetection";

    public static final String ENABLE_SHADOW_DETECTION = "enableShadowDetection";

    public static final String ENABLE_MISSING_BORDERS_DETECTION = "enableMissingBordersDetection";

    public static final String ENABLE_LOW_CONTRAST_BACKGROUND_DETECTION = "enableLowContrastBackgroundDetection";

    public static final String USE_DOCUMENT_DETECTION_BASED_CROP = "useDocumentDetectionBasedCrop";

    // ---------------------------------------------------------------------
    // Keys used in Image Processor Configuration.
    // ---------------------------------------------------------------------
    public static final String IPC_CONFIGURATION_OPTIONS = "configurationOptions";

    public static final String IPC_ROTATE_TYPE = "rotateType";

    public static final String IPC_OUTPUT_COLOR_DEPTH = "outputColorDepth";

    public static final String IPC_CROP_TYPE = "cropType";

    public static final String IPC_CROPPING_TETRAGON = "croppingTetragon";

    public static final String IPC_TARGETFRAME_CROP_TYPE = "targetFrameCropType";

    public static final String IPC_DESKEWTYPE = "deskewType";

    /**
     * DocumentDimensions is capitalised, while shortEdge and longEdge below are lower case. Those
     * two also differ from inputDocShortEdge, inputDocLongEdge and the edge thresholds.
     */
    public static final String IPC_DOCUMENTDIMENSIONS = "DocumentDimensions";

    public static final String IPC_SHORT_EDGE = "shortEdge";

    public static final String IPC_LONG_EDGE = "longEdge";

    public static final String IPC_OUTPUT_DPI = "outputDPI";

    public static final String IPC_ADVANCEDCONFIGURATIONS = "advancedConfiguration";

    public static final String IPC_IPPSTRING = "ippString";

    /**
     * ImageProcessorConfiguration starts with a capital letter, unlike configurationOptions and
     * the other keys in this block.
     */
    public static final String IMAGE_PROCESSOR_CONFIGURATION = "ImageProcessorConfiguration";

    // ---------------------------------------------------------------------
    // Keys used in NFC Document Result
    // ---------------------------------------------------------------------
    public static final String NFC_ID_NUMBER = "idNumber";

    /**
     * expirationDate and dateOfExpiry further down are two separate keys, so each has to be read
     * under its own name.
     */
    public static final String NFC_EXPIRATION_DATE = "expirationDate";

    public static final String NFC_DATE_OF_BIRTH = "dateOfBirth";

    public static final String NFC_FACE_IMAGE = "faceImage";

    public static final String NFC_DOCUMENT_SECURITY_OBJECT = "documentSecurityObject";

    public static final String NFC_MRZ_RESULT = "mrzResult";

    /**
     * The text begins with android. It is the only key in the NFC block that carries a platform
     * name.
     */
    public static final String NFC_MASTER_LIST_PATH = "androidMasterListPath";

    public static final String NFC_DOCUMENT_CODE = "documentCode";

    public static final String NFC_ISSUING_STATE_CODE = "issuingStateCode";

    public static final String NFC_DOCUMENT_NUMBER = "documentNumber";

    public static final String NFC_PERSONAL_NUMBER = "personalNumber";

    public static final String NFC_GENDER = "gender";

    public static final String NFC_GIVEN_NAMES = "givenNames";

    public static final String NFC_SURNAME = "surname";

    public static final String NFC_NATIONALITY_CODE = "nationalityCode";

    public static final String NFC_DATE_OF_EXPIRY = "dateOfExpiry";

    public static final String NFC_MRZ = "mrz";

    /**
     * isCertificateValid keeps the is prefix in its text, unlike LowContrastBackground held by
     * IS_LOW_CONTRAST_BACKGROUND.
     */
    public static final String NFC_IS_CERTIFICATE_VALID = "isCertificateValid";
}
