/*
 * Clickable span that draws its text in a fixed colour with no underline. Clicks have no effect
 * unless a subclass overrides onClick.
 */
package com.taldano.sports.utils;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class NonLineClickSpan extends ClickableSpan { 
    
    private int mLinkColor;  

    public NonLineClickSpan(int linkColor){  
        mLinkColor=linkColor;  
    }  

    @Override  
    public void onClick(View widget) {  
    }  

    @Override  
    public void updateDrawState(TextPaint ds) {  
        ds.setColor(mLinkColor);  
        ds.setUnderlineText(false); //去掉下划线  

    }  

}
