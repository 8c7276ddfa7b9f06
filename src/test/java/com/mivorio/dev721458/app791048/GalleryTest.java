/*
 * Drives the gallery grid screen Gallery148736 under Robolectric. Each test starts from a grid
 * whose three thumbnails have loaded, then taps, long-presses through the context menu or changes
 * the configuration. It checks the intents started, the files written, the dialogs, the toasts and
 * the wallpaper. Context-menu item 0 sets the wallpaper and item 1 shares; grid positions 1 and 2
 * hold blue_square.jpg and green_triangle.jpg.
 */
package com.mivorio.dev721458.app791048;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.concurrent.Executor;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest
{
    /**
     * The asset folder of the gallery's photos, relative to the assets root; it also follows the
     * authority in provider URIs.
     */
    static final String PHOTOS = "Gallery148736/gallery_791048_721458_148736/";

    private Gallery148736 activity;
    private RecyclerView recycler;

    @Before
    public void startGrid()
    {
        // Thumbnails load on the calling thread, and show once the main looper runs
        ShadowPausedAsyncTask.overrideExecutor(new Executor()
        {
            @Override
            public void execute(Runnable command)
            {
                command.run();
            }
        });
        // setup runs create, start and resume, so the grid is laid out and its loads have been
        // started.
        activity = Robolectric.buildActivity(Gallery148736.class).setup().get();
        recycler = (RecyclerView) activity.findViewById(R.id.recycler);
        // Delivers each onPostExecute that the inline executor has already queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startShowsTitleAndOneThumbnailPerPhoto()
    {
        assertEquals(activity.getString(R.string.Gallery148736_activity_title), activity.getSupportActionBar().getTitle());
        assertEquals(3, recycler.getChildCount());
        for (int i = 0; i < 3; i++)
        {
            ImageView thumbnail = (ImageView) recycler.getChildAt(i).findViewById(R.id.thumbnail);
            assertNotNull(thumbnail.getDrawable());
            // A null tag means the thumbnail's load was delivered, since ThumbnailLoadTask clears
            // the tag after setting the drawable.
            assertNull(thumbnail.getTag());
        }
        assertTrue(recycler.getItemDecorationAt(0) instanceof GridSpacingDecoration);
        // The grid offers no Up.
        assertFalse(activity.isParentReachable());
    }

    @Test
    public void tapOpensViewerAtItsIndex()
    {
        recycler.getChildAt(1).performClick();

        // Robolectric records started intents instead of launching them.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery148736_Content.class.getName(), started.getComponent().getClassName());
        // The viewer gets the tapped position under index_position; -1 would mean the extra is
        // missing.
        assertEquals(1, started.getIntExtra("index_position", -1));
    }

    @Test
    public void shareSendsTheProviderUriOfThePhoto()
    {
        // Item 1 of the menu on the third cell shares green_triangle.jpg.
        choose(recycler.getChildAt(2), 1);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(R.string.share_using), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        // The stream is the provider URI of the asset path, the form that FileAssetProviderTest
        // reads back.
        assertEquals(Uri.parse("content://com.mivorio.dev721458.app791048.provider.FileAssetProvider/" + PHOTOS + "green_triangle.jpg"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void wallpaperCopiesThePhotoUnderAFreshNameAndOffersIt() throws IOException
    {
        // Granted first, so the copy goes ahead at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        choose(recycler.getChildAt(1), 0);
        // A second choice on the same photo must not overwrite the first copy, so it gets the next
        // free name.
        choose(recycler.getChildAt(1), 0);

        // The public Pictures folder of external storage, in the subfolder the app writes to.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "FC BARCELONA WALLPAPERS");
        byte[] photo = asset(PHOTOS + "blue_square.jpg");
        assertArrayEquals(photo, read(new File(folder, "wallpaper.jpg")));
        assertArrayEquals(photo, read(new File(folder, "wallpaper1.jpg")));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The offered photo is a MediaStore entry, not a file path.
        assertTrue(attach.getData().toString().startsWith("content://media/external/images/media/"));
    }

    @Test
    public void rationaleAsksAgainAndAGrantSetsTheWallpaper()
    {
        // With a rationale due and no grant, the choice shows an explanation dialog instead of
        // asking.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);

        choose(recycler.getChildAt(0), 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Nothing is requested until the dialog's positive button is pressed.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Request code 2 is the code the activity matches in onRequestPermissionsResult.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // 0 is PackageManager.PERMISSION_GRANTED; delivering it resumes the wallpaper flow, which
        // ends in the chooser.
        activity.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0});
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void withNoAppForTheChooserTheWallpaperIsSetAndToasted()
    {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With checkActivities on, starting an intent that no activity resolves throws, so the
        // chooser fails and the photo goes to WallpaperManager directly.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        choose(recycler.getChildAt(0), 0);
        assertNotNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));

        // The toast waits for the wallpaper-changed broadcast, which the test sends itself.
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(qualifiers = "w1024dp-h768dp-large")
    public void onALargeScreenTheSpanCountFollowsTheRecyclersWidth()
    {
        GridLayoutManager layoutManager = (GridLayoutManager) recycler.getLayoutManager();
        assertTrue(layoutManager instanceof ColumnGridLayoutManager);
        // A large screen 1024 dp wide gives 4 spans.
        assertEquals(4, layoutManager.getSpanCount());
    }

    @Test
    public void theRecyclerDropsItsAdapterWhenDetached()
    {
        ((ViewGroup) recycler.getParent()).removeView(recycler);
        // Detaching the recycler from its parent must release the adapter.
        assertNull(recycler.getAdapter());
    }

    @Test
    public void glideAppliesTheManifestsModule() throws Exception
    {
        // getDecodeFormat is private, so it is read by reflection; this test breaks if Glide
        // renames it.
        Method decodeFormat = Glide.class.getDeclaredMethod("getDecodeFormat");
        decodeFormat.setAccessible(true);
        // ARGB_8888 shows that the manifest's Glide module was applied.
        assertEquals(DecodeFormat.PREFER_ARGB_8888, decodeFormat.invoke(Glide.get(activity)));
    }

    /** Long-presses the view and picks an item of the context menu that opens. */
    static void choose(View view, int item)
    {
        // The long press opens the context menu, which Robolectric shows as a list dialog.
        view.performLongClick();
        ListView menu = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        shadowOf(menu).performItemClick(item);
        // Runs whatever the chosen item posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static byte[] asset(String path) throws IOException
    {
        // Reads the packaged asset whole.
        return read(RuntimeEnvironment.getApplication().getAssets().open(path));
    }

    static byte[] read(File file) throws IOException
    {
        return read(new FileInputStream(file));
    }

    static byte[] read(InputStream in) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        // Copies in 8 KB chunks until read reports the end of the stream (-1), then closes the
        // stream.
        while ((count = in.read(buffer)) != -1)
        {
            out.write(buffer, 0, count);
        }
        in.close();
        return out.toByteArray();
    }
}
