/*
 * Shows a fixed set of bundled image assets as a RecyclerView grid, opens a detail activity on
 * tap, and offers wallpaper and share actions from a long-press context menu. onCreate sizes
 * square cells from the display width, builds PhotoAdapter over a string array of thumbnail file
 * names, and registers a wallpaper-change receiver that onDestroy releases. A context-menu choice
 * carries the adapter position as its item id and the action as its group id. The wallpaper action
 * first checks the storage write permission, keeps the position in pendingItemId and resumes in
 * onRequestPermissionsResult. setAsWallpaper either streams the asset to WallpaperManager or
 * copies it to the Pictures folder, registers it with MediaStore and hands it to a system chooser.
 */
package com.mivorio.dev721458.app791048;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery148736 extends MivorioActivity implements ItemClickListener
{
    /**
     * -1 means not resolved yet; onCreate fills it in only while it still holds -1.
     */
    int categoryId = -1;

    /**
     * Request code 2 is written here before the rationale dialog asks for permission, so the
     * dialog's request is matched by the case 2 branch of onRequestPermissionsResult.
     */
    int permissionRequestCode;
    private int selectedIndex = -1;
    /**
     * Adapter position of the photo waiting on the storage permission; onRequestPermissionsResult
     * reads it back once the grant arrives.
     */
    private int pendingItemId;

    PhotoAdapter adapter;


    // Set while a wallpaper change started by this activity is pending
    private boolean wallpaperSetPending = false;

    /**
     * Registered in onCreate and unregistered in onDestroy, so the two calls must stay paired
     * across the activity's lifetime.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

    // Display settings
    private int itemSize = 0;
    /**
     * Number of grid columns, computed in onCreate together with itemSize.
     */
    private int spanCount = 0;
    /**
     * 1 selects the column grid and its spacing decoration; 0 or any other value falls through to
     * a vertical list.
     */
    private int layoutType = 1; // Default to grid


    // RecyclerView
    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;


    /**
     * BroadcastReceiver that listens for changes to the wallpaper.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {

        /**
         * The toast appears only while wallpaperSetPending is set, so wallpaper changes made by
         * other apps raise no message here. Clearing the flag means one successful set produces
         * exactly one toast.
         */
        @Override
        public void onReceive(Context context, Intent intent)
        {
            //See if a wallpaper set was pending, and if so respond with toast
            if (wallpaperSetPending == true)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();

                wallpaperSetPending = false;
            }

        }
    }

    /**
     * This custom RecyclerView ViewHolder class extends from ViewHolder to provide a quick
     * reference to each of the views within a data item, and to make it easy to access the data
     * required to set up each grid cell view.
     * <p/>
     */
    public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            View.OnCreateContextMenuListener
    {
        /**
         * Receives the adapter position of a tapped cell; the activity passes itself in through
         * PhotoAdapter.
         */
        private ItemClickListener listener;

        ImageView thumbnail = null;

        /**
         * Click handling is always wired, but the long-press menu is attached only when wallpaper
         * or share is enabled; with both off a long press shows nothing.
         */
        public PhotoViewHolder(View itemView, int itemSize, ItemClickListener listener)
        {
            super(itemView);

            this.listener = listener;

            itemView.setOnClickListener(this);

            if (wallpaperEnabled || shareEnabled)
            {
                itemView.setOnCreateContextMenuListener(this);
            }

            // The thumbnail is forced to an itemSize by itemSize square so every cell matches the
            // column width computed in onCreate.
            thumbnail = itemView.findViewById(R.id.thumbnail);
            if (thumbnail != null)
            {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemSize, itemSize);
                thumbnail.setLayoutParams(params);

            }

        }

        @Override
        public void onClick(View view)
        {
            if (listener != null)
            {

                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the item is being
                // rebound or removed; the value is passed on unchanged.
                final int position = getAdapterPosition();
                listener.onItemClick(position);

            }
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
        {
            // The position becomes each menu item's id and the group id names the action (1
            // wallpaper, 3 share), which is how onContextItemSelected learns both without other
            // shared state.
            final int position = getAdapterPosition();

            menu.setHeaderTitle(R.string.photo_context_menu_title);

            if (wallpaperEnabled)
            {
                menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
            }

            if (shareEnabled)
            {
                menu.add(3, position, 0, R.string.photo_context_menu_share);
            }
        }
    }


    /**
     * This custom RecyclerView Adapter class handles creating ViewHolder instances to represent
     * each data item, inflating them from item layout files, and binding data items to
     * views for matching ViewHolder instances.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter
    {
        /**
         * Created from the activity context; onCreateViewHolder inflates with the parent's context
         * instead.
         */
        private final LayoutInflater inflater;
        private int itemSize;
        private ItemClickListener listener;

        /**
         * A single cache instance obtained through getInstance, so thumbnails are shared rather
         * than owned by this adapter.
         */
        private BitmapCache bitmapCache = null;
        /**
         * Thumbnail file names indexed by adapter position; the wallpaper and share actions use
         * the same position in R.array.Gallery148736_photo_files, so both arrays must list the
         * photos in the same order.
         */
        int photoIndexArrayRes = R.array.Gallery148736_photo_index_files;
        Resources resources;
        String[] photoFiles;

        public PhotoAdapter(Context context, int itemSize, ItemClickListener listener)
        {
            super();
            inflater = LayoutInflater.from(context);

            bitmapCache = BitmapCache.getInstance(context);
            resources = context.getResources();
            // Read once here, so the item count and file names stay fixed for the adapter's
            // lifetime.
            photoFiles = resources.getStringArray(photoIndexArrayRes);

            this.itemSize = itemSize;
            this.listener = listener;
        }

        /**
         * Return the count of items within the collection (Array backing adapter)
         *
         * @return The count of items in the underlying collection
         */
        @Override
        public int getItemCount()
        {
            // Follows the length of the resource array; an empty array yields an empty grid.
            return photoFiles.length;
        }


        /**
         * This method will be called by the RecyclerView to display the data at the specified
         * position. In this method, we will bind the data to the ViewHolder that is passed in
         * as the parameter.
         *
         * @param holder   The ViewHolder that should be updated to represent the contents of the
         *                 item at the given position in the data set.
         * @param position The index of the data item in the RecyclerView data set.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            PhotoViewHolder photoHolder = (PhotoViewHolder)holder;

            if (photoHolder != null) {
                if (photoHolder.thumbnail != null) {
                    // Thumbnail asset paths are the bundled gallery folder plus the array entry,
                    // the same prefix getPhotoAssetPath uses for full images.
                    String assetPath = "Gallery148736/gallery_791048_721458_148736/" + photoFiles[position];
                    ThumbnailLoadTask task = new ThumbnailLoadTask(photoHolder.thumbnail, assetPath);

                    // The path is stored as the view's tag before the cache lookup and cleared
                    // only when the cache returns a drawable at once, so a tag left in place marks
                    // a thumbnail whose image has not been supplied yet.
                    photoHolder.thumbnail.setTag(assetPath);

                    // The cache receives the load task along with the key; a null result means the
                    // image is not ready now and the view keeps its previous drawable.
                    BitmapDrawable bitmapDrawable = bitmapCache.getDrawable(assetPath, task);
                    if (bitmapDrawable != null) {
                        photoHolder.thumbnail.setImageDrawable(bitmapDrawable);
                        photoHolder.thumbnail.setTag(null);
                    }
                }
            }
        }

        /**
         * Called when RecyclerView needs a new ViewHolder of the given type to represent an item.
         *
         * @param parent   The ViewGroup into which the new View will be added after it is bound to
         *                 an adapter position.
         * @param viewType The view type of the new View.
         * @return A new ViewHolder that holds a View of the given view type.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            final Context context = parent.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);

            // attachToRoot is false because RecyclerView attaches the row itself when it is laid
            // out.
            View gridRowView = inflater.inflate(R.layout.index_grid_entry, parent, false);

            return new PhotoViewHolder(gridRowView, itemSize, listener);
        }
    }

    private static boolean shareEnabled = true;
    private static boolean wallpaperEnabled = !Features.isWallpaperDisabled();


    /* Copies the asset for the given photo index to a folder in the Pictures directory on the
     * storage card so it can be applied as a wallpaper.  Returns the URI to the copied asset
     */
    private Uri copyAssetToPictures(int photoIndex, boolean isWallpaper)
    {
        String basePath = getPhotoAssetPath(photoIndex);
        if (basePath != "") {

            Uri assetUri = Uri.parse(basePath);    //Parse from string to get URI object

            if (assetUri != null) {

                // Figure the filename base and extension
                String assetName = assetUri.getLastPathSegment();
                // The extension keeps the dot, e.g. "beach.png" gives ".png".
                String extensionString = assetName.substring(assetName.lastIndexOf("."));
                String basenameString = assetName;
                // In wallpaper mode the basename becomes "wallpaper", so "beach.png" is saved as
                // "wallpaper.png" or a numbered variant.
                if (isWallpaper) {
                    if ((assetName == null) || ("".equals(assetName))) {
                        // Use non-confusing values for filename if the asset path doesn't return a
                        // filename
                        basenameString = "wallpaper";
                        extensionString = ".jpg";
                    } else {
                        // If the filename exists but it's not a jpg, we'll leave the extension as-is.  This may cause
                        // problems if the asset is a png - png is a lossless format and setting a
                        // wallpaper from transparent areas of the image can cause visual issues.  This
                        // potential issue is acceptable
                        basenameString = "wallpaper";
                    }
                } else {
                    if ((assetName == null) || ("".equals(assetName))) {
                        // Use non-confusing values for filename if the asset path doesn't return a
                        // filename
                        basenameString = "image";
                        extensionString = ".jpg";
                    }
                }

                // Attempt to find final location for the wallpaper
                File finalDir;
                // From API 8 the platform's public Pictures directory is used; older devices build
                // the same folder from the root of external storage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                    finalDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "FC BARCELONA WALLPAPERS");
                else
                    finalDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "FC BARCELONA WALLPAPERS");

                // Created on first use, including any missing parent folders.
                if (!finalDir.exists()) {
                    finalDir.mkdirs();  // Create if doesn't exist
                }

                // Now figure actual filename and return (handles duplicates too)
                String finalFilePath = uniqueFileName(finalDir.getAbsolutePath(), basenameString, extensionString);

                Uri finalFileUri = null;

                if (finalFilePath != null) {
                    finalFileUri = Uri.parse(finalFilePath);
                }

                // Finally create File instance to represent path, and copy the file
                File photoFile = null;
                if (finalFileUri != null)
                    photoFile = new File(finalFileUri.getPath());

                if (photoFile != null) {
                    try {
                        AssetFileDescriptor assetFile = getResources().getAssets().openFd(basePath);
                        copyStream(assetFile, photoFile);

                        // Let the media scanner know about the new file
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, finalFileUri);
                        sendBroadcast(mediaScanIntent);
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                        photoFile.delete();  // A failed copy leaves no file, so nothing is offered
                    }
                }

                // Returned whenever a destination name was built, including after a failed copy.
                return finalFileUri;
            }
        }

        return null;
    }

    /*
     * Returns full path to a unique file name - for example passing dir="foo" prefix="bar",
     * postfix=".jpg" will return "file://foo/bar.jpg", or "file://foo/bar1.jpg" if bar.jpg already
     * exists
     */
    private static String uniqueFileName(String dir, String prefix, String postfix){

        File finalFile = new File(dir, prefix+postfix);
        int i = 0;
        while (finalFile.exists()) {
            i++;
            finalFile = new File(dir, prefix+i+postfix);
        }

        return "file://"+dir+File.separator+finalFile.getName();

    }

    /*
     * Efficiently copies an android file descriptor (commonly used to represent assets) to a new
     * location
     */
    private static void copyStream(AssetFileDescriptor inputFile, File outputFile) throws IOException
    {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new BufferedInputStream(inputFile.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(outputFile));

            byte[] buffer = new byte[8192];
            int read;
            while((read = in.read(buffer)) != -1){
                out.write(buffer, 0, read);
            }
        }
        catch (IOException ioe) {
            ioe.printStackTrace();
            // Rethrown so copyAssetToPictures can delete the partial destination file.
            throw ioe;
        }
        finally {
            try {
                // Closing in finally releases both streams on success and on failure; a failing
                // close is also rethrown to the caller.
                if (in != null) { // Make sure the inputFile stream is closed
                    in.close();
                }
                if (out != null) { // Make sure the outputFile stream is closed
                    out.close();
                }
            } catch (IOException ex){
                ex.printStackTrace();
                throw ex;
            }
        }
    }

    /**
     * Maps a grid position to a full asset path through R.array.Gallery148736_photo_files,
     * returning "" for a blank entry. The position must lie within the array, or the lookup
     * throws.
     */
    private String getPhotoAssetPath(int gridIndex)
    {
        String photoAsset = "";
        String[] photoFiles = getResources().getStringArray(R.array.Gallery148736_photo_files);
        if (photoFiles[gridIndex] != "") {
            photoAsset = "Gallery148736/gallery_791048_721458_148736/"+photoFiles[gridIndex];
        }

        return photoAsset;
    }

    private void setAsWallpaper(int gridIndex)
    {
        // wallpaperEnabled comes from Features at class load, so disabling it removes both the
        // menu entry and this action.
        if (wallpaperEnabled) {

            // if it's a low version device, jump directly to the inline method
            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && !WallpaperSupport.prefersChooser()) {
                String photoAsset = getPhotoAssetPath(gridIndex);
                if (photoAsset != "") {
                    try
                    {
                        // Set before setStream so that the ACTION_WALLPAPER_CHANGED broadcast
                        // produced by the set finds the flag and shows the success toast.
                        wallpaperSetPending = true;
                        InputStream source = getResources().getAssets().open(photoAsset);

                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                        try {
                            wallpaperManager.setStream(source);
                        } finally {
                            source.close();
                        }
                        getActivityTitleForAnalytics();
                    }
                    catch (IOException ioe)
                    {
                        // Setting the wallpaper failed, so nothing is pending anymore
                        wallpaperSetPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {

                // We should *always* just do a simple intent so the system handles it
                if (wallpaperEnabled) {
                    String photoAsset = getPhotoAssetPath(gridIndex);
                    if (photoAsset != "") {
                        // Copies the asset into Pictures so other apps can open it through a
                        // MediaStore content URI.
                        Uri finalFileUri = copyAssetToPictures(gridIndex, wallpaperEnabled);

                        // call the system handler to update the wallpaper
                        Uri wallpaperUri = null;
                        File wallpaperImage = new File(finalFileUri.getPath());
                        String path = wallpaperImage.getAbsolutePath();

                        // Looks the copied file up in MediaStore by its absolute path to reuse an
                        // existing row instead of adding a duplicate.
                        Cursor cursor = this.getContentResolver().query(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[]{MediaStore.Images.Media._ID},
                                MediaStore.Images.Media.DATA+"=? ",
                                new String[]{path}, null);

                        /* Succeeds if file is found in MediaStore */
                        if (cursor != null && cursor.moveToFirst()) {
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            // The row id is appended to the images collection URI, e.g. id 42
                            // gives that collection URI followed by "/42".
                            wallpaperUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else if (wallpaperImage.exists()) {
                            /* Add the image to the Media Store */
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, path);
                            // When the media scanner has not indexed the file yet, a row holding
                            // only its path is inserted and its URI used.
                            wallpaperUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        if (cursor != null) {
                            cursor.close();
                        }

                        /* Launch the ACTION_ATTACH_DATA intent which shows the "Complete action using" chooser */
                        if (wallpaperUri != null) {
                            // build intent
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            // ACTION_ATTACH_DATA with an image type lets the user pick a wallpaper
                            // or other "set as" handler; the extra mimeType repeats the type for
                            // handlers that read it from extras.
                            intent.setDataAndType(wallpaperUri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            // Grants the chosen handler access to the content URI without a
                            // separate permission.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                            Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            // NEW_TASK lets the chooser start as its own task.
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            getActivityTitleForAnalytics();

                            try {
                                startActivity(chooserIntent);
                            } catch (ActivityNotFoundException e) {

                                // With no activity to resolve the chooser, a registered fallback
                                // is shown first; otherwise the code drops back to setting the
                                // wallpaper directly from the asset stream.
                                if (WallpaperSupport.hasFallback())
                                {
                                    WallpaperSupport.showFallback(this);
                                }
                                else
                                {
                                    // if there's an activity resolution problem, then let's just try a
                                    // lower level wallpaper method if possible
                                    try {
                                        if (photoAsset != "") {
                                            try {
                                                // Same direct WallpaperManager path as the low-API
                                                // branch, with the pending flag cleared again if it
                                                // fails.
                                                wallpaperSetPending = true;
                                                InputStream source = getResources().getAssets().open(photoAsset);

                                                WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                                try {
                                                    wallpaperManager.setStream(source);
                                                } finally {
                                                    source.close();
                                                }
                                                getActivityTitleForAnalytics();

                                            } catch (IOException ioe) {
                                                wallpaperSetPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException e1) {
                                        // ignored
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }




    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Register for wallpaper changes
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered before the grid is built, so any wallpaper set started from this screen is
        // always heard.
        this.registerReceiver(wallpaperReceiver,filter);

        if (categoryId == -1) {
            // Resolved only once per activity instance; a value other than -1 is kept.
            categoryId = AppIdResolver.getId(this);
        }


        setToolbarTitle(R.string.Gallery148736_activity_title);

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {

            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();

            // Cells start at a third of the shorter side, then the column count is rounded up to
            // cover the width. On 1920x1080: min(640, 360) = 360, 1920/360 = 5, 5 < 5.33 so 6
            // columns, and itemSize becomes 1920/6 = 320.
            itemSize = Math.min(display.getWidth()/3, display.getHeight()/3);
            spanCount = display.getWidth() / itemSize;
            if (spanCount < ((double)display.getWidth() / itemSize)) {
                spanCount++;
            }
            // Recomputed from the final column count so the columns fill the display width; for
            // 1080x1920 it stays 1080/3 = 360.
            itemSize = display.getWidth() / spanCount;

            // Cell sizes never depend on content, which lets RecyclerView skip relayout when items
            // change.
            recyclerView.setHasFixedSize(true);

            switch (layoutType) {
                case 1: // Grid
                    layoutManager = new ColumnGridLayoutManager(this, spanCount);

                    break;


                case 0: // List
                default:
                    layoutManager = new LinearLayoutManager(this);

                    break;
            }

            // Call setLayoutManager and pass it the layout manager
            recyclerView.setLayoutManager(layoutManager);

            // Specify an adapter
            adapter = new PhotoAdapter(this, itemSize, this);



            // Add the space between thumbnails when displaying grid
            if (layoutType == 1) {

                float horizontalSpacingDp = 4.0F;
                // 4dp of space between grid cells, added only in grid mode.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, horizontalSpacingDp));

            }

            // Trigger the data loading
            recyclerView.setAdapter(adapter);

        }

        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdLoader.load(this, adLayout);
    }

    /**
     * Opens the detail activity for the tapped position, passing it as the "index_position" extra.
     * The class is looked up by name, so if it cannot be found the tap does nothing.
     */
    @Override
    public final void onItemClick(int position)
    {
        // Setup launch intent for detail viewer (Gallery*_Content)
        String className = "com.mivorio.dev721458.app791048.Gallery148736_Content";
        Class contentClass = null;

        try {
            contentClass = Class.forName(className);

            Intent detailIntent = new Intent(this, contentClass);
            // CLEAR_TOP reuses an existing detail instance on the back stack instead of stacking
            // another copy.
            detailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            detailIntent.putExtra("index_position", position);


            Navigator.launch(this, detailIntent);

        } catch (ClassNotFoundException cnfe) {
            // Nothing to launch if the content class doesn't exist
        }
    }

    @Override
    protected void setContentView()
    {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    protected String getActivityTypeForAnalytics()
    {
        return "Photo Index";
    }


    @Override
    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    @Override
    protected boolean isDetailActivity()
    {
        return false;
    }

    @Override
    protected String getActivityTitleForAnalytics()
    {
        return getString(R.string.Gallery148736_activity_title);
    }
    @Override
    protected boolean isToolbarEnabled()
    {
        return true;
    }

    private static NavigationHelper navigationHelper = new NavigationHelper();

    @Override
    protected boolean isParentReachable()
    {
        // Asks the shared navigation helper whether a parent screen can be reached, passing the
        // "material" key.
        return navigationHelper.isParentReachable(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray()
    {
        // Parent activity class names are read from the R.array.activity_000_classes resource.
        return getResources().getStringArray(R.array.activity_000_classes);
    }


    @Override
    public void onBackPressed()
    {

        super.onBackPressed();
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {

        return super.onOptionsItemSelected(item);    //Give the system the chance to handle the click
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected void onResume()
    {

        super.onResume();
    }

    @Override
    protected void onPause()
    {

        super.onPause();
    }

    @Override
    public void onDestroy()
    {
        // Unregistering here balances the registration in onCreate; the receiver must not be
        // unregistered twice or before it is registered.
        super.onDestroy();

        // Disconnect our broadcast receiver from the system
        unregisterReceiver(wallpaperReceiver);

    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        // The item id carries the adapter position set in onCreateContextMenu; -1 (no position) is
        // left to the base class.
        int position = item.getItemId();
        if (position == -1)
        {
            return super.onContextItemSelected(item);
        }

        // The group id set in onCreateContextMenu selects the action.
        switch (item.getGroupId())
        {
            case 1: // Wallpaper
                if (wallpaperEnabled) {

                    // Write required so we can copy the image to MediaStore for context handlers to pick it up
                    permissionRequestCode = 2;
                    pendingItemId = position;


                    // Writing the copy into the Pictures folder needs WRITE_EXTERNAL_STORAGE;
                    // without it the request flow runs, and with it the wallpaper is set
                    // immediately.
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED)
                    {

                        // Should we show an explanation?
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE))
                        {

                            String messageText = getString(R.string.file_save_permission_request);

                            // Show an expanation to the user *asynchronously* -- don't block
                            // this thread waiting for the user's response! After the user
                            // sees the explanation, try again to request the permission.


                            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                // Only the positive button requests the permission; declining
                                // leaves pendingItemId set but nothing happens.
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which){
                                        case DialogInterface.BUTTON_POSITIVE:
                                            //Yes button clicked
                                            ActivityCompat.requestPermissions(Gallery148736.this,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    Gallery148736.this.permissionRequestCode);

                                            break;

                                        case DialogInterface.BUTTON_NEGATIVE:
                                            //No button clicked
                                            break;
                                    }
                                }
                            };

                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setMessage(messageText).setPositiveButton(R.string.yes, dialogClickListener).setNegativeButton(R.string.no, dialogClickListener).create().show();

                        } else {

                            // No explanation needed, we can request the permission.

                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    2);
                        }
                    } else {

                        setAsWallpaper(pendingItemId);
                    }
                }

                return true;

            // Group 2 is accepted and consumed with no action; onCreateContextMenu never adds it.
            case 2: // Assign as contact photo

                return true;

            case 3: // Share
                if (shareEnabled)
                {
                    Intent shareIntent = null;

                    if (shareEnabled)
                    {

                        // Shares a content URI built from the app's file asset provider authority
                        // plus the asset path, so the image is served without copying it to
                        // storage; the type is always image/jpeg.
                        shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/jpeg");


                        String imagePath = getPhotoAssetPath(position);

                        if (imagePath != "") {

                            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev721458.app791048.provider.FileAssetProvider/" + imagePath));

                            shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));

                        } else {
                            // A blank asset entry clears the intent, so nothing is started.
                            shareIntent = null;
                        }
                    }

                    if (shareIntent != null) {

                        startActivity(shareIntent);

                    }
                }
                return true;

            default:
                return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults)
    {
        // Only request code 2, the storage request from the wallpaper action, is handled here; all
        // others go to the base class.
        switch (requestCode)
        {
            case 2:
            {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {

                    // permission was granted, so set the wallpaper
                    setAsWallpaper(pendingItemId);

                }


                break;
            }

            default:
            {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }
}
