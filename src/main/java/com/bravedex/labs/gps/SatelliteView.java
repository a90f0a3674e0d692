/*
 * Builds one satellite marker: a square of side border, tinted by signal-to-noise ratio, with the
 * satellite's number image from the app assets centred inside. GPS.refreshSatellites creates one
 * per satellite and places it on the dial, so border must be set before construction.
 */
package com.bravedex.labs.gps;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class SatelliteView  extends AbsoluteLayout {
	/**
	 * Shared by every marker; GPS sets it to 60 or 90 by screen width.
	 */
	public static int border = 60;
	private int idBorder = 20;

	public SatelliteView(Context context,int id,float snr) {
		super(context);
		
		this.setLayoutParams(new LayoutParams(border,border, 0,0));
		
		// SNR bands of ten: below 10 red, then orange, yellow and light green, and 40 to 100
		// green. A value above 100 or below 0 gets no background.
		if(snr >= 0 && snr < 10){
			this.setBackgroundResource(R.drawable.red);
		}else if(snr >= 10 && snr < 20){
			this.setBackgroundResource(R.drawable.orange);
		}else if(snr >= 20 && snr < 30){
			this.setBackgroundResource(R.drawable.yellow);
		}else if(snr >= 30 && snr < 40){
			this.setBackgroundResource(R.drawable.lightgreen);
		}else if(snr >= 40 && snr <= 100){
			this.setBackgroundResource(R.drawable.green);
		}
		
		ImageView satelliteID = new ImageView(context);

		AssetManager assetManager = context.getAssets();
		try {
			// PRN 5 loads "id_5.png". If the asset cannot be opened, the stack trace is printed
			// and the marker shows only its colour.
			InputStream in = assetManager.open("id_"+id+".png");
			Bitmap bmp = BitmapFactory.decodeStream(in);
			in.close();
			
			satelliteID.setImageBitmap(bmp);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// The ID image is centred in the square. With a border of 60 and idBorder of 20, the
		// offset is (60-20)/2 = 20.
		this.addView(satelliteID,0, new LayoutParams(idBorder, idBorder, (border-idBorder) / 2, (border-idBorder) / 2));
	}

}
