/*
 * Bridges JavaScript calls from a Cordova plugin to one shared ImageProcessor, either handing an
 * action to a sibling action class chosen by a substring of its name or handling image-processor
 * actions here. Every call first records its callback id in ResponseUtil.callbackIDs under the
 * action name, and every reply goes out through ResponseUtil.sendResponseMsg with that same name.
 * Setting options or a file path, processing an image and quick analysis run on the Cordova thread
 * pool, so their reply comes after executeAction returns. The Add...Listener actions register this
 * object with the processor, and the four event callbacks then push results under those
 * registration names with keep-callback true. The Remove actions undo this, and cleanUp drops the
 * singleton so the next getInstance builds a new processor.
 */
package com.cyvaren.hybrid.cordova.ken;

import com.cyvaren.hybrid.cordova.ked.BasicSettingsProfiles;
import com.cyvaren.hybrid.cordova.ked.ImageArray;
import com.cyvaren.hybrid.cordova.ked.ImageProcessorConfigurations;
import com.cyvaren.hybrid.cordova.ked.QuickAnalysisFeedbacks;
import com.cyvaren.hybrid.cordova.kut.JSONErrorInfo;
import com.cyvaren.hybrid.cordova.kut.ResponseUtil;
import com.cyvaren.kmc.ken.engines.ImageProcessor;
import com.cyvaren.kmc.ken.engines.ImageProcessor.AnalysisCompleteEvent;
import com.cyvaren.kmc.ken.engines.ImageProcessor.AnalysisCompleteListener;
import com.cyvaren.kmc.ken.engines.ImageProcessor.AnalysisProgressEvent;
import com.cyvaren.kmc.ken.engines.ImageProcessor.AnalysisProgressListener;
import com.cyvaren.kmc.ken.engines.ImageProcessor.ImageOutEvent;
import com.cyvaren.kmc.ken.engines.ImageProcessor.ImageOutListener;
import com.cyvaren.kmc.ken.engines.ImageProcessor.ProcessProgressEvent;
import com.cyvaren.kmc.ken.engines.ImageProcessor.ProcessProgressListener;
import com.cyvaren.kmc.ken.engines.data.BasicSettingsProfile;
import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.kmc.ken.engines.data.Image.ImageMimeType;
import com.cyvaren.kmc.ken.engines.data.Image.ImageRep;
import com.cyvaren.kmc.ken.engines.data.ImagePerfectionProfile;
import com.cyvaren.kmc.ken.engines.data.QuickAnalysisFeedback;
import com.cyvaren.kmc.ken.engines.data.QuickAnalysisSettings;
import com.cyvaren.kmc.ken.engines.processing.ImageProcessorConfiguration;
import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;
import com.cyvaren.kmc.kut.utilities.error.KmcException;
import com.cyvaren.kmc.kut.utilities.error.KmcRuntimeException;

import java.io.File;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.PluginResult.Status;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance implements all four processor listener interfaces, so it can be registered for
 * every event kind. Each callback sends its payload under the name of the Add...Listener action
 * that registered it, which is how ResponseUtil finds the stored JavaScript callback.
 */
public class Engines implements ImageOutListener, ProcessProgressListener, AnalysisCompleteListener, AnalysisProgressListener
{
	//Singleton object
	private static Engines self = null;
	JSONObject result=null;
	//CordovaInterface object of the plugin
	private CordovaInterface mCordova = null;
	//ImageProcessor object
	private ImageProcessor mImageProcessor=null;
	/**
	 * Stays non-null from construction until kenImageProcessorSetOptions runs without an
	 * ImageProcessorConfiguration object. While it is non-null, kenProcessImage calls the
	 * two-argument processImage overload with it. kenImageProcessorGetOptions reports it only when
	 * it is non-null.
	 */
	private ImageProcessorConfiguration imageProcessorConfiguration = null;
	/**
	 * The Constructor.
	 *
	 * @param cordova
	 *            the activityContext.
	 */
	public Engines(CordovaInterface cordova)
	{
		if(mCordova == null)
		{
			mCordova = cordova;
		}
		if (null == mImageProcessor)
		{
			// Creates the one ImageProcessor that every action in this class uses, together with a
			// default configuration. Because that configuration starts non-null, kenProcessImage
			// uses the configuration overload until options are set without an
			// ImageProcessorConfiguration.
			mImageProcessor = new ImageProcessor();
			imageProcessorConfiguration = new ImageProcessorConfiguration();
		}
	}
	
	/**
	 * Builds the instance lazily on the first call, or on the first call after cleanUp. After that
	 * the cordova argument is ignored and the instance keeps the CordovaInterface it was built
	 * with.
	 */
	public static Engines getInstance(CordovaInterface cordova)
	{
		if(self==null)
		{
			self = new Engines(cordova);
		}
		return self;
	}
	
	/**
	 * Routes one plugin action. Branch order matters: the first seven tests use contains, so any
	 * action whose name holds one of those substrings goes to that handler before the exact-name
	 * checks below. For example, "kenQEStart" goes to QuickExtractionAction. An action that
	 * matches no branch gets no reply here, though its callback id is still recorded.
	 */
	public void executeAction(final String action, final JSONArray args,final CallbackContext mCallbackContext) {
		// Stored before dispatch and keyed by action name, which is the name every sendResponseMsg
		// call below passes, so each reply reaches the callback of the latest call with that name.
		ResponseUtil.callbackIDs.put(action, mCallbackContext.getCallbackId());
		if(action.contains("kenODE")){
			// Handed over with the same CordovaInterface, arguments and callback; the handler
			// replies on its own.
			OnDeviceExtractionAction.getInstance(mCordova).executeAction(action, args, mCallbackContext);
		}
		else if(action.contains("kenServer"))
		{
			ServerProjectProviderAction.getInstance(mCordova).executeAction(action, args, mCallbackContext);
		}
		else if(action.contains("kenLocal"))
		{
			LocalProjectProviderAction.getInstance(mCordova).executeAction(action, args, mCallbackContext);
		}
		else if(action.contains("kenBundle"))
		{
			BundleCacheProviderAction.getInstance(mCordova).executeAction(action, args, mCallbackContext);
		}
		else if(action.contains("kenQE"))
		{

			QuickExtractionAction.getInstance(mCordova).executeAction(action, args, mCallbackContext);
		}
		else if(action.contains("kenGR"))
		{
			GlareRemoverAction.getInstance(mCordova).executeAction(action, args, mCallbackContext);
		}
		else if(action.contains("kenNFC"))
		{
			NFCTagReaderAction.getInstance(mCordova).executeAction(action, args, mCallbackContext);
		}
		else if (action.equals("kenImageProcessorSetOptions"))
		{
			// Runs on the Cordova thread pool, so the OK or ERROR reply is sent from a worker
			// thread after executeAction has returned.
			mCordova.getThreadPool().execute(new Runnable() 
			{
				@Override
				public void run() 
				{
					try 
					{
						// JSON variables
						JSONObject imageProcessorOptions;
						JSONObject basicSettingsProfileJSON;
						JSONObject imagePerfectionProfileJSON;
						JSONObject imageProcessorConfigurationJSON;

						// optJSONObject returns null when the first argument is missing or not an
						// object, which leads to the parameter error reply below.
						imageProcessorOptions = args.optJSONObject(0);

						if(imageProcessorOptions != null)
						{
							// JSON Processed Image JSON Object
							JSONObject processedImageJSON = imageProcessorOptions.optJSONObject("ProcessedImage");
							// Each ProcessedImage field is applied only when present. A
							// representation or mimeType that names no enum constant makes valueOf
							// throw IllegalArgumentException, and the outer catch reports it as
							// e.toString(). Fields already applied before the throw stay set.
							if(processedImageJSON != null)
							{
								if(!processedImageJSON.optString("representation").equals(""))
									mImageProcessor.setProcessedImageRepresentation(ImageRep.valueOf(processedImageJSON.optString("representation")));

								if(!processedImageJSON.optString("mimeType").equals(""))
									mImageProcessor.setProcessedImageMimeType(ImageMimeType.valueOf(processedImageJSON.optString("mimeType")));

								// optInt yields 0 for a missing or non-numeric jpegQuality, so
								// only a positive value changes the processor's setting.
								if(processedImageJSON.optInt("jpegQuality") > 0)
									mImageProcessor.setProcessedImageJpegQuality(processedImageJSON.optInt("jpegQuality"));
							}

							/** The ImageProcessor Options are mutually exclusive. Either a BasicSettingsProfile, a
							* ImagePerfectionProfile, or a ImageProcessorConfiguration is to be passed. Setting one of these
							* will override the other options
							*/
							basicSettingsProfileJSON = imageProcessorOptions.optJSONObject("BasicSettingsProfile");
							// Read now but applied in the order configuration, then perfection
							// profile, then basic settings.
							imagePerfectionProfileJSON = imageProcessorOptions.optJSONObject("ImagePerfectionProfile");
							imageProcessorConfigurationJSON = imageProcessorOptions.optJSONObject("ImageProcessorConfiguration");
							// Precedence example: given both ImagePerfectionProfile and
							// BasicSettingsProfile, only the perfection profile is applied, and
							// the processor's basic settings profile is left as it was rather than
							// cleared.
							if(imageProcessorConfigurationJSON != null)
							{
								// When a configuration is supplied, both profiles on the processor
								// are cleared. The configuration itself lives in this class and is
								// passed to processImage later.
								imageProcessorConfiguration = ImageProcessorConfigurations.JSONToIPC(imageProcessorConfigurationJSON);
								mImageProcessor.setImagePerfectionProfile(null);
								mImageProcessor.setBasicSettingsProfile(null);
							}
							else {
								// Dropping the stored configuration makes kenProcessImage use the
								// single-argument processImage. This also happens when none of the
								// three option objects is present, which leaves both processor
								// profiles unchanged.
								imageProcessorConfiguration = null;
								if(imagePerfectionProfileJSON != null)
								{
									ImagePerfectionProfile imagePerfectionProfile = BasicSettingsProfiles.JSONToIPP(imagePerfectionProfileJSON);


									mImageProcessor.setImagePerfectionProfile(imagePerfectionProfile);
								}
								else if(basicSettingsProfileJSON != null)
								{
									// In this branch the perfection profile is cleared first, so
									// the basic settings profile is the only profile left set. The
									// perfection branch above does not clear the basic profile.
									BasicSettingsProfile basicSettingsProfile = BasicSettingsProfiles.JSONToBSP(basicSettingsProfileJSON);
									mImageProcessor.setImagePerfectionProfile(null);
									mImageProcessor.setBasicSettingsProfile(basicSettingsProfile);
								}

							}
							
							// OK is sent even if the options object held none of the recognised
							// keys.
							ResponseUtil.sendResponseMsg(Status.OK,"","kenImageProcessorSetOptions",false);
						}

						else
						{
							// Reached when the first argument is absent or not a JSON object.
							ResponseUtil.sendResponseMsg(Status.ERROR,"Failed to complete Action - check parameters passed","kenImageProcessorSetOptions", false);					}
					} catch (Exception e) 
					{
						ResponseUtil.sendResponseMsg(Status.ERROR, e.toString(),"kenImageProcessorSetOptions", false);
						e.printStackTrace();
					}
				}
			});


		}
		else if (action.equals("kenImageProcessorGetOptions"))
		{

			// Runs synchronously on the calling thread and only reads the processor and the stored
			// configuration.
			JSONObject imageProcessorOptions = new JSONObject();
			JSONObject processedImage = new JSONObject();
			JSONObject basicSettingsProfile = null;
			JSONObject imagePerfectionProfile = null;
			JSONObject imageProcessorConfigurations = null;

			try 
			{
				// Format Processed Image JSON object.
				processedImage.putOpt("representation", mImageProcessor.getProcessedImageRepresentation().name());
				processedImage.putOpt("mimeType", mImageProcessor.getProcessedImageMimeType().name());
				processedImage.putOpt("jpegQuality", mImageProcessor.getProcessedImageJpegQuality());

				// Format Basic Settings Profile JSON object (if it exists).
				BasicSettingsProfile bsp = mImageProcessor.getBasicSettingsProfile();
				// org.json putOpt skips a null value, so if BSPToJSON returns null, the
				// BasicSettingsProfile key is simply absent from the reply.
				basicSettingsProfile = BasicSettingsProfiles.BSPToJSON(bsp);

				// Format Image Processor Options.
				imageProcessorOptions.putOpt("ProcessedImage", processedImage);
				imageProcessorOptions.putOpt("BasicSettingsProfile", basicSettingsProfile);

				// Format Image Perfection Profile JSON object (if it exists).
				ImagePerfectionProfile iPP = mImageProcessor.getImagePerfectionProfile();
				imagePerfectionProfile = BasicSettingsProfiles.IPPToJSON(iPP);

				// Place the Image Perfection Profile in the Image Processor Options.
				imageProcessorOptions.putOpt("ImagePerfectionProfile", imagePerfectionProfile);

				// If the imageProcessorConfiguration object exists, format it as JSON object.
				if(imageProcessorConfiguration != null)
				{
					// When no configuration is stored, imageProcessorConfigurations stays null and
					// the putOpt below leaves the ImageProcessorConfiguration key out.
					imageProcessorConfigurations = ImageProcessorConfigurations.IPCToJSON(imageProcessorConfiguration);
				}

				// Place the Image Processor Configuration in the Image Processor Options.
				imageProcessorOptions.putOpt("ImageProcessorConfiguration",imageProcessorConfigurations);
				ResponseUtil.sendResponseMsg(Status.OK,imageProcessorOptions,"kenImageProcessorGetOptions",false);
			} catch (JSONException e) 
			{
				ResponseUtil.sendResponseMsg(Status.ERROR,e.toString(),"kenImageProcessorGetOptions", false);
				e.printStackTrace();
			}
		}
		else if(action.equals("kenSpecifyProcessedImageFilePath"))
		{

			// Validates and stores the output file path off the calling thread; the processor
			// receives the path only after these checks pass.
			mCordova.getThreadPool().execute(new Runnable() 
			{
				@Override
				public void run() 
				{
					// optString returns an empty string for a missing argument, so the emptiness
					// test also covers a call made with no arguments.
					String imageFilePath = args.optString(0);
					if(null!= imageFilePath && !imageFilePath.equals(""))
					{
						try
						{
							// A path containing a separator must have an existing parent
							// directory. For example, "a/b/out.jpg" requires "a/b" to be a
							// directory. A bare name such as "out.jpg" becomes "<files
							// dir>/out.jpg" inside the activity's private files directory.
							if(imageFilePath.contains(File.separator))
							{
								String parentDirectoryPath = imageFilePath.substring(0, imageFilePath.lastIndexOf(File.separator));
								File parentDirectory = new File(parentDirectoryPath);
								if(!parentDirectory.isDirectory())
								{
									ResponseUtil.sendResponseMsg(Status.ERROR,"File path is Invalid","kenSpecifyProcessedImageFilePath",false);
									return;
								}
							}
							else
							{
								imageFilePath = mCordova.getActivity().getFilesDir().getAbsolutePath() + File.separator + imageFilePath;
							}
							// Stored only after validation, so a rejected path leaves the previous
							// path in place.
							mImageProcessor.setProcessedImageFilePath(imageFilePath);
							ResponseUtil.sendResponseMsg(Status.OK,"","kenSpecifyProcessedImageFilePath",false);

						}
						catch(Exception e)
						{
							ResponseUtil.sendResponseMsg(Status.ERROR, e.toString(),"kenSpecifyProcessedImageFilePath", false);
						}
					}
					else
					{
						ResponseUtil.sendResponseMsg(Status.ERROR,"Specified File Path is empty","kenSpecifyProcessedImageFilePath", false);
					}
				}
			});
		}
		else if (action.equals("kenGetProcessedImageFilePath"))
		{
			try
			{
				// Read synchronously. A null path means none was ever set or the processor has no
				// default, and the error reply below is sent.
				String imageFilePath = mImageProcessor.getProcessedImageFilePath();
				if(null!=imageFilePath)
				{
					File directory  = mCordova.getActivity().getFilesDir();
					// The trailing separator is part of the prefix, so the name left after
					// stripping has no leading separator. For example, "<files dir>/out.jpg" is
					// returned as "out.jpg".
					String defaultFilesDirPath = directory.getAbsolutePath() + File.separator;
					// The files directory prefix is stripped here, so a bare name given to
					// kenSpecifyProcessedImageFilePath is returned as it was passed.
					if( imageFilePath.contains(defaultFilesDirPath))
						imageFilePath = imageFilePath.substring(defaultFilesDirPath.length());

					ResponseUtil.sendResponseMsg(Status.OK,imageFilePath,"kenGetProcessedImageFilePath",false);

				}
				else
				{
					ResponseUtil.sendResponseMsg(Status.ERROR,"File Path empty","kenGetProcessedImageFilePath", false);
				}
			}
			catch(Exception e)
			{
				ResponseUtil.sendResponseMsg(Status.ERROR, e.toString(),"kenGetProcessedImageFilePath", false);
			}

		}
		else if (action.equals("kenProcessImage"))
		{
			// Looks up the image by ID in ImageArray, removes any stale output file, starts
			// processing and replies, all on a pool thread.
			mCordova.getThreadPool().execute(new Runnable()  
			{
				@Override
				public void run()
				{
					try
					{

						//ID representing the image
						String imageID=args.optString(0);

						// optString gives an empty string for a missing ID, so both a missing and
						// an empty ID fall through to the parameter error.
						if(imageID!=null && !imageID.equals(""))
						{
							//Get the image associated with the ID
							Image image = ImageArray.getInstance().getImagefromID(imageID);

							//Ensure an image to process was provided.
							if(image == null || mImageProcessor.getProcessedImageRepresentation() == ImageRep.IMAGE_REP_NONE)
							{
								// Also sent when the representation is IMAGE_REP_NONE, since the
								// processor would then have no output form to produce.
								ResponseUtil.sendResponseMsg(Status.ERROR,"Image not available or Image Representaion is NONE ","kenProcessImage", false);
							}
							
							else 
							{
								// The existing output file is deleted only when the representation
								// writes a file (FILE or BOTH) and a non-empty path is set. This
								// keeps a file from an earlier run from remaining at that path
								// while the new run starts.
								if(((mImageProcessor.getProcessedImageRepresentation() == ImageRep.IMAGE_REP_FILE) ||(mImageProcessor.getProcessedImageRepresentation() == ImageRep.IMAGE_REP_BOTH))&& (null != mImageProcessor.getProcessedImageFilePath()) && !(mImageProcessor.getProcessedImageFilePath().isEmpty()))
								{
									File imageFile = new File(mImageProcessor.getProcessedImageFilePath());
									if(imageFile.exists())
										imageFile.delete();
								}
								//Instruct the ImageProcessor to process the image.
								if(imageProcessorConfiguration != null)
									mImageProcessor.processImage(image,imageProcessorConfiguration);
								else
									mImageProcessor.processImage(image);

								// This reply carries no image. The processed output reaches
								// imageOut, which forwards it only if
								// kenImageProcessorAddImageOutEventListener was called.
								ResponseUtil.sendResponseMsg(Status.OK,"","kenProcessImage", false);
							}
						}

						else
						{
							ResponseUtil.sendResponseMsg(Status.ERROR,"Failed to complete Action - check parameters passed","kenProcessImage", false);
						}

					}
					catch (KmcException e)
					{
						// Library errors are converted to their JSON error form rather than plain
						// text, so the caller receives structured error info.
						ResponseUtil.sendResponseMsg(Status.ERROR, JSONErrorInfo.ErrorInfoToJSON(e.getErrorInfo()),"kenProcessImage", false);
						e.printStackTrace();
					}
					catch (KmcRuntimeException e)
					{
						//A licensing error is reported as an invalid image processing license
						if(e.getErrorInfo() == ErrorInfo.KMC_EV_LICENSING)
						{
							// A licensing failure is translated into KMC_IP_LICENSE_INVALID, so
							// the caller sees the image-processing license code rather than the
							// general one.
							ResponseUtil.sendResponseMsg(Status.ERROR, JSONErrorInfo.ErrorInfoToJSON(ErrorInfo.KMC_IP_LICENSE_INVALID),"kenProcessImage", false);
						}
						else
						{
							ResponseUtil.sendResponseMsg(Status.ERROR, JSONErrorInfo.ErrorInfoToJSON(e.getErrorInfo()),"kenProcessImage", false);
						}
						e.printStackTrace();
					}
					catch (Exception e) 
					{
						ResponseUtil.sendResponseMsg(Status.ERROR, e.toString(),"kenProcessImage", false);
						e.printStackTrace();
					}
				}
			});
		}
		else if(action.equals("kenCancelImageProcess"))
		{
			try
			{
				// Runs synchronously. If processing was running, imageOut may then receive an
				// event with KMC_EV_CANCEL_OPERATION_SUCCESS and no image.
				mImageProcessor.cancel();
				ResponseUtil.sendResponseMsg(Status.OK,"","kenCancelImageProcess", false);
			}
			catch (KmcRuntimeException e)
			{
				ResponseUtil.sendResponseMsg(Status.ERROR, JSONErrorInfo.ErrorInfoToJSON(e.getErrorInfo()),"kenCancelImageProcess", false);
				e.printStackTrace();
			}
			catch (Exception e) 
			{
				ResponseUtil.sendResponseMsg(Status.ERROR, e.toString(),"kenCancelImageProcess", false);
				e.printStackTrace();
			}
		}
		else if (action.equals("kenImageProcessorDoQuickAnalysis"))
		{
			mCordova.getThreadPool().execute(new Runnable() 
			{
				@Override
				public void run()  
				{
					try
					{
						// Expects an object holding imageID and generateOutputImage. optBoolean
						// gives false when the flag is absent, and the analysis result arrives
						// later through analysisComplete.
						JSONObject object = args.optJSONObject(0);
						if(object!=null)
						{
							String imageID = object.optString("imageID");
							boolean generateOutputImage = object.optBoolean("generateOutputImage");
							if(imageID!=null && !imageID.equals(""))
							{
								//Get the image associated with this ID.
								Image image = ImageArray.getInstance().getImagefromID(imageID);

								if( image!=null )
								{
									// Uses the processor's own quick-analysis settings; the
									// WithSettings action below supplies explicit ones.
									mImageProcessor.doQuickAnalysis(image, generateOutputImage);



									// OK only means the analysis call returned without throwing.
									// The feedback itself is sent by analysisComplete to the
									// registered listener callback.
									ResponseUtil.sendResponseMsg(Status.OK,"","kenImageProcessorDoQuickAnalysis", false);


								}

								else
								{
									ResponseUtil.sendResponseMsg(Status.ERROR,"Image not available ","kenImageProcessorDoQuickAnalysis", false);						
								}
							}
							else
							{
								ResponseUtil.sendResponseMsg(Status.ERROR,"Failed to complete Action - check parameters passed","kenImageProcessorDoQuickAnalysis", false);
							}
						}
						else
						{
							ResponseUtil.sendResponseMsg(Status.ERROR,"Failed to complete Action - check parameters passed","kenImageProcessorDoQuickAnalysis", false);
						}
					}
					catch (KmcException e) 
					{
						ResponseUtil.sendResponseMsg(Status.ERROR, JSONErrorInfo.ErrorInfoToJSON(e.getErrorInfo()),"kenImageProcessorDoQuickAnalysis", false);
						e.printStackTrace();
					}
					catch (NullPointerException e) 
					{
						// Any NullPointerException raised in this block is reported with this
						// fixed message, whatever actually caused it.
						ResponseUtil.sendResponseMsg(Status.ERROR,"Failed to Set Image - NullPointerException - Image is not a Bitmap","kenImageProcessorDoQuickAnalysis", false);
						e.printStackTrace();
					}
					catch (Exception e) 
					{
						// getMessage can be null for some exceptions, in which case the error
						// reply carries a null message.
						ResponseUtil.sendResponseMsg(Status.ERROR, e.getMessage(), "kenImageProcessorDoQuickAnalysis", false);
						e.printStackTrace();
					}
				}
			});
		}
		else if (action.equals("kenImageProcessorDoQuickAnalysisWithSettings"))
		{
			mCordova.getThreadPool().execute(new Runnable() 
			{
				@Override
				public void run()  
				{
					try
					{
						
						
						
						// Same argument shape as kenImageProcessorDoQuickAnalysis, plus an
						// optional "settings" object that is turned into a QuickAnalysisSettings.
						JSONObject object = args.optJSONObject(0);
						if(object!=null)
						{
							String imageID = object.optString("imageID");
							boolean generateOutputImage = object.optBoolean("generateOutputImage");
							
							
							if(imageID!=null && !imageID.equals(""))
							{
								//Get the image associated with this ID.
								Image image = ImageArray.getInstance().getImagefromID(imageID);

								if( image!=null )
								{
									
									JSONObject quickAnalysisSettingsJSON = object.optJSONObject("settings");
									QuickAnalysisSettings settings = null;
									// Without a "settings" object, settings stays null and that
									// null is passed to doQuickAnalysis.
									if (quickAnalysisSettingsJSON != null)
									{
										// The boolean flags use optBoolean and default to false.
										// The numeric thresholds use getDouble and getInt, which
										// throw JSONException when a key is missing or not
										// numeric, so every one of them must be present. That
										// exception is caught by the last catch and reported
										// through getMessage.
										boolean enableBlurDetection = quickAnalysisSettingsJSON.optBoolean("enableBlurDetection");
										boolean enableLegacyBlurDetection = quickAnalysisSettingsJSON.optBoolean("enableLegacyBlurDetection");
										boolean enableSaturationDetection = quickAnalysisSettingsJSON.optBoolean("enableSaturationDetection");
										boolean enableGlareDetection = quickAnalysisSettingsJSON.optBoolean("enableGlareDetection");
										double glareDetectionIntensityFraction= quickAnalysisSettingsJSON.getDouble("glareDetectionIntensityFraction");
										int glareDetectionIntensityThreshold = quickAnalysisSettingsJSON.getInt("glareDetectionIntensityThreshold");
										double glareDetectionMinimumGlareAreaFraction = quickAnalysisSettingsJSON.getDouble("glareDetectionMinimumGlareAreaFraction");
										int glareDetectionNumberOfTiles  = quickAnalysisSettingsJSON.getInt("glareDetectionNumberOfTiles");
										double glareDetectedThreshold   = quickAnalysisSettingsJSON.getDouble("glareDetectedThreshold");
										int blurThreshold            = quickAnalysisSettingsJSON.getInt("blurThreshold");
										int legacyBlurThreshold       =quickAnalysisSettingsJSON.getInt("legacyBlurThreshold");
										int blurCountPercentThreshold   = quickAnalysisSettingsJSON.getInt("blurCountPercentThreshold");
										boolean enableSkewDetection= quickAnalysisSettingsJSON.optBoolean("enableSkewDetection");
										boolean enableShadowDetection= quickAnalysisSettingsJSON.optBoolean("enableShadowDetection");
										boolean enableMissingBordersDetection= quickAnalysisSettingsJSON.optBoolean("enableMissingBordersDetection");
										boolean enableLowContrastBackgroundDetection= quickAnalysisSettingsJSON.optBoolean("enableLowContrastBackgroundDetection");
										boolean useMRZPassportDetection = quickAnalysisSettingsJSON.optBoolean("useMRZPassportDetection");
										boolean useTargetFrameCrop= quickAnalysisSettingsJSON.optBoolean("useTargetFrameCrop");
										boolean useDocumentDetectionBasedCrop= quickAnalysisSettingsJSON.optBoolean("useDocumentDetectionBasedCrop");										

										settings = new QuickAnalysisSettings();
										settings.setBlurDetection(enableBlurDetection);
										settings.setLegacyBlurDetection(enableLegacyBlurDetection);
										settings.setSaturationDetection(enableSaturationDetection);
										settings.setGlareDetection(enableGlareDetection);
										settings.setGlareDetectionIntensityFraction(glareDetectionIntensityFraction);
										settings.setGlareDetectionIntensityThreshold(glareDetectionIntensityThreshold);
										settings.setGlareDetectionMinimumGlareAreaFraction(glareDetectionMinimumGlareAreaFraction);										
										settings.setGlareDetectionNumberOfTiles(glareDetectionNumberOfTiles);
										settings.setGlareDetectedThreshold(glareDetectedThreshold);
										settings.setBlurThreshold(blurThreshold);
										settings.setLegacyBlurThreshold(legacyBlurThreshold);
										settings.setBlurCountPercentThreshold(blurCountPercentThreshold);
										settings.setSkewDetection(enableSkewDetection);
										settings.setShadowDetection(enableShadowDetection);
										settings.setLowContrastBackgroundDetection(enableLowContrastBackgroundDetection);
										settings.setMissingBordersDetection(enableMissingBordersDetection);
										// JSON booleans are mapped to the ImagePerfectionProfile
										// ON/OFF enums these three setters take; false or absent
										// gives OFF.
										settings.setUseMRZPassportDetection(useMRZPassportDetection ?
												ImagePerfectionProfile.UseMRZPassportDetection.ON:ImagePerfectionProfile.UseMRZPassportDetection.OFF );

										settings.setUseTargetFrameCrop(useTargetFrameCrop ? ImagePerfectionProfile.UseTargetFrameCrop.ON :
											ImagePerfectionProfile.UseTargetFrameCrop.OFF);
										settings.setUseDocumentDetectionBasedCrop(useDocumentDetectionBasedCrop ? ImagePerfectionProfile.UseDocumentDetectionBasedCrop.ON :
											ImagePerfectionProfile.UseDocumentDetectionBasedCrop.OFF);
										
									}
						
									// The same generateOutputImage flag applies as in the plain
									// quick analysis; only the explicit settings differ.
									mImageProcessor.doQuickAnalysis(image, generateOutputImage,settings);	
									ResponseUtil.sendResponseMsg(Status.OK,"","kenImageProcessorDoQuickAnalysisWithSettings", false);
								}

								else
								{
									ResponseUtil.sendResponseMsg(Status.ERROR,"Image not available ","kenImageProcessorDoQuickAnalysisWithSettings", false);						
								}
							}
							else
							{
								ResponseUtil.sendResponseMsg(Status.ERROR,"Failed to complete Action - check parameters passed","kenImageProcessorDoQuickAnalysisWithSettings", false);
							}
						}
						else
						{
							ResponseUtil.sendResponseMsg(Status.ERROR,"Failed to complete Action - check parameters passed","kenImageProcessorDoQuickAnalysisWithSettings", false);
						}
					}
					catch (KmcException e) 
					{
						ResponseUtil.sendResponseMsg(Status.ERROR, JSONErrorInfo.ErrorInfoToJSON(e.getErrorInfo()),"kenImageProcessorDoQuickAnalysisWithSettings", false);
						e.printStackTrace();
					}
					catch (NullPointerException e) 
					{
						ResponseUtil.sendResponseMsg(Status.ERROR,"Failed to Set Image - NullPointerException - Image is not a Bitmap","kenImageProcessorDoQuickAnalysisWithSettings", false);
						e.printStackTrace();
					}
					catch (Exception e) 
					{
						ResponseUtil.sendResponseMsg(Status.ERROR, e.getMessage(), "kenImageProcessorDoQuickAnalysisWithSettings", false);
						e.printStackTrace();
					}

				}
			});
		}
		else if (action.equals("kenImageProcessorAddImageOutEventListener"))
		{
			// Registers this object with the processor. The reply passes keep-callback true, so
			// the JavaScript callback stays open for later events that imageOut sends under this
			// action's name.
			mImageProcessor.addImageOutEventListener(this);
			JSONObject jsonObj = new JSONObject();
			try
			{
				// "eventRegistered" lets the JavaScript side tell this first reply apart from the
				// "eventRaised" replies sent by the event methods.
				jsonObj.putOpt("eventType", "eventRegistered");
				ResponseUtil.sendResponseMsg(Status.OK,jsonObj,"kenImageProcessorAddImageOutEventListener", true);
			} catch (JSONException e) 
			{
				ResponseUtil.sendResponseMsg(Status.ERROR,e.toString(),"kenImageProcessorAddImageOutEventListener", false);
				e.printStackTrace();
			}

		}
		else if (action.equals("kenImageProcessorAddProcessProgressListener"))
		{
			// Same pattern for progress events, which processProgress later sends under this
			// action's name.
			mImageProcessor.addProcessProgressEventListener(this);
			JSONObject jsonObj = new JSONObject();
			try
			{
				jsonObj.putOpt("eventType", "eventRegistered");
				ResponseUtil.sendResponseMsg(Status.OK,jsonObj,"kenImageProcessorAddProcessProgressListener", true);
			} catch (JSONException e) {
				ResponseUtil.sendResponseMsg(Status.ERROR,e.toString(),"kenImageProcessorAddProcessProgressListener", false);
				e.printStackTrace();
			}

		}
		else if (action.equals("kenImageProcessorAddAnalysisCompleteListener"))
		{
			// Same pattern for quick-analysis completion, which analysisComplete later sends under
			// this action's name.
			mImageProcessor.addAnalysisCompleteEventListener(this);
			JSONObject jsonObj = new JSONObject();
			try 
			{
				jsonObj.putOpt("eventType", "eventRegistered");
				ResponseUtil.sendResponseMsg(Status.OK,jsonObj,"kenImageProcessorAddAnalysisCompleteListener", true);

			} catch (JSONException e) {
				ResponseUtil.sendResponseMsg(Status.ERROR,e.toString(),"kenImageProcessorAddAnalysisCompleteListener", false);
				e.printStackTrace();
			}
		}
		else if (action.equals("kenImageProcessorAddAnalysisProgressListener"))
		{
			// Same pattern for quick-analysis progress, which analysisProgress later sends under
			// this action's name.
			mImageProcessor.addAnalysisProgressEventListener(this);
			JSONObject jsonObj = new JSONObject();
			try
			{
				jsonObj.putOpt("eventType", "eventRegistered");
				ResponseUtil.sendResponseMsg(Status.OK,jsonObj,"kenImageProcessorAddAnalysisProgressListener", true);

			} catch (JSONException e) {
				ResponseUtil.sendResponseMsg(Status.ERROR,e.toString(),"kenImageProcessorAddAnalysisProgressListener", false);
				e.printStackTrace();
			}
		}
		else if(action.equals("kenImageProcessorRemoveImageOutEventListener"))
		{
			// Unregisters the listener and removes the callback id stored by the Add action, so a
			// late event can no longer be looked up under that name.
			mImageProcessor.removeImageOutEventListener(this);
			ResponseUtil.callbackIDs.remove("kenImageProcessorAddImageOutEventListener");
			ResponseUtil.sendResponseMsg(Status.OK,"","kenImageProcessorRemoveImageOutEventListener", false);
		}
		else if(action.equals("kenImageProcessorRemoveProcessProgressListener"))
		{
			// Same unregister-then-forget order for progress events.
			mImageProcessor.removeProcessProgressEventListener(this);
			ResponseUtil.callbackIDs.remove("kenImageProcessorAddProcessProgressListener");
			ResponseUtil.sendResponseMsg(Status.OK,"","kenImageProcessorRemoveProcessProgressListener", false);
		}
		else if(action.equals("kenImageProcessorRemoveAnalysisCompleteListener"))
		{
			// Same unregister-then-forget order for analysis completion.
			mImageProcessor.removeAnalysisCompleteEventListener(this);
			ResponseUtil.callbackIDs.remove("kenImageProcessorAddAnalysisCompleteListener");
			ResponseUtil.sendResponseMsg(Status.OK,"","kenImageProcessorRemoveAnalysisCompleteListener", false);
		}
		else if(action.equals("kenImageProcessorRemoveAnalysisProgressListener"))
		{
			// Same unregister-then-forget order for analysis progress.
			mImageProcessor.removeAnalysisProgressEventListener(this);
			ResponseUtil.callbackIDs.remove("kenImageProcessorAddAnalysisProgressListener");
			ResponseUtil.sendResponseMsg(Status.OK,"","kenImageProcessorRemoveAnalysisProgressListener", false);
		}
	}

	/**
	 * Event called for each image put out by the ImageProcessor. Each contains an image that has been processed
	 * or - in cancel situations - may not actually be processed.
	 *
	 * @param arg0
	 *            event
	 */
	@Override
	public void imageOut(ImageOutEvent arg0)
	{
		//Get the output image from the event. 
		try
		{
			//Send the image if one was produced
			if(null!=arg0 && null!=arg0.getImage())
			{
				//Register the image and get its JSON representation.
				JSONObject imageObject = ImageArray.getInstance().addImage(arg0.getImage());
				// The image is first added to ImageArray, which supplies its JSON form (and so an
				// ID the JavaScript side can pass to later actions). It is then marked
				// "eventRaised" to separate it from the registration reply.
				imageObject.putOpt("eventType", "eventRaised");
				ResponseUtil.sendResponseMsg(Status.OK, imageObject, "kenImageProcessorAddImageOutEventListener", true);
			}
			else if(arg0.getStatus() == ErrorInfo.KMC_EV_CANCEL_OPERATION_SUCCESS)
			{
				// A successful cancel is reported with ERROR status but keep-callback true, so the
				// listener callback stays open for later events.
				ResponseUtil.sendResponseMsg(Status.ERROR, ErrorInfo.KMC_EV_CANCEL_OPERATION_SUCCESS.getErrMsg(), "kenImageProcessorAddImageOutEventListener", true);
			}
			else
			{
				// Any other event without an image sends its status as JSON error info, again
				// keeping the callback open.
				ResponseUtil.sendResponseMsg(Status.ERROR, JSONErrorInfo.ErrorInfoToJSON(arg0.getStatus()), "kenImageProcessorAddImageOutEventListener", true);
			}

		}catch(KmcRuntimeException e)
		{
			// Exceptions raised while forwarding an event are sent with keep-callback false,
			// unlike the event replies above.
			ResponseUtil.sendResponseMsg(Status.ERROR, JSONErrorInfo.ErrorInfoToJSON(e.getErrorInfo()), "kenImageProcessorAddImageOutEventListener", false);
			e.printStackTrace();
		}
		catch (Exception e)
		{
			ResponseUtil.sendResponseMsg(Status.ERROR, e.toString(), "kenImageProcessorAddImageOutEventListener", false);
			e.printStackTrace();
		}
	}

	/**
	 * Event called with progress updates while processing an image.
	 *
	 * @param arg0
	 *            event
	 */
	public void processProgress(ProcessProgressEvent arg0) 
	{
		// The reply starts from the event's status as JSON, then adds the progress percentage and
		// image ID, so one message carries both status and progress.
		JSONObject obj = JSONErrorInfo.ErrorInfoToJSON(arg0.getStatus());
		try 
		{
			obj.putOpt("ProgressPercent", arg0.getProgressPct());
			obj.putOpt("imageID", arg0.getImageID());
			obj.putOpt("eventType", "eventRaised");
			ResponseUtil.sendResponseMsg(Status.OK, obj, "kenImageProcessorAddProcessProgressListener", true);
			
		} 
		catch (JSONException e) 
		{
			ResponseUtil.sendResponseMsg(Status.ERROR, e.toString(), "kenImageProcessorAddProcessProgressListener", false);
			e.printStackTrace();
		}

	}

	/**
	 * Event called when an operation is completed
	 *
	 * @param arg0 event containing Image Status
	 */
	public void analysisComplete(AnalysisCompleteEvent arg0) 
	{
		try
		{
			// Forwards a finished quick analysis. A status other than KMC_SUCCESS or a missing
			// image produces an error reply instead of feedback.
			JSONObject obj = new JSONObject();
			//Check if the analysis completed without errors
			if(arg0.getStatus().getErr() == ErrorInfo.KMC_SUCCESS.ordinal())
			{
				//Ensure the event carries an image.
				if(null!=arg0 && null!=arg0.getImage())
				{
					// The feedback is read from the analysed image, so it reflects the analysis
					// that just finished on that image.
					QuickAnalysisFeedback f = arg0.getImage().getImageQuickAnalysisFeedBack();
					obj.putOpt("QuickAnalysisFeedback", QuickAnalysisFeedbacks.analysisToJSON(f));
					obj.putOpt("eventType", "eventRaised");
					//Register the image and get its JSON representation.
					JSONObject imgObj = ImageArray.getInstance().addImage(arg0.getImage());
					obj.putOpt("image", imgObj);
					// Sent with keep-callback true so later completions reach the same callback;
					// the error branches below pass false.
					ResponseUtil.sendResponseMsg(Status.OK,obj,"kenImageProcessorAddAnalysisCompleteListener",true);
				}

				else
				{
					// Reached on a success status whose event carries no image.
					ResponseUtil.sendResponseMsg(Status.ERROR,"Document analysis failed","kenImageProcessorAddAnalysisCompleteListener", false);
				}

			}	
			else  
			{
				// A non-success status is forwarded as JSON error info with keep-callback false.
				ResponseUtil.sendResponseMsg(Status.ERROR,JSONErrorInfo.ErrorInfoToJSON(arg0.getStatus()), "kenImageProcessorAddAnalysisCompleteListener", false);
			}
		}catch (JSONException e) 
		{
			ResponseUtil.sendResponseMsg(Status.ERROR,e.toString(), "kenImageProcessorAddAnalysisCompleteListener", false);
			e.printStackTrace();
		}catch (NullPointerException e) 
		{
			// Any NullPointerException in this method gets this fixed message, whatever its actual
			// cause.
			ResponseUtil.sendResponseMsg(Status.ERROR,"Failed to Set Image - NullPointerException - Image is not a Bitmap", "kenImageProcessorAddAnalysisCompleteListener", false);
			e.printStackTrace();
		}
		catch (Exception e) 
		{
			ResponseUtil.sendResponseMsg(Status.ERROR,e.getMessage(), "kenImageProcessorAddAnalysisCompleteListener", false);
			e.printStackTrace();
		}
	}

	/**
	 * Event called for progress updates for the QuickAnalysis function
	 *
	 * @param arg0
	 *            event
	 */
	public void analysisProgress(AnalysisProgressEvent arg0)
	{
		// Same layout as processProgress, except the percentage goes under
		// AnalysisProgressPercent, so the two progress streams can be told apart.
		JSONObject obj = JSONErrorInfo.ErrorInfoToJSON(arg0.getStatus());
		try {
			obj.putOpt("imageID", arg0.getImageID());
			obj.putOpt("AnalysisProgressPercent", arg0.getProgressPct());
			obj.putOpt("eventType","eventRaised");
			ResponseUtil.sendResponseMsg(Status.OK, obj, "kenImageProcessorAddAnalysisProgressListener", true);
		} catch (JSONException e) {
			ResponseUtil.sendResponseMsg(Status.ERROR, e.toString(), "kenImageProcessorAddAnalysisProgressListener", false);
			e.printStackTrace();
		}
	}

	/**
	 * Cleanup the class. 
	 */
	public static void cleanUp()
	{
		// Only the static reference is dropped. The next getInstance builds a new Engines with a
		// new ImageProcessor and a default configuration, and listener registrations made on the
		// old processor are not repeated on the new one.
		self = null;
	}
	
}
