/*
 * Robolectric tests for the Gallery221054 grid screen, its thumbnail loading, long-press menu,
 * share and wallpaper flows, and the asset provider, using the three photos in the
 * Gallery221054/gallery_0 assets. Helpers reach grid items by adapter position, open the
 * long-press menu and pick a row, then idle the main looper so posted work finishes before
 * assertions. Started activities, broadcasts, dialogs and toasts are read back from Robolectric's
 * shadows rather than really run.
 */
package com.GarneTro.SamuraiWallpaper.Ninja;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Gallery221054Test {
    /**
     * Asset folder also used by Gallery221054_Content and the provider Uris; asset names below are
     * relative to it.
     */
    private static final String FOLDER = "Gallery221054/gallery_0/";

    /**
     * JUnit makes a new instance per test method, so each test gets its own activity, already
     * created, started and resumed by setup.
     */
    private final ActivityController<Gallery221054> controller =
            Robolectric.buildActivity(Gallery221054.class).setup();
    private final Gallery221054 activity = controller.get();
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Gives null for a position that is not laid out; all three items are laid out on the test
     * screen.
     */
    private RecyclerView.ViewHolder holder(int position) {
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        return recycler.findViewHolderForAdapterPosition(position);
    }

    /** Long-presses a thumbnail and returns the context menu dialog that shows. */
    private AlertDialog longPress(int position) {
        assertTrue(holder(position).itemView.performLongClick());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private MenuItem menuItem(AlertDialog menu, int row) {
        // Each row's adapter item is the MenuItem itself, so its title and ids can be read.
        return (MenuItem) menu.getListView().getAdapter().getItem(row);
    }

    private void choose(int position, int row) {
        ListView list = longPress(position).getListView();
        shadowOf(list).performItemClick(row);
        // Idling runs the work the click posted, such as dialogs and started intents, before the
        // caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Copies in 4096-byte chunks until read returns -1 at end of stream, then closes the
        // stream.
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /**
     * Raw asset bytes are the reference that saved and shared copies must match byte for byte.
     */
    private byte[] asset(String name) throws IOException {
        return read(app.getAssets().open(FOLDER + name));
    }

    @Test
    public void photoIndexShowsTitleGridAndThumbnails() throws Exception {
        assertEquals("Wallpapers", activity.getTitle().toString());
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        // 320 px wide display: a column of min(320, 470) / 3 = 106 gives 3.02 columns, rounded up to 4.
        assertEquals(4, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        assertEquals(3, recycler.getAdapter().getItemCount());
        Rect offsets = new Rect();
        // The decoration ignores position and state, so a null state is accepted.
        recycler.getItemDecorationAt(0).getItemOffsets(offsets, holder(0).itemView, recycler, null);
        // 2 px per side leaves 4 px between neighbouring cells.
        assertEquals(new Rect(2, 2, 2, 2), offsets);
        // GONE means AdBanner found ads not enabled, or disabled, for this screen.
        assertEquals(View.GONE, activity.findViewById(R.id.contentAdLayout).getVisibility());

        ImageView thumbnail = holder(2).itemView.findViewById(R.id.thumbnail);
        assertEquals(80, thumbnail.getLayoutParams().width);
        // The decode runs on ImageLoader's thread and is posted back, so the loop sleeps and idles
        // the main looper up to 200 times, about 2 s, until the drawable arrives.
        for (int i = 0; i < 200 && thumbnail.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Bitmap bitmap = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
        assertEquals(96, bitmap.getWidth());
        int pixel = bitmap.getPixel(5, 5); // thumb_3 is blue
        // The named channel must exceed both others by more than 64.
        assertTrue(Color.blue(pixel) > Color.red(pixel) + 64 && Color.blue(pixel) > Color.green(pixel) + 64);
        // A null tag shows ThumbnailCallback accepted the drawable and cleared the tag.
        assertNull(thumbnail.getTag());

        Intent changed = new Intent(Intent.ACTION_WALLPAPER_CHANGED);
        // Exactly one ACTION_WALLPAPER_CHANGED receiver is registered while the screen lives, and
        // destroy must unregister it.
        assertEquals(1, shadowOf(app).getReceiversForIntent(changed).size());
        controller.destroy();
        assertEquals(0, shadowOf(app).getReceiversForIntent(changed).size());
    }

    @Test
    public void thumbnailOfARecycledViewIsNotSet() {
        ImageView view = new ImageView(activity);
        ThumbnailCallback callback = new ThumbnailCallback(view, FOLDER + "thumb_1.jpg");
        // Retagging imitates the view being rebound to another asset before the first decode
        // finished.
        view.setTag(FOLDER + "thumb_2.jpg");
        callback.onLoaded(new BitmapDrawable(activity.getResources(),
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        // The stale drawable is dropped and the newer tag stays.
        assertNull(view.getDrawable());
        assertEquals(FOLDER + "thumb_2.jpg", view.getTag());
    }

    @Test
    public void tapOpensTheFullPhoto() {
        holder(1).itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery221054_Content.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("index_position", -1));

        // The captured intent builds the real detail screen, which decodes photo_files[1], that is
        // photo_2, from assets.
        Gallery221054_Content content =
                Robolectric.buildActivity(Gallery221054_Content.class, intent).setup().get();
        ViewGroup root = content.findViewById(android.R.id.content);
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) root.getChildAt(0)).getDrawable()).getBitmap();
        assertEquals(240, bitmap.getWidth());
        int pixel = bitmap.getPixel(5, 5); // photo_2 is green
        assertTrue(Color.green(pixel) > Color.red(pixel) + 64 && Color.green(pixel) > Color.blue(pixel) + 64);
    }

    @Test
    public void longPressMenuCarriesGroupAndPosition() {
        AlertDialog menu = longPress(2);
        assertEquals("Photo", shadowOf(menu).getTitle().toString());
        assertEquals(2, menu.getListView().getAdapter().getCount());
        MenuItem wallpaper = menuItem(menu, 0);
        MenuItem share = menuItem(menu, 1);
        assertEquals("Set as wallpaper", wallpaper.getTitle().toString());
        // The group id picks the action, 1 for set as wallpaper and 3 for share, while the item id
        // carries the long-pressed position, 2 here.
        assertEquals(1, wallpaper.getGroupId());
        assertEquals(2, wallpaper.getItemId());
        assertEquals("Share", share.getTitle().toString());
        assertEquals(3, share.getGroupId());
        assertEquals(2, share.getItemId());
    }

    @Test
    public void shareStreamsTheAssetThroughTheProvider() throws Exception {
        // Position 2, row 1: share photo_3.
        choose(2, 1);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share using", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Authority, then asset path; the provider drops the leading slash to find the asset.
        assertEquals("content://com.GarneTro.SamuraiWallpaper.Ninja.provider.FileAssetProvider/"
                + FOLDER + "photo_3.jpg", stream.toString());
        // Opening through the ContentResolver goes through openAssetFile, so the bytes must equal
        // the asset's.
        assertArrayEquals(asset("photo_3.jpg"), read(app.getContentResolver().openInputStream(stream)));
        // getType guesses image/jpeg from the .jpg extension.
        assertEquals("image/jpeg", app.getContentResolver().getType(stream));
    }

    @Test(expected = FileNotFoundException.class)
    public void providerRefusesAMissingAsset() throws Exception {
        // openFd fails for the unknown asset and the provider rethrows that as
        // FileNotFoundException.
        app.getContentResolver().openInputStream(Uri.parse(
                "content://com.GarneTro.SamuraiWallpaper.Ninja.provider.FileAssetProvider/missing.jpg"));
    }

    @Test
    public void grantedWallpaperIsSavedAndOfferedToSetAs() throws Exception {
        // With the permission granted, no request or rationale appears and the save runs at once.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File folder = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "Samurai Wallpaper");
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Saving photo_1 twice must give wallpaper.jpg first and wallpaper1.jpg second, in the
        // same Pictures subfolder.
        for (String name : new String[] {"wallpaper.jpg", "wallpaper1.jpg"}) {
            choose(0, 0);
            File saved = new File(folder, name);
            assertArrayEquals(asset("photo_1.jpg"), read(new FileInputStream(saved)));
            List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
            // The newest broadcast must ask the media scanner to index the saved file.
            Intent scan = broadcasts.get(broadcasts.size() - 1);
            assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
            assertEquals(saved.getAbsolutePath(), scan.getData().getPath());

            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals("Set as", chooser.getStringExtra(Intent.EXTRA_TITLE));
            Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
            assertEquals("image/*", attach.getType());
            if (name.equals("wallpaper.jpg")) {
                // No row yet: one is inserted for the saved file.
                assertEquals(saved.getAbsolutePath(), shadowOf(app.getContentResolver())
                        .getInsertStatements().get(0).getContentValues().get(MediaStore.Images.Media.DATA));
                // Stripping the trailing numeric id must leave the images table Uri, so the new
                // row's Uri was attached.
                assertEquals(images.toString(), attach.getData().toString().replaceAll("/\\d+$", ""));
                // A cursor with _ID 7 is installed for the images Uri, so the second pass finds an
                // existing row.
                RoboCursor row = new RoboCursor();
                row.setColumnNames(Arrays.asList(BaseColumns._ID));
                row.setResults(new Object[][] {{7}});
                shadowOf(app.getContentResolver()).setCursor(images, row);
            } else {
                // The existing row is reused.
                assertEquals(Uri.withAppendedPath(images, "7"), attach.getData());
            }
        }
    }

    @Test
    public void permissionIsRequestedAndADenialEndsQuietly() {
        // Without a grant, choosing Set as wallpaper must request the storage permission with
        // request code 2.
        choose(0, 0);
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(activity).getNextStartedActivity(); // the permission request itself
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // A denial starts nothing; a later grant with the same code resumes the save and its
        // chooser.
        activity.onRequestPermissionsResult(2, permissions, new int[] {PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.onRequestPermissionsResult(2, permissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void rationaleDialogRequestsOnlyOnItsPositiveButton() {
        // When a rationale is due, the screen shows an explanation dialog before any request.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        choose(0, 0);
        android.support.v7.app.AlertDialog dialog =
                (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.file_save_permission_request),
                ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The negative button must close the dialog without requesting.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        choose(0, 0);
        dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Only the positive button requests, again with code 2.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void withoutASetAsAppTheStreamIsSetAndTheChangeToasted() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With checkActivities on, Robolectric treats an intent that no app resolves as
        // unstartable, so no chooser starts and the stream goes through WallpaperManager instead.
        shadowOf(app).checkActivities(true);
        choose(1, 0);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // No toast yet: the success message waits for the wallpaper-changed broadcast.
        assertNull(ShadowToast.getTextOfLatestToast());
        // Sending the broadcast by hand reaches the activity's receiver, which shows the toast
        // once the looper idles.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refreshAdLayoutAttachesTheAdAreaAgain() {
        View adLayout = activity.findViewById(R.id.contentAdLayout);
        // Forcing the area visible shows that refreshAdLayout reapplies the hidden state.
        adLayout.setVisibility(View.VISIBLE);
        activity.refreshAdLayout();
        assertEquals(View.GONE, adLayout.getVisibility());
    }
}
