/*
 * One shared instance, built on the application context, decodes asset images in two ways.
 * Thumbnails go through loadThumbnail, which fills the LRU memory cache that getDrawable reads.
 * Full photos go through decodePhoto and are never cached. Both use decode, which reads only the
 * bounds first and then decodes once with a power-of-two sample size. On a miss, getDrawable runs
 * the given task on the thread pool, so loadThumbnail runs off the main thread while getDrawable
 * runs on it.
 */
package com.mivorio.dev721458.app791048;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes photos from the assets. Thumbnails stay in memory: one that is not cached yet is loaded
 * by its ThumbnailLoadTask, which puts it here and then shows it.
 */
public final class BitmapCache
{
    private static BitmapCache instance;

    private final Resources resources;
    private final LruCache<String, BitmapDrawable> thumbnails;

    /**
     * Example of the limit: a 256 MB heap gives 262144 KB, and an eighth of that is 32768 KB of
     * thumbnails.
     */
    private BitmapCache(Context context)
    {
        resources = context.getResources();

        // An eighth of the heap, counted in kilobytes
        thumbnails = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8))
        {
            // Counts each entry in whole kilobytes, matching the limit's unit: a 200 x 200
            // ARGB_8888 bitmap is 160000 bytes, so it counts as 156 KB; a bitmap under 1 KB counts
            // as 0.
            @Override
            protected int sizeOf(String path, BitmapDrawable drawable)
            {
                return drawable.getBitmap().getByteCount() / 1024;
            }
        };
    }

    /**
     * Synchronized, so threads racing on the first call still build only one instance; keeping the
     * application context means the singleton holds no activity.
     */
    public static synchronized BitmapCache getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new BitmapCache(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns the cached thumbnail of the asset at path, or null after starting task to load it.
     */
    public BitmapDrawable getDrawable(String path, ThumbnailLoadTask task)
    {
        BitmapDrawable drawable = thumbnails.get(path);
        // A miss with a null task only returns null and loads nothing; every miss with a task
        // starts that task, and an AsyncTask runs only once, so callers must pass a new task each
        // time.
        if (drawable == null && task != null)
        {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);
        }
        return drawable;
    }

    /**
     * Decodes a thumbnail that covers size x size pixels, and caches it.
     */
    BitmapDrawable loadThumbnail(String path, int size)
    {
        // Cover mode: the sampled bitmap stays at least size pixels on each side whenever the
        // photo itself is that large.
        Bitmap bitmap = decode(path, size, size, false);
        // An unreadable asset gives null, which is not cached, so a later getDrawable misses again
        // and retries.
        if (bitmap == null)
        {
            return null;
        }
        BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
        thumbnails.put(path, drawable);
        return drawable;
    }

    /**
     * Decodes a whole photo no larger than the hardware canvas draws.
     */
    Bitmap decodePhoto(String path)
    {
        // Reads the static limits at each call, so a photo decoded after they change uses the new
        // values.
        return decode(path, TextureSizeLimits.maxWidth, TextureSizeLimits.maxHeight, true);
    }

    /**
     * Decodes by halving the photo while it is larger than width x height (atMost), or while a half
     * still covers width x height.
     */
    private Bitmap decode(String path, int width, int height, boolean atMost)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills only outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        decodeStream(path, options);

        int sample = 1;
        // At most: 5000 x 3000 against 2048 x 2048 goes from sample 1 to 2 (2500 still too wide)
        // to 4, which gives 1250 x 750.
        if (atMost)
        {
            while (options.outWidth / sample > width || options.outHeight / sample > height)
            {
                sample *= 2;
            }
        }
        else
        {
            // Cover: 1000 x 800 against 200 x 200 doubles to 2 (500 x 400) and then 4 (250 x 200);
            // 8 would give 125 wide, so sampling stops at 4.
            while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height)
            {
                sample *= 2;
            }
        }
        options.inSampleSize = sample;
        // The same options now decode real pixels at the chosen sample.
        options.inJustDecodeBounds = false;
        return decodeStream(path, options);
    }

    /**
     * Opens the asset afresh for each pass, because the bounds pass consumes its stream; an
     * IOException on opening gives null, and the stream is closed in every case, with close errors
     * ignored.
     */
    private Bitmap decodeStream(String path, BitmapFactory.Options options)
    {
        InputStream in = null;
        try
        {
            in = resources.getAssets().open(path);
            return BitmapFactory.decodeStream(in, null, options);
        }
        catch (IOException ioe)
        {
            return null;
        }
        finally
        {
            try
            {
                if (in != null)
                {
                    in.close();
                }
            }
            catch (IOException ignored)
            {
            }
        }
    }
}
