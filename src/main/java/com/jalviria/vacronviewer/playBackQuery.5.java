package com.jalviria.vacronviewer;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.TextView;
import com.jalviria.vacronviewer.util.Util;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class playBackQuery extends Activity {
    int Device_TimeZone=0;

    public class VehicleList extends Thread {
        private String IP="";
        private String Port="";
        private String Acc="";
        private String Pwd="";
        private Handler Hand=null;
        private int Type=-1;

        public VehicleList(String IP,String Port,String Acc,String Pwd,Handler Hand,int Type) {
            this.IP=IP;
            this.Port=Port;
            this.Acc=Acc;
            this.Pwd=Pwd;
            this.Hand=Hand;
            this.Type=Type;
        }

        public void run() {
            VEHICLE_Srv vdvrSrv = new VEHICLE_Srv(IP,Port,Acc,Pwd,"");
            vdvrSrv.VDVR_getWinNVRQueryUplinkAllDeviceInfo();
            ArrayList<Map<String,String>> vdvrList = vdvrSrv.getvDvrList();

            Message msg= new Message();
            msg.what=3;
            msg.obj=vdvrList;
            Hand.sendMessage(msg);
        }
    }

    public class VehicleGKList extends Thread {
        private String IP="";
        private String Port="";
        private String cmd_Port="";
        private String Acc="";
        private String Pwd="";
        private String deviceID="";
        private String pbDate="";
        private int Type=1;
        private Handler Hand=null;
        String cookie01="";
        String cookie02="";
        String cookie03="";
        boolean isGKLocalData=false;
        private CookieManager cookieManager = null;

        public VehicleGKList(String IP,String Port,String gkAccount,String gkPWD,
                             String deviceID,String pbDate,int Type,Handler Hand,boolean isGKLocalData,String cmd_Port) {
            this.IP=IP;
            this.Port=Port;
            this.Acc=gkAccount;
            this.Pwd=gkPWD;
            this.Hand=Hand;
            this.deviceID = deviceID;
            this.pbDate = pbDate;
            this.Type = Type;
            this.isGKLocalData = isGKLocalData;
            this.cmd_Port = cmd_Port;
        }

        public void run() {
            String http_loginAuth = "http://"+IP+":"+Port+"/loginAuth";
            String http_deviceStatus = "http://"+IP+":"+Port+"/api/device/status";
            String http_record_list_local = "http://"+IP+":"+Port+"/api/record/deviceId/"+ deviceID +"/date/"+ pbDate;
            String http_record_list_remote = "http://"+IP+":"+Port+"/api/recordlist";

            String resData = "";
            if(Type==1){
                sendPost(http_loginAuth,Acc,Pwd, false);
                resData = sendGet(http_deviceStatus);
            }else if(Type==2){
                if(isGKLocalData) {
                    sendPost(http_loginAuth,Acc,Pwd, false);
                    resData = sendGet(http_record_list_local);
                }else{
                    MessageDigest shaCipher = null;
                    try {
                        shaCipher = MessageDigest.getInstance("SHA-256");
                        shaCipher.update(Pwd.getBytes());
                    }catch (Exception e){}
                    String password_sha = Util.byte2hex(shaCipher.digest());

                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("username", Acc));
                    params.add(new BasicNameValuePair("password", password_sha));
                    params.add(new BasicNameValuePair("deviceid", deviceID));
                    resData = sendPost_New(http_record_list_remote,params);

                    Log.i("TAG","connectSocket 010:"+ IP +","+cmd_Port);
                    connectSocket(IP,cmd_Port,deviceID,Acc,password_sha);
                }

            }

            Message msg= new Message(); 

            if(Type==1){
                msg.what=7;
            }else if(Type==2){
                msg.what=8;
            }
            msg.obj=resData;  
            Hand.sendMessage(msg);
        }  

        private void connectSocket(String ip,String port,String deviceID,String gkAccount,String gkPWD){
            InputStream is = null;
            OutputStream os = null;
            Socket socket = null;
            String TimeZone_01="";

            byte[] temp1 = new byte[1];
            temp1[0]=10;
            String changeLine= new String(temp1);
            String M_Value="M:Q05";
            String I_Value="I:"+deviceID;
            String U_Value="U:"+gkAccount;
            String P_Value="P:"+gkPWD;
            String X_Value="X:100";
            String VCP_Value="VCP";
            String L_STR="L:";
            String vdvr_str=VCP_Value+changeLine+
                    L_STR+(M_Value+changeLine+I_Value+changeLine+U_Value+changeLine+P_Value+changeLine+X_Value).length()+changeLine+
                    M_Value+changeLine+I_Value+changeLine+U_Value+changeLine+P_Value+changeLine+X_Value;

            try {
                byte[] tempA = new byte[2048];
                socket = new Socket();
                socket.connect(new InetSocketAddress(ip, Integer.valueOf(port)),30000);
                is = socket.getInputStream();
                os = socket.getOutputStream();
                Log.i("TAG","connectSocket 001");
                os.write((vdvr_str).getBytes());

                int resLen = 0;
                resLen = is.read(tempA);
                Log.i("TAG","connectSocket 002:"+ resLen);
                if(resLen>0){
                    Log.i("TAG","connectSocket 003: "+ new String(tempA, "UTF-8").trim());
                    String [] str=new String(tempA, "UTF-8").trim().split(changeLine);
                    if(str.length>0){
                        for(int i=0;i<str.length;i++) {
                            if(str[i].startsWith("T:")){//time zone in hours, stored in minutes
                                TimeZone_01=str[i].substring(2, str[i].length());
                                if(!TimeZone_01.equals("")) {
                                    Device_TimeZone=Math.round(Float.valueOf(TimeZone_01)*60);
                                    Log.i("TAG","connectSocket 004:"+Device_TimeZone);
                                }
                            }
                        }
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                    if (os != null) {
                        os.close();
                    }
                    if (socket != null) {
                        socket.close();
                    }
                }
                catch (Exception e) {
                }
            }
        }

        private String sendPost(String url, String gkAccount,String gkPWD, boolean isMD5) {
            CookieSyncManager.createInstance(playBackQuery.this);
            removeAllCookie();
            HttpPost httpPost = new HttpPost(url);
            HttpClient httpClient = new DefaultHttpClient();
            HttpResponse httpResponse;
            String result = "";
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("username", gkAccount));
            if(isMD5){
                MessageDigest md = null;
                try {
                    md = MessageDigest.getInstance("SHA-256");
                    md.update(gkPWD.getBytes());
                }catch (Exception e){}
                String password_md5 = Util.byte2hex(md.digest());
                params.add(new BasicNameValuePair("password", password_md5));
            }else{
                params.add(new BasicNameValuePair("password", gkPWD));
            }
         
             httpPost.addHeader("Accept", "application/json, text/javascript, */*; q=0.01");
		     httpPost.addHeader("Content-Type",
			     "application/x-www-form-urlencoded; charset=UTF-8");
		     httpPost.addHeader("Origin", "http://www.codefrom.com");
		     httpPost.addHeader("Referer", "http://www.codefrom.com/login");
		     httpPost.addHeader("X-Requested-With", "XMLHttpRequest");
		     
		      try {
			     httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			     httpResponse = httpClient.execute(httpPost);
			     if (httpResponse.getStatusLine().getStatusCode() == 200) {
                     HttpEntity httpEntity = httpResponse.getEntity();
                     result = EntityUtils.toString(httpEntity);
				     List<Cookie> clist = ((DefaultHttpClient) httpClient)
							     .getCookieStore().getCookies();
				      if (clist.isEmpty()) {
					      Log.i("TAG", "Cookies is empty");
				      } else {
					     for(int i=0;i<clist.size();i++){
                             Cookie ccok=(Cookie)clist.get(i);
						    Log.i("TAG", "SSS:"+clist.get(i).getName());
                             if(clist.get(i).getName().equalsIgnoreCase("session")){
                                 cookie01 = ccok.getValue();
                             }else if(clist.get(i).getName().equalsIgnoreCase("session.sig")){
                                 cookie02 = ccok.getValue();
                             }else if(clist.get(i).getName().equalsIgnoreCase("connect.sid")){
                                 cookie03 = ccok.getValue();
                             }
					      }
				     }
			     }
		     } catch (Exception e) {
			     e.printStackTrace();
		     }
            return result;
        }

        private String sendPost_New(String url, List<NameValuePair> params) {
            CookieSyncManager.createInstance(playBackQuery.this);
            removeAllCookie();
            HttpPost httpPost = new HttpPost(url);
            HttpClient httpClient = new DefaultHttpClient();

            httpPost.addHeader("Accept", "application/json, text/javascript, */*; q=0.01");
            httpPost.addHeader("Content-Type",
                    "application/x-www-form-urlencoded; charset=UTF-8");
            httpPost.addHeader("Origin", "http://www.codefrom.com");
            httpPost.addHeader("Referer", "http://www.codefrom.com/login");
            httpPost.addHeader("X-Requested-With", "XMLHttpRequest");

            HttpResponse httpResponse;
            String result = "";
            try {
                httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                httpResponse = httpClient.execute(httpPost);
                 if (httpResponse.getStatusLine().getStatusCode() == 200) {
                     HttpEntity httpEntity = httpResponse.getEntity();
                     result = EntityUtils.toString(httpEntity);
                     List<Cookie> clist = ((DefaultHttpClient) httpClient)
                             .getCookieStore().getCookies();
                      if (clist.isEmpty()) {
                          Log.i("TAG", "Cookies is empty");
                      } else {
                         for(int i=0;i<clist.size();i++){
                            Cookie ccok=(Cookie)clist.get(i);
                            Log.i("TAG", "SSS:"+clist.get(i).getName());
                            if(clist.get(i).getName().equalsIgnoreCase("session")){
                                cookie01 = ccok.getValue();
                            }else if(clist.get(i).getName().equalsIgnoreCase("session.sig")){
                                cookie02 = ccok.getValue();
                            }else if(clist.get(i).getName().equalsIgnoreCase("connect.sid")){
                                cookie03 = ccok.getValue();
                            }
                         }
                      }
                 }else{
                     result = "";
                 }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.i("TAG", "sendPost_Remote_List 001:" + result);
            return result;
        }

        private void removeAllCookie(){
            cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            CookieSyncManager.getInstance().sync();
        }

        private String sendGet(String url) {
		     String result="";
		     try {
           HttpClient httpClient = new DefaultHttpClient();           
               HttpGet httpGet = new HttpGet(url);
               if((cookie01!=null&&!cookie01.equals(""))||(cookie02!=null&&!cookie02.equals(""))){
                   httpGet.setHeader("Cookie", "session=" + cookie01 + "; session.sig=" + cookie02);
               }else{
                   httpGet.setHeader("Cookie", "connect.sid=" + cookie03);
               }
                  Log.d("TAG", "Try to open => "+url);
                   HttpResponse response = httpClient.execute(httpGet);
                   HttpEntity entity = response.getEntity();
                   result = EntityUtils.toString(entity);
                   Log.d("TAG", "Server response for request:"+result);            
		     } catch (Exception e) {
		      e.printStackTrace();
		     }		     
		     return result;
        }
    }

    static class ViewHolder {  
        public TextView Type;

        public TextView Time;
        
        public TextView Channel;

    }
}
