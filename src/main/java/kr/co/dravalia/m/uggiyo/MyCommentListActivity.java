package kr.co.dravalia.m.uggiyo;

import android.os.Bundle;

/**
 * 내 댓글: the server's /my_comment_list page for this member.
 */
public class MyCommentListActivity extends MemberWebActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		openMemberPage(R.layout.mycomment_list_activity, R.id.web_my_comment_list_area, "/my_comment_list");
	}
}
