/*
 * Stores one Bundle in the app-private file "userAlarmData" and reads it back, using a Parcel's
 * marshalled bytes as the file format. saveToPreferences flattens the bundle and writes the bytes
 * over any earlier file. restoreFromPreferences reads every byte back, unmarshalls them and reads
 * a Bundle from the start, so it returns the last saved bundle.
 */
package com.bratetro.notification;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class BundleService {
    private static String localFilename = "userAlarmData";

    public static void saveToPreferences(Bundle data, Context context) {
        Parcel tempParcel = Parcel.obtain();
        FileOutputStream fos = null;
        try {
            data.writeToParcel(tempParcel, 0);
            // MODE_PRIVATE truncates an existing file, so each save replaces the previous bundle.
            fos = context.openFileOutput(localFilename, Context.MODE_PRIVATE);
            data.writeToParcel(tempParcel, 0);
            fos.write(tempParcel.marshall());
            fos.flush();
        } catch (IOException e) {
        } finally {
            tempParcel.recycle();
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /* Reads persisted data from a local file and returns the bundle. */
    public static Bundle restoreFromPreferences(Context context) {
        Parcel tempParcel = Parcel.obtain();
        FileInputStream fis = null;
        ByteArrayOutputStream data = null;
        Bundle returnBundle = null;
        try {
            // The buffer only sets the chunk size; the loop appends chunks until read returns -1,
            // so a file of any length is read whole.
            byte[] buffer = new byte[40096];
            fis = context.openFileInput(localFilename);
            data = new ByteArrayOutputStream();
            int len = 0;
            while ((len = fis.read(buffer)) != -1) {
                data.write(buffer, 0, len);
            }
            buffer = data.toByteArray();
            tempParcel.unmarshall(buffer, 0, buffer.length);
            // unmarshall leaves the read position at the end of the data; without rewinding,
            // readBundle would not see the saved bytes.
            tempParcel.setDataPosition(0);
            returnBundle = tempParcel.readBundle();
        } catch (IOException e) {
        } finally {
            tempParcel.recycle();
            if (data != null) {
                try {
                    data.close();
                } catch (IOException e) {
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }
        }
        // Null when the file does not exist yet, because openFileInput then throws
        // FileNotFoundException, an IOException, or when reading fails.
        return returnBundle;
    }
}
