/*
 * Static helpers used across the app: input filters that accept only Latin letters and digits or
 * only Hangul, manifest meta-data lookup, two ways to fetch a bitmap from a URL, conversions
 * between region names and numbers, alert dialogs, an e-mail pattern check and an HMAC-SHA1
 * signature. SetViewMargin, SetViewPadding and SetViewSize all pass their numbers through
 * DPFromPixel. As a result, every size they set is rescaled from a density 1.5 baseline to the
 * device's own density. Nothing is cached between calls; each helper works only from its
 * arguments.
 */
package kr.co.dravalia.m.uggiyo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class CommUtil
{
    /**
     * Baseline density for the layout helpers. Pixel arguments are read as if measured at density
     * 1.5, and DPFromPixel rescales them to the device density; PixelFromDP goes the other way.
     */
    private static final float DEFAULT_HDIP_DENSITY_SCALE = 1.5f;

	/**
	 * Rejects an edit unless the inserted text is one or more ASCII letters or digits. Returning
	 * "" drops the whole insertion, and returning null keeps it as typed. The pattern is tested
	 * against the entire source sequence, not only the start..end slice.
	 */
	public static InputFilter filterAlphaNum = new InputFilter() { 
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			Pattern ps = Pattern.compile("^[a-zA-Z0-9]+$"); 
			if (!ps.matcher(source).matches()) {  
				return ""; 
			} 
			return null; 
		} 
	}; 
	
	/**
	 * Same scheme as filterAlphaNum, but every inserted character must be a Hangul compatibility
	 * jamo from ㄱ to ㅣ or a precomposed syllable from 가 to 힣. Typing 한 passes, while a Latin
	 * letter, a digit or a space is dropped.
	 */
	public static InputFilter filterKor = new InputFilter() { 
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			Pattern ps = Pattern.compile("^[ㄱ-ㅣ가-힣]+$"); 
			if (!ps.matcher(source).matches()) {  
				return ""; 
			} 
			return null; 
		} 
	}; 

    /**
     * Reads one string entry from the application's manifest meta-data. The result is null when
     * the app has no meta-data, when the key is absent or not a string, or when the lookup throws;
     * that last case is logged.
     */
    public static String getApiKeyFromManifest(Context context, String apiKey) {
	    try {
	        String packageName = context.getPackageName();
	        // Without GET_META_DATA, ai.metaData is null and every key comes back null.
	        ApplicationInfo ai = context.getPackageManager()
	                .getApplicationInfo(packageName, PackageManager.GET_META_DATA);

	        Bundle bundle = ai.metaData;
	        return bundle != null ? bundle.getString(apiKey) : null;
	    } catch (Exception e) {
	        Log.d("TAG","Caught non-fatal exception while retrieving apiKey: " + e);
	        return null;
	    }
	}
	
    /**
     * Downloads an image with URL.openStream, decodes it and stretches it to exactly w_size by
     * h_size, ignoring the aspect ratio. Any exception thrown along the way ends in the empty
     * catch, and the method returns null.
     */
    public static Bitmap GetUrlImage(String url, int w_size, int h_size) {
        Bitmap bmp = null;
        try {
            URL uri = new URL(url);
            InputStream bitStream = uri.openStream();
            bmp = BitmapFactory.decodeStream(bitStream);
            bitStream.close();
            return Bitmap.createScaledBitmap(bmp, w_size, h_size,
				true);
        } catch (Exception e) {
        }
        return null;
    }
	// 선택된 지역
	public static String getArearString(int sel) {
		String area_str = "";
		// Maps an index from 0 to 16 to a region name; getArearString(12) gives 대전. Any other
		// index, negative ones included, matches no case, so the empty string is returned.
		switch (sel) {
		case 0:
			area_str = "서울";
			break;
		case 1:
			area_str = "인천";
			break;
		case 2:
			area_str = "경기도";
			break;
		case 3:
			area_str = "강원도";
			break;
		case 4:
			area_str = "충북";
			break;
		case 5:
			area_str = "충남";
			break;
		case 6:
			area_str = "전북";
			break;
		case 7:
			area_str = "전남";
			break;
		case 8:
			area_str = "경북";
			break;
		case 9:
			area_str = "경남";
			break;
		case 10:
			area_str = "제주도";
			break;
		case 11:
			area_str = "해외";
			break;
		case 12:
			area_str = "대전";
			break;
		case 13:
			area_str = "광주";
			break;
		case 14:
			area_str = "대구";
			break;
		case 15:
			area_str = "울산";
			break;
		case 16:
			area_str = "부산";
			break;
		}

		return area_str;
	}

	public static int getSelectionArearNo(String area) {
		// Converts a region name to a number by exact string comparison in this method's own
		// order. An unknown name falls through every branch and yields 0, the same as 서울. A null
		// name throws, because equals is called on it.
		int area_no = 0;
		if (area.equals("서울"))
			area_no = 0;
		else if (area.equals("인천"))
			area_no = 1;
		else if (area.equals("경기도"))
			area_no = 2;
		else if (area.equals("강원도"))
			area_no = 3;
		else if (area.equals("충북"))
			area_no = 4;
		else if (area.equals("대전"))
			area_no = 5;
		else if (area.equals("충남"))
			area_no = 6;
		else if (area.equals("전북"))
			area_no = 7;
		else if (area.equals("전남"))
			area_no = 8;
		else if (area.equals("광주"))
			area_no = 9;
		else if (area.equals("경북"))
			area_no = 10;
		else if (area.equals("대구"))
			area_no = 11;
		else if (area.equals("울산"))
			area_no = 12;
		else if (area.equals("경남"))
			area_no = 13;
		else if (area.equals("부산"))
			area_no = 14;
		else if (area.equals("제주도"))
			area_no = 15;
		else if (area.equals("해외"))
			area_no = 16;

		return area_no;
	}
	
	// Alert메세지
	public static void showFinishAlertDialog(Context context, final Activity activity, String msg) {
		// Shows a dialog titled with the app name; its OK button finishes the given activity. The
		// dialog is built on context, which need not be the activity. Since setCancelable is left
		// at its default, closing the dialog with the back key dismisses it without finishing the
		// activity.
		new AlertDialog.Builder(context)
				.setTitle(R.string.app_name)
				.setMessage(msg)
				.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				activity.finish();
			}
		}).show();
	}

	public static final Pattern EMAIL_ADDRESS_PATTERN = Pattern
			.compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}" + "\\@"
					+ "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" + "(" + "\\."
					+ "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}" + ")+");

	/**
	 * matches() requires the entire string to fit the pattern, so a leading or trailing space
	 * makes the result false.
	 */
	public static boolean checkEmail(String email) {
		if (EMAIL_ADDRESS_PATTERN.matcher(email).matches() == false)
			return false;
		else
			return true;
	}

	/**
	 * HMAC-SHA1 over the UTF-8 message, Base64 with the DEFAULT flags. The 20-byte digest gives 28
	 * characters plus a trailing newline. Any failure returns "".
	 */
	public static String createURLHmac(String message)
	{	
		try
		{
			SecretKeySpec signingKey;
			Mac mac;
			String secretKey = "YOUR_HMAC_SECRET_KEY";
			signingKey = new SecretKeySpec(secretKey.getBytes("UTF-8"), "HmacSHA1");
			mac = Mac.getInstance("HmacSHA1");
			mac.init(signingKey);
			// The Mac has to be initialised with the key before doFinal; calling doFinal on an
			// uninitialised Mac throws IllegalStateException, which the catch turns into "".
			byte[] rawHmac = mac.doFinal(message.getBytes("UTF-8"));

			// The default-charset String constructor is enough here because Base64 output is plain
			// ASCII.
			return new String(Base64.encode(rawHmac, Base64.DEFAULT));
		}
		catch (Exception e)
		{
			Log.i("TAG", e.toString());
		}
		return "";
	}
	
    /**
     * Rescales a value given at density 1.5 to the device density. On a density 3.0 screen, 30
     * becomes 30 / 1.5 * 3.0 = 60. The int cast truncates, so 10 at density 2.625 gives 17.5 and
     * returns 17.
     */
    public static int DPFromPixel(Context context, int pixel)
    {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int)((float)pixel/DEFAULT_HDIP_DENSITY_SCALE*scale);
    }
    
    /**
     * Inverse of DPFromPixel: 60 on a density 3.0 screen gives 60 / 3.0 * 1.5 = 30, again
     * truncated toward zero.
     */
    public static int PixelFromDP(Context context, int dp)
    {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int)((float)dp/scale*DEFAULT_HDIP_DENSITY_SCALE);
    }
    	
    /**
     * -1 (MATCH_PARENT) and -2 (WRAP_CONTENT) pass through unscaled, and every other value goes
     * through DPFromPixel.
     */
    public static void SetViewMargin(Context context, View v, int left, int top, int right, int bottom)
    {
	    // FILL_PARENT and MATCH_PARENT are both -1, so the first test is in effect a single
	    // comparison. The same three-way choice is repeated for each side.
	    if (left==LayoutParams.FILL_PARENT||left==ViewGroup.LayoutParams.MATCH_PARENT) left = LayoutParams.FILL_PARENT;
	    else if (left==LayoutParams.WRAP_CONTENT) left = LayoutParams.WRAP_CONTENT;
	    else left = DPFromPixel(context, left);
		
	    if (top==LayoutParams.FILL_PARENT||top==ViewGroup.LayoutParams.MATCH_PARENT) top = LayoutParams.FILL_PARENT;
	    else if (top==LayoutParams.WRAP_CONTENT) top = LayoutParams.WRAP_CONTENT;
	    else top = DPFromPixel(context, top);
		
	    if (right==LayoutParams.FILL_PARENT||right==ViewGroup.LayoutParams.MATCH_PARENT) right = LayoutParams.FILL_PARENT;
	    else if (right==LayoutParams.WRAP_CONTENT) right = LayoutParams.WRAP_CONTENT;
	    else right = DPFromPixel(context, right);
		
	    if (bottom==LayoutParams.FILL_PARENT||bottom==ViewGroup.LayoutParams.MATCH_PARENT) bottom = LayoutParams.FILL_PARENT;
	    else if (bottom==LayoutParams.WRAP_CONTENT) bottom = LayoutParams.WRAP_CONTENT;
	    else bottom = DPFromPixel(context, bottom);
		
	    MarginLayoutParams marginLayoutParam;
        // A copy of the view's current params, carrying the new margins, is prepared first. It is
        // used only in the catch blocks below, when the cast to the expected params class fails.
        marginLayoutParam = new MarginLayoutParams(v.getLayoutParams());
        marginLayoutParam.setMargins(left, top, right, bottom);
		// The branch is chosen by the type of v itself, not of its parent. The LinearLayout branch
		// and the final else run the same steps.
		if (v instanceof LinearLayout)
		{
			try {
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)v.getLayoutParams();
				params.leftMargin = left;
				params.topMargin = top;
				params.rightMargin = right;
				params.bottomMargin = bottom;
				v.setLayoutParams(params);
			} catch(Exception e) {
				// The fallback keeps width and height from the old params through
				// marginLayoutParam. Any fields specific to the old params class are not carried
				// over.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(marginLayoutParam);
				v.setLayoutParams(params);
			}
		} else if (v instanceof RelativeLayout) {
			try {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)v.getLayoutParams();
				params.leftMargin = left;
				params.topMargin = top;
				params.rightMargin = right;
				params.bottomMargin = bottom;
				v.setLayoutParams(params);
			} catch(Exception e) {
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(marginLayoutParam);
				v.setLayoutParams(params);
			}
		} else {
			try {
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)v.getLayoutParams();
				params.leftMargin = left;
				params.topMargin = top;
				params.rightMargin = right;
				params.bottomMargin = bottom;
				v.setLayoutParams(params);
			} catch(Exception e) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(marginLayoutParam);
				v.setLayoutParams(params);
			}
		}
    }
    
	/**
	 * The same -1/-2 passthrough and scaling as SetViewMargin.
	 */
	public static void SetViewPadding(Context context, View v, int left, int top, int right, int bottom)
    {
		if (left==LayoutParams.FILL_PARENT||left==ViewGroup.LayoutParams.MATCH_PARENT) left = LayoutParams.FILL_PARENT;
		else if (left==LayoutParams.WRAP_CONTENT) left = LayoutParams.WRAP_CONTENT;
		else left = DPFromPixel(context, left);
		
		if (top==LayoutParams.FILL_PARENT||top==ViewGroup.LayoutParams.MATCH_PARENT) top = LayoutParams.FILL_PARENT;
		else if (top==LayoutParams.WRAP_CONTENT) top = LayoutParams.WRAP_CONTENT;
		else top = DPFromPixel(context, top);
		
		if (right==LayoutParams.FILL_PARENT||right==ViewGroup.LayoutParams.MATCH_PARENT) right = LayoutParams.FILL_PARENT;
		else if (right==LayoutParams.WRAP_CONTENT) right = LayoutParams.WRAP_CONTENT;
		else right = DPFromPixel(context, right);
		
		if (bottom==LayoutParams.FILL_PARENT||bottom==ViewGroup.LayoutParams.MATCH_PARENT) bottom = LayoutParams.FILL_PARENT;
		else if (bottom==LayoutParams.WRAP_CONTENT) bottom = LayoutParams.WRAP_CONTENT;
		else bottom = DPFromPixel(context, bottom);
 		
		// setPadding takes pixels, so the values from DPFromPixel are applied as they are.
		v.setPadding(left, top, right, bottom);
    }
	
    public static void SetViewSize(Context context, View v, int width, int height)
    {
	    if (width==LayoutParams.FILL_PARENT||width==ViewGroup.LayoutParams.MATCH_PARENT) width = LayoutParams.FILL_PARENT;
	    else if (width==LayoutParams.WRAP_CONTENT) width = LayoutParams.WRAP_CONTENT;
	    else width = DPFromPixel(context, width);
	    
	    if (height==LayoutParams.FILL_PARENT||height==ViewGroup.LayoutParams.MATCH_PARENT) height = LayoutParams.FILL_PARENT;
	    else if (height==LayoutParams.WRAP_CONTENT) height = LayoutParams.WRAP_CONTENT;
	    else height = DPFromPixel(context, height);

		// As in SetViewMargin, the branch follows v's own type. When the cast fails, new params
		// are built from width and height alone, so margins, gravity or relative-layout rules held
		// by the old params are lost.
		if (v instanceof LinearLayout)
		{
			try {
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)v.getLayoutParams();
				params.width = width;
				params.height = height;
				v.setLayoutParams(params);
			} catch (Exception e) {
				LinearLayout.LayoutParams marginLayoutParam = new LinearLayout.LayoutParams(width, height);
				v.setLayoutParams(marginLayoutParam);
			}
		} else if (v instanceof RelativeLayout) {
			try {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)v.getLayoutParams();
				params.width = width;
				params.height = height;
				v.setLayoutParams(params);
			} catch (Exception e) {
				RelativeLayout.LayoutParams marginLayoutParam = new RelativeLayout.LayoutParams(width, height);
				v.setLayoutParams(marginLayoutParam);
			}
		} else {
			try {
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)v.getLayoutParams();
				params.width = width;
				params.height = height;
				v.setLayoutParams(params);
			} catch (Exception e) {
				LinearLayout.LayoutParams marginLayoutParam = new LinearLayout.LayoutParams(width, height);
				v.setLayoutParams(marginLayoutParam);
			}
		}
    }
    	
    /**
     * Scales the bitmap to a width of exactly maxResolution while keeping the aspect ratio:
     * 800x600 with 400 becomes 400x300. Narrower images are enlarged the same way, so 200x100 with
     * 400 gives 400x200. The height is truncated by the int cast.
     */
    public static Bitmap resizeBitmapImage(Bitmap source, int maxResolution)
    {
        int width = source.getWidth();

        int newWidth = maxResolution;
        float div=(float)newWidth/(float)width;
        int newHeight = (int) (source.getHeight()*div);

        return Bitmap.createScaledBitmap(source, newWidth, newHeight, true);

    }
    /**
     * Fetches and decodes an image over HttpURLConnection. An exception is printed and leaves
     * bitmap null, and undecodable data also yields null. The finally block closes the stream and
     * disconnects whether or not decoding succeeded.
     */
    public static Bitmap getImageFromURL(String imageURL)
    {
        Bitmap bitmap = null;
        HttpURLConnection urlConnection = null;
        BufferedInputStream in = null;
        URL url;

        try {
            url = new URL(imageURL);

            urlConnection = (HttpURLConnection )url.openConnection();

            urlConnection.connect();
            int n =  urlConnection.getContentLength();
            // Without a length (-1, as a chunked answer gives) or with 0, the default buffer is used.
            in = new BufferedInputStream(urlConnection.getInputStream(), n > 0 ? n : 8192);
            bitmap = BitmapFactory.decodeStream(in);

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (in != null) {
                try {in.close();} catch (IOException e) {}
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return bitmap;
    }
    
	/**
	 * The dialog is not cancelable, so the back key and outside touches do nothing. Only the OK
	 * button, which dismisses the dialog, closes it.
	 */
	public static void AlertMessage(Context context, String message)
	{		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(false);
		builder.setTitle(R.string.app_name);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				dialog.dismiss();
			}
		});	
		builder.show();
	}
}
