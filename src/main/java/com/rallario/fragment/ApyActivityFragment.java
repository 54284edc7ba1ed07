/*
 * Inflates the apy_layout screen and caches its five text views in fields; onCreateView sets no
 * text and starts no request, so the views show only what the layout itself defines.
 */
package com.rallario.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallario.utils.HttpUtil;
import com.rallario.ydf.R;

public class ApyActivityFragment extends Fragment {

	private TextView orderid;
	private TextView amount;
	private TextView spend;
	private TextView gpfd;
	private TextView payment;
	
	HttpUtil httpUtil;
	
	/**
	 * Public no-argument constructor, which the fragment framework uses to create and recreate the
	 * fragment.
	 */
	public ApyActivityFragment()
	{
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.apy_layout, container, false);
		
		orderid = (TextView) view.findViewById(R.id.orderid);
		amount = (TextView) view.findViewById(R.id.amount);
		spend = (TextView) view.findViewById(R.id.spend);
		gpfd = (TextView) view.findViewById(R.id.gpfd);
		payment = (TextView) view.findViewById(R.id.payment);
		return view;
	} 
}
