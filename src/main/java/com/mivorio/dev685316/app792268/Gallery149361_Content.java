/*
 * Shows the gallery's bundled asset photos in a swipeable pager, with one PhotoViewerFragment per
 * entry of the photo-file string array, and offers caption toggling, sharing and set-as-wallpaper
 * from the options and context menus. Caption visibility is held in captionsShown, saved under
 * "CaptionState" across recreation, and pushed to live pages through updateCaptionAt and the
 * adapter's weak-reference map. A wallpaper request first passes requestWritePermission. With
 * write permission granted, applyAsWallpaper copies the asset into the public Pictures folder via
 * saveToPictures, finds or inserts its MediaStore row and opens an attach-data chooser. If no
 * activity can take it, a direct WallpaperManager.setStream is used, and wallpaperPending lets the
 * wallpaper-changed receiver show a success toast.
 */
package com.mivorio.dev685316.app792268;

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
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery149361_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * Created in onCreate; its fragments map is also read by the captions toggle in
     * onOptionsItemSelected.
     */
    Gallery149361_Content.PhotoPagerAdapter adapter;
    /*package*/ PhotoViewPager viewPager;
    
    
    /*package*/ int currentPosition = -1;
    /**
     * When true, onCreate opens the pager at the "index_position" intent extra.
     */
    private boolean useIntentIndex = true;
    /**
     * Gates the wallpaper context-menu entry, the wallpaper options item and the body of
     * applyAsWallpaper.
     */
    private boolean wallpaperEnabled = !PlatformCheck.blocksWallpaper();
    private boolean shareEnabled = true;
    private boolean captionsEnabledByDefault = true;

    /**
     * Registered in onCreate for ACTION_WALLPAPER_CHANGED and unregistered in onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Set true just before a direct setStream call and cleared on IOException or after the
     * receiver shows its toast, so only stream-based sets produce the success message.
     */
    private boolean wallpaperPending = false;

    /**
     * Initialised from the default but overwritten in onCreate and onRestoreInstanceState from the
     * saved bundle, defaulting to true there.
     */
    private boolean captionsShown = captionsEnabledByDefault;
    /**
     * Null until onCreate; it must be created before the adapter, because getItem hands it to
     * every new fragment.
     */
    private ImageLoader imageLoader = null;

    private Uri saveToPictures(int pos, boolean isWallpaper) {
    	
    	File destFile = null;
    	Uri destUri = null;
    	
        String path = getPhotoPath(pos);
        if (path == "") {
        	return null;
        }
    	Uri sourceUri = Uri.parse(path);
        if (sourceUri == null) {
        	return null;
        }
        
        String lastSegment = sourceUri.getLastPathSegment();
        // Takes the extension from the last dot, e.g. "sunset.png" gives ".png".
        String fileExt = lastSegment.substring(lastSegment.lastIndexOf("."));
        String fileName = null;
        String baseName = "";
        File picsDir;
        
        // Wallpaper copies always use the base name "wallpaper", so repeated sets produce
        // wallpaper.png, wallpaper1.png and so on rather than overwriting.
        if (isWallpaper){
            baseName = "wallpaper";
        	if (lastSegment == null || "".equals(lastSegment)){
        		fileExt = ".jpg";
        	}
        	else {
        		fileExt = lastSegment.substring(lastSegment.lastIndexOf("."));
        	}
        } 
        else {
        	baseName = lastSegment;
            if (lastSegment == null || "".equals(lastSegment)){
            	baseName = "image";
            	fileExt = ".jpg";
            }
        }
    		    	
    	// API 8 and later use the public Pictures directory; older builds assemble the same
    	// location by hand under the external storage root.
    	if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {    		
    		picsDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Ninja Gaiden's Wallpaper HD" );
    	} 
    	else {
    		picsDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures"+ File.separator+"Ninja Gaiden's Wallpaper HD");
            
    	}
    	
    	// Creates the folder on the first save.
    	if (!picsDir.exists()) {
    		picsDir.mkdirs();
    	}
        
    	if (picsDir != null){
    		String pathName = picsDir.getAbsolutePath();
    		if (pathName != null) {
		    	fileName = uniquePath(pathName, baseName, fileExt);
    		}
    	}
    	
		if (fileName != null){
			destUri = Uri.parse(fileName);
			if (destUri != null) {
				destFile = new File(destUri.getPath());
			}
		}
		
    	if (destFile != null)
    	{
			try {
				// The asset is opened by its assets-relative path. The media-scan broadcast
				// afterwards lets gallery apps and the MediaStore index the new file.
				copyAsset(getResources().getAssets().openFd(path), destFile);
	            Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destUri);
	            sendBroadcast(scanFileIntent);
			}	
			catch (IOException e) {
				e.printStackTrace();
				// Removes the partially written copy.
				destFile.delete();
			}
     	}
    	
    	return destUri;
    }
    
    private static String uniquePath(String path, String baseName, String fileExt) {
        File file = new File(path, baseName + fileExt);

        // Find a unique file name.
        int serialNumber = 0;
        while (file.exists()) {
            serialNumber++;
            file = new File(path, baseName + serialNumber + fileExt);
        }
        return "file://" + path+File.separator+file.getName();
	}
    
    /**
     * Out-of-range positions are ignored, which covers onPageScrolled passing position+1 on the
     * last page. instantiateItem returns the fragment already held for that position or builds one
     * through getItem, and it also records the weak reference.
     */
    private void updateCaptionAt(int position, boolean shown, boolean animate) {
    	if (position >= 0 && position < adapter.getCount()) {
	        PhotoViewerFragment v = (PhotoViewerFragment)adapter.instantiateItem(viewPager, position);
	        if (v != null) {
	        	v.setCaptionVisible(shown, animate);
	        }
    	}
    }
    
    /**
     * Streams the asset in 8 KB chunks until read returns -1. Both streams are closed in finally,
     * and any IOException from copying or closing is logged and rethrown to saveToPictures.
     */
    private static void copyAsset(AssetFileDescriptor input, File output) throws IOException {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            byte[] buf = new byte[8192];
            in = new BufferedInputStream(input.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(output));

            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {

            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Builds an ACTION_SEND for image/jpeg whose stream is a content Uri under the app's
     * FileAssetProvider authority, followed by the asset path, and wraps it in a chooser. It
     * returns null when sharing is off or the position has no photo.
     */
    private Intent createShareIntent(int position) {
    	if (shareEnabled) {
	    	Intent shareIntent = null;
	    	if (shareEnabled) {
		    	shareIntent = new Intent(Intent.ACTION_SEND);
		    	shareIntent.setType("image/jpeg");
			    String path = getPhotoPath(position);
			    if (path != "") {
			    	shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev685316.app792268.provider.FileAssetProvider/" + path));
			    } else {
			    	shareIntent = null;
			    }
	    	}
	    	
	    	if (shareIntent != null) {
	    		shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
	    	}
	    	return shareIntent;
    	}
    	else{
    		return null;
    	}
    }
    
    /**
     * Reads the photo-file array on every call. An in-range, non-empty entry such as "x.jpg" is
     * prefixed with the gallery asset folder; any other position yields "".
     */
    private String getPhotoPath(int position) {
        String[] imageFiles  = getResources().getStringArray(R.array.Gallery149361_photo_files);
        if (position >= 0 && position < imageFiles.length && imageFiles[position] != "") {
            return "Gallery149361/gallery_792268_685316_149361/" + imageFiles[position];
        } else {
        	return "";
        }
    }
    
    private void applyAsWallpaper(int position){
		if (wallpaperEnabled) 
		{
			Uri savedUri = null;
	    	Cursor imageCursor = null;
	    	ContentResolver cr = null;
			
			// On API 9 and later, or when WallpaperHelper.useChooser() is true, the photo is
			// handed to another app through a chooser. Older builds set the wallpaper directly in
			// the else branch.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.useChooser()){
		    	
		    	if (wallpaperEnabled) 
		    	{
		            String path = getPhotoPath(position);
		            if (path == "") {
		            	return;
		            }
					// wallpaperEnabled is true here, so the copy is saved under the "wallpaper"
					// base name.
					String wallpaperPath = saveToPictures(position, wallpaperEnabled).getPath();	
					File imageFile = new File(wallpaperPath);
					
					//try to retrieve the file uri
					cr = getContentResolver();
					// Looks for a MediaStore image whose DATA column equals the saved file's path.
					// If none exists yet, a row is inserted when the file is present. Either way
					// the result is a content Uri that the chooser can open.
					imageCursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[] {imageFile.getAbsolutePath()}, null);
					if (imageCursor != null && imageCursor.moveToFirst()){
						int imageColumn = imageCursor.getColumnIndex(MediaStore.Images.Media._ID);
						int id = imageCursor.getInt(imageColumn);
						savedUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
					} else if (imageFile.exists()) {
						ContentValues values = new ContentValues();
						values.put(MediaStore.Images.Media.DATA, imageFile.getAbsolutePath());
						savedUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
					}
					if (imageCursor != null) {
						imageCursor.close();
					}
					
					if (savedUri != null){	
				        Intent attachWallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
				        attachWallpaperIntent.setDataAndType(savedUri, "image/*");
				        attachWallpaperIntent.putExtra("mimeType", "image/*");
				        // Grants the chosen app read and write access to the MediaStore Uri.
				        attachWallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);	        	       
				    	
				        Intent intent = Intent.createChooser(attachWallpaperIntent, getString(R.string.set_as_chooser_title));
				        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  	        
	
				        try{
				    	    startActivity(intent);
				        }				        
				        catch(ActivityNotFoundException ex){
				        	// When no activity can handle the chooser, WallpaperHelper's fallback
				        	// is used if it has one; otherwise the asset stream is written
				        	// directly as the wallpaper.
				        	if (WallpaperHelper.hasFallback()) {
				        		WallpaperHelper.runFallback(this);
				        	} 
				        	else {
				        		try {
				    		    	if (path != "") {
				    		    	
				    					try {
				    						// Flagged before setStream so the
				    						// ACTION_WALLPAPER_CHANGED broadcast that follows
				    						// shows the success toast; the flag is reset if
				    						// opening the asset fails.
				    						wallpaperPending = true;
				    						try (InputStream s = getResources().getAssets().open(path)) {
					    		    	    	WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
				    		    	    	wallpaperManager.setStream(s);
				    						}
				    		            } catch (IOException e) {
				    		            	wallpaperPending = false;
				        		            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				    		            }
				    		        }
				        		} catch (NullPointerException e) {
				        			// Ignored.
				        		}
				        	}
				        }
			      	}
			      	else {
			      		// Reached when neither a MediaStore lookup nor an insert produced a Uri.
			      		Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
			      	}
				}	
		    }
		    else {
		    	String path = getPhotoPath(position);
		    	if (path != "") {
					try {
						// Same direct path as the fallback above; the receiver reports success and
						// an IOException reports failure.
						wallpaperPending = true;
						try (InputStream s = getResources().getAssets().open(path)) {
		    	    	WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
	    	    		wallpaperManager.setStream(s);
						}
		            } catch (IOException e) {
		            	wallpaperPending = false;
		            	Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
		            }
		        }
			}
		}
	}
	  
    /**
     * Stores the request code for the rationale dialog's listener. With permission already
     * granted, the wallpaper is applied at once to the current page. Otherwise the system request
     * is made, after a rationale dialog when Android asks for one, and the grant comes back
     * through onRequestPermissionsResult. Cancelling the dialog does nothing.
     */
    private void requestWritePermission(){
		permissionRequestCode = Gallery149361.APP_PERMISSIONS_REQUEST_SAVE_FILE_FOR_SHARE;
		int hasPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasPermission != PackageManager.PERMISSION_GRANTED){
        	if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
				String message = getString(R.string.file_save_permission_request);
				DialogInterface.OnClickListener permListener = new DialogInterface.OnClickListener() {
					  @Override
					  public final void onClick(DialogInterface dialog, int which) {
					    switch (which){
					      case DialogInterface.BUTTON_POSITIVE:
					    	  ActivityCompat.requestPermissions(Gallery149361_Content.this,
			        			      new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
			        			      permissionRequestCode);
					    	  break;
					      default:
					        break;
					    }
					  }
				};
				new android.support.v7.app.AlertDialog.Builder(this)
			        .setMessage(message)
			        .setPositiveButton(android.R.string.ok, permListener)
			        .setNegativeButton(android.R.string.cancel, permListener)
			        .create()
			        .show();
			} else{
				ActivityCompat.requestPermissions(this,
		      			      new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
		      			      Gallery149361.APP_PERMISSIONS_REQUEST_SAVE_FILE_FOR_SHARE);
			}
		}else{
			applyAsWallpaper(viewPager.getCurrentItem());
		}	    		
	}   
	
	// Keeps the captions of the visible pages in sync while scrolling.
	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Both the current page and the next one can be on screen mid-swipe, so both are kept in
		// the current caption state without animation.
		updateCaptionAt(position, captionsShown, false);
		updateCaptionAt(position + 1, captionsShown, false);
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}

	// Called when a page becomes the selected one.
	@Override
	public final void onPageSelected(int position) {
		// Clears the pager's activeItem before the newly selected page's caption is refreshed.
		viewPager.activeItem = null;
		updateCaptionAt(position, captionsShown, false);
	}
    
 
    
    /**
     * Shared by all instances; applyTheme uses it with the "none" option.
     */
    private static ThemeHelper themeHelper = new ThemeHelper();

    /**
     * Toasts only when wallpaperPending is set, so wallpaper changes made through the chooser or
     * by other apps show nothing.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {

    	@Override
        public final void onReceive(Context context, Intent intent) {

            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
    
    /**
     * Keeps a weak reference to each fragment it instantiates, keyed by position, so the captions
     * toggle can reach live pages without keeping destroyed fragments alive.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
    	Map<Integer, WeakReference<Fragment>> fragments;
    	
		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
			fragments = new HashMap<Integer, WeakReference<Fragment>>();
		}
		
		@Override
		public final void destroyItem(ViewGroup container, int position,
				Object object) {
			// Clears the reference but leaves the map entry, so later lookups for this position
			// return null from get().
			super.destroyItem(container, position, object);
			
            WeakReference<Fragment> reference = fragments.get(position);
            
            if (reference != null) {
                reference.clear();
            }
		}

		@Override
		public final int getCount() {
	        // The page count is the length of the photo-file array, the same array that
	        // getPhotoPath indexes.
	        return getResources().getStringArray(R.array.Gallery149361_photo_files).length;
		}
	
		/**
		 * Reads the file, title and caption arrays as parallel lists at the same position and
		 * passes the current caption state and the shared loader into the new fragment.
		 */
		@Override
		public final Fragment getItem(int position) {
		    Resources res = getResources();
		    Fragment frag = null;
		    
		    if (res != null) {
		    	String[] images = res.getStringArray(R.array.Gallery149361_photo_files);
	            String[] titles = res.getStringArray(R.array.Gallery149361_photo_titles);
	            String[] captions = res.getStringArray(R.array.Gallery149361_photo_captions);
	            
	            if (images != null && titles != null && captions != null) {
		            frag = PhotoViewerFragment.newInstance(
		            		"Gallery149361/gallery_792268_685316_149361/" + images[position],
		                    titles[position],
		                    captions[position],
		                    captionsShown,
		                    imageLoader);
	            }
		    }
		    
		    return frag;
		}

		@Override
		public final Object instantiateItem (ViewGroup container, int position) {
			// Any older reference for this position is cleared and replaced, so the map always
			// points at the most recently instantiated fragment.
			Object obj = super.instantiateItem(container, position);
			if (obj != null)
			{
				PhotoViewerFragment frag = (PhotoViewerFragment)obj;
	            WeakReference<Fragment> reference = fragments.get(position);
	            
	            if (reference != null) {
	                reference.clear();
	            }
	            
			    fragments.put(position, new WeakReference<Fragment> (frag));
			}
			
			return obj;
		}
    }
    
    
    
	@Override
	protected final boolean applyTheme() {
        return themeHelper.apply(this, "none");
	}

	@Override
    protected final String getTitleString() {
        return getString(R.string.Gallery149361_activity_title);
    }

    @Override
    protected final void initLayout() {
        setContentView(R.layout.photo_main);
    }
    
    @Override
    public final int getThemeResId() {
    	// Maps the two unpinned detail styles to their pinned counterparts; any other theme is
    	// returned unchanged.
    	int theme = super.getThemeResId();
    	
    	if (theme == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
    		theme = R.style.DetailOverrides_PinnedWithBackgroundImage;
    	} else if (theme == R.style.DetailOverrides_UnpinnedNoImage) {
    		theme = R.style.DetailOverrides_PinnedNoImage;
    	}
    	
    	return theme;
    }
    
    @Override
    public final String[] getActivityClasses() {
    	return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityType() {
        return "Photo";
    }

    @Override
    protected final boolean isContentActivity() {
        return true;
    }
    
    @Override
    public void onBackPressed() {
    	super.onBackPressed();
    }

    /**
     * Group ids match those added in onCreateContextMenu: 1 is wallpaper and 3 is share. Group 2
     * is consumed without action, and any other group goes to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
    	boolean success = false;
    	
    	int currentIndex = viewPager.getCurrentItem();
    	if (currentIndex != -1) {
    		
	        switch(item.getGroupId()) {
	        case 1:
	        	if (wallpaperEnabled) {
	        		requestWritePermission();
	        	}
	        	success = true;
	        	break;
	            
	        case 2: 
	        	success = true;
	        	break;
	        
	        case 3: 
	        {
	        	if (shareEnabled) {
	            	Intent shareIntent = createShareIntent(currentIndex);
	            	if (shareIntent != null) {
	            		startActivity(shareIntent);
	            	}
	        	}
	            	
	        	success = true;
	        }
	    	
	            break;
	         default:
	        	 success = super.onContextItemSelected(item);
	        	 break;
	        }
    	} else {
    		success = super.onContextItemSelected(item);
    	}
    	
    	return success;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters here: captions are restored and imageLoader is created before the adapter
        // exists, because the adapter's getItem reads both.
        super.onCreate(savedInstanceState);
       
        initActivity();
        
        if (savedInstanceState != null) {
        	captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        } else {
        	captionsShown = captionsEnabledByDefault;
        }
        
        imageLoader = ImageLoader.create(this);
        
        IntentFilter filter = new IntentFilter(android.content.Intent.ACTION_WALLPAPER_CHANGED);
        this.registerReceiver(wallpaperReceiver, filter);
        
        adapter = new PhotoPagerAdapter(getSupportFragmentManager());
        
        viewPager = (PhotoViewPager)findViewById(R.id.pager);
        // Converts a 16dp page gap to pixels, e.g. 32 px at a display density of 2.0.
        viewPager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        
	        viewPager.setAdapter(adapter);
	        viewPager.setOnPageChangeListener(this);
	        
	        
	        int index = -1;
	        if (useIntentIndex)  {
		        Bundle extras = getIntent().getExtras();
		        if (extras != null){
		        	// A missing extra keeps -1, which leaves the pager on its first page; the jump
		        	// to the requested index is not animated.
		        	index = extras.getInt("index_position", -1);
		        }
		        else {
		        	index = -1;
		        }
	        }
	        
	        if (index != -1) {
	        	viewPager.setCurrentItem(index, false);
	        } 

        // Show the ad banner for this activity.
        AdBannerLoader.load(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdConfig.AdSizes.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
        	// These group ids are what onContextItemSelected switches on.
        	menu.add(1, Menu.NONE, Menu.NONE, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, Menu.NONE, Menu.NONE, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
    	getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
    	
    	// Remove the captions menu item if captions are disabled.
    	if (menu != null) {
	    	// Captions and wallpaper items come from the menu resource and are removed when their
	    	// feature is off; share is added in code as an always-visible action.
	    	if (!captionsEnabledByDefault) {
	    		menu.removeItem(R.id.captions);
	    	}
	    	
	        // Remove the set-as-wallpaper menu item if wallpapers are disabled.
	        if (!wallpaperEnabled) {
	    		menu.removeItem(R.id.set_as_wallpaper);
	        }
    	}
        
        if (shareEnabled) {
	        // Add share icon to ActionBar.
	        MenuItem shareItem = menu.add(
	        		Menu.NONE, 
	        		R.id.share, 
	        		Menu.NONE, 
	        		R.string.options_menu_share);
	        
			if (shareItem != null) {
				shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		        if (shareItem != null) {
		        	shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		        	shareItem.setIcon(R.drawable.ic_share_black_24dp);
		        }
			}
        }

    	return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	
    	boolean result = true;

    	switch (item.getItemId()) {
	    	// Handle the captions button.
	    	case R.id.captions:
	    	{
	    		// The current page animates its change; other pages still tracked in the adapter
	    		// map switch instantly. Pages created later pick up captionsShown from getItem.
	    		captionsShown = !captionsShown;

	            int currentIndex = viewPager.getCurrentItem();
	    		updateCaptionAt(currentIndex, captionsShown, true); 

	    		// Update visibility for the other pages.
	    		for (int i = 0; i < adapter.getCount(); i++) {
	    			WeakReference<Fragment> reference = adapter.fragments.get(i);
	                PhotoViewerFragment fragment = (PhotoViewerFragment)(reference != null ? reference.get() : null);
	            	if (i != currentIndex && fragment != null) {
	            		fragment.setCaptionVisible(captionsShown, false);
	            	}
	    		}
	    		break;
	    	}

	    	// Handle the set-as-wallpaper button.
	    	case R.id.set_as_wallpaper:
	    		requestWritePermission();
	    		break;
	    	
	    	// Handle the share button.
	    	case R.id.share:
	          	// Launch share intent.
	          	startActivity(
	          			createShareIntent(viewPager.getCurrentItem()));
	          	break;
	    		
	    	default:
	    		result = super.onOptionsItemSelected(item);
	    		break;
    	}
    	
    	return result;
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    }
    
    /**
     * Set by requestWritePermission before any request is made.
     */
    private int permissionRequestCode = 0;
    
    @Override
    public void onRequestPermissionsResult(int requestCode,
            String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case Gallery149361.APP_PERMISSIONS_REQUEST_SAVE_FILE_FOR_SHARE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                	
                    // Applies the wallpaper only when the first result is a grant; an empty array
                    // from a cancelled request, or a denial, does nothing.
                    applyAsWallpaper(viewPager.getCurrentItem());
                } 
                break;
            }

            default:
                super.onRequestPermissionsResult(requestCode, permissions,
                        grantResults);
        }
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    	if (savedInstanceState != null) {
    		// Missing key defaults to true, matching onCreate.
    		captionsShown = savedInstanceState.getBoolean("CaptionState", true);
    	}
    	
    	super.onRestoreInstanceState(savedInstanceState);
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    }    
    
    @Override
	public void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	if (outState != null) {
    		// Read back in onCreate and onRestoreInstanceState.
    		outState.putBoolean("CaptionState", captionsShown);
    	}
    }
     
    @Override
    protected void onStart() {
    	super.onStart();
    }

    @Override
    protected void onStop() {
    	super.onStop();
    }
}
