/*
 * Performs blocking HTTP GET and POST requests and parses component and dependency configuration
 * JSON into maps keyed by id. Network helpers return null rather than throwing: on no connection,
 * a non-200 status or any exception. The parsers return an empty map when the whole text is not a
 * JSON array, and skip any single entry with a missing or wrong-typed field. parserComponentConfig
 * also works out the running SDK version from asset files and a reflected static field, and
 * publishes it to GnCommonConfig.sGSPVersion.
 */
package com.obtatec.gsp.util;

import android.content.Context;

import com.obtatec.gsp.common.GnCommonConfig;
import com.obtatec.gsp.data.GnComponentConfigData;
import com.obtatec.gsp.data.GnDependConfigData;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GnJsonUtil {

	private static final String TAG = "JsonUtil";

	/**
	 * Returns null without sending anything when GnCommonUtil.isConnnected reports no connection.
	 */
	public static String getResponseForGet(String strUrl,Context context){
		if(GnCommonUtil.isConnnected(context)){
			return getResponseForGet(strUrl);
		}
		return null;
	}
	
	
	public static String getResponseForGet(String strUrl) {
		HttpGet httpRequest = new HttpGet(strUrl);
	    return getRespose(httpRequest);
	}
	
	
	public static String getResponseForPost(String market_uri,List<NameValuePair> nameValuePairs,Context context) {
		if(GnCommonUtil.isConnnected(context)){
			return getResponseForPost(market_uri, nameValuePairs);
		}
		return null;
	}
	
	/**
	 * Form-encodes the pairs as the POST body. A null URI or an encoding failure returns null.
	 */
	public static String getResponseForPost(String market_uri,List<NameValuePair> nameValuePairs) {
		if(null == market_uri || "" == market_uri){
			return null;
		}
		HttpPost request= new HttpPost(market_uri);
		try{
			request.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			return getRespose(request);
        }catch (Exception e){
        	GnCommonUtil.printStackTrace(e);
        	return null;
        }
	}
	
	/**
	 * Same flow as getRespose, but the body is parsed as a JSONObject, so a non-object body also
	 * yields null.
	 */
	public static JSONObject getResposeJson(HttpUriRequest request){
		try{
			HttpResponse httpResponse = new DefaultHttpClient().execute(request);
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			if (HttpStatus.SC_OK != statusCode){
				return null;
			}
			String result= EntityUtils.toString(httpResponse.getEntity());
			GnLogUtil.i(TAG, "results=" + result);
			return new JSONObject(result);
		}catch (Exception e){
			GnCommonUtil.printStackTrace(e);
			return null;
		}
	}
	
	/**
	 * Each call creates a new DefaultHttpClient and blocks until the response arrives, so it must
	 * not run on the UI thread. Only status 200 returns the body.
	 */
	public static String getRespose(HttpUriRequest request){
		try{
			HttpResponse httpResponse = new DefaultHttpClient().execute(request);
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			if (HttpStatus.SC_OK != statusCode){
				return null;
			}
			String result= EntityUtils.toString(httpResponse.getEntity());
			GnLogUtil.i(TAG, "results=" + result);
			return result;
        }catch (Exception e){
        	GnCommonUtil.printStackTrace(e);
        	return null;
        }
	}
	
	/**
	 * A later entry with the same id replaces an earlier one in the map.
	 */
	public static Map<Integer,GnComponentConfigData> parserComponentConfig(Context context, String result) {
		Map<Integer,GnComponentConfigData> configMap =  new HashMap<Integer, GnComponentConfigData>();
		JSONArray jsonArray = null;
		try {
			jsonArray = new JSONArray(result);
		} catch (Exception e1) {
			e1.printStackTrace();
			return configMap;
		}
		int length = 0;
		if(!GnCommonUtil.isNull(jsonArray)) {
			length = jsonArray.length();
		}
		GnLogUtil.i("读取本地assets下的config文件，解析得到的长度是："+length);
		
		GnComponentConfigData config = null;
		JSONObject jsonObject = null;
		for(int i=0;i<length;i++){
			config =  new GnComponentConfigData();  
			try {
				jsonObject = jsonArray.getJSONObject(i);
				config.id = jsonObject.getInt("id");
				config.name = jsonObject.getString("name");
				config.packageName = jsonObject.getString("packageName");
				config.path = jsonObject.getString("path");
				config.currentVersion = jsonObject.getString("currentVersion");
				
				GnLogUtil.i("默认配置版本："+config.currentVersion);
				// The version sources are applied in order: JSON default, the com.obtatec.gsp
				// asset, the GioneeGameSdk asset, then the reflected Build field. The last source
				// that succeeds wins. If reflection throws, the asset or JSON value is kept.
				String sdkVersionName = getSdkVersionName(context, "com.obtatec.gsp");
				if(GnCommonUtil.isNotNull(sdkVersionName)){
					config.currentVersion = sdkVersionName;
					GnLogUtil.i("com.obtatec.gsp配置版本："+config.currentVersion);
				}
				sdkVersionName = getSdkVersionName(context, "GioneeGameSdk");
				if(GnCommonUtil.isNotNull(sdkVersionName)){
					config.currentVersion = sdkVersionName;
					GnLogUtil.i("GioneeGameSdk配置版本："+config.currentVersion);
				}
				try {
					String apkReleaseVersionName = (String)GnReflectionTools.getStaticField("com.obtatec.sdk.Build", "RELEASE_VERSION_NAME");
					config.currentVersion = apkReleaseVersionName;
					GnLogUtil.i("com.obtatec.sdk.Build配置版本："+config.currentVersion);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// Set before the remaining fields are read, so the global version is updated even
				// when a later missing field causes this entry to be skipped.
				GnCommonConfig.sGSPVersion = config.currentVersion;
				GnLogUtil.i("最后加载配置版本："+config.currentVersion);
				
				config.product = jsonObject.getString("product");
				config.minVersion = jsonObject.getString("minVersion");
				config.rom = jsonObject.getString("rom");
				config.model = jsonObject.getString("model");
				config.platform = jsonObject.getString("platform");
				config.md5 = jsonObject.getString("md5");
				config.test = jsonObject.getBoolean("test");
				// In test mode every entry is marked as test, whatever the JSON says.
				if (GnCheckWorkMode.getInstance().mIsTestMode) {
					boolean isUserTestModeToDownload = true;
					if(isUserTestModeToDownload) {
						config.test = isUserTestModeToDownload;
					}
				}
				
				configMap.put(config.id,config);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return configMap;
	}
	
	/**
	 * Maps each id to the ids listed in its depend array.
	 */
	public static Map<Integer,GnDependConfigData> parserDependConfig(String result) {
		Map<Integer,GnDependConfigData> configMap =  new HashMap<Integer, GnDependConfigData>();
		JSONArray jsonArray = null;
		try {
			jsonArray = new JSONArray(result);
		} catch (Exception e1) {
			e1.printStackTrace();
			return configMap;
		}
		int length = 0;
		if(!GnCommonUtil.isNull(jsonArray)) {
			length = jsonArray.length();
		}
		GnLogUtil.i("读取本地assets下的config文件，解析得到的长度是："+length);
		
		GnDependConfigData config = null;
		JSONObject jsonObject = null;
		for(int i=0;i<length;i++){
			config =  new GnDependConfigData();  
			try {
				jsonObject = jsonArray.getJSONObject(i);
				config.id = jsonObject.getInt("id");
				// A missing depend key throws and skips the entry. An empty array keeps the entry
				// with depend left null.
				JSONArray depends = jsonObject.getJSONArray("depend");
				if(depends != null && depends.length() > 0) {
					config.depend = new int[depends.length()];
					for(int j=0;j<depends.length();j++){
						config.depend[j]= depends.getInt(j);
					}
				}
				configMap.put(config.id,config);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return configMap;
	}
	
	
	/**
	 * Reads the first line of the asset named "<module>.version". A missing asset returns an empty
	 * string. An empty asset returns null, because readLine gives null at end of stream.
	 */
	public static final String getSdkVersionName(Context context, String sdkModuleName){
		String versionName = "";
		InputStream is = null;
		BufferedReader reader = null;
		try {
			is = context.getResources().getAssets().open(sdkModuleName+".version");
			reader = new BufferedReader(new InputStreamReader(is));
			versionName = reader.readLine();
   		} catch (Exception e) {
   			// a missing version asset leaves the version name empty
   		} finally{
   			GnUtils.closeIOStream(is);
   			GnUtils.closeIOStream(reader);
   		}
   		return versionName;
    }
}
