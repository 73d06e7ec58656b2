/*
 * Shows the user's stored wallpapers as a list in one tab, with a context menu to send an item to
 * the home screen, edit it, share it or delete it. A row click or the menu records the chosen
 * item's key and title in selectedLwp and selectedTitle, and each menu action works on that key.
 * The list file in WallpaperEngine holds the key-to-name entries that the adapter lists. The
 * save-as dialog and saveAs write a new entry there and reload the adapter. On resume, the list is
 * reloaded, or a storage error or empty-list message is shown.
 */
package com.sylerix.diy;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.smaato.SOMA.SOMABanner;

import java.util.Properties;

public class OSLWMyStore extends ListActivity {
    /**
     * Created in onCreate. onResume and saveAs call loadItems on it, so both need onCreate to have
     * run first.
     */
    OSLWStoreAdapter adapter = null;
    private int count = 0;
    private SOMABanner banner;
    /**
     * Inflated once in onCreate and used both as the body of dialog 2 and by saveAs to read the
     * typed name, so both see the same text field.
     */
    View saveDialogView;
    private String homeShortcutLwp;
    /**
     * Key of the wallpaper the last action applies to. Every context menu case and saveAs use it.
     */
    String selectedLwp = "";
    String selectedTitle = "";

    // Uses the name entered in the save dialog, or "no name" when it is empty
    static boolean saveAs(OSLWMyStore store) {
        // Reads whatever is in the shared save dialog view, so this must be called while that view
        // holds the name the user typed.
        String name = ((EditText) store.saveDialogView.findViewById(R.id.saveastext)).getText().toString();
        String entryName = name == null || name.length() == 0 ? "no name" : name;
        // Stores the mapping from the selected key to the entered name in the list file. For
        // example, empty text stores "no name". The adapter is reloaded only if the store call
        // reports success.
        if (DrawUtils.storeProperty(WallpaperEngine.listFile, store.selectedLwp, entryName)) {
            store.adapter.loadItems();
            return true;
        }
        return false;
    }

    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        // Item ids 1 to 4 match the ids given in onCreateContextMenu. Any other id goes to the
        // superclass.
        switch (item.getItemId()) {
            case 1:
                // Remembers which wallpaper was sent to the home screen before running it with a
                // progress display.
                homeShortcutLwp = this.selectedLwp;
                DrawUtils.showProgressAndRun(this, this.selectedLwp);
                break;
            case 2:
                UsageTracker.trackEvent("LWP_USAGE", "EDIT", selectedLwp, 0);
                // The editor gets the wallpaper key in the "lwp" extra.
                Intent intent = new Intent(this, OSLWPreview.class);
                intent.putExtra("lwp", selectedLwp);
                startActivity(intent);
                break;
            case 3:
                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.setType("text/plain");
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getText(R.string.sharelwp));
                // The share text puts the selected key into a web address.
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, getText(R.string.sharelwp)
                        + ": http://www.skinshare.example/watch?k=" + this.selectedLwp);
                startActivity(Intent.createChooser(emailIntent, getText(R.string.sharetitle)));
                break;
            case 4:
                Properties entries = DrawUtils.loadProperties(WallpaperEngine.listFile);
            	// Deletion is offered only while at least two entries exist. With one entry or an
            	// unreadable file, a warning that the wallpaper is in use is shown instead.
            	if (entries!=null && entries.size()>=2) {
            		AlertDialog alert = new AlertDialog.Builder(this)
                    .setPositiveButton(android.R.string.ok, new DeleteFolderListener(this))
                    .setNegativeButton(android.R.string.cancel, new NoOpClickListener(this))
                    .create();
            		// The title recorded with the selection names the item in the confirmation
            		// text.
            		alert.setMessage(getString(R.string.delete)+" "+this.selectedTitle+" ?");
                    alert.setTitle(getString(R.string.delete));
                    alert.setIcon(R.drawable.option);
                    alert.show();
            	}
            	else {
            		DrawUtils.showIconDialog(this, getString(R.string.warning), R.drawable.warning, getString(R.string.lwpinuse));
            	}
            	break;
            default:
                return super.onContextItemSelected(item);
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OSLWService service = OSLWService.getInstance();
        // If the wallpaper service is running, its engine is reloaded before the list is built.
        if (service!=null) service.reloadEngine();
        setContentView(R.layout.mystore);

        // SOMA - Banner
        banner = (SOMABanner) findViewById(R.id.BannerView);
        // Configure the banner ids and start loading ads
        banner.b(Integer.parseInt("00000000"));
        banner.a(Integer.parseInt("00000000"));
        banner.b();
        // The banner is set up in every case but hidden for premium users.
        if (WallpaperEngine.premium) banner.setVisibility(View.GONE);

        getListView().setOnItemLongClickListener(new MyStoreItemLongClickListener(this));
        // This activity is its own context menu source, so onCreateContextMenu builds the menu for
        // long-pressed rows.
        getListView().setOnCreateContextMenuListener(this);
        adapter = new OSLWStoreAdapter(this, R.layout.rowsimple, true);
        setListAdapter(adapter);

        saveDialogView = LayoutInflater.from(this).inflate(R.layout.savedlg, null);
    }

    @Override
    public void onCreateContextMenu(final ContextMenu menu, final View v,
            final ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(getString(R.string.options));
        menu.setHeaderIcon(R.drawable.option);
        menu.add(0, 1, 0, getString(R.string.sendtohome));
        menu.add(0, 2, 0, getString(R.string.edit));
        menu.add(0, 3, 0, getString(R.string.share));
        menu.add(0, 4, 0, getString(R.string.delete));
    }

    @Override
    public Dialog onCreateDialog(final int id) {
        AlertDialog dialog = null;
        switch (id) {
        // Only id 2, the save-as dialog, is built here. Any other id returns null.
        case 2:
            dialog = new AlertDialog.Builder(this)
                .setIcon(R.drawable.option)
                .setTitle(R.string.saveastitle)
                .setView(saveDialogView)
                .setPositiveButton(android.R.string.ok, new SaveAsResetListener(this))
                .setNegativeButton(android.R.string.cancel, new SaveAsClearListener(this))
                .create();
            break;
        }
        return dialog;
    }

    @Override
    public void onListItemClick(final ListView listView, final View v, final int position, final long id) {
        // Records the row's key and display name before opening the detail screen, so later menu
        // actions and saveAs use this item.
        this.selectedLwp = ((StoreItem)adapter.getItem(position)).getKey();
        this.selectedTitle = ((StoreItem)adapter.getItem(position)).getName();
        Intent intent = new Intent(this, OSLWDetail.class);
        intent.putExtra("lwp", selectedLwp);
        startActivity(intent);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        String title = getString(R.string.app_label) + " 2.5.3 - " + getString(R.string.tapmanage);
        // The title goes to the enclosing tab activity, which must already exist when this tab
        // resumes.
        OSLWTabs.getInstance().setTitle(title);
    }

    @Override
    public void onResume() {
        super.onResume();
        // When external storage is not available, an I/O error dialog is shown and the list is not
        // reloaded.
        if (!DrawUtils.isExternalStorageAvailable(true)) {
            DrawUtils.showIoErrorDialog(this);
        }
        else if (adapter.loadItems() == 0) {
            String message = getString(R.string.nolwp);
            AlertDialog alert = new AlertDialog.Builder(this).create();
            alert.setMessage(message);
            alert.setTitle(getString(R.string.setting));
            alert.setIcon(R.drawable.warning);
            alert.setButton(getString(android.R.string.ok), new TabSwitchListener(this));
            alert.show();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
