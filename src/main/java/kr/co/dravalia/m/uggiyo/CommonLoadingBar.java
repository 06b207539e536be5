/*
 * Loading indicator that, each time it becomes visible, shows one of ten animated GIF assets
 * picked at random, never the same one twice in a row. shuffle reads the chosen asset's pixel
 * size, multiplies it by the screen density, sizes the ImageView to match, and loads the GIF
 * through Glide with all caching off. If Glide throws, it falls back to ImageDecoder on Android P
 * and later, and then to a static drawable. The container's background is dimmed while the view
 * itself stays fully opaque.
 */
package kr.co.dravalia.m.uggiyo;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.InputStream;
import java.util.Random;

public class CommonLoadingBar extends LinearLayout {

    /**
     * Asset indexes run from 0 to COUNT-1, giving paths from main_loadingbar_0.gif to
     * main_loadingbar_9.gif.
     */
    private static final int COUNT = 10;
    private static final String ASSET_PREFIX = "www/images/main_loadingbar_";
    private static final String ASSET_SUFFIX = ".gif";
    /**
     * 51 out of 255, about 20 percent opacity for the background drawable.
     */
    private static final int BG_ALPHA = 51;

    private ImageView imgLoadingBar;
    private final Random rnd = new Random();
    /**
     * -1 means nothing has been shown yet, so the first random pick is never shifted.
     */
    private int lastIdx = -1;

    public CommonLoadingBar(Context context) {
        super(context);
        init();
    }

    public CommonLoadingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.common_loading_bar, this, true);
        imgLoadingBar = findViewById(R.id.imgLoadingBar);

        // container 배경 반투명(딤/스트라이프)
        if (getBackground() != null) getBackground().setAlpha(BG_ALPHA);

        // 뷰 자체는 완전 불투명
        setAlpha(1f);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // VISIBLE로 바뀐 "최상위 자신"인 경우에만 셔플
        if (changedView == this && visibility == VISIBLE) {
            shuffle();
            if (getBackground() != null) getBackground().setAlpha(BG_ALPHA);
        }
    }

    public void shuffle() {
        if (imgLoadingBar == null) 
            return;
        
        int idx = rnd.nextInt(COUNT);
        // A repeat of the last index moves one step on and wraps around: with lastIdx 9, a roll of
        // 9 becomes 0.
        if (idx == lastIdx) 
            idx = (idx + 1) % COUNT;
        lastIdx = idx;

        String assetPath = ASSET_PREFIX + idx + ASSET_SUFFIX;
        String assetUrl = "file:///android_asset/" + assetPath;

        int[] asset = getAssetImageSize(assetPath);
        // A failed size read yields 0, or -1 from BitmapFactory; Math.max turns either into 1 so
        // the sizes stay positive.
        int assetW = Math.max(1, asset[0]);
        int assetH = Math.max(1, asset[1]);

        float density = getResources().getDisplayMetrics().density;
        // The view is sized to the GIF's own pixel size times density, so a 120x40 GIF at density
        // 2.0 becomes 240x80 pixels.
        int targetWidthPx = Math.max(1, Math.round(assetW * density));
        int targetHeightPx = Math.max(1, Math.round(assetH * density));

        ViewGroup.LayoutParams viewLp = imgLoadingBar.getLayoutParams();
        viewLp.width = targetWidthPx;
        viewLp.height = targetHeightPx;
        imgLoadingBar.setLayoutParams(viewLp);
        imgLoadingBar.setAdjustViewBounds(false);
        // FIT_XY without adjustViewBounds stretches each frame to exactly the size just set.
        imgLoadingBar.setScaleType(ImageView.ScaleType.FIT_XY);
        imgLoadingBar.requestLayout();

        try {
            // Clearing cancels any request still tied to this view, so an earlier GIF cannot
            // arrive after the new one.
            Glide.with(getContext()).clear(imgLoadingBar);
        } catch (Throwable ignored) {
        }

        // The catch covers only errors thrown while the request is built and started. A load that
        // fails later inside Glide never reaches the fallbacks.
        try {
            Glide
                    .with(getContext())
                    .asGif()
                    .dontTransform()
                    .override(targetWidthPx, targetHeightPx)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .load(Uri.parse(assetUrl))
                    .into(imgLoadingBar);
        } catch (Throwable t) {
            // Glide 로드에 실패하면 ImageDecoder로, 그마저 실패하면 기본 이미지로 표시
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                try {
                    ImageDecoder.Source src = ImageDecoder.createSource(getContext().getAssets(), assetPath);
                    Drawable dr = ImageDecoder.decodeDrawable(
                            src,
                            (decoder, info, source) -> decoder.setTargetSize(targetWidthPx, targetHeightPx)
                    );
                    imgLoadingBar.setImageDrawable(dr);
                    if (dr instanceof AnimatedImageDrawable) {
                        ((AnimatedImageDrawable) dr).start();
                    }
                    // Returning here skips the static fallback image.
                    return;
                } catch (Throwable ignored) {
                }
            }
            imgLoadingBar.setImageResource(R.drawable.photo_loading);
        }
    }

    private int[] getAssetImageSize(String assetPath) 
    {
        int width = 0;
        int height = 0;
        
        // inJustDecodeBounds reads only the header to get the dimensions and allocates no pixel
        // data. The stream is closed by try-with-resources.
        try (InputStream is = getContext().getAssets().open(assetPath)) 
        {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, options);
            width = options.outWidth;
            height = options.outHeight;
        } 
        catch (Exception ignored) 
        {
        }
        
        return new int[]{width, height};
    }

    public boolean isActive() {
        // True only when this view's own flag is VISIBLE, every ancestor is visible too, as
        // isShown checks, and the view is attached to a window.
        return (getVisibility() == VISIBLE) && isShown() && (getWindowToken() != null);
    }
}
