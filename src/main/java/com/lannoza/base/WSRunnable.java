/*
 * Collects the current person's profile, the stored symptom IDs, the symptoms checked by the
 * caller, the weather values and the device ID. It submits them as one JSON string to the
 * ReturnAnswer service operation, and the reply goes to the given responser. Person and weather
 * data are read from static fields of LCalabashApp, which must be set before run is called.
 */
package com.lannoza.base;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.galvero.hululi.R;
import com.lannoza.LCalabashApp;
import com.lannoza.utils.JsonHelper;
import com.lannoza.utils.SQLiteUtils;
import com.lannoza.weather.DataAccesser;
import com.lannoza.weather.IDataGetter;

import java.util.Arrays;
import java.util.Calendar;

public class WSRunnable implements Runnable {
	static final String ServiceURL = "http://203.0.113.10/WebService.asmx";
	static final String NameSpace = "http://tempuri.org/";
	private Context mContext;
	private IDataGetter.IResponser mResponser;
	private SQLiteUtils sqLiteUtils;
	private int []checked;

	public WSRunnable(Context context, IDataGetter.IResponser responser,SQLiteUtils  sqLiteUtils,int []checked) {
		this.mContext = context;
		this.mResponser = responser;
		this.sqLiteUtils=sqLiteUtils;
		this.checked=checked;
	}

	@Override
	public void run() {
		Person person=LCalabashApp.person;
		TelephonyManager mTelephonyMgr = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		
		String IMEI = mTelephonyMgr.getDeviceId();
		
		String bemi;
		String extraSymptom="";
		// Height is taken in centimetres and squared in metres; a square below 0.01 becomes 1 so
		// that a missing height cannot divide by zero. Example: 170 and 65 give 2.89 and a BMI
		// near 22.5, which falls in the lowest band.
		double temp_height=person.getHeight()/100f,bmi;
		temp_height*=temp_height;
		if(temp_height<0.01){
			temp_height=1;
		}
		bmi=person.getWeight()/temp_height;
		if(bmi<23){
			bemi=mContext.getString(R.string.bemi1);
		}else if(bmi>=23&&bmi<25){
			bemi=mContext.getString(R.string.bemi2);
			extraSymptom=",1430";
		}else{
			bemi=mContext.getString(R.string.bemi3);
			extraSymptom=",1431";
		}
		String symptoms;

		String strIDs=Arrays.toString(sqLiteUtils.getSymptomIDs());		//将存储在sql上的int数组转化为字符串
		
		// Arrays.toString gives "null" for a null array; otherwise the brackets are cut, so [3, 7]
		// becomes "3, 7" with the extra code appended after a comma. With no stored IDs, only the
		// code is sent, without its comma.
		if(!strIDs.equals("null")){
			symptoms=strIDs.substring(1, strIDs.length()-1)+extraSymptom;
		}else{
			if(extraSymptom.equals(""))
			symptoms=extraSymptom;
			else
			symptoms=extraSymptom.substring(1);
		}
		
		// The birthday must start with a four-digit year, which is subtracted from the current
		// year.
		int age=Calendar.getInstance().get(Calendar.YEAR)-Integer.parseInt(person.getBirthday().substring(0, 4));
		String strSymptom=Arrays.toString(checked);
		String disease=LCalabashApp.checkedDisease==null?"":LCalabashApp.checkedDisease;
		
		String [] values={IMEI,person.getName(),strSymptom.substring(1, strSymptom.length()-1),symptoms,disease,
				person.isGender()?"0":"1",String.valueOf(age),LCalabashApp.weatherTem,bemi,LCalabashApp.weatherHum,String.valueOf(person.getWeight()),
				String.valueOf(person.getHeight()),LCalabashApp.getVersion()};
		DataAccesser accesser=new DataAccesser(ServiceURL, NameSpace,5000,"ReturnAnswerResult");
		accesser.getGetter().request("ReturnAnswer",new String[]{"concent"}, new String[]{JsonHelper.kv2Json(LCalabashApp.keys, values)}, mResponser, 5000);		//以json的方式提交数据
	}
}
