/*
 * Draws a legend strip: six fixed colors are set up once in the constructor and spread evenly
 * along one diagonal gradient that fills the whole view. The six colors match the base colors
 * ViewRssiMap interpolates for its markers, so the strip reads as the key for that map.
 */
package com.jallevio.garakuta.wifiviewer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class ViewRssiExplanatoryNotes extends View {
	/**
	 * Combines its channels by shifting alone, with no masking, so each field has to hold a value
	 * from 0 to 255.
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
    
    public ViewRssiExplanatoryNotes(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The field initializer runs before this body, so colors is null here on every
        // construction and this block always runs.
        if(colors == null){
        	colors = new ArgbColor[6];
        	for (int i=0; i<colors.length; i++) {
            	colors[i] = new ArgbColor();
            }
            colors[0].red = 0xFF; colors[0].green = 0x00; colors[0].blue = 0x00; colors[0].alpha = 0xFF;
            colors[1].red = 0xE0; colors[1].green = 0x42; colors[1].blue = 0x00; colors[1].alpha = 0xFF;
            colors[2].red = 0xE0; colors[2].green = 0x9F; colors[2].blue = 0x00; colors[2].alpha = 0xFF;

            colors[3].red = 0x6C; colors[3].green = 0xE0; colors[3].blue = 0x00; colors[3].alpha = 0xFF;
            colors[4].red = 0x00; colors[4].green = 0xD5; colors[4].blue = 0xE0; colors[4].alpha = 0xFF;
            colors[5].red = 0x00; colors[5].green = 0x16; colors[5].blue = 0xE0; colors[5].alpha = 0xFF;
        }

    }
    
    @Override
    public void onDraw(Canvas canvas) {
        // Ramp order follows the array, so index 0 sits at the top-left corner and index 5 at the
        // bottom-right.
        int[] colorRamp = {
        		colors[0].ToArgb(), colors[1].ToArgb(), colors[2].ToArgb(),
        		colors[3].ToArgb(), colors[4].ToArgb(), colors[5].ToArgb()
        };

        // Stops are 0.2 apart, giving each pair of neighbouring colors an equal share of the
        // strip; this array must stay the same length as colorRamp.
        float[] pos = {
        		0.0f, 0.2f, 0.4f, 0.6f, 0.8f, 1.0f
        };

        // The gradient runs from the top-left to the bottom-right corner; CLAMP keeps the end
        // colors outside that line.
        LinearGradient gradient = new LinearGradient(0.0f, 0.0f, this.getWidth(), this.getHeight(), colorRamp, pos, Shader.TileMode.CLAMP);
        Paint paint = new Paint();
        paint.setDither(true);
        paint.setShader(gradient);
        canvas.drawRect(0f, 0f, this.getWidth(), this.getHeight(), paint);
    }

}
