/*
 * Shows the photos listed in string-array resources in a swipeable pager, and lets the user toggle
 * captions, share the current photo or set it as the wallpaper. The inner adapter builds one
 * PhotoViewerFragment per entry and gives each the activity's caption flag and bitmap cache. It
 * also keeps weak references by position, so a caption change can reach pages that are still
 * alive. Page callbacks and the captions menu item both push the shared captionsVisible flag into
 * fragments, and the saved-instance bundle carries that flag across recreation. Setting a
 * wallpaper first checks storage write permission, then copies the asset into public Pictures,
 * resolves a media-store URI and opens a Set-as chooser. A receiver registered in onCreate and
 * removed in onDestroy toasts when a wallpaper change this screen asked for arrives.
 */
package com.mivorio.dev721458.app791048;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery148736_Content extends MivorioActivity 
				implements ViewPager.OnPageChangeListener {
	
	/**
	 * Listens for the system wallpaper-changed broadcast, and uses the outer wallpaperPending flag
	 * so only changes started by a direct WallpaperManager call in this activity produce a toast.
	 */
	private final class WallpaperSetReceiver
			extends BroadcastReceiver {

		@Override
		public final void onReceive(Context context, Intent intent) {
			
			// Clearing the flag after one toast means a later change broadcast, from this app or
			// another, shows nothing until the next request sets the flag again.
			if(wallpaperPending) {
				
		        Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
		        wallpaperPending = false;
			}
		}
		
	}	
	
	/**
	 * FragmentStatePagerAdapter destroys and recreates fragments as pages move out of range.
	 * fragmentRefs therefore holds weak references by position, and the activity can reach only
	 * pages that currently exist.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
		
		/**
		 * Entries are cleared but never removed. A lookup can return null or a reference whose
		 * get() is null, so readers must check both.
		 */
		Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();
 
		public PhotoPagerAdapter(FragmentManager fm) {
			
			super(fm);
		}

		 @Override
		 public final void destroyItem(ViewGroup container, int position, Object object) {
			 
			 super.destroyItem(container, position, object);
			 
		     WeakReference<Fragment> fragmentRef = this.fragmentRefs.get(position);
		     if(fragmentRef != null) {
		    	 
		         // Clearing instead of removing keeps the key but makes get() return null, so the
		         // caption sync loop in onOptionsItemSelected skips destroyed pages.
		         fragmentRef.clear();
		     }
		   }

		@Override
		public final int getCount() {

			// Page count is the length of the files array. getItem indexes the titles and captions
			// arrays with the same position, so those arrays need at least as many entries.
			return getResources().getStringArray(R.array.Gallery148736_photo_files).length;
		}

		@Override
		public final Fragment getItem(int position) {
			
			// Stays null if resources or any of the three arrays is unavailable, and that null is
			// what the pager receives.
			PhotoViewerFragment fragment = null;
			
			Resources res = getResources();
			if(res != null) {
				
				String[] photo_files     = res.getStringArray(R.array.Gallery148736_photo_files);
				String[] photo_titles    = res.getStringArray(R.array.Gallery148736_photo_titles);
				String[] photo_captions  = res.getStringArray(R.array.Gallery148736_photo_captions);
				
				if(photo_files != null && photo_titles != null && photo_captions != null) {
					
					// The asset path is the fixed gallery folder plus the file name, the same
					// prefix that getPhotoAssetPath builds. Each new page starts with whatever
					// captionsVisible holds at creation, so pages rebuilt after a toggle pick up
					// the new state.
					fragment = PhotoViewerFragment.newInstance("Gallery148736/gallery_791048_721458_148736/" + photo_files[position],
											 				   photo_titles[position],
															   photo_captions[position],
																captionsVisible,
																bitmapCache);	
				}
			}
			
			return fragment;
		}
		
		@Override
		public final Object instantiateItem(ViewGroup container, int position) {
			
			// The superclass may hand back a fragment restored from saved state without calling
			// getItem. Recording the reference here, rather than in getItem, covers both created
			// and restored pages.
			Object object = super.instantiateItem(container, position);
			if(object != null) {
				 
				// The cast holds because getItem only ever creates PhotoViewerFragment instances.
				PhotoViewerFragment fragment = (PhotoViewerFragment)object;
				 
				WeakReference<Fragment> fragmentRef = this.fragmentRefs.get(position);
				if(fragmentRef != null) {
					
					// An older reference for the same slot is cleared before it is replaced, so
					// the map never exposes two fragments for one position.
					fragmentRef.clear();
				}
			    
				this.fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
			}
			
			return object;
		}
	}	
	
	/**
	 * Static, so one helper is shared by every instance of this activity. Here it is only used to
	 * answer isParentReachable.
	 */
	private static NavigationHelper navigationHelper = new NavigationHelper();
	
	PhotoPagerAdapter pagerAdapter;
	PhotoViewPager pager;
	
	int  currentIndex = -1;
	
	/**
	 * Feature switches fixed when the object is built. captionsEnabledByDefault also decides
	 * whether the captions menu item exists at all.
	 */
	private boolean 	captionsEnabledByDefault = true;
	private boolean 	shareEnabled   				= true;
	/**
	 * Wallpaper support is decided once per instance from Features, and it gates both the menu
	 * item and the context item.
	 */
	private boolean 	wallpaperEnabled 			= !Features.isWallpaperDisabled();
	private boolean		captionsVisible;
	private boolean 	restoreIndexFromIntent 	= true;
	
	private BitmapCache bitmapCache = null;
	
	private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
	/**
	 * Set just before a direct WallpaperManager call and cleared on failure, or when the change
	 * broadcast arrives.
	 */
	private boolean wallpaperPending = false;
	
	/**
	 * Bundle key shared by onCreate, onSaveInstanceState and onRestoreInstanceState.
	 */
	static final String CAPTION_STATE = "CaptionState";
	
	public Gallery148736_Content() {

		// Field initializers run before this body, so captionsEnabledByDefault is already true
		// here.
		captionsVisible 			= 	captionsEnabledByDefault;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setToolbarTitle(R.string.Gallery148736_activity_title);		
		
		if(savedInstanceState != null) {
			
			// Restores the user's caption choice after recreation, and falls back to visible if
			// the key is absent.
			captionsVisible = savedInstanceState.getBoolean(CAPTION_STATE, true);
		}
		else {
			
			captionsVisible = captionsEnabledByDefault;			
		}	
		
		// The cache must exist before the adapter is attached, because getItem hands it to every
		// fragment it creates.
		bitmapCache = BitmapCache.getInstance(this);
		
		IntentFilter wallpaperFilter = new IntentFilter();
	    wallpaperFilter.addAction(Intent.ACTION_WALLPAPER_CHANGED);
	  
	    // Registered here and unregistered in onDestroy. The two calls must stay paired, because
	    // unregistering a receiver that was never registered throws IllegalArgumentException.
	    registerReceiver(wallpaperReceiver, wallpaperFilter);
		
		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		pager			 = findViewById(R.id.pager);
		
		// A 16 dp gap between pages, converted to pixels for the current display; for example, 32
		// px at density 2.0.
		pager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
		pager.setAdapter(pagerAdapter);
		// The activity itself receives page callbacks, which keep captions on newly visible pages
		// in step with captionsVisible.
		pager.setOnPageChangeListener(this);

		if(restoreIndexFromIntent) {
			
			int position = -1; // Default value is no starting position - use existing.
			
			Bundle extras = getIntent().getExtras();
			if(extras != null) {
				
				position = extras.getInt("index_position", -1);
			}
			
			if(position != -1) {
				
				// Passing false jumps straight to the requested photo, so the pages in between are
				// not scrolled through on launch.
				pager.setCurrentItem(position, false);
			}
		}
	      	
		// Loads a banner into the content ad container for the CONTENT placement after the pager
		// is set up.
		AdLoader.loadBannerAd(this, 
					findViewById(R.id.contentAdLayout),
					AdSettings.Placement.CONTENT);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
        MenuInflater inflater = getMenuInflater();
        // The XML menu is inflated first, then disabled features are removed from it; removal is
        // how they are hidden.
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);
        
        if(menu != null) {
        	
            if(!captionsEnabledByDefault) {
            	
            	// With captions off by default, the toggle is removed, so captions stay hidden for
            	// the whole session.
            	menu.removeItem(R.id.captions);

            }
        	
    		if(!wallpaperEnabled) {
    			
    			menu.removeItem(R.id.set_as_wallpaper);
    		}        	
        }
        
    	if(shareEnabled) {
    		
    		// The share item is added in code rather than in XML, and is always shown in the
    		// toolbar with a share icon.
    		MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
    		if(shareItem != null) {

    			shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    			shareItem.setIcon(R.drawable.ic_share_black_24dp);
    		}
    	}
        
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		
		super.onCreateContextMenu(menu, view, menuInfo);
		
		// Every context item uses itemId 0, so onContextItemSelected tells them apart by group ID:
		// 1 means wallpaper and 3 means share.
		menu.setHeaderTitle(R.string.photo_context_menu_title);

		if(wallpaperEnabled) {
			
			menu.add(1, 			// groupId
					 0, 			// itemId
					 0, 			// order 
					 R.string.photo_context_menu_wallpaper);
		}
		
		if(shareEnabled) {
			
			menu.add(3, 			// groupId
					 0, 			// itemId
					 0, 			// order 
					 R.string.photo_context_menu_share);
		}
	}	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {
	    
	        case R.id.captions:
	        	
	        	// The page on screen animates its caption change, while the other live pages below
	        	// switch without animation.
	        	captionsVisible = !captionsVisible;

	        	int current = pager.getCurrentItem();
	        	setFragmentCaptionState(current, captionsVisible, true);

	        	// Sync the caption state of the other fragments in the pager.
				 for(int i = 0; i < pagerAdapter.getCount(); i++) {
					
						// Only fragments still reachable through fragmentRefs are updated.
						// Destroyed pages take captionsVisible from getItem when they are rebuilt.
						WeakReference<Fragment> fragmentRef = pagerAdapter.fragmentRefs.get(i);
						PhotoViewerFragment fragment = (PhotoViewerFragment)(fragmentRef != null ? fragmentRef.get() : null);
							 
						if(i != current && fragment != null) {
									
							fragment.setCaptionsVisible(captionsVisible, false);
						}
				}
	        	
	            return true;
	        
	        case R.id.set_as_wallpaper:
	        	
	        	// Goes through the permission check, because the wallpaper path saves a copy into
	        	// public storage.
	        	setWallpaperWithPermission();
	        	
				return true;
				
	        case R.id.share:
	        	
				// Shares the page on screen through the chooser built by createShareIntent.
				startActivity(createShareIntent(pager.getCurrentItem()));
				return true;
				
	        default:
	            return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		
		boolean handled = false;
		
        int current = pager.getCurrentItem();
        
        if(current != -1) {
            
            // Dispatches on group ID: 1 sets the wallpaper, 3 shares the current page, and unknown
            // groups go to the superclass.
            switch (item.getGroupId()) {
			
            	case 1:
            		
            		if(wallpaperEnabled) {
            			
            			setWallpaperWithPermission();
            		}
            		// The event counts as consumed even when the feature is switched off, so it
            		// never reaches the superclass.
            		handled = true;
            		break;
            		
            	case 2:
            		
            		handled = true;
            		break;
            		
            	case 3:

                	if(shareEnabled) {
                		
                        Intent shareIntent = createShareIntent(current);
                        // createShareIntent returns null when sharing is off or the page has no
                        // asset path, and then nothing is started.
                        if(shareIntent != null) {
                        	
                        	startActivity(shareIntent);
                        }
                	}
                	handled = true;
                	break;
                	
                default:
                	
                	handled = super.onContextItemSelected(item);
            }
        }
        else {
        	
            handled = super.onContextItemSelected(item);
        }
        
        return handled;
	}	
	
	@Override
	protected void onStart() {
		
		super.onStart();
	}
	
	@Override
	protected void onResume() {
	
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		
	    super.onPause();
	}	
	
	@Override
	protected void onStop() {
		
	    super.onStop();  
	}	
	
	@Override
	public void onDestroy() {
		
		super.onDestroy();
		
		// Pairs with the registration in onCreate.
		unregisterReceiver(wallpaperReceiver);
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		
		super.onSaveInstanceState(savedInstanceState);
		
	    if(savedInstanceState != null) {
	    	
	    	// Saves only the caption flag; the pager restores its own page position.
	    	savedInstanceState.putBoolean(CAPTION_STATE, captionsVisible);  
	    }		
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		
		if(savedInstanceState != null) {
			
			// Reads the same key that onCreate reads, with the same visible default.
			captionsVisible = savedInstanceState.getBoolean(CAPTION_STATE, true);
		}
		
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	/**
	 * Proceeds at once when WRITE_EXTERNAL_STORAGE is already granted, because savePhotoToPictures
	 * writes to public storage. Otherwise it requests the permission, first showing a yes/no
	 * rationale if the platform advises one. onRequestPermissionsResult then resumes under request
	 * code 2.
	 */
	private void setWallpaperWithPermission() {
		
		// This value must match the case in onRequestPermissionsResult, or a granted permission
		// would never lead to a wallpaper.
		final int CONTENT_ACTION = 2;		
		permissionRequestCode = CONTENT_ACTION;
		
		if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE )) {
				
				String messageText = getString(R.string.file_save_permission_request);
		
				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				    
					@Override
					public final void onClick(DialogInterface dialog, int which) {
						
				        switch (which){
				        case DialogInterface.BUTTON_POSITIVE:
				            
				    		// Only the positive button asks for the permission; choosing no ends
				    		// the flow without setting a wallpaper.
				    		ActivityCompat.requestPermissions(Gallery148736_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
				        	
				            break;

				        case DialogInterface.BUTTON_NEGATIVE:
				            
				            break;
				        }
				    }
				};

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				
				builder.setMessage(messageText).setPositiveButton(R.string.yes, dialogClickListener)
				    .setNegativeButton(R.string.no, dialogClickListener).create().show();
			
			} else { 
				
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},  CONTENT_ACTION);
			}
		}
		else {
			
			// Permission already held, so the page currently shown is used right away.
			setPhotoAsWallpaper(pager.getCurrentItem());
		}
	}	
	
	private int permissionRequestCode;
	
	@Override
	public void onRequestPermissionsResult(int requestCode,	String permissions[], int[] grantResults) {
		
	    switch(requestCode) {
	    	
	    	case 2 : {
	    		
	            // An empty or denied result does nothing, and the flow simply ends.
	            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
	            	
	    			// Uses the page shown when the result arrives, which may differ from the page
	    			// shown when the request was made.
	    			setPhotoAsWallpaper(pager.getCurrentItem());	            	
	            }
	            
	            break;
	    	}
	    	
	    	default : {
	    		
	    		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	    		
	    		break;
	    	}
	    }
	}	
	
	/**
	 * Wraps the send intent in a chooser titled share_using. The result is null when sharing is
	 * off or no asset path exists for the position.
	 */
	private Intent createShareIntent(int position) {
		
		Intent shareIntent = null;

		if(shareEnabled) {			

			shareIntent = buildSendIntent(position);

			if(shareIntent != null) {
				
				shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
			}
		}				
		
		return shareIntent;
	}

	private Intent buildSendIntent(int position) {
		
		Intent shareIntent = null;
		
		if(shareEnabled) {
			
			// ACTION_SEND with a JPEG type. The photo travels as EXTRA_STREAM rather than in the
			// intent data.
			shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/jpeg");

			final String assetPath = getPhotoAssetPath(position);
			
			if(assetPath != "") {
				
				// Points at the app's file asset provider with the asset path appended, so the
				// receiving app reads the photo through that provider and no file copy is needed.
				final Uri fileUri = Uri.parse("content://com.mivorio.dev721458.app791048.provider.FileAssetProvider/" +
												assetPath);
				
			  	shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
			}				
			else {
				
				// An empty asset path means there is nothing to share, so null is returned;
				// createShareIntent passes that null on.
				shareIntent = null;
			}
		}					
		
		return shareIntent;
	}
	
	@Override
	public final void onPageSelected(int position) {
		
		 this.pager.pendingPage = null;
		
		// Change the caption state to the current selection
		setFragmentCaptionState(position, captionsVisible, false);
	}
	
	private void setFragmentCaptionState(int position, boolean visible, boolean animate) {
		
		// The bounds check lets callers pass neighbours freely. For example, onPageScrolled on the
		// last page passes the count, and that position is skipped.
		if (position >= 0 && position < pagerAdapter.getCount()) {
			
			// instantiateItem returns the existing fragment for this position or creates one, and
			// in both cases records it in fragmentRefs.
			PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, position);
			if (fragment != null) {
				
				fragment.setCaptionsVisible(visible, animate);
			}
		}
	}	
	
	@Override
	public final void onPageScrolled(int position, float offset, int offsetPixels) {
		
		// While dragging, the left page and the one to its right both get the flag, so captions
		// don't pop in after the swipe ends.
		setFragmentCaptionState(position, captionsVisible, false);
		setFragmentCaptionState(position + 1, captionsVisible, false);
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}	
	
	/**
	 * Returns the asset path for a position, or an empty string when the position is out of range
	 * or the entry is blank. For example, -1 or the page count yields empty, and callers treat
	 * that as no photo.
	 */
	private String getPhotoAssetPath(final int position) {
		
		String path = "";
		
		String[] photo_files = getResources().getStringArray(R.array.Gallery148736_photo_files);
		if(position >= 0 && position < photo_files.length && photo_files[position] != "") {
			
			path = "Gallery148736/gallery_791048_721458_148736/" + photo_files[position];
		}			
		
		return path;
	}
	
	//================================================================================================
	
	private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor, File targetFile) throws IOException {
		
	    // Streams the asset into targetFile in chunks. An IOException is logged and rethrown, so
	    // savePhotoToPictures can delete the partial file.
	    InputStream in = null;
	    OutputStream out = null;
	   
	    try {
	    	
	        in = new BufferedInputStream(assetFileDescriptor.createInputStream());
	        out = new BufferedOutputStream(new FileOutputStream(targetFile));
		    
	        byte[] buf = new byte[8192];
		    int len;
		    // read returns -1 at the end of the asset, and each write uses len, so a short final
		    // chunk is copied exactly.
		    while((len = in.read(buf)) != -1) {
		    	
		        out.write(buf, 0, len);
		    }
	    }
	    catch (IOException e) {
	    	
	        e.printStackTrace();
	        throw e;
	    }
	    finally {

	        // Both streams are closed even after a failed copy, and a close error is rethrown like
	        // a copy error.
	        try {
	        	
	            if(in != null) {
	            	
	            	in.close();
	            }
	            
	            if(out != null) {
	            	
	            	out.close();
	            }
	        }
	        catch (IOException e) {
	        	
	            e.printStackTrace();
	            throw e;
	        }
	    }
	}	
	
    private Uri savePhotoToPictures(final int index, boolean wallpaper) {
    	
    	Uri photoUri         = null;
    	File photoFile = null;
    	
		final Resources res = getResources();

    	String relativePath = getPhotoAssetPath(index);
    	if(relativePath != "") {
    		
    		photoUri = Uri.parse(relativePath);
    		if(photoUri != null) {

    			String assetName      = photoUri.getLastPathSegment();
    			// The extension keeps its dot; for example, a name ending in .jpg gives .jpg.
    			String extension  = assetName.substring(assetName.lastIndexOf("."));
    			
    			String fileName = assetName;
    			
    			// Wallpaper saves use the base name wallpaper with the asset's extension, so
    			// repeated saves become wallpaper.jpg, wallpaper1.jpg, wallpaper2.jpg and so on.
    			if(wallpaper) { 
    				
                  if(assetName == null || "".equals(assetName)) { 

                      extension  = ".jpg"; 
                      fileName    = "wallpaper"; 
                  } 
                  else { 

                	  extension  = assetName.substring(assetName.lastIndexOf(".")); 
                	  fileName    = "wallpaper"; 
                  } 
    			}
    			else {
    				
                  if(assetName == null || "".equals(assetName)) { 

                      extension  = ".jpg"; 
                      fileName    = "image"; 
                  }     				
    			}
    		
	    		File storageDir = null;
	    		
	    		// Both branches name the same subfolder under Pictures, one through the
	    		// public-directory API and one through a path built by hand.
	    		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
	    			
	    			storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "FC BARCELONA WALLPAPERS");
	    		}
	    		else {
	    			
	    			storageDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "FC BARCELONA WALLPAPERS");
	    		}
	    		
		    	// The first save creates the folder and any missing parent folders.
		    	if(!storageDir.exists()) storageDir.mkdirs();

		    	Uri photoFileUri = null;
		    	String photoFileUriString = storageDir.getAbsolutePath();
		       	if(photoFileUriString != null) {

		       		photoFileUriString = buildUniqueFileUri(photoFileUriString, fileName, extension);
		       	} 
		    	    			
    			if(photoFileUriString != null) {
    				
	    	    	photoFileUri = Uri.parse(photoFileUriString);
	    	    	if(photoFileUri != null) {
	    	    		
	    	    		// getPath turns the file URI back into the filesystem path that the copy
	    	    		// writes to.
	    	    		photoFile = new File(photoFileUri.getPath());
	    	    	}	
    			}
	       	    			
	    	    if(photoFile != null) {
		    	    	
			    	try {
	    	    		
			    		AssetFileDescriptor assetFile = res.getAssets().openFd(relativePath);
			    		
			    		copyAssetToFile(assetFile, photoFile);
			    		
			    		// The scan broadcast lets the new file enter the media store, which
			    		// setPhotoAsWallpaper then queries by path.
			    		sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, photoFileUri));
	    	    	}
	    	    	catch(IOException e) {
	    	    		
	    	    		e.printStackTrace();
	    	    		// A failed copy leaves no file, so nothing is registered or offered.
	    	    		photoFile.delete();
	    	    	}
	    	    }
	    	    
	    	    photoUri = photoFileUri;
    		}
    	}
    	
        return photoUri;
    }
    
    private static String buildUniqueFileUri(String path, String filename, String extension) {

    	String baseName = filename + extension;
  	  
    	int count = 0;
    	
    	File f = new File(path, baseName);
    	
    	while(f.exists()) {
    		
    		count++;
    		
    		baseName = filename + count + extension;
    		f = new File(path, baseName);
    	}
    	
    	return "file://" + path + File.separator + baseName;
    }       
	
    /**
     * Sets the photo at index as the wallpaper when the feature is on. It uses the system Set-as
     * chooser on a saved copy, or streams the asset directly to WallpaperManager.
     */
    private void setPhotoAsWallpaper(final int index) {
    	
    	if(wallpaperEnabled) {

    		// On Gingerbread or later, or when WallpaperSupport prefers it, the photo goes through
    		// a saved file and a chooser. Otherwise the asset is streamed straight to
    		// WallpaperManager.
    		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.prefersChooser()) {
    			
     			if(wallpaperEnabled) {
         	    
     				Uri photoUri = null;
     				
    				String relativePath= getPhotoAssetPath(index);
        	    	if(relativePath != "") {
        	    		
        	    		// A copy is saved first, so the media store has a real file to look up or
        	    		// insert.
        	    		photoUri = savePhotoToPictures(index, wallpaperEnabled);
        	    			
    	    			ContentResolver cr = getContentResolver();
    	    		    // trying to get the content Uri of the file from the filepath;
    	    			final File srcFile = new File(photoUri.getPath());
    	    		    String filePath = srcFile.getAbsolutePath();
    	    		    // Looks up the saved file's media-store row by its DATA path. A match
    	    		    // gives a content URI built from its _ID; for example, id 42 becomes the
    	    		    // images URI with /42 appended.
    	    		    Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
    	    		        		new String[] {MediaStore.Images.Media._ID },
    	    		        		MediaStore.Images.Media.DATA + "=? ",
    	    		        		new String[] { filePath }, null); 
    	    		        
    	    		    if(cur != null && cur.moveToFirst()) {
    	    		        	
    	    		        int id = cur.getInt(cur.getColumnIndex(MediaStore.MediaColumns._ID));
    	    		        photoUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
    	    		    }
    	    		    else {
    	    		        	
    	    		        // If the file is not indexed yet, a row holding just its path is
    	    		        // inserted so a content URI still exists. A missing file leaves
    	    		        // nothing to offer.
    	    		        if (srcFile.exists()) {
    	    		            	
    	    		            ContentValues values = new ContentValues();
    	    		            values.put(MediaStore.Images.Media.DATA, filePath);
    	    		            photoUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    	    		        }
    	    		        else {
    	    		            	
    	    		        	photoUri = null;
    	    		        }
    	    		    }        	    			
    	    		    // The cursor is closed whether or not a row matched.
    	    		    if(cur != null) cur.close();
    	    		    	        	    		    
    	    		    if(photoUri != null) {
    	    		        	
    	    		        // ACTION_ATTACH_DATA with an image type is the Set-as action. The
    	    		        // grant flags let the chosen app open the media URI, and the type is
    	    		        // repeated as a plain mimeType extra.
    	    		        Intent chooser = new Intent(Intent.ACTION_ATTACH_DATA);
    	    		        chooser.setDataAndType(photoUri, "image/*");
    	    		        chooser.putExtra("mimeType", "image/*");
    	    		        chooser.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

    	    		        chooser = Intent.createChooser(chooser, getString(R.string.set_as_chooser_title));

    	    		        // The chooser is started as a new task.
    	    		        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	    		            
    	    		        getActivityTitleForAnalytics();
    	    		            
    	    		        try {
    	    		            	
    	    		            startActivity(chooser);
    	    		        }
    	    		        catch(ActivityNotFoundException e) {

    	    		    		// With no activity to handle the chooser, WallpaperSupport's own
    	    		    		// fallback is preferred when it has one; otherwise the asset is
    	    		    		// set directly.
    	    		    		if(WallpaperSupport.hasFallback()) {

    	    		    			WallpaperSupport.showFallback(this);
    	    		    		}
    	    		    		else { 
	    	        	    			
	    	        	    		try {
	    	        	    				
	    	        	        		if(relativePath != "") {
	    	        	        	    		
	    	        	        	    	try {
	    	        	        	    			
	    	        	        	    		// The flag is raised before setStream, so the change
	    	        	        	    		// broadcast that follows finds it set. It is lowered
	    	        	        	    		// on failure, so a later change elsewhere shows no
	    	        	        	    		// toast.
	    	        	        	    		wallpaperPending = true;
	    	        	        	    			
	    	        	        	    		InputStream is = getResources().getAssets().open(relativePath);
	    	        	        	    		try {
	    	        	        	    			// setStream reads the asset itself, so no saved file
	    	        	        	    			// is needed here, and the finally block closes the
	    	        	        	    			// stream even if setting fails.
	    	        	        	    			WallpaperManager.getInstance(this).setStream(is);
	    	        	        	    		}
	    	        	        	    		finally {
	    	        	        	    			is.close();
	    	        	        	    		}
	    	        	        	    			
	    	        	        	    		getActivityTitleForAnalytics();
	    	        	        	    	}
	    	        	        	    	catch (IOException e3) {
	    	        	        	    			
	    	        	        	    		wallpaperPending = false;
	    	        	        	    		Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
	    	        	        	    	} 
	    	        	        	    }
	        	    			}
	        	    			catch(NullPointerException e1) {
	        	    			
	        	    			}
    	    		        } 
    	    		    }    		            
        	    	}
        	    }
     			}
    		}
    		else {
        	    
    			String relativePath= getPhotoAssetPath(index);
        	    if(relativePath != "") {
        	    		
        	    	try {
        	    			
        	    		// The direct path raises the same flag and toasts the same failure message
        	    		// as the fallback branch above.
        	    		wallpaperPending = true;
        	    			
        	    		InputStream is = getResources().getAssets().open(relativePath);
        	    		try {
        	    			WallpaperManager.getInstance(this).setStream(is);
        	    		}
        	    		finally {
        	    			is.close();
        	    		}
        	    			
        	    		getActivityTitleForAnalytics();
        	    	}
        	    	catch (IOException e) {
        	    			
        	    		wallpaperPending = false;
        	    		Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
        	    	}
        	    }
    		}
    	}
	}    
    
	@Override
	protected int getDetailOverridesResId() {
		
	        int id = super.getDetailOverridesResId();
	        
	        // Maps each unpinned detail style to its pinned counterpart, with or without a
	        // background image; any other style id passes through unchanged.
	        if(id == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
	        	
	        	id = R.style.DetailOverrides_PinnedWithBackgroundImage;
	        }
	        else
	        if(id == R.style.DetailOverrides_UnpinnedNoImage) {
	        	
	        	id = R.style.DetailOverrides_PinnedNoImage;
	        }
	        
	        return id;		
	}	    
    
	@Override
	public void onBackPressed() {
		
		super.onBackPressed();
	}
    
	@Override
	protected void setContentView() {
		
		setContentView(R.layout.photo_main);
	}
    
	@Override
    public String[] getParentClassNamesArray() {
    	
        // The parent activity class names come from a resource array rather than from code.
        return getResources().getStringArray(R.array.activity_000_classes);
    }
    
	@Override
	protected boolean isDetailActivity() {
		
	    return true;
	}        
	
	@Override
	protected boolean isParentReachable() {
		
		// Whether the parent is reachable is decided by the shared helper, with the material
		// argument.
		return navigationHelper.isParentReachable(this, "material");
	}    

	@Override
	protected boolean isToolbarEnabled() {
		
		return true;
	}
	
	@Override
	protected String getActivityTypeForAnalytics() {
		
	    return "Photo";
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		
		return getString(R.string.Gallery148736_activity_title);
	}
	
	@Override
	protected boolean getHandleCustomWindowColor() {
		
		return false;
	}	  	
}
