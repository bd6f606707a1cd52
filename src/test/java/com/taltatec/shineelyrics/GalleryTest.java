/*
 * setUp opens the gallery the way a user would, through the launcher's first entry. Each test then
 * works the photo grid: the thumbnails and the full-photo screen, sharing through the asset
 * provider, and the Set Wallpaper path with and without the storage permission. Helpers read
 * assets from the source tree, find a photo's dominant colour, and pick context-menu items by
 * title.
 */
package com.taltatec.shineelyrics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;

// Native graphics decode the photos for real; it also gives this class a sandbox of its own, where
// Gallery214634 first loads with legacy storage and so offers Set Wallpaper.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {
    /**
     * Grid order; the colour checks expect the centre of the photo at index 0, 1 and 2 to be
     * mostly red, green and blue.
     */
    private static final String[] PHOTOS = {"photo_1.jpg", "photo_2.jpg", "photo_3.jpg"};
    private Gallery214634 gallery;
    private RecyclerView grid;

    @Before
    public void setUp() {
        // Set before the activity is built, so isScopedStorage() answers false for the whole test.
        ShadowEnvironment.setIsExternalStorageLegacy(true);
        // Position 0 is the gallery in MainActivity's list; tap returns the intent the launcher
        // started.
        Intent intent = MainActivityTest.tap(Robolectric.setupActivity(MainActivity.class), 0);
        gallery = Robolectric.buildActivity(Gallery214634.class, intent).setup().get();
        grid = (RecyclerView) gallery.findViewById(R.id.recycler);
        // Runs main-looper work queued during setup before any test reads the grid.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static byte[] asset(String name) throws Exception {
        // A relative path, so the tests must run with the module directory as the working
        // directory.
        return Files.readAllBytes(new File("src/main/assets/Gallery214634/gallery_2/" + name).toPath());
    }

    /** The colour channel, 0 red, 1 green or 2 blue, that is strongest in the middle of the image. */
    private static int channel(ImageView view) {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        // Example: 0xFFC81E14 gives red 200, green 30 and blue 20, hence 0. A red that only ties
        // green falls through to the green-blue comparison.
        int[] rgb = {(pixel >> 16) & 0xff, (pixel >> 8) & 0xff, pixel & 0xff};
        return rgb[0] > rgb[1] && rgb[0] > rgb[2] ? 0 : rgb[1] > rgb[2] ? 1 : 2;
    }

    /** Long-presses the photo at position and picks the context menu item with that title. */
    private void pick(int position, String title) {
        grid.getChildAt(position).performLongClick();
        // The context menu is a framework AlertDialog, unlike the support one the rationale uses.
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int i = 0; i < menu.getListView().getAdapter().getCount(); i++) {
            // Titles compare by the adapter item's string, exactly and case-sensitively.
            if (title.equals(menu.getListView().getAdapter().getItem(i).toString())) {
                shadowOf(menu).clickOnItem(i);
                return;
            }
        }
        fail("no " + title + " item");
    }

    @Test
    public void theGridShowsEachPhotoAndATapOpensIt() throws Exception {
        // All three cells are laid out at once, so the children map one-to-one to the photos.
        assertEquals(PHOTOS.length, grid.getChildCount());
        // Decoding runs on real pool threads, so the test sleeps and idles up to 500 times, about
        // five seconds. A cleared tag on every thumbnail means each onPostExecute has set its
        // drawable.
        for (int wait = 0; wait < 500; wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (grid.getChildAt(0).findViewById(R.id.thumbnail).getTag() == null
                    && grid.getChildAt(1).findViewById(R.id.thumbnail).getTag() == null
                    && grid.getChildAt(2).findViewById(R.id.thumbnail).getTag() == null) {
                break;
            }
            Thread.sleep(10);
        }
        for (int i = 0; i < PHOTOS.length; i++) {
            assertEquals(i, channel((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail)));
        }

        // The third cell should open the full photo at index 2, which the blue centre confirms.
        grid.getChildAt(2).performClick();
        Intent started = shadowOf(gallery).getNextStartedActivity();
        Gallery214634_Content content = Robolectric.buildActivity(Gallery214634_Content.class, started).setup().get();
        assertEquals(2, channel((ImageView) content.findViewById(R.id.photo)));
    }

    @Test
    public void shareHandsOnTheAssetThroughTheProvider() throws Exception {
        // Position 1 is photo_2.jpg.
        pick(1, "Share");
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/jpeg", share.getType());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The provider URI is its authority followed by the asset path.
        assertEquals("content://com.taltatec.shineelyrics.provider.FileAssetProvider/Gallery214634/gallery_2/photo_2.jpg",
                stream.toString());

        ContentResolver resolver = gallery.getContentResolver();
        Cursor cursor = resolver.query(stream, null, null, null, null);
        assertTrue(cursor.moveToFirst());
        // The row reports the file's own name and its exact byte length.
        assertEquals("photo_2.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        assertEquals(asset("photo_2.jpg").length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        try (InputStream in = resolver.openInputStream(stream)) {
            assertArrayEquals(asset("photo_2.jpg"), in.readAllBytes());
        }

        // An asset that does not exist still gets a row with its name but no SIZE column, and
        // opening it throws with the URI in the message.
        Uri missing = Uri.parse("content://com.taltatec.shineelyrics.provider.FileAssetProvider/Gallery214634/none.jpg");
        cursor = resolver.query(missing, null, null, null, null);
        assertTrue(cursor.moveToFirst());
        assertEquals("none.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        assertEquals(-1, cursor.getColumnIndex(OpenableColumns.SIZE));
        try {
            resolver.openInputStream(missing);
            fail();
        } catch (FileNotFoundException e) {
            assertEquals("Unable to open " + missing, e.getMessage());
        }
    }

    /** MediaStore stand-in: knows no file, and gives each inserted one the id 7. */
    public static class MediaStandIn extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Returns an empty cursor with the requested columns, so any lookup finds no existing
         * file.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return new MatrixCursor(p); }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return ContentUris.withAppendedId(uri, 7); }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private void assertWallpaperCopiedAndOffered() throws Exception {
        // The copy goes to the public Pictures folder under the app's own subfolder, holding the
        // third photo's exact bytes.
        File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "SHINee Lyrics/wallpaper.jpg");
        assertArrayEquals(asset("photo_3.jpg"), Files.readAllBytes(copy.toPath()));
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The attach intent must carry the inserted media URI, not a file path.
        assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 7), attach.getData());
    }

    @Test
    public void setWallpaperCopiesThePhotoAndOffersIt() throws Exception {
        Robolectric.setupContentProvider(MediaStandIn.class, "media");
        // Granted up front, so no request is made and the copy happens at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        pick(2, "Set Wallpaper");
        assertWallpaperCopiedAndOffered();
    }

    @Test
    public void setWallpaperAsksForStorageFirst() throws Exception {
        Robolectric.setupContentProvider(MediaStandIn.class, "media");
        pick(2, "Set Wallpaper");
        // Without the grant, picking only requests the permission, with code 2.
        ShadowActivity.PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
        assertNotNull(request);
        assertEquals(2, request.requestCode);
        // only the permission dialog has started, no copy yet
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(gallery).getNextStartedActivity().getAction());
        // Nothing else has started: the copy and the chooser wait for the result.
        assertEquals(null, shadowOf(gallery).getNextStartedActivity());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The result is delivered by hand with the same code; granting first keeps the permission
        // state in line with that result.
        gallery.onRequestPermissionsResult(2, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertWallpaperCopiedAndOffered();
    }

    @Test
    public void aRationaleComesBeforeTheStorageRequestWhenAsked() {
        // Asking for a rationale makes the gallery show a dialog before any permission request.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        pick(2, "Set Wallpaper");
        android.support.v7.app.AlertDialog rationale = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertNull(shadowOf(gallery).getLastRequestedPermission());
        // Only the positive button leads on to the request, with code 2 as before.
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
    }
}
