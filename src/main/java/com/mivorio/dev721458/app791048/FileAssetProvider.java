/*
 * Serves the app's bundled assets through a content provider. The URI path, minus its leading
 * slash, names the asset. openAssetFile and openTypedAssetFile open that asset with the
 * AssetManager obtained in onCreate. A missing path or an IOException becomes a
 * FileNotFoundException with a localized message. query returns a single row with the name, the
 * size when it can be read, a fixed JPEG MIME type, and the last path segment as data. Insert,
 * update and delete change nothing.
 */
package com.mivorio.dev721458.app791048;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
  /**
   * Set in onCreate and used by both open-asset methods and by query.
   */
  private AssetManager assetManager;

  /**
   * The URI is passed as the format argument of the application's string resource.
   */
  private static String buildErrorMessage(Uri uri) {
    return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
  }

  // The leading slash is stripped to form the asset name, for example "/img/a.jpg" becomes
  // "img/a.jpg". A URI with no path names no asset.
  private static String assetName(Uri uri) {
    String path = uri.getPath();
    return path == null || path.isEmpty() ? null : path.substring(1);
  }

  @Override public int delete(Uri uri, String selection, String[] selectionArgs) {
    return 0;
  }

  @Override public String getType(Uri uri) {
    return "image/jpeg";
  }

  @Override public Uri insert(Uri uri, ContentValues values) {
    return null;
  }

  @Override public boolean onCreate() {
    // The assets come from the provider's own context, and returning true reports a successful
    // load.
    assetManager = getContext().getAssets();
    return true;
  }

  @Override public AssetFileDescriptor openAssetFile(Uri uri, String mode)
      throws FileNotFoundException {
    String fileName = assetName(uri);

    if (fileName == null) {
      // A URI without a path is reported as not found, the same way as a failed open.
      throw new FileNotFoundException(buildErrorMessage(uri));
    }

    try {
      // An IOException from openFd, such as for an asset stored compressed, is rethrown below as
      // FileNotFoundException.
      return assetManager.openFd(fileName);
    } catch (IOException e) {
      throw new FileNotFoundException(buildErrorMessage(uri));
    }
  }

  @Override public ParcelFileDescriptor openFile(Uri uri, String mode) {
    return null;
  }

  @Override public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter,
                                                          Bundle opts)
      throws FileNotFoundException {
    // The mimeTypeFilter and opts are not consulted, so this resolves exactly like openAssetFile.
    String fileName = assetName(uri);

    if (fileName == null) {
      throw new FileNotFoundException(buildErrorMessage(uri));
    }

    try {
      return assetManager.openFd(fileName);
    } catch (IOException e) {
      throw new FileNotFoundException(buildErrorMessage(uri));
    }
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                      String sortOrder) {
    String fileName = assetName(uri);
    // Zero doubles as "unknown": a missing path, a failed open and an empty asset all leave it at
    // 0.
    long fileSize = 0;

    if (fileName != null) {
      try {
        AssetFileDescriptor assetFileDescriptor = assetManager.openFd(fileName);

        if (assetFileDescriptor != null) {
          fileSize = assetFileDescriptor.getLength();
          // The descriptor is opened only to read its length and is closed straight away.
          assetFileDescriptor.close();
        }
      } catch (IOException e) {
        // The size stays 0 and the size column is left out below.
      }
    }

    String[] resultColumns;

    // SIZE is listed only when a nonzero length was read, so the cursor has either three or four
    // columns.
    if (fileSize == 0) {
      resultColumns = new String[] {
          OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE,
          MediaStore.MediaColumns.DATA
      };
    } else {
      resultColumns = new String[] {
          OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE,
          MediaStore.MediaColumns.DATA
      };
    }

    // The projection, selection, selection arguments and sort order are all ignored.
    MatrixCursor resultCursor = new MatrixCursor(resultColumns);

    if (fileSize == 0) {
      resultCursor.addRow(
          new Object[] { uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment() });
    } else {
      // Values follow the column order; for "/img/a.jpg" with length 2048 the row is "a.jpg",
      // 2048, "image/jpeg", "a.jpg".
      resultCursor.addRow(
          new Object[] {
              uri.getLastPathSegment(), fileSize, "image/jpeg", uri.getLastPathSegment()
          });
    }

    return resultCursor;
  }

  @Override public int update(Uri uri, ContentValues values, String selection,
                              String[] selectionArgs) {
    return 0;
  }
}
