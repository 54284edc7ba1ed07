/*
 * Menu screen that opens one of four role detail activities chosen by the tapped view, or closes
 * on back.
 */
package com.rallario.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.rallario.ydf.R;

public class RoleActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.role_layout);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.stylist_info).setOnClickListener(this);
		findViewById(R.id.buyer_info).setOnClickListener(this);
		findViewById(R.id.brand_info).setOnClickListener(this);
		findViewById(R.id.garment_info).setOnClickListener(this);
		
		
	}

	@Override
	public void onClick(View v) {
		// One Intent per click; each case sets its target class, and the back case leaves it
		// unused.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.stylist_info:
			intent.setClass(this,StylistpersonalActivty.class);
			startActivity(intent);
			break;
		case R.id.buyer_info:
			intent.setClass(this,RoleBuyerInfoActivty.class);
			startActivity(intent);
			break;
		case R.id.brand_info:
			intent.setClass(this,RoleBuandInfoActivty.class);
			startActivity(intent);
			break;
		case R.id.garment_info:
			intent.setClass(this,RoleGarmentFtyInfoActivty.class);
			startActivity(intent);
			break;

		// Clicks from any other view are ignored.
		default:
			break;
		}
	}

}
