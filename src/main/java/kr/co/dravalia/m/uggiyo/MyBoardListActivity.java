package kr.co.dravalia.m.uggiyo;

import android.os.Bundle;

/**
 * 내가 올린 글: the server's /my_board_list page for this member.
 */
public class MyBoardListActivity extends MemberWebActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		openMemberPage(R.layout.myboard_list_activity, R.id.web_my_board_list_area, "/my_board_list");
	}
}
