/*
 * Calls a SOAP 1.1 survey web service through ksoap2. A shared instance from getInstance holds the
 * endpoint URL for one server. Each public call wraps a message object in a single request
 * property, sends it with HttpTransportSE and reads the reply's eBratenixFieldAPIError field.
 * setProtocol rewrites the static URL templates and, for https, installs a process-wide default
 * SSL socket factory, so it has to run before getInstance for the chosen scheme to reach URL.
 * LoginByName appends a token that GetAgentFaceSurveys, GetSurvey and AddFaceInterview take as
 * their first argument. Failures come back as false, with details written into the caller's
 * BratenixApiError instead of being thrown.
 */
package com.bratenix.android.soap;

import android.util.Log;

import com.bratenix.android.Server;
import com.bratenix.android.network.EasySSLSocketFactory;
import com.bratenix.android.network.EasyX509TrustManager;
import com.bratenix.android.utils.BratenixApiError;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class BratenixService {
	/**
	 * setProtocol concatenates these constant names straight into the URL templates, so they have
	 * to stay lower-case scheme names.
	 */
	public enum Protocol {
		http, https
	}
	/**
	 * Shared by all callers; getInstance overwrites its URL and server on every call, so the
	 * instance serves only the most recently given server.
	 */
	private static BratenixService instance;
	private static final String NAMESPACE = "http://bratenix.com/webservices/";
	/**
	 * Endpoint for every transport built here; it is set only in getInstance, from BASE_URL with
	 * the server address filled in.
	 */
	private String URL;
	/**
	 * The %s is replaced by Server.getIpAddress(), and setProtocol rewrites the scheme prefix.
	 */
	private static String BASE_URL = "https://%s/SurveyService3/SurveyService.svc?wsdl";
	public static String LOGIN_URL = "https://%s/SurveyService3/SurveyService.svc";
	/**
	 * Unlike BASE_URL and LOGIN_URL, setProtocol leaves this template unchanged.
	 */
	public static String CHECK_PROTOCOL_URL = "https://%s";
	private static final String METHOD_NAME_GETSERVICEVERSION = "GetServiceVersion";
	/**
	 * Each SOAP action is the namespace, then the ISurveyService contract name, then the method
	 * name.
	 */
	private static final String SOAP_ACTION_GETSERVICEVERSION = NAMESPACE + "ISurveyService/" + METHOD_NAME_GETSERVICEVERSION;
	private static final String METHOD_NAME_LOGINBYNAME = "LoginByName";
	private static final String METHOD_NAME_GETAGENTFACESURVEYS = "GetAgentFaceSurveys";
	private static final String SOAP_ACTION_GETAGENTFACESURVEYS = NAMESPACE + "ISurveyService/" + METHOD_NAME_GETAGENTFACESURVEYS;
	private static final String SOAP_ACTION_LOGINBYNAME = NAMESPACE + "ISurveyService/" + METHOD_NAME_LOGINBYNAME;
	private static final String METHOD_NAME_GETSURVEY = "GetSurvey";
	private static final String SOAP_ACTION_GETSURVEY = NAMESPACE + "ISurveyService/" + METHOD_NAME_GETSURVEY;
	private static final String METHOD_NAME_ADDFACEINTERVIEW = "AddFaceInterview";
	public static final String SOAP_ACTION_ADDFACEINTERVIEW = NAMESPACE + "ISurveyService/" + METHOD_NAME_ADDFACEINTERVIEW;

	/**
	 * An enum's toString is its constant name, so Protocol.http makes both templates start with
	 * the http scheme instead of https. Calling it with http does not remove a factory installed
	 * by an earlier https call.
	 */
	public static void setProtocol(Protocol protocol) {
		BASE_URL = protocol + "://%s/SurveyService3/SurveyService.svc?wsdl";
		LOGIN_URL = protocol + "://%s/SurveyService3/SurveyService.svc";
		if (protocol == Protocol.https) {
			// This replaces the default factory for every HttpsURLConnection created afterwards
			// anywhere in the process, not only for the transports in this class.
			HttpsURLConnection.setDefaultSSLSocketFactory(new SSLSocketFactory() {

				// Built on first socket creation and reused by every later socket.
				private SSLContext sslcontext = null;

				// Any setup failure is rethrown as an IOException carrying only the message, so
				// the socket methods can declare IOException alone.
				private SSLContext createEasySSLContext() throws IOException {
					try {
						SSLContext context = SSLContext.getInstance("TLS");
						context.init(null, new TrustManager[] { new EasyX509TrustManager() }, null);
						return context;
					}
					catch (Exception e) {
						throw new IOException(e.getMessage());
					}
				}

				private SSLContext getSSLContext() throws IOException {
					if (this.sslcontext == null) {
						this.sslcontext = createEasySSLContext();
					}
					return this.sslcontext;
				}

				// Not an SSLSocketFactory override. It takes Apache HttpParams for the connect and
				// read timeouts, and reuses sock when one is given; otherwise it opens an
				// unconnected socket from createSocket().
				public Socket connectSocket(Socket sock, String host, int port, InetAddress localAddress, int localPort, HttpParams params)
						throws IOException, UnknownHostException, ConnectTimeoutException {
					int connTimeout = HttpConnectionParams.getConnectionTimeout(params);
					int soTimeout = HttpConnectionParams.getSoTimeout(params);

					InetSocketAddress remoteAddress = new InetSocketAddress(host, port);
					SSLSocket sslsock = (SSLSocket) ((sock != null) ? sock : createSocket());

					if ((localAddress != null) || (localPort > 0)) {
						// we need to bind explicitly
						if (localPort < 0)
							localPort = 0; // indicates "any"
						InetSocketAddress isa = new InetSocketAddress(localAddress, localPort);
						sslsock.bind(isa);
					}
					// A connTimeout of 0 makes Socket.connect wait without limit.
					sslsock.connect(remoteAddress, connTimeout);
					sslsock.setSoTimeout(soTimeout);
					return sslsock;

				}

				// Returns an unconnected socket from the lazily built context; connectSocket
				// depends on this overload.
				@Override
				public Socket createSocket() throws IOException {
					return getSSLContext().getSocketFactory().createSocket();
				}

				// Wraps an already connected socket in TLS through the lazily built context.
				@Override
				public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
					return getSSLContext().getSocketFactory().createSocket(socket, host, port, autoClose);
				}

				@Override
				public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
					return null;
				}

				@Override
				public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException, UnknownHostException {
					return null;
				}

				@Override
				public Socket createSocket(InetAddress host, int port) throws IOException {
					return null;
				}

				@Override
				public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
					return null;
				}

				@Override
				public String[] getDefaultCipherSuites() {
					return null;
				}

				@Override
				public String[] getSupportedCipherSuites() {
					return null;
				}

				public boolean isSecure(Socket socket) throws IllegalArgumentException {
					return true;
				}

				@Override
				public boolean equals(Object obj) {
					return ((obj != null) && obj.getClass().equals(EasySSLSocketFactory.class));
				}

				@Override
				public int hashCode() {
					return EasySSLSocketFactory.class.hashCode();
				}
			});
		}
	}

	/**
	 * Creates the singleton once, then rebinds it to the given server on every call. BASE_URL is
	 * read at this moment, so a later setProtocol takes effect only after getInstance runs again.
	 */
	public static BratenixService getInstance(Server server) {
		if (instance == null)
			instance = new BratenixService();
		instance.URL = String.format(BASE_URL, server.getIpAddress());
		instance.server = server;
		return instance;
	}

	/**
	 * Used only for the error title in the catch blocks of the three token-based calls, which have
	 * no server parameter; the other two calls use their own server argument.
	 */
	private Server server;

	/**
	 * Sends an empty GetServiceVersionMsgIn and, when the reply carries eNO_ERROR, copies Major,
	 * Minor, Revision and Build into the given server. It returns true only on that path. Any
	 * other code, or any exception, sets the error title to the server name and returns false.
	 */
	public boolean GetServiceVersion(Server server, BratenixApiError error) {
		try {
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_GETSERVICEVERSION);
			GetServiceVersionMsgIn getServiceVersionMsgIn = new GetServiceVersionMsgIn();

			// The property is named message here and in LoginByName; the token-based calls use msg
			// instead.
			PropertyInfo pi = new PropertyInfo();
			pi.setName("message");
			pi.setValue(getServiceVersionMsgIn);
			pi.setType(getServiceVersionMsgIn.getClass());
			pi.setNamespace(NAMESPACE);

			request.addProperty(pi);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			// Maps the data-contract type name to the Java class, so ksoap2 serializes the
			// argument under that type.
			envelope.addMapping("http://schemas.datacontract.org/2004/07/Design.SurveyService", "GetServiceVersionMsgIn",
					new GetServiceVersionMsgIn().getClass());

			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
			// debug makes the transport keep the raw request and response dumps.
			androidHttpTransport.debug = true;
			// Overrides the XML prolog that ksoap2 writes before the envelope.
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");

			androidHttpTransport.call(SOAP_ACTION_GETSERVICEVERSION, envelope);

			// The cast expects a complex response; a primitive reply raises ClassCastException,
			// which the catch below turns into false.
			SoapObject result = (SoapObject) envelope.getResponse();
			Log.d("GetServiceVersion", result.toString());
			String eBratenixFieldAPIError = result.getProperty("eBratenixFieldAPIError").toString();
			// The comparison ignores case, so eno_error also counts as success.
			if (!eBratenixFieldAPIError.equalsIgnoreCase("eNO_ERROR")) {
				error.setTitle("Server : " + server.getName());
				error.setContent(eBratenixFieldAPIError);
				return false;
			}
			// All four fields are parsed before any setter runs, so a non-numeric field throws
			// NumberFormatException and leaves the server's version untouched.
			Integer major = Integer.valueOf(result.getProperty("Major").toString());
			Integer minor = Integer.valueOf(result.getProperty("Minor").toString());
			Integer revision = Integer.valueOf(result.getProperty("Revision").toString());
			Integer build = Integer.valueOf(result.getProperty("Build").toString());
			server.setVersionMajor(major);
			server.setVersionMinor(minor);
			server.setVersionRevision(revision);
			server.setVersionBuild(build);

		}
		catch (Exception ex) {
			// Here the error content is the exception text, whereas the other calls write a fixed
			// message.
			Log.e("GetServiceVersion", ex.toString() + "", ex);
			error.setTitle("Server : " + server.getName());
			error.setContent(ex.toString());
			return false;
		}
		return true;
	}

	/**
	 * Sends the server user's name and password. On eNO_ERROR it appends the Token field to the
	 * caller's builder and succeeds only if that builder is then non-empty. The builder is
	 * appended to, not cleared, so earlier content in a reused builder also makes the result true.
	 */
	public boolean LoginByName(Server server, StringBuilder token, BratenixApiError error) {
		try {
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_LOGINBYNAME);
			LoginByNameMsgIn loginByNameMsgIn = new LoginByNameMsgIn();
			loginByNameMsgIn.UserName = server.getUser().getUsername();
			loginByNameMsgIn.Password = server.getUser().getPassword();

			PropertyInfo pi = new PropertyInfo();
			pi.setName("message");
			pi.setValue(loginByNameMsgIn);
			pi.setType(loginByNameMsgIn.getClass());
			pi.setNamespace(NAMESPACE);
			request.addProperty(pi);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.addMapping("http://schemas.datacontract.org/2004/07/Design.SurveyService", "LoginByNameMsgIn", new LoginByNameMsgIn().getClass());

			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
			androidHttpTransport.debug = true;
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			androidHttpTransport.call(SOAP_ACTION_LOGINBYNAME, envelope);

			SoapObject result = (SoapObject) envelope.getResponse();
			String eBratenixFieldAPIError = result.getProperty("eBratenixFieldAPIError").toString();
			if (!eBratenixFieldAPIError.equalsIgnoreCase("eNO_ERROR")) {
				error.setTitle("Server : " + server.getName());
				error.setContent(eBratenixFieldAPIError);
				return false;
			}
			token.append(result.getProperty("Token").toString());
			return token.length() > 0;
		}
		catch (Exception ex) {
			Log.e("LoginByName", ex.toString() + "", ex);
			error.setTitle("Server : " + server.getName());
			error.setContent("Web service failed");
		}
		return false;
	}

	/**
	 * Sends the token and, on success, appends the response's XML property to result through its
	 * string form. On an API error code only the content is set and the title is left as it was;
	 * the catch sets both, using the server bound by getInstance.
	 */
	public boolean GetAgentFaceSurveys(String token, BratenixApiError error, StringBuilder result) {
		try {
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_GETAGENTFACESURVEYS);
			GetAgentFaceSurveysMsgIn getAgentFaceSurveysMsgIn = new GetAgentFaceSurveysMsgIn();
			getAgentFaceSurveysMsgIn.Token = token;

			PropertyInfo pi = new PropertyInfo();
			pi.setName("msg");
			pi.setValue(getAgentFaceSurveysMsgIn);
			pi.setType(getAgentFaceSurveysMsgIn.getClass());
			pi.setNamespace(NAMESPACE);
			request.addProperty(pi);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.addMapping("http://schemas.datacontract.org/2004/07/Design.SurveyService", "GetAgentFaceSurveysMsgIn",
					new GetAgentFaceSurveysMsgIn().getClass());

			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
			androidHttpTransport.debug = true;
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			androidHttpTransport.call(SOAP_ACTION_GETAGENTFACESURVEYS, envelope);

			SoapObject response = (SoapObject) envelope.getResponse();
			Log.d(METHOD_NAME_GETAGENTFACESURVEYS, response.toString());
			String eBratenixFieldAPIError = response.getProperty("eBratenixFieldAPIError").toString();
			if (eBratenixFieldAPIError.equalsIgnoreCase("eNO_ERROR")) {
				result.append(response.getProperty("XML"));
				return true;
			}
			error.setContent(eBratenixFieldAPIError);
		}
		catch (Exception ex) {
			Log.e(METHOD_NAME_LOGINBYNAME, ex.toString() + "", ex);
			error.setTitle("Server : " + server.getName());
			error.setContent("Web service failed");
		}
		return false;
	}

	/**
	 * Same flow as GetAgentFaceSurveys, with the survey id added. surveyId is narrowed by an int
	 * cast, so values above Integer.MAX_VALUE wrap; for example, 2147483648 becomes -2147483648.
	 */
	public boolean GetSurvey(String token, long surveyId, BratenixApiError error, StringBuilder result) {
		try {
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_GETSURVEY);
			GetSurveyMsgIn getSurveyMsgIn = new GetSurveyMsgIn();
			getSurveyMsgIn.Token = token;
			getSurveyMsgIn.SurveyID = (int) surveyId;

			PropertyInfo pi = new PropertyInfo();
			pi.setName("msg");
			pi.setValue(getSurveyMsgIn);
			pi.setType(getSurveyMsgIn.getClass());
			pi.setNamespace(NAMESPACE);
			request.addProperty(pi);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.addMapping("http://schemas.datacontract.org/2004/07/Design.SurveyService", "GetSurveyMsgIn", new GetSurveyMsgIn().getClass());

			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
			androidHttpTransport.debug = true;
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			androidHttpTransport.call(SOAP_ACTION_GETSURVEY, envelope);

			SoapObject response = (SoapObject) envelope.getResponse();
			Log.d(METHOD_NAME_GETSURVEY, response.toString());
			String eBratenixFieldAPIError = response.getProperty("eBratenixFieldAPIError").toString();
			if (eBratenixFieldAPIError.equalsIgnoreCase("eNO_ERROR")) {
				result.append(response.getProperty("XML"));
				return true;
			}
			error.setContent(eBratenixFieldAPIError);
		}
		catch (Exception ex) {
			Log.e(METHOD_NAME_GETSURVEY, ex.toString() + "", ex);
			error.setTitle("Server : " + server.getName());
			error.setContent("Web service failed");
		}
		return false;
	}

	/**
	 * Uploads one interview's XML for a survey. Success depends only on the error code, since
	 * nothing else is read from the reply. surveyId is narrowed to int in the same way as in
	 * GetSurvey.
	 */
	public boolean AddFaceInterview(String token, long surveyId, String interviewXML, BratenixApiError error) {
		try {
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_ADDFACEINTERVIEW);
			AddFaceInterviewMsgIn addFaceInterviewMsgIn = new AddFaceInterviewMsgIn();
			addFaceInterviewMsgIn.Token = token;
			addFaceInterviewMsgIn.SurveyID = (int) surveyId;
			addFaceInterviewMsgIn.InterviewXML = interviewXML;

			PropertyInfo pi = new PropertyInfo();
			pi.setName("msg");
			pi.setValue(addFaceInterviewMsgIn);
			pi.setType(addFaceInterviewMsgIn.getClass());
			pi.setNamespace(NAMESPACE);
			request.addProperty(pi);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.addMapping("http://schemas.datacontract.org/2004/07/Design.SurveyService", "AddFaceInterviewMsgIn", new AddFaceInterviewMsgIn()
					.getClass());

			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
			androidHttpTransport.debug = true;
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			androidHttpTransport.call(SOAP_ACTION_ADDFACEINTERVIEW, envelope);

			SoapObject response = (SoapObject) envelope.getResponse();
			Log.d(METHOD_NAME_ADDFACEINTERVIEW, response.toString());
			String eBratenixFieldAPIError = response.getProperty("eBratenixFieldAPIError").toString();
			if (eBratenixFieldAPIError.equalsIgnoreCase("eNO_ERROR")) {
				return true;
			}
			error.setContent(eBratenixFieldAPIError);
		}
		catch (Exception ex) {
			Log.e(METHOD_NAME_GETSURVEY, ex.toString() + "", ex);
			error.setTitle("Server : " + server.getName());
			error.setContent("Web service failed");
		}
		return false;
	}
}
