/*
 * Application-wide singleton that owns the app's single SQLite database and the helpers the pages
 * call through getInstance(). Two tables are kept: qrdata holds history entries (groups and
 * records), and bitmap holds saved images, each pointing at its qrdata row through QRdataid.
 * Records are written, queried, grouped and deleted here, and deleting a record also removes its
 * image rows and files. The class also saves bitmaps to app storage, shares them through a
 * FileProvider, copies them to the gallery and writes to the clipboard. It tracks every created
 * activity so exit() can finish them all. onCreate must have run before any other member is used,
 * because it sets instance and opens db.
 */
package com.selvobex.bulkqr;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;

import androidx.core.content.FileProvider;

import com.selvobex.bulkqr.AD.ADSDK;
import com.selvobex.bulkqr.Enity.BitmapEntity;
import com.selvobex.bulkqr.Enity.QRData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class BulkQRApplication extends Application {
    /**
     * Set in onCreate, so getInstance() and getContext() return null before the application has
     * been created.
     */
    private static BulkQRApplication instance;
    /**
     * Screen size in pixels, read once in onCreate, so these keep the orientation and size the
     * screen had at startup.
     */
    public static int mWidth, mHeight;
    private SQLiteDatabase db;
    /**
     * Activities in creation order, filled and emptied by the lifecycle callbacks registered in
     * onCreate.
     */
    private List<Activity> activities = new ArrayList<>();
    /**
     * queryQR reads the cursor by index 0 to 5, so this order must match the setters there.
     */
    private static final String[] QR_COLUMNS = {"id", "time", "type", "title", "data02", "path_bitmaps"};

    public static BulkQRApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        mWidth = dm.widthPixels;
        mHeight = dm.heightPixels;
        // grouped = 1 marks a record moved into a group; it is kept out of the top-level history.
        db = new SQLiteOpenHelper(this, "bulkqr.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE qrdata (id INTEGER PRIMARY KEY AUTOINCREMENT, time TEXT, type TEXT, title TEXT, data02 TEXT, path_bitmaps TEXT, grouped INTEGER DEFAULT 0)");
                // QRdataid holds the owning qrdata id with no foreign key, so deleteById removes
                // image rows and files itself.
                db.execSQL("CREATE TABLE bitmap (id INTEGER PRIMARY KEY AUTOINCREMENT, data01 TEXT, time TEXT, QRdataid INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
        //记录打开的页面，exit()时统一关闭
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Each activity is added on creation and removed on destruction, so the list holds
                // only live pages.
                activities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    /**
     * Starts the SDKs; called only after the user has accepted the agreements.
     */
    public void startInit() {
        ADSDK.getInstance().init(this);
    }

    /**
     * Settings are indexes into the pages' tables, so a missing one reads as "0".
     */
    public String getStringData(String key) {
        return getSharedPreferences("BulkQR", MODE_PRIVATE).getString(key, "0");
    }

    public void setStringData(String key, String value) {
        getSharedPreferences("BulkQR", MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * Inserts a new row (and sets its id) or, when the id is set, updates that row; a row deleted
     * meanwhile is stored again under that id.
     */
    public Long insertData(QRData data) {
        ContentValues values = new ContentValues();
        values.put("time", data.getTime());
        values.put("type", data.getType());
        values.put("title", data.getTitle());
        values.put("data02", data.getData02());
        values.put("path_bitmaps", data.getPath_bitmaps());
        if (data.getId() == null) {
            // db.insert returns the new row id, or -1 if the insert fails, and that value becomes
            // the entity's id.
            data.setId(db.insert("qrdata", null, values));
        } else if (db.update("qrdata", values, "id = ?", new String[]{"" + data.getId()}) == 0) {
            // Putting the old id back keeps the references to this id valid, such as a group's
            // member list or an image's QRdataid.
            values.put("id", data.getId());
            db.insert("qrdata", null, values);
        }
        return data.getId();
    }

    public void insertData(BitmapEntity entity) {
        ContentValues values = new ContentValues();
        values.put("data01", entity.getData01());
        values.put("time", entity.getTime());
        values.put("QRdataid", entity.getQRdataid());
        // QRdataid must already be set by the caller, since it is what attaches the image to its
        // record.
        entity.setId(db.insert("bitmap", null, values));
    }

    /**
     * Each entity is inserted on its own, without a shared transaction, and each receives its new
     * row id.
     */
    public void insertData(List<BitmapEntity> list) {
        for (BitmapEntity entity : list) {
            insertData(entity);
        }
    }

    /**
     * Top-level history: groups and records not moved into a group, newest first.
     */
    public List<QRData> queryshow() {
        // Groups (type "1") always appear; records appear only while grouped is 0. For example, a
        // type "2" row with grouped = 1 is left out.
        return queryQR("type = ? OR grouped = 0", new String[]{"1"});
    }

    public List<BitmapEntity> Query_ById(Long qrId) {
        List<BitmapEntity> list = new ArrayList<>();
        // Images come back in insertion order, because ordering is by their ids.
        Cursor c = db.query("bitmap", new String[]{"id", "data01", "time", "QRdataid"}, "QRdataid = ?", new String[]{"" + qrId}, null, null, "id");
        while (c.moveToNext()) {
            BitmapEntity entity = new BitmapEntity();
            entity.setId(c.getLong(0));
            entity.setData01(c.getString(1));
            entity.setTime(c.getString(2));
            entity.setQRdataid(c.getLong(3));
            list.add(entity);
        }
        c.close();
        return list;
    }

    public QRData Query_QRDataById(Long id) {
        List<QRData> list = queryQR("id = ?", new String[]{"" + id});
        // Returns null when no row has that id.
        return list.isEmpty() ? null : list.get(0);
    }

    public List<QRData> Query_ByIds(Set<Long> ids) {
        // For ids {3, 7} this queries "id IN (?, ?)" with args ["3", "7"]; the results follow
        // queryQR's time order, not the set's order.
        return queryQR(inIds("id", ids), toArgs(ids));
    }

    public List<QRData> Query_ByType(String type) {
        return queryQR("type = ?", new String[]{type});
    }

    /**
     * Marks the records as moved into a group.
     */
    public void groupById(Set<Long> ids) {
        setGrouped(ids, 1);
    }

    /**
     * Puts the records back at the top level.
     */
    public void ungroupById(Set<Long> ids) {
        setGrouped(ids, 0);
    }

    /**
     * Deletes the rows with their images, rows and files.
     */
    public void deleteById(Set<Long> ids) {
        // Images go first: deleteImages looks them up by QRdataid to find the files, then the
        // qrdata rows themselves are removed.
        deleteImages(inIds("QRdataid", ids), toArgs(ids));
        db.delete("qrdata", inIds("id", ids), toArgs(ids));
    }

    /**
     * Deletes only the group row; its members stay.
     */
    public void deleteGroupById(Long id) {
        db.delete("qrdata", "id = ?", new String[]{"" + id});
    }

    /**
     * Deletes one image row and its file.
     */
    public void deleteBitmapById(Long id) {
        deleteImages("id = ?", new String[]{"" + id});
    }

    private void deleteImages(String where, String[] args) {
        // File paths are stored only in these rows, so they are read and the files deleted before
        // the rows go.
        Cursor c = db.query("bitmap", new String[]{"data01"}, where, args, null, null, null);
        while (c.moveToNext()) {
            // File.delete just returns false for a missing file, so a file already gone does not
            // stop the loop.
            new File(c.getString(0)).delete();
        }
        c.close();
        db.delete("bitmap", where, args);
    }

    public void deleteData(QRData data) {
        // Goes through deleteById so the record's images and files are removed with it.
        deleteById(Collections.singleton(data.getId()));
    }

    public void deleteData(List<QRData> list) {
        for (QRData data : list) {
            deleteData(data);
        }
    }

    private List<QRData> queryQR(String where, String[] args) {
        List<QRData> list = new ArrayList<>();
        // Newest time first; rows with equal time text are ordered newest id first.
        Cursor c = db.query("qrdata", QR_COLUMNS, where, args, null, null, "time DESC, id DESC");
        while (c.moveToNext()) {
            QRData data = new QRData();
            data.setId(c.getLong(0));
            data.setTime(c.getString(1));
            data.setType(c.getString(2));
            data.setTitle(c.getString(3));
            data.setData02(c.getString(4));
            data.setPath_bitmaps(c.getString(5));
            list.add(data);
        }
        c.close();
        return list;
    }

    private void setGrouped(Set<Long> ids, int grouped) {
        ContentValues values = new ContentValues();
        values.put("grouped", grouped);
        db.update("qrdata", values, inIds("id", ids), toArgs(ids));
    }

    // "column IN (?, ?, ...)" with one parameter per id
    private static String inIds(String column, Set<Long> ids) {
        // Three ids, for example, give "id IN (?, ?, ?)", matching the three strings from toArgs.
        return column + " IN (" + String.join(", ", Collections.nCopies(ids.size(), "?")) + ")";
    }

    private static String[] toArgs(Set<Long> ids) {
        return ids.stream().map(String::valueOf).toArray(String[]::new);
    }

    /**
     * Writes the bitmap as name.png into the app's files folder and returns its path.
     */
    public String saveBitmpToAPPFile(Bitmap bitmap, String name) {
        // The same name writes to the same file, so a later save replaces the earlier image.
        File file = new File(getFilesDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The path is returned even if writing failed; the exception is only printed.
        return file.getAbsolutePath();
    }

    private Uri getUri(String path) {
        // The authority packageName + ".fileprovider" must match the FileProvider declared for the
        // app, and the path must lie inside its configured folders.
        return FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(path));
    }

    public void Share_img(Activity activity, String path) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_STREAM, getUri(path));
        // Lets the chosen receiving app read the content URI it is given.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, "分享"));
    }

    public void Share_imgs(Activity activity, List<String> paths) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (String path : paths) {
            uris.add(getUri(path));
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/png");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, "分享"));
    }

    /**
     * Copies the image into the public Pictures folder and asks the media scanner to add it to
     * the gallery.
     */
    public void noticSystem(String path) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        // The copy keeps the source file name, and REPLACE_EXISTING overwrites an earlier copy
        // with that name.
        File copy = new File(dir, new File(path).getName());
        try {
            Files.copy(new File(path).toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The scan request is sent even if the copy failed.
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(copy)));
    }

    public void CopyToClipboard(String text) {
        ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /**
     * Finishes every open page of the app.
     */
    public void exit() {
        // Iterates a copy, because onActivityDestroyed removes entries from activities and that
        // must not disturb this loop.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }
}
