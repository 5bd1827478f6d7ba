/*
 * An activity whose onCreate wires up shared static state: it gives AppConfig a preference store,
 * applies the saved theme and builds the SecureFileManager from the package name, whose bytes the
 * tests also use as the Blowfish key.
 */
package com.galterix.filelocker;

import android.app.Activity;
import android.os.Bundle;

import com.galterix.filelocker.model.FileEntry;
import com.galterix.filelocker.utils.AppConfig;
import com.galterix.filelocker.utils.PreferenceStore;
import com.galterix.filelocker.utils.SecureFileManager;

import java.util.ArrayList;
import java.util.List;

public class SecurePanel extends Activity {

    public static SecureFileManager secureFileManager;
    public static List<FileEntry> secureFiles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConfig.preferences = new PreferenceStore(this);
        new AppConfig().applyTheme(this);
        secureFileManager = new SecureFileManager(getPackageName());
        secureFileManager.setContext(this);
    }
}
