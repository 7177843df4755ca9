/*
 * Shows the bundled photo assets as a scrolling grid of square thumbnails, opens a detail screen
 * when one is tapped, and offers a long-press menu to set a photo as wallpaper or share it.
 * onCreate sizes the thumbnails from the display width and gives that size to the nested adapter,
 * which loads each thumbnail through an image loader keyed by asset path. Setting a wallpaper
 * first gets external storage write permission. It then copies the asset into the public Pictures
 * folder, finds or inserts its MediaStore row and offers an attach-data chooser. If no app can
 * take that intent, it writes the asset stream straight to WallpaperManager. A broadcast receiver,
 * registered in onCreate and unregistered in onDestroy, shows a success toast when the wallpaper
 * changes while a direct set is pending.
 */
package com.mivorio.dev685316.app792268;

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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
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

public class Gallery149361 extends MivorioActivity implements PhotoClickListener {
    /**
     * Computed once per process from the platform check; it gates the wallpaper menu entry, the
     * context menu listener and setAsWallpaper.
     */
    private static boolean wallpaperSupported = !PlatformCheck.blocksWallpaper();
    private static boolean shareSupported = true;
    /**
     * One helper shared by every instance; isAdsEnabled delegates to it.
     */
    private static MivorioActivity.ThemeHelper sharedHelper = new MivorioActivity.ThemeHelper();

	/**
	 * -1 means the id has not been fetched yet; onCreate fills it in only in that case.
	 */
	int appId = -1;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

	// Photo Index things
    private int cachedIndex = -1;
    /**
     * Side length in pixels of each square thumbnail, set in onCreate before the adapter is built.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    PhotoGridAdapter adapter;
    /**
     * 1 selects a grid with spacing decoration; 0 or any other value gives a single-column list.
     */
    private int layoutType = 1;

    // download/context menu permission matters
    static final int APP_PERMISSIONS_REQUEST_SAVE_FILE_FOR_SHARE = 2;
    /**
     * Kept so the rationale dialog's OK button can pass the same request code that
     * onRequestPermissionsResult switches on.
     */
    int pendingRequestCode;
    /**
     * Permission results arrive asynchronously, so the photo chosen from the context menu is
     * remembered here and reused when permission is granted.
     */
    private int pendingPhotoIndex;

    // async wallpaper stuff
    private boolean wallpaperSetPending = false;
    /**
     * Listens for wallpaper-changed broadcasts; it only toasts when wallpaperSetPending was set
     * before a direct WallpaperManager stream write.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();

    @Override
    protected final boolean isBackEnabled() {
        return false;
    }

	
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    IntentFilter wallpaperChangedIntentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    // Registered before any other setup, so onDestroy can unregister it unconditionally.
    registerReceiver(wallpaperReceiver, wallpaperChangedIntentFilter);

    // Fetch the id only once per instance.
    if(appId == -1) {
      appId = AppIdProvider.getAppId(this);
    }
    initActivity();

    // The layout must already be inflated at this point; if it has no recycler view, only the ad
    // banner below is set up.
    recyclerView = (RecyclerView) findViewById(R.id.recycler);
    
    if( recyclerView != null )
    {
      WindowManager window = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
      Display display = window.getDefaultDisplay();
      // Takes a third of the shorter screen side as a first guess. At 1080x1920 that gives
      // min(360, 640) = 360 and 1080/360 = 3 columns. At 1920x1080 it gives 360, then 1920/360 = 5
      // in integer math.
      thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
      columnCount = display.getWidth() / thumbnailSize;
      // Rounds the column count up when the width is not an exact multiple. In the 1920 case, 5.33
      // > 5, so it becomes 6 columns. At 1080 the division is exact, so it stays 3.
      if( columnCount < (double) display.getWidth() / thumbnailSize ) { ++columnCount; }
      // Shrinks the size so the columns fill the width exactly: 1920/6 = 320, while 1080/3 stays
      // 360.
      thumbnailSize = display.getWidth() / columnCount;

      recyclerView.setHasFixedSize(true);
      
      switch (layoutType) {
        case 0:
              layoutManager = new LinearLayoutManager(this);
              break;
            case 1:
              // Grid column count comes from the calculation above, so thumbnails tile the screen
              // width.
              layoutManager = new GridLayoutManager(this, columnCount);
              break;
            default:
              layoutManager = new LinearLayoutManager(this);
            break;
      }  
      recyclerView.setLayoutManager(layoutManager);
      // The activity is passed as the click listener, so taps come back to openPhotoDetail.
      adapter = new PhotoGridAdapter(this, thumbnailSize, this);
      
      if (layoutType == 1)
      {
      	final float spacing = 4f;
        // Spacing is only added in grid mode; the 4 is handed to the decoration, which decides its
        // unit.
        recyclerView.addItemDecoration(new GridSpacingDecoration(this, spacing));
      }
      recyclerView.setAdapter(adapter);
		  }
		  
		  // The ad banner is loaded even when the recycler view was not found.
		  LinearLayout contentAdLayout = (LinearLayout)findViewById(R.id.contentAdLayout);
		  AdBannerLoader.load(this, contentAdLayout);
  }

  // implements PhotoClickListener to open the Content detail activity
  @Override
  public final void openPhotoDetail(int position) {
    Intent intent = null;
    try {
      // The detail screen is looked up by class name. If it cannot be loaded, the exception is
      // caught silently and nothing opens.
      intent = new Intent(this, Class.forName("com.mivorio.dev685316.app792268.Gallery149361_Content"));

      // If the detail screen is already in the back stack, screens above it are cleared instead of
      // stacking a second copy.
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      // The tapped adapter position goes under the index_position key, so the detail screen can
      // open on the same photo.
      intent.putExtra("index_position", position);
      ActivityLauncher.start(this, intent);
    } catch (ClassNotFoundException e) {}
  }

	@Override
	protected final String getScreenName() {
		return "Photo Index";
	}

	@Override
	protected final boolean isAdsEnabled() {
	    // Whether ads show is left to the shared helper, queried with the key none.
	    return sharedHelper.isEnabled(this, "none");
	}
	
	@Override
	protected final String getTitleString() {
      return getString(R.string.Gallery149361_activity_title);
	}

	@Override
	protected final void initLayout() {
		setContentView(R.layout.photo_index_main);
	}

	@Override
	public final String[] getActivityClasses() {
		// Activity class names come from a string array resource rather than code.
		return this.getResources().getStringArray(R.array.activity_000_classes);
	}
	
	@Override
	public void onBackPressed() {
      super.onBackPressed();
	}

  @Override
  protected void onStart() {
    super.onStart();
  }

  @Override
  protected void onStop() {
    super.onStop();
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
  public boolean onCreateOptionsMenu(Menu menu) {
      return super.onCreateOptionsMenu(menu);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Pairs with the registration in onCreate; without it the receiver would outlive the activity.
    unregisterReceiver(wallpaperReceiver);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    return super.onOptionsItemSelected(item);
  }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the save-for-share code is handled here, and it is the code the wallpaper path
        // requests. A grant resumes setAsWallpaper with the stored photo index; a denial does
        // nothing.
        switch (requestCode) {
            case APP_PERMISSIONS_REQUEST_SAVE_FILE_FOR_SHARE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pendingPhotoIndex);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    //  handle context menu selection of photo index thumbnails
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean rv = true;

        // The item id carries the photo's adapter position, set in onCreateContextMenu; -1 marks a
        // submenu entry.
        int clickedIndex = item.getItemId();
        if (clickedIndex == -1) {
            // This is a submenu selection, hit the default handler and return the status
            return super.onContextItemSelected(item);
        }

        final int menuItemGroupId = item.getGroupId();

        // Group ids match the menu.add calls in the view holder: 1 is set as wallpaper, 3 is
        // share.
        switch (menuItemGroupId) {
            case 1:
                if (wallpaperSupported) {
                    // check if we have permission first.
                    pendingRequestCode = APP_PERMISSIONS_REQUEST_SAVE_FILE_FOR_SHARE;
                    pendingPhotoIndex = clickedIndex;
                    // With write permission already granted, the wallpaper is set at once and no
                    // dialog is shown.
                    if (android.support.v4.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {

                        // Should we show an explanation?
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            // Explain to the user why we need to write the permission.

                            String message = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                public final void onClick(DialogInterface dialog, int which) {

                                    // Only OK starts the system permission request; Cancel closes
                                    // the dialog and nothing more happens.
                                    switch(which){
                                        case DialogInterface.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions(Gallery149361.this,
                                                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    pendingRequestCode);
                                            break;

                                        default:
                                            break;
                                    }



                                }
                            };

                            // OK and Cancel share one listener, which tells them apart by the
                            // which argument.
                            new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();

                        } else {
                            // No explanation needed, we can request the permission.

                            ActivityCompat.requestPermissions(this,
                                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    APP_PERMISSIONS_REQUEST_SAVE_FILE_FOR_SHARE);
                        }
                    } else {
                        setAsWallpaper(clickedIndex);
                    }
                }
                break;

            case 2:
                break;

            case 3:
                if (shareSupported) {
                    Intent shareIntent = null;
                    // Check to see if sharing is in fact supported.
                    if (shareSupported) {
                        shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/jpeg");
                        // Maps the position to an asset path through getPhotoPath; an empty path
                        // means no share intent is sent.
                        String resourcePath = getPhotoPath(clickedIndex);
                        if (resourcePath != "") {
                            // The stream is exposed through the app's file asset content provider,
                            // with the asset path appended to its authority. The MIME type is
                            // fixed to image/jpeg.
                            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(
                                    "content://com.mivorio.dev685316.app792268.provider.FileAssetProvider/" + resourcePath));
                            // Wrapped in a chooser so the user picks the target app every time.
                            shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                        } else {
                            shareIntent = null;
                        }
                    }

                    if (shareIntent != null) {
                        startActivity(shareIntent);
                    }
                }
                break;

            default:
                // Any other group falls back to the base activity's handling, and its result is
                // returned.
                rv = super.onContextItemSelected(item);
                break;
        }

        return rv;
    }

    // Photo index view adapter
    public static final class PhotoGridAdapter extends RecyclerView.Adapter {
        /**
         * Thumbnail file names, one per grid cell. Positions in this array are also used as
         * indices into the photo_files array in getPhotoPath, so both arrays must list the photos
         * in the same order.
         */
        String[] photoFiles;
        Resources resources;
        private final LayoutInflater inflater;
        private int thumbnailSize;

        int photoFilesResId = R.array.Gallery149361_photo_index_files;

        /**
         * Reads the file list once here; getItemCount and onBindViewHolder use this copy.
         */
        public PhotoGridAdapter(Context context, int maxThumbnailSize, PhotoClickListener clickListener) {
            inflater = LayoutInflater.from(context);
            imageLoader = ImageLoader.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoFilesResId);
            this.thumbnailSize = maxThumbnailSize;
            this.clickListener = clickListener;
        }

        /**
         * Holds one grid cell, forwarding taps to the click listener and building the long-press
         * menu for that cell.
         */
        public static final class PhotoViewHolder
            extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private PhotoClickListener clickListener;

            public PhotoViewHolder(View itemView, int thumbnailSize, PhotoClickListener clickListener) {
                super(itemView);

                this.clickListener = clickListener;

                itemView.setOnClickListener(this);

                // The long-press menu is only attached when at least one of its two actions is
                // available.
                if (wallpaperSupported || shareSupported) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);

                // ensure the thumbnail is square. When using RecycleView as a grid this is not guaranteed.
                if (null != thumbnail) {
                    // Sets width and height to the same computed size, since grid cells are not
                    // square on their own.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            public final void onClick(View view) {
                if (clickListener != null) {
                    // The current adapter position is passed on unchanged. It can be
                    // RecyclerView.NO_POSITION if the item is not laid out.
                    final int position = getAdapterPosition();
                    clickListener.openPhotoDetail(position);
                }
            }

            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                // The cell's position becomes the id of each menu item, which is how
                // onContextItemSelected learns which photo was pressed.
                final int clickedIndex = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperSupported) {
                    menu.add(1, clickedIndex, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }

                if (shareSupported) {
                    menu.add(3, clickedIndex, Menu.NONE, R.string.photo_context_menu_share);
                }
            }
        }

        /**
         * The activity that receives thumbnail taps, passed on to every view holder.
         */
        private PhotoClickListener clickListener;

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // Inflated with attachToRoot false because RecyclerView attaches the view itself.
      View view = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(view, thumbnailSize, clickListener);
    }

    /**
     * Obtained from ImageLoader.getInstance in the constructor and used for every bind.
     */
    private ImageLoader imageLoader = null;

      // Bind a view to the photo data
      @Override
      public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PhotoViewHolder viewHolder = (PhotoViewHolder) holder;
        if (viewHolder != null) {
          if (viewHolder.thumbnail != null) {
            final String photoFilenamePrefix = "Gallery149361/gallery_792268_685316_149361/";
            // For example, an entry a.jpg maps to the asset
            // Gallery149361/gallery_792268_685316_149361/a.jpg.
            String photoAssetPath = photoFilenamePrefix + photoFiles[position];
            // Keep track of which ImageView is associated with a particular photo file.  This is part of the
            // RecycleView performance optimization process.
            ThumbnailRequest imageRequest = new ThumbnailRequest(viewHolder.thumbnail, photoAssetPath);
            // Tags the view with the path it now wants. The image loader receives the view and
            // path through imageRequest for images that are not returned at once.
            viewHolder.thumbnail.setTag(photoAssetPath);
            // A non-null result is shown right away. On null, the request object carries the view
            // and path for the loader.
            BitmapDrawable bmDrawable = imageLoader.loadBitmap(photoAssetPath, imageRequest);
            if (bmDrawable != null) {
              viewHolder.thumbnail.setImageDrawable(bmDrawable);
              // the image matches -- no further processing is needed.  clear the tag to indicate.
              viewHolder.thumbnail.setTag(null);
            }
          }
        }
      }

    }

    private final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Wallpaper changes from elsewhere are ignored unless this screen started a direct
            // set.
            if (wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
    }

    /**
     * Builds the asset path for a photo from the photo_files array, which is read again on every
     * call. The index must be within that array's bounds.
     */
    private String getPhotoPath(int index) {
        String resourcePath = "";
        String[] photoFiles = this.getResources().getStringArray(R.array.Gallery149361_photo_files);
        if (photoFiles[index] != "") {
            final String photoFilenamePrefix = "Gallery149361/gallery_792268_685316_149361/";
            resourcePath = photoFilenamePrefix + photoFiles[index];
        }
        return resourcePath;
    }

    /**
     * Sets the photo at the given index as wallpaper, either through an attach-data chooser on an
     * exported copy or by streaming the asset to WallpaperManager.
     */
    private void setAsWallpaper( int index )
    {
      if( wallpaperSupported == true )
      {
        // From Gingerbread on, or when the helper asks for a chooser, the photo is exported and
        // handed to a set-as chooser. Otherwise the asset is streamed directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.useChooser()) {
        if( wallpaperSupported == true )
        {
          Uri exportUri = null;
          File theDestinationFile = null;
          String resourcePath = getPhotoPath(index);
          if (resourcePath != "") {
            // Copies the asset into the public Pictures folder and returns a file URI for the
            // copy.
            exportUri = exportPhotoToGallery(index, wallpaperSupported);
            theDestinationFile = new File(exportUri.getPath());
            // Determine if we get lucky and the file exists in the MediaStore database
            String absolutePath = theDestinationFile.getAbsolutePath();
            Uri applicableUri = null;

            ContentResolver cResolver = getContentResolver();
            String[] mMediaProjection = { MediaStore.Images.Media._ID };
            // Looks up the copy's MediaStore row by matching the DATA column against its absolute
            // path.
            Cursor c = cResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mMediaProjection,
                MediaStore.Images.Media.DATA + "=? ", new String[] { absolutePath }, null);
            if( c != null && c.moveToFirst() )
            {
              int columnIndex = c.getColumnIndex(BaseColumns._ID);
              int imageId = c.getInt(columnIndex);
              applicableUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
            }
            // Else -> file should have been added to MediaScanner library, but was it? Check
            // Fail-over plan for set-as-wallpaper

            else if( theDestinationFile.exists() )
            {
              // The scan broadcast sent during export is asynchronous, so the row may not exist
              // yet. If the file is on disk, a row is inserted by hand to get a content URI.
              final ContentValues values = new ContentValues();
              values.put(MediaStore.Images.Media.DATA, absolutePath);
              applicableUri = cResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
            if( c != null )
            {
              // Closed on both lookup outcomes, after any insert.
              c.close();
            }

          if( applicableUri != null )
          {
			    	  Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
			    	  intent.setDataAndType(applicableUri, "image/*");
			    	  intent.putExtra("mimeType", "image/*");
            	// Lets the chosen app read and write the MediaStore item.
            	intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			    	  Intent wallpaperActivityIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
			    	  // Needed so the chooser's target can start in a new task.
			    	  wallpaperActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
  			    	
				try
				{
					startActivity(wallpaperActivityIntent);
				}
				catch( ActivityNotFoundException exp )
				{
  			    		// Reached when no app handles the attach-data intent. The helper's
  			    		// fallback runs if it exists; otherwise the asset is written straight to
  			    		// WallpaperManager.
  			    		boolean unsupportedDevice = true;
					if( WallpaperHelper.hasFallback() ) {
                        unsupportedDevice = false;
                        WallpaperHelper.runFallback(this);
					}

                    if(unsupportedDevice) {
                        try {
                            if (resourcePath != "") {
                                try {
                                    // Set before writing, so the success toast is shown when the
                                    // change broadcast arrives.
                                    wallpaperSetPending = true;
                                    try (InputStream wallpaperStream = this.getResources().getAssets().open(resourcePath)) {
                                        WallpaperManager.getInstance(this).setStream(wallpaperStream);
                                    }
                                } catch (IOException e) {
                                    // Cleared on failure so a later wallpaper change from
                                    // elsewhere does not trigger the success toast.
                                    wallpaperSetPending = false;
                                    
                                    
                					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                				}
                            }
                        } catch (NullPointerException npe) {
                        }
                    }
                }
            }
            else
            {
              // Shown when no MediaStore URI could be found or inserted for the exported copy.
              Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
          }
        }
        }
        else
        {
          // Branch for older platforms without a chooser: the asset is streamed directly, with the
          // same pending-flag handling as above.
          String resourcePath = getPhotoPath(index);
          if( resourcePath != "" )
          {
            try
            {
              wallpaperSetPending = true;
              try (InputStream wallpaperStream = this.getResources().getAssets().open(resourcePath)) {
                WallpaperManager.getInstance(this).setStream(wallpaperStream);
              }
        			}
				catch( IOException e )
				{
					wallpaperSetPending = false;
        			Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
        		}
        	}
        }
      }
    }

  private static String uniqueFilePath(String path, String filenameWithoutExtension, String filenameExtension) {
    String filename = filenameWithoutExtension;
    File file = new File(path, filename + filenameExtension);
    int counter = 0;
    while( file.exists() == true )
    {
        filename = filenameWithoutExtension + String.valueOf(++counter);
        file = new File(path, filename + filenameExtension );
    }
    return "file://" + path + File.separator + filename + filenameExtension;
  }

	/**
	 * Copies a photo asset into a public pictures subfolder and returns the copy's file URI. It
	 * returns null when the asset path is empty.
	 */
	private Uri exportPhotoToGallery( int index, boolean isWallpaper )
	{
    	Uri exportedUri = null;
    	String filename = "";

        String sourceFile = getPhotoPath(index);
        if (sourceFile != "") {
            // The asset path is parsed as a Uri only to take its last path segment.
            Uri sourceFileUri = Uri.parse(sourceFile);
            if (sourceFileUri != null) {

                String fileLastPathSegment = sourceFileUri.getLastPathSegment();
                // The extension keeps its dot; for example, a.jpg gives .jpg.
                String extension = fileLastPathSegment.substring(fileLastPathSegment.lastIndexOf("."));
                final String baseFilename = (isWallpaper) ? "wallpaper" : "image";

                // The wallpaper export uses the base name wallpaper with the asset's extension;
                // the other mode uses the asset's own last segment as the name.
                if (isWallpaper) {
                    if (fileLastPathSegment != null && !"".equals(fileLastPathSegment)) {
                        final String wallpaperExtension = fileLastPathSegment.substring(fileLastPathSegment.lastIndexOf("."));
                        filename = baseFilename;
                        extension = wallpaperExtension;
                    } else {
                        // we have an unknown extension for the wallpaper so wag a guess.
                        filename = baseFilename;
                        extension = ".jpg";
                    }
                } else {
                    if (fileLastPathSegment != null && !"".equals(fileLastPathSegment)) {
                        filename = fileLastPathSegment;
                    } else {
                        // we have unknown filename for the image so wag a guess.
                        filename = baseFilename;
                        extension = ".jpg";
                    }
                }

                // From Froyo on, the public Pictures directory comes from the platform API.
                // Earlier versions build the path under the external storage root instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    String exportFolderPath = "Ninja Gaiden's Wallpaper HD";
                    exportFolderPath = File.separator + exportFolderPath;
                    File dir = new File(Environment.
                            getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), exportFolderPath);
                    if (dir.exists() == false) {
                        // Creates the export folder and any missing parents on first use.
                        dir.mkdirs();
                    }
                    File fileOrDirectory = null;
                    String path = dir.getAbsolutePath();
                    if (path != null) {
                        // Picks a free name, so earlier exports are never overwritten.
                        path = uniqueFilePath(path, filename, extension);
                        exportedUri = Uri.parse(path);
                        if (exportedUri != null) {
                            fileOrDirectory = new File(exportedUri.getPath());
                        }
                    }

                    if (fileOrDirectory != null) {
                        try {
                            // openFd needs the asset stored uncompressed in the package. Otherwise
                            // it throws an IOException, which ends up in the catch below.
                            copyAssetToFile(this.getResources().getAssets().openFd(sourceFile), fileOrDirectory);
                            // Asks the media scanner to index the new file. This runs
                            // asynchronously, so setAsWallpaper may still need to insert the row
                            // itself.
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, exportedUri));
                        } catch (IOException e) {
                            e.printStackTrace();
                            // Removes the partial file after a failed copy.
                            fileOrDirectory.delete();
                        }
                    }

                } else {
                    // Pre-Froyo path: the same folder is built by hand from the external storage
                    // root.
                    String fullFolderPath = Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator;
                    String exportFolderPath = fullFolderPath + "Ninja Gaiden's Wallpaper HD";
                    File dir = new File(exportFolderPath);
                    if (dir.exists() == false) {
                        dir.mkdirs();
                    }
                    String path = dir.getAbsolutePath();
                    if (path != null) {
                        path = uniqueFilePath(path, filename, extension);
                        exportedUri = Uri.parse(path);
                        File theDestinationFile = null;
                        if (exportedUri != null) {
                            theDestinationFile = new File(exportedUri.getPath());
                        }

                        if (theDestinationFile != null) {
                            try {
                                copyAssetToFile(this.getResources().getAssets().openFd(sourceFile), theDestinationFile);
                                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, exportedUri));
                            } catch (IOException e) {
                                e.printStackTrace();
                                theDestinationFile.delete();
                            }
                        }
                    }


                }
            }
        }
        return exportedUri;
	}
	
	/**
	 * Streams the asset into the file through 8 KB buffered copies. Read or write errors are
	 * printed and rethrown.
	 */
	private static void copyAssetToFile(AssetFileDescriptor fd, File toFile) throws IOException
	{
      InputStream fileInputStream = null;
      OutputStream fileOutputStream = null;
      try {
        byte[] buffer = new byte[8192];
        fileInputStream = new BufferedInputStream(fd.createInputStream());
        fileOutputStream = new BufferedOutputStream(new FileOutputStream(toFile));
        int bytesRead = -1;
        // read returns -1 at end of stream; only the bytes actually read are written.
        while ((bytesRead = fileInputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, bytesRead);
        }
      } catch( IOException exp )
      {
        exp.printStackTrace();
        throw exp;
      } finally {
      // Both streams are closed whether or not the copy succeeded. Closing the output stream also
      // flushes its buffer to the file.
      try {
        if( fileInputStream != null )
        {
          fileInputStream.close();
        }
        if( fileOutputStream != null )
        {
          fileOutputStream.close();
        }
      } catch( IOException exp )
      {
        exp.printStackTrace();
        throw exp;
      }
        }
	}

}
