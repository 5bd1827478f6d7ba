/*
 * Locks files by encrypting them with Blowfish into a sibling "<path without extension>.bfm" file,
 * deleting the original and removing it from MediaStore, and unlocks them by decrypting back to
 * the original path. The key is a static field set by the constructor, so the latest instance's
 * key governs all encryption and the static decryptFile. setContext must be called before any
 * method that broadcasts, uses the ContentResolver or shows UI. SecurePanel.secureFiles is saved
 * as JSON to Secure.txt at the external storage root.
 */
package com.galterix.filelocker.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.galterix.filelocker.R;
import com.galterix.filelocker.SecurePanel;
import com.galterix.filelocker.model.FileEntry;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class SecureFileManager {

    private static String cipherKey = "";
    Context context;

    public SecureFileManager(String cKey) {
        cipherKey = cKey;
    }

    public static boolean decryptFile(File encryptedFile, File decryptedFile) throws IOException, InvalidKeyException,
            NoSuchAlgorithmException, NoSuchPaddingException {
        processCipher(Cipher.DECRYPT_MODE, encryptedFile, decryptedFile);
        System.out.println("MyFile decrypted successfully!");
        return true;
    }

    private static void processCipher(int cipherMode, File fileIn, File fileOut)
            throws IOException, InvalidKeyException, NoSuchAlgorithmException,
            NoSuchPaddingException {
        // The key bytes come from String.getBytes in the platform charset, and "Blowfish" alone
        // uses the provider's default mode and padding, so decryption needs the same key and
        // defaults as encryption.
        SecretKeySpec secretKey = new SecretKeySpec(cipherKey.getBytes(), "Blowfish");
        Cipher cipher = Cipher.getInstance("Blowfish");
        cipher.init(cipherMode, secretKey);

        FileInputStream inStream = new FileInputStream(fileIn);
        // Closing outStream is what writes the cipher's final padded block, so the output is
        // incomplete until close runs.
        OutputStream outStream = new CipherOutputStream(new FileOutputStream(fileOut), cipher);
        byte[] buffer = new byte[8192];
        int read;
        while ((read = inStream.read(buffer)) > 0) {
            outStream.write(buffer, 0, read);
        }
        inStream.close();
        outStream.close();
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * The split cuts at the last dot that has no further dot or slash after it:
     * "/sdcard/a/photo.jpg" gives "/sdcard/a/photo" and the locked file "/sdcard/a/photo.bfm",
     * while a path with no extension keeps its full name. photo.jpg and photo.png in one folder
     * map to the same .bfm.
     */
    public boolean encryptFile(String filePath) {

        File encFile;
        boolean result = false;
        File fileName = new File(filePath);
        String[] fileType = filePath.split("\\.(?=[^./]*$)", 2);
        Log.e("fileType=", fileType[0]);
        encFile = new File(fileType[0] + ".bfm");
        try {
            // Refusing an existing .bfm keeps a second file from overwriting a locked one; the
            // message reaches the user through the Snackbar below.
            if (encFile.exists()) {
                throw new IOException(encFile + " holds another locked file");
            }
            processCipher(Cipher.ENCRYPT_MODE, fileName, encFile);

            // Cleanup goes through SecurePanel.secureFileManager and its context rather than this
            // instance. The original is deleted and its scan is broadcast before its MediaStore
            // row is removed.
            SecurePanel.secureFileManager.deleteAndScan(fileName.getAbsolutePath());
            SecurePanel.secureFileManager.removeMediaEntry(context.getContentResolver(), fileName);
            SecurePanel.secureFileManager.scanMediaStorage();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();

            // context must be an Activity here, since its content view anchors the Snackbar.
            Snackbar.make(((Activity) context).findViewById(android.R.id.content), e.getMessage(), Snackbar.LENGTH_LONG).show();

        }
        return result;
    }

    public void saveSecureConfig() {

        Gson gson = new Gson();
        // The whole list is serialized each time and the file is overwritten, since
        // FileOutputStream truncates; failures are only printed.
        byte[] buffer = gson.toJson(SecurePanel.secureFiles).getBytes();
        try {
            File decFile;
            decFile = new File(Environment.getExternalStorageDirectory() + File.separator + "Secure.txt");
            if (!decFile.exists()) {
                decFile.createNewFile();
                OutputStream out = new FileOutputStream(decFile);
                out.write(buffer);
                out.close();
            } else {
                OutputStream out = new FileOutputStream(decFile);
                out.write(buffer);
                out.close();
            }
            System.out.println("file created: " + decFile);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A missing path is ignored; a failed delete is only printed.
     */
    public void deleteFile(String filePath) {
        File fdelete = new File(filePath);
        if (fdelete.exists()) {
            if (fdelete.delete()) {
                System.out.println("file Deleted :" + fdelete.getPath());
            } else {
                System.out.println("file not Deleted :" + fdelete.getPath());
            }
        }
    }

    public void removeMediaEntry(ContentResolver resolver, File file) {
        String filename;
        try {
            // MediaStore may record the file under its canonical or its absolute path, which
            // differ across symlinks. The canonical path is tried first, and the absolute one only
            // when nothing was deleted and the two differ.
            filename = file.getCanonicalPath();
        } catch (IOException e) {
            filename = file.getAbsolutePath();
        }

        Uri rootUri = MediaStore.Files.getContentUri("external");
        int result = (resolver.delete(rootUri,
                MediaStore.Files.FileColumns.DATA + "=?", new String[]{filename}));
        if (result == 0 && !file.getAbsolutePath().equals(filename))
            resolver.delete(rootUri, MediaStore.Files.FileColumns.DATA + "=?", new String[]{file.getAbsolutePath()});

    }

    public void deleteAndScan(String filePath) {
        File fdelete = new File(filePath);
        // The scan broadcast is sent only after a successful delete, so the scanner is pointed at
        // a path that no longer exists.
        if (fdelete.delete()) {
            Intent intent =
                    new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(fdelete));
            context.sendBroadcast(intent);
        } else {
            Log.e("FileNot Delete", "Not Deleted");
        }
    }

    public void scanMediaStorage() {

        // This broadcast carries no file URI.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE));
    }

    public boolean decryptAndRestore(String filePath) {

        // filePath is the original path with its extension. The .bfm name is rebuilt with the same
        // split as encryptFile, and decryption writes back to filePath.
        String[] fileType = filePath.split("\\.(?=[^./]*$)", 2);
        File encFile = new File(fileType[0] + ".bfm");
        File decFile = new File(filePath);
        byte[] buffer;
        try {
            if (decryptFile(encFile, decFile)) {
                deleteFile(fileType[0] + ".bfm");
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(decFile)));
            } else {
                // decryptFile returns true or throws, so a failure arrives through the catch,
                // which returns false before the .bfm is deleted.
                return false;
            }
            Gson gson = new Gson();
            buffer = gson.toJson(SecurePanel.secureFiles).getBytes();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // Secure.txt is rewritten with the current secureFiles list; a failure here is swallowed
        // and the method still returns true.
        try {
            decFile = new File(Environment.getExternalStorageDirectory() + File.separator + "Secure.txt");
            if (!decFile.exists()) {
                decFile.createNewFile();
                OutputStream out = new FileOutputStream(decFile);
                out.write(buffer);
                out.close();
            } else {
                OutputStream out = new FileOutputStream(decFile);
                out.write(buffer);
                out.close();
            }
        } catch (Exception e) {
        }

        return true;
    }

    public boolean validateFilePath(FileEntry fileEntry) {
        String[] PathSplit;
        try {
            // A path containing a colon is treated as "volume:relative", e.g.
            // "primary:DCIM/x.jpg", and rebuilt as the external storage root plus "/DCIM/x.jpg".
            // The entry's path is changed even if that file is missing.
            PathSplit = fileEntry.getPath().split(":");
            Log.e("E length:", "" + PathSplit.length);
            Log.e("MyFile Path:", fileEntry.getPath());
            if (new File(fileEntry.getPath()).exists() && PathSplit.length <= 1) {
                return true;
            } else {
                // A colon-free path that does not exist has no element 1, so this throws; the
                // catch below rechecks the path and shows the dialog.
                String filename = PathSplit[1];
                fileEntry.setPath(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + filename);
                Log.e("ModifiedPath:", fileEntry.getPath());
                if (new File(fileEntry.getPath()).exists()) {
                    return true;
                }

            }
        } catch (Exception e) {
            Log.e("FilePath", fileEntry.getPath() + ": herre");
            if (fileEntry.getPath() != null && !TextUtils.isEmpty(fileEntry.getPath()) && new File(fileEntry.getPath()).exists()) {
                return true;
            }
            // Both buttons only dismiss the dialog, and the method then returns false.
            final MessageDialog dialog = new MessageDialog(this.context);
            dialog.show("", this.context.getString(R.string.str_filenotavailable), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            }, new LoadingDialog(context, "Loading..."));
        }
        return false;
    }

}
