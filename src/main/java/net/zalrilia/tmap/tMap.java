/*
 * Runs the app's main map screen: it builds the map, the search field and a collapsible option
 * panel, then follows the device's position, orientation and user commands. onCreate builds the
 * views once, onStart centers the map on the last known fix and restarts tracking if it was left
 * on, and onResume shows a position handed over through shared preferences and starts the
 * TickHandler repaint loop. onStop undoes what onStart and onResume registered: location and
 * sensor listeners, the keep-screen-on flag and the tick loop. The listener classes and the menu
 * share the activity's flags (alwaysCheck, alwaysCenter, nowPosi, bestLocation) with
 * onLocationChanged, which reads them to decide whether to center the map, show a toast or stop
 * updates.
 */
package net.zalrilia.tmap;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import jp.Adlantis.Android.AdlantisAd;

import net.zalrilia.tmap.structure.StructAddr;

/**
 * The activity is itself the location and sensor listener, so the same instance is passed to
 * requestLocationUpdates and registerListener, and removeUpdates(this) and
 * unregisterListener(this) detach it again.
 */
public class tMap extends MapActivity implements LocationListener,SensorEventListener{
	
	/**
	 * These keys serve both as Intent extra names and as SharedPreferences keys read in onResume;
	 * the LAT and LNG values are integer microdegrees.
	 */
	public final static String PUT_EXTRA_LAT = "LAT";
	public final static String PUT_EXTRA_LNG = "LNG";
	public final static String PUT_EXTRA_NAME = "NAME";
	public final static String PUT_EXTRA_ADDR = "ADDR";
	public final static String PUT_EXTRA_ID = "ID";
	public final static int REQUEST_EDIT = 1;
	/**
	 * Every startActivityForResult call in this class passes the literal 0, the same value as
	 * REQUEST_TEXT.
	 */
	public final static int REQUEST_TEXT = 0;
	public final static int RESULT_OK = 1;
	public final static int RESULT_NORMAL = 0;
	public final static int RESULT_DEL = 2;
	
	/**
	 * A minimum time of 0 together with a minimum distance of 0.0f asks each provider for updates
	 * as often as it can deliver them.
	 */
	private final int GPS_INTERVAL = 0;
		
	/**
	 * Holds the most recent centered or received position; onLocationChanged overwrites it on
	 * every fix.
	 */
	private GeoPoint initPoint = null;
	
	private MapController mcon;
	private MapView map;
	private Rule rule;
	private LocationManager lm;
	/**
	 * Menu item ids: onCreateOptionsMenu adds them and onOptionsItemSelected switches on them.
	 */
	private final int PRESENT_LOCATION = 0;
	
	private final int SAVE_MAP = 2;
	private final int RULE = 3;
	private final int MARK = 4;
	private final int LIST = 5;
	private final int HELP = 6;
	
	/**
	 * The radius is stored as a String under this key and parsed with Integer.parseInt when read
	 * back.
	 */
	private final String PREF_KEY = "tMap_rule";

	/**
	 * Current radius, loaded in onCreate and changed by the RULE dialog; it is public static, so
	 * it can be read without a reference to the activity.
	 */
	public static int rule_r;
	/**
	 * Radius choices offered in the RULE dialog, shown with an "m" suffix; each entry must parse
	 * as an int because the dialog parses it.
	 */
	private final String[] rules = {"100", "250", "500", "1000", "5000", "10000", "25000", "50000"};
	
	private Criteria criteria = null;
	
	/**
	 * Only onStart sets this, and only after a best provider was found; until then onStart retries
	 * the initial centering on each start.
	 */
	private boolean init = false;
	
	private ArrayList<StructAddr> addrs;
	
	/**
	 * Created in onResume and set to null in onStop; each tick reschedules itself only while this
	 * field is non-null.
	 */
	private TickHandler tickHandler;
	
	private Geocoder geocoder;
	private EditText findWord;
	private ImageButton findBtn;
	
	private List<Address> addressList;
	private Activity activity;
	
	private MediaPlayer player;
	
	private LinearLayout ll_01;
	private ViewOption vOpt;
	private LinearLayout llOptionMain;
	/**
	 * True while llOptionMain is expanded; the option strip's click toggles it and Back collapses
	 * it.
	 */
	private boolean showOption;
	private CheckBox cbAlwaysCheck;
	private CheckBox cbAlwaysCenter;
	private CheckBox cbScreenNeverSleep;
	private CheckBox cbShowSpeed;
	private boolean alwaysCheck;
	private boolean alwaysCenter;
	private boolean screenNeverSleep;
	private boolean showSpeed;
	private NowPoint np;
	/**
	 * Provider label set by the present-location menu; while it holds that label, the next fix
	 * shows a toast and then resets it to "".
	 */
	private String bestLocation = "";
	Configuration conf = null;
	
	private SensorManager sensorManager;
	private Sensor orientation;
	/**
	 * One-shot request from the present-location menu: the next fix centers the map even when
	 * alwaysCenter is off, then the flag is cleared.
	 */
	private boolean nowPosi = false;
	
	private AdlantisAd adView;
	
	/**
	 * Latest orientation readings from onSensorChanged; index 0 is shifted by 90 degrees in
	 * landscape.
	 */
	public static float sensorValues[] = new float[3];
	
	public static int scrWidth;
	public static int scrHeight;
	
    /** Called when the activity is first created. */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        conf=getResources().getConfiguration();
        // Keeps the soft keyboard hidden when the screen opens, so the search field does not raise
        // it by itself.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // A new instance always starts with init false, so on creation this setup block always
        // runs.
        if(!init){

        	// requestWindowFeature must come before setContentView, otherwise the platform throws.
        	requestWindowFeature(Window.FEATURE_NO_TITLE);
        	setContentView(R.layout.main);
        	
        	LinearLayout llOpt = (LinearLayout) findViewById(R.id.ll_Options);
        	
        	SharedPreferences pref = getSharedPreferences("tMap", MODE_PRIVATE);
        	// Restores the radius saved by the RULE dialog, defaulting to 100 when nothing was
        	// saved yet.
        	rule_r = Integer.parseInt(pref.getString(PREF_KEY, "100")); 
        	
        	
        	
        	geocoder = new Geocoder(this, Locale.getDefault());
        	
            //画面サイズの取得
            WindowManager wm = (WindowManager)getSystemService(WINDOW_SERVICE);
            Display dsp = wm.getDefaultDisplay();
            
            scrWidth = dsp.getWidth();
            scrHeight = dsp.getHeight();
            
        	llOptionMain = (LinearLayout)findViewById(R.id.ll_OptionsMain);
        	// The option panel is hidden by giving it height 0; the option strip's click switches
        	// it between 0 and FILL_PARENT.
        	llOptionMain.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0));
        	showOption = false;
        	
        	vOpt = new ViewOption(this);
        	vOpt.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 30));
        	vOpt.invalidate();
        	vOpt.setOnClickListener(new btnOnClickListener(this));
    		// showFlg is true only while a drag is in progress and false for any other action;
    		// returning false lets the click listener still receive the touch.
    		vOpt.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction() == MotionEvent.ACTION_MOVE){
						vOpt.showFlg = true;
						vOpt.invalidate();
					}else{
						vOpt.showFlg = false;
						vOpt.invalidate();
					}
					return false;
				}
			});
        	llOpt.addView(vOpt);
        	

        	cbAlwaysCheck = (CheckBox)findViewById(R.id.cbAlwaysCheck);
        	// The four option fields are false on a fresh instance, so every checkbox starts
        	// unchecked.
        	cbAlwaysCheck.setChecked(alwaysCheck);
        	cbAlwaysCheck.setOnCheckedChangeListener(new onCheckedChange(this));

        	cbAlwaysCenter = (CheckBox)findViewById(R.id.cbAlwaysCenter);
        	cbAlwaysCenter.setChecked(alwaysCenter);
        	cbAlwaysCenter.setOnCheckedChangeListener(new onCheckedChange(this));
        	
        	cbScreenNeverSleep = (CheckBox)findViewById(R.id.cbScreenNeverSleep);
        	cbScreenNeverSleep.setChecked(screenNeverSleep);
        	cbScreenNeverSleep.setOnCheckedChangeListener(new onCheckedChange(this));
        	
        	cbShowSpeed = (CheckBox)findViewById(R.id.cbShowSpeed);
        	cbShowSpeed.setChecked(showSpeed);
        	cbShowSpeed.setOnCheckedChangeListener(new onCheckedChange(this));
        	
         	map = (MapView)findViewById(R.id.mapview);
        	findBtn = (ImageButton)findViewById(R.id.ImageButton01);
        	
        	findWord = (EditText)findViewById(R.id.find_word);
        	
        	map.setBuiltInZoomControls(true);
        	mcon = map.getController();

        	mcon.setZoom(16); 
        	

        	
        	// The radius overlay is added once, before any ShowName or current-position overlay
        	// that later calls append.
        	rule = new Rule();
        	rule.setAlertMsg(getString(R.string.alertTitle), getString(R.string.alertMSG));
        	map.getOverlays().add(rule);
        	
        	findBtn.setImageResource(android.R.drawable.ic_menu_search);
        	findBtn.setScaleType(ImageView.ScaleType.FIT_CENTER);
        	findBtn.setOnClickListener(new btnOnClickListener(this));
        	// The long press opens SetLocation for the map center, while a plain click runs the
        	// geocoder search.
        	findBtn.setOnLongClickListener(new btnOnLongClickListener(getApplicationContext()));

            sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
            // Only the first orientation sensor is kept; without one, orientation stays null and
            // onResume skips registration.
            List<Sensor> list = sensorManager.getSensorList(Sensor.TYPE_ORIENTATION);   // TYPE_ORIENTATIONのみ扱う
            if (list.size() > 0) {
                orientation = list.get(0);
            }
        	
        	// The shared button sound, replayed by onCheckedChange on every checkbox toggle.
        	player = MediaPlayer.create(this, R.raw.sound_btn);
        	
        	map.setFocusable(true);
        	map.requestFocus();

        }
    	
      

    }
    
	@Override
	public void onStart() {
		super.onStart();
		
		lm = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
		
		if(!init){
			if(criteria == null){
				criteria = new Criteria();
			}
			// With enabledOnly true, getBestProvider returns null when no matching provider is
			// enabled; init then stays false and this centering is tried again on the next start.
			String best = lm.getBestProvider(criteria, true);
			if(best != null){
				Location location = lm.getLastKnownLocation(best);
				if(location != null){
					// Degrees become integer microdegrees for GeoPoint: 35.681236 × 1E6 gives
					// 35681236, and the cast truncates any remaining fraction.
					int lat = (int)(location.getLatitude() * 1E6);
		        	int lng = (int)(location.getLongitude() * 1E6);
		        	
		            initPoint = new GeoPoint(lat, lng);
		            mcon.setCenter(initPoint);
				}else{
					// Fallback center in microdegrees, used when the best provider has no last
					// known fix.
					int lat = 34682640;
		        	int lng = 135186712;
		        	
			            // initPoint takes the fallback only when the locale's country string
			            // equals none of the four compared strings; otherwise it keeps its
			            // previous value.
			            if(!getResources().getConfiguration().locale.getCountry().equals(Locale.US.getLanguage())
			            		&& !getResources().getConfiguration().locale.getCountry().equals(Locale.CHINA.getLanguage())
			            		&& !getResources().getConfiguration().locale.getCountry().equals(Locale.ITALY.getLanguage())
			            		&& !getResources().getConfiguration().locale.getCountry().equals(Locale.FRANCE.getLanguage())){
			                initPoint = new GeoPoint(lat, lng);
			            }
			        	mcon.setCenter(initPoint);
				}
	            init = true;
			}   	
            
    		
            
        }
		// Tracking and keeping the screen on, stopped in onStop, go on again while still checked.
		if(alwaysCheck){
			if(lm.isProviderEnabled(LocationManager.GPS_PROVIDER)){
				lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, GPS_INTERVAL, 0.0f, this);
			}
			// Network updates are requested without an enabled check, unlike GPS above.
			lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, GPS_INTERVAL, 0.0f, this);
		}
		if(screenNeverSleep){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
        
    	map.requestFocus();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops sensor delivery and the tick loop: a tick already queued still runs once, sees
		// tickHandler null and does not reschedule.
		sensorManager.unregisterListener(this);
		tickHandler = null;
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	    if (lm != null) {
	    	lm.removeUpdates(this);
	    }
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event){
		
        switch (event.getAction()) { 
        case KeyEvent.ACTION_DOWN: 
            //キーを押した処理 
            switch(event.getKeyCode()){ 
            case  KeyEvent.KEYCODE_BACK: 
                //戻るボタン
            	if(showOption){
            		showOption = false;
            		llOptionMain.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0));
            		vOpt.invalidate();
            	}else{
            		System.exit(0);
            	}
                // Returning true consumes Back, so the superclass never handles it.
                return true; 
            } 
            break; 
            case KeyEvent.ACTION_UP: 
            break; 
        } 
        //コンテンツがキーイベントを与えるために。 
        //すべてのキーイベントで通常スーパークラス実装を呼び出すべきである。 
        return super.dispatchKeyEvent(event); 
    } 
	
	/* 
     * 画面の向きが変わった時 
     */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	public void onLocationChanged(Location location) {

		Resources res = this.getResources(); 
    	
    	// Converts the fix to microdegrees, the same way as in onStart.
    	GeoPoint pos = new GeoPoint((int)(location.getLatitude() * 1E6),
    		   (int)(location.getLongitude() * 1E6));
    	// Only the first fix after a present-location request shows the provider and coordinates,
    	// because bestLocation is reset to "" right after the toast.
    	if(bestLocation != ""){
    		String showMsg = "Provider:" + bestLocation;
    		showMsg = showMsg + "\n" + res.getString(R.string.edit_lat) + ":" + location.getLatitude();
    		showMsg = showMsg + "\n" + res.getString(R.string.edit_lng) + ":" + location.getLongitude();
    		Toast toast = Toast.makeText(this, showMsg, Toast.LENGTH_SHORT);
    		toast.show();
    		bestLocation = "";
    	}
    	// Centers when always-center is on or when the menu asked for one centering.
    	if(alwaysCenter || nowPosi){
        	mcon.setCenter(pos);
        	nowPosi = false;
    	}
    	
    	initPoint = pos;
        // Without continuous tracking this is a one-shot lookup, so updates stop after the first
        // fix.
        if (lm != null && !alwaysCheck) {
        	lm.removeUpdates(this);
        }
        // The position overlay is created on the first fix and moved afterwards; unchecking
        // always-check removes it and sets np to null, so the next fix creates a new one.
        if(np == null){
        	np = new NowPoint(getApplicationContext(), location.getLatitude(), location.getLongitude());
        	map.getOverlays().add(np);
        	np.setShowSpeed(showSpeed);
        }else{
        	np.setLocation(location.getLatitude(), location.getLongitude());
        }
        map.invalidate();
	}

	@Override
	public void onProviderDisabled(String provider) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// lm and criteria are set in onStart, which the lifecycle runs before onResume.
		String best = lm.getBestProvider(criteria, true);
		if(best == null){
			lm = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
		}

		// -999999999 marks a missing value; the keys are removed right after reading, so a
		// position handed over through preferences is shown only once.
		int iLat = -999999;
		int iLng = -999999;
		String name = "";
		
		try {
			SharedPreferences pref = getSharedPreferences("tMap", MODE_PRIVATE);
			iLat = pref.getInt(PUT_EXTRA_LAT, -999999999);
			iLng = pref.getInt(PUT_EXTRA_LNG, -999999999);
			name = pref.getString(PUT_EXTRA_NAME, "★");
			
			SharedPreferences.Editor editor = pref.edit();
			editor.remove(PUT_EXTRA_LAT);
			editor.remove(PUT_EXTRA_LNG);
			editor.remove(PUT_EXTRA_NAME);
			editor.commit();
		} catch (Exception e) {}
		
		// A handed-over position centers the map and gets a ShowName label, named "★" when no name
		// was stored.
		if(iLat > -999999999 && iLng > -999999999){
	    	mcon.setCenter(new GeoPoint(iLat, iLng));
	    	ShowName showName = new ShowName(name, iLat, iLng);
	      	map.getOverlays().add(showName);
		}
			
		if(orientation != null){
			// SENSOR_DELAY_FASTEST makes the orientation values track the device as closely as the
			// platform allows.
			sensorManager.registerListener(this, orientation, SensorManager.SENSOR_DELAY_FASTEST);
		}
       	
       	// sleep(0) queues the first tick at once; since each tick reschedules through the
       	// tickHandler field, a tick left over from an older handler continues the loop on this new
       	// one.
       	tickHandler = new TickHandler();
       	tickHandler.sleep(0);
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}
	  
	  @Override
	  public void onStatusChanged(String provider, int status, Bundle extras) {
	    //GPSの状態に変化があった時の処理を書きます。
	      Log.d("Debug", "onStatusChanged");
	  }
	  
	  @Override
	  public boolean onCreateOptionsMenu(Menu menu) {
	    super.onCreateOptionsMenu(menu);
	    
	    Resources res = this.getResources(); 
	    
	    
	    
	    // Each item's id is one of the constants that onOptionsItemSelected switches on.
	    menu.add(0, PRESENT_LOCATION, 0, res.getString(R.string.menu_now)).setIcon(android.R.drawable.ic_menu_myplaces);
	    
	    menu.add(0, SAVE_MAP, 0, res.getString(R.string.menu_save)).setIcon(android.R.drawable.ic_menu_save);
	    
	    menu.add(0, RULE, 0, res.getString(R.string.menu_rule)).setIcon(android.R.drawable.ic_menu_mapmode);
	    
	    
	    menu.add(0, MARK, 0, res.getString(R.string.menu_add)).setIcon(android.R.drawable.ic_menu_edit);
	    menu.add(0, LIST, 0, res.getString(R.string.menu_list)).setIcon(android.R.drawable.ic_menu_slideshow);
	    menu.add(0, HELP, 0, res.getString(R.string.menu_help)).setIcon(android.R.drawable.ic_menu_help);

	    return true;
	  }
	  @Override
	  public boolean onOptionsItemSelected(MenuItem item) {
	    Resources res = this.getResources();
	    
	    Intent intent;
	    GeoPoint p;
	    
	    Toast toast;
	    
	    switch (item.getItemId()) {
	      case PRESENT_LOCATION:
	    	  // Builds the toast label from the provider constants: "GPS | NETWORK" when GPS is
	    	  // enabled, otherwise "NETWORK".
	    	  bestLocation = "";
	    	  if(lm.isProviderEnabled(LocationManager.GPS_PROVIDER)){
	    		  lm.requestLocationUpdates(
	    				  LocationManager.GPS_PROVIDER, 
	    				  GPS_INTERVAL,
	    				  0.0f,
	    				  this);
	    		  bestLocation = LocationManager.GPS_PROVIDER.toUpperCase() + " | ";
	    	  }

	    	  bestLocation += LocationManager.NETWORK_PROVIDER.toUpperCase();
	    	  lm.requestLocationUpdates(
	    			  LocationManager.NETWORK_PROVIDER, 
	    			  GPS_INTERVAL,
	    			  0.0f,
	    			  this);

	    	  // Makes the first fix that arrives center the map.
	    	  nowPosi = true;
	        break;
	      case SAVE_MAP:
	    	  String fileName;
	    	  Bitmap bitmap;
	    	  
	    	  // Captures the map as currently drawn; the file goes into a folder named after
	    	  // getLocalClassName under external storage.
	    	  map.buildDrawingCache(false);
	    	  bitmap = map.getDrawingCache();
	    	  
	    	  // The file name is the current time as 14 digits, year down to seconds, which keeps
	    	  // names in time order.
	    	  SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMddHHmmss");
	    	  
	    	  fileName = Environment.getExternalStorageDirectory().getPath();
	    	  fileName += "/" + this.getLocalClassName() + "/" + sdf1.format(new Date()) + ".jpg";
	    	  
	    	  // A return value of 0 from Common.saveBitmap is treated as success; any other value
	    	  // shows the failure message.
	    	  if(Common.saveBitmap(bitmap, fileName) == 0){
	    		  toast = Toast.makeText(
		              		this, 
		              		res.getString(R.string.message_finished) + "\n" + fileName, 
		              		Toast.LENGTH_LONG);
	    	  }else{
	    		  toast = Toast.makeText(
	    				  this, 
	    				  res.getString(R.string.message_failed), 
	    				  Toast.LENGTH_SHORT);	    		  
	    	  }
	    	  toast.show();
	          break;
	      case RULE:
	    	  CharSequence[] charList = new CharSequence[rules.length];
	    	  for(int i = 0; i < rules.length; i++){
	    		  charList[i] = rules[i] + "m";
	    	  }

	          AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
	            alertDialogBuilder.setTitle("radius. Please select.");
	            alertDialogBuilder.setItems(charList, 
	                    new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialoginterface, int i) {
	                	// The chosen index maps back into rules; the value is saved as a String so
	                	// that onCreate's parse restores it, and invalidate redraws the map with
	                	// the new radius.
	                	rule_r = Integer.parseInt(rules[i]);
			        	SharedPreferences pref = getSharedPreferences("tMap", MODE_PRIVATE);
			            SharedPreferences.Editor editor = pref.edit();
			            editor.putString(PREF_KEY, rules[i]);
			            editor.commit();
			            map.invalidate();
	                }
	            }).show();
	    	  
	          break;
	      case MARK:
	          // Passes the map center in microdegrees to EditAct.
	          intent = new Intent(this, EditAct.class);
	          p = map.getMapCenter();
	          intent.putExtra(PUT_EXTRA_LAT, p.getLatitudeE6());
	          intent.putExtra(PUT_EXTRA_LNG, p.getLongitudeE6());
	          startActivityForResult(intent, 0);
	        break;
	      case LIST:
	    	  // readDB rebuilds addrs on every call; the list reaches SelectAddrAct through its
	    	  // static field rather than the Intent, and that field is set to null when the list
	    	  // is empty.
	    	  readDB();
	          if(addrs.size()>0){
	        	  SelectAddrAct.selectAddr = addrs;
		          intent = new Intent(this, SelectAddrAct.class);
		          startActivityForResult(intent, 0);	  
	          }else{
	        	  SelectAddrAct.selectAddr = null;
	        	  toast = Toast.makeText(
	                		this, res.getString(R.string.message_not_exist), Toast.LENGTH_SHORT);
	        	  toast.show();
	          }
	        break;
	      case HELP:
    	    String url = getString(R.string.url_help);
    	    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    	    startActivity(intent);
	    	  
	        break;
	    }
	    
	    // Returns true for every item, including ids this switch does not handle.
	    return true;
	  }
	  
	  private void readDB(){
	      // addrs is replaced before the query, so when the query fails or returns no rows the
	      // list is empty, not stale.
	      Uri uri = Uri.parse("content://net.zalrilia.database.locationdb/");
	      addrs = new ArrayList<StructAddr>( );
	      try {
	          Cursor cur = getContentResolver().query(
	        	  uri, 
	        	  new String[] { "id", "title", "address", "lat", "lng" },
	        	  null,
	        	  null,
	        	  null);
	          if(cur != null && cur.getCount() > 0){
				  cur.moveToFirst();
	          	  for(int i = 0; i < cur.getCount() ;i++){
	        		  // Columns are read by position in projection order: 0 id, 1 title, 2
	        		  // address, 3 lat and 4 lng as doubles.
	        		  StructAddr addr = new StructAddr(cur.getInt(0), cur.getString(1), cur.getString(2), cur.getDouble(3), cur.getDouble(4));
	        		  addrs.add(addr);
	        		  cur.moveToNext();
	        	  } 
	          }
	          if(cur != null){
	        	  cur.close();
	          }
	      } catch (Exception e) {
	    	  
	      }
	  }

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Only events from the orientation sensor kept in onCreate are used.
		if (event.sensor == orientation) {
            sensorValues[0] = event.values[0];
            if(conf.orientation == Configuration.ORIENTATION_LANDSCAPE){
            	// landscape:横向き
            	sensorValues[0] = sensorValues[0] + 90;
            	if(sensorValues[0] > 360){
        	    	 sensorValues[0] = sensorValues[0] - 360;
        	     }
            }
            // Pitch and roll are copied without any landscape adjustment.
            sensorValues[1] = event.values[1];
            sensorValues[2] = event.values[2];
	     }	     
	}
    
    /**
     * A self-rescheduling repaint loop: each tick redraws the map and checks for an enabled
     * provider. With always-check on and none available, it steps rule.setAlert(true, n) through n
     * = 125, 255, 125, 0 with delays of 100, 1000, 100 and 500 ms, one cycle every 1700 ms;
     * otherwise it turns the alert off and checks again after 300 ms.
     */
    public class TickHandler extends Handler {

        int i = 0;
    	String best = "";
    	int type = 0;
    	
        @Override
        public void handleMessage(Message msg) {
        	map.invalidate();
			// Null here means no enabled provider matches the criteria.
			best = lm.getBestProvider(criteria, true);
			if(best == null && alwaysCheck){
				try {

        			switch(type){
        			case 0:
        				type = 1;
        				rule.setAlert(true, 125);
        				map.invalidate();
        				// Rescheduling goes through the field, so the loop ends once onStop has
        				// cleared it.
        				if(tickHandler != null){
        					tickHandler.sleep(100);
        				}
        	        	break;
        			case 1:
        				type = 2;
        				rule.setAlert(true, 255);
        				map.invalidate();
        				if(tickHandler != null){
        					tickHandler.sleep(1000);
        				}
        	        	break;
        			case 2:
        				type = 3;
        				rule.setAlert(true, 125);
        				map.invalidate();
        				if(tickHandler != null){
        					tickHandler.sleep(100);
        				}
        	        	break;
        			default:
        				type = 0;
        				rule.setAlert(true, 0);
        				map.invalidate();
        				if(tickHandler != null){
        					tickHandler.sleep(500);
        				}
        				break;
        			}
				} catch (Exception e) {
				}
			}else{
				rule.setAlert(false, 255);
				if(tickHandler != null){
					tickHandler.sleep(300);
				}
			}
        }
        
        /**
         * Removing pending what-0 messages first keeps at most one tick queued per handler; a
         * delay of 0 runs it on the next looper turn.
         */
        public void sleep(long delayMills) {
            removeMessages(0);
            sendMessageDelayed(obtainMessage(0), delayMills);
        }
    }
    
	/**
	 * One class serves both the option strip and the search button, distinguished by view
	 * identity; its own player field is separate from the activity's and is released before each
	 * new sound is created.
	 */
	class btnOnClickListener implements View.OnClickListener {
		
		Context _context;
		MediaPlayer player;
		
		public btnOnClickListener (Context context) {
			this._context = context;
		}

		public void onClick(View v) {
			if(v == vOpt){
				if(player != null){
					player.release();
				}
				player = MediaPlayer.create(_context, R.raw.sound_option);
				player.start();
	        	if(showOption){
	        		showOption = false;
	        		llOptionMain.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0));
	        		vOpt.invalidate();
	        	}else{
	        		showOption = true;
	        		llOptionMain.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
	        		vOpt.invalidate();
	        	}
			}else if(v == findBtn){
				try {
					// Asks for up to 10 matches: one match centers the map directly and hides the
					// keyboard, several open a chooser, and none does nothing; an IOException is
					// only printed.
					addressList = geocoder.getFromLocationName(findWord.getText().toString(), 10);
					if(addressList != null && addressList.size() == 1){
						Address address = addressList.get(0);
			        	int lat = (int)(address.getLatitude() * 1E6);
			        	int lng = (int)(address.getLongitude() * 1E6);
			        	
			        	InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);        
			        	inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
			        	
			        	mcon.setCenter(new GeoPoint(lat, lng));
		        		map.getOverlays().add(
		        				new ShowName(address.getFeatureName(), lat, lng));
					}else if(addressList != null && addressList.size() > 1){
						Log.d("DEBUG", findWord.getText().toString() + ":" + addressList.size());
						
						CharSequence[] charList = new CharSequence[addressList.size()];
						
						for(int i = 0; i < addressList.size(); i++){
							Address address = addressList.get(i);
							charList[i] = address.getFeatureName();
						}
						
				        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
				        alertDialogBuilder.setTitle("please select");
				        alertDialogBuilder.setItems(charList, 
				                new DialogInterface.OnClickListener() {
				            // The chooser index refers to the addressList field, which the next
				            // search overwrites.
				            public void onClick(DialogInterface dialoginterface, int i) {
								Address address = addressList.get(i);
					        	int lat = (int)(address.getLatitude() * 1E6);
					        	int lng = (int)(address.getLongitude() * 1E6);
					        	mcon.setCenter(new GeoPoint(lat, lng));
				        		map.getOverlays().add(
				        				new ShowName(address.getFeatureName(), lat, lng));
				            }
				        }).show();						
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
	}
	
	class btnOnLongClickListener implements View.OnLongClickListener{

		Context _context;

		public btnOnLongClickListener (Context context) {
			this._context = context;
		}
		
		/**
		 * Opens SetLocation for the current map center. Returning true consumes the long press, so
		 * releasing the button does not also run the search.
		 */
		public boolean onLongClick(View v) {
			// The Intent is built with the context passed in, but it is started through the outer
			// activity with request code 0.
			Intent intent = new Intent(_context, SetLocation.class);
	        GeoPoint p = map.getMapCenter();
	        intent.putExtra(PUT_EXTRA_LAT, p.getLatitudeE6());
	        intent.putExtra(PUT_EXTRA_LNG, p.getLongitudeE6());
	        startActivityForResult(intent, 0);			

			return true;
		}

		
	}
	
	/**
	 * One listener serves all four checkboxes, told apart by identity; each toggle updates its
	 * field and button icon, then replays the shared sound.
	 */
	class onCheckedChange implements CompoundButton.OnCheckedChangeListener {
		tMap _tmap;
		public onCheckedChange(tMap tmap){
			_tmap = tmap;
		}
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			
			if(buttonView == cbAlwaysCenter){
				alwaysCenter = cbAlwaysCenter.isChecked();
				if(alwaysCenter){
					cbAlwaysCenter.setButtonDrawable(R.drawable.icon_on);
				}else{
					cbAlwaysCenter.setButtonDrawable(R.drawable.icon_off);
				}
			}else if(buttonView == cbAlwaysCheck){
				// _tmap is passed as the location listener because inside this inner class this
				// refers to the checkbox listener, not the activity.
				alwaysCheck = cbAlwaysCheck.isChecked();
				if(alwaysCheck){
					bestLocation = "";
					  if(lm.isProviderEnabled(LocationManager.GPS_PROVIDER)){
						  lm.requestLocationUpdates(
				    				  LocationManager.GPS_PROVIDER, 
				    				  GPS_INTERVAL,
				    				  0.0f,
				    				  _tmap);
					  }
					  lm.requestLocationUpdates(
		    				  LocationManager.NETWORK_PROVIDER, 
		    				  GPS_INTERVAL,
		    				  0.0f,
		    				  _tmap);
					cbAlwaysCheck.setButtonDrawable(R.drawable.icon_on);
				}else{
					// Turning tracking off also drops the position overlay, so the map shows no
					// current position until the next fix.
					lm.removeUpdates(_tmap);
					map.getOverlays().remove(np);
					np = null;
					cbAlwaysCheck.setButtonDrawable(R.drawable.icon_off);
				}
			}else if(buttonView == cbScreenNeverSleep){
				screenNeverSleep = cbScreenNeverSleep.isChecked();
				if(screenNeverSleep){			
					cbScreenNeverSleep.setButtonDrawable(R.drawable.icon_on);
					// The flag takes effect at once; onStop clears it and onStart sets it again
					// while this box stays checked.
					getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}else{
					cbScreenNeverSleep.setButtonDrawable(R.drawable.icon_off);
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}				
			}else if(buttonView == cbShowSpeed){
				showSpeed = cbShowSpeed.isChecked();
				if(showSpeed){
					cbShowSpeed.setButtonDrawable(R.drawable.icon_on);
				}else{
					cbShowSpeed.setButtonDrawable(R.drawable.icon_off);
				}
				// np is null before the first fix; a later overlay gets showSpeed when
				// onLocationChanged creates it.
				if(np != null){
					np.setShowSpeed(showSpeed);
				}
			}
			try {
				// seekTo(0) restarts the sound even if it is still playing; any exception, for
				// example when the player is null, is ignored.
				player.seekTo(0);
				player.start();				
			} catch (Exception e) {
			}
		}
	}
}
