/*
 * Request body for LoginByName, with Password at index 0 and UserName at index 1, so Password
 * comes first in the serialized message. getProperty, getPropertyInfo and setProperty share this
 * numbering, and getPropertyCount of 2 bounds it.
 */
package com.bratenix.android.soap;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class LoginByNameMsgIn implements KvmSerializable {

	public String UserName;
	public String Password;

	@Override
	public Object getProperty(int index) {
		// The index order differs from the field declaration order; any change has to be matched
		// in getPropertyInfo and setProperty.
		switch (index) {
		case 0:
			return this.Password;
		case 1:
			return this.UserName;
		default:
			return null;
		}
	}

	@Override
	public int getPropertyCount() {
		return 2;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info) {
		switch (index) {
		case 0:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Password";
			info.namespace = "http://schemas.datacontract.org/2004/07/Design.SurveyService";
			break;
		case 1:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "UserName";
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
			this.Password = value.toString();
			break;
		case 1:
			this.UserName = value.toString();
			break;
		default:
			break;
		}
	}

}
