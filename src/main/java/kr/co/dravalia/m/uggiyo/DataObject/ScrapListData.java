package kr.co.dravalia.m.uggiyo.DataObject;

/**
 * One row of the scrap table, as DB_Scrap reads it.
 */
public class ScrapListData {

	public int n4SortNo;		// 정렬번호
	public String strBoardSeq;	// 게시글 번호
	public String strTitle;		// 게시글 제목

	public ScrapListData(int n4SortNo, String strBoardSeq, String strTitle) {
		this.n4SortNo = n4SortNo;
		this.strBoardSeq = strBoardSeq;
		this.strTitle = strTitle;
	}
}
