/*
 * Exercises SecureFileManager against real files in Robolectric's external storage. Locking
 * encrypts a file to a .bfm beside it, deletes the original and its MediaStore row, and broadcasts
 * a scan. Unlocking restores the bytes and saves secureFiles as JSON. Each test starts from one
 * indexed photo listed in the static secureFiles, and the list is cleared afterwards so entries do
 * not leak between tests.
 */
package com.galterix.filelocker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galterix.filelocker.model.FileEntry;
import com.galterix.filelocker.stubs.MediaStoreProvider;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class SecureFileManagerTest {

    /**
     * Spans several 8-byte Blowfish blocks, so the round trip covers more than one block.
     */
    private static final byte[] PHOTO = "the photo's own bytes, longer than one cipher block".getBytes();
    private SecurePanel panel;
    private File photo;

    @Before
    public void startAndIndexAPhoto() throws Exception {
        panel = Robolectric.buildActivity(SecurePanel.class).setup().get();
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        photo = new File(Environment.getExternalStorageDirectory(), "photo.jpg");
        Files.write(photo.toPath(), PHOTO);
        ContentValues values = new ContentValues();
        // The row stores the canonical path; the lock test expects this row to be gone after
        // encryption.
        values.put(MediaStore.MediaColumns.DATA, photo.getCanonicalPath());
        panel.getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);
        FileEntry entry = new FileEntry();
        entry.setPath(photo.getPath());
        SecurePanel.secureFiles.add(entry);
    }

    @After
    public void forgetLockedFiles() {
        // secureFiles is static, so without this entries would pile up across tests.
        SecurePanel.secureFiles.clear();
    }

    private File locked() {
        // The locked file keeps the directory and base name and swaps the extension for .bfm.
        return new File(Environment.getExternalStorageDirectory(), "photo.bfm");
    }

    private String secureConfig() throws Exception {
        return new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "Secure.txt").toPath()));
    }

    @Test
    public void lockEncryptsToBfmAndForgetsTheOriginal() throws Exception {
        assertTrue(SecurePanel.secureFileManager.encryptFile(photo.getPath()));
        assertFalse(photo.exists());
        byte[] encrypted = Files.readAllBytes(locked().toPath());
        assertFalse(Arrays.equals(PHOTO, encrypted));
        Cipher blowfish = Cipher.getInstance("Blowfish");
        // Cipher.getInstance("Blowfish") uses the provider's default mode and padding. The key is
        // the package name's bytes, matching what SecurePanel built the manager with.
        blowfish.init(Cipher.DECRYPT_MODE, new SecretKeySpec(panel.getPackageName().getBytes(), "Blowfish"));
        assertArrayEquals(PHOTO, blowfish.doFinal(encrypted));
        Cursor rows = panel.getContentResolver().query(MediaStore.Files.getContentUri("external"), null, null, null, null);
        assertEquals(0, rows.getCount());
        rows.close();
        // Index 0: the first broadcast is the media scan of the original file's Uri.
        Intent scan = shadowOf(panel.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Uri.fromFile(photo), scan.getData());
    }

    @Test
    public void lockNamesTheBfmAfterTheFileAndOverwritesNoOtherLock() throws Exception {
        // The dot in the directory name must not be taken as the extension: the .bfm goes next to
        // photo.jpg inside my.album.
        File album = new File(Environment.getExternalStorageDirectory(), "my.album");
        album.mkdir();
        File inAlbum = new File(album, "photo.jpg");
        Files.write(inAlbum.toPath(), PHOTO);
        assertTrue(SecurePanel.secureFileManager.encryptFile(inAlbum.getPath()));
        assertTrue(new File(album, "photo.bfm").exists());

        File png = new File(Environment.getExternalStorageDirectory(), "photo.png");
        Files.write(png.toPath(), "another picture".getBytes());
        assertTrue(SecurePanel.secureFileManager.encryptFile(photo.getPath()));
        // photo.png would also become photo.bfm, which already holds the locked jpg, so the lock
        // is refused and the png is left in place.
        assertFalse(SecurePanel.secureFileManager.encryptFile(png.getPath()));
        assertTrue(png.exists());
        assertTrue(SecurePanel.secureFileManager.decryptAndRestore(photo.getPath()));
        // The surviving .bfm still decrypts to the jpg's bytes.
        assertArrayEquals(PHOTO, Files.readAllBytes(photo.toPath()));
    }

    @Test
    public void lockOfAMissingFileFailsWithASnackbar() {
        File missing = new File(Environment.getExternalStorageDirectory(), "missing.jpg");
        assertFalse(SecurePanel.secureFileManager.encryptFile(missing.getPath()));
        // Snackbar display is queued on the main looper, so the looper must run before the view is
        // inspected.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup content = panel.findViewById(android.R.id.content);
        // The snackbar is added as the last child of the activity's content view, and its text
        // names the missing path.
        Snackbar.SnackbarLayout bar = (Snackbar.SnackbarLayout) content.getChildAt(content.getChildCount() - 1);
        TextView text = bar.findViewById(android.support.design.R.id.snackbar_text);
        assertTrue(text.getText().toString().contains(missing.getPath()));
    }

    @Test
    public void unlockRestoresTheBytesAndSavesTheList() throws Exception {
        SecurePanel.secureFileManager.encryptFile(photo.getPath());
        assertTrue(SecurePanel.secureFileManager.decryptAndRestore(photo.getPath()));
        assertArrayEquals(PHOTO, Files.readAllBytes(photo.toPath()));
        assertFalse(locked().exists());
        // Unlocking also writes Secure.txt as the Gson JSON of secureFiles; a second unlock finds
        // no .bfm and returns false.
        assertEquals(new Gson().toJson(SecurePanel.secureFiles), secureConfig());
        assertFalse(SecurePanel.secureFileManager.decryptAndRestore(photo.getPath()));

        SecurePanel.secureFileManager.encryptFile(photo.getPath());
        // A directory at the original path blocks the restore: the unlock fails and the .bfm is
        // kept.
        photo.mkdir();
        assertFalse(SecurePanel.secureFileManager.decryptAndRestore(photo.getPath()));
        assertTrue(locked().exists());
    }

    @Test
    public void saveSecureConfigWritesTheListAsJson() throws Exception {
        SecurePanel.secureFileManager.saveSecureConfig();
        assertEquals(new Gson().toJson(SecurePanel.secureFiles), secureConfig());
    }

    @Test
    public void deleteRemovesTheFileAndDeleteAndScanBroadcastsIt() throws Exception {
        File missing = new File(Environment.getExternalStorageDirectory(), "missing.jpg");
        // Deleting a missing file is allowed and must not throw.
        SecurePanel.secureFileManager.deleteFile(missing.getPath());
        SecurePanel.secureFileManager.deleteFile(photo.getPath());
        assertFalse(photo.exists());
        File other = new File(Environment.getExternalStorageDirectory(), "other.jpg");
        Files.write(other.toPath(), PHOTO);
        SecurePanel.secureFileManager.deleteAndScan(other.getPath());
        assertFalse(other.exists());
        // Plain deleteFile broadcasts nothing, so the scan from deleteAndScan is the first
        // broadcast recorded.
        assertEquals(Uri.fromFile(other), shadowOf(panel.getApplication()).getBroadcastIntents().get(0).getData());
    }

    @Test
    public void validateFilePathFindsMovedFilesAndReportsEmptyOnes() {
        FileEntry entry = new FileEntry();
        entry.setPath(photo.getPath());
        assertTrue(SecurePanel.secureFileManager.validateFilePath(entry));
        // A primary: prefix is resolved against external storage, and when the file is found there
        // the entry is rewritten to the full path.
        entry.setPath("primary:photo.jpg");
        assertTrue(SecurePanel.secureFileManager.validateFilePath(entry));
        assertEquals(photo.getPath(), entry.getPath());

        entry.setPath(new File(Environment.getExternalStorageDirectory(), "gone.jpg").getPath());
        assertFalse(SecurePanel.secureFileManager.validateFilePath(entry));

        // An empty path fails and shows an alert with the str_filenotavailable message.
        entry.setPath("");
        assertFalse(SecurePanel.secureFileManager.validateFilePath(entry));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(panel.getString(R.string.str_filenotavailable), shadowOf(dialog).getMessage());
    }
}
