/*
 * The main settings screen over the "OSLW" shared preferences. `onCreate` reads sound, photo and
 * template counts from the running service's config. It builds the template list and calls
 * `configurePreferences` to hide or wire entries; when no service is running that call is skipped.
 * Each preference change is copied into static `WallpaperEngine` fields and followed by a
 * broadcast so other components can pick it up. `onPostResume` closes the screen when the tabs
 * host asks for it, and otherwise starts a background task when there is no engine.
 */
package com.sylerix.diy;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.view.View;
import android.widget.Button;

import com.smaato.SOMA.SOMABanner;

import java.util.Properties;

public class OSLWSettings extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener
{
	/**
	 * Started at most once per activity, and only while `engine` is null.
	 */
	private Thread backgroundThread = null;
    WallpaperEngine engine = null;
    boolean hasSound = false;
    int photoCount = 0;
    Properties templates = null;
    int templateCount = 0;
    String proPackageName = "PRO_LINK";
    Runnable worker = new SettingsWorker(this);
    private SOMABanner adBanner;
    
    /**
     * Must run after the preferences are inflated, since every `findPreference` here assumes its
     * key exists in `R.xml.settings`.
     */
    final void configurePreferences() {
    	PreferenceCategory soundPref = (PreferenceCategory)this.findPreference("sound_main");
        if(this.hasSound) {
            CheckBoxPreference checkBox = (CheckBoxPreference)this.findPreference("sound_touch");
            // `soundFlags` bit 1 holds touch sound and bit 4 holds shake sound; the checkboxes
            // show these bits.
            checkBox.setChecked((WallpaperEngine.soundFlags & 1) != 0);
        	checkBox = (CheckBoxPreference)this.findPreference("sound_shake");
            checkBox.setChecked((WallpaperEngine.soundFlags & 4) != 0);
            // The shake option stays only when the `supportshakechange` resource is "1".
            if(!"1".equals(this.getString(R.string.supportshakechange))) {
                PreferenceCategory category = (PreferenceCategory)this.findPreference("sound_main");
                category.removePreference(this.findPreference("sound_shake"));
            }
        }
        else {
            PreferenceScreen screen = (PreferenceScreen)this.findPreference("sylerix_settings");
            screen.removePreference(soundPref);
        }
        
        Preference editPref = this.findPreference("oslwedit");
        editPref.setOnPreferenceClickListener(new EditWallpaperClickListener(this));
        Preference photoPref = this.findPreference("photo_settings");
        // The photo settings entry is wired only when the config has photos; otherwise it is
        // removed.
        if(this.photoCount > 0) {
            photoPref.setOnPreferenceClickListener(new PhotoSettingsClickListener(this));
        }
        else {
            PreferenceCategory category = (PreferenceCategory)this.findPreference("visiualsetting");
            category.removePreference(photoPref);
        }
        Preference backgroundPref = this.findPreference("background_settings");
        backgroundPref.setOnPreferenceClickListener(new BackgroundSettingsClickListener(this));
        Preference managerPref = this.findPreference("oslwmgr");
        // In standalone mode, a `proPackageName` starting with "com" turns the entry into a pro
        // upgrade link, and any other value into a manager link; otherwise it opens the tabbed
        // manager.
        if(WallpaperEngine.standalone) {
            if(this.proPackageName.startsWith("com")) {
                managerPref.setTitle(R.string.getprotitle);
                managerPref.setSummary(R.string.getprodesc);
                managerPref.setOnPreferenceClickListener(new ProMarketClickListener(this));
            }
            else {
                managerPref.setTitle(R.string.getoslwtitle);
                managerPref.setSummary(R.string.getoslwdesc);
                managerPref.setOnPreferenceClickListener(new ManagerClickListener(this));
            }
        }
        else {
            managerPref.setOnPreferenceClickListener(new ManagerTabsClickListener(this));
        }
        // The fps and step entries stay only when the `supportfpschange` resource is "1".
        if(!"1".equals(this.getString(R.string.supportfpschange))) {
            PreferenceCategory extraPref = (PreferenceCategory)this.findPreference("extra");
            extraPref.removePreference(this.findPreference("fps"));
            extraPref.removePreference(this.findPreference("step"));
        }
        Preference tutorialPref = this.findPreference("oslwtool");
        tutorialPref.setOnPreferenceClickListener(new TutorialClickListener(this));
    }
    
    /**
     * Matches by substring, so "INTERNET" matches "android.permission.INTERNET". Any exception
     * returns false, including a missing package or a null permission array when none are
     * requested.
     */
    public static boolean hasPermission(Context context, String permission) {
        try {
	        String[] requested = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
	        for(String name : requested) {
	        	if(name.indexOf(permission) >= 0) {
	        		return true;
	        	}
	        }
	        return false;
        }
        catch (Exception e) {
        	return false;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Initialised before any `WallpaperEngine` static is read below.
        WallpaperEngine.init(this);
        this.setTitle(this.getString(R.string.setting));
        // With no running service, the counts keep their defaults and `configurePreferences` is
        // skipped.
        OSLWService svc = OSLWService.getInstance();
        if(null != svc) {
        	this.engine = svc.getConfig();
            if(null != this.engine) {
                this.hasSound = this.engine.getSoundCount() > 0;
                this.photoCount = this.engine.getPhotoCount();
                this.templates = this.engine.getTemplate();
                this.templateCount = this.engine.getTotalCount();
            }
        }
        // Must come before `addPreferencesFromResource`, so the inflated preferences bind to the
        // same "OSLW" file that the service loads.
        this.getPreferenceManager().setSharedPreferencesName("OSLW");
        addPreferencesFromResource(R.xml.settings);
        this.setContentView(R.layout.settings);
        // Paired with the unregister in `onDestroy`.
        this.getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        // Setup share button
        Button shareButton = (Button)this.findViewById(R.id.sharethis);
        shareButton.setOnClickListener(new ShareClickListener(this));
        // Setup template preference
        ListPreference templatePref = (ListPreference)this.findPreference("template");
        // With zero or one template, the chooser is removed.
        if(null == this.templates || this.templateCount <= 1) {
            PreferenceCategory category = (PreferenceCategory)this.findPreference("visiualsetting");
            category.removePreference(templatePref);
        }
        else {
        	// With 3 templates, the entry values are "0", "1" and "2", and the names come from the
        	// properties "0.name", "1.name" and "2.name".
        	String[] values = new String[this.templateCount];
        	String[] names = new String[this.templateCount];
        	for(int idx = 0; idx < this.templateCount; idx++) {
        		values[idx] = String.valueOf(idx);
        		names[idx] = this.templates.getProperty(String.valueOf(idx) + ".name");
        	}
        	templatePref.setEntries(names);
        	templatePref.setEntryValues(values);
        }
        if(null != this.engine) {
        	this.configurePreferences();
        }
        int pubID = Integer.parseInt("00000000");
        int siteID = Integer.parseInt("00000000");
        this.adBanner = (SOMABanner) findViewById(R.id.BannerView);
        this.adBanner.b(pubID);
        this.adBanner.a(siteID);
		// The banner is hidden for premium users or when the INTERNET permission is not requested;
		// otherwise it stays visible and its no-argument `b()` is called.
		if (!hasPermission(this, "INTERNET")
				|| WallpaperEngine.premium)
		{
			this.adBanner.setVisibility( View.GONE );
		}
		else
		{
			this.adBanner.b();
		}
    }
    
    @Override
    protected void onDestroy() 
    {
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }
    
    @Override
    protected void onPostResume()
    {
        super.onPostResume();
        // Closes this screen when the tabs host exists and has set `shouldFinish`.
        if(OSLWTabs.getInstance() != null && OSLWTabs.shouldFinish) {
            this.finish();
            return;
        }
        if(null == this.backgroundThread && null == this.engine) {
            this.backgroundThread = new Thread(null, new BackgroundThreadTask(this), "MagnetBackgroud");
            this.backgroundThread.start();
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
    	// For fps, step and shortcut_mode, a missing key falls back to the current value, and a
    	// parse failure is swallowed so the old value is kept.
    	if(key.equalsIgnoreCase("fps")) {
        	try {
                WallpaperEngine.frameRate = Integer.parseInt(prefs.getString(key, String.valueOf(WallpaperEngine.frameRate)));
    		}
    		catch (Exception ex) {}
    	}
        else if(key.equalsIgnoreCase("step")) {
        	try {
                WallpaperEngine.stepSize = Integer.parseInt(prefs.getString(key, String.valueOf(WallpaperEngine.stepSize)));
    		}
    		catch (Exception ex) {}
    	}
    	else if(key.equalsIgnoreCase("sound_touch")) {
            try {
                if(prefs.getBoolean(key, true)) {
                    WallpaperEngine.soundFlags |= 1;
                }
                else {
                    // Masking with 0xfe clears the touch bit and keeps bits 2 to 128, e.g. 5
                    // becomes 4.
                    WallpaperEngine.soundFlags &= 0xfe;
                }
            }
            catch (Exception ex) {}
    	}
    	else if(key.equalsIgnoreCase("sound_shake")) {
            try {
                if(prefs.getBoolean(key, false)) {
                    WallpaperEngine.soundFlags |= 4;
                }
                else {
                    // Masking with 0xfb clears the shake bit, e.g. 5 becomes 1.
                    WallpaperEngine.soundFlags &= 0xfb;
                }
            }
            catch (Exception ex) {}
        }
        else if(key.equalsIgnoreCase("shortcut_mode")) {
            try {
                WallpaperEngine.shortcutMode = Integer.parseInt(prefs.getString(key, String.valueOf(WallpaperEngine.shortcutMode)));
            }
            catch (Exception ex) {}
        }
        else if(key.equals("quick_settings")) {
            try {
            	WallpaperEngine.quickSettings = prefs.getBoolean("quick_settings", true);
            }
            catch (Exception ex) {}
        }
        else if(key.equalsIgnoreCase("template")) {
            String templateName = prefs.getString(key, "");
            DrawUtils.logDebug("setting template def: " + templateName);
            // An empty template value leaves the current default unchanged.
            if(templateName.length() > 0) {
                WallpaperEngine.template.setProperty("default", templateName);
            }
        }
        // The broadcast is sent for every changed key, including keys not handled above.
        Intent intent = new Intent();
    	intent.setAction("com.sylerix.diy_0173ahn0r76f" + ".OSLWReceiver");
    	sendBroadcast(intent);
    }
}
