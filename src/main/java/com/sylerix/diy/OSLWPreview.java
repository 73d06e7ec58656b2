/*
 * Runs a full-screen editor that previews a live wallpaper and lets the user adjust its selected
 * layer. onCreate reads the wallpaper name and edit flag from the launching intent, binds the
 * views, and hands this activity to small listener classes that carry out each tool. Those
 * listeners share the package-visible buttons, sliders, panels and engine declared here.
 * WallpaperEngine holds the selected layer's values, and syncSliders copies them back into the
 * sliders. Screen count and the tips flag persist in editscreen.ini. Pausing or choosing Save
 * stores the layer state through saveAndExit and finishes the activity.
 */
package com.sylerix.diy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Properties;

public class OSLWPreview extends Activity {
	/**
	 * Midpoint of the spin slider, whose max is set to twice this value. A spin of 0 sits at
	 * progress 50, and spins from -50 to 50 fill the range 0..100.
	 */
	static int rotateCenter = 50;
	OSLWPreviewSurface surface;
	WallpaperEngine engine;
	private final Handler handler = new Handler();
	public boolean showTips = true;
	/**
	 * Static, so the count survives across instances of this activity and getVirtualScreens can
	 * read it without one. onCreate overwrites the default with the value from editscreen.ini.
	 */
	static int virtualScreens = 5;
	ImageButton zoomButton;
	private ImageButton zoomDoneButton;
	ImageButton alphaButton;
	private ImageButton alphaDoneButton;
	ImageButton angleButton;
	private ImageButton angleDoneButton;
	ImageButton animationButton;
	private ImageButton animationXDoneButton;
	private ImageButton animationYDoneButton;
	private ImageButton animationRDoneButton;
	private ImageButton animationADoneButton;
	ImageButton pinButton;
	private ImageButton pinDoneButton;
	ImageButton colorButton;
	private ImageButton colorDoneButton;
	ImageButton appButton;
	private ImageButton arrowLeftButton;
	private ImageButton arrowRightButton;
	private ImageButton playButton;
	private ImageButton helpButton;
	SeekBar zoomSlider;
	private SeekBar alphaSlider;
	private SeekBar angleSlider;
	SeekBar alphaChangeSlider;
	SeekBar rotateSlider;
	SeekBar animationXSlider;
	SeekBar animationYSlider;
	SeekBar colorAlphaSlider;
	private SeekBar colorRedSlider;
	private SeekBar colorGreenSlider;
	private SeekBar colorBlueSlider;
	ImageButton pinOnButton;
	ImageButton pinOffButton;
	ImageButton addItemButton;
	ImageButton removeItemButton;
	private TextView screenIndexText;
	private Button animationXButton;
	private Button animationYButton;
	private Button animationRButton;
	private Button animationAButton;
	private ImageButton stopAnimationXButton;
	private ImageButton stopAnimationYButton;
	private ImageButton stopAnimationRButton;
	private ImageButton stopAnimationAButton;
	private View topPanel;
	private View leftRightPanel;
	View zoomPanel;
	View alphaPanel;
	View anglePanel;
	View animationPanel;
	View pinPanel;
	View colorPanel;
	View animationOptionPanel;
	View animationXPanel;
	View animationYPanel;
	View animationRPanel;
	View animationAPanel;
	private View helpView;
	CheckBox showTipCheckBox;
	private View screenDialogView;
	private SeekBar screenNumSlider;
	TextView setScreenText;

	/**
	 * Height of the lower panel now shown. hidePanels sets it to 0, and showLeftRightPanel sets it
	 * to the left/right bar's height. Callers read it through getPanelHeight.
	 */
	int panelHeight;

	private String wallpaperName;
	private String editFlag;
	public static int getVirtualScreens()
	{
		return virtualScreens;
	}

	void cancelAppList()
	{
		// Only raises the shared flag. The background list loader started by loadAppList is what
		// can observe it.
		listCancelled = true;
	}

	// Shows a help dialog when tips are enabled; without tips the shortcut help goes straight to the app list.
	void showHelpDialog(int titleId, int messageId, int iconId)
	{
		// The OK listener receives iconId along with the activity. The negative button is labelled
		// with the hide-help string.
		if (showTips) {
			AlertDialog dialog = new AlertDialog.Builder(this).create();
			dialog.setMessage(getString(messageId));
			dialog.setTitle(titleId);
			dialog.setIcon(iconId);
			dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(android.R.string.ok), new ShortcutDialogClickListener(this, iconId));
			dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.hidehelp), new DismissCancelClickListener(this));
			dialog.show();
		}
		else if (iconId == R.drawable.shortcut)
		{
			loadAppList();
		}
	}

	void setShortcut(String shortcut)
	{
		engine.setSelectedComponent(shortcut);
	}

	void showTip(int messageId)
	{
		// Tips are toasts that appear only while showTips is true. The help checkbox and the ini
		// file control that flag.
		if (showTips)
			Toast.makeText(this, getString(messageId), Toast.LENGTH_SHORT).show();
	}

	String getShortcut()
	{
		return engine.getSelectedComponent();
	}
	
	final void loadAppList()
	{
		// A fresh cancelable spinner is made on every call. Its cancel listener and the worker
		// thread both reach this activity through the reference passed to them.
		listProgressDialog = new ProgressDialog(this);
		listProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		listProgressDialog.setMessage(getString(R.string.listapp));
		listProgressDialog.setCancelable(true);
		listProgressDialog.setOnCancelListener(new DialogCancelListener(this));
		// Cleared before the dialog shows and before the thread starts. Without this, a cancel
		// from an earlier load would stop the new one at once.
		listCancelled = false;
		listProgressDialog.show();
		new Thread(new LoadPreviewRunnable(this)).start();
	}
	private void saveAndExit()
	{
		// Order matters here. The surface is told to redraw, then the engine stores the layer
		// state, and only then may the broadcast go out. The surface loop flags are cleared just
		// before finish.
		surface.startRedraw();
		engine.saveLayerState();
		// The broadcast is sent only when the edited wallpaper is the one named as the default.
		// Editing any other wallpaper saves it without a broadcast.
		if (WallpaperEngine.readDefaultName().equals(wallpaperName))
		{
			Intent intent = new Intent();
			intent.setAction("com.sylerix.diy_0173ahn0r76f.OSLWReceiver");
			sendBroadcast(intent);
		}
		surface.running = false;
		surface.loading = false;
		finish();
	}
	
	public final void saveEditScreenFile()
	{
		try {
			FileOutputStream out = openFileOutput("editscreen.ini",MODE_PRIVATE);
			// Produces two key=value lines that onCreate reads back through
			// DrawUtils.readProperties. Five screens with tips on gives
			// "virtualscreen=5\nshowtips=1".
			String content = "virtualscreen="+virtualScreens+"\n";
			content += "showtips="+(showTips?"1":"0");
			// The content is plain ASCII, so its character count equals the byte count given to
			// write. Any I/O error is swallowed, and the settings then stay in memory only.
			out.write(content.getBytes(), 0, content.length());
			out.close();
		} catch(Exception e){}		
	}
	public final void showPanel(View panel)
	{
		// Only the animation sub-panels are hidden before the given panel is shown. The top-level
		// tool panels are left as they are, because hidePanels handles those.
		animationOptionPanel.setVisibility(View.GONE);
		animationXPanel.setVisibility(View.GONE);
		animationYPanel.setVisibility(View.GONE);
		animationRPanel.setVisibility(View.GONE);
		animationAPanel.setVisibility(View.GONE);

		panel.setVisibility(View.VISIBLE);		
	}
	public final void highlightButton(ImageButton button)
	{
		// All seven tool buttons are reset before one is marked. Passing null, as
		// showLeftRightPanel does, leaves every button unhighlighted.
		zoomButton.setBackgroundColor(Color.TRANSPARENT);
		alphaButton.setBackgroundColor(Color.TRANSPARENT);
		angleButton.setBackgroundColor(Color.TRANSPARENT);
		animationButton.setBackgroundColor(Color.TRANSPARENT);
		pinButton.setBackgroundColor(Color.TRANSPARENT);
		colorButton.setBackgroundColor(Color.TRANSPARENT);
		appButton.setBackgroundColor(Color.TRANSPARENT);
		if (button!=null)
			button.setBackgroundColor(0xc0808080);
	}
	public final void setTopPanelVisible(boolean visible)
	{
		// Showing goes through showLeftRightPanel, which hides the tool panels itself. Hiding
		// calls hidePanels, which also makes the engine invisible and zeroes panelHeight.
		if (visible) {
			topPanel.setVisibility(View.VISIBLE);
			showLeftRightPanel();
		}
		else
		{
			topPanel.setVisibility(View.GONE);
			hidePanels();
		}
	}
	public final WallpaperEngine getEngine()
	{
		return engine;
	}
	public final String getWallpaperName()
	{
		return wallpaperName;
	}
	public final Handler getHandler()
	{
		return handler;
	}
	public final void hidePanels() {
		leftRightPanel.setVisibility(View.GONE);
		zoomPanel.setVisibility(View.GONE);
		alphaPanel.setVisibility(View.GONE);
		anglePanel.setVisibility(View.GONE);
		animationPanel.setVisibility(View.GONE);
		pinPanel.setVisibility(View.GONE);
		colorPanel.setVisibility(View.GONE);
		// Hiding the panels also hides the engine's own rendering state. panelHeight drops to 0 so
		// getPanelHeight reports no panel.
		engine.setVisible(false);
		panelHeight = 0;
	}
	public final void syncSliders()
	{
		// sync sliders
		float scale = engine.getSelectedScale();
		int alpha = engine.getSelectedAlphaValue();
		int x = engine.getSelectedLayerX();
		int y = engine.getSelectedLayerY();
		int spin = engine.getSelectedSpin();
		int angle = engine.getSelectedRotation();
		int fadeSpeed = engine.getSelectedFadeSpeed();
		int colorMod = engine.getSelectedTint();
		// Maps scale to progress at 0.02 per step around a centre of 50. A scale of 1.0 gives 50,
		// 1.5 gives (0.5/0.02)+50 = 75, and 0.6 gives 30.
		zoomSlider.setProgress((int) ((scale-1.0f)/0.02f+50.0f));
		alphaSlider.setProgress(alpha);
		alphaChangeSlider.setProgress(fadeSpeed);
		// The rotation is shifted by 180 and wrapped at 360 so it fits the 0..360 slider. An angle
		// of 0 gives 180, 90 gives 270, and 180 gives 0.
		angleSlider.setProgress((angle+180)%360);
		rotateSlider.setProgress(rotateCenter+spin);
		// Position offsets are centred on 50 within sliders whose max is 100. An x of -20 gives
		// progress 30.
		animationXSlider.setProgress(x+50);
		animationYSlider.setProgress(y+50);
		// The tint packs one byte per channel. For 0x80FF4020, red is 255, green 64 and blue 32.
		colorRedSlider.setProgress((colorMod&0xff0000)>>16);
		colorGreenSlider.setProgress((colorMod&0xff00)>>8);
		colorBlueSlider.setProgress((colorMod&0xff)>>0);
		// The right shift is arithmetic, so a top byte of 0x80 or above comes out negative. Adding
		// 256 restores it, so 0x80FF4020 gives -128 + 256 = 128.
		int colorAlpha = (colorMod&0xff000000)>>24;
		if (colorAlpha<0)
			colorAlpha = 256+colorAlpha;
		colorAlphaSlider.setProgress(colorAlpha);
	}
	public final void showLeftRightPanel() {
		highlightButton(null);
		hidePanels();
		// The int addition runs before the string concatenation. A zero-based index of 2 with 5
		// screens therefore shows "3/5".
		screenIndexText.setText(surface.getScreenIndex()+1+"/"+virtualScreens);
		leftRightPanel.setVisibility(View.VISIBLE);
		// getHeight reports the size from the last layout pass. The value is read straight after
		// the visibility change.
		panelHeight = leftRightPanel.getHeight();
	}
	public final int getTopPanelHeight()
	{
		// A hidden top panel counts as zero height, so callers can subtract the result without
		// checking visibility.
		if (topPanel.getVisibility()==View.VISIBLE)
			return topPanel.getHeight();
		return 0;
	}
	public final int getPanelHeight()
	{
		return panelHeight;
	}
	public final boolean isTopPanelVisible() {
		return topPanel.getVisibility()==View.VISIBLE;
	}
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		

		// A running service instance is told to reload its engine. The preview then makes its own
		// engine and keeps it inactive and invisible until the panels show it.
		OSLWService service = OSLWService.getInstance();
		if (service!=null) service.reloadEngine();
		if (engine == null) engine = new WallpaperEngine(this);
		engine.setActive(true);
		engine.setVisible(false);
		
		SharedPreferences prefs = getSharedPreferences("OSLW",Context.MODE_PRIVATE);
		WallpaperEngine.loadPreferences(prefs);
		
		Bundle bundle = this.getIntent().getExtras();
		// Without extras, both the name and the edit flag stay null. isEditable treats a null flag
		// as editable.
		if (bundle!=null) {
			wallpaperName = bundle.getString("lwp");
			editFlag      = bundle.getString("edit");		
		}

		// The layout must be set before any of the findViewById lookups below, or they would find
		// nothing.
		setContentView(R.layout.preview2);

		surface = (OSLWPreviewSurface)findViewById(R.id.surface);
		topPanel = findViewById(R.id.top_panel);
		leftRightPanel = findViewById(R.id.panel_leftright);
		zoomPanel = findViewById(R.id.panel_zoom);
		alphaPanel = findViewById(R.id.panel_alpha);
		anglePanel = findViewById(R.id.panel_angle);
		animationPanel = findViewById(R.id.panel_animation);
		pinPanel = findViewById(R.id.panel_pin);
		colorPanel = findViewById(R.id.panel_color);
		animationOptionPanel = findViewById(R.id.panel_animation_option);
		animationXPanel = findViewById(R.id.panel_animationx);
		animationYPanel = findViewById(R.id.panel_animationy);
		animationRPanel = findViewById(R.id.panel_animationr);
		animationAPanel = findViewById(R.id.panel_animationa);
		zoomButton = (ImageButton)findViewById(R.id.set_zoom);
		zoomDoneButton = (ImageButton)findViewById(R.id.set_zoom_done);
		alphaButton = (ImageButton)findViewById(R.id.set_alpha);
		alphaDoneButton = (ImageButton)findViewById(R.id.set_alpha_done);
		angleButton = (ImageButton)findViewById(R.id.set_angle);
		angleDoneButton = (ImageButton)findViewById(R.id.set_angle_done);
		animationButton = (ImageButton)findViewById(R.id.set_animation);
		animationXDoneButton = (ImageButton)findViewById(R.id.set_animationx_done);
		animationYDoneButton = (ImageButton)findViewById(R.id.set_animationy_done);
		animationRDoneButton = (ImageButton)findViewById(R.id.set_animationr_done);
		animationADoneButton = (ImageButton)findViewById(R.id.set_animationa_done);
		pinButton = (ImageButton)findViewById(R.id.set_pin);
		pinDoneButton = (ImageButton)findViewById(R.id.set_pin_done);
		colorButton = (ImageButton)findViewById(R.id.set_color);
		colorDoneButton = (ImageButton)findViewById(R.id.set_color_done);
		pinOnButton = (ImageButton)findViewById(R.id.set_pinon);
		pinOffButton = (ImageButton)findViewById(R.id.set_pinoff);
		addItemButton = (ImageButton)findViewById(R.id.set_additem);
		removeItemButton = (ImageButton)findViewById(R.id.set_removeitem);
		appButton = (ImageButton)findViewById(R.id.set_app);
		arrowLeftButton = (ImageButton)findViewById(R.id.arrowleft);
		arrowRightButton = (ImageButton)findViewById(R.id.arrowright);
		helpButton =(ImageButton)findViewById(R.id.menuhelp);
		playButton =(ImageButton)findViewById(R.id.menuplay);
		screenIndexText = (TextView)findViewById(R.id.screenidx);
		
		// When the device and wallpaper dimensions match, there is no extra width to scroll. The
		// arrows and the screen counter are removed in that case.
		if (WallpaperEngine.deviceWidth==WallpaperEngine.screenWidth && WallpaperEngine.deviceHeight==WallpaperEngine.screenHeight)
		{
			arrowLeftButton.setVisibility(View.GONE);
			arrowRightButton.setVisibility(View.GONE);
			screenIndexText.setVisibility(View.GONE);
		}
		
		// Each listener class receives this activity and acts through its package-visible fields
		// and methods. That is how the buttons and sliders reach the engine.
		animationXButton = (Button)findViewById(R.id.but_animationx);
		animationXButton.setOnClickListener(new HorizontalTipClickListener(this));
		animationYButton = (Button)findViewById(R.id.but_animationy);
		animationYButton.setOnClickListener(new VerticalTipClickListener(this));
		animationRButton = (Button)findViewById(R.id.but_animationr);
		animationRButton.setOnClickListener(new RotateTipClickListener(this));
		animationAButton = (Button)findViewById(R.id.but_animationa);
		animationAButton.setOnClickListener(new BlinkTipClickListener(this));
		
		zoomButton.setOnClickListener(new ZoomHelpClickListener(this));
		alphaButton.setOnClickListener(new AlphaHelpClickListener(this));
		angleButton.setOnClickListener(new AngleHelpClickListener(this));
		animationButton.setOnClickListener(new AnimateHelpClickListener(this));
		pinButton.setOnClickListener(new HelpPinClickListener(this));
		colorButton.setOnClickListener(new HelpColorClickListener(this));
		appButton.setOnClickListener(new HelpShortcutClickListener(this));
		zoomDoneButton.setOnClickListener(new ZoomDoneClickListener(this));
		alphaDoneButton.setOnClickListener(new AlphaDoneClickListener(this));
		angleDoneButton.setOnClickListener(new AngleDoneClickListener(this));
		animationXDoneButton.setOnClickListener(new AnimationXDoneClickListener(this));
		animationYDoneButton.setOnClickListener(new AnimationYDoneClickListener(this));
		animationRDoneButton.setOnClickListener(new AnimationRDoneClickListener(this));
		animationADoneButton.setOnClickListener(new AnimationADoneClickListener(this));
		pinDoneButton.setOnClickListener(new PinDoneClickListener(this));
		colorDoneButton.setOnClickListener(new ColorDoneClickListener(this));
		pinOnButton.setOnClickListener(new LockClickListener(this));
		pinOffButton.setOnClickListener(new UnlockTipClickListener(this));
		addItemButton.setOnClickListener(new ShowTipClickListener(this));
		removeItemButton.setOnClickListener(new HideTipClickListener(this));
		arrowLeftButton.setOnClickListener(new ScrollLeftClickListener(this));
		arrowRightButton.setOnClickListener(new ScrollRightClickListener(this));
		playButton.setOnClickListener(new ApplyClickListener(this));
		helpButton.setOnClickListener(new PreviewHelpClickListener(this));
		zoomSlider  = (SeekBar)findViewById(R.id.slidezoom); 
		alphaSlider  = (SeekBar)findViewById(R.id.slidealpha); 
		angleSlider  = (SeekBar)findViewById(R.id.slideangle); 
		alphaChangeSlider  = (SeekBar)findViewById(R.id.slidealphachange); 
		rotateSlider  = (SeekBar)findViewById(R.id.sliderotate); 
		animationXSlider  = (SeekBar)findViewById(R.id.slideanimationx); 
		animationYSlider  = (SeekBar)findViewById(R.id.slideanimationy); 
		colorAlphaSlider  = (SeekBar)findViewById(R.id.slidecoloralpha);
		colorRedSlider  = (SeekBar)findViewById(R.id.slidecolorred);
		colorGreenSlider  = (SeekBar)findViewById(R.id.slidecolorgreen);
		colorBlueSlider  = (SeekBar)findViewById(R.id.slidecolorblue);
		stopAnimationXButton = (ImageButton)findViewById(R.id.stopanimationx);
		stopAnimationYButton = (ImageButton)findViewById(R.id.stopanimationy);
		stopAnimationRButton = (ImageButton)findViewById(R.id.stopanimationr);
		stopAnimationAButton = (ImageButton)findViewById(R.id.stopanimationa);
		// Max and starting progress are set before each listener is attached. These default values
		// are therefore never delivered to the seek listeners; syncSliders sets the real values
		// later.
		colorAlphaSlider.setMax(255);
		colorAlphaSlider.setProgress(0);
		colorAlphaSlider.setOnSeekBarChangeListener(new AlphaSeekListener(this));
		colorRedSlider.setMax(255);
		colorRedSlider.setProgress(0);
		colorRedSlider.setOnSeekBarChangeListener(new RedSeekListener(this));
		colorGreenSlider.setMax(255);
		colorGreenSlider.setProgress(0);
		colorGreenSlider.setOnSeekBarChangeListener(new GreenSeekListener(this));
		colorBlueSlider.setMax(255);
		colorBlueSlider.setProgress(0);
		colorBlueSlider.setOnSeekBarChangeListener(new BlueSeekListener(this));
		zoomSlider.setMax(100);
		zoomSlider.setProgress(50);
		zoomSlider.setOnSeekBarChangeListener(new ScaleSeekListener(this));
		alphaSlider.setMax(255);
		alphaSlider.setProgress(255);
		alphaSlider.setOnSeekBarChangeListener(new MaxAlphaSeekListener(this));
		angleSlider.setMax(360);
		angleSlider.setProgress(180);
		angleSlider.setOnSeekBarChangeListener(new AngleSeekListener(this));
		alphaChangeSlider.setMax(255);
		alphaChangeSlider.setProgress(0);
		alphaChangeSlider.setOnSeekBarChangeListener(new FadeSpeedSeekListener(this));
		// Derived from rotateCenter, so the centre and the range stay consistent: 50 gives a max
		// of 100.
		rotateSlider.setMax(rotateCenter*2);
		rotateSlider.setProgress(rotateCenter);
		rotateSlider.setOnSeekBarChangeListener(new SpinSeekListener(this));
		animationXSlider.setMax(100);
		animationXSlider.setProgress(50);
		animationXSlider.setOnSeekBarChangeListener(new PositionXSeekListener(this));
		animationYSlider.setMax(100);
		animationYSlider.setProgress(50);
		animationYSlider.setOnSeekBarChangeListener(new PositionYSeekListener(this));

		stopAnimationXButton.setOnClickListener(new StopAnimationXClickListener(this));
		stopAnimationYButton.setOnClickListener(new StopAnimationYClickListener(this));
		stopAnimationRButton.setOnClickListener(new StopAnimationRClickListener(this));
		stopAnimationAButton.setOnClickListener(new StopAnimationAClickListener(this));
		
		try
		{
			// Any failure sends control to the catch block, which rewrites the file from the
			// current values. This covers a missing file, a missing key (getProperty then yields
			// null) and a bad number. If only showtips fails, the already parsed screen count is
			// what gets written.
			FileInputStream in = openFileInput("editscreen.ini");
			Properties props = DrawUtils.readProperties(in);
			virtualScreens = Integer.parseInt(props.getProperty("virtualscreen"));
			showTips = props.getProperty("showtips").equals("1");
		}catch(Exception e)
		{
			saveEditScreenFile();
		}

		LayoutInflater inflater = LayoutInflater.from(this);
		helpView = inflater.inflate(R.layout.edithelp,null);
		showTipCheckBox = (CheckBox)helpView.findViewById(R.id.showtip);
		showTipCheckBox.setOnCheckedChangeListener(new FlagCheckedListener(this));
		// The listener is attached before setChecked. Restoring the saved flag can therefore pass
		// through FlagCheckedListener.
		showTipCheckBox.setChecked(showTips);
		
		screenDialogView = inflater.inflate(R.layout.screendlg, null);
		setScreenText = (TextView)screenDialogView.findViewById(R.id.setscreen);
		screenNumSlider = (SeekBar)screenDialogView.findViewById(R.id.screennum);
		// Unlike the sliders above, this one gets its listener before setProgress. The loaded
		// count can therefore reach DesktopCountSeekListener. With the offset of 2 used here, five
		// screens sit at progress 3, and progress 0..5 lines up with counts 2..7.
		screenNumSlider.setMax(5);
		screenNumSlider.setOnSeekBarChangeListener(new DesktopCountSeekListener(this));
		screenNumSlider.setProgress(virtualScreens-2);
	}
	/**
	 * State shared with the app-list helpers. listCancelled is set by cancelAppList and cleared by
	 * loadAppList. refreshRunnable is built once, when the activity is constructed, and holds a
	 * reference to it.
	 */
	List itemList = null;
	int selectedIndex = -1;
	ProgressDialog listProgressDialog = null;
	boolean listCancelled = false;
	Runnable refreshRunnable = new ShortcutDialogRunnable(this);

	@Override
    public Dialog onCreateDialog(int id)
    {
    	Dialog dialog = null;    	
		// Dialog ids come from onOptionsItemSelected: menu item 3 opens 0, item 1 opens 1, and
		// item 0 opens 3. Any other id returns null. The help and screen views are inflated once
		// in onCreate and reused here.
		switch (id) {
		case 0:
			dialog = new AlertDialog.Builder(this)
	         .setIcon(R.drawable.help)
	         .setTitle(R.string.help)
	         .setView(helpView)
	         .setPositiveButton(R.string.close, new CancelDialogClickListener(this))
	         .create();
			break;
		case 1:
			dialog = new AlertDialog.Builder(this)
	         .setIcon(R.drawable.option)
	         .setTitle(R.string.setting)
	         .setView(screenDialogView)
	         .setPositiveButton(R.string.close, new NeutralDialogClickListener(this))
	         .create();
	         break;
		case 3:
			dialog = new AlertDialog.Builder(this)
	         .setIcon(R.drawable.help)
	         .setMessage(R.string.unpinallprompt)
	         .setTitle(R.string.unpinall)
	         .setNegativeButton(R.string.cancel, new IgnoreDialogClickListener(this))
	         .setPositiveButton(R.string.unpinall, new ConfirmResetDialogClickListener(this))
	         .create();
	         break;
		}
		return dialog;
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {        
		// Read-only previews get an empty menu, but the method still returns true. The item ids
		// 0..4 are the cases handled in onOptionsItemSelected.
		if (isEditable())
		{
			menu.add(0, 0, 0, R.string.unpinall).setIcon(R.drawable.unpin);
			menu.add(0, 1, 0, R.string.screens).setIcon(R.drawable.screen);
			menu.add(0, 2, 0, R.string.reset).setIcon(R.drawable.reset);
			menu.add(0, 3, 0, R.string.help).setIcon(R.drawable.help);		
			menu.add(0, 4, 0, R.string.save).setIcon(R.drawable.done);
		}
        return true;
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The engine is created in onCreate. The null check covers a destroy that happens before
		// it exists.
		if (engine!=null)
			engine.close();
	}
	public final boolean isEditable() {
		// Editing is allowed when no flag was passed or the flag is exactly "1". Any other value
		// makes the preview read-only.
		return editFlag==null||"1".equals(editFlag);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	public final void closeEditor() {
		// Hiding the top panel also hides the tool panels and the engine visibility. The engine is
		// then deactivated before its animation starts.
		setTopPanelVisible(false);
		engine.setActive(false);
		engine.startAnimation();
	}	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	boolean handled = true;
        switch (item.getItemId()) {
        case 0:
			showDialog(3);
			break;
        case 1:
			showDialog(1);
        	break;
        case 2:
			// Reset deletes this wallpaper's file under the engine's mod directory and ignores the
			// delete result. It then closes the engine, leaving the activity open.
			File modFile = new File(WallpaperEngine.modDir+"/"+wallpaperName);
			modFile.delete();
			engine.close();
        	break;
        case 3:
			showDialog(0);
        	break;
        case 4:
			saveAndExit();
        	break;
        default:
        	handled = super.onOptionsItemSelected(item);
        	break;
        }

        return handled;
    }
	@Override
	public void onPause() {
		super.onPause();
		// Any pause saves and finishes the editor, so leaving the screen for any reason commits
		// the current edits. saveAndExit also runs from the Save menu item.
		saveAndExit();
	}
	@Override
	public void onResume() {
		super.onResume();	
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
