/*
 * Checks, through the app's ContentResolver, the provider that serves asset photos at content URIs
 * whose path is the asset path. One test reads an existing photo by plain open, typed open and
 * query. The other shows that a missing asset fails to open yet still answers a query. It borrows
 * PHOTOS, asset and read from GalleryTest.
 */
package com.mivorio.dev721458.app791048;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;

@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest
{
    /**
     * A URI is this prefix plus the asset path, so red_circle.jpg maps to the asset PHOTOS +
     * red_circle.jpg.
     */
    private static final String AUTHORITY = "content://com.mivorio.dev721458.app791048.provider.FileAssetProvider/";

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void aReceivingAppReadsAndQueriesTheSharedPhoto() throws Exception
    {
        Uri uri = Uri.parse(AUTHORITY + GalleryTest.PHOTOS + "red_circle.jpg");
        byte[] photo = GalleryTest.asset(GalleryTest.PHOTOS + "red_circle.jpg");

        // Both opens must return the asset's exact bytes; the typed one asks for any image type.
        assertArrayEquals(photo, GalleryTest.read(resolver.openAssetFileDescriptor(uri, "r").createInputStream()));
        assertArrayEquals(photo, GalleryTest.read(resolver.openTypedAssetFileDescriptor(uri, "image/*", null).createInputStream()));
        assertEquals("image/jpeg", resolver.getType(uri));

        Cursor cursor = resolver.query(uri, null, null, null, null);
        assertTrue(cursor.moveToFirst());
        // DISPLAY_NAME and DATA both hold the bare file name, and SIZE holds the asset's byte
        // length.
        assertEquals("red_circle.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        assertEquals(photo.length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)));
        assertEquals("red_circle.jpg", cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA)));
        cursor.close();
    }

    @Test
    public void aUriThatNamesNoAssetFailsAndHasNoSize()
    {
        Uri uri = Uri.parse(AUTHORITY + GalleryTest.PHOTOS + "missing.jpg");
        try
        {
            resolver.openAssetFileDescriptor(uri, "r");
            fail();
        }
        catch (FileNotFoundException e)
        {
            // The message names the whole URI.
            assertEquals("Unable to open " + uri, e.getMessage());
        }

        Cursor cursor = resolver.query(uri, null, null, null, null);
        // A missing asset still yields a cursor with three columns, and SIZE is not among them.
        assertEquals(3, cursor.getColumnCount());
        assertFalse(cursor.getColumnIndex(OpenableColumns.SIZE) >= 0);
        cursor.close();
    }
}
