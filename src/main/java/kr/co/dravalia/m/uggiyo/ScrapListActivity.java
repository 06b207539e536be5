/*
 * Shows the scraps stored in a local SQLite table as a paged list, under a bottom menu page loaded
 * into a WebView. onCreate opens the database, sets up the menu WebView with its JavaScript
 * bridge, and starts runScrapListData on a worker thread through threadStart. That runnable reads
 * one page and posts runScrapListUI to the handler, which appends the rows and builds or refreshes
 * the adapter and the "more" footer. Deleting a row follows the same pattern with
 * runScrapRemoveData and then runScrapRemoveUI. The current page number and the pending delete's
 * seq and position travel between these steps as extras on the activity's own Intent.
 */
package kr.co.dravalia.m.uggiyo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import kr.co.dravalia.m.uggiyo.DataObject.ScrapListData;

public class ScrapListActivity extends RootSubActivity{
	
	ListView listContent;
	ScrapListAdapter adapter;
	
	/**
	 * The list the adapter displays. Page 1 replaces it with a new list, and it grows only on the
	 * UI thread, in runScrapListUI.
	 */
	List<ScrapListData> lScrapObj;
	/**
	 * Rows fetched by the worker thread and handed over to runScrapListUI, which appends them to
	 * lScrapObj.
	 */
	List<ScrapListData> lScrapPage;
	
	private View footer_row;
	
	/**
	 * Rows requested per "more" press.
	 */
	int n4ScrapPageSize = 50;
	/**
	 * Row count of the whole table from the last fetch. It is compared with lScrapObj.size() to
	 * decide whether the "more" button shows.
	 */
	int n4ScrapTotalCount = 0;
	
	/**
	 * Opened once in onCreate and shared by the list and delete runnables on their worker threads.
	 */
	SQLiteDatabase db_scrap;
	DB_Scrap open_scrap;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scrap_list_activity);
		context = this;
		
		this.listContent = findViewById(R.id.listContent);
		
		this.setActivityLayout();
		
		//리스트 더보기
		this.footer_row = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.common_more,null);
		
		// The database must be open before threadStart at the end of onCreate, because
		// runScrapListData uses db_scrap straight away.
		this.open_scrap = new DB_Scrap(getApplicationContext());
        this.db_scrap = this.open_scrap.getWritableDatabase();
		
		try{
			WebView mWebView = findViewById(R.id.web_bootom_menu);
			
			WebSettings webSettings = mWebView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			//웹뷰가 rendering되었을 때 비율에 맞게 적용
			webSettings.setLoadWithOverviewMode(true);
			webSettings.setUseWideViewPort(true);
			webSettings.setSupportZoom(true);
			webSettings.setBuiltInZoomControls(false);
			webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
			webSettings.setDomStorageEnabled(true);
			
			mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
			mWebView.setScrollbarFadingEnabled(true);
			// Exposes AndroidBridge to the menu page's script under the name AppWebView.
			mWebView.addJavascriptInterface(new AndroidBridge(),"AppWebView");
			mWebView.setWebChromeClient(new WebChromeClient(){
				
				// Shows the page's alert as a native dialog. Returning true marks it handled, and
				// because the dialog can't be cancelled, OK and its result.confirm() are the only
				// way out.
				public boolean onJsAlert(WebView view, String url, String msg,final android.webkit.JsResult result){
					AlertDialog.Builder dlg = new AlertDialog.Builder(ScrapListActivity.this);

					dlg.setTitle("");
					dlg.setMessage(msg);
					dlg.setPositiveButton(android.R.string.ok,new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							result.confirm();
						}
					});
					dlg.setCancelable(false);
					dlg.create();
					dlg.show();

					return true;
				};

				// OK confirms and Cancel cancels. The cancel listener below also resolves the
				// JsResult when the dialog is dismissed with back, so the page is never left
				// waiting.
				public boolean onJsConfirm(WebView view, String url, String msg,final android.webkit.JsResult result){
					AlertDialog.Builder dlg = new AlertDialog.Builder(ScrapListActivity.this);

					dlg.setTitle("");
					dlg.setMessage(msg);
					dlg.setPositiveButton(android.R.string.ok,new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							result.confirm();
						}
					});
					dlg.setNegativeButton(android.R.string.cancel,new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							result.cancel();
						}
					});
					dlg.setOnCancelListener(dialog -> result.cancel());
					dlg.create();
					dlg.show();
					return true;
				};
			});
			
			PackageInfo pi = null;
			String version_str = "";
			
			// If the package lookup fails, the version stays an empty string and the menu still
			// loads.
			try {
				pi = getPackageManager().getPackageInfo(getPackageName(), 0);
				version_str = pi.versionName;
			} catch (Exception e) {
				version_str = "";
			}
			
			// Every bottom-menu button flag is false here, and the version is appended. The string
			// reaches the page inside the user-agent string rather than in the URL.
			String add_parameter = "is_btn_bottom_reg=false&is_btn_bottom_prev=false&is_btn_bottom_new=false&is_btn_bottom_random=false&is_btn_bottom_scrap=false&is_btn_bottom_end=false&is_btn_bottom_next=false&app_version_name=" + version_str;
			
			String customUserAgent = mWebView.getSettings().getUserAgentString();
			mWebView.getSettings().setUserAgentString(customUserAgent+" ;UGGIYO_APP;"+add_parameter);

			mWebView.loadUrl("file:///android_asset/www/bottom_menu.html");
		}catch (Exception e) {

			// A failure while setting up the menu shows its message, and Yes closes the activity.
			AlertDialog.Builder dlg = new AlertDialog.Builder(context);
			dlg.setTitle(R.string.app_name);
			dlg.setMessage(e.getMessage());
			dlg.setCancelable(false);
			dlg.setPositiveButton(R.string.button_yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
			dlg.show();
		}
		
		//광고호출
		this.call_Ad();
		
		// Loads the first page. With no scrap_curr_page extra the page number defaults to 1.
		this.threadStart(this.runScrapListData,"runScrapListData",true);
	}
	
	private Runnable runScrapListData = new Runnable(){
		public void run() {
			try{
				int n4ScrapCurrPage = ScrapListActivity.this.getIntent().getIntExtra("scrap_curr_page",1);
				
				// A later page starts after the rows still listed, since a deleted row moves the
				// rows below it up.
				int n4Listed = (n4ScrapCurrPage == 1) ? 0 : lScrapObj.size();
				// Requests every row up to the end of this page and then drops the rows already
				// listed. For example, on page 2 with 50 rows listed it asks for 100 rows and
				// keeps 50..100. If only 73 come back, Math.min keeps the sublist in range and 23
				// rows remain.
				List<ScrapListData> temp_list = ScrapListActivity.this.open_scrap.selectTableArray(ScrapListActivity.this.db_scrap,n4Listed+n4ScrapPageSize,1);
				temp_list = temp_list.subList(Math.min(n4Listed, temp_list.size()), temp_list.size());
				
				// Page 1 starts a fresh list. The page's rows are appended on the UI thread in
				// runScrapListUI, to the list the adapter already holds, so that the ListView never
				// sees its data change before notifyDataSetChanged.
				if(n4ScrapCurrPage == 1){
					lScrapObj = new ArrayList<ScrapListData>();
				}
				
				lScrapPage = temp_list;
				// The total is read after the page, and runScrapListUI uses it for the empty check
				// and for the "more" button.
				n4ScrapTotalCount = ScrapListActivity.this.open_scrap.selectTableTotalCount(ScrapListActivity.this.db_scrap);
				
				// Both calls enqueue on the same handler, so the UI runnable runs after message 0
				// is handled.
				ScrapListActivity.this.handler.sendEmptyMessage(0);
				ScrapListActivity.this.handler.post(ScrapListActivity.this.runScrapListUI);
			}catch(Exception e){
				// On any exception, runScrapListUI is not posted, lScrapObj and lScrapPage stay as
				// they were, and the error goes to runErrorMsgUI through xmlError.
				ScrapListActivity.this.xmlError =  new XmlPaseResult();
				ScrapListActivity.this.xmlError.n4ErrorCode = 999;
				ScrapListActivity.this.xmlError.strErrorMessage = "예외발생 : "+e.getMessage(); 
				ScrapListActivity.this.handler.sendEmptyMessage(1);
				ScrapListActivity.this.handler.post(ScrapListActivity.this.runErrorMsgUI);
			}
			
		}
	};
	
	private Runnable runScrapListUI = new Runnable(){
		public void run() {
			lScrapObj.addAll(lScrapPage);
			
			int n4ScrapCurrPage = ScrapListActivity.this.getIntent().getIntExtra("scrap_curr_page",1);
			
			int n4ScrapListTotalCount = ScrapListActivity.this.n4ScrapTotalCount;
			
			// An empty table on the first page shows a message and closes the activity. finish()
			// only schedules the close, so the rest of run still executes.
			if(n4ScrapCurrPage == 1 && n4ScrapListTotalCount == 0){
				//스크랩 데이터 없음
				ScrapListActivity.this.DisplayError(0,"스크랩된 항목이 없습니다.",false);
				ScrapListActivity.this.finish();
			}
			
			ImageButton imgBtnMore = footer_row.findViewById(R.id.imgBtnMore);
			
			// Later pages only need a notify, because the adapter holds a reference to lScrapObj,
			// which addAll just grew.
			if(n4ScrapCurrPage > 1){
				ScrapListActivity.this.adapter.notifyDataSetChanged();
			}else{
				//처음샘플
				if(ScrapListActivity.this.listContent.getFooterViewsCount() == 0){
					ScrapListActivity.this.listContent.addFooterView(footer_row);
					
					imgBtnMore.setOnClickListener(new OnClickListener() {
						public void onClick(View arg0) {
							int n4ScrapCurrPage = ScrapListActivity.this.getIntent().getIntExtra("scrap_curr_page",1);
							
							ScrapListActivity.this.getIntent().putExtra("scrap_curr_page", n4ScrapCurrPage+1);
							
							ScrapListActivity.this.threadStart(ScrapListActivity.this.runScrapListData,"runScrapListData",true);
						}
					});
				}
				
				// A new adapter is built on page 1 because the worker replaced lScrapObj with a
				// fresh list that the old adapter does not reference.
				ScrapListActivity.this.adapter = new ScrapListAdapter(ScrapListActivity.this.context,R.layout.common_item_scrap,lScrapObj);
				ScrapListActivity.this.listContent.setAdapter(adapter);
			}
			
			// The "more" button hides once every row is listed. For example, 100 of 101 shows it,
			// while 101 of 101 hides it.
			if(lScrapObj.size() < n4ScrapListTotalCount){
				imgBtnMore.setVisibility(View.VISIBLE);
			}else{
				imgBtnMore.setVisibility(View.GONE);
			}
			
		}
	};
	
	private Runnable runScrapRemoveData = new Runnable(){
		public void run() {
			try{
				// The seq was stored by the delete dialog's Yes button just before this runnable
				// was started.
				String strSeq = ScrapListActivity.this.getIntent().getStringExtra("remove_seq");
				
				// The database row is deleted first; runScrapRemoveUI drops the in-memory row only
				// if no exception is thrown.
				ScrapListActivity.this.open_scrap.deleteTable(ScrapListActivity.this.db_scrap,strSeq);
				
				ScrapListActivity.this.handler.sendEmptyMessage(0);
				ScrapListActivity.this.handler.post(ScrapListActivity.this.runScrapRemoveUI);
			}catch(Exception e){
				ScrapListActivity.this.xmlError =  new XmlPaseResult();
				ScrapListActivity.this.xmlError.n4ErrorCode = 999;
				ScrapListActivity.this.xmlError.strErrorMessage = "예외발생 : "+e.getMessage(); 
				ScrapListActivity.this.handler.sendEmptyMessage(1);
				ScrapListActivity.this.handler.post(ScrapListActivity.this.runErrorMsgUI);
			}
			
		}
	};
	
	private Runnable runScrapRemoveUI = new Runnable(){
		public void run() {
			
			// The position the row held when its delete button was bound. Removing it shrinks
			// lScrapObj, which shifts the offset runScrapListData uses for the next page.
			int n4RemovePosition = ScrapListActivity.this.getIntent().getIntExtra("remove_position",-1);
			
			ScrapListActivity.this.lScrapObj.remove(n4RemovePosition);
			// When the in-memory list becomes empty, a non-cancellable dialog closes the activity
			// on OK. Otherwise a short message shows and the list refreshes.
			if(ScrapListActivity.this.lScrapObj.size() == 0){
				AlertDialog.Builder dlg = new AlertDialog.Builder(ScrapListActivity.this.context);
				dlg.setCancelable(false);
				dlg.setTitle(R.string.app_name);
				dlg.setMessage("모든 항목이 삭제되었습니다.");
				dlg.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						ScrapListActivity.this.finish();
					}
				});

				dlg.show();
			}else{
				ScrapListActivity.this.DisplayError(0,"삭제되었습니다.",false);
				ScrapListActivity.this.adapter.notifyDataSetChanged();
			}
			
		}
	};
	
	/**
	 * An ArrayAdapter over the caller's list. getCount and getItem read that same list, so changes
	 * made by the activity appear after notifyDataSetChanged.
	 */
	public class ScrapListAdapter extends ArrayAdapter<ScrapListData>{

		private List<ScrapListData> objects = new ArrayList<ScrapListData>();
		private Context context;

		/**
		 * The list is kept by reference in both the superclass and the field, and is not copied.
		 */
		public ScrapListAdapter(Context context, int textViewResourceId,List<ScrapListData> objects) {
			super(context, textViewResourceId, objects);

			this.context = context;
			this.objects = objects;
		}
		
		@Override
		public int getCount() {
			return objects.size();
		}

		@Override
		public ScrapListData getItem(int position) {
			return objects.get(position);
		}


		/**
		 * A new row is inflated and its children cached in a ViewHolder with spacing applied once.
		 * A recycled row is cleared instead. Both paths then bind the title and the click handlers
		 * for this position.
		 */
		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {				
			// assign the view we are converting to a local variable
			View rowView = convertView;

			// first check to see if the view is null. if so, we have to inflate it.
			// to inflate it basically means to render, or show, the view.
			if (rowView == null) {
				ViewHolder viewHolder = new ViewHolder();
				LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				rowView = inflater.inflate(R.layout.common_item_scrap, parent, false);
				
				viewHolder.row = (LinearLayout)rowView;

				viewHolder.rlayout_root_01 = rowView.findViewById(R.id.rlayout_root_01);
				CommUtil.SetViewPadding(this.context, viewHolder.rlayout_root_01, 0, 10, 0, 10);
				
				viewHolder.rlayout_root_02 = rowView.findViewById(R.id.rlayout_root_02);
				CommUtil.SetViewPadding(this.context, viewHolder.rlayout_root_02, 0, 0, 10, 0);

				viewHolder.txtTitle = rowView.findViewById(R.id.txtTitle);
				CommUtil.SetViewPadding(this.context, viewHolder.txtTitle, 10, 0, 0, 0);

				viewHolder.imgBtnDelete = rowView.findViewById(R.id.imgBtnDelete);
				CommUtil.SetViewPadding(this.context, viewHolder.imgBtnDelete, 10, 0, 0, 0);

				viewHolder.imgSubLine = rowView.findViewById(R.id.imgSubLine);
				CommUtil.SetViewMargin(this.context, viewHolder.imgSubLine, 0, 10, 0, 0);
				
				rowView.setTag(viewHolder);
			} else {
				// A recycled row keeps the old row's listeners until they are replaced, so the
				// title and both listeners are reset before being rebound below.
				ViewHolder viewHolder = (ViewHolder) convertView.getTag();
				viewHolder.txtTitle.setText("");
				
				viewHolder.imgBtnDelete.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						
						
					}
				});
				
				viewHolder.row.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						
						
					}
				});
				
			}
			Log.d("MYTEST","position : "+position);
			// object item based on the position
			final ScrapListData object = getItem(position);
			
			final ViewHolder viewHolder = (ViewHolder) rowView.getTag();
			// get the TextView from the ViewHolder and then set the title text
			viewHolder.txtTitle.setText(object.strTitle);
			// A TextView has to be selected for a marquee-ellipsized title to scroll.
			viewHolder.txtTitle.setSelected(true);

			// A tap opens JokePhotoActivity for this scrap's board seq, with the bottom menu
			// hidden.
			viewHolder.row.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					
					Intent p_Intent = new Intent(ScrapListAdapter.this.context,JokePhotoActivity.class);
					p_Intent.putExtra("detail_board_seq",object.strBoardSeq);
					p_Intent.putExtra("bottom_hidden", "Y");
					
					ScrapListActivity.this.startActivity(p_Intent);
					ScrapListActivity.this.overridePendingTransition(R.anim.leftin, R.anim.leftout);
					
				}
			});

			// Yes stores the seq and the bound position in the activity's Intent and starts the
			// delete worker. The position is the final value captured when this row was bound.
			viewHolder.imgBtnDelete.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					
					AlertDialog.Builder dlg = new AlertDialog.Builder(ScrapListAdapter.this.context);
					dlg.setMessage(R.string.alert_msg_remove_confirm);
					dlg.setPositiveButton(R.string.button_yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							
							ScrapListActivity.this.getIntent().putExtra("remove_seq",object.strBoardSeq);
							ScrapListActivity.this.getIntent().putExtra("remove_position", position);
							
							ScrapListActivity.this.threadStart(ScrapListActivity.this.runScrapRemoveData,"runScrapRemoveData",true);
							
						}
					});
					// The neutral button serves as "no" and only closes the dialog.
					dlg.setNeutralButton(R.string.button_no, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

					dlg.show();
					
				}
			});

			return rowView;
		}
		
		/**
		 * Caches a row's child views in its tag so recycling skips findViewById and the spacing
		 * setup.
		 */
		public class ViewHolder  {
			LinearLayout row;
			RelativeLayout rlayout_root_01;
			RelativeLayout rlayout_root_02;
			TextView txtTitle;
			ImageButton imgBtnDelete;
			ImageView imgSubLine;
		}
	}
	
	/**
	 * Called from the menu page's script on the WebView's background thread. REFRESH switches to
	 * the UI thread and starts a new instance of this activity with a fresh Intent, so the list
	 * restarts at page 1. BACK finishes directly.
	 */
	protected class AndroidBridge{
		@JavascriptInterface
		public void bottom_Button_Call(String type){
			if(type.equals("REFRESH") == true){
				ScrapListActivity.this.runOnUiThread(new Runnable(){
					public void run() {
						Intent i = new Intent(ScrapListActivity.this.context,ScrapListActivity.class);
						ScrapListActivity.this.startActivity(i);
						ScrapListActivity.this.overridePendingTransition(R.anim.refresh, R.anim.refresh);
						
						ScrapListActivity.this.finish();
					}
				});
			}else if(type.equals("BACK") == true){
				ScrapListActivity.this.finish();
			}
		}
		
		/**
		 * Forwards the page's message to DisplayError unchanged.
		 */
		@JavascriptInterface
		public void show_Toast_Message(int n4ErrorCode,String strErrorMessage,boolean isTopBottom){
			ScrapListActivity.this.DisplayError(n4ErrorCode,strErrorMessage,isTopBottom);
		}

	}
	
	private void setActivityLayout(){

	}
}
