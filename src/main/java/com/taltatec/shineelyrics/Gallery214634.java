/*
 * Shows a grid of gallery thumbnails loaded from bundled assets and lets the user open a photo,
 * share it or set it as wallpaper. PhotoAdapter reads file names from a string array resource and
 * reports clicks back to the activity, which starts the content screen with the tapped index. Its
 * long-press menu items carry the adapter position as their item id. onContextItemSelected routes
 * group 1 to the wallpaper path, possibly through a storage permission request, and group 3 to a
 * share intent built on FileAssetProvider Uris. The wallpaper path copies the asset into the
 * public Pictures folder, registers it with the MediaStore and offers it through a chooser, while
 * wallpaperPending and WallpaperReceiver show a success toast once the system announces the
 * change.
 */
package com.taltatec.shineelyrics;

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

public class Gallery214634 extends AndromoActivity implements PhotoClickListener
{
	
	PhotoAdapter photoAdapter;
	/**
	 * -1 marks the color as not yet resolved; onCreate fills it in from the theme.
	 */
	int themeColor = -1;
	private int unusedPosition = -1;
	@Override
	protected boolean isParentReachable()
	{
	    return parentChecker.isReachable(this, "material");
	}
	
	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}
	
	/**
	 * Set just before a stream-based wallpaper change and cleared when that change fails or when
	 * WallpaperReceiver reports success, so only changes started here produce the success toast.
	 */
	private boolean wallpaperPending = false;
	/**
	 * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

	// the context menu options below allow setting wallpapers and sharing files with other apps.
	private static boolean storageEnabled = !DeviceCapabilities.isScopedStorage(); // enables the Set Wallpaper option in the context menu.
	/**
	 * Both flags are static, so they apply to every instance and can be read by the static nested
	 * ThumbnailViewHolder; when both are false, no context menu is attached to the thumbnails.
	 */
	private static boolean shareEnabled = true; // enables the Share option in the context menu.
	private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();
	
	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery214634_activity_title);
	}
	
	@Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }
	
	protected boolean isToolbarEnabled() { return true; }

	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The receiver stays registered for the whole life of the activity, so a wallpaper change
		// that arrives while the activity is paused still clears wallpaperPending.
		IntentFilter wallpaperChangedFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, wallpaperChangedFilter);

		{
			if (themeColor == -1) {
				themeColor = ThemeResolver.resolveThemeColor(this);
			}
			setToolbarTitle(R.string.Gallery214634_activity_title);
		}
		
		recyclerView = findViewById(R.id.recycler);
		if (recyclerView != null) {
	        // use this setting to improve performance if you know that changes in content do not
	        // change the layout size of the RecyclerView
	        recyclerView.setHasFixedSize(true);

	        // square thumbnails sized so that they fill the screen width evenly
	        int gridColumnCount = 3;
	        Display display = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
	        // Width is based on the shorter screen side, so portrait gets 3 columns and landscape
	        // gets more: on 1920x1080, min(640, 360) = 360 and 1920 / 360 = 5 with a remainder.
	        columnWidth = Math.min(display.getWidth() / gridColumnCount, display.getHeight() / gridColumnCount);
	        columnCount = (display.getWidth() / columnWidth);
		    // The count is rounded up when the width is not an exact multiple, then each column is
		    // narrowed so the columns fill the width exactly; in the example, 5 becomes 6 and
		    // columnWidth becomes 1920 / 6 = 320, while a 1080-wide portrait screen keeps 3
		    // columns of 360.
		    if (columnCount < ((double) display.getWidth() / columnWidth)) {
		        columnCount ++;
			}
		    columnWidth = display.getWidth() / columnCount;

	        // layoutType starts as GRID_LAYOUT and is not reassigned in this class, so the grid
	        // branch is the one taken.
	        switch (layoutType) {
	            case GRID_LAYOUT:
	                layoutManager = new GridLayoutManager(this, columnCount);
	                break;
	            case LINEAR_LAYOUT:
					layoutManager = new LinearLayoutManager(this);
					break;
	            default:
					layoutManager = new LinearLayoutManager(this);
					break;
	        }
	        // set LayoutManager on recyclerView
	        recyclerView.setLayoutManager(layoutManager);

			// columnWidth, computed above, becomes the side length of each square thumbnail.
			photoAdapter = new PhotoAdapter(this, columnWidth, this);
		    if (layoutType == GRID_LAYOUT) {
			    recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4f));
			}
		    recyclerView.setAdapter(photoAdapter);
		}
        
		// The ad banner is loaded into contentAdLayout here and again whenever onDelayedAdLoad
		// fires.
		AdBannerLoader.load(this, findViewById(R.id.contentAdLayout));
    }
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wallpaperReceiver);
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
    public void onStop() {
		super.onStop();
	}

    @Override
    public void onPause() {
		super.onPause();
    }
	
	@Override
    public void onResume() {
		super.onResume();
	}


	/**
	 * Provides the back behavior button handling.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		return;
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		AdBannerLoader.load(this, findViewById(R.id.contentAdLayout));
	}

	protected boolean isDetailActivity() { return false; }
	
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	
	private static final int GRID_LAYOUT = 1;
    private static final int LINEAR_LAYOUT = 0;
	private int columnWidth = 0;
	private int columnCount = 0;
    private int layoutType = GRID_LAYOUT;
    
	/**
	 * Called through the PhotoClickListener interface when a ThumbnailViewHolder is clicked.
	 */
	@Override
	public final void onPhotoClicked(int index) {
		// If the content activity class cannot be resolved, the ClassNotFoundException is
		// swallowed and the click does nothing.
		try {
			// the content activity is looked up by its class name.
			final Class categoryClass = Class.forName("com.taltatec.shineelyrics.Gallery214634_Content");
			final Intent in = new Intent(this, categoryClass);
	    	
	    	// CLEAR_TOP brings back an existing instance in the task and clears the activities
	    	// above it instead of stacking another copy; index_position carries the tapped adapter
	    	// position.
	    	in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    	in.putExtra("index_position", index);
			ActivityNavigator.start(this, in);

		} catch (ClassNotFoundException e) {}
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}

	@Override
    protected boolean getHandleCustomWindowColor() {
    	return false;
    }
	
	public static final class PhotoAdapter extends RecyclerView.Adapter
	{
	    @Override
	    public final int getItemCount() {
	        // The count is the length of the index file-name array that the constructor loads
	        // once.
	        return fileNames.length;
	    }

	    @Override
	    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
	        final View v = LayoutInflater.from(parent.getContext())
	                                            .inflate(R.layout.index_grid_entry, parent, false);
	        // Every holder gets the same square size and click listener, both taken from the
	        // adapter.
	        return new ThumbnailViewHolder(v, thumbnailSize, clickListener);
	    }

	    public static final class ThumbnailViewHolder extends RecyclerView.ViewHolder implements
		    View.OnCreateContextMenuListener, View.OnClickListener
		{
	    	ImageView thumbnail = null;
	    	
	    	private PhotoClickListener clickListener;
	    
	        public ThumbnailViewHolder(View v, int thumbnailSize, PhotoClickListener listener) {
	            super(v);
	            clickListener = listener;
	            v.setOnClickListener(this);
	    		// The context menu is attached only when at least one of its options is enabled.
	    		if (storageEnabled || shareEnabled) {
	    			v.setOnCreateContextMenuListener(this);
	    		}
	    		thumbnail = itemView.findViewById(R.id.thumbnail);
	            if (thumbnail != null) {
		            // Each thumbnail is forced into a square of thumbnailSize pixels, matching the
		            // grid column width.
		            thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
	            }
	        }
	        
	        /**
	         * Click listener for the list item which tells its position in the list for a specific item so the
	         * event can be interacted with from a listening activity.
	         */
	        @Override
		    public final void onClick(final View v) {
				if (clickListener != null) {
					// getAdapterPosition can return RecyclerView.NO_POSITION (-1) during layout
					// changes, and that value is passed on unchanged.
					final int position = getAdapterPosition(); // returns ViewHolder's position in the adapter
					clickListener.onPhotoClicked(position);
				}
	        }
	        
	        /**
	         * Called when a RecyclerView item is requesting a context menu to be created.
	         * The menu items carry the adapter position as their item id and are handled in
	         * onContextItemSelected.
	         */
	        @Override
		    public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
	        	int position = getAdapterPosition();
			    menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (storageEnabled) {
	        		// The group id selects the action in onContextItemSelected (1 for wallpaper, 3
	        		// for share), and the item id carries the adapter position because the menu
	        		// item has no other link back to the holder.
	        		menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
	        	}
				if (shareEnabled) {
	        		menu.add(3, position, 0, R.string.photo_context_menu_share);
				}
			}
		}
		
		public PhotoAdapter(Context context, int thumbnailSize, PhotoClickListener clickListener)
		{
			inflater = LayoutInflater.from(context);
			imageLoader = ImageLoader.getInstance(context);
			resources = context.getResources();
			// fileArrayResId is an instance field whose initializer runs before the constructor
			// body, so it is already set at this point.
			fileNames = resources.getStringArray(fileArrayResId);
	        this.thumbnailSize = thumbnailSize;
			this.clickListener = clickListener;
		}
		
	    private PhotoClickListener clickListener;
		private final LayoutInflater inflater;
	    private ImageLoader imageLoader = null;
	    Resources resources;
	    String[] fileNames;
	    private int thumbnailSize;
		
		int fileArrayResId = R.array.Gallery214634_photo_index_files;
		
		 @Override
		public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		    final ThumbnailViewHolder holder = (ThumbnailViewHolder) viewHolder;
	        if (holder == null) {
	            return;
	        }
			if (holder.thumbnail != null) {
			    String imageFilePath = "Gallery214634/gallery_2/" + fileNames[position];
			    ThumbnailLoadTask task = new ThumbnailLoadTask(holder.thumbnail, imageFilePath);
			    // The path is stored as the view's tag before loading and cleared only when
			    // loadBitmap returns a drawable at once; a null result leaves the tag set and the
			    // task is handed to the loader.
			    holder.thumbnail.setTag(imageFilePath);
			    BitmapDrawable galleryItemBackgroundThumb = imageLoader.loadBitmap(imageFilePath, task);
			    if (galleryItemBackgroundThumb != null) {
				    holder.thumbnail.setImageDrawable(galleryItemBackgroundThumb);
				    holder.thumbnail.setTag(null);
			    }
			}
		}
	}

	/**
	 * Holds the request code (2) for the storage permission; the rationale dialog's listener reads
	 * it later, when the user answers.
	 */
	int permissionRequestCode;

	/**
	 * Remembered across the permission dialog so that onRequestPermissionsResult knows which photo
	 * to apply.
	 */
	private int pendingPhotoIndex;
	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		int position = item.getItemId(); // get adapter offset (overall item #) of the ViewHolder's position
		// An item id of -1 has no holder position behind it, so it goes to the superclass.
		if (position != -1) {
			switch (item.getGroupId()) {
				case 1: // Set as wallpaper.
					if (storageEnabled) {
						this.permissionRequestCode = 2; // make sure we're referencing the correct request code, before our request.
						
						// save the photo index position so the wallpaper can be set after permission is granted by user.
						pendingPhotoIndex = position;
						
						// Without WRITE_EXTERNAL_STORAGE, the wallpaper is applied later from
						// onRequestPermissionsResult; with it, the wallpaper is applied
						// immediately.
						if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
							if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
								
								// showing rationale for why the permission is needed.
								String messageText = getString(R.string.file_save_permission_request);
								DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
								    public void onClick(DialogInterface dialog, int which) {
								        // Cancel uses the same listener but does nothing, so
								        // pendingPhotoIndex keeps its value until a later request
								        // overwrites it.
								        if (which == DialogInterface.BUTTON_POSITIVE) {
								        	ActivityCompat.requestPermissions(Gallery214634.this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
								        			permissionRequestCode);
								        }
								    }
								};
								final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
								builder.setMessage(messageText).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
							} else {
								ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
						        		permissionRequestCode);
							}
						} else {
							applyWallpaper(position);
						}
				    }
					break;
				case 2:
					break;
				// Group 3 is for Share options.
				case 3:
					if (shareEnabled) {
						Intent shareIn = null;
						if (shareEnabled) {
							// Construct share media Intent
							shareIn = new Intent(Intent.ACTION_SEND);
							shareIn.setType("image/jpeg");
							// An empty asset path, which comes from an empty array entry, means
							// nothing is shared and no activity is started.
							String assetFilename = getAssetPath(position);
							
							if (assetFilename != "") {
								// the asset is passed to the receiving application through FileAssetProvider.
								Uri uri = Uri.parse("content://com.taltatec.shineelyrics.provider.FileAssetProvider/" + assetFilename);
								if (uri != null) {
									shareIn.putExtra(Intent.EXTRA_STREAM, uri);
								}
								// send Intent over Chooser
								shareIn = Intent.createChooser(shareIn, getString(R.string.share_using));
							} else {
								shareIn = null;
							}
						}
				
						if (shareIn != null) {
							startActivity(shareIn);
						}
					}
		            break;
		        // Groups other than 1, 2 and 3 go to the superclass, while those three always
		        // report the item as handled, even when their option is disabled.
		        default: return super.onContextItemSelected(item);
			}
			return true;
		}
		return super.onContextItemSelected(item);
	}
	
	/**
	 * Callback received when a permissions request has been completed.
	 * This onRequestPermissionsResult call handles the result of requestPermissions of specific requestCode.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			// Request code 2 comes from the wallpaper option; a denial drops the pending wallpaper
			// without any message.
			case 2: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					applyWallpaper(pendingPhotoIndex);
				}
				break;
			}
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
	
	private String getAssetPath(int i) {
		// Full photo names come from a separate array from the thumbnail index, but the adapter
		// position indexes it directly, so its entries must line up with the index array.
		String[] imageFiles = getResources().getStringArray(R.array.Gallery214634_photo_files);
		String path = "";
		// An empty entry yields an empty path, which every caller treats as having no file.
		if (!"".equals(imageFiles[i])) {
			path = "Gallery214634/gallery_2/" + imageFiles[i];
		}
		
		return path;
	}
	
	private void applyWallpaper(int i) {
		if (storageEnabled) {
			// From API 9 on, the wallpaper is always provisioned as a file and offered through
			// setAsWallpaper.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				setAsWallpaper(i);
			} else {
				// stream-based technique for API levels < 9
				if (!WallpaperHelper.canSetStream()) {
					String assetFilename = getAssetPath(i);

					if (assetFilename != "") {
						try {
							// Set before setStream so that the ACTION_WALLPAPER_CHANGED broadcast
							// that follows finds it true and shows the success toast; an
							// IOException resets it and shows the failure toast instead.
							wallpaperPending = true;
							final InputStream in = getResources().getAssets().open(assetFilename);
							try {
								WallpaperManager.getInstance(this).setStream(in);
							} finally {
								in.close();
							}
						} catch (IOException e) {
							wallpaperPending = false;
							Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
						}
					}
				} else {
					setAsWallpaper(i);
				}
			}
		}
	}
	
	private void setAsWallpaper(int i) {
		if (storageEnabled) {
			String assetFilename = getAssetPath(i);

			if (assetFilename != "") {
				final Uri imageUri = buildWallpaperUri(i, storageEnabled);

				File imageFile = new File(imageUri.getPath());

				// look up or register the copied file in the MediaStore.
				final Uri contentUri = findOrInsertMediaUri(this, imageFile);
				// A null result means the copied file does not exist and could not be registered,
				// so nothing is offered.
				if (contentUri != null) {
					Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
					intent.setDataAndType(contentUri, "image/*");
					intent.putExtra("mimeType", "image/*");

					// These grants let the chosen app read and write the MediaStore entry;
					// NEW_TASK is added to the chooser intent itself.
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

					Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
					chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					try {
						startActivity(chooser);
					} catch (ActivityNotFoundException e) {
						// no activity handles ACTION_ATTACH_DATA: use the wallpaper picker if available,
						// else set the wallpaper from the asset stream.
						if (WallpaperHelper.isPickerAvailable()) {
							WallpaperHelper.openPicker(this);
						} else {
							try {
								if (assetFilename != "") {
									try {
										// Same stream fallback as in applyWallpaper, with the same
										// use of the pending flag and the same failure toast.
										wallpaperPending = true;
										final InputStream in = getResources().getAssets().open(assetFilename);
										try {
											WallpaperManager.getInstance(this).setStream(in);
										} finally {
											in.close();
										}
									} catch (IOException ioException) {
										wallpaperPending = false;
										Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									}
								}
							} catch (NullPointerException ne) {
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Queries the mediastore to establish whether the file has been provisioned to the store. If it is found, it returns the related content Uri; if not, it creates the entry.
	 * If it is not found and the file at 'target' does not exist, it returns null.
	 * */
	private static Uri findOrInsertMediaUri(final Context context, File target) {
		// The absolute path is the key matched against the DATA column.
		final String filePath = target.getAbsolutePath();

		final Cursor found = context.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID },
				MediaStore.Images.Media.DATA + "=? ",
				new String[] { filePath }, null);

		if (found != null && found.moveToFirst()) {
			int id = found.getInt(found.getColumnIndex(MediaStore.Images.Media._ID));
			found.close();
			return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
		}
		if (found != null) {
			found.close();
		}
		// Only an existing file is inserted, with just its DATA path set, and the Uri that insert
		// returns is passed back as is.
		if (target.exists()) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DATA, filePath);
			return context.getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					values
			);
		} else {
			return null;
		}
	}


	/** BEGIN: Provision file to photo gallery/wallpaper app integration. **/
	// Copies the asset at position i into the public pictures folder and returns the copy's file Uri,
	// or null if there is no asset path.
	//
	private Uri buildWallpaperUri(int i, boolean asWallpaper) {
		String assetFilename = getAssetPath(i);
		if (assetFilename != "") {
			Uri myfile = Uri.parse(assetFilename);
			if (myfile != null) {
				final String path;
				File file = null;
				Uri uri = null;
				String filename = myfile.getLastPathSegment();
				// The extension keeps its dot, e.g. photo_01.jpg gives .jpg.
				String extension = filename.substring(filename.lastIndexOf("."));
				// For wallpapers the base name is always wallpaper, so photo_01.jpg is saved as
				// wallpaper.jpg, or as wallpaper1.jpg if that name is already taken.
				if (asWallpaper) {
					if (filename == null || "".equals(filename)) {
						path = "wallpaper";
						extension = ".jpg";
					} else {
						extension = filename.substring(filename.lastIndexOf("."));
						path = "wallpaper";
					}
				} else {
					if (filename == null || "".equals(filename)) {
						path = "image";
						extension = ".jpg";
					} else {
						path = filename;
					}
				}

				File parentFolder;
				// API 8 and later resolve the public Pictures directory; older releases build the
				// same location by hand under the external storage root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					parentFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
							File.separator + "SHINee Lyrics");
				}
				else {
					parentFolder = new File(Environment.getExternalStorageDirectory()
							+ File.separator + "Pictures"
							+ File.separator + "SHINee Lyrics");
				}
				// Creates the app folder and any missing parent folders on first use.
				if (!parentFolder.exists()) {
					parentFolder.mkdirs();
				}

				final String parent = parentFolder.getAbsolutePath();
				if (parent != null) {
					filename = uniqueFileUri(parent, path, extension);
				} else {
					filename = null;
				}
				if (filename != null) {
					uri = Uri.parse(filename);
					if (uri != null) {
						file = new File(uri.getPath());
					}
				} else {
					uri = null;
				}

				if (file != null) {
					try {
						final AssetFileDescriptor inputAssetDescriptor = getResources().getAssets().openFd(assetFilename);
						copyAssetToFile(inputAssetDescriptor, file);

						// Asks the media scanner to index the new file; setAsWallpaper also
						// registers it directly in the MediaStore.
						final Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
						sendBroadcast(intent);
					} catch (IOException e) {
						e.printStackTrace();
						// A failed copy leaves no file behind, so it is not registered or offered.
						file.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}

				// The Uri is returned even when the copy failed and the file was deleted;
				// findOrInsertMediaUri then finds no file and returns null.
				return uri;
			}
		}
		return null;
	}
	
	private static String uniqueFileUri(String directory, String title, String extension) {
		String f = title + extension;
		File targetFile = new File(directory, f);
		int trial = 0;
		while (targetFile.exists()) {
			f = title + (++trial) + extension;
			targetFile = new File(directory, f);
		}
		return "file://" + directory + File.separator + f;
	}
	
	private static void copyAssetToFile(AssetFileDescriptor assetDescriptor, File target) throws IOException {
		InputStream fin = null;
		OutputStream fout = null;
		try {
			// Copies in 8 KB chunks; read returns -1 at end of stream, and each write covers only
			// the sz bytes actually read.
			final byte[] buff = new byte[8192];
			fin = new BufferedInputStream(assetDescriptor.createInputStream());
			fout = new BufferedOutputStream(new FileOutputStream(target));
			int sz;
			while ((sz = fin.read(buff)) != -1) {
				fout.write(buff, 0, sz);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			// Closing fout flushes its buffered output, so an error at this point still reaches
			// the caller as an IOException.
			try {
				if (fin != null) {
					fin.close();
				}
				if (fout != null) {
					fout.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}
	
	  /** END: Provision file to photo gallery/wallpaper app integration. **/
	
	final class WallpaperReceiver extends BroadcastReceiver {
		
		@Override
		public final void onReceive(Context context, Intent i) {
			// Every wallpaper change reaches this receiver, but only a change started here with
			// wallpaperPending set shows the toast; the flag is then cleared so the toast appears
			// once.
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}
}
