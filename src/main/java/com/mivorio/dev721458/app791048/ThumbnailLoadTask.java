/*
 * The view's tag holds the path the view currently wants. BitmapCache.getDrawable runs this task
 * on a miss, doInBackground decodes and caches the thumbnail off the main thread, and
 * onPostExecute shows it only if the tag still matches.
 */
package com.mivorio.dev721458.app791048;

import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * Loads one grid thumbnail into the BitmapCache off the main thread, then shows it in its
 * ImageView unless the view has been bound to another photo meanwhile (its tag is the path).
 */
public class ThumbnailLoadTask extends AsyncTask<BitmapCache, Void, BitmapDrawable>
{
    private final WeakReference<ImageView> imageViewRef;
    private final String path;
    private final int size;

    public ThumbnailLoadTask(ImageView imageView, String path)
    {
        imageViewRef = new WeakReference<ImageView>(imageView);
        this.path = path;
        // The layout width must already be a fixed pixel size; it gives both sides of the square
        // thumbnail.
        size = imageView.getLayoutParams().width;
    }

    @Override
    protected BitmapDrawable doInBackground(BitmapCache... caches)
    {
        return caches[0].loadThumbnail(path, size);
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable)
    {
        ImageView imageView = imageViewRef.get();
        // A null drawable or a changed tag leaves the view as it is.
        if (imageView != null && drawable != null && path.equals(imageView.getTag()))
        {
            imageView.setImageDrawable(drawable);
            // Clearing the tag marks this load as delivered.
            imageView.setTag(null);
        }
    }
}
