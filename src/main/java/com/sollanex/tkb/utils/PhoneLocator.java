/*
 * Looks up the region and carrier for a phone number by fetching web endpoints with Apache
 * HttpClient and mapping their JSON into one object with the keys mobile, province, cityname and
 * isp. queryIspInfo hands callable tasks to a thread pool through invokeAny, then normalizes the
 * isp value of the result it gets back. MultiUrlTask walks its list of URLs and picks a parser by
 * comparing each URL with the AppUtils URL builders. PrimaryTask reads a single buildJdUrl
 * endpoint. Every request makes its own client with a 200000 ms connect timeout and a 30000 ms
 * read timeout.
 */
package com.sollanex.tkb.utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhoneLocator {
	
	/**
	 * Returns the response body decoded with charset, or null if any exception is thrown.
	 */
	public static String httpGet(String httpUrl,String charset){
		String result = null;
		HttpClient httpClient = new DefaultHttpClient();
		try {
		    HttpParams httpParams = httpClient.getParams();
		    // Connect timeout is 200000 ms (200 s), socket read timeout 30000 ms (30 s).
		    HttpConnectionParams.setConnectionTimeout(httpParams, 200000);
		    HttpConnectionParams.setSoTimeout(httpParams, 30000);
			HttpGet httpGet = new HttpGet(httpUrl);
			HttpResponse httpResponse = null;
			httpResponse = httpClient.execute(httpGet);
			int statusCode;
			if (null != httpResponse
					&& (statusCode = httpResponse.getStatusLine().getStatusCode()) == 200) {
			}
			// The body is converted whatever status the response carries; the 200 test above
			// changes no outcome.
			result = EntityUtils.toString(httpResponse.getEntity(), charset);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs after both success and failure, releasing the client's connections.
			httpClient.getConnectionManager().shutdown();
		}
		return result;
	}

    /**
     * Returns the parsed lookup, or null on interruption, task failure, the 20 s timeout or a JSON
     * error.
     */
    public static JSONObject queryIspInfo(String phoneNo){
    	JSONObject result = null;
    	ExecutorService executorService = Executors.newCachedThreadPool();
    	Callable<JSONObject> task1 = new PrimaryTask(phoneNo);
    	Callable<JSONObject> task2 = new MultiUrlTask(phoneNo);
    	List<Callable<JSONObject>> tasks = new ArrayList<Callable<JSONObject>>();
    	tasks.add(task2);
    	try {
            // invokeAny returns the value of the first task that finishes without throwing, and a
            // null return counts as finishing; if every task throws, it raises ExecutionException.
            // The list holds only the MultiUrlTask.
            result = executorService.invokeAny(tasks, 20, TimeUnit.SECONDS);
            executorService.shutdown();

            // A carrier value that contains one of three carrier keywords is cut down to that
            // keyword alone, tested in the order shown so the first match wins.
            if (result != null && result.has("isp")) {
                String isp = result.getString("isp");
                if (isp.indexOf("移动") >= 0) {
                    result.put("isp", "移动");
                } else if (isp.indexOf("联通") >= 0) {
                    result.put("isp", "联通");
                } else if (isp.indexOf("电信") >= 0) {
                    result.put("isp", "电信");
                }
            }

    		// shutdownNow also interrupts any task still running; shutdown above only stops new
    		// submissions.
    		executorService.shutdownNow();
    		AppLogger.logInfoTagged("TAG","return-->"+result);
    		return result;
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		} catch (TimeoutException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

    	return null;
    	
    }
    /**
     * Takes URLs in order and uses the first one whose parser yields a complete result, then
     * breaks out of the loop; result is reassigned for each URL, so a partial object from an
     * earlier URL can be replaced by a later one.
     */
    private static class MultiUrlTask implements Callable<JSONObject> {
    	String url = "";
    	String phone = "";
    	/**
    	 * Filled only in the constructor, with a single buildBaiduUrl entry.
    	 */
    	List<String> urls = new ArrayList<String>();
		public MultiUrlTask(String phone) {
            url = AppUtils.buildBaiduUrl(phone);
            urls.add(AppUtils.buildBaiduUrl(phone));
			this.phone = phone;
		}
       public  JSONObject queryAll(){
    	   JSONObject result = null;
    	   
    	   // A ClientProtocolException or IOException moves on to the next URL; an empty trimmed
    	   // body or a null body ends the whole loop.
    	   for(int i=0;i<urls.size();i++){
    		   try {
    			   url = urls.get(i);
    			   // A new client is created for every URL, with the same timeouts as httpGet.
    			   HttpClient httpClient = new DefaultHttpClient();
    		        HttpParams httpParams = httpClient.getParams();
    		        HttpConnectionParams.setConnectionTimeout(httpParams, 200000);
    		        HttpConnectionParams.setSoTimeout(httpParams, 30000);
   					HttpGet httpGet = new HttpGet(url);
   					HttpResponse httpResponse = null;
   					httpResponse = httpClient.execute(httpGet);
   					int statusCode;
   					if (null != httpResponse
   							&& (statusCode = httpResponse.getStatusLine()
   									.getStatusCode()) == 200) {
   					}
   					String response = EntityUtils.toString(
   							httpResponse.getEntity(), "UTF-8");
   					if (response != null) {
   						try {
   							if (response.trim().length() > 0) {
   								// The parser is chosen by comparing the URL with each builder's
   								// output for the same phone, so the builders must produce the same
   								// string on every call.
   								if (url.equals(AppUtils.buildQqUrl(phone))) {
   									// Keeps the text from the first '{' to the last '}', dropping
   									// any wrapper around the JSON object; with no braces,
   									// substring throws and the catch below skips to the next URL.
   									String json = response.substring(
   											response.indexOf("{"),
   											response.lastIndexOf("}") + 1);
   									JSONObject jobj = new JSONObject(json);
   									AppLogger.logErrorTagged("", "4-->"+jobj.toString());
   									result = new JSONObject();
   									result.put("mobile", phone);
   									if(jobj.has("province"))
   									{
   										String prov = jobj.getString("province");
   										// A province containing 全国 is rejected; cityname is used
   										// instead, and if both are unusable this URL is abandoned.
   										if (prov != null && prov.length() > 0
												&& prov.indexOf("全国") < 0) {
   											result.put("province", prov);
   										}else if(jobj.has("cityname") && jobj.getString("cityname")!=null && jobj.getString("cityname").length()>0){
												result.put("province", jobj.getString("cityname"));
										}else{
											continue;
										}
   										if(jobj.has("isp"))
   										{
   											result.put("isp", jobj.getString("isp"));
   											// An isp value containing 运营商 means this URL gave no
   											// usable carrier; the loop continues, but result still
   											// holds this partial object.
   											if(jobj.getString("isp")!=null && jobj.getString("isp").indexOf("运营商")>=0){
   												continue;
   											}
   											if(jobj.has("cityname"))
   											{
   												String cityname = jobj.getString("cityname");
   												if(cityname!=null && cityname.length()>0){
   													result.put("cityname", cityname);
   													// Success here needs province, isp and a non-empty
   													// cityname.
   													break;
   												}
   											}
   										}
   										
   									}
   								}else if(url.equals(AppUtils.buildJdUrl(phone))){

									// The whole body must be a JSON object, with no wrapper to
									// strip.
									JSONObject json = new JSONObject(response);
									AppLogger.logErrorTagged("","3-->"+json.toString());
									if(json != null && json.length() > 0){
										result = new JSONObject();
										result.put("mobile", phone);
										// areaName fills both province and cityname; a present
										// areaName ends the loop even when providerName is
										// missing.
										if(json.has("areaName")){
											result.put("province",json.getString("areaName"));
											if(json.has("providerName")){
												result.put("isp",json.getString("providerName"));
											}
											if(json.has("areaName")){
												result.put("cityname",json.getString("areaName"));
											}
											break;
										}
									}
								}else if(url.equals(AppUtils.buildBaiduUrl(phone))){
                                   // Same brace extraction as the QQ branch, but mobile is set
                                   // only if the record carries phoneno.
                                   JSONObject json = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
									AppLogger.logErrorTagged("","5-->"+json.toString());
                                   if(json != null&& json.length() > 0){
                                       result = new JSONObject();
                                       if(json.has("data")){
                                           JSONArray jarr = json.getJSONArray("data");
                                           // Only the first element of data is read.
                                           if(jarr.length() > 0){
                                               JSONObject jobj = jarr.getJSONObject(0);
                                               if(jobj.has("city")){
                                                   result.put("cityname",jobj.getString("city"));
                                                   if(jobj.has("prov")){
                                                       String prov = jobj.getString("prov");
                                                       if(prov != null && prov.length() > 0){
                                                           result.put("province",prov);
                                                       }else{
                                                           result.put("province",jobj.getString("city"));
                                                       }
                                                   }
                                                   if(jobj.has("type")){
                                                       String isp = jobj.getString("type");
                                                       // A type without any of the three carrier keywords
                                                       // abandons this URL; this branch never breaks, so a
                                                       // later URL in the list would be tried and its
                                                       // result would replace this one.
                                                       if(isp != null && isp.length() > 0
                                                               &&(isp.indexOf("移动") >= 0 || isp.indexOf("联通")>=0 || isp.indexOf("电信") >= 0)){
                                                           result.put("isp",isp);
                                                       }else{
                                                           continue;
                                                       }
                                                   }
                                                   if(jobj.has("phoneno")){
                                                       result.put("mobile",jobj.getString("phoneno"));
                                                   }
                                               }

                                           }

                                       }
                                   }
                               }
   		   					}else{
   		   						// A body that is blank after trimming stops the search entirely,
   		   						// rather than going on to the next URL.
   		   						break;
   		   					}
   						} catch (Exception e) {
   							// Any parsing or lookup error skips to the next URL, leaving result as
   							// it last was.
   							continue;
   						}
   					}else{
   						break;
   					}
   				} catch (ClientProtocolException e) {
   					e.printStackTrace();
   				} catch (IOException e) {
   					e.printStackTrace();
   				}
    	   }
    	   AppLogger.logInfoTagged("TAG","task-->"+result);
    	   
       		return result;
    	   
       }
		@Override
		public JSONObject call() {
			
			return queryAll();
		}
    	
    }
    
    
    /**
     * Fetches the buildJdUrl endpoint once and maps telString to mobile, areaName to province and
     * cityname, and providerName to isp.
     */
    private static class PrimaryTask implements Callable<JSONObject>{
    	
    	String url = "";
		public PrimaryTask(String phoneNo) {
			url = AppUtils.buildJdUrl(phoneNo);

        }
		public JSONObject queryPrimary() throws InterruptedException{
			JSONObject result = null;
			try {
				HttpClient httpClient = new DefaultHttpClient();
			    HttpParams httpParams = httpClient.getParams();
			    HttpConnectionParams.setConnectionTimeout(httpParams, 200000);
			    HttpConnectionParams.setSoTimeout(httpParams, 30000);
				HttpGet httpGet = new HttpGet(url);
				HttpResponse httpResponse = null;
				httpResponse = httpClient.execute(httpGet);
				int statusCode;
				if (null != httpResponse
						&& (statusCode = httpResponse.getStatusLine()
								.getStatusCode()) == 200) {
				}
				String response = EntityUtils.toString(
						httpResponse.getEntity(), "UTF-8");
				if (response != null) {
					try {
						// A parse failure is swallowed here, which leaves result null.
						if (response.trim().length() > 0) {
							JSONObject json = new JSONObject(response);
							if(json != null && json.length() > 0){
								result = new JSONObject();
								if(json.has("telString")){
									result.put("mobile", json.getString("telString"));
								}
								if(json.has("areaName")){
									result.put("province",json.getString("areaName"));
								}
								if(json.has("providerName")){
									result.put("isp",json.getString("providerName"));
								}
								if(json.has("areaName")){
									result.put("cityname",json.getString("areaName"));
								}

							}
						}
					} catch (Exception e) {
					}
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if(result == null || result.length() == 0){
				wait();
			}
			AppLogger.logInfoTagged("TAG","task3-->"+result.toString());
			return result;
		}
		@Override
		public JSONObject call() throws InterruptedException {			
			return queryPrimary();
		}
		
    }
}
