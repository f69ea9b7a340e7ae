/*
 * Screen for viewing and editing a map position as degrees, minutes and seconds of latitude and
 * longitude. onCreate fills the six fields from integer LAT and LNG extras. One click handler
 * serves four buttons: copy the fields to the clipboard as text, read that same text form back
 * into the fields, save the edited position to preferences and close, or close without saving. The
 * copy and paste branches share one text layout, so a change to its labels or marks must be made
 * in both.
 */
package net.zalrilia.tmap;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import java.math.BigDecimal;

public class SetLocation extends Activity implements View.OnClickListener {
	
	/**
	 * Fields 1, 2 and 3 hold degrees, minutes and seconds; the move branch parses the first two as
	 * integers and the third as a decimal.
	 */
	EditText etLng1, etLng2, etLng3, etLat1, etLat2, etLat3;
	Button btnCopy2CB,btnGetCB, btnMove, btnCancel;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.set_location);
	    
	    etLng1 = (EditText)findViewById(R.id.sl_et_lng1);
	    etLng2 = (EditText)findViewById(R.id.sl_et_lng2);
	    etLng3 = (EditText)findViewById(R.id.sl_et_lng3);
	    
	    etLat1 = (EditText)findViewById(R.id.sl_et_lat1);
	    etLat2 = (EditText)findViewById(R.id.sl_et_lat2);
	    etLat3 = (EditText)findViewById(R.id.sl_et_lat3);
	    
	    btnCopy2CB = (Button)findViewById(R.id.sl_btn_copy2cb);
	    btnGetCB = (Button)findViewById(R.id.sl_btn_get_cb);
	    btnMove = (Button)findViewById(R.id.sl_btn_move);
	    btnCancel = (Button)findViewById(R.id.sl_btn_cancel);
	    
	    btnCopy2CB.setOnClickListener(this);
	    btnGetCB.setOnClickListener(this);
	    btnMove.setOnClickListener(this);
	    btnCancel.setOnClickListener(this);
	    
	    // The starting intent must carry extras, and a missing key reads as 0. LAT and LNG are in
	    // millionths of a degree, which the division by 1e6 undoes, e.g. 35681236 becomes
	    // 35.681236.
	    Bundle extras = getIntent().getExtras();
		int lat = extras.getInt("LAT");
		int lng = extras.getInt("LNG");
		
		String sLat = Common.cnvDegreeToDms(lat/1e6);
		etLat1.setText(""+Common.getDegree(sLat));
		etLat2.setText(""+Common.getArcMin(sLat));
		// Seconds are shown rounded half up to four places, e.g. 12.34567 shows as 12.3457.
		BigDecimal bd = new BigDecimal(Common.getArcSec(sLat));
		etLat3.setText("" + bd.setScale(4, BigDecimal.ROUND_HALF_UP));
		
		String sLng = Common.cnvDegreeToDms(lng/1e6);
		etLng1.setText(""+Common.getDegree(sLng));
		etLng2.setText(""+Common.getArcMin(sLng));
		BigDecimal bd1 = new BigDecimal(Common.getArcSec(sLng));
		etLng3.setText("" + bd1.setScale(4, BigDecimal.ROUND_HALF_UP));
	}


	@Override
	public void onClick(View v) {
		if(v == btnCopy2CB){ 
			ClipboardManager cm = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
			// The resulting form is LAT:d°m′s″, a tab, then LNG:d°m′s″; the paste branch below
			// expects exactly these labels and marks.
			String putStr = "LAT:"+etLat1.getText()+"°"+etLat2.getText()+"′"+etLat3.getText()
							+"″"+"\tLNG:"+etLng1.getText()+"°"+etLng2.getText()+"′"+etLng3.getText()+"″";
			cm.setText(putStr);
		}else if(v == btnGetCB){
			ClipboardManager cm = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
			String getStr = String.valueOf(cm.getText());
			// Upper-casing lets lowercase labels match. Text without both labels and all marks in
			// order is not the copy form, and the fields are left as they are.
			getStr = getStr.toUpperCase();
			if(!getStr.matches("(?s).*LAT:.*°.*′.*″.*LNG:.*°.*′.*″.*")){
				return;
			}
			int posi, end;
			
			posi = getStr.indexOf("LAT:");
			end = getStr.indexOf("°", posi);
			String deg = getStr.substring(posi+"LAT:".length(),end);
			etLat1.setText(deg);
			
			// These searches start at the beginning of the text, so they rely on the latitude
			// block being the first place the marks occur.
			posi = getStr.indexOf("°");
			end = getStr.indexOf("′", posi);
			String min = getStr.substring(posi+"°".length(),end);
			etLat2.setText(min);
			
			posi = getStr.indexOf("′");
			end = getStr.indexOf("″", posi);
			String sec = getStr.substring(posi+"′".length(),end);
			etLat3.setText(sec);
			
			posi = getStr.indexOf("LNG:");
			end = getStr.indexOf("°", posi);
			deg = getStr.substring(posi+"LNG:".length(),end);
			etLng1.setText(deg);
			
			// Searching from the LNG label, and then from the longitude degree mark, picks the
			// longitude's marks rather than the latitude's earlier ones.
			posi = getStr.indexOf("°", posi);
			end = getStr.indexOf("′", posi);
			min = getStr.substring(posi+"°".length(),end);
			etLng2.setText(min);
			
			posi = getStr.indexOf("′", posi);
			end = getStr.indexOf("″", posi);
			String sec1 = getStr.substring(posi+"′".length(),end);
			etLng3.setText(sec1);
			
		}else if(v == btnMove){
			SharedPreferences pref = getSharedPreferences("tMap",MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			
			int deg=0, min=0;
			double sec = 0;
			
			// If a field fails to parse, nothing is saved and the screen stays open.
			try{
				deg = Integer.parseInt(etLat1.getText().toString());
				min = Integer.parseInt(etLat2.getText().toString());
				sec = Double.parseDouble(etLat3.getText().toString());
			}catch(Exception e){
				return;
			}
			
			double lat = Common.cnvDmsToDegree(deg, min, sec);
			// The cast truncates toward zero, e.g. 35.6812369 becomes 35681236, the same
			// millionths form read in onCreate.
			int iLat = (int)(lat * 1e6);
			
			try{
				deg = Integer.parseInt(etLng1.getText().toString());
				min = Integer.parseInt(etLng2.getText().toString());
				sec = Double.parseDouble(etLng3.getText().toString());
			}catch(Exception e){
				return;
			}
			double lng = Common.cnvDmsToDegree(deg, min, sec);
			int iLng = (int)(lng * 1e6);
			
			// commit writes synchronously, so both values are stored before the screen finishes.
			editor.putInt("LAT",iLat);
			editor.putInt("LNG",iLng);
			editor.commit();
			SetLocation.this.finish();
		}else{
			SetLocation.this.finish();
		}	
	}

}
