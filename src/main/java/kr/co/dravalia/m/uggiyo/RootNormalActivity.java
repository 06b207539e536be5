/*
 * A shared base activity: it runs background HTTP calls on plain threads and parses their XML
 * replies. It also rotates bottom banner ads between AdMob, AdFit and Facebook, and shows
 * interstitials. threadStart raises n4ThreadCnt and may show the loading bar. Each worker then
 * sends one message to handler, which lowers the count and hides the bar once it reaches zero.
 * createXmlPaser and createXmlPaser_ForUpload turn a reply into an XmlPaseResult, which the
 * getNodeXml* helpers read on the UI thread. call_Ad fetches the banner settings (provider, hidden
 * providers, retry limit), and the three call* banner methods fall back to one another through the
 * shared add_Call_* fields.
 */
package kr.co.dravalia.m.uggiyo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.kakao.adfit.ads.ba.BannerAdView;

import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class RootNormalActivity extends Activity {

	/**
	 * Set in onCreate to the application context; the ad loaders and closeActivity's dialog use
	 * it.
	 */
	protected Context context;
	/**
	 * The Application object cast in onCreate, so the application class must be LoginInfo or
	 * onCreate throws ClassCastException.
	 */
	protected LoginInfo login;

    /**
     * Raised once per threadStart and lowered once per message the handler processes; hideLoading
     * only hides the bar when it is zero or below.
     */
    protected int n4ThreadCnt = 0;		// http 통신 스레드 카운터 (크기가 0이면 백그라운드 작업 없음)
	
	protected View header_row;
	/**
	 * Holds the failed result a worker wants shown; runErrorMsgUI reads it, so it must be assigned
	 * before that Runnable is posted.
	 */
	protected XmlPaseResult xmlError;

	ImageButton img_btn_bottom_menu,img_btn_bottom_close;
	ImageButton img_btn_myprofile;
	/**
	 * While true, the back key hides llayout_bottom_area instead of asking to exit.
	 */
	boolean isSlidingOpen = false;
	LinearLayout llayout_bottom_area;
	boolean isConnection = false;

	/**
	 * Each banner view that is non-null gets pause, resume and destroy calls from the lifecycle
	 * methods below.
	 */
	protected com.google.android.gms.ads.AdView adMobView;
	protected com.kakao.adfit.ads.ba.BannerAdView adFitView;
	protected com.facebook.ads.AdView adFacebookView;
	
	/**
	 * Posted from a worker after it sets xmlError; it stops all tracked work and shows the error
	 * as a short toast.
	 */
	protected Runnable runErrorMsgUI = new Runnable(){
        public void run() {
        	threadAllStop();
        	DisplayError(xmlError.n4ErrorCode, xmlError.strErrorMessage, false);
        }
    };
	
    /**
     * Built while the activity is constructed, so it is bound to the main thread's looper and its
     * callback runs on the UI thread; Runnables sent with post() bypass this callback and do not
     * touch the counter.
     */
    protected Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
        	
        	// Every message lowers the count, so each worker must send exactly one message per
        	// threadStart or the bar will stay up or hide early.
        	n4ThreadCnt--;           
            switch(msg.what) {

				case 1:
					hideLoading();
					break;
					
				case 0:
					hideLoading();
                	break;
				
                // Used when a worker's request failed: the bar is hidden and the activity closes,
                // while the error toast arrives through a separately posted Runnable.
                case 2:
                	hideLoading();
                	finish();
                	break;
                	
            }
            return true;
        }
    });	
    
    List<Thread> threadList;
	/**
	 * Starts run on a new thread named strTask and records it in threadList; with isLoading true
	 * the shared loading bar is shown until the count drops back to zero.
	 */
	protected void threadStart(Runnable run,String strTask,boolean isLoading){
		
	    Log.d("MYTEST", "threadStart() call ........." + getClass().getName());
		
        // Counted before the thread starts, so the decrement from its message always has a
        // matching increment.
        n4ThreadCnt++;
        if(isLoading) showLoading();
     
	    // A null group puts the thread in the caller's thread group.
	    Thread thread = new Thread(null, run, strTask);
	    thread.start();
		
		if(threadList==null){
			threadList = new List<Thread>() {
				@Override
				public boolean addAll(int location, Collection<? extends Thread> collection) {
					return false;
				}
				@Override
				public boolean addAll(Collection<? extends Thread> collection) {
					return false;
				}
				@Override
				public void clear() {}
				@Override
				public boolean contains(Object object) {
					return false;
				}
				@Override
				public boolean containsAll(Collection<?> collection) {
					return false;
				}
				@Override
				public Thread get(int location) {
					return null;
				}
				@Override
				public int indexOf(Object object) {
					return 0;
				}
				@Override
				public boolean isEmpty() {
					return false;
				}
				@Override
				public Iterator<Thread> iterator() {
					return null;
				}
				@Override
				public int lastIndexOf(Object object) {
					return 0;
				}
				@Override
				public ListIterator<Thread> listIterator() {
					return null;
				}
				@Override
				public ListIterator<Thread> listIterator(int location) {
					return null;
				}
				@Override
				public boolean remove(Object object) {
					return false;
				}
				@Override
				public boolean removeAll(Collection<?> collection) {
					return false;
				}
				@Override
				public boolean retainAll(Collection<?> collection) {
					return false;
				}
				@Override
				public Thread set(int location, Thread object) {
					return null;
				}
				@Override
				public int size() {
					return 0;
				}
				@Override
				public List<Thread> subList(int start, int end) {
					return null;
				}
				@Override
				public Object[] toArray() {
					return null;
				}
				@Override
				public <T> T[] toArray(T[] array) {
					return null;
				}
				@Override
				public boolean add(Thread object) {
					return false;
				}
				@Override
				public void add(int location, Thread object) {
				}
				@Override
				public Thread remove(int location) {
					return null;
				}
			};
		}
		
		threadList.add(thread);
	}
	
	// banner height setting
	private void set_Bottom_Banner_Height(int height) {
		
		// The current layout must contain llayout_admob, otherwise getLayoutParams throws
		// NullPointerException.
		LinearLayout llayout_admob = findViewById(R.id.llayout_admob);
		ViewGroup.LayoutParams params = llayout_admob.getLayoutParams();
		
	    if (height == -1) { // 높이를 wrap_content로 설정
	        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
	    } else {
	        float density = getResources().getDisplayMetrics().density; // dp를 px로 변환하기 위한 밀도 비율
	        // The argument is halved and converted from dp to px: 100 gives 50dp, which is 100px
	        // at density 2.0, and 0 collapses the area to zero height.
	        params.height = (int) (height * 0.5 * density);
	    }
	    
	    llayout_admob.setLayoutParams(params);
	}
	
	
	/**
	 * Closes the activity as described by a JSON string with optional "msg" and "is_confirm"
	 * fields, either at once or after a yes/no dialog.
	 */
	protected void closeActivity(String jsonData){

	    String msg = "";
	    boolean is_confirm = true;

	    try {
	        // If jsonData is not valid JSON, the defaults stay: an empty message and is_confirm
	        // true, so the dialog shows with the default text.
	        JSONObject obj = new JSONObject(jsonData);
	        msg = obj.optString("msg");
	        // optBoolean returns false for a missing key, so "{}" closes the activity without
	        // asking; only an explicit true, or unparsable input, leads to the dialog.
	        is_confirm = obj.optBoolean("is_confirm");
	    } catch (JSONException e) {
	    }

	    if(!is_confirm){
	        finish();
	        return;
	    }
	    // An empty or missing "msg" falls back to the string resource alert_msg_activity_close.
	    if(msg.isEmpty()){
	        msg = context.getString(R.string.alert_msg_activity_close);
	    }
	    new AlertDialog.Builder(context)
	    .setTitle(R.string.app_name)
	    .setMessage(msg)
	    .setPositiveButton(R.string.button_yes, (dialog, which) -> {
	        finish();
	    })
	    .setNegativeButton(R.string.button_no, (dialog, which) -> {
	    }).show();	
	    
	}
	    
	/**
	 * Does nothing while the bar is already active; otherwise it raises the bar above sibling
	 * views and shows it, if this layout contains one.
	 */
	protected void showLoading(){

		if(!isLoading()){
			CommonLoadingBar loadingbar = findViewById(R.id.loading_bar_area);
			if(loadingbar!=null){
				loadingbar.bringToFront();
				loadingbar.setVisibility(View.VISIBLE);		
			}
		}
		
	}
	
	protected void hideLoading(){

		// With two workers running the count is 2; the first message leaves 1 and the bar stays,
		// and the second leaves 0 and hides it.
		if (n4ThreadCnt<=0){
			
			// Clamps a negative count back to zero so later threadStart calls count from a clean
			// base.
			n4ThreadCnt = 0;
			if(isLoading()){
				
				CommonLoadingBar loadingbar = findViewById(R.id.loading_bar_area);
				if(loadingbar!=null){
					loadingbar.setVisibility(View.GONE);
				}
				
				// Makes listContent and sview_content visible again whenever the bar is hidden,
				// for layouts that contain them.
				ListView lview = findViewById(R.id.listContent);
				if(lview!=null){
					lview.setVisibility(View.VISIBLE);	
				}

				ScrollView sView = findViewById(R.id.sview_content);
				if(sView!=null){
					sView.setVisibility(View.VISIBLE);	
				}
							
			}
	        
		}
		
	}
	
	protected boolean isLoading(){
		CommonLoadingBar loadingbar = findViewById(R.id.loading_bar_area);
		// False when the layout has no loading bar, so activities without one never consume the
		// back key here.
		return (loadingbar != null) && loadingbar.isActive();
	}
	
	/**
	 * touch false gives a short toast and true a long one; the code appears only in the log line.
	 */
	protected void DisplayError(int errorno,String strerror,boolean touch){
	    
	    Toast.makeText(this, strerror, touch==false ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
	    Log.i("TAG","[" + errorno + "] " + strerror);
	    
	}
		    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
       
		switch (keyCode) {
			
	    case KeyEvent.KEYCODE_BACK:
	    	
			// While work is loading, back stops all tracked work and hides the bar, and nothing
			// else happens.
			if (isLoading()) {
				threadAllStop();
				
				CommonLoadingBar loadingbar = findViewById(R.id.loading_bar_area);
				if (loadingbar != null) {
					loadingbar.setVisibility(View.GONE);
				}
				return true;
			}
			 
			// Check Bottom Sliding
			if (isSlidingOpen) {
				// Checked only when nothing is loading, so an open bottom panel is closed before
				// the exit dialog is ever offered.
				llayout_bottom_area.setVisibility(View.INVISIBLE);
				isSlidingOpen = false;
				return true;
			}
	    	
	    	// Reached only when nothing is loading and no panel is open; "yes" calls finish, which
	    	// also stops the tracked threads.
	    	new AlertDialog.Builder(this)
	    	.setTitle(R.string.app_name)
	    	.setMessage(R.string.alert_msg_exit)
	    	.setPositiveButton(R.string.button_yes, new DialogInterface.OnClickListener(){
	    		@Override
	    		public void onClick(DialogInterface dialog, int which) {
	    			finish();
	    		}
	    	})
	    	.setNegativeButton(R.string.button_no,null)
	    	.show();
	    	
	    	return true;

	    case KeyEvent.KEYCODE_VOLUME_UP:
	    case KeyEvent.KEYCODE_VOLUME_DOWN:
			// Volume keys set the music stream for this activity, then go on to the system,
			// which changes that stream's volume.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
	    	break;

	    }
		
	    // Volume keys and every other key go on to the default handling.
	    return super.onKeyDown(keyCode, event);
		
    }
    
	@Override
	public void finish() {
		
		// Runs before super.finish so that tracked work is stopped and the bar hidden on every
		// exit path, including closeActivity and handler message 2.
		threadAllStop();
	    
		super.finish();
		
		// Must follow super.finish to replace the default exit animation with rightin/rightout.
		overridePendingTransition(R.anim.rightin, R.anim.rightout);
	}
	
	/**
	 * Zeroes the counter first so hideLoading is sure to hide the bar, then walks threadList and
	 * drops it so the next threadStart makes a new list.
	 */
	protected void threadAllStop(){
	
		n4ThreadCnt = 0;
		hideLoading();
		
		if(threadList!=null){
			for(int i=0; threadList.size()>i; i++){
				threadList.get(i).interrupt();
			}
			threadList=null;
		}
		
	}
	// oncreate fn
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// AudienceNetworkAds.initialize runs next, before any Facebook ad view is built in this
		// activity.
		super.onCreate(savedInstanceState);
		
        // 페이스북 광고 초기화 (광고 전에 필수로 해야함.)
	    AudienceNetworkAds.initialize(this);
			
		login = (LoginInfo)getApplicationContext();
		context = getApplicationContext();

		String ApplicationName = getClass().getName();
	    Log.i("TAG","[" + ApplicationName + "] : onCreate call");

	    // ADMOB START
		MobileAds.initialize(context, new OnInitializationCompleteListener(){
	        @Override
	        public void onInitializationComplete(InitializationStatus initializationStatus){
	            Log.d("ADMOB", "초기화 완료");
	        }
	    });
		
	    // ADMOB END
	    
	}
	
	/**
	 * Filled by runAdBannerFirstData on the worker thread and read by runAdBannerFirstUI after the
	 * handler posts it.
	 */
	private XmlPaseResult xmlAdBannerFirstList;

	@Override
	public void onRestart(){
		super.onRestart();
    	String ApplicationName = getClass().getName();
    	Log.i("TAG","[" + ApplicationName + "] : onRestart call");

	}
		
	@Override
	public void onStart() {
		super.onStart();
		String ApplicationName = getClass().getName();
		Log.i("TAG","[" + ApplicationName + "] : onStart call");
	    
	}		
	
	@Override
	public void onResume() {

		// Resumes AdMob and AdFit banners if one was created; the Facebook view gets no resume or
		// pause here.
		if(adMobView!=null){
		    adMobView.resume();
		}
		
		if(adFitView!=null){
		    adFitView.resume();
		}
		
    	super.onResume();
     	String ApplicationName = getClass().getName();
    	Log.i("TAG","[" + ApplicationName + "] : onResume call");
		
	}
		
	@Override
	public void onPause() {

		if(adMobView!=null){
		    adMobView.pause();
		}
		
		if(adFitView!=null){
		    adFitView.pause();
		}

		super.onPause();
			
	}
		
	@Override
	public void onStop() {
		super.onStop();
	}
		
	@Override
	public void onDestroy() {
		
		// Each banner is destroyed and its field cleared, so no released view is reused.
		if(adMobView!=null){
		    adMobView.destroy();
		    adMobView = null;
		}
		
		if(adFitView!=null){
			adFitView.destroy();
			adFitView = null;
		}
		
		if(adFacebookView!=null){
			adFacebookView.destroy();
			adFacebookView = null;
		}
		
		super.onDestroy();
		
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		String ApplicationName = getClass().getName();
		Log.i("TAG","[" + ApplicationName + "] : onSaveInstanceState call");	    
	}
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
	

	/**
	 * Result of one HTTP call: an error code and message plus the parsed XML, split into single
	 * values and list rows.
	 */
	protected class XmlPaseResult {
		
		 public int n4ErrorCode;
		 public String strErrorMessage;		 
		 /**
		  * Flat tag-to-text values from outside the LIST element; empty on a new result.
		  */
		 public Hashtable<String, String> hashXmlInfo;
		 /**
		  * List rows, one Hashtable per record; stays null unless parsing succeeds.
		  */
		 public ArrayList<Hashtable<String, String>> hashXmlList;
		 
		 XmlPaseResult(){
			 // Starts as a failure with -1 and a connection-failure message, so a result that is
			 // never set reads as an error.
			 n4ErrorCode = -1;
			 strErrorMessage = "서버 접속 실패, 다시시도하세요.";
			 hashXmlInfo = new Hashtable<String, String>();
		 }
		 
		 /**
		  * Code 0 with an empty message is what callers test for success.
		  */
		 public void setSuccess(){
				n4ErrorCode = 0;
				strErrorMessage = "";
		 }	 

		 public void setError(int errno,String strError){
				n4ErrorCode = errno;
				strErrorMessage = strError;
		 }
		 
	}	
	
	/**
	 * Sends a signed request to the app_domain host and parses the XML reply. It blocks on network
	 * I/O, so it is meant to run on a threadStart worker. method chooses POST (post written as the
	 * body) or GET (post appended as the query).
	 */
	protected XmlPaseResult createXmlPaser(String strUrl,String post,String method) {
		    
			// strUrl is a path such as "/ApiUggiyo/ad_banner_first.xml"; the host comes from the
			// app_domain string resource.
			strUrl = getString(R.string.app_domain) + strUrl;
			XmlPaseResult result = new XmlPaseResult();
			HttpURLConnection connection = null;
			URL url;
			
			try {
				
				// For POST only the URL is signed and the form data goes in the body; for GET the
				// query is part of what CommUtil.createURLHmac signs.
				if(method=="POST"){
					String strHmac = CommUtil.createURLHmac(strUrl);
				    if (strUrl.indexOf("?") != -1) strUrl += "&hmac="+strHmac;
				    else strUrl += "?hmac="+strHmac;					
				}else{
					// GET always adds "?" plus post, so with post "" the URL ends in "?" and the
					// signature is appended as "&hmac=...".
					strUrl += "?"+post;
					String strHmac = CommUtil.createURLHmac(strUrl);
				    if (strUrl.indexOf("?") != -1) strUrl += "&hmac="+strHmac;
				    else strUrl += "?hmac="+strHmac;	
				}
				
				url = new URL(strUrl);
				connection = (HttpURLConnection) url.openConnection();  
				
				if(method=="POST"){
				   connection.setDoOutput(true);  
				   // POST uses 30-second connect and read timeouts; the GET branch below uses 10
				   // seconds.
				   connection.setConnectTimeout(30000); 
				   connection.setReadTimeout(30000); 
				   connection.setUseCaches(false);
				   connection.setRequestMethod("POST");
				   OutputStreamWriter osw = new OutputStreamWriter(connection.getOutputStream());  
				   osw.write(post); 
				   osw.flush(); 
				}else{
					connection.setConnectTimeout(10000);   
					connection.setReadTimeout(10000); 
					connection.setUseCaches(false);
					connection.setRequestMethod("GET");
				}
					
				Log.i("TAG","CALL URL -----> "+strUrl);
				// Any status other than 200 becomes error -95 with the status code in the message.
				int responsecode = connection.getResponseCode();

				if (responsecode == HttpURLConnection.HTTP_OK) {
						
                    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();  
                    XmlPullParser parser = factory.newPullParser();
                    // A null encoding lets the pull parser detect the charset from the XML
                    // declaration or stream.
                    parser.setInput(connection.getInputStream(), null); 
                                
                    int parserEvent = parser.getEventType();
                    String tag = "";
                        
					ArrayList<Hashtable<String, String>> array = new ArrayList<Hashtable<String, String>>();
					Hashtable<String, String> hash = new Hashtable<String, String>();
					Hashtable<String, String> hashAdd = new Hashtable<String, String>();
					
                    // tagType is true between a start tag and the next end tag, so only text
                    // inside an element is stored; listType switches, for the rest of the
                    // document, from flat values to list rows.
                    boolean tagType = false;
                    boolean listType = false;
                                
                    while (parserEvent != XmlPullParser.END_DOCUMENT) {
                        switch (parserEvent) {
	                        case XmlPullParser.START_TAG:                          
	                            tag = parser.getName();
	                            // Once a LIST start tag is seen, every later text goes into rows,
	                            // including text directly after a container's start tag, which is
	                            // stored under that container's name.
	                            if(tag.compareTo("LIST") == 0){
	                                listType = true;
	                            }
	                            tagType = true;
	                            break;
                                
	                        case XmlPullParser.TEXT:
	                            if(tagType){

	                                if(listType){
	                                	                                    
	                                	// A repeated tag closes the current row: ID=1, NAME=a,
	                                	// ID=2, NAME=b gives rows {ID=1,NAME=a} and {ID=2,NAME=b}.
	                                	if(hashAdd.containsKey(tag)){
	                                		array.add(hashAdd);
	                                		hashAdd = new Hashtable<String, String>();
	                                		hashAdd.put(tag, parser.getText());
	                                	}else{
	                                		hashAdd.put(tag, parser.getText());
	                                	}
	                                	
	                                }else{
	                                	hash.put(tag, parser.getText());
	                                }
	                                
	                            }
	                            break;
                                    
	                        case XmlPullParser.END_TAG:
	                            tag = parser.getName();
	                            // Clearing tagType on any end tag means whitespace between sibling
	                            // elements is never stored.
	                            tagType = false;
	                            break;
                        }
                       parserEvent = parser.next();
                    }
                    
                    // The last row has no repeated tag to close it, so it is added here if it
                    // holds anything.
                    if(hashAdd.size()>0){
                    	array.add(hashAdd);
                    }	                    
                    
                    result.hashXmlInfo = hash;
                    result.hashXmlList = array;
				
                    result.setSuccess();
                    
                }else{
                	result.setError(-95,"URL 접근중 오류가 발생하였습니다. ("+responsecode+")");
                }
				
			}catch (UnknownHostException e) {
				// The specific IOException subclasses are caught before Exception so each maps to
				// its own code, -96 to -99; everything else becomes -100 with the exception text.
				result.setError(-96,"호스트 접속 오류, 다시 시도하세요.");
			}catch (SocketTimeoutException e) {
				result.setError(-97,"접속이 지연되고 있습니다. 잠시후 다시 시도하세요.");
			}catch (FileNotFoundException e) {
				result.setError(-98,"파일 접근권한이 거부되어 업로드가 불가능합니다.");
			}catch (MalformedURLException e) {
				result.setError(-99,"잘못된 URL 형식입니다.");
			} catch (Exception e) {
				result.setError(-100, "알수없는 오류 : " + e.toString());
			}finally{
				// Runs on every path, success or failure, so the connection is always released.
				if(connection!=null){
					connection.disconnect();
				}
			}

			return result;
			
	}
	
	/**
	 * Uploads the file behind a content Uri as a multipart POST to the signed URL, then parses the
	 * XML reply the same way as createXmlPaser. strdata becomes the query string.
	 */
	protected XmlPaseResult createXmlPaser_ForUpload(String strUrl,String strdata,Uri fileUri) {
		
		DataOutputStream dos;  
		InputStream is;  
        StringBuffer sb;  
        String lineEnd = "\r\n";  
        String twoHyphens = "--";  
        String boundary =  "*****";  
        int bytesRead, bytesAvailable, bufferSize, maxBufferSize = 1024;
        byte[] buffer;
		int ch;
        
		strUrl = getString(R.string.app_domain) +strUrl;
		XmlPaseResult result = new XmlPaseResult();
		HttpURLConnection connection = null;
		URL url;
        
		try {
			
			// With strdata "" the URL has no "?", so the signature is appended as "?hmac=...";
			// with "a=1" it becomes "?a=1&hmac=...".
			strUrl += (strdata.equals("") ? "" : "?" + strdata);
		    String strHmac = CommUtil.createURLHmac(strUrl);
		    if (strUrl.indexOf("?") != -1) strUrl += "&hmac="+strHmac;
		    else strUrl += "?hmac="+strHmac;
		    
			url = new URL(strUrl);
			
			connection = (HttpURLConnection) url.openConnection();  
			   
			connection.setDoOutput(true);  
			connection.setConnectTimeout(30000);   
			connection.setReadTimeout(30000); 
			connection.setUseCaches(false);
			connection.setRequestMethod("POST");
			   
			connection.setRequestProperty("Connection", "Keep-Alive");  
			// The same boundary string must open the part and, with two trailing hyphens, close
			// the body.
			connection.setRequestProperty("Content-Type", "multipart/form-data;boundary="+boundary);  
	            
			
			// The Uri must resolve through the content resolver to a row with a "_data" column;
			// that column's path is opened directly from the file system.
			Cursor cursor = this.getContentResolver().query(fileUri, null, null, null, null);
			cursor.moveToNext();
			String uploadFilePath = cursor.getString(cursor.getColumnIndex("_data"));  
			cursor.close();
			
			dos = new DataOutputStream(connection.getOutputStream());  
			   
			// The body has one part named "uploadedfile" whose filename is the full local path.
			dos.writeBytes(twoHyphens + boundary + lineEnd);  
			dos.writeBytes("Content-Disposition: form-data; name=\"uploadedfile\";filename=\""  
			                        + uploadFilePath + "\"" + lineEnd);  
			dos.writeBytes(lineEnd);  
			FileInputStream fis = new FileInputStream(uploadFilePath);  
			
			// Chunks are sized by available() and capped at 1024 bytes: a 2500-byte file is read
			// as 1024, 1024 and 452, and then available() returns 0, the read returns 0 and the
			// loop ends.
			bytesAvailable = fis.available();  
			bufferSize = Math.min(bytesAvailable, maxBufferSize);  
			buffer = new byte[bufferSize];
			            
			bytesRead = fis.read(buffer, 0, bufferSize);
			
			while (bytesRead > 0) {  
				dos.write(buffer, 0, bufferSize);  
				bytesAvailable = fis.available();  
				bufferSize = Math.min(bytesAvailable, maxBufferSize);  
				bytesRead = fis.read(buffer, 0, bufferSize);
			}  
			   
			dos.writeBytes(lineEnd);  
			// The closing delimiter is the boundary followed by two hyphens.
			dos.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);  
			
			// close streams  
			fis.close();  
			dos.flush();  
			is = connection.getInputStream();  
			sb = new StringBuffer();  
         
			// The whole reply is read before getResponseCode, so the status check below happens
			// after the body has been received.
			while ((ch = is.read()) != -1) {  
             sb.append((char) ch);  
			}  
                
			dos.close();
			
			Log.i("TAG","CALL URL -----> "+strUrl);
			int responsecode = connection.getResponseCode();

			if (responsecode == HttpURLConnection.HTTP_OK) {				
						
		       XmlPullParserFactory factory = XmlPullParserFactory.newInstance();  
		       XmlPullParser parser = factory.newPullParser();
		       // The answer was read into sb above, one byte per char: parse those bytes.
		       parser.setInput(new ByteArrayInputStream(sb.toString().getBytes("ISO-8859-1")), null); 
               
		       int parserEvent = parser.getEventType();
		       String tag = "";
		                      
		       ArrayList<Hashtable<String, String>> array = new ArrayList<Hashtable<String, String>>();
		       Hashtable<String, String> hash = new Hashtable<String, String>();
		       Hashtable<String, String> hashAdd = new Hashtable<String, String>();
		       
		       boolean tagType = false;
		       boolean listType = false;
		                                  
		       while (parserEvent != XmlPullParser.END_DOCUMENT) {
		           switch (parserEvent) {
	                    case XmlPullParser.START_TAG:                          
	                        tag = parser.getName();
	                        if(tag.compareTo("LIST") == 0){
	                            listType = true;
	                        }
	                        tagType = true;
	                        break;
		                                  
	                    case XmlPullParser.TEXT:
	                        if(tagType){
	
	                            if(listType){
	                                                                       
	                               	if(hashAdd.containsKey(tag)){
	                               		array.add(hashAdd);
	                               		hashAdd = new Hashtable<String, String>();
	                               		hashAdd.put(tag, parser.getText());
	                               	}else{
	                               		hashAdd.put(tag, parser.getText());
	                               	}
	                                       
	                            }else{
	                       	       hash.put(tag, parser.getText());
	                            }
	                                 
	                        }
	                        break;
		                           
	                    case XmlPullParser.END_TAG:
	                        tag = parser.getName();
	                        tagType = false;
	                        break;
		           }
		           parserEvent = parser.next();
		       }
		           
		       if(hashAdd.size()>0){
		           array.add(hashAdd);
		       }	                    
		                                 
		       result.hashXmlInfo = hash;
		       result.hashXmlList = array;
						
		       result.setSuccess();
			}else{
				result.setError(-95,"URL 접근중 오류가 발생하였습니다. ("+responsecode+")");
			}
	         
		}catch (UnknownHostException e) {
			result.setError(-96,"호스트 접속 오류, 다시 시도하세요.");
		}catch (SocketTimeoutException e) {
			result.setError(-97,"접속이 지연되고 있습니다. 잠시후 다시 시도하세요.");
		}catch (FileNotFoundException e) {
			result.setError(-98,"파일 접근권한이 거부되어 업로드가 불가능합니다.");
		}catch (MalformedURLException e) {
			result.setError(-99,"잘못된 URL 형식입니다.");
		} catch (Exception e) {
			result.setError(-100, "알수없는 오류 : " + e.toString());
		}finally{
			if(connection!=null){
				connection.disconnect();
			}
		}

		return result;
			
	}
	
	/**
	 * Returns the flat value for strNode, or "" when the tag was absent; on an exception it shows
	 * an error toast, finishes the activity and still returns "".
	 */
	protected String getNodeXmlString(String strNode,XmlPaseResult xmlResult){
		
		String strError = "";
		String strReturn = "";
		
		try{
			strReturn = xmlResult.hashXmlInfo.get(strNode);			
		}catch(Exception e){
			DisplayError(-1,"XML read error (" + strNode + ")",false);
			finish();
		}
		
		if(strReturn != null){
			strError = strReturn;
		}
		
		return strError;
	}
	

	/**
	 * Builds one entry per list row, null where a row lacks strNode; if hashXmlList is null (a
	 * failed result) the catch shows a toast and finishes, and an empty list is returned.
	 */
	protected ArrayList<String> getNodeXmlArrayString(String strNode,XmlPaseResult xmlResult){
		    
		ArrayList<String> array = null;
		try{
			array = new ArrayList<String>();
		    
			for(int i=0; xmlResult.hashXmlList.size()>i; i++){
				array.add(xmlResult.hashXmlList.get(i).get(strNode));
			}
			    
		}catch(Exception e){
		    DisplayError(-1,"XML read error (" + strNode + ")",false);
		    finish();
		}
		
		return array;
	}

	/**
	 * A missing tag reaches parseInt as null and throws, so both missing and non-numeric values
	 * give -1, an error toast and finish().
	 */
	protected int getNodeXmlNumber(String strNode,XmlPaseResult xmlResult){
		
		int n4Result = -1;
		
		try{
			n4Result = Integer.parseInt(xmlResult.hashXmlInfo.get(strNode));
		}catch(Exception e){
			DisplayError(-1,"XML read error (" + strNode + ")",false);
			finish();
		}
		
		return n4Result;
	}
	
	/**
	 * Values are trimmed before parsing; the first row that fails stops the loop, shows an error
	 * and finishes, and returns the rows parsed so far.
	 */
	protected ArrayList<Integer> getNodeXmlArrayNumber(String strNode,XmlPaseResult xmlResult){

		ArrayList<Integer> array = null;
		
		try{
			array = new ArrayList<Integer>();
		    for(int i=0; xmlResult.hashXmlList.size()>i; i++){
	            array.add(Integer.parseInt(xmlResult.hashXmlList.get(i).get(strNode).trim()));
		    }
		    
		}catch(Exception e){
	        DisplayError(-1,"XML read error (" + strNode + ")",false);
	        finish();
		}
		
		return array;
		
	}


	/**
	 * Returns the installed versionCode, or -1 if the package lookup fails.
	 */
	protected int getCurrVersionCode(){
	    
	    int version = -1;
	    
	    PackageInfo packageInfo;
		try {
			packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			version = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
	    
	    return version;
	    
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {	

		super.onActivityResult(requestCode, resultCode, data);
	}	    

	/**
	 * Counts every banner attempt, hidden redirects included; failure callbacks retry only while
	 * it is at most add_Call_Max_Count.
	 */
	private int add_Call_Count = 0;
	/**
	 * Replaced by the server's MAX value in runAdBannerFirstUI.
	 */
	private int add_Call_Max_Count = 10;
	/**
	 * Server "HIDDEN" text; a provider is skipped when its label appears anywhere in it.
	 */
	private String add_Call_Hidden = "";
	
	/**
	 * Resets the retry count, then fetches banner settings on a worker without the loading bar;
	 * the banner is built later on the UI thread.
	 */
	protected void call_Ad(){

		add_Call_Count = 0;
		threadStart(runAdBannerFirstData,"runAdBannerFirstData",false);
		
	}
	
	private Runnable runAdBannerFirstData = new Runnable(){
		public void run() {

			// A GET with empty form data, so the request URL ends in "?&hmac=...".
			xmlAdBannerFirstList = createXmlPaser("/ApiUggiyo/ad_banner_first.xml","","GET");
			
			if(xmlAdBannerFirstList.n4ErrorCode!=0){
				xmlError = xmlAdBannerFirstList;
				// A failed settings fetch closes the activity through handler message 2, and the
				// posted runErrorMsgUI then shows the toast.
				handler.sendEmptyMessage(2);
				handler.post(runErrorMsgUI);
			}else{
				// Message 0 balances the threadStart count before the UI Runnable is queued.
				handler.sendEmptyMessage(0);
				handler.post(runAdBannerFirstUI); 
			}
        }
	};
	
	private Runnable runAdBannerFirstUI  = new Runnable(){		
        public void run() {
        	
			// If MAX is missing or not a number this returns -1 and finishes the activity.
			add_Call_Max_Count = getNodeXmlNumber("MAX", xmlAdBannerFirstList);
			add_Call_Hidden = getNodeXmlString("HIDDEN", xmlAdBannerFirstList);
			String ad_item = getNodeXmlString("ITEM", xmlAdBannerFirstList);
            
			// Collapses the banner area until a provider reports onAdLoaded, which sets it to
			// 50dp.
			set_Bottom_Banner_Height(0);
			
			// "RANDOM" picks one of the three providers with equal chance; any unknown value falls
			// through to AdMob below.
			if(ad_item.equals("RANDOM")){ // RANDOM
				Random random = new Random();
				int random_number = random.nextInt(3);
				
				if(random_number==0){
					callAdMob();
				}else if(random_number==1){
					callAdFit();
				}else if(random_number==2){
					callFacebookAd();
				}			
			
			}else{
			
				if(ad_item.equals("ADMOB(애드몹)")){
					callAdMob();	
				}else if(ad_item.equals("ADFIT(애드핏)")){
					callAdFit();
				}else if(ad_item.equals("FACEBOOK(페이스북)")){
					callFacebookAd();
				}else{
					callAdMob(); // default
				}	
				
			}
			
        }            
	};
	
	// ADFITE Banner
	private void callAdFit()
	{
		// AdFit falls back to AdMob on failure, AdMob to Facebook, and Facebook to AdFit.
		add_Call_Count++;
		// If AdFit is hidden, the next unhidden provider is tried instead; when all three are
		// hidden no banner is loaded.
		if (add_Call_Hidden.contains("ADFIT(애드핏)"))
		{
			if (!add_Call_Hidden.contains("ADMOB(애드몹)"))
			{
				callAdMob();
			}
			else if (!add_Call_Hidden.contains("FACEBOOK(페이스북)"))
			{
				callFacebookAd();
			}
			return;
		}

		adFitView = new BannerAdView(RootNormalActivity.this);

	    adFitView.setAdListener(new com.kakao.adfit.ads.AdListener() {
	        @Override
	        public void onAdLoaded() {
	           	Log.d("ADFIT","onAdLoaded");
	           	set_Bottom_Banner_Height(100);
	        }

	        @Override
	        public void onAdFailed(int errorCode) {
	        	Log.d("ADFIT","onAdFailed " + errorCode);
	           	// With MAX 10 and no provider hidden, failures keep cycling through the providers
	           	// until the count passes 10.
	           	if(add_Call_Count <= add_Call_Max_Count){
	           		callAdMob();
	           	}
	        }

	        @Override
	        public void onAdClicked() {
	            Log.d("ADFIT","onAdClicked");
	        }
	    });


	    adFitView.setClientId(getString(R.string.adfit_unit_id));  // Ad Unit ID
	    // Asks AdFit to refresh the banner every 30 seconds; the unit size is a 320x50 banner.
	    adFitView.setRequestInterval(30); // 광고 요청 간격 SEC
	    adFitView.setAdUnitSize("320x50"); // AD Banner size
	    adFitView.loadAd(); // 광고 데이터 요청

	    // 배너뷰의 LayoutParams를 조정한다.
	    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
	    		RelativeLayout.LayoutParams.MATCH_PARENT,
	    		RelativeLayout.LayoutParams.WRAP_CONTENT
	    );

	    params.addRule( RelativeLayout.ALIGN_PARENT_BOTTOM,  RelativeLayout.TRUE );
	    adFitView.setLayoutParams(params);

	    LinearLayout layout = findViewById(R.id.llayout_admob);
	    // Replaces whatever banner view the area held before, so only one provider's banner is
	    // attached at a time.
	    layout.removeAllViews();
	    layout.addView(adFitView);
	}
	
	private void callAdMob() {

		add_Call_Count++;
		
		if(add_Call_Hidden.contains("ADMOB(애드몹)")){
			
			if(!add_Call_Hidden.contains("FACEBOOK(페이스북)")){
				callFacebookAd();
			}else if(!add_Call_Hidden.contains("ADFIT(애드핏)")){
				callAdFit();
			}
			
			return;
		}

		// The previous AdMob view is destroyed before a retry builds a new one.
		if(adMobView != null) adMobView.destroy();
		adMobView = new com.google.android.gms.ads.AdView(this);
		adMobView.setAdUnitId(getString(R.string.admob_unit_id));
	    adMobView.setAdSize(AdSize.BANNER);
	    
	    adMobView.setAdListener(new com.google.android.gms.ads.AdListener(){
	    	@Override
	        public void onAdFailedToLoad(LoadAdError adError) {
				// A load failure moves on to Facebook only while the retry budget allows it.
				if(add_Call_Count <= add_Call_Max_Count){
					callFacebookAd();
				}
	    	}
	    	@Override
	        public void onAdLoaded() {
	    		set_Bottom_Banner_Height(100);
	    	}
	    	@Override
	        public void onAdClosed() {
	        }
	    	@Override
	        public void onAdOpened() {
	        }
	    });
	    
	    LinearLayout layout = findViewById(R.id.llayout_admob);
	    layout.removeAllViews();
	    layout.addView(adMobView);
	    
	    // The request is made after the view is attached to llayout_admob.
	    AdRequest.Builder adRequest = new AdRequest.Builder();
	    adMobView.loadAd(adRequest.build());

	}
	
	
	private void callFacebookAd() {
		
		add_Call_Count++;
		
		if(add_Call_Hidden.contains("FACEBOOK(페이스북)")){
			
			if(!add_Call_Hidden.contains("ADMOB(애드몹)")){
				callAdMob();
			}else if(!add_Call_Hidden.contains("ADFIT(애드핏)")){
				callAdFit();
			}
			
			return; 
		}
		
		// The Facebook placement ID comes from AppDB storage rather than a string resource.
		String placementId = AppDB.get_V_FACEBOOK_BANNER_UNIT_ID(context);
		adFacebookView = new com.facebook.ads.AdView(this, placementId, com.facebook.ads.AdSize.BANNER_HEIGHT_50); 
		adFacebookView = new com.facebook.ads.AdView(context, placementId, com.facebook.ads.AdSize.BANNER_HEIGHT_50);

		// Create a listener for ad events
        com.facebook.ads.AdListener adListener = new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, com.facebook.ads.AdError adError) {
				// Facebook errors fall back to AdFit, completing the cycle back to the first
				// provider.
				if(add_Call_Count <= add_Call_Max_Count){
					callAdFit();
				}
            }

            @Override
            public void onAdLoaded(Ad ad) {
                set_Bottom_Banner_Height(100);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {}
        };
		
		LinearLayout layout = findViewById(R.id.llayout_admob);
		layout.removeAllViews();
		layout.addView(adFacebookView);
		// The listener is attached through the load config, so it applies to this load.
		adFacebookView.loadAd(adFacebookView.buildLoadAdConfig().withAdListener(adListener).build());		
		
	}

	
	/**
	 * nextInt(2) returns 0 or 1, so AdMob and Facebook interstitials are chosen with equal chance.
	 */
	private void call_interstitialAd(){
		
		Random random = new Random();
		int random_number = random.nextInt(2);
		
		if(random_number==0){
			call_interstitialAd_Admob();
		}else if(random_number==1){
			call_interstitialAd_Facebook();
		}else{
			call_interstitialAd_Admob();
		}		
		
	}
	
	/**
	 * Loads an AdMob interstitial and shows it as soon as it loads; the loaded ad is kept in a
	 * static LoginInfo field shared across activities.
	 */
	private void call_interstitialAd_Admob(){
		
        // A non-null field means an interstitial is already loaded and not yet dismissed, so
        // nothing new is requested.
        if (LoginInfo.interstitialAd_Admob == null) {
			AdRequest Requestbuilder = new AdRequest.Builder().build();
			InterstitialAd.load(
					context,
					getString(R.string.admob_full_unit_id),
					Requestbuilder,
					new InterstitialAdLoadCallback(){
						@Override
						public void onAdLoaded(InterstitialAd interstitialAd) {
							LoginInfo.interstitialAd_Admob = interstitialAd;
							Log.d("ADMOB", "전면 광고 로드 성공");
							// Records the time in milliseconds at load, just before the ad is
							// shown.
							LoginInfo.interstitialAd_Last_View_Time = new Date().getTime();
							LoginInfo.interstitialAd_Admob
									.setFullScreenContentCallback(
											new FullScreenContentCallback(){
												@Override
												public void onAdDismissedFullScreenContent(){
													// 광고가 닫혔을 때
													Log.d("ADMOB", "광고 닫힘");
													// Clearing the field on dismissal or show failure
													// allows the next call to load a fresh ad.
													LoginInfo.interstitialAd_Admob = null;
												}

												@Override
												public void onAdFailedToShowFullScreenContent(
														com.google.android.gms.ads.AdError adError){
													// 광고 표시에 실패했을 때
													Log.d("ADMOB", "광고 표시 실패: " + adError.getMessage());
													LoginInfo.interstitialAd_Admob = null;
												}
									});
							// Shown over this activity right away rather than kept for later.
							LoginInfo.interstitialAd_Admob.show(RootNormalActivity.this);
						}

						@Override
						public void onAdFailedToLoad(LoadAdError loadAdError){
							// 광고 로드에 실패했을 때
							Log.d("ADMOB", "전면 광고 로드 실패: " + loadAdError.getMessage());
							// A failed load leaves the field null, so the next call tries again.
							LoginInfo.interstitialAd_Admob  = null;
						}
			});
        }
    }

	private void call_interstitialAd_Facebook(){
		
		// The field is assigned before the load starts, so further calls do nothing while it is
		// held, until dismissal or a load error empties it. The ad is shown from onAdLoaded.
		if (LoginInfo.interstitialAd_Facebook == null) {
		
			// The full-screen placement ID comes from AppDB storage.
			String placementId = AppDB.get_V_FACEBOOK_FULL_UNIT_ID(context);
			
			// Instantiate an InterstitialAd object.
			LoginInfo.interstitialAd_Facebook = new com.facebook.ads.InterstitialAd(this, placementId);
	
			// Create listeners for the Interstitial Ad
			com.facebook.ads.InterstitialAdListener interstitialAdListener = new com.facebook.ads.InterstitialAdListener() {
				@Override
				public void onInterstitialDisplayed(Ad ad) {
					// Interstitial ad displayed callback
					Log.e("Facebook", "Interstitial ad displayed.");
				}
	
				@Override
				public void onInterstitialDismissed(Ad ad) {
					// Interstitial dismissed callback
					Log.e("Facebook", "Interstitial ad dismissed.");
					LoginInfo.interstitialAd_Facebook = null;
				}
	
				@Override
				public void onError(Ad ad, com.facebook.ads.AdError adError) {
					// Ad error callback
					Log.e("Facebook", "Interstitial ad failed to load: " + adError.getErrorMessage());
					LoginInfo.interstitialAd_Facebook = null;
				}
	
				@Override
				public void onAdLoaded(Ad ad) {
					// Interstitial ad is loaded and ready to be displayed
					Log.d("Facebook", "Interstitial ad is loaded and ready to be displayed!");
					// Show the ad
					LoginInfo.interstitialAd_Facebook.show();
					LoginInfo.interstitialAd_Last_View_Time = new Date().getTime();
				}
	
				@Override
				public void onAdClicked(Ad ad) {
					// Ad clicked callback
					Log.d("Facebook", "Interstitial ad clicked!");
				}
	
				@Override
				public void onLoggingImpression(Ad ad) {
					// Ad impression logged callback
					Log.d("Facebook", "Interstitial ad impression logged!");
				}
				
			};
	
			LoginInfo.interstitialAd_Facebook.loadAd(
					LoginInfo.interstitialAd_Facebook.buildLoadAdConfig()
							.withAdListener(interstitialAdListener)
							.build());
			
		}
		
	}
}
