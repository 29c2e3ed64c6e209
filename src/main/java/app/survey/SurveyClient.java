package app.survey;

import android.util.Log;

import com.bratenix.sdk.core.entities.Server;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import app.config.ServiceVersion;
import app.config.SurveyServiceConfig;
import app.error.ApiError;
import app.soap.request.CredentialsProperties;
import app.soap.request.EmptyProperties;
import app.soap.request.InterviewXmlProperties;
import app.soap.request.SurveyIdProperties;
import app.soap.request.TokenProperties;
import app.ssl.TrustAllSocketFactory;
import server.config.Protocol;

public class SurveyClient {

    private String serviceUrl;
    private Server server;
    public SurveyServiceConfig config;

    /**
     * Adds the interviews contained in the specified XML to the survey.
     * Return whether or not the task was successful.
     *
     * @param token       Unique token corresponding to a session.
     * @param surveyId    Id of the survey the interviews belong to.
     * @param interviewXml    XML string containing the interviews.
     * @param rError - Place to store the error in case operation failed
     * @return Whether or not the operation succeeded.
     */
    public boolean addFaceInterview(String token, long surveyId, String interviewXml, ApiError rError) {
        try {
            // Send Request
            final SoapObject request = new SoapObject("http://bratenix.com/webservices/",
                    "AddFaceInterview");

            // Input Param
            final InterviewXmlProperties inProperties = new InterviewXmlProperties();
            inProperties.token = token;
            inProperties.surveyId = (int)surveyId;
            inProperties.interviewXml = interviewXml;
            final PropertyInfo inParam = new PropertyInfo();
            inParam.setName("msg");
            inParam.setValue(inProperties);
            inParam.setType(InterviewXmlProperties.class);
            inParam.setNamespace("http://bratenix.com/webservices/");
            request.addProperty(inParam);

            // create the envelope using the Soap Version
            final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.addMapping("http://schemas.datacontract.org/2004/07/Design.SurveyService", "AddFaceInterviewMsgIn", InterviewXmlProperties.class);
            envelope.setOutputSoapObject(request);

            // create the transport object
            final HttpTransportSE androidHttpTransport = new HttpTransportSE(serviceUrl);
            androidHttpTransport.debug = true;
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
            // invoke the method
            final String methodUrl = "http://bratenix.com/webservices/ISurveyService/AddFaceInterview";
            androidHttpTransport.call(methodUrl, envelope); // As Synchronous call

            // Read the response
            final SoapObject response = (SoapObject) envelope.getResponse();
            final String error = response.getProperty("eBratenixFieldAPIError").toString();
            if (error.equalsIgnoreCase("eNO_ERROR")) {
                return true;
            }
            else {
                rError.setContent(error);
            }
        }
        catch (Exception e) {
            Log.e("GetSurvey", e.toString(), e);
            rError.setTitle(("Server : " + server.getName()));
            rError.setContent("Web service failed");
        }
        return false;
    }

    /**
     * Retrieves the data of the agent face surveys in Xml format.
     * Return whether or not the task was successful.
     *
     * @param token    Unique token corresponding to a session.
     * @param rError - Place to store the error in case operation failed
     * @param rXml - Place to store the resulting xml
     * @return Whether or not the operation succeeded.
     */
    public boolean getAgentFaceSurveys(String token, ApiError rError, StringBuilder rXml) {
        try {
            // Send Request
            final SoapObject request = new SoapObject("http://bratenix.com/webservices/",
                    "GetAgentFaceSurveys");

            // Input Param
            final TokenProperties inProperties = new TokenProperties();
            inProperties.token = token;
            final PropertyInfo inParam = new PropertyInfo();
            inParam.setName("msg");
            inParam.setValue(inProperties);
            inParam.setType(TokenProperties.class);
            inParam.setNamespace("http://bratenix.com/webservices/");
            request.addProperty(inParam);

            // create the envelope using the Soap Version
            final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.addMapping("http://schemas.datacontract.org/2004/07/Design.SurveyService", "GetAgentFaceSurveysMsgIn", TokenProperties.class);
            envelope.setOutputSoapObject(request);

            // create the transport object
            final HttpTransportSE androidHttpTransport = new HttpTransportSE(serviceUrl);
            androidHttpTransport.debug = true;
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
            // invoke the method
            final String methodUrl = "http://bratenix.com/webservices/ISurveyService/GetAgentFaceSurveys";
            androidHttpTransport.call(methodUrl, envelope); // As Synchronous call

            // Read the response
            final SoapObject response = (SoapObject) envelope.getResponse();
            final String error = response.getProperty("eBratenixFieldAPIError").toString();
            if (error.equalsIgnoreCase("eNO_ERROR")) {
                rXml.append(response.getProperty("XML"));
                return true;
            }
            else {
                rError.setContent(error);
            }
        }
        catch (Exception e) {
            Log.e("LoginByName", e.toString(), e);
            rError.setTitle(("Server : " + server.getName()));
            rError.setContent("Web service failed");
        }
        return false;
    }

    /**
     * Retrieves the version of the web service.
     *
     * @param server - Server whose name is reported in case of error
     * @param error - Place to store the error in case operation failed
     * @return The ServiceVersion object, an empty one in case of error.
     */
    public ServiceVersion getServiceVersion(Server server, ApiError error) {
        try {
            // Send Request
            final SoapObject request = new SoapObject("http://bratenix.com/webservices/",
                    "GetServiceVersion");

            // Input Param
            EmptyProperties inProperties = new EmptyProperties();
            // Add the input param
            final PropertyInfo inParam = new PropertyInfo();
            inParam.setName("message");
            inParam.setValue(inProperties);
            inParam.setType(EmptyProperties.class);
            inParam.setNamespace("http://bratenix.com/webservices/");
            request.addProperty(inParam);

            // create the envelope using the Soap Version
            final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.addMapping("http://schemas.datacontract.org/2004/07/Design.SurveyService", "GetServiceVersionMsgIn", EmptyProperties.class);
            envelope.setOutputSoapObject(request);

            // create the transport object
            final HttpTransportSE androidHttpTransport = new HttpTransportSE(serviceUrl);
            androidHttpTransport.debug = true;
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
            // invoke the method
            final String methodUrl = "http://bratenix.com/webservices/ISurveyService/GetServiceVersion";
            androidHttpTransport.call(methodUrl, envelope); // As Synchronous call

            // Read the response
            final SoapObject response = (SoapObject) envelope.getResponse();
            final String eError = response.getProperty("eBratenixFieldAPIError").toString();
            if (eError.equalsIgnoreCase("eNO_ERROR")) {
                return new ServiceVersion(
                        Integer.parseInt(response.getProperty("Major").toString()),
                        Integer.parseInt(response.getProperty("Minor").toString()),
                        Integer.parseInt(response.getProperty("Revision").toString()),
                        Integer.parseInt(response.getProperty("Build").toString()),
                        true,
                        null
                );
            } else {
                error.setTitle(("Server : " + server.getName()));
                error.setContent(eError);
            }
        }
        catch(Exception e) {
            Log.e("GetServiceVersion", e.toString(), e);
            error.setTitle(("Server : " + server.getName()));
            error.setContent(e.toString());
        }
        return new ServiceVersion();
    }
    /**
     * Retrieves the design XML of the survey specified as parameter.
     * Return whether or not the task was successful.
     *
     * @param token         Unique token corresponding to a session.
     * @param surveyId      Id of the survey for which the survey design XML file is to be retrieved.
     * @param rError - Place to store the error in case operation failed
     * @param rXml - Place to store the resulting xml
     * @return Whether or not the operation succeeded.
     */
    public boolean getSurvey(String token, long surveyId, ApiError rError, StringBuilder rXml) {
        try {
            // Send Request
            final SoapObject request = new SoapObject("http://bratenix.com/webservices/",
                    "GetSurvey");

            // Input Param
            final SurveyIdProperties inProperties = new SurveyIdProperties();
            inProperties.token = token;
            inProperties.surveyId = (int)surveyId;
            final PropertyInfo inParam = new PropertyInfo();
            inParam.setName("msg");
            inParam.setValue(inProperties);
            inParam.setType(SurveyIdProperties.class);
            inParam.setNamespace("http://bratenix.com/webservices/");
            request.addProperty(inParam);

            // create the envelope using the Soap Version
            final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.addMapping("http://schemas.datacontract.org/2004/07/Design.SurveyService", "GetSurveyMsgIn", SurveyIdProperties.class);
            envelope.setOutputSoapObject(request);

            // create the transport object
            final HttpTransportSE androidHttpTransport = new HttpTransportSE(serviceUrl);
            androidHttpTransport.debug = true;
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
            // invoke the method
            final String methodUrl = "http://bratenix.com/webservices/ISurveyService/GetSurvey";
            androidHttpTransport.call(methodUrl, envelope); // As Synchronous call

            // Read the response
            final SoapObject response = (SoapObject) envelope.getResponse();
            final String error = response.getProperty("eBratenixFieldAPIError").toString();
            if (error.equalsIgnoreCase("eNO_ERROR")) {
                rXml.append(response.getProperty("XML"));
                return true;
            }
            else {
                rError.setContent(error);
            }
        }
        catch (Exception e) {
            Log.e("GetSurvey", e.toString(), e);
            rError.setTitle(("Server : " + server.getName()));
            rError.setContent("Web service failed");
        }
        return false;
    }

    /**
     * Login the user.
     * Return whether or not the task was successful.
     *
     * @param server - Server providing the user credentials
     * @param token - Place to store the token
     * @param error - Place to store the error in case operation failed
     * @return Whether a non-empty token was received.
     */
    public boolean loginByName(Server server, StringBuilder token, ApiError error) {
        boolean success = false;
        try
        {
            // Send Request
            final SoapObject request = new SoapObject("http://bratenix.com/webservices/",
                    "LoginByName");

            // Input Param
            final CredentialsProperties inProperties = new CredentialsProperties();
            if (server.getUser() != null) {
                inProperties.userName = server.getUser().getUsername();
                inProperties.password = server.getUser().getPassword();
            }
            final PropertyInfo inParam = new PropertyInfo();
            inParam.setName("message");
            inParam.setValue(inProperties);
            inParam.setType(CredentialsProperties.class);
            inParam.setNamespace("http://bratenix.com/webservices/");
            request.addProperty(inParam);

            // create the envelope using the Soap Version
            final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.addMapping("http://schemas.datacontract.org/2004/07/Design.SurveyService", "LoginByNameMsgIn", CredentialsProperties.class);
            envelope.setOutputSoapObject(request);

            // create the transport object
            final HttpTransportSE androidHttpTransport = new HttpTransportSE(serviceUrl);
            androidHttpTransport.debug = true;
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");

            // invoke the method
            final String methodUrl = "http://bratenix.com/webservices/ISurveyService/LoginByName";
            androidHttpTransport.call(methodUrl, envelope); // As Synchronous call

            // Read the response
            final SoapObject response = (SoapObject) envelope.getResponse();
            final String eError = response.getProperty("eBratenixFieldAPIError").toString();
            if (eError.equalsIgnoreCase("eNO_ERROR")) {
                token.append(response.getProperty("Token").toString());
                if (token.length() > 0) success = true;
            } else {
                error.setTitle(("Server : " + server.getName()));
                error.setContent(eError);
            }
        } catch (Exception e) {
            Log.e("LoginByName", e.toString(), e);
            error.setTitle(("Server : " + server.getName()));
            error.setContent("Web service failed");
        }
        return success;
    }

    public void configureProtocol(Protocol protocol) {

        config.setWsdlUrl(protocol.name() + "://%s/SurveyService3/SurveyService.svc?wsdl");
        config.setEndpointUrl(protocol.name() + "://%s/SurveyService3/SurveyService.svc");

        // For HTTPS, the platform's own checks apply to host names and server certificates
        if (protocol == Protocol.HTTPS) {
            HttpsURLConnection.setDefaultSSLSocketFactory(new SSLSocketFactory() {
                private SSLContext sslContext = null;

                private SSLContext createContext() throws IOException {
                    try {
                        SSLContext context = SSLContext.getInstance("TLS");
                        // No trust managers given: the platform's default ones check the server.
                        context.init(null, null, null);
                        return context;
                    } catch (Exception exception) {
                        throw new IOException(exception.getMessage());
                    }
                }

                private SSLContext getContext() throws IOException {
                    if (sslContext == null)
                    sslContext = createContext();

                    return sslContext;
                }

                @Override
                public Socket createSocket() throws IOException {
                    return getContext().getSocketFactory().createSocket();
                }

                @Override
                public Socket createSocket(String host, int port) {
                    return null;
                }

                @Override
                public Socket createSocket(String host, int port, InetAddress localHost, int localPort) {
                    return null;
                }

                @Override
                public Socket createSocket(InetAddress host, int port) {
                    return null;
                }

                @Override
                public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) {
                    return null;
                }

                @Override
                public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
                    return getContext().getSocketFactory().createSocket(socket, host, port, autoClose);
                }

                @Override
                public boolean equals(Object object) {
                    return object != null && object.getClass().equals(TrustAllSocketFactory.class);
                }

                @Override
                public String[] getDefaultCipherSuites() {
                    return null;
                }

                @Override
                public String[] getSupportedCipherSuites() {
                    return null;
                }

                @Override
                public int hashCode() {
                    return TrustAllSocketFactory.class.hashCode();
                }
            });
        }
    }

    /**
     * Selects the server to call; its address fills the configured URL format.
     */
    public SurveyClient useServer(Server server) {
        serviceUrl = String.format(this.config.getWsdlUrl(), server.getIpAddress());
        this.server = server;
        return this;
    }

    /**
     * The selected server's service endpoint in the configured protocol, without a trailing "/".
     */
    public String getEndpointUrl() {
        return String.format(this.config.getEndpointUrl(), server.getIpAddress());
    }
}
