/*
 * Shows a heat map of signal strength: each stored node is drawn as a soft circle whose color
 * comes from a 100-entry ramp indexed by the node's RSSI. On a finger lift, onTouchEvent records
 * the current connection RSSI at the touch point, adds it to scanResult, repaints, and passes the
 * point to the listener. The constructor builds the ramp and looks up the Wi-Fi service before any
 * touch or draw can use them.
 */
package com.jallevio.garakuta.wifiviewer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.devicescan.RssiMapFragment;
import app.wifi.model.TrafficNode;
import app.wifi.model.TrafficRecord;

import java.util.ArrayList;

public class ViewRssiMap extends View {
	
	public class ArgbColor {
		public int red;
		public int green;
		public int blue;
		public int alpha;

		public int ToArgb(){
			return (alpha<<24) | (red<<16) | (green<<8) | blue;
		}
	}

	public static interface PointListener {
	}

	/**
	 * When false, touches are still consumed but add no node.
	 */
	public Boolean addPointEnabled = true;
	public void setEnableAddpoint(Boolean enable) {this.addPointEnabled = enable;}

	public TrafficRecord scanResult = null;
    public ArrayList<ArgbColor> colorRamp = null;
    /**
     * onTouchEvent casts this to RssiMapFragment, so any other implementation throws
     * ClassCastException on the first added point.
     */
    public PointListener pointListener = null;
    public WifiManager wifiManager;

    public ViewRssiMap(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        if(scanResult == null){
        	scanResult = new TrafficRecord();
        	scanResult.timestamp = System.currentTimeMillis();
        }
        if(colorRamp == null){
            ArgbColor[] colors = new ArgbColor[6];
        	colorRamp = new ArrayList<ArgbColor>();
        	for (int i=0; i<colors.length; i++) {
            	colors[i] = new ArgbColor();
        	}
            colors[0].red = 0xFF; colors[0].green = 0x00; colors[0].blue = 0x00; colors[0].alpha = 0xFF;
            colors[1].red = 0xE0; colors[1].green = 0x42; colors[1].blue = 0x00; colors[1].alpha = 0xFF;
            colors[2].red = 0xE0; colors[2].green = 0x9F; colors[2].blue = 0x00; colors[2].alpha = 0xFF;

            colors[3].red = 0x6C; colors[3].green = 0xE0; colors[3].blue = 0x00; colors[3].alpha = 0xFF;
            colors[4].red = 0x00; colors[4].green = 0xD5; colors[4].blue = 0xE0; colors[4].alpha = 0xFF;
            colors[5].red = 0x00; colors[5].green = 0x16; colors[5].blue = 0xE0; colors[5].alpha = 0xFF;

            // 隣り合う 6 色の間を 20 段階ずつ補間して 100 色のカラーランプを作る
            for(int c=0; c<colors.length - 1; ++c){
            	final int ninterp = 20;
            	// Per-step change for one channel; red from 0xFF to 0xE0 moves by (224 - 255) / 20
            	// = -1.55 per step.
            	double dred = (colors[c+1].red - colors[c].red) / (double)ninterp;
            	double dgreen = (colors[c+1].green - colors[c].green) / (double)ninterp;
            	double dblue = (colors[c+1].blue - colors[c].blue) / (double)ninterp;
            	double dalpha = (colors[c+1].alpha - colors[c].alpha) / (double)ninterp;
            	for(int i=0; i<ninterp; ++i){
            		ArgbColor ic = new ArgbColor();
            		// i runs 0..19, so each segment skips its end color, which the next segment
            		// starts with; the ramp holds 5 x 20 = 100 entries and never contains
            		// colors[5] exactly.
            		ic.red =(int)(colors[c].red + (dred * i));
            		ic.green =(int)(colors[c].green + (dgreen * i));
            		ic.blue =(int)(colors[c].blue + (dblue * i));
            		ic.alpha =(int)(colors[c].alpha + (dalpha * i));
            		colorRamp.add(ic);
            	}
            }
            
        }
        
        if(wifiManager == null){
    		wifiManager = (WifiManager)this.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);        	
        }
    }

    
    @Override
    public void onDraw(Canvas canvas) {
    	final int RSSI_HATCH = 10;	// dB
    	// Every circle has the same radius; a limit of 0 gives 100 + 1 * 10 = 110 px.
    	int radius = 100 + (scanResult.limit + 1) * (RSSI_HATCH);
    	for(TrafficNode tn : scanResult.nodes){
            double x = tn.posX;
            double y = tn.posY;
            double rd = radius;

            int rssi = tn.level;
            // Clamping keeps the index within 0..99; without it a reading above -40 would index
            // past the end of the ramp.
            if(rssi > -40.0) rssi = -40;
            if(rssi < -100.0) rssi = -100;
            // rssi の範囲 ( -100 dB 〜 -40 dB ) の 60 dB 幅をカラーランプの添字に割り当てる
            int idx = (int)((rssi + 100.0) * (colorRamp.size() - 1) / 60.0);
            ArgbColor c = colorRamp.get(idx);
	        // Opaque at the center, alpha 0x80 at 40% of the radius and fully transparent at the
	        // edge, so overlapping circles blend.
	        int rgb[] = {c.ToArgb(), 0x80<<24|c.red<<16|c.green<<8|c.blue, 0<<24|c.red<<16|c.green<<8|c.blue};
        	float pos[] = {0.0f, 0.4f, 1.0f};

        	RadialGradient gradient = new RadialGradient((int)x, (int)y, (int)rd, rgb, pos, Shader.TileMode.CLAMP);
        	Paint paint = new Paint();
        	paint.setDither(true);
        	paint.setShader(gradient);
        	canvas.drawCircle((int)x, (int)y, (int)rd, paint);
        }
    	
    }

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true even when disabled keeps the view receiving the rest of the gesture,
		// which it needs in order to see ACTION_UP.
		if(addPointEnabled == false){
			return true;
		}
		if(event.getAction() != MotionEvent.ACTION_UP){
			return true;
		}

		TrafficNode tn = new TrafficNode();
		// The RSSI stored is that of the current connection at the moment of the lift, not a fresh
		// scan.
		WifiInfo info = wifiManager.getConnectionInfo();

		tn.posX = event.getX();
		tn.posY = event.getY();
		tn.kind = TrafficNode.NodeKind.STATION;
		tn.level = info.getRssi();
		scanResult.nodes.add(tn);
		// Schedules onDraw, which redraws every node including the new one.
		invalidate();

		if(pointListener != null){
			((RssiMapFragment)pointListener).addRssiMarker(
					(float)event.getX()
					, (float)event.getY()
					, tn.level
					);
		}

		return true;
	}	
}
