/*
 * Robolectric tests drive the photo viewer Gallery148736_Content. The open helper builds it with
 * an index_position extra and idles the main looper. The page helper then reaches a pager
 * fragment's view through the adapter's fragmentRefs, so every assertion reads views of pages the
 * pager currently holds. GalleryTest supplies the shared photo asset path, file reading and the
 * long-press menu choice used by the wallpaper and share tests.
 */
package com.mivorio.dev721458.app791048;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class ViewerTest
{
    /**
     * setup runs create, start and resume. The idle afterwards lets work posted to the main looper
     * finish before callers inspect pages.
     */
    private static ActivityController<Gallery148736_Content> open(int index)
    {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery148736_Content.class);
        intent.putExtra("index_position", index);
        ActivityController<Gallery148736_Content> controller = Robolectric.buildActivity(Gallery148736_Content.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static View page(Gallery148736_Content activity, int index)
    {
        // Callers only read the current page and its immediate neighbours, which a ViewPager keeps
        // created by default. Another index may have no live fragment here.
        return activity.pagerAdapter.fragmentRefs.get(index).get().getView();
    }

    private static String text(View page, int id)
    {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static View captions(Gallery148736_Content activity, int index)
    {
        return page(activity, index).findViewById(R.id.caption_panel);
    }

    @Test
    public void opensAtTheIndexAndPagesToTheNextPhoto()
    {
        // Opening at 1 checks that the pager honours the extra and that the photo decoded into a
        // drawable, not only that the title was bound.
        Gallery148736_Content activity = open(1).get();
        assertEquals(1, activity.pager.getCurrentItem());
        assertEquals("Blue square", text(page(activity, 1), R.id.title));
        assertNotNull(((ImageView) page(activity, 1).findViewById(R.id.photo)).getDrawable());

        // The pager needs an idle to settle on page 2 before its title and caption are read.
        activity.pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Green triangle", text(page(activity, 2), R.id.title));
        assertEquals("A green triangle on white", text(page(activity, 2), R.id.caption));
    }

    @Test
    public void captionsToggleOnEveryLivePageAndSurviveRecreation()
    {
        ActivityController<Gallery148736_Content> controller = open(1);
        Gallery148736_Content activity = controller.get();
        // Captions start visible.
        assertEquals(View.VISIBLE, captions(activity, 1).getVisibility());

        // One toggle hides the panel on every live page. Only the current page 1 gets an
        // animation; its neighbours 0 and 2 switch straight to GONE.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.captions));
        assertEquals(View.GONE, captions(activity, 1).getVisibility());
        assertNotNull(captions(activity, 1).getAnimation());
        assertEquals(View.GONE, captions(activity, 0).getVisibility());
        assertNull(captions(activity, 0).getAnimation());
        assertEquals(View.GONE, captions(activity, 2).getVisibility());

        // recreate destroys and rebuilds the activity, so the hidden state must outlive the old
        // activity object. Paging to 2 afterwards checks that a page created later also starts
        // hidden.
        activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, captions(activity, 1).getVisibility());
        activity.pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, captions(activity, 2).getVisibility());
    }

    @Test
    public void upLeadsBackToTheGrid()
    {
        Gallery148736_Content activity = open(0).get();
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        // Up starts the grid activity Gallery148736 explicitly and finishes the viewer.
        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
        assertEquals(Gallery148736.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wallpaperFromTheOptionsMenuCopiesTheCurrentPhoto() throws IOException
    {
        // Granting the storage permission first lets the menu action copy at once instead of
        // asking. rationalesNegativeButtonLeavesTheWallpaper covers the path where it asks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Gallery148736_Content activity = open(2).get();

        assertTrue(shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper));

        // The copy is compared byte for byte with green_triangle.jpg, the photo of page 2. This
        // proves the current photo, not the first, was written under this fixed folder and name.
        File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "FC BARCELONA WALLPAPERS/wallpaper.jpg");
        assertArrayEquals(GalleryTest.asset(GalleryTest.PHOTOS + "green_triangle.jpg"), GalleryTest.read(copy));
        // The started intent wraps the ATTACH_DATA intent in EXTRA_INTENT, as a chooser does, so
        // the inner intent is unpacked before its action and data are checked.
        Intent attach = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertNotNull(attach.getData());
    }

    @Test
    public void rationalesNegativeButtonLeavesTheWallpaper()
    {
        Gallery148736_Content activity = open(0).get();
        // With a rationale forced and no grant, choosing item 0 of the photo's long-press menu
        // shows the explanation dialog instead of copying.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);

        GalleryTest.choose(page(activity, 0).findViewById(R.id.photo), 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.no), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Declining leaves no permission request and no started activity, so nothing is copied or
        // handed on.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void shareFromTheToolbarAndTheLongPressMenuSendsTheCurrentPhoto()
    {
        Gallery148736_Content activity = open(1).get();
        // The provider authority plus the asset path of page 1, blue_square.jpg, forms the
        // expected uri. Both share paths must hand out this same uri.
        Uri expected = Uri.parse("content://com.mivorio.dev721458.app791048.provider.FileAssetProvider/" + GalleryTest.PHOTOS + "blue_square.jpg");

        assertTrue(shadowOf(activity).clickMenuItem(R.id.share));
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(expected, send.getParcelableExtra(Intent.EXTRA_STREAM));

        // Long-press item 1 shares, sending the same photo typed as image/jpeg.
        GalleryTest.choose(page(activity, 1).findViewById(R.id.photo), 1);
        send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", send.getType());
        assertEquals(expected, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void fullPhotosAreDecodedWithinTheSampledTextureLimits()
    {
        Gallery148736_Content activity = open(0).get();
        // This subclass reports hardware acceleration and a 256 by 256 bitmap limit, the values
        // the layout reads in onDraw.
        Canvas hardwareCanvas = new Canvas()
        {
            @Override
            public boolean isHardwareAccelerated()
            {
                return true;
            }

            @Override
            public int getMaximumBitmapWidth()
            {
                return 256;
            }

            @Override
            public int getMaximumBitmapHeight()
            {
                return 256;
            }
        };
        try
        {
            MaxTextureSizeLinearLayout layout = (MaxTextureSizeLinearLayout) activity.pager.getParent();
            // Drawing once records the canvas limits in the static TextureSizeLimits, which later
            // decodes read. The layout then turns off its own drawing, as willNotDraw shows.
            layout.onDraw(hardwareCanvas);
            assertEquals(256, TextureSizeLimits.maxWidth);

            // Page 2 is created only after the limits were recorded, since opening at 0 holds
            // pages 0 and 1. Its bitmap must therefore be sampled down to at most 256 on both
            // sides.
            activity.pager.setCurrentItem(2);
            shadowOf(Looper.getMainLooper()).idle();
            Bitmap photo = ((BitmapDrawable) ((ImageView) page(activity, 2).findViewById(R.id.photo)).getDrawable()).getBitmap();
            assertTrue(photo.getWidth() <= 256 && photo.getHeight() <= 256);
            assertTrue(layout.willNotDraw());
        }
        finally
        {
            // The limits are static and shared by every test in the same run. They are put back to
            // 2048 even when an assertion fails, so later tests do not decode against 256.
            TextureSizeLimits.maxWidth = 2048;
            TextureSizeLimits.maxHeight = 2048;
        }
    }
}
