// Stand-in for the ZBar camera scanner library (not served by any registry): only what the app uses.
// No camera: the code is typed in and returned as "SCAN_RESULT". The "SCAN_MODES" extra is accepted and not needed.
package com.dm.zbar.android.scanner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.tortetra.lotery.R;

public class ZBarScannerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vie);
		final EditText ed_code = (EditText) findViewById(R.id.ed_code);
		findViewById(R.id.btn_code).setOnClickListener(v -> {
			setResult(RESULT_OK, new Intent().putExtra("SCAN_RESULT", ed_code.getText().toString()));
			finish();
		});
	}
}
