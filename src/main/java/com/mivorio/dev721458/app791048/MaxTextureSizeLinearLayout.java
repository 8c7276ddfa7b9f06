/*
 * Records the hardware canvas's largest bitmap width and height into TextureSizeLimits on the
 * first draw, then stops drawing itself.
 */
package com.mivorio.dev721458.app791048;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MaxTextureSizeLinearLayout extends LinearLayout {

	public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs) {
		
		super(context, attrs);
		
		// A LinearLayout normally skips onDraw, so drawing is switched on to get one draw pass
		// that can read the limits.
		setWillNotDraw(false);
	}
	
	public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		
	    super(context, attrs, defStyle);
	        
	    setWillNotDraw(false);
	}	
		
	@Override
    public void onDraw(Canvas canvas) {

	    super.onDraw(canvas);

	    if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			// Only a hardware-accelerated canvas reports these limits; other canvases leave the
			// previous values unchanged.
			if (canvas.isHardwareAccelerated()){
				TextureSizeLimits.maxWidth 
				= canvas.getMaximumBitmapWidth();
				TextureSizeLimits.maxHeight 
				= canvas.getMaximumBitmapHeight();
			}
	    }
	    
	    // After the first draw, skipping is switched back on, so the limits are read only once.
	    setWillNotDraw(true);
	}	
	
}
