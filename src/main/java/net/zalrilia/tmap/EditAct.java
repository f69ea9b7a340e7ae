package net.zalrilia.tmap;

import android.app.Activity;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Edits one mark of the location store. tMap hands LAT and LNG as int microdegrees for a new
 * mark; SelectAddrAct hands ID, NAME, ADDR, and LAT and LNG as double degrees for a stored one,
 * which may also be deleted.
 */
public class EditAct extends Activity implements View.OnClickListener {
	private static final Uri LOCATION_URI = Uri.parse("content://net.zalrilia.database.locationdb/");

	private EditText etId, etName, etAddress, etLat, etLng;
	private Button btnSave, btnCancel, btnDel;
	private int id = -1;		// -1: 新規

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editer);

		etId = (EditText)findViewById(R.id.et_id);
		etName = (EditText)findViewById(R.id.et_name);
		etAddress = (EditText)findViewById(R.id.et_address);
		etLat = (EditText)findViewById(R.id.et_lat);
		etLng = (EditText)findViewById(R.id.et_lng);

		btnSave = (Button)findViewById(R.id.btn_save);
		btnCancel = (Button)findViewById(R.id.btn_cancel);
		btnSave.setOnClickListener(this);
		btnCancel.setOnClickListener(this);

		Bundle extras = getIntent().getExtras();
		etLat.setText("" + degree(extras, tMap.PUT_EXTRA_LAT));
		etLng.setText("" + degree(extras, tMap.PUT_EXTRA_LNG));
		if(extras.containsKey(tMap.PUT_EXTRA_ID)){
			id = extras.getInt(tMap.PUT_EXTRA_ID);
			etId.setText("" + id);
			etName.setText(extras.getString(tMap.PUT_EXTRA_NAME));
			etAddress.setText(extras.getString(tMap.PUT_EXTRA_ADDR));

			btnDel = new Button(this);
			btnDel.setText(R.string.btn_del);
			btnDel.setOnClickListener(this);
			((ViewGroup)btnSave.getParent()).addView(btnDel);
		}
	}

	/**
	 * An int extra is microdegrees (from tMap), a double one degrees (from SelectAddrAct).
	 */
	private double degree(Bundle extras, String key){
		Object value = extras.get(key);
		return (value instanceof Integer) ? (Integer)value / 1e6 : extras.getDouble(key);
	}

	public void onClick(View v) {
		if(v == btnSave){
			save();
		}else if(v == btnDel){
			int count = getContentResolver().delete(LOCATION_URI, "id=?", new String[]{"" + id});
			if(count > 0){
				Toast.makeText(this, R.string.message_deleted, Toast.LENGTH_SHORT).show();
				setResult(tMap.RESULT_DEL);
				finish();
			}else{
				Toast.makeText(this, R.string.message_delet_failed, Toast.LENGTH_SHORT).show();
			}
		}else if(v == btnCancel){
			setResult(tMap.RESULT_NORMAL);
			finish();
		}
	}

	/**
	 * Inserts a new mark or updates the one with this id. A latitude or longitude that is not a
	 * number fails, and the editor stays open.
	 */
	private void save(){
		try {
			ContentValues values = new ContentValues();
			values.put("title", etName.getText().toString());
			values.put("address", etAddress.getText().toString());
			values.put("lat", Double.parseDouble(etLat.getText().toString()));
			values.put("lng", Double.parseDouble(etLng.getText().toString()));

			boolean saved;
			if(id < 0){
				saved = getContentResolver().insert(LOCATION_URI, values) != null;
			}else{
				saved = getContentResolver().update(LOCATION_URI, values, "id=?", new String[]{"" + id}) > 0;
			}
			if(saved){
				Toast.makeText(this, R.string.message_finished, Toast.LENGTH_SHORT).show();
				setResult(tMap.RESULT_OK);
				finish();
				return;
			}
		} catch (NumberFormatException e) {
		}
		Toast.makeText(this, R.string.message_failed, Toast.LENGTH_SHORT).show();
	}
}
