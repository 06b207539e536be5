/*
 * Compound view that inflates the guide-hand layout into itself and shows an animated hand as an
 * image's background. It also offers a button that turns the guide off. Pressing the button stores
 * a Y flag in AppDB: the random-guide flag or the sort-guide flag, depending on the stored photo
 * view type. It then hides the guide. The animation is started whenever window focus changes.
 */
package kr.co.dravalia.m.uggiyo;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

public class CommonGuideHand extends LinearLayout
{	
	Context context;
	AnimationDrawable anim_guide_hand;
	
	public CommonGuideHand(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}
	
	public CommonGuideHand(Context context)
	{
		super(context);
		init();
	}
	
	private void init()
	{
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.common_guide_hand, this, true);
		// context is set only after inflation; the click listener and DisplayError read it later.
		context = getContext();
		
		anim_guide_hand = (AnimationDrawable) this.getResources().getDrawable(R.drawable.guide_hand);
		
		ImageView imgGuideHand = findViewById(R.id.imgGuideHand);
		imgGuideHand.setBackgroundDrawable(anim_guide_hand);
		
		Button btn_not_view = findViewById(R.id.btn_not_view);
		btn_not_view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if (AppDB.get_PHOTO_VIEW_TYPE(context).equals("RANDOM")) AppDB.set_PHOTO_RANDOM_GUIDE_YN(context, "Y");
				else AppDB.set_PHOTO_SORT_GUIDE_YN(context, "Y");
				
				// findViewById checks this view itself before its descendants, so the guide hides
				// itself when its own id is guide_hand_area. If nothing matches, the flag is still
				// saved but nothing is hidden.
				CommonGuideHand guide_hand_area = findViewById(R.id.guide_hand_area);
				if (guide_hand_area!=null) guide_hand_area.setVisibility(View.GONE);
			}
		});
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		
		anim_guide_hand.start();
	}
	
	/**
	 * Shows error_text as a short or long toast and logs it with the code in brackets; code 3 with
	 * fail logs as [3] fail.
	 */
	protected void DisplayError(int error_code, String error_text, boolean isShortTime) {
		if (isShortTime) {
			Toast.makeText(context, error_text, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(context, error_text, Toast.LENGTH_LONG).show();
		}
		
		Log.i("TAG", "["+error_code+"] "+error_text);
	}
}
