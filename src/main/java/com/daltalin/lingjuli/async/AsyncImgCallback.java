/*
 * Receives a loaded image together with the file name it was requested under.
 */
package com.daltalin.lingjuli.async;

import android.graphics.drawable.Drawable;

public interface AsyncImgCallback
{
    public void imageLoaded(Drawable drawable,String imgFileName);
}
