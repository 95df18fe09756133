/*
 * Shows a grid of bundled photo assets and lets the user open one, set it as wallpaper or share
 * it. onCreate sizes the grid from the display, and the nested PhotoAdapter binds thumbnails from
 * a string-array resource. Each cell's view holder sends taps to openPhotoDetail and builds a
 * context menu whose item ids carry the adapter position. onContextItemSelected uses that id to
 * check the storage permission before applyWallpaper, or to send a share intent. Wallpaper setting
 * copies the asset into the public Pictures folder, resolves a MediaStore URI for it and offers a
 * "set as" chooser, with WallpaperManager streaming as a fallback.
 */
package com.GarneTro.SamuraiWallpaper.Ninja;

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
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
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

/**
 * Implements PhotoClickListener so that the adapter's view holders can call back into
 * openPhotoDetail with a tapped position.
 */
public class Gallery221054 extends AndromoActivity implements PhotoClickListener {

    /**
     * Static so that the static nested PhotoViewHolder can read it; it decides whether the
     * wallpaper menu item is added and whether applyWallpaper and showSetAsChooser do anything.
     */
    private static boolean wallpaperAllowed = !WallpaperPolicy.isDisabled();
    /**
     * Also read by PhotoViewHolder; together with wallpaperAllowed it decides whether the
     * context-menu listener is attached at all.
     */
    private static boolean shareAllowed = true;

    private static AndromoActivity.AdConfig adHelper = new AndromoActivity.AdConfig();

    /**
     * Created in onCreate only when the recycler view is found, so it stays null if the layout
     * lacks that id.
     */
    PhotoAdapter adapter;

    @Override
    protected final boolean isAdsEnabled() {
        return adHelper.isEnabled(this, "none");
    }

    @Override
    protected final boolean isAdsDisabled() {
        return false;
    }

    @Override
    protected final String getScreenName() {
        return "Photo Index";
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(com.GarneTro.SamuraiWallpaper.Ninja.R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityTitle() {
        return getString(com.GarneTro.SamuraiWallpaper.Ninja.R.string.Gallery221054_activity_title);
    }

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.photo_index_main);
    }

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    /**
     * A new instance starts at -1, so onCreate always fills it from IndexResolver.
     */
    int currentIndex = -1;
    /**
     * Set to 2 before the permission request and matched against case 2 in
     * onRequestPermissionsResult.
     */
    int permissionRequestCode;

    private int pendingIndex = -1;

    /**
     * Set just before a direct WallpaperManager.setStream call and cleared on IOException;
     * WallpaperReceiver reads it to decide whether to show the success toast.
     */
    private boolean wallpaperPending = false;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it only gets broadcasts while the
     * activity exists.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    /**
     * Thumbnail edge in pixels, computed in onCreate and passed to PhotoAdapter as the square size
     * of every cell.
     */
    private int columnWidth = 0;
    private int spanCount = 0;

    /**
     * 1 selects a GridLayoutManager with spacing decoration; 0 or any other value selects a
     * vertical LinearLayoutManager.
     */
    private int layoutMode = 1;

    /**
     * Registers the wallpaper-change receiver first, then builds the layout manager, adapter and
     * spacing from the display size, and finally attaches the ad banner.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(this.wallpaperReceiver, wallpaperFilter);

        if(currentIndex == -1) { currentIndex = IndexResolver.resolve(this); }

        setupLayout();

        recyclerView = findViewById(com.GarneTro.SamuraiWallpaper.Ninja.R.id.recycler);

        if(recyclerView != null) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            // Starts from a third of the shorter display side, so the column count follows the
            // width. For example, 1080x1920 gives min(360, 640) = 360, and 1080/360 = 3 columns.
            columnWidth = Math.min(display.getWidth()/3, display.getHeight()/3);
            spanCount = display.getWidth()/columnWidth;

            // Rounds the column count up when the width isn't an exact multiple. For example,
            // 1280x800 gives a width of 266; 1280/266 = 4 but 4.81 as a double, so 5 columns are
            // used.
            if(spanCount < (double)display.getWidth()/columnWidth) {
                spanCount++;
            }

            // Recomputes the width so the columns fill the display exactly; in the 1280-wide case
            // it is 1280/5 = 256.
            columnWidth = display.getWidth()/spanCount;

            recyclerView.setHasFixedSize(true);

            switch (layoutMode) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);

            adapter = new PhotoAdapter(this, columnWidth, this);

            // The spacing decoration is only added for the grid mode, so the linear list has no
            // gaps.
            if(layoutMode == 1) {
                recyclerView.addItemDecoration(new SpacingDecoration(this, 4.0F));
            }

            recyclerView.setAdapter(adapter);
        }

        // Runs on every create, and refreshAdLayout repeats the same call when the ad layout
        // changes.
        AdBanner.attach(this,
                findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(this.wallpaperReceiver);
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

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /** Updates the ad layout. */
    @Override
    public final void refreshAdLayout() {
        super.refreshAdLayout();
        AdBanner.attach(this,
                findViewById(com.GarneTro.SamuraiWallpaper.Ninja.R.id.contentAdLayout));
    }

    /**
     * The item id is the adapter position stored by PhotoViewHolder.onCreateContextMenu, and the
     * group id picks the action. A handled group returns true; unknown groups go to the
     * superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        final int selectedId = item.getItemId();

        // getAdapterPosition returns NO_POSITION when the holder is detached, so that id can't
        // index the photo arrays and is passed to the superclass instead.
        if (selectedId == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }

        // group ids: 1 = set as wallpaper, 2 = save, 3 = share
        switch (item.getGroupId()) {
            case 1:
                if(wallpaperAllowed) {
                    // The position is saved in a field because the permission result arrives later
                    // in onRequestPermissionsResult, which needs to know which photo to apply.
                    permissionRequestCode = 2;
                    selectedPosition = selectedId;

                    int permissionCheck =
                            ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                    // Writing to external storage is needed because showSetAsChooser copies the
                    // asset into the public Pictures folder before handing it to another app.
                    if(permissionCheck != PackageManager.PERMISSION_GRANTED) {
                        // When the system says a rationale should be shown, a dialog explains the
                        // reason first. Only the OK button goes on to request the permission;
                        // Cancel just closes the dialog.
                        if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            String message = getString(com.GarneTro.SamuraiWallpaper.Ninja.R.string.file_save_permission_request);
                            DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which){
                                    if(which == DialogInterface.BUTTON_POSITIVE) {
                                        ActivityCompat.requestPermissions(Gallery221054.this,
                                                new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                permissionRequestCode);
                                    }
                                }
                            };

                            new android.support.v7.app.AlertDialog.Builder(this).setMessage(message)
                                    .setPositiveButton(android.R.string.ok, onClickListener)
                                    .setNegativeButton(android.R.string.cancel, onClickListener).create().show();
                        } else {
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                        }
                    } else {
                        // When the permission is already granted, the wallpaper is applied at once
                        // without a round trip through onRequestPermissionsResult.
                        applyWallpaper(selectedPosition);
                    }
                }
                break;

            case 2:
                break;

            case 3:
                if (shareAllowed) {
                    Intent shareIntent = null;
                    if (shareAllowed) {
                        shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/jpeg");

                        // The shared stream URI is the provider authority followed by the asset
                        // path from getPhotoPath, so whatever serves that provider must resolve
                        // the same relative asset path.
                        String path = getPhotoPath(selectedId);
                        if(path != "") {
                            shareIntent.putExtra(Intent.EXTRA_STREAM,
                                    Uri.parse("content://com.GarneTro.SamuraiWallpaper.Ninja.provider" +
                                            ".FileAssetProvider/" + path));
                            // Wrapped in a chooser so the user picks the target app each time;
                            // when the path is empty the intent is dropped and nothing starts.
                            shareIntent = Intent.createChooser(shareIntent,
                                    getString(com.GarneTro.SamuraiWallpaper.Ninja.R.string.share_using));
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
                return super.onContextItemSelected(item);
        }

        return true;
    }

    /**
     * Handles only request code 2, the wallpaper flow. It applies the saved selectedPosition when
     * the first result is a grant, and does nothing when the permission is denied or the result
     * array is empty.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case 2:
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    applyWallpaper(selectedPosition);
                }

                // Returns here so that code 2 is never passed on to the superclass; other codes
                // fall through to it.
                return;

            default:
                break;
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Maps a grid position to the full asset path under Gallery221054/gallery_0/ using the
     * Gallery221054_photo_files array. The index must be within that array's bounds, and an empty
     * entry yields an empty string that callers treat as "no photo".
     */
    private String getPhotoPath(int index) {
        final String[] photoFiles  = getResources().getStringArray(com.GarneTro.SamuraiWallpaper.Ninja.R.array.Gallery221054_photo_files);

        if(photoFiles[index] != "") {
            return "Gallery221054/gallery_0/" + photoFiles[index];
        } else {
            return "";
        }
    }

    /**
     * Written by onContextItemSelected and read back after the permission dialog, so it links the
     * two calls.
     */
    private int selectedPosition;

    /**
     * Chooses the wallpaper route by platform: the "set as" chooser on Gingerbread and later or
     * where WallpaperSupport reports stream support, otherwise a direct WallpaperManager stream
     * from the asset.
     */
    private void applyWallpaper(final int index) {
        if(wallpaperAllowed) {
            /* Use the "set as" chooser where available, else
               use the built-in wallpaper setter. */
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                showSetAsChooser(index);
            } else if (WallpaperSupport.hasStreamSupport()) {
                showSetAsChooser(index);
            } else {
                // Only this direct path and the chooser's fallback set wallpaperPending, so only
                // they can trigger the success toast from WallpaperReceiver.
                String path = getPhotoPath(index);

                if(path != "") {
                    try {
                        // Set before setStream so the flag is already true when the
                        // ACTION_WALLPAPER_CHANGED broadcast arrives.
                        wallpaperPending = true;

                        InputStream inputStream = getResources().getAssets().open(path);
                        WallpaperManager.getInstance(this).setStream(inputStream);
                    } catch (IOException e1) {
                        wallpaperPending = false;

                        Toast.makeText(this, com.GarneTro.SamuraiWallpaper.Ninja.R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Copies the asset to Pictures, finds or creates its MediaStore entry, and offers that content
     * URI to apps that accept ACTION_ATTACH_DATA. If no such app exists, WallpaperSupport's
     * fallback or a direct stream is used. A failed copy or lookup shows the failure toast.
     */
    private void showSetAsChooser(int index) {
        if (wallpaperAllowed) {
            String path = getPhotoPath(index);

            if (path != "") {
                // Passing true makes saveToPictures name the copy "wallpaper" plus the asset's
                // extension instead of keeping the asset's own name.
                Uri uri = saveToPictures(index, wallpaperAllowed);
                Uri imageContentUri = uri == null ? null : findOrInsertMediaUri(this, new File(uri.getPath()));

                if (imageContentUri != null) {
                    // ACTION_ATTACH_DATA with an image type is the "use as" action that wallpaper
                    // and contact apps listen for; the extra "mimeType" repeats the type for
                    // receivers that read it.
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);

                    intent.setDataAndType(imageContentUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // The read and write grants let the chosen app open the MediaStore URI without
                    // holding storage permission itself.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    intent = Intent.createChooser(intent,
                            getString(com.GarneTro.SamuraiWallpaper.Ninja.R.string.set_as_chooser_title));
                    // add new task flag
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    // ActivityNotFoundException means no app handles the chooser intent, which
                    // leads to the fallbacks below.
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        if (WallpaperSupport.isFallbackAvailable()) {
                            WallpaperSupport.showFallback(this);
                        } else {
                            try {
                                if (path != "") {
                                    try {
                                        // Unlike the path in applyWallpaper, this stream is closed
                                        // in a finally block once setStream returns or throws.
                                        wallpaperPending = true;

                                        InputStream inputStream = getResources().getAssets().open(path);
                                        try {
                                            WallpaperManager.getInstance(this).setStream(inputStream);
                                        } finally {
                                            inputStream.close();
                                        }
                                    } catch (IOException e2) {
                                        wallpaperPending = false;

                                        Toast.makeText(this, com.GarneTro.SamuraiWallpaper.Ninja.R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }

                            } catch (NullPointerException e2) {
                            }
                        }
                    }

                } else {
                    Toast.makeText(this, com.GarneTro.SamuraiWallpaper.Ninja.R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Looks up an image row by its absolute path in the external MediaStore and returns its
     * content URI. If there is no row but the file exists, a new row is inserted with just the
     * path. A missing file gives null, and the cursor is closed in every case.
     */
    private static Uri findOrInsertMediaUri(Context context, File imageFile) {
        final String filePath = imageFile.getAbsolutePath();
        Cursor c = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { BaseColumns._ID },
                MediaStore.Images.Media.DATA + "=? ",
                new String[] { filePath }, null);

        try {
            if (c != null && c.moveToFirst()) {
                // The URI is built as the external images URI followed by the row's _ID, for
                // example .../images/media/42 for id 42.
                int id = c.getInt(c.getColumnIndex(BaseColumns._ID));
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        String.valueOf(id));
            } else if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    private Uri saveToPictures(int index, boolean isWallpaper) {
        String assetName = getPhotoPath(index);

        Uri fileUri = null;
        File fileReference = null;

        if(assetName != "") {
            Uri assetUri = Uri.parse(assetName);

            if(assetUri != null) {
                // The extension comes from the last dot in the asset's last path segment, so
                // "photo.png" gives ".png".
                final String assetFileName = assetUri.getLastPathSegment();
                String extension = assetFileName
                        .substring(assetFileName.lastIndexOf("."));
                String fileName = "";

                // For wallpaper the base name is always "wallpaper", so repeated saves become
                // wallpaper.png, wallpaper1.png and so on through uniqueFilePath; otherwise the
                // asset's file name is kept as the base.
                if(isWallpaper == true) {
                    if(assetFileName != null && !"".equals(assetFileName)) {
                        extension = assetFileName.substring(assetFileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    } else {
                        fileName = "wallpaper";
                        extension = ".jpg";
                    }
                } else {
                    if(assetFileName != null && !"".equals(assetFileName)) {
                        fileName = assetFileName;
                    } else {
                        fileName = "image";
                        extension = ".jpg";
                    }
                }

                File targetDirectory;

                // Froyo added getExternalStoragePublicDirectory; older versions build the same
                // Pictures/Samurai Wallpaper path from the storage root by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    targetDirectory = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES),
                            File.separator + "Samurai Wallpaper");
                } else {
                    targetDirectory = new File(
                            Environment.getExternalStorageDirectory() +
                                    File.separator + "Pictures" + File.separator + "Samurai Wallpaper");
                }

                // mkdirs creates any missing parents, and its result isn't checked; a directory
                // that can't be created surfaces later as an IOException during the copy.
                if (!targetDirectory.exists()) {
                    targetDirectory.mkdirs();
                }

                String filePath = targetDirectory.getAbsolutePath();

                // pick a file name that is not taken yet
                if (filePath != null) {
                    filePath = uniqueFilePath(filePath, fileName, extension);
                }

                // get the file Uri
                if (filePath != null) {
                    fileUri = Uri.parse(filePath);
                    if (fileUri != null) {
                        fileReference = new File(fileUri.getPath());
                    }
                }

                if (fileReference != null) {
                    try {
                        // AssetManager.openFd works only on assets stored uncompressed in the APK.
                        // A compressed asset or a failed copy throws here, and null is returned.
                        AssetFileDescriptor afd = getResources().getAssets().openFd(assetName);
                        // copyAsset needs an AssetFileDescriptor, so this works only for assets
                        // stored uncompressed, as the note above says.
                        copyAsset(afd, fileReference);
                        // Asks the media scanner to index the new file so it appears in gallery
                        // apps.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Clearing the URI makes the caller treat a failed copy the same as a
                        // missing asset.
                        fileUri = null;
                    }
                }

                // return the Uri of saved image
                return fileUri;
            }
        }

        return null;
    }

    /**
     * Appends an increasing counter to the base name until no file with that name exists in the
     * directory. For example, if wallpaper.jpg and wallpaper1.jpg exist, the result ends in
     * wallpaper2.jpg.
     */
    private static String uniqueFilePath(String filePath, String fileName, String extension) {
        String retFileName = fileName + extension;
        File file = new File(filePath, retFileName);
        int fileNumber = 0;

        while (file.exists()) {
            fileNumber++;
            retFileName = fileName + fileNumber + extension;
            file = new File(filePath, retFileName);
        }

        return "file://" + filePath + File.separator + retFileName;
    }

    /**
     * Streams the asset into the output file through 8 KB buffered streams. Any IOException is
     * printed and rethrown, so saveToPictures sees every failure.
     */
    private static void copyAsset(AssetFileDescriptor afd,
                                  File outFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;

        try {
            byte[] buf = new byte[8192];

            in = new BufferedInputStream(afd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(outFile));

            int n;
            // read returns -1 only at the end of the stream, and only the n bytes read each time
            // are written, so a short final chunk is copied exactly.
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Both streams are closed even when the copy throws; closing the buffered output also
            // flushes what is left in its buffer.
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
     * Opens the content page for the given index position.
     */
    @Override
    public final void openPhotoDetail(final int index) {
        try {
            // The content activity is looked up by name at runtime; if the class isn't found the
            // exception is swallowed and nothing opens.
            Class clazz = Class.forName("com.GarneTro.SamuraiWallpaper.Ninja.Gallery221054_Content");
            Intent intent = new Intent(this, clazz);

            // CLEAR_TOP reuses an existing content activity in the task instead of stacking a new
            // one, and "index_position" tells it which photo to show.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", index);

            Navigator.open(this, intent);
        } catch (ClassNotFoundException e) {
        }
    }

    /**
     * Listens for ACTION_WALLPAPER_CHANGED and shows a success toast only for a change this
     * activity started through a direct stream.
     */
    final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Clearing the flag after the toast means later wallpaper changes from other sources
            // show nothing.
            if (wallpaperPending) {
                Toast.makeText(context, com.GarneTro.SamuraiWallpaper.Ninja.R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Binds the Gallery221054_photo_index_files array to square thumbnail cells. The item count is
     * that array's length, and thumbnails are loaded through ImageLoader.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        private int thumbSize;

        private ImageLoader imageLoader = null;

        Resources resources;
        String[] photoFiles;

        /**
         * Grid positions from this array also index Gallery221054_photo_files in getPhotoPath, so
         * both arrays must list the photos in the same order.
         */
        int photoArrayId = com.GarneTro.SamuraiWallpaper.Ninja.R.array.Gallery221054_photo_index_files;

        private PhotoClickListener listener;

        /**
         * Builds the asset path for the position and asks ImageLoader for a drawable, passing a
         * callback built from the same view and path.
         */
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final PhotoViewHolder itemHolder = (PhotoViewHolder)holder;

            if (itemHolder != null && itemHolder.thumbnail != null) {
                String assetname = "Gallery221054/gallery_0/" + photoFiles[position];
                final ThumbnailCallback callback = new ThumbnailCallback(itemHolder.thumbnail, assetname);
                // The tag is set before loading. When a drawable comes back right away it is shown
                // and the tag cleared; otherwise the view keeps the asset name as its tag and is
                // left to the callback.
                itemHolder.thumbnail.setTag(assetname);

                BitmapDrawable drawable = imageLoader.load(assetname, callback);

                if (drawable != null) {
                    itemHolder.thumbnail.setImageDrawable(drawable);
                    itemHolder.thumbnail.setTag(null);
                }
            }
        }

        /**
         * Reads the photo array once at construction, so getItemCount and binding use that
         * snapshot for the adapter's lifetime.
         */
        public PhotoAdapter(final Context context, final int iconWidth, final PhotoClickListener listener) {
            inflater = LayoutInflater.from(context);
            imageLoader = ImageLoader.get(context);

            resources = context.getResources();
            photoFiles = resources.getStringArray(photoArrayId);

            // iconWidth is the column width from onCreate, used as both width and height of each
            // thumbnail.
            thumbSize = iconWidth;
            this.listener = listener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        /**
         * Inflates from the parent's context rather than the stored inflater and gives every
         * holder the same size and listener.
         */
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);

            return new PhotoViewHolder(view, thumbSize, listener);
        }

        /**
         * Handles tap and long-press for one cell, reporting the holder's current adapter position
         * instead of a position fixed at bind time.
         */
        public final static class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private PhotoClickListener listener;

            public PhotoViewHolder(View itemView, int iconSize, final PhotoClickListener listener) {
                super(itemView);

                this.listener = listener;

                itemView.setOnClickListener(this);
                // With both actions disabled no context-menu listener is set, so a long press
                // shows no menu.
                if (wallpaperAllowed || shareAllowed) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = itemView.findViewById(R.id.thumbnail);

                // Square LinearLayout params assume the thumbnail sits inside a LinearLayout in
                // index_grid_entry.
                if (thumbnail != null) {
                    LinearLayout.LayoutParams layoutParams =
                            new LinearLayout.LayoutParams(iconSize, iconSize);

                    thumbnail.setLayoutParams(layoutParams);
                }
            }

            /**
             * Passes the current adapter position to the activity, which opens the detail screen
             * for it.
             */
            @Override
            public final void onClick(View view) {
                if (listener != null) {
                    int position = getAdapterPosition();

                    listener.openPhotoDetail(position);
                }
            }

            /**
             * Each item's id is the adapter position and its group id is the action (1 wallpaper,
             * 3 share), which onContextItemSelected decodes.
             */
            @Override
            public final void onCreateContextMenu(ContextMenu menu,
                                                  View v,
                                                  ContextMenu.ContextMenuInfo menuInfo) {
                final int index = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (wallpaperAllowed) {
                    menu.add(1, index, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareAllowed) {
                    menu.add(3, index, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }
}
