/*
 * Checks the settings' e-mail support form from opening to the server receiving the case, with the
 * gallery answered by the nested content provider. galleryWithAScreenshot fills the static
 * Gallery.pictures map, registers the provider under the media authority and gives the
 * screenshot's address a readable stream. openSupport reaches the form through the settings
 * preference, and sendWithPicture types the text, answers the picture-pick request with a chosen
 * address and presses send. Each test then polls the server's support_cases array, because sending
 * happens off the test thread. The static map is the state that the helper and the provider share,
 * so each setup clears it first.
 */
package com.melroren.airklass.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.widget.Button;

import androidx.preference.PreferenceFragmentCompat;

import com.google.gson.JsonObject;
import com.melroren.airklass.AppRunner;
import com.melroren.airklass.R;
import com.melroren.airklass.SettingActivity;
import com.melroren.airklass.ui.support.SupportActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * J30, contact support by e-mail: from the settings, a case with the account's e-mail, a text and
 * a picture picked from the gallery reaches the replacement.
 */
@RunWith(AppRunner.class)
public class SupportEmailTest extends AccountTestBase {

    /**
     * The device's picture store (Android's media provider, which Robolectric leaves out): the
     * table's address lists every picture, a picture's own address that picture alone.
     */
    public static class Gallery extends ContentProvider {
        /**
         * Keyed by row id and shared between the test helper and the provider instance that
         * Robolectric creates; the linked map keeps insertion order, so rows come back in the
         * order the pictures were added.
         */
        static final Map<Long, File> pictures = new LinkedHashMap<>();

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The columns hold the id, file path, display name and byte length, filled from the
            // File in the same order as addRow below.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.SIZE});
            pictures.forEach((id, file) -> {
                // The table address matches every entry, and an id address matches only the entry
                // with that key. Any other address, such as id 9 in the second test, gives an
                // empty cursor.
                if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) || uri.equals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id))) {
                    cursor.addRow(new Object[]{id, file.getPath(), file.getName(), file.length()});
                }
            });
            return cursor;
        }

        /** The picture is read as a stream (the resolver hands it out), as for a picture of no file descriptor. */
        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // This always throws, so no descriptor is ever handed out and reads of picture bytes
            // depend on the stream supplier registered on the resolver.
            throw new FileNotFoundException(uri.toString());
        }

        /**
         * Every address reports this type, whatever its file's name, including the non-PNG first
         * picture.
         */
        @Override public String getType(Uri uri) { return "image/png"; }
        /**
         * Writes are not supported here: insert returns null and delete and update report zero
         * rows.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
    }

    /**
     * The screenshot's content. Its length is the size that the sent case must report for the
     * attached file.
     */
    private static final byte[] PNG = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");

    /** The gallery with a holiday photo first and the user's screenshot (a PNG) second; the screenshot's address. */
    private static Uri galleryWithAScreenshot() throws IOException {
        // The map is static and outlives a test, so entries from an earlier test would otherwise
        // shift the ids.
        Gallery.pictures.clear();
        for (String name : new String[]{"holiday.jpg", "screen.png"}) {
            // A fresh temporary directory per file keeps the two names from ever meeting an
            // existing file.
            File file = new File(Files.createTempDirectory("gallery").toFile(), name);
            file.deleteOnExit();
            // Only the name ending in png gets the PNG bytes; the other file gets the four bytes
            // given here.
            Files.write(file.toPath(), name.endsWith("png") ? PNG : new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
            // The ids come from the map's size: the first file gets 6 and the second gets 7, which
            // is why the screenshot's address below appends 7.
            Gallery.pictures.put(6L + Gallery.pictures.size(), file);
        }
        // The authority must be media, the one the MediaStore addresses use, so resolver queries
        // for them reach Gallery.
        Robolectric.setupContentProvider(Gallery.class, "media");
        // Without this grant, the app's storage-permission check would stop it from reading the
        // picked picture.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Uri screen = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 7);
        // Because openFile throws, this supplier is what gives openInputStream its bytes for the
        // screenshot address.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(screen, () -> new ByteArrayInputStream(PNG));
        return screen;
    }

    /** The support form with the text typed and the picture picked from the gallery, sent. */
    private void sendWithPicture(SupportActivity support, Uri picture) {
        type(support.findViewById(R.id.et_support_detail), "The video stops after a minute.");
        click(support.findViewById(R.id.tv_screenshot_add));
        // The add-screenshot tap must start an activity for a result; its intent is taken back so
        // the result can be delivered to it.
        Intent pick = shadowOf(support).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Intent picked = new Intent();
        // The chosen address arrives as ClipData rather than as the intent's data, which is the
        // form the form must read.
        picked.setClipData(ClipData.newRawUri("screen", picture));
        shadowOf(support).receiveResult(pick, Activity.RESULT_OK, picked);
        // After the result, the preview surface is shown and the attach box is checked, before
        // anything is sent.
        assertTrue(shown(support.findViewById(R.id.view_surface)));
        android.widget.CheckBox attach = support.findViewById(R.id.chb_screenshot);
        assertTrue(attach.isChecked());
        assertEquals("Attach screenshots", attach.getText().toString());

        Button send = support.findViewById(R.id.btn_send);
        // Send is enabled only once the detail text and a valid address are filled in, as
        // anInvalidEmailIsRefused shows.
        assertTrue(send.isEnabled());
        click(send);
    }

    private SupportActivity openSupport() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.view);
        // The preference key is the one that starts the support screen, which opened then returns.
        fragment.findPreference("setting_support_email").performClick();
        return opened(SupportActivity.class);
    }

    @Test
    public void contactSupportByEmail() throws IOException {
        logIn();
        Uri screen = galleryWithAScreenshot();

        SupportActivity support = openSupport();
        // After a log-in, the address field is pre-filled with the account's e-mail.
        assertEquals(EMAIL, text(support, R.id.et_user));
        sendWithPicture(support, screen);

        // The case is posted asynchronously, so this polls for up to 10000 ms until exactly one
        // case is stored.
        assertTrue(await(() -> server.data.getAsJsonArray("support_cases").size() == 1, 10000));
        JsonObject sent = server.data.getAsJsonArray("support_cases").get(0).getAsJsonObject();
        assertEquals(EMAIL, sent.getAsJsonObject("fields").get("email").getAsString());
        assertEquals("The video stops after a minute.", sent.getAsJsonObject("fields").get("text").getAsString());
        assertEquals(101, sent.get("account").getAsInt());
        JsonObject file = sent.getAsJsonArray("files").get(0).getAsJsonObject();
        assertEquals("image/png", file.get("type").getAsString());
        // The reported size must equal the byte count read through the resolver stream, so the
        // case carries the whole picture.
        assertEquals(PNG.length, file.get("size").getAsLong());
    }

    @Test
    public void aPictureGoneFromTheGalleryIsLeftOutAndTheTextSent() throws IOException {
        logIn();
        galleryWithAScreenshot();
        // Id 9 has no row in the gallery, yet a stream is registered, so only the gallery lookup
        // fails for this address.
        Uri gone = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 9);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(gone, () -> new ByteArrayInputStream(PNG));

        sendWithPicture(openSupport(), gone);

        assertTrue(await(() -> server.data.getAsJsonArray("support_cases").size() == 1, 10000));
        JsonObject sent = server.data.getAsJsonArray("support_cases").get(0).getAsJsonObject();
        assertEquals("The video stops after a minute.", sent.getAsJsonObject("fields").get("text").getAsString());
        // The picture that can't be looked up is dropped, yet the case is still sent with its text
        // and an empty files list.
        assertEquals(0, sent.getAsJsonArray("files").size());
    }

    @Test
    public void anInvalidEmailIsRefused() {
        // Without a log-in the user writes the address; a mistyped one keeps the form from sending.
        SupportActivity support = Robolectric.buildActivity(SupportActivity.class).setup().get();
        type(support.findViewById(R.id.et_support_detail), "The video stops after a minute.");
        // The address has no @, and that alone keeps send disabled while the text is already
        // typed.
        type(support.findViewById(R.id.et_user), "mina.example.com");
        assertFalse(support.findViewById(R.id.btn_send).isEnabled());
        type(support.findViewById(R.id.et_user), "mina@example.com");
        assertTrue(support.findViewById(R.id.btn_send).isEnabled());
    }
}
