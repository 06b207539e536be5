package kr.co.dravalia.m.uggiyo;

import android.os.Bundle;

/**
 * 사진 고치기: the server's /picture_mod page for this member.
 */
public class PictureModActivity extends MemberWebActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		openMemberPage(R.layout.picture_mod_activity, R.id.web_picture_mod_area, "/picture_mod");
	}
}
