/*
 * Pairs a Server record with a native server handle: the constructor creates the handle, then
 * loads ServerSettings.xml from the app's external files folder named after the server into it.
 * Survey calls forward mServerPtr to native code, while the name, address, credential and version
 * getters read the Java Server.
 */
package com.bratenix.android.modelsCpp;

import app.util.ContextHolder;
import com.bratenix.data.db.dao.Server;
import com.bratenix.sdk.core.utils.FileUtils;

import java.io.File;

public class CFaceServer
{
    private long mServerPtr;
    private Server server;

    private native long createServer(Server server);
    private native void destroyServer(long server);
    private native boolean setString(long server, String serverConfig);
    private native String getString(long server);
    private native long[] getSurveys(long server);
    private native String deleteSurvey(long server, long surveyId);
    private native long getAdrSurvey(long sharedPtr, long i);

    /**
     * createServer must run first because setString(serverConfig) uses mServerPtr; a missing file
     * or a null read leaves the native config as createServer made it.
     */
    public CFaceServer(Server server)
    {
        this.server = server;
        mServerPtr = createServer(server);
        // For a server named X the file read is <external files dir>/X/ServerSettings.xml.
        String configLocation = ContextHolder.instance.getContext().getExternalFilesDir(server.getName()).getPath();

        File configFile = new File(configLocation,"ServerSettings.xml");
        if (configFile.exists())
        {
            String serverConfig = FileUtils.readFileToString(configFile);
            if (serverConfig != null)
            {
                setString(serverConfig);
            }
        }
    }

    public void destroy()
    {
        destroyServer(mServerPtr);
    }

    public String deleteSurvey(long surveyId){
        return deleteSurvey(mServerPtr, surveyId);
    }

    public Server getServer() {
        return server;
    }

    /**
     * Replaces only the Java reference used by the getters below; mServerPtr keeps the handle
     * built from the constructor's Server.
     */
    public void setServer(Server server) {
        this.server = server;
    }

    public boolean setString(String serverConfig)
    {
        return setString(mServerPtr, serverConfig);
    }

    public String getString()
    {
        return getString(mServerPtr);
    }

    public long[] getSurveys()
    {
        return getSurveys(mServerPtr);
    }

    /**
     * Wraps the returned address in a CSurvey through its long constructor, so that CSurvey has no
     * SurveyObj attached.
     */
    public CSurvey getAdrSurvey(long id){
        long surveyAdress = getAdrSurvey(mServerPtr, id);
        return new CSurvey(surveyAdress);
    }

    public String getName()
    {
        return server.getName();
    }

    public String getIPAddress()
    {
        return server.getIpAddress();
    }

    /**
     * Both credential getters go through server.getUser() on each call.
     */
    public String getUserName(){
        return server.getUser().getUsername();
    }

    public String getPassword(){
        return server.getUser().getPassword();
    }

    public Integer getVersionMajor()
    {
        return server.getVersionMajor();
    }

    public Integer getVersionMinor()
    {
        return server.getVersionMinor();
    }

    public Integer getVersionRevision(){
        return server.getVersionRevision();
    }

    public Integer getVersionBuild()
    {
        return server.getVersionBuild();
    }

    static {
        System.loadLibrary( "ModelsJni" );
    }
}
