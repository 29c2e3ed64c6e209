/*
 * Pairs a Server entity with a native server object. The constructor builds the native side from
 * the Server, then loads ServerSettings.xml from that server's storage folder into it when the
 * file exists. Survey lookup, survey deletion and the settings string go through the native
 * handle. Name, address, credentials and version numbers come from the Java Server field.
 * setServer replaces only that field, and destroy hands the handle to the native destroy routine.
 */
package com.bratenix.sdk.cpp.modelsCpp;

import android.content.Context;

import androidx.annotation.Keep;

import com.bratenix.sdk.core.entities.Server;
import com.bratenix.sdk.core.utils.FileUtils;

import java.io.File;
import java.lang.ref.WeakReference;

@Keep
public class CFaceServer {
    private final long mServerPtr;
    private Server server;

    static {
        System.loadLibrary("ModelsJni");
    }

    private native long createServer(Server server);

    private native void destroyServer(long femServerPtr);

    private native boolean setString(long femServerPtr, String persServerParameters);

    private native String getString(long femServerPtr);

    private native long[] getSurveys(long femServerPtr);

    private native long getAdrSurvey(long femServerPtr, long surveyIndex);

    private native String deleteSurvey(long femServerPtr, long serverId);

    public CFaceServer(WeakReference<Context> context, Server server) {
        this.server = server;
        // Must run before the settings load below, because setString sends mServerPtr and
        // mServerPtr is only assigned here.
        mServerPtr = createServer(server);
        String path = FileUtils.getServerStoragePath(context, server);
        File settingsFile = new File(path,"ServerSettings.xml");

        // Without the file, no settings string is sent to the native object.
        if(settingsFile.exists()) {
            String setting = FileUtils.readFileToString(settingsFile);
            // A null read result is not forwarded to native code.
            if(setting != null) {
                setString(setting);
            }
        }
    }

    public String deleteSurvey(long serverId) {
        return deleteSurvey(mServerPtr, serverId);
    }

    public void destroy() {
        destroyServer(this.mServerPtr);
    }

    public CSurvey getAdrSurvey(long surveyIndex) {
        // Each call wraps the returned handle in a new CSurvey; the index is passed through with
        // no range check here.
        return new CSurvey(getAdrSurvey(mServerPtr, surveyIndex));
    }

    public String getIPAddress() {
        return server.getIpAddress();
    }

    public String getName() {
        return server.getName();
    }

    public String getPassword() {
        // A Server without a user yields "" rather than null, and getUserName follows the same
        // rule.
        if(server.getUser() != null){
            return server.getUser().getPassword();
        }else{
            return "";
        }
    }

    public Server getServer() {
        return server;
    }


    public String getString() {
        return getString(mServerPtr);
    }

    public long[] getSurveys() {
        return getSurveys(mServerPtr);
    }

    public String getUserName() {
        if(server.getUser() != null){
            return server.getUser().getUsername();
        } else {
            return "";
        }
    }

    public Integer getVersionBuild() {
        return server.getVersionBuild();
    }


    public Integer getVersionMajor() {
        return server.getVersionMajor();
    }


    public Integer getVersionMinor() {
        return server.getVersionMinor();
    }


    public Integer getVersionRevision() {
        return server.getVersionRevision();
    }


    public void setServer(Server server) {
        // No native call is made, so the native object keeps whatever createServer received in the
        // constructor.
        this.server = server;
    }

    public boolean setString(String persServerParameters) {
        return setString(mServerPtr, persServerParameters);
    }
}
