/*
 * Connects Cordova plugin actions to an on-device ID extraction engine and relays the engine's
 * asynchronous results back to JavaScript. executeAction matches the action name and does one of
 * four things: it registers or removes event callbacks that ResponseUtil stores under action-name
 * keys, swaps the extractor's project provider, resolves a project name, or starts an extraction.
 * extractData builds IdExtractionParameters from the JSON request, looking up images in ImageArray
 * and parsing barcode arrays, and passes mExtractionListener along with them. The engine later
 * calls back into this same object, which stores any returned images in ImageArray and sends
 * events under the matching Add-listener key. Until one of the Add-listener actions has run,
 * mExtractionListener is null, and extractions started then carry a null listener.
 */
package com.cyvaren.hybrid.cordova.ken;

import com.cyvaren.hybrid.cordova.ParamConstants;
import com.cyvaren.hybrid.cordova.ked.ImageArray;
import com.cyvaren.hybrid.cordova.kut.ResponseUtil;
import com.cyvaren.kmc.ken.engines.data.BarCodeDataFormat;
import com.cyvaren.kmc.ken.engines.data.BarCodeDirection;
import com.cyvaren.kmc.ken.engines.data.BarCodeResult;
import com.cyvaren.kmc.ken.engines.data.BarCodeType;
import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.mobile.sdk.extract.id.AggregateException;
import com.cyvaren.mobile.sdk.extract.id.DataField;
import com.cyvaren.mobile.sdk.extract.id.IIdExtractionListener;
import com.cyvaren.mobile.sdk.extract.id.IIdExtractionResult;
import com.cyvaren.mobile.sdk.extract.id.IIdImageProcessingListener;
import com.cyvaren.mobile.sdk.extract.id.IdExtractionParameters;
import com.cyvaren.mobile.sdk.extract.id.IdRegion;
import com.cyvaren.mobile.sdk.extract.id.IdType;
import com.cyvaren.mobile.sdk.extract.id.OnDeviceIdExtractor;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both listener interfaces so that a single shared object receives the engine's
 * extraction and image-processing callbacks and forwards them to the stored Cordova callbacks.
 */
public class OnDeviceExtractionAction implements IIdExtractionListener, IIdImageProcessingListener {

    /**
     * Host interface used to get the application context for the first extractor and the activity
     * when setProjectProvider rebuilds it.
     */
    private CordovaInterface mCordova   = null;

    /**
     * Replaced whenever setProjectProvider succeeds, so extractFields and cancel always act on the
     * most recently built extractor.
     */
    private OnDeviceIdExtractor mOnDeviceIdExtractor    = null;

    /**
     * Set to this by any of the three Add-listener actions and cleared only by
     * kenODERemoveOnDeviceExtractionListener; its current value is copied into each
     * IdExtractionParameters when extraction starts.
     */
    private IIdExtractionListener mExtractionListener   = null;

    /**
     * Shared instance created lazily by getInstance, with no synchronization around the null
     * check.
     */
    private static OnDeviceExtractionAction self = null;

    /**
     * Only the first call's cordova argument is used; later calls return the existing instance and
     * ignore their argument.
     */
    public static OnDeviceExtractionAction getInstance(CordovaInterface cordova){
        if(self == null){
            self = new OnDeviceExtractionAction(cordova);
        }
        return self;
    }

    /**
     * In a new object mCordova always starts null, so this branch always runs and builds an
     * extractor from the application context without a project provider.
     */
    public OnDeviceExtractionAction(CordovaInterface cordova) {
        if(mCordova == null)
        {
            this.mCordova = cordova;

            this.mOnDeviceIdExtractor = new OnDeviceIdExtractor(this.mCordova.getActivity().getApplicationContext());
        }
    }


    /**
     * Unknown action names fall through every branch and send no response. Replies go through
     * ResponseUtil keyed by action name, and the passed CallbackContext is not used by the code
     * shown here.
     */
    public void executeAction(String action, JSONArray args, CallbackContext mCallbackContext) {

        if(action.equals("kenODEAddOnDeviceExtractionListener"))
        {
            // Registration replies with the final flag true, the same flag the later event sends
            // use on this key, so that events raised during extraction can reach this callback.
            mExtractionListener = this;
            JSONObject jsonObj = new JSONObject();
            try
            {
                jsonObj.putOpt("eventType", "eventRegistered");
                ResponseUtil.sendResponseMsg(PluginResult.Status.OK, jsonObj, "kenODEAddOnDeviceExtractionListener", true);

            }
            catch (JSONException e)
            {
                ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,e.toString(),"kenODEAddOnDeviceExtractionListener",false);
                e.printStackTrace();            }
        }

        else if(action.equals("kenODEAddFrontProcessedImageListener"))
        {
            // Registering for front or back image events also sets the extraction listener,
            // because image events reach this class only through the listener passed in the
            // extraction parameters.
            mExtractionListener = this;
            JSONObject jsonObj = new JSONObject();
            try
            {
                jsonObj.putOpt("eventType", "eventRegistered");
                ResponseUtil.sendResponseMsg(PluginResult.Status.OK, jsonObj, "kenODEAddFrontProcessedImageListener", true);

            }
            catch (JSONException e)
            {
                ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,e.toString(),"kenODEAddFrontProcessedImageListener",false);
                e.printStackTrace();
            }
        }

        else if(action.equals("kenODEAddBackProcessedImageListener"))
        {
            mExtractionListener = this;
            JSONObject jsonObj = new JSONObject();
            try
            {
                jsonObj.putOpt("eventType", "eventRegistered");
                ResponseUtil.sendResponseMsg(PluginResult.Status.OK, jsonObj, "kenODEAddBackProcessedImageListener", true);

            }
            catch (JSONException e)
            {
                ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,e.toString(),"kenODEAddBackProcessedImageListener",false);
                e.printStackTrace();
            }
        }

        else if(action.equals("kenODERemoveFrontProcessedImageListener"))
        {
            // Only the stored callback id is dropped here; mExtractionListener stays set, so the
            // engine can still call onFrontImageProcessed.
            ResponseUtil.callbackIDs.remove("kenODEAddFrontProcessedImageListener");
            ResponseUtil.sendResponseMsg(PluginResult.Status.OK, "", "kenODERemoveFrontProcessedImageListener", false);
        }

        else if(action.equals("kenODERemoveBackProcessedImageListener"))
        {
            ResponseUtil.callbackIDs.remove("kenODEAddBackProcessedImageListener");
            ResponseUtil.sendResponseMsg(PluginResult.Status.OK, "", "kenODERemoveBackProcessedImageListener", false);
        }

        else if(action.equals("kenODESetProvider"))
        {
            // Expects {"provider": "<n>"} with the provider given as a numeric string. A missing
            // key yields "" and a NumberFormatException, and an index past
            // PROJECT_PROVIDER.values() throws inside setProjectProvider; both are caught below.
            JSONObject object = args.optJSONObject(0);
            try
            {
                if(object!=null){
                    int Provider =Integer.parseInt(object.optString("provider"));
                    setProjectProvider(Provider);

                }
                else{
                        //set error - all parameters were not sent
                        ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,"Failed to complete Action - check parameters passed","kenODESetProvider",false);

                }
            }
            catch(Exception e)
            {
                // getMessage can be null for some exceptions, in which case the error payload
                // carries null.
                ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,e.getMessage(),"kenODESetProvider",false);

                e.printStackTrace();
            }
        }


        else if(action.equals("kenODEGetProjectName"))
        {
            try
            {
                // NumberFormatException from IDType parsing and IllegalArgumentException from
                // IdRegion.valueOf both propagate out of getProjectName and are reported by this
                // catch.
                getProjectName(args.optJSONObject(0));
            }
            catch(Exception e)
            {
                ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,e.getMessage(),"kenODEGetProjectName",false);
                e.printStackTrace();
            }
        }


        else if(action.equals("kenODERemoveOnDeviceExtractionListener"))
        {
            // After this, extractions that are started carry a null listener until an Add action
            // runs again.
            mExtractionListener = null;
            ResponseUtil.callbackIDs.remove("kenODEAddOnDeviceExtractionListener");
            ResponseUtil.sendResponseMsg(PluginResult.Status.OK, "", "kenODERemoveOnDeviceExtractionListener", false);
        }

        else if(action.equals("kenODEExtractData"))
        {
            try
            {
                // extractData replies OK as soon as extraction has been handed to the engine; the
                // extracted fields arrive later through onExtractionComplete.
                extractData(args.optJSONObject(0));
            }
            catch(Exception e)
            {
                ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,e.getMessage(),"kenODEExtractData",false);
                e.printStackTrace();
            }

        }
        else if(action.equals("kenODECancelExtraction"))
        {
            // Cancels whichever extractor is current, which may be one built by
            // setProjectProvider.
            mOnDeviceIdExtractor.cancel();
            ResponseUtil.sendResponseMsg(PluginResult.Status.OK,"","kenODECancelExtraction",false);

        }
    }


    /**
     * Method to get Project name according to ID Type and Region
     */
    private void getProjectName(JSONObject object) throws IllegalArgumentException
    {
        // IDType is sent as a string holding an enum position and compared with IdType ordinals,
        // so the client must use the same constant order as IdType.
        if(object!=null){

            //if Id type is Id sent from the Device
            if( Integer.parseInt(object.optString("IDType")) == IdType.Id.ordinal()  )
            {
                // Id cards need a region. An empty or missing region sends an error and returns
                // before valueOf can throw.
                if(StringUtils.isEmpty(object.optString("region")))
                {
                    ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,"Please specify region for extraction","kenODEGetProjectName",false);
                    return;
                }

                // valueOf requires the exact constant name, including case. An unknown name throws
                // IllegalArgumentException, which executeAction reports.
                IdRegion region = IdRegion.valueOf(object.optString("region"));

                String projectName = region.getRegionName();
                ResponseUtil.sendResponseMsg(PluginResult.Status.OK,projectName,"kenODEGetProjectName",false);

            }

            //if Id Type is passport sent from the device
            else if(Integer.parseInt(object.optString("IDType"))   == IdType.Passport.ordinal() )
            {
                // Passports use one fixed project name, and any region sent is ignored.
                String projectName = "Passports";
                ResponseUtil.sendResponseMsg(PluginResult.Status.OK,projectName,"kenODEGetProjectName",false);
            }

            else
            {
                ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,"Failed to complete Action - check parameters passed","kenODEGetProjectName",false);

            }

        }
        else
        {
            ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,"Failed to complete Action - check parameters passed","kenODEGetProjectName",false);

        }
    }


    /**
     * Method to extract data using on-device
     */
    private void extractData(JSONObject object) throws JSONException
    {
        if(object!=null)
        {
            Image frontImage = null;
            Image backImage = null;


            // The region is checked before anything else, so a missing region fails the request
            // even for ID types that would not otherwise need it.
            if(StringUtils.isEmpty(object.optString("region")))
            {
                ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,"Please specify region for extraction","kenODEExtractData",false);
                return;
            }

            IdRegion region = IdRegion.valueOf(object.optString("region"));

            String frontImageID             =   object.optString("frontImageId");

            String backImageID              =   object.optString("backImageId");

            // Defaults to false when the key is absent or not a boolean.
            boolean isProcessed             = object.optBoolean("isProcessed", false);  //if the input image is processed or not

            // The parsed number indexes IdType.values() directly. For example, "1" selects the
            // second constant. A missing value gives a NumberFormatException and an out-of-range
            // value an ArrayIndexOutOfBoundsException, and executeAction catches both.
            int type                        =   Integer.parseInt(object.optString("IDType"));

            IdType idType                   =   IdType.values()[type];

            List<BarCodeResult> frontBarcodeList = null;
            List<BarCodeResult> backBarcodeList = null;

            // An empty or missing image id leaves that side's image null; only non-empty ids are
            // looked up in ImageArray.
            if(!StringUtils.isEmpty(frontImageID))
            {
                frontImage                  =      ImageArray.getInstance().getImagefromID(frontImageID);
            }
            if(!StringUtils.isEmpty(backImageID))
            {
                backImage                    =     ImageArray.getInstance().getImagefromID(backImageID);
            }

            // Missing barcode arrays give empty lists rather than null, so the parameters always
            // receive a list for each side.
            frontBarcodeList = formBarcodeList(object.optJSONArray("frontBarcodeArray"));
            backBarcodeList = formBarcodeList(object.optJSONArray("backBarcodeArray"));


            // The project name passed is region.getRegionName() for every ID type, not the fixed
            // "Passports" name that getProjectName returns for passports.
            mOnDeviceIdExtractor.extractFields(new IdExtractionParameters(region.getRegionName(),idType,frontImage, frontBarcodeList,backImage, backBarcodeList, isProcessed,mExtractionListener));
            // This OK only acknowledges that extraction was started; it carries no results.
            ResponseUtil.sendResponseMsg(PluginResult.Status.OK,"","kenODEExtractData",false);

        }
        else
        {
            ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,"Failed to complete Action - check parameters passed","kenODEExtractData",false);
        }
    }



    /**
     * Each array element must hold string keys value, dataFormat, type and direction. getString
     * throws JSONException if any key is absent, which abandons the whole list and surfaces as an
     * error reply through executeAction. Enum strings that are not recognized become UNKNOWN
     * instead of failing.
     */
    private List<BarCodeResult> formBarcodeList(JSONArray barcodeArray) throws JSONException
    {
        List<BarCodeResult> barcodeList = new ArrayList<BarCodeResult>();
        if(barcodeArray != null)
        {
            for(int i=0;barcodeArray.length()>i;i++)
            {
                BarCodeResult barcodeRes = new BarCodeResult();

                barcodeRes.setValue(barcodeArray.getJSONObject(i).getString("value"));
                barcodeRes.setDataFormat(getDataFormat(barcodeArray.getJSONObject(i).getString("dataFormat")));
                barcodeRes.setType(getType(barcodeArray.getJSONObject(i).getString("type")));
                barcodeRes.setDirection(getDirection(barcodeArray.getJSONObject(i).getString("direction")));

                barcodeList.add(barcodeRes);
            }
        }
        return barcodeList;
    }

    /**
     * Matching is exact and case-sensitive. For example, "left_right" or any other string not
     * listed falls through and returns UNKNOWN.
     */
    private BarCodeDirection getDirection(String value)
    {

        switch(value)
        {
            case "UNKNOWN":
                return BarCodeDirection.UNKNOWN;
            case "LEFT_RIGHT":
                return BarCodeDirection.LEFT_RIGHT;
            case "RIGHT_LEFT":
                return BarCodeDirection.RIGHT_LEFT;
            case "TOP_DOWN":
                return BarCodeDirection.TOP_DOWN;
            case "BOTTOM_UP":
                return BarCodeDirection.BOTTOM_UP;
        }
        return BarCodeDirection.UNKNOWN;
    }

    /**
     * Any name not in the list, such as "qr" in lowercase, returns UNKNOWN, so a misspelled type
     * still yields a barcode entry.
     */
    private BarCodeType getType(String value)
    {
        switch(value)
        {
            case "UNKNOWN":
                return BarCodeType.UNKNOWN;
            case "AZTEC":
                return BarCodeType.AZTEC;
            case "CODABAR":
                return BarCodeType.CODABAR;
            case "PDF417":
                return BarCodeType.PDF417;
            case "QR":
                return BarCodeType.QR;
            case "EAN":
                return BarCodeType.EAN;
            case "DATAMATRIX":
                return BarCodeType.DATAMATRIX;
            case "CODE128":
                return BarCodeType.CODE128;
            case "CODE93":
                return BarCodeType.CODE93;
            case "CODE39":
                return BarCodeType.CODE39;
            case "CODE25":
                return BarCodeType.CODE25;
            case "UPC":
                return BarCodeType.UPC;
            case "POSTNET":
                return BarCodeType.POSTNET;
        }
        return BarCodeType.UNKNOWN;
    }

    /**
     * Only the exact names ASCII and BASE_64 are recognized; every other string maps to UNKNOWN.
     */
    private BarCodeDataFormat getDataFormat(String value)
    {
        switch(value)
        {
            case "UNKNOWN":
                return BarCodeDataFormat.UNKNOWN;
            case "ASCII":
                return BarCodeDataFormat.ASCII;
            case "BASE_64":
                return BarCodeDataFormat.BASE_64;

        }
        return BarCodeDataFormat.UNKNOWN;
    }




    /**
     * The processed image is registered in ImageArray, and the JSON object returned by addImage
     * becomes the event payload, tagged eventRaised, so JavaScript can refer to the image through
     * it later.
     */
    @Override
    public void onFrontImageProcessed(Image processedImage) {


        JSONObject imageObject = null;
        try
        {
             imageObject = ImageArray.getInstance().addImage(processedImage);

                imageObject.putOpt("eventType", "eventRaised");
                ResponseUtil.sendResponseMsg(PluginResult.Status.OK, imageObject,"kenODEAddFrontProcessedImageListener", true);
        }
        catch (Exception e)
        {
            // On failure, the error is sent on the front listener key with the final flag false,
            // unlike the successful event send.
            ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,e.toString(),"kenODEAddFrontProcessedImageListener",false);
            e.printStackTrace();
        }
    }

    /**
     * Same flow as onFrontImageProcessed, but the event goes to the back-image listener key.
     */
    @Override
    public void onBackImageProcessed(Image processedImage) {

        JSONObject imageObject = null;

        try
        {
           imageObject = ImageArray.getInstance().addImage(processedImage);

            imageObject.putOpt("eventType", "eventRaised");
            ResponseUtil.sendResponseMsg(PluginResult.Status.OK, imageObject, "kenODEAddBackProcessedImageListener", true);
        }
        catch (Exception e)
        {
            ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,e.toString(),"kenODEAddBackProcessedImageListener",false);
            e.printStackTrace();
        }

    }


    /**
     * Any error text is added before the results are checked, so front or back error messages
     * appear in both the OK and the ERROR payloads.
     */
    @Override
    public void onExtractionComplete(IIdExtractionResult results, AggregateException aggregateException) {

        JSONObject jsonObj = new JSONObject();
        try
        {
            jsonObj.putOpt("eventType", "eventRaised");
            if (aggregateException != null)
            {
                getExtractionErrorInfo(aggregateException, jsonObj);
            }
            // A result whose field list is null is treated the same as no result and goes to the
            // ERROR branch. An empty list still produces an OK event with an empty
            // extractionResults array.
            if( results != null && results.getFields() != null)
            {
                JSONArray fields = new JSONArray();

                final List<DataField> fieldsArray = results.getFields();
                if(fieldsArray != null && !fieldsArray.isEmpty())
                {
                    Iterator<DataField> fieldIterator = fieldsArray.iterator();
                    while (fieldIterator.hasNext())
                    {
                        // Each field is converted inside its own try, so a field that fails to
                        // serialize is skipped while the others are still sent.
                        try
                        {
                            fields.put(getDataFieldProperties(fieldIterator.next()));
                        }
                        catch(Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }

                JSONObject imageObject = null;

                // Face and signature images are stored in ImageArray like processed images, and
                // their JSON handles are embedded under faceImage and signatureImage only when
                // present.
                if(results.getFaceImageField() != null && results.getFaceImageField().getObject() != null)
                {
                    imageObject = ImageArray.getInstance().addImage((Image)results.getFaceImageField().getObject());
                    jsonObj.put("faceImage",imageObject);
                }
                if(results.getSignatureImageField() != null && results.getSignatureImageField().getObject() != null)
                {
                    imageObject = ImageArray.getInstance().addImage((Image)results.getSignatureImageField().getObject());
                    jsonObj.put("signatureImage",imageObject);
                }

                jsonObj.put("extractionResults",fields);
                ResponseUtil.sendResponseMsg(PluginResult.Status.OK,jsonObj,"kenODEAddOnDeviceExtractionListener",true);

            }
            else
            {
                // With no results, the event is sent as an error carrying any error text gathered
                // above, and the callback is kept for later extractions.
                ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,jsonObj,"kenODEAddOnDeviceExtractionListener",true);
            }
        }
        catch (JSONException e)
        {
            // A JSON failure while building the event is reported with the final flag false, not
            // true as in the event sends above.
            ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,e.toString(),"kenODEAddOnDeviceExtractionListener",false);
            e.printStackTrace();

        }

    }

    /***
     * Helper method to extract the different fields contained in a data field
     */
    public JSONObject getDataFieldProperties(DataField field) throws Exception
    {
        JSONObject datafieldObj = new JSONObject();

        if(field!=null)
        {
            datafieldObj.putOpt("fieldName", field.getName());
            datafieldObj.putOpt("fieldValue",field.getObject());
            datafieldObj.putOpt("fieldConfidence",field.getConfidence());

            JSONObject datafieldLocationObj = new JSONObject();
            datafieldLocationObj.putOpt("x",field.getLocation().origin.x);
            datafieldLocationObj.putOpt("y",field.getLocation().origin.y);
            datafieldLocationObj.putOpt("width",field.getLocation().size.width);
            datafieldLocationObj.putOpt("height",field.getLocation().size.height);

            datafieldObj.putOpt("fieldLocation",datafieldLocationObj);

        }

        return datafieldObj;
    }

    /**
     * Helper method to extract information from the aggregate exception
     * @param exception The exception containing errors during extraction
     * @param jsonObj The json object to which the error information is added to
     */
    private void getExtractionErrorInfo(AggregateException exception, JSONObject jsonObj) throws JSONException
    {
        // Keys are added only for the sides that have an exception. Because put with a null value
        // removes the key, an exception without a message leaves no error key for that side.
        if (exception.getFrontException() != null)
            jsonObj.put("extractionFrontError",exception.getFrontException().getMessage());
        if (exception.getBackException() != null)
            jsonObj.put("extractionBackError",exception.getBackException().getMessage());
    }


    /**
     * provider indexes PROJECT_PROVIDER.values(). SERVER and LOCAL reuse provider objects held by
     * their own action singletons, which must already exist, or an error is sent. Any other
     * constant reaches the default case and sends no response at all.
     */
    private void setProjectProvider(int provider) throws MalformedURLException
    {
        ParamConstants.PROJECT_PROVIDER projectProvider = ParamConstants.PROJECT_PROVIDER.values()[provider];
        switch(projectProvider)
        {
            case SERVER:
                if(ServerProjectProviderAction.getInstance(mCordova).getServerProjectProvider()!=null)
                {
                    // The new extractor replaces the previous one, so only extractions started
                    // after this use the server provider. One that is already running keeps the
                    // old extractor.
                    mOnDeviceIdExtractor = new OnDeviceIdExtractor(this.mCordova.getActivity(),ServerProjectProviderAction.getInstance(mCordova).getServerProjectProvider());
                    ResponseUtil.sendResponseMsg(PluginResult.Status.OK,"","kenODESetProvider",false);

                }
                else
                {
                    ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,"ServerProjectProvider Object was not created","kenODESetProvider",false);

                }

                break;
            case LOCAL:
                if(LocalProjectProviderAction.getInstance(mCordova).getLocalProjectProvider()!=null)
                {
                    // Same replacement as the SERVER case, built with the provider held by
                    // LocalProjectProviderAction.
                    mOnDeviceIdExtractor = new OnDeviceIdExtractor(this.mCordova.getActivity(),LocalProjectProviderAction.getInstance(mCordova).getLocalProjectProvider());
                    ResponseUtil.sendResponseMsg(PluginResult.Status.OK,"","kenODESetProvider",false);

                }
                else
                {
                    ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,"LocalProjectProvider Object was not created","kenODESetProvider",false);

                }
                break;
            default:
                break;
        }


    }

}
