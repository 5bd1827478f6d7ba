/*
 * Checks that MediaPathResolver turns external-storage document Uris, MediaStore item Uris and
 * media-documents Uris into file paths. It uses a SecurePanel as the Context and the
 * MediaStoreProvider stub as MediaStore.
 */
package com.galterix.filelocker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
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
        // Rows inserted through the resolver below land in the stub's one table.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);

        Uri document = DocumentsContract.buildDocumentUri("com.android.externalstorage.documents", "primary:DCIM/a.jpg");
        // The document id primary:DCIM/a.jpg maps to the external storage directory plus
        // /DCIM/a.jpg; a null Uri gives an empty string, not null.
        assertEquals(Environment.getExternalStorageDirectory() + "/DCIM/a.jpg", MediaPathResolver.getDocumentPath(panel, document));
        assertEquals("", MediaPathResolver.getDocumentPath(panel, null));

        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, "/sdcard/DCIM/b.jpg");
        Uri image = panel.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // The insert returned an item Uri ending in the new row id, and each resolver reads that
        // row's _data back.
        assertEquals("/sdcard/DCIM/b.jpg", MediaPathResolver.getDataPath(panel, image));
        assertEquals("/sdcard/DCIM/b.jpg", MediaPathResolver.getDataColumn(panel, image));
        assertEquals("/sdcard/DCIM/b.jpg", MediaPathResolver.getImagePathById(panel, image));
        assertEquals("/sdcard/DCIM/b.jpg", MediaPathResolver.getDocumentPath(panel, image));
        // a documents provider like Android's media one: it has the picked image's row, but no _data
        ProviderInfo documents = new ProviderInfo();
        documents.authority = "com.android.providers.media.documents";
        documents.name = MediaStoreProvider.class.getName();
        documents.packageName = panel.getPackageName();
        // Registering the authority with a PROVIDER_INTERFACE filter lets DocumentsContract treat
        // it as a documents provider.
        shadowOf(panel.getPackageManager()).addOrUpdateProvider(documents);
        shadowOf(panel.getPackageManager()).addIntentFilterForProvider(new ComponentName(panel, MediaStoreProvider.class),
                new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
        // The document id joins a media type and the MediaStore row id, as in image:1.
        Uri media = DocumentsContract.buildDocumentUri(documents.authority, "image:" + image.getLastPathSegment());
        values.putNull(MediaStore.MediaColumns.DATA);
        panel.getContentResolver().insert(media, values);
        // The documents row has a null _data, so the expected path can only come from the
        // MediaStore row with that id.
        assertEquals("/sdcard/DCIM/b.jpg", MediaPathResolver.getDocumentPath(panel, media));
    }
}
