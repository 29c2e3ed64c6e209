/*
 * Carries the single Token field of the face-survey list request, so that ksoap2 can serialize it
 * through the index-based KvmSerializable callbacks. Index 0 is the token, and the count of 1
 * bounds the indexes ksoap2 walks.
 */
package com.bratenix.android.soap;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class GetAgentFaceSurveysMsgIn implements KvmSerializable {

	public String Token;

	@Override
	public Object getProperty(int index) {
		switch (index) {
		case 0:
			return this.Token;
		default:
			return null;
		}
	}

	@Override
	public int getPropertyCount() {
		return 1;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info) {
		switch (index) {
		case 0:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Token";
			info.namespace = "http://schemas.datacontract.org/2004/07/Design.SurveyService";
			break;
		default:
			break;
		}

	}

	@Override
	public void setProperty(int index, Object value) {
		switch (index) {
		case 0:
			// value.toString() throws on a null value.
			this.Token = value.toString();
			break;
		default:
			break;
		}
	}
}
