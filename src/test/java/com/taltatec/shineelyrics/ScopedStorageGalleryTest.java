/*
 * Opens the photo gallery through the launcher under the default sandbox's scoped storage. It then
 * long-presses the first photo and checks that the action menu holds only Share.
 */
package com.taltatec.shineelyrics;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

// Runs in the default sandbox, where Gallery214634 first loads with scoped storage, as on
// Android 10 and later; GalleryTest runs in a sandbox of its own with legacy storage.
@RunWith(RobolectricTestRunner.class)
public class ScopedStorageGalleryTest {
    @Test
    public void scopedStorageOffersOnlyShare() {
        // Reuses the launcher's own intent so the gallery starts with the same extras that a tap
        // would give it.
        Intent intent = MainActivityTest.tap(Robolectric.setupActivity(MainActivity.class), 0);
        Gallery214634 gallery = Robolectric.buildActivity(Gallery214634.class, intent).setup().get();
        // Runs the work posted to the main thread so the recycler has laid out its children before
        // one is read.
        ShadowLooper.idleMainLooper();
        ((RecyclerView) gallery.findViewById(R.id.recycler)).getChildAt(0).performLongClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // Exactly one entry is expected.
        assertEquals(1, menu.getListView().getAdapter().getCount());
        assertEquals("Share", menu.getListView().getAdapter().getItem(0).toString());
    }
}
