package com.bratenix.android.misc;

import android.content.SharedPreferences;
import android.location.Location;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.bratenix.android.BratenixApplication;
import com.bratenix.android.DaoMaster;
import com.bratenix.android.Server;
import com.bratenix.android.SurveyObj;
import com.bratenix.android.SurveyObjDao;
import com.bratenix.android.modelsCpp.CEcran;
import com.bratenix.android.modelsCpp.CFaceServer;
import com.bratenix.android.modelsCpp.CIsapiParameter;
import com.bratenix.android.modelsCpp.CMarkup;
import com.bratenix.android.modelsCpp.CMasque;
import com.bratenix.android.modelsCpp.CMediaResource;
import com.bratenix.android.modelsCpp.CPropertyList;
import com.bratenix.android.modelsCpp.CQuestionnaire;
import com.bratenix.android.modelsCpp.CRunSurvey;
import com.bratenix.android.modelsCpp.CSurvey;
import com.bratenix.android.utils.BratenixNAction;
import com.bratenix.android.utils.Constants;
import com.bratenix.android.utils.Utils;
import com.bratenix.android.utils.ZipHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds one questionnaire and at most one masque. The phases below are meant to run in order; most
 * later calls do nothing or return an empty result while m_pMasque is null.
 */
public class QuestionnaireImport
{
	// //////////////////////////////////////////////////////////////////////////////////////////////
	// Attributes
	// The current Masque, containing a HIT
	private CMasque m_pMasque;

	// The Questionnaire found in the Survey.xml
	private CQuestionnaire m_pQuestionnaire;

	//////
	// Destructor, release the Masque
	public void deleteMasque()
	{
		if (m_pMasque != null)
		{
			// Release the current Masque
			m_pMasque.delete();
			m_pMasque = null;
		}
	}

	//////
	// Destructor, release the Questionnaire
	public void deleteQuestionnaire()
	{
		if (m_pQuestionnaire != null)
		{
			// Release the current Questionnaire
			m_pQuestionnaire.delete();
			m_pQuestionnaire = null;
		}
	}

	public CMasque getMasque(){
		return m_pMasque;
	}


	////////////////////////////////////////////////////////////////////////////////////////////
	//
	// Phase 1 : import Questionnaire
	//
	////////////////////////////////////////////////////////////////////////////////////////////



	//////
	// Read the Survey.xml file and extract the Questionnaire and its resources
	public boolean fromXML(String xml, long lSurveyId, String server, String user)
	{
		// and wipe out all the existing data
		deleteMasque();
		// Both are cleared before parsing, so an empty or unparsable xml returns false with no
		// masque left.
		deleteQuestionnaire();

		CMarkup pXmlDoc = new CMarkup();
		if (TextUtils.isEmpty(xml) || !pXmlDoc.setDoc(xml))
			return false;

		m_pQuestionnaire = new CQuestionnaire();
		if (m_pQuestionnaire.fromXML(pXmlDoc) == false)
			return false;

		// Set the media paths
		m_pQuestionnaire.setJSLivePath("./");
		m_pQuestionnaire.setJSTestPath("./");
		// For server "srv", survey 42 and user "bob" this gives "./srv/42/bob/".
		String sDataPath = String.format("./%s/%s/%s/", server, Long.toString(lSurveyId), user);
		m_pQuestionnaire.setResourceLivePath(sDataPath);
		m_pQuestionnaire.setResourceTestPath(sDataPath);
		m_pQuestionnaire.setUsedInLocal(true);    // Needed for the Content-Type

		// Update resources path
		int nResources = m_pQuestionnaire.getResourceCount();
		for (int i = 0; i < nResources; i++)
		{
			CMediaResource pRsc = m_pQuestionnaire.getAdrResource(i);
			pRsc.setPath(sDataPath + pRsc.getFileName());
		}

		return true;
	}



	//////
	// Read the Survey.xml file and extract the Questionnaire and its resources
	public boolean readSurvey(CFaceServer pFaceServer, long lSurveyId)
	{
		// Get the CSurvey for this id
		CSurvey pAdrSurvey = pFaceServer.getAdrSurvey(lSurveyId);

		// If the questionnaire is already loaded, there's nothing to do after
		// retrieving this CSurvey object.
		if (pAdrSurvey.IsQuestionnaireReady())
		{
			// Do nothing
		}
		else
		{
			String sServerInfo = pFaceServer.getServer().getName();

			SurveyObjDao surveyObjDao = new DaoMaster(BratenixApplication.getDatabase()).newSession().getSurveyObjDao();

			SurveyObj surveyObj = surveyObjDao.queryBuilder().where(SurveyObjDao.Properties.ServerId
			.eq(pFaceServer.getServer().getId()), SurveyObjDao.Properties.Survey_id.eq(lSurveyId)).unique();

			String quotaXml = surveyObj.getQuotas();

			String folder = BratenixApplication.getAppContext().getExternalFilesDir(pFaceServer.getServer().getName() + File.separator + lSurveyId).getPath();

			String surveyXML = "";

			File surveyXMLFile = new File(folder, "Survey.xml");

			// If Survey.xml is absent, an empty string is passed to PrepareSurvey.
			if (surveyXMLFile.exists())
			{
				surveyXML = Utils.readFileToString(surveyXMLFile);
			}

			// Initialize the CSurvey object from the Survey.xml file
			if (!pAdrSurvey.PrepareSurvey(surveyXML, quotaXml))
			{
				return false;
			}

			CQuestionnaire pQuestionnaire = pAdrSurvey.GetQuestionnaire();

			// Set the media paths
			pQuestionnaire.setJSLivePath("./");
			pQuestionnaire.setJSTestPath("./");

			//自己完成版本控制，新的survey会保存到一个新的文件夹里面

			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(BratenixApplication.getAppContext());

			// Version key is "serverId/surveyId"; 0 means no version has been recorded yet.
			long mainfestVersion = sharedPref.getLong(pFaceServer.getServer().getId() + "/" + lSurveyId, 0l);

			boolean hasFiles = false;

			File directory = new File(folder);

			File[] files = directory.listFiles();

			// Any plain file directly in the folder whose name does not contain ".xml" counts as a
			// loose resource that still has to go into a version folder.
			if (files != null && files.length > 0){
				for (File file : files){
					if (!file.isDirectory() && !file.getName().contains(".xml")){
						hasFiles = true;
						break;
					}
				}
			}

			if (mainfestVersion == 0l || hasFiles){

				if (mainfestVersion == 0l){
					// The first version is the current time in seconds since the epoch. commit()
					// writes it synchronously before the folder is named after it.
					mainfestVersion = new Date().getTime() / 1000;

					SharedPreferences.Editor editor = sharedPref.edit();
					editor.putLong(pFaceServer.getServer().getId() + "/" + lSurveyId, mainfestVersion);
					editor.commit();
				}
				File versionFolder = new File(folder, String.valueOf(mainfestVersion));

				// If the folder already exists, it is reused.
				versionFolder.mkdir();

				File[] folderFiles = new File(folder).listFiles();

				if (folderFiles != null && folderFiles.length > 0){
					for (File file : folderFiles){

						// Every plain file at the top level is moved, except .xml files (Survey.xml
						// and the interviews), which are read from the root. Subdirectories, such
						// as earlier version folders, stay in place. A file whose copy failed is kept.
						if (!file.isDirectory() && !file.getName().contains(".xml")) {
							if (move(file, new File(versionFolder, file.getName()))) {
								file.delete();
							}
						}
					}
				}
			}
			// For server "srv", survey 42 and version 1234 this gives "./srv/42/1234/".
			String sDataPath2 = String.format("./%s/%s/%s/", sServerInfo, Long.toString(lSurveyId), String.valueOf(mainfestVersion));

			pQuestionnaire.setResourceLivePath(sDataPath2);
			pQuestionnaire.setResourceTestPath(sDataPath2);
			pQuestionnaire.setUsedInLocal(true);    // Needed for the Content-Type

			// Update resources path
			int nResources = pQuestionnaire.getResourceCount();

			String externalFilePath = BratenixApplication.getAppContext().getExternalFilesDir("").getPath();

			for (int i = 0; i < nResources; i++)
			{
				CMediaResource mediaResource = pQuestionnaire.getAdrResource(i);

				String mediaPath = sDataPath2 + mediaResource.getFileName();

				mediaResource.setPath(mediaPath);

				// Type 5 resources are handled as zip archives and unpacked into a sibling "<zip
				// path>.tmp" directory.
				if (mediaResource.getType() == 5){
					// mediaPath starts with "./". substring(1) keeps "/srv/42/1234/file.zip",
					// which is appended to the external files directory.
					File zipFile = new File(externalFilePath + mediaPath.substring(1));
					File directoryUnpacked = new File(zipFile.getPath() + ".tmp");

					if (!directoryUnpacked.exists()){
						directoryUnpacked.mkdir();
					}

					// prepareAdxObject runs only after a successful unzip. On failure, the
					// resource keeps its path but is not prepared.
					if (ZipHelper.unzip(zipFile, directoryUnpacked)){
						pQuestionnaire.prepareAdxObject(i, directoryUnpacked.getPath());
					}
				}
			}

			// Now, search for the intvw_ files
			File[] arrFiles = new File(folder).listFiles();

			if (arrFiles != null)
			{
				for (int i = 0; i < arrFiles.length; ++i)
				{
					// If we find one, read it and add the Interview to the CSurvey
					try
					{
						String sFilename = arrFiles[i].getName();

						// A name of exactly five characters passes the length check, but
						// substring(0, 6) throws. The catch below treats that as no match.
						if (sFilename.length() >= 5 && sFilename.substring(0, 6).compareTo("intvw_") == 0)
						{
							File pInterview = new File(folder, sFilename);
							String interview = "";

							// If the file has disappeared since the listing, an empty string is
							// still passed to AddInterview.
							if (pInterview.exists()){
								interview = Utils.readFileToString(pInterview);
							}

							pAdrSurvey.AddInterview(interview);
						}
					}
					catch (StringIndexOutOfBoundsException pError)
					{
						// Do nothing, the file did not match the pattern we were looking for, so we ignore it
					}
				}
			}
		}

		m_pQuestionnaire = pAdrSurvey.GetQuestionnaire();

		return true;
	}


	//////
	// Returns the list of the resources, one by one :
	public boolean getResourcesList(ArrayList<Long> idList, ArrayList<String> nameList, ArrayList<Long> checksumList)
	{
		// Results are appended, not cleared. Entry i of the three lists describes the same
		// resource.
		if (m_pQuestionnaire == null)
			return false;

		// Add the Questionnaire resources
		for (int i = 0; i < m_pQuestionnaire.getResourceCount(); ++i)
		{
			CMediaResource pResource = m_pQuestionnaire.getResource(i);
			nameList.add(pResource.getFileName());
			idList.add(pResource.getId());
			checksumList.add(pResource.getCheckSum());
		}

		return true;
	}


	////////////////////////////////////////////////////////////////////////////////////////////
	//
	// Phase 2 : prepare Interview (setup, resume, or cancel)
	//
	////////////////////////////////////////////////////////////////////////////////////////////


	//////
	// Initialize a new Interview (create a new Masque)
	// Do this at the end of the InitiateSurvey method : the input parameter is the
	// CSurvey (to easily recover the Quotas), and the server (for the agent's login)
	public boolean buildInterviewWithSeed(long lSeed, CSurvey pSurvey, Server pServer)
	{
		// First, wipe out the previous Masque and its corresponding HIT, if any
		deleteMasque();

		// The previous masque is already gone even when this returns false.
		if (m_pQuestionnaire == null)
			return false;

		// Create a new Masque, attached to the CSurvey read in phase 1, using the passed seed
		m_pMasque = new CMasque(m_pQuestionnaire);
		m_pMasque.CreateNew(lSeed, 0L, true);

		// GPS
		Location pLocation = BratenixApplication.getLocation();
		if (pLocation != null)
		{
			m_pMasque.setLongitude(pLocation.getLongitude());
			m_pMasque.setLatitude(pLocation.getLatitude());
		}

		// Initialize the Masque with the quotas, stored in the CSurvey
		m_pMasque.SetQuotas(pSurvey.getSurveyPtr());

		// Set interview parameters
		m_pMasque.setAgentName(pServer.getUser().getUsername());
		// buildInterviewFromFile sets the same mode value.
		m_pMasque.setMode(BratenixNAction.CAPI_SURVEY);
		String android_id = Settings.Secure.getString(BratenixApplication.getAppContext().getContentResolver(),
				Settings.Secure.ANDROID_ID);
		m_pMasque.setDeviceId(android_id);

		return true;
	}


	//////
	// Read the Interview from its XML content
	// Enrich with the agentName and set in CAPI
	public boolean buildInterviewFromFile(String sInterview, Server pServer)
	{
		CMarkup pXmlDoc = new CMarkup();
		// On a parse failure the current masque is kept, because deleteMasque has not run yet.
		if (!pXmlDoc.setDoc(sInterview))
			return false;

		// Save a reference to the Questionnaire first
		CQuestionnaire pQuestionnaire = m_pQuestionnaire;
		deleteMasque();
		m_pMasque = new CMasque(pQuestionnaire);

		// GPS
		Location pLocation = BratenixApplication.getLocation();
		if (pLocation != null)
		{
			m_pMasque.setLongitude(pLocation.getLongitude());
			m_pMasque.setLatitude(pLocation.getLatitude());
		}

		// Reads from the Masque XML, the previously saved interview. Apply
		// the same logic as if we were reading the QMasque.dat file in Website :
		m_pMasque.FromXml(pXmlDoc);    //    - Read the Masque XML
		m_pMasque.ApplySkipRoutings();        //    - Render visible the ones that can be
		m_pMasque.Reculer(m_pMasque.GetNbrReponse());    //    - Takes the first HIT position
		m_pMasque.setAgentName(pServer.getUser().getUsername());        //    Specify the agent's name
		m_pMasque.setMode(BratenixNAction.CAPI_SURVEY);
		return true;
	}


	////////////////////////////////////////////////////////////////////////////////////////////////
	//
	// Phase 3 : display a HTML page from the current Masque
	//
	////////////////////////////////////////////////////////////////////////////////////////////////


	//////
	// Allocate a new HTML page with all the necessary information for rendering the
	// current question.
	public String allocNewPage(int nRender)
	{
		// Invalid call
		if (m_pMasque == null)
			return "";

		CMasque pMasque = m_pMasque;

		// Advance to the next visible screen
		CEcran pEcran = new CEcran();
		// AvancerEcran returns the next visible screen, or null when there is none. An empty
		// string then means nothing is left to render.
		pEcran = pMasque.AvancerEcran(pEcran);

		// If there's no screen, finish
		if (pEcran == null)
			return "";

		// Otherwise, we can render the screen
		pMasque.PreparerEcran(pEcran, true, true);

		CRunSurvey pRunSurvey = new CRunSurvey();
		String HTMLpage = pRunSurvey.CreateHTMLFile(pMasque, pEcran, pMasque.GetReponseActive());

		return HTMLpage;
	}

	/**
	 * Expects m_pMasque to be set. getMasqueAsXML returns null instead when it is not.
	 */
	public String newMasqueAsXML(){
		CMasque pMasque = m_pMasque;

		CMarkup pXmlDoc = new CMarkup();
		pMasque.ToXml(pXmlDoc);
		return  pXmlDoc.GetDoc();
	}

	////////////////////////////////////////////////////////////////////////////////////////////////
	//
	// Phase 4 : handle POST data (web and CAPI)
	//
	////////////////////////////////////////////////////////////////////////////////////////////////

	//////
	// Records the posted data into the current Masque and returns the result
	// of CRunSurvey.ReadDataFromPost.
	public String[] allocDealWithNewData(String sPostData, int nRender)
	{
		// Parse the data to get the query string
		CIsapiParameter pQueryString = new CIsapiParameter();
		pQueryString.Parse(sPostData);

		CMasque pMasque = m_pMasque;
		CRunSurvey pRunsurvey = new CRunSurvey();

		return pRunsurvey.ReadDataFromPost(pMasque.GetReponseActive(), pMasque, pQueryString);
	}



	////////////////////////////////////////////////////////////////////////////////////////////////
	//
	// Phase 5 : handle questions which require additional action : picture, file upload, timers, etc.
	//
	////////////////////////////////////////////////////////////////////////////////////////////////


	public String setIdentityAndShow(String sData)
	{
		CIsapiParameter pQueryString = new CIsapiParameter();
		// The whole string is decoded before splitting. "a=1&b&c=2=3" yields a=1 and the bare name
		// b; c is ignored because it splits into three parts.
		String[] data = URLDecoder.decode(sData).split("&");
		for(String s : data)
		{
			String[] tmp = s.split("=");
			if(tmp.length == 2) pQueryString.ParseIndividualComponents(tmp[0], tmp[1]);
			else if(tmp.length == 1) pQueryString.ParseIndividualComponent(tmp[0]);
		}


		CMasque pMasque = m_pMasque;
		pMasque.setWebIdentity(pQueryString.Get("askiaidentity"));
		pMasque.setWebResolution(pQueryString.Get("askiaresolution"));
		pMasque.setWebCapabilities(pQueryString.Get("askiacapabilities"));

		//We have to advance of one after setting identity
		CEcran pEcran = new CEcran();
		pEcran = pMasque.AvancerEcran(pEcran);    // This advances to the next screen
		if (pEcran == null)
			return "";

		// Otherwise, we can render the screen
		pMasque.PreparerEcran(pEcran, true, true);


		CRunSurvey pRunSurvey = new CRunSurvey();
		String HTMLpage = pRunSurvey.CreateHTMLFile(pMasque, pEcran, pMasque.GetReponseActive());

		return HTMLpage;

	}

	public void storePicture(File fname, String pics, String type, String folder)
	{
		CPropertyList propList = new CPropertyList();
		propList.SetString(pics);

		// Pos and Type come from the property list passed in pics.
		int pos = propList.GetPropertyLong("Pos");
		int uploadType = propList.GetPropertyShort("Type");


		CMasque masque = m_pMasque;

		// Type 0 embeds the file bytes in the masque. Any other type copies the file into folder
		// and records its path instead.
		if(uploadType == Constants.STO_INTERVIEW){ // binary file
			masque.storePicture(Utils.fileToByteArray(fname, type.equals("jpg")), pics, type, pos);
		}
		else{
			String guid = masque.GetGUID().replace("{", "").replace("}", "");

			// With pos 3, GUID "{AB-12}" and type "jpg", the name is "media3_AB-12.jpg".
			String newName = String.format("media%d_%s.%s", pos, guid, type);

			String newPath = folder + "/" + newName;

			Utils.copyFile(fname, new File(newPath));

			propList.SetProperty("Path", newPath);
			// The stored value is "lurl:" followed by the property list, which now includes Path.
			masque.storePictureLocally(pos, "lurl:"+propList.GetString());
		}
	}

	public void placeInterviewAtFirstIncomplete() {
		// Invalid call
		if (m_pMasque == null)
			return;

		CMasque pMasque = m_pMasque;
		// The masque is advanced first, then placed at the first empty position it reports.
		pMasque.Avancer();
		int iPos = pMasque.getFirstEmptyPosition();
		pMasque.Reposition(iPos);
	}


	/**
	 * Copies src to dst through file channels. Errors are printed, and false is returned so the
	 * caller can tell that the copy failed.
	 */
	private boolean move(File src, File dst)
	{
		FileInputStream inStream = null;
		FileOutputStream outStream = null;
		FileChannel inChannel = null;
		FileChannel outChannel = null;
		try
		{
			dst.createNewFile();
			inStream = new FileInputStream(src);
			outStream = new FileOutputStream(dst);
			inChannel = inStream.getChannel();
			outChannel = outStream.getChannel();
			inChannel.transferTo(0, inChannel.size(), outChannel);
			return true;
		}
		catch (Throwable pEx) {pEx.printStackTrace(); return false;}
		finally
		{
			// Closing a stream also closes its channel, so the isOpen checks below skip channels
			// that are already closed.
			if (inStream != null) try{inStream.close();}catch (Throwable ex){}
			if (outStream != null) try{outStream.close();}catch (Throwable ex){}
			if (inChannel != null && inChannel.isOpen()) try{inChannel.close();}catch (Throwable ex){}
			if (outChannel != null && outChannel.isOpen()) try{outChannel.close();}catch (Throwable ex){}
		}
	}

	////////////////////////////////////////////////////////////////////////////////////////////////
	//
	// Phase 6 : Upload interview back to server, notify it was received
	//
////////////////////////////////////////////////////////////////////////////////////////////////

	////
	// Use this method to get the list of local files to upload.
	// The lists are empty if there's no file to upload.
	public boolean getFilesToUpload(List<Integer> filesIds,  List<String> lmedia, List<Integer> ltype, List<String> lurl, List<String> lID, List<String> lPass, List<Integer> lPort)
	{
		// Invalid call
		if (m_pMasque == null)
			return false;

		CMasque pMasque = m_pMasque;
		// HashMap iteration order is unspecified, but entry i of every output list describes the
		// same file.
		HashMap<Integer, String> pFileList = (HashMap<Integer, String>) pMasque.FindLocalFilesToUpload();

		// With no files, false is returned and the lists are left untouched.
		if (pFileList == null || pFileList.isEmpty())
			return false;

		boolean bFound = false;

		for (Map.Entry<Integer, String> entry : pFileList.entrySet())
		{
			CPropertyList lProperties = new CPropertyList();
			lProperties.SetString(entry.getValue());

			filesIds.add(entry.getKey());
			lmedia.add(lProperties.GetPropertyString("Path"));
				// Type is read as a short and widened to int.
				ltype.add(lProperties.GetPropertyShort("Type"));
			lurl.add(lProperties.GetPropertyString("url"));
			lID.add(lProperties.GetPropertyString("User"));
			lPass.add(lProperties.GetPropertyString("Pwd"));
			lPort.add(lProperties.GetPropertyLong("Port"));
			bFound = true;
		}

		return bFound;
	}

	////
	// Once the file is uploaded, use this method to notify the HIT it was uploaded
	public void setUploadedFile(String sUrl, int nFileId)
	{
		// Invalid call
		if (m_pMasque == null)
			return;
		m_pMasque.setUploadedFile(sUrl, nFileId);
	}

	public String getMasqueAsXML(){
		if (m_pMasque == null)
			return null;
		CMarkup pXmlDoc = new CMarkup();
		m_pMasque.ToXml(pXmlDoc);
		return pXmlDoc.GetDoc();
	}

	/**
	 * Both the questionnaire and the masque must be present. Otherwise null is returned.
	 */
	public String getMasqueFaceDescription(){
		if (m_pQuestionnaire == null)
			return null;

		if (m_pMasque == null)
			return null;

		return m_pMasque.getMasqueFaceDescription(m_pQuestionnaire);
	}

}
