/*
 * Downloads an image with an HTTP GET and decodes it into a Bitmap. OpenHttpConnection opens the
 * connection and hands back the body stream. DownloadImage decodes that stream, and on any
 * IOException it prints the stack trace and returns null.
 */
package kr.co.dravalia.m.uggiyo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

//url의 이미지를 Bitmap으로 내려받는 클래스
public class DrawableManager {

    private final Map<String, Drawable> drawableMap;

    public DrawableManager() {
        drawableMap = new HashMap<String, Drawable>();
    }

    /**
     * Returns null instead of a stream when the server answers with any status other than 200; a
     * URL that is not HTTP, or any failure while connecting, becomes an IOException.
     */
    private InputStream OpenHttpConnection(String urlString) throws IOException {
        InputStream in = null;
        int response = -1;
        URL url = new URL(urlString);
        URLConnection conn = url.openConnection();

        if (!(conn instanceof HttpURLConnection)) {
            throw new IOException("Not an HTTP connection");
        }

        try{
            HttpURLConnection httpConn = (HttpURLConnection) conn;
            httpConn.setAllowUserInteraction(false);
            httpConn.setInstanceFollowRedirects(true);
            httpConn.setRequestMethod("GET");
            httpConn.connect();
            response = httpConn.getResponseCode();
            if (response == HttpURLConnection.HTTP_OK) {
                in = httpConn.getInputStream();
            }
        } catch (Exception ex) {
            throw new IOException("Error connecting");
        }

        return in;
    }

    public Bitmap DownloadImage(String url) {
        Bitmap bitmap = null;

        InputStream in = null;
        try
        {
            in = OpenHttpConnection(url);
            // Decoding runs only when the connection step did not throw, and a non-null stream is
            // closed after decoding.
            bitmap = BitmapFactory.decodeStream(in);
            if (in != null) {
                in.close();
            }
        }catch (IOException e){
            e.printStackTrace();
        }
        return bitmap;
    }
}
