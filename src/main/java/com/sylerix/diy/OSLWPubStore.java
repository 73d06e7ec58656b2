/*
 * Runs a paged store list with a header title row and a loading footer, and switches between a
 * browse adapter and a search adapter through sourceMode. Sort mode (listMode) and category
 * (categoryIndex) are picked from two context menus. Each change resets allAdapter and calls
 * startLoad, which runs a WallpaperListLoader on a new thread for the adapter's current page.
 * Scroll callbacks start more loads near the end, show a 'More' panel once everything is loaded,
 * and recycle cached rows far from the viewport. The first load happens once in onPostResume, and
 * onStop recycles both adapters and halts their loading.
 */
package com.sylerix.diy;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.smaato.SOMA.SOMABanner;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

import org.apache.http.message.BasicNameValuePair;

public class OSLWPubStore extends ListActivity implements OnScrollListener {
	// context menu item id bases
	private static final int LISTBYBUTTON = 0;
	/**
	 * Category menu item ids start here, so ids 0..6 are list modes and ids 7..33 are the 27
	 * categories built in onCreateContextMenu.
	 */
	private static final int LISTCATBUTTON = 7;
	/**
	 * Set in onCreate to the latest created activity, so getInstance returns null before the first
	 * onCreate.
	 */
	private static OSLWPubStore instance;
	
	/**
	 * Set false in onCreate and onResume, and true in onStop or when onResume finishes the
	 * activity because OSLWTabs.shouldFinish is set.
	 */
	private boolean stopped;
	private View loginView, footerView, headerView ;
    private TextView emptyView, headerText;
    private View loaderView;
    private ImageButton searchButton;
    private View morePanel;
    private Button moreButton, cancelButton;
    
    private boolean reloaded=false;

    // the data objects via adapters
    OSLWStoreAdapter allAdapter = null;
    OSLWStoreAdapter searchAdapter = null;
    ProgressDialog progressDialog = null;
    String query = "";
    String loginUser = "";
    String loginPassword = "";
    // 0: all items, 3: search results
    int sourceMode = 0;
    /**
     * Menu-picked modes are 0..4, and onPostResume sets 5 for search. Modes 0 and 1 force
     * categoryIndex to 0 and disable the category button.
     */
    int listMode = 1;
    int categoryIndex = 0;
    Button listByButton, listCategoryButton;
    SOMABanner banner;
    /**
     * Guards the one-time adapter setup in onPostResume. It only becomes true when external
     * storage was available at that point.
     */
    boolean loaded;

    // run on the UI thread when the login request is done
    Runnable loginDoneUpdater = new PubStoreLoginResultRunnable(this);

    /** Return this instance */
    public static OSLWPubStore getInstance() {
		return instance;
	}
    
	/** Start loading data for the specified adapter */
	final void startLoad(int listMode, int categoryIndex, OSLWStoreAdapter adapter) {
		// The isLoading check stops a second loader thread from starting for the same adapter
		// while one is running. The flag is set before the thread starts, so a quick second call
		// is also skipped.
		if (!adapter.isLoading()) {
			adapter.setLoading(true);
			// Passes the adapter's current page and a fixed count of 8 as strings. The password is
			// URL-encoded but the user name and query are passed as they are.
			WallpaperListLoader loader = new WallpaperListLoader(this, adapter,
					listMode, categoryIndex, String.valueOf(adapter.getPage()),
					String.valueOf(8), loginUser, URLEncoder.encode(loginPassword), query);			
			// The list and the footer loader row are shown, and the empty message is hidden,
			// before the load starts. showEmptyMessage and hideLoader change these again later.
			this.getListView().setVisibility(View.VISIBLE);
			loaderView.setVisibility(View.VISIBLE);
			this.emptyView.setVisibility(View.GONE);
			new Thread(null, loader, "MagbetoBackground").start();
		}
	}

	/** Show or hide the 'More' panel */
	final void setMoreVisible(boolean visible) {
		morePanel.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
    
	/** Refresh the title according to the current list mode and category */
	final void updateTitle() {
		// list mode and category titles are consecutive string resources
		String newTitle = "# " + getString(2131165362 + listMode)+" "+getString(2131165367 + categoryIndex);
		// Modes 0 and 1 grey out and disable the category button, and modes 2–4 enable it. Any
		// other mode, such as 5 for search, leaves the button as it was.
		if(listMode==0 || listMode==1){
			listCategoryButton.setEnabled(false);
			listCategoryButton.setTextColor(0xFF555555);
		}else
		if(listMode==2 || listMode==3 || listMode==4){
			listCategoryButton.setEnabled(true);
			listCategoryButton.setTextColor(Color.BLACK);
		}
		headerText.setText(newTitle);
	}

	/** Send the login request and report the result on the UI thread */
	void login() {
		// The POST runs on the calling thread. The parsed reply is stored in loginResult before
		// loginDoneUpdater is queued on the UI thread.
		String user = userField.getText().toString().trim();
		String password = passwordField.getText().toString();
		List list = new ArrayList(2);
		list.add(new BasicNameValuePair("username", user));
		list.add(new BasicNameValuePair("password", password));
		loginResult = DrawUtils.parseXmlToMap(DrawUtils.openPostStream("https://android.lwpstore.example/lwp_phone_login.jsp", list));
		runOnUiThread(loginDoneUpdater);
	}

	/** Return true if the store activity has been stopped */
	public final boolean isStopped() {
		return stopped;
	}
    
	/** Return the adapter associated to the current source mode */
	public final OSLWStoreAdapter currentAdapter() {
		// Any sourceMode other than 0 or 3 gives null, and the scroll callbacks dereference the
		// result without a check.
		switch (sourceMode) {
		case 0:
			return allAdapter;
		case 3:
			return searchAdapter;
		default:
			return null;
		}
	}
	
	Runnable loginTask;

	/** Refresh the list by notifying changes to the adapter */
	public final void refreshAdapter() {
		runOnUiThread(new Runnable() {
			public void run() {
				try {
					// Runs on the UI thread because notifyDataSetChanged and the selection reset
					// touch views. The list is scrolled back to position 0 after each refresh.
					currentAdapter().notifyDataSetChanged();
					getListView().requestFocusFromTouch();
					getListView().setSelection(0);
				} catch (Exception e) {
					// adapter is possibly recycled
				}
			}
		});
	}

	/** Hide the loading row */
	public final void hideLoader() {
		loaderView.setVisibility(View.GONE);
	}

	/** Show the empty list message */
	public final void showEmptyMessage() {
		emptyView.setVisibility(View.VISIBLE);
		// In mode 0 the message also shows the device resolution, for example "… 480x800", taken
		// from WallpaperEngine.
		if (listMode == 0) {
			emptyView.setText(getString(R.string.emptylist2) + " " + WallpaperEngine.deviceWidth + "x" + WallpaperEngine.deviceHeight);
		} else {
			emptyView.setText(getString(R.string.emptylist));
		}
	}

	// Called when user scrolls through the list.
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// load next page when end of list is reached
		final int itemCount = totalItemCount
								- getListView().getHeaderViewsCount()
								- getListView().getFooterViewsCount();
		// Positions count the header, so with 1 header and 1 footer and totalItemCount 10,
		// itemCount is 8. The load fires only when rows 0..8 are all visible (visibleItemCount 9)
		// and the adapter reports more than 8 items in total.
		if (visibleItemCount > 0
				&& firstVisibleItem == 0
				&& itemCount < this.currentAdapter().getTotalCount()
				&& firstVisibleItem + visibleItemCount - 1 == itemCount) {
			startLoad(listMode, categoryIndex, this.currentAdapter());
		}
		}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Called when the scroll state changes.
		if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {
		} else if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			// All the work is done on SCROLL_STATE_IDLE. The fling and touch-scroll states do
			// nothing.
			final int firstVisible = view.getFirstVisiblePosition();
			final int lastVisible = view.getLastVisiblePosition();
			final int itemCount = view.getCount()
					- getListView().getHeaderViewsCount()
					- getListView().getFooterViewsCount();
			int visible = lastVisible - firstVisible + 1;
			OSLWStoreAdapter adapter = this.currentAdapter();
			int totalCount = adapter.getTotalCount();
			// A negative total starts a load right away. While fewer rows are loaded than the
			// total, a load starts when fewer than 8 positions separate lastVisible from
			// itemCount. For example, itemCount 40 and lastVisible 35 gives 5, so a load starts.
			if (totalCount < 0) {
				startLoad(listMode, categoryIndex, adapter);
			} else if (itemCount < totalCount) {
				// check if preload is needed
				if (itemCount - lastVisible < 8) {
					startLoad(listMode, categoryIndex, adapter);
				}
			} else if (itemCount >= totalCount) {
				// show the 'More' panel at the end of the list
				boolean atEnd = lastVisible == itemCount + getListView().getHeaderViewsCount();
				setMoreVisible(atEnd);
			}
			// recycle previous cached items
			int itemsBeforeVisible = 20 * visible;
			int start = firstVisible - itemsBeforeVisible;
			for (int i = 0; i < itemsBeforeVisible / 2; i++) {
				if (start + i < 0)
					continue;
				if (start + i >= itemCount)
					break;
				try {
					adapter.recycleItem(start + i);
				} catch (Exception e) {
					// A recycle failure returns from the whole method, so the loop for items after
					// the screen is skipped too.
					return;
				}
			}
			// recycle next cached items
			start = lastVisible + itemsBeforeVisible - visible;
			for (int i = 0; i < itemsBeforeVisible / 2; i++) {
				if (start + i < 0 || start + i >= itemCount)
					break;
				try {
					adapter.recycleItem(start + i);
				} catch (Exception e) {
					break;
				}
			}
		} else if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
		}
	}

    // fired when a context menu item is selected
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean processed = false;
		int newListMode = listMode;
		int category = categoryIndex;
		int itemId = item.getItemId();
		// Ids below 7 pick a list mode (id − 0). Higher ids pick a category: id 9 gives category
		// 2. Ids past 33 give a category outside 0..26 and the item is not handled.
		if (itemId < LISTCATBUTTON) {
			newListMode = itemId - LISTBYBUTTON;
			category = categoryIndex;
			processed = true;
		} else {
			category = itemId - LISTCATBUTTON;
			if( category>=0 && category<=26){
				processed = true;
			}else{
				category=0;
				processed = false;
			}
			newListMode = listMode;
		}

		if (processed) {
			// Mode 0 needs a login. With no stored user info, dialog 2 offers login or signup.
			// With stored info but no active login, the fields are prefilled and dialog 3 is
			// shown. In both cases the mode does not change yet.
			if (newListMode == 0) {
				String[] userInfo = DrawUtils.loadUserInfo(OSLWPubStore.this);
				if (userInfo == null) {
					showDialog(2);
					return true;
				}else if(loginUser == null || loginUser.length()==0){
					this.userField.setText(userInfo[0]);
					this.passwordField.setText(userInfo[1]);
					showDialog(3);
					return true;
				}
			}
			// list modes 0 and 1 have no categories
			listMode = newListMode;
			// Category is forced to 0 in modes 0 and 1 because their category menu only allows the
			// first entry.
			categoryIndex = listMode==0 || listMode==1 ? 0 : category;
			sourceMode = 0;
			// reset view content
			hideLoader();
			setListAdapter(allAdapter);
			allAdapter.recycleAll(true);
			allAdapter.reset();
			allAdapter.clearLoadQueue();
			startLoad(listMode, categoryIndex, allAdapter);
			updateTitle();
			this.banner.b();
		}
		
		return processed;
	}

	// user name
	EditText userField;
	// password
	EditText passwordField;
	// Hashtable that contains the http POST result
	Hashtable<String, String> loginResult;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OSLWService service = OSLWService.getInstance(); 
		if(service!=null){
			service.reloadEngine();
		}
		// The static instance and stopped are set before any early finish, so getInstance works
		// even if a search with an empty query ends the activity below.
		instance = this;
		this.stopped = false;
		
        // Inflate our UI from its XML layout description.
        setContentView(R.layout.pubstore);

        // SOMA ads
        this.banner = (SOMABanner) findViewById(R.id.BannerView);
		this.banner.b(Integer.parseInt("0"));
		this.banner.a(Integer.parseInt("0"));
		this.banner.b();
		
		if(WallpaperEngine.premium){
			this.banner.setVisibility(View.GONE);
		}
		
		Intent intent = getIntent();
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            query = intent.getStringExtra(SearchManager.QUERY);
            // An empty search query finishes the activity before the adapters exist, which is why
            // onStop checks them for null.
            if(query.length()==0){
            	this.finish();
            	return;
            }
        }
        
        this.getListView().setOnCreateContextMenuListener(this);
        
        this.getListView().setOnScrollListener(this);

        loginTask = new PubStoreLoginRunnable(this);

        // Create our list adapters and associate them to the list
        allAdapter = new OSLWStoreAdapter(this, R.layout.row, false);
        searchAdapter = new OSLWStoreAdapter(this, R.layout.row, false);
        
        listByButton = (Button) findViewById(R.id.listbybut);
        listCategoryButton = (Button) findViewById(R.id.listcatbut);
        searchButton = (ImageButton) findViewById(R.id.searchbut);
        
        morePanel = findViewById(R.id.morepanel);
        moreButton = (Button) findViewById(R.id.lwpmore);
        cancelButton = (Button) findViewById(R.id.lwpcancel);
        moreButton.setOnClickListener(new PubStoreMenuButtonListener(this));
	    cancelButton.setOnClickListener(new PubStoreMoreCancelListener(this));
        
        // Both buttons get context menus, and onCreateContextMenu tells them apart by view id.
        registerForContextMenu(listByButton);
        registerForContextMenu(listCategoryButton);
        
        listByButton.setOnClickListener(new PubStoreListByClickListener(this));
        listCategoryButton.setOnClickListener(new PubStoreCategoryClickListener(this));
        searchButton.setOnClickListener(new PubStoreSearchListener(this));
        
        // Create and add our loading row
	    LayoutInflater inflater = LayoutInflater.from(this);
	    // Create the login view
	    loginView = inflater.inflate(R.layout.login, null);
	    userField = (EditText)loginView.findViewById(R.id.loginuser);
		passwordField = (EditText)loginView.findViewById(R.id.loginpswd);
		
		// add header view to list view
		headerView = inflater.inflate(R.layout.rowhead, null);
		this.headerText = (TextView) headerView.findViewById(R.id.listheader);
		// The title header is added only outside search mode, so position offsets in the list use
		// getHeaderViewsCount instead of a fixed 1.
		if(query==null || query.length()==0){
			this.getListView().addHeaderView(headerView);
		}

	    // add footer view to list view
	    footerView = inflater.inflate(R.layout.loading, null);
	    // The footer holds loaderView, which startLoad shows and hideLoader hides.
	    this.getListView().addFooterView(footerView);
	    
	    // initialize shared view objects
	    this.loaderView = footerView.findViewById(R.id.loader);
	    this.emptyView = (TextView) findViewById(R.id.emptylist);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View anchor, ContextMenu.ContextMenuInfo menuInfo){
        super.onCreateContextMenu(menu, anchor, menuInfo);
        if (anchor.getId() == R.id.listbybut) {
	        menu.setHeaderTitle(getString(R.string.selectorder));
			// Five list modes get ids 0..4, and each title resource is offset by i. The entry
			// matching listMode starts checked.
			for (int i = 0; i < 5; i++) {
				menu.add(0, LISTBYBUTTON + i, 1 + i + 1,
						getString(2131165362 + i));
				menu.getItem(i).setCheckable(true);
				menu.getItem(i).setChecked(i == listMode);
			}
        }else
		if (anchor.getId() == R.id.listcatbut) {
			menu.setHeaderTitle(getString(R.string.selectcategory));
			// Each of the 27 categories gets id LISTCATBUTTON + i, matching the 0..26 range
			// accepted in onContextItemSelected.
			for (int i = 0; i < 27; i++) {
				menu.add(0, LISTCATBUTTON + i, 0,
						getString(2131165367 + i));
				menu.getItem(i).setCheckable(true);
				menu.getItem(i).setEnabled(true);
				menu.getItem(i).setChecked(i == categoryIndex);
			}
			// In modes 0 and 1, only category 0 stays enabled.
			if (listMode == 1 || listMode == 0) {
				for (int i = 1; i < 27; i++) {
					menu.getItem(i).setEnabled(false);
				}
			}
		}
		// Makes group 0 exclusive, so at most one entry shows as checked.
		menu.setGroupCheckable(0, true, true);
    }

    @Override
	public Dialog onCreateDialog(int id) {
		switch (id) {
		// Dialog 1 offers retry or exit on a web error. Dialog 2 introduces the login with login,
		// signup and cancel buttons. Dialog 3 wraps the shared loginView whose fields login()
		// reads.
		case 1:
			// Setup a two-button Alert Dialog.
			return new AlertDialog.Builder(OSLWPubStore.this)
					.setIcon(R.drawable.warning)
					.setTitle(R.string.attention)
					.setMessage(R.string.weberr)
					.setPositiveButton(R.string.retry,
							new PubStoreRetryListener(this))
					.setNegativeButton(android.R.string.cancel,
							new PubStoreExitListener(this)).create();
		case 2:
			return new AlertDialog.Builder(OSLWPubStore.this)
					.setIcon(R.drawable.about)
					.setTitle(R.string.sylerix)
					.setMessage(getString(R.string.loginintro) + " " + WallpaperEngine.deviceWidth + "x" + WallpaperEngine.deviceHeight)
					.setPositiveButton(R.string.login, new ShowErrorDialogListener(this))
					.setNeutralButton(R.string.signup, new OpenRegisterListener(this))
					.setNegativeButton(android.R.string.cancel,
							new PubStoreDismissListener(this)).create();
		case 3:
			return new AlertDialog.Builder(OSLWPubStore.this)
					.setIcon(R.drawable.option).setTitle(R.string.login)
					.setView(loginView).setPositiveButton(android.R.string.ok, new PubStoreLoginOkListener(this))
					.setNegativeButton(android.R.string.cancel, new PubStoreCancelListener(this)).create();
		}
		return null;
	}

	@Override
	public void onListItemClick(ListView parent, View v, int position, long id) {
		try {
			Intent intent = new Intent(this, OSLWDetail.class);
			// Subtracts the header count to turn the list position into an adapter index. Any
			// failure, such as the item lookup or cast throwing, is ignored and the click does
			// nothing.
			intent.putExtra("lwp", ((StoreItem) currentAdapter().getItem(position
					- parent.getHeaderViewsCount())).getKey());
			startActivity(intent);
		} catch (Exception e) {
		}
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		if (query == null || query.length() == 0) {
			// set top activity title for this tab
			if(OSLWTabs.getInstance()!=null){
				OSLWTabs.getInstance().setTitle(getString(R.string.app_label) + " 2.5.3 - " + getString(R.string.tapdownload));
			}
		}

		updateTitle();
		this.banner.b();
		// Later resumes only refresh the title and banner. The adapter setup below runs once, and
		// only while external storage is available.
		if (loaded || !DrawUtils.isExternalStorageAvailable(true)) {
			return;
		} else {
			// Search mode uses searchAdapter with sourceMode 3 and listMode 5, and hides the sort,
			// category and search buttons. A query "o:sunset" shows as "sunset" in the title.
			if (query.length() > 0) {
				sourceMode = 3;
				hideLoader();
				setListAdapter(searchAdapter);
				searchAdapter.recycleAll(true);
				searchAdapter.reset();
				searchAdapter.clearLoadQueue();
				listMode = 5;
				categoryIndex = 0;
				// A negative total starts the first page. Otherwise the list is hidden when the
				// total is 0 and shown when it is not.
				if (searchAdapter.getTotalCount() < 0) {
					startLoad(listMode, categoryIndex, searchAdapter);
				} else {
					getListView().setVisibility(
							searchAdapter.getTotalCount()==0 ? View.GONE : View.VISIBLE);
				}
				listByButton.setVisibility(View.GONE);
				listCategoryButton.setVisibility(View.GONE);
				searchButton.setVisibility(View.GONE);
				setTitle(getString(R.string.resultfor)+" \""+(query.startsWith("o:") ? query.substring(2) : query)+"\"");
			} else {
				sourceMode = 0;
				hideLoader();
				setListAdapter(allAdapter);
				allAdapter.recycleAll(true);
				allAdapter.reset();
				allAdapter.clearLoadQueue();
				categoryIndex = 0;
				if (allAdapter.getTotalCount() < 0) {
					startLoad(listMode, categoryIndex, allAdapter);
				} else {
					getListView().setVisibility(
							allAdapter.getTotalCount()==0 ? View.GONE : View.VISIBLE);
				}
				
				this.reloaded = false;
			}
			loaded = true;
		}
	}

    @Override
    public void onResume() {
        super.onResume();
        if (OSLWTabs.shouldFinish) {
        	this.finish();
        	stopped = true;
        } else {
	        stopped = false;
	        // The storage check only shows an error dialog here. The load in onPostResume also
	        // checks storage and skips while it is missing.
	        if (!DrawUtils.isExternalStorageAvailable(true)) {
				DrawUtils.showIoErrorDialog(OSLWPubStore.this);
			}
	        
	        // is there a resolution hack?
	        Properties props = DrawUtils.loadProperties(WallpaperEngine.resHackFile);
			// Each dimension is parsed separately, so a missing or non-numeric width or height
			// keeps its current value while the other can still change. The toast reports the
			// values in use.
			if(props!=null){
				try{
					WallpaperEngine.deviceWidth = Integer.parseInt(props.getProperty("width"));
				}catch(Exception e){
				}
				try{
					WallpaperEngine.deviceHeight = Integer.parseInt(props.getProperty("height"));
				}catch(Exception e){
				}
				Toast.makeText(this, "Resolution hack: "+WallpaperEngine.deviceWidth+"x"+WallpaperEngine.deviceHeight, Toast.LENGTH_LONG).show();
			}
        }
    }

    @Override
    public void onStop() {
		super.onStop();
		// Both adapters may be null when onCreate finished early for an empty search query.
		if (allAdapter != null) {
			allAdapter.recycleAll(true);
			allAdapter.stopLoading();
		}
		if (searchAdapter != null) {
			searchAdapter.recycleAll(true);
			searchAdapter.stopLoading();
		}
		stopped = true;
	}

}
