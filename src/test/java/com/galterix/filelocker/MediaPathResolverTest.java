package com.galterix.filelocker;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.galterix.filelocker.stubs.MediaStoreProvider;
import com.galterix.filelocker.utils.MediaPathResolver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediaPathResolverTest {

    @Test
    public void resolvesDocumentAndMediaStoreUrisToPaths() {
        SecurePanel panel = Robolectric.buildActivity(SecurePanel.class).setup().get();
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);

        Uri document = DocumentsContract.buildDocumentUri("com.android.externalstorage.documents", "primary:DCIM/a.jpg");
        assertEquals(Environment.getExternalStorageDirectory() + "/DCIM/a.jpg", MediaPathResolver.getDocumentPath(panel, document));
        assertEquals("", MediaPathResolver.getDocumentPath(panel, null));

        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, "/sdcard/DCIM/b.jpg");
        Uri image = panel.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        assertEquals("/sdcard/DCIM/b.jpg", MediaPathResolver.getDataPath(panel, image));
        assertEquals("/sdcard/DCIM/b.jpg", MediaPathResolver.getDataColumn(panel, image));
        assertEquals("/sdcard/DCIM/b.jpg", MediaPathResolver.getImagePathById(panel, image));
    }
}
