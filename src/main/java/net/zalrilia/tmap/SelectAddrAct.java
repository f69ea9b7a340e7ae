/*
 * Shows the addresses held in the static selectAddr list and lets the user choose, edit or cancel.
 * A tap stores the chosen point as integer microdegrees plus its name in the "tMap" preferences,
 * then closes. A long press opens EditAct with the entry's fields, and if that screen returns
 * tMap.RESULT_DEL, the stored point is cleared and this screen closes too. Cancel also clears the
 * stored point.
 */
package net.zalrilia.tmap;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;

import net.zalrilia.tmap.adapter.AddressAdapter;
import net.zalrilia.tmap.structure.StructAddr;

public class SelectAddrAct extends Activity implements View.OnClickListener{
	/**
	 * Must be assigned before this activity starts, since the adapter and both item listeners read
	 * it by list position.
	 */
	public static ArrayList<StructAddr>selectAddr;

	private ListView address;
	private AddressAdapter addrAdapt;
	private Button btnCancel;
	private SelectAddrAct myClass;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_list);

		// Kept so that the inner long-click listener can use the activity as the Intent context.
		myClass = this;

		address = (ListView)findViewById(R.id.select_address_list);

		btnCancel = (Button)findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(this);

		addrAdapt = new AddressAdapter(this, R.layout.address_row, selectAddr);
		address.setAdapter(addrAdapt);

		address.setOnItemClickListener(new itemClick());
		address.setOnItemLongClickListener(new itemLongClick());

	}

	public void onClick(View v) {
		if(btnCancel.equals(v)){
			delLatLng();
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("RESULT", "" +requestCode);
		Log.d("RESULT", "" +resultCode);
		Log.d("RESULT", "" +data);
		// Any result equal to RESULT_DEL, whatever the requestCode, clears the point and closes
		// this screen.
		if(resultCode==tMap.RESULT_DEL){
			delLatLng();
			finish();
		}

	}
	/**
	 * Removes LAT and LNG but leaves NAME in place.
	 */
	private void delLatLng(){
		SharedPreferences pref = getSharedPreferences("tMap", MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();

		try{ editor.remove("LAT"); }catch(Exception e){}
		try{ editor.remove("LNG"); }catch(Exception e){}

		editor.commit();
	}
	class itemClick implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			SharedPreferences pref = getSharedPreferences("tMap", MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();

			// Degrees times 1e6, cast to int with truncation; for example 35.5 becomes 35500000,
			// stored under the same keys that delLatLng removes.
			int iLat = (int)(selectAddr.get(position).getLat() * 1e6);
			int iLng = (int)(selectAddr.get(position).getLng() * 1e6);
			String name = selectAddr.get(position).getName();
			editor.putInt("LAT", iLat);
			editor.putInt("LNG", iLng);
			editor.putString("NAME", name);
			editor.commit();

			SelectAddrAct.this.finish();
		}
	}
	class itemLongClick implements AdapterView.OnItemLongClickListener {
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The edit screen receives all five fields of the pressed entry as extras.
			Intent intent = new Intent(myClass, EditAct.class);

			int iId = selectAddr.get(position).getId();
			String sName = selectAddr.get(position).getName();
			String sAddr = selectAddr.get(position).getAddress();
			double dLat = selectAddr.get(position).getLat();
			double dLng = selectAddr.get(position).getLng();

			intent.putExtra("ID", iId);
			intent.putExtra("NAME", sName);
			intent.putExtra("ADDR", sAddr);
			intent.putExtra("LAT", dLat);
			intent.putExtra("LNG", dLng);


			startActivityForResult(intent, tMap.REQUEST_EDIT);

			// Returning true consumes the long press, so a normal item click does not also fire.
			return true;
		}
	}

}
