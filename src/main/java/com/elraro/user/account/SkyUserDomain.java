/*
 * Holds one user account record that can be rebuilt from JSON text or from serialized bytes, and
 * turned back into bytes or a readable string. Both parsing constructors decode a temporary
 * instance with a framework helper and copy every field from it into this one. A null or failed
 * decode therefore leaves all fields at their defaults: null, or 0 for sex.
 */
package com.elraro.user.account;

import com.skyworth.framework.skysdk.util.SkyJSONUtil;
import com.skyworth.framework.skysdk.util.SkyObjectByteSerialzie;

import java.io.Serializable;

public class SkyUserDomain implements Serializable{

	private static final long serialVersionUID = 1357522774262552047L;
	
	public String skyId;
	public String phoneNo;
	public String birthday;
	
	public int sex;
	public String nickname;
	
	public String email;
	public String openId;
	public String address;
	public String session;
	public String avator;
	public String signName;
	public String password;
	
	public SkyUserDomain()
	{
	}
	
	public SkyUserDomain( String json ){
		// A null string skips parsing, and any exception from the JSON helper is printed and
		// swallowed, so the object keeps its defaults.
		if( json != null ){
			try{
				SkyUserDomain domain = SkyJSONUtil.getInstance().parseObject(json, SkyUserDomain.class);
				if( domain != null ){
					skyId = domain.skyId;
					phoneNo = domain.phoneNo;
					birthday = domain.birthday;
					
					sex = domain.sex;
					nickname = domain.nickname;
					
					email = domain.email;
					openId = domain.openId;
					
					address = domain.address;
					session = domain.session;
					avator = domain.avator;
					signName = domain.signName;
					password = domain.password;
				}
			}catch( Exception e ){
				e.printStackTrace();
			}
		}
	}
	
	public SkyUserDomain( byte[] data ){
		// Unlike the JSON constructor, nothing here catches exceptions, so any thrown by the
		// decoder reaches the caller.
		SkyUserDomain domain = SkyObjectByteSerialzie.toObject( data, SkyUserDomain.class );
		if( domain != null ){
			skyId = domain.skyId;
			phoneNo = domain.phoneNo;
			birthday = domain.birthday;
			
			sex = domain.sex;
			nickname = domain.nickname;
			
			email = domain.email;
			openId = domain.openId;
			
			address = domain.address;
			session = domain.session;
			avator = domain.avator;
			signName = domain.signName;
			password = domain.password;
		}
	}
	
	/**
	 * Pairs with the byte[] constructor, which decodes with the same helper class.
	 */
	public byte[] getBytes(){
		return SkyObjectByteSerialzie.toBytes(this);
	}
	
	public String toPrintString(){
		return "SkyUserDomain [skyId=" + skyId + ", phoneNo=" + phoneNo
				+ ", birthday=" + birthday + ", sex=" + sex + ", nickname="
				+ nickname + ", email=" + email + ", openId=" + openId
				+ ", address=" + address + ", session=" + session + ", avator="
				+ avator + ", signName=" + signName + ", password=" + password
				+ "]";
	}
}
