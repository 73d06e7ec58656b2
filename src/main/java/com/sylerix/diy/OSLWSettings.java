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
	private Thread backgroundThread = null;
    WallpaperEngine service = null;
    boolean hasService = false;
    int photoCount = 0;
    Properties templates = null;
    int templateCount = 0;
    String proPackageName = "PRO_LINK";
    Runnable worker = new SettingsWorker(this);
    private SOMABanner adBanner;
    
    final void configurePreferences() {
    	PreferenceCategory soundPref = (PreferenceCategory)this.findPreference("sound_main");
        if(this.hasService) {
            CheckBoxPreference cpref = (CheckBoxPreference)this.findPreference("sound_touch");
            cpref.setChecked((WallpaperEngine.soundFlags & 1) != 0);
        	cpref = (CheckBoxPreference)this.findPreference("sound_shake");
            cpref.setChecked((WallpaperEngine.soundFlags & 4) != 0);
            if(!"1".equals(this.getString(R.string.supportshakechange))) {
                PreferenceCategory chgPref = (PreferenceCategory)this.findPreference("sound_main");
                chgPref.removePreference(this.findPreference("sound_shake"));
            }
        }
        else {
            PreferenceScreen parentPref = (PreferenceScreen)this.findPreference("sylerix_settings");
            parentPref.removePreference(soundPref);
        }
        
        Preference ownskinmgr = this.findPreference("oslwedit");
        ownskinmgr.setOnPreferenceClickListener(new PhotoSettingsClickListener(this));
        Preference photopref = this.findPreference("photo_settings");
        if(this.photoCount > 0) {
            photopref.setOnPreferenceClickListener(new BackgroundSettingsClickListener(this));
        }
        else {
            PreferenceCategory chgPref = (PreferenceCategory)this.findPreference("visiualsetting");
            chgPref.removePreference(photopref);
        }
        Preference advance = this.findPreference("background_settings");
        advance.setOnPreferenceClickListener(new ProClickListener(this));
        Preference prolink = this.findPreference("oslwmgr");
        if(WallpaperEngine.standalone) {
            if(this.proPackageName.startsWith("com")) {
                prolink.setTitle(R.string.getprotitle);
                prolink.setSummary(R.string.getprodesc);
                prolink.setOnPreferenceClickListener(new OslwClickListener(this));
            }
            else {
                prolink.setTitle(R.string.getoslwtitle);
                prolink.setSummary(R.string.getoslwdesc);
                prolink.setOnPreferenceClickListener(new ManagerClickListener(this));
            }
        }
        else {
            prolink.setOnPreferenceClickListener(new ToolClickListener(this));
        }
        if(!"1".equals(this.getString(R.string.supportfpschange))) {
            PreferenceCategory oslwPref = (PreferenceCategory)this.findPreference("extra");
            oslwPref.removePreference(this.findPreference("fps"));
            oslwPref.removePreference(this.findPreference("step"));
        }
        Preference edit = this.findPreference("oslwtool");
        edit.setOnPreferenceClickListener(new EditClickListener(this));
    }
    
    public static boolean hasPermission(Context context, String sPermission) {
        try {
	        String[] infos = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
	        for(String info : infos) {
	        	if(info.indexOf(sPermission) >= 0) {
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
        WallpaperEngine.init(this);
        this.setTitle(this.getString(R.string.setting));
        OSLWService svc = OSLWService.getInstance();
        if(null != svc) {
        	this.service = svc.getConfig();
            if(null != this.service) {
                this.hasService = this.service.getSoundCount() > 0;
                this.photoCount = this.service.getPhotoCount();
                this.templates = this.service.getTemplate();
                this.templateCount = this.service.getTotalCount();
            }
        }
        this.getPreferenceManager().setSharedPreferencesName("OSLW");
        addPreferencesFromResource(R.xml.settings);
        this.setContentView(R.layout.settings);
        this.getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        // Setup share button
        Button bt = (Button)this.findViewById(R.id.sharethis);
        bt.setOnClickListener(new ShareClickListener(this));
        // Setup template preference
        ListPreference tmpl = (ListPreference)this.findPreference("template");
        if(null == this.templates || this.templateCount <= 1) {
            PreferenceCategory tmplPref = (PreferenceCategory)this.findPreference("visiualsetting");
            tmplPref.removePreference(tmpl);
        }
        else {
        	String[] items = new String[this.templateCount];
        	String[] names = new String[this.templateCount];
        	for(int idx = 0; idx < this.templateCount; idx++) {
        		items[idx] = String.valueOf(idx);
        		names[idx] = this.templates.getProperty(String.valueOf(idx) + ".name");
        	}
        	tmpl.setEntries(names);
        	tmpl.setEntryValues(items);
        }
        if(null != this.service) {
        	this.configurePreferences();
        }
        int pubID = Integer.parseInt("00000000");
        int siteID = Integer.parseInt("00000000");
        this.adBanner = (SOMABanner) findViewById(R.id.BannerView);
        this.adBanner.b(pubID);
        this.adBanner.a(siteID);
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
        OSLWTabs tabs = OSLWTabs.getInstance();
        if(OSLWTabs.getInstance() != null && OSLWTabs.shouldFinish) {
            this.finish();
            return;
        }
        if(null == this.backgroundThread && null == this.service) {
            this.backgroundThread = new Thread(null, new BackgroundThreadTask(this), "MagnetBackgroud");
            this.backgroundThread.start();
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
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
            String tmpl = prefs.getString(key, "");
            DrawUtils.logDebug("setting template def: " + tmpl);
            if(tmpl.length() > 0) {
                WallpaperEngine.template.setProperty("default", tmpl);
            }
        }
        Intent myIntent = new Intent();
    	myIntent.setAction("com.sylerix.diy_0173ahn0r76f" + ".OSLWReceiver");
    	sendBroadcast(myIntent);
    }
}
