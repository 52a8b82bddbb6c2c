/*
 * Draws a bar whose width is a fraction (rate) of the view, filled with a diagonal gradient that
 * starts green and ends in a color moving from green toward red as rate grows. The constructor
 * calls setRate once, so the two colors exist before the first onDraw. setRate clamps its input
 * and rewrites the end color in place.
 */
package com.jallevio.garakuta.wifiviewer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class ViewHeavyTraffic extends View {

	/**
	 * Packs four channels into one ARGB int; each channel must stay within 0..255 or its bits
	 * spill into the neighbouring byte.
	 */
	public class ArgbColor {
		public int red;
		public int green;
		public int blue;
		public int alpha;

		public int ToArgb(){
			return (alpha<<24) | (red<<16) | (green<<8) | blue;
		}
	}
	
    public ArgbColor[] colors = null;
    public float rate = 1.0f;
    
    public ViewHeavyTraffic(Context context, AttributeSet attrs) {
        super(context, attrs);

        setRate(rate);
    }
    
    @Override
    public void onDraw(Canvas canvas) {
        int[] colorRamp = {
        		colors[0].ToArgb(), colors[1].ToArgb()
        };

        float[] pos = {
        		0.0f, 1.0f
        };

        // The gradient ends at x = width * rate, so it spans only the drawn part; with rate 0.5 on
        // a 200 px view it runs from x 0 to 100.
        LinearGradient gradient = new LinearGradient(0.0f, 0.0f, this.getWidth() * rate, this.getHeight(), colorRamp, pos, Shader.TileMode.CLAMP);
        Paint paint = new Paint();
        paint.setDither(true);
        paint.setShader(gradient);
        canvas.drawRect(0f, 0f, this.getWidth() * rate, this.getHeight(), paint);
    }

    public void setRate(float rate) {
        if (rate > 1.0f) {
            rate = 1.0f;
        }
        if (rate < 0.0f) {
            rate = 0.0f;
        }
        
        if (colors == null) {
        	colors = new ArgbColor[2];
        	for (int i=0; i<colors.length; i++) {
            	colors[i] = new ArgbColor();
        	}
        }
        
        colors[0].red = 0; colors[0].green = 255; colors[0].blue = 0; colors[0].alpha = 255;
        // Red rises with rate while green falls by the same amount; rate 0.5 gives red 127 and
        // green 128.
        colors[1].red = (int)(255f * rate); colors[1].green = 255 - colors[1].red; colors[1].blue = 0; colors[1].alpha = 255;
        
        this.rate = rate;
    }
}
