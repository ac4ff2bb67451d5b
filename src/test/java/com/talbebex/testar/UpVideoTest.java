/*
 * Covers the local-video screens UpVideo and UpVideoInfo. Media is registered as the media content
 * provider to answer the path lookup that follows a picker result. pick taps a button, takes the
 * intent it started for a result, and feeds back a content Uri. Saved items live in shared
 * preferences under upben, which saved() reads back so tests can check what was stored. Test files
 * are 2500 zero bytes in the app's files directory, so a copy can be checked by its length.
 */
package com.talbebex.testar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.database.*;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.*;
import android.view.View;
import android.widget.*;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.talbebex.testar.model.UpVideoBean;
import com.talbebex.testar.start.Device;
import com.talbebex.testar.util.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.*;

/** Local videos. The tests play the device's media store, pickers and permission grant. */
public class UpVideoTest extends AppTestBase {
    /** The media store: content://media/f?data=PATH has PATH in its _data column; other paths have no row. */
    public static class Media extends ContentProvider {
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            if (uri.getPath().equals("/f")) cursor.addRow(new Object[]{uri.getQueryParameter("data")});
            return cursor;
        }
        /**
         * The other required provider methods return empty or zero results.
         */
        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** A file of 2500 bytes. */
    private static String file(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        // The content is irrelevant; only the file's existence and its 2500-byte length are
        // checked.
        Files.write(file.toPath(), new byte[2500]);
        return file.getPath();
    }

    /** Taps the button, then the picker it opened picks path. */
    private static void pick(Activity a, int button, String path) {
        // Uri.encode escapes the slashes and other characters in the path so it survives as a
        // single query value.
        pick(a, button, Uri.parse("content://media/f?data=" + Uri.encode(path)));
    }

    private static void pick(Activity a, int button, Uri uri) {
        tap(a.findViewById(button));
        // The provider is registered before the result is delivered, so the activity's lookup of
        // the returned Uri reaches Media.
        ShadowContentResolver.registerProviderInternal("media", new Media());
        Intent picked = new Intent().setData(uri);
        // Hands RESULT_OK and the chosen Uri back as the answer to the last intent started for a
        // result. Settling then runs whatever the activity queued in response.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
        Device.settle();
    }

    private static List<UpVideoBean> saved() { return SharedPreferencesUtils.getDataList("upben", UpVideoBean.class); }

    private static View row(RecyclerView rows, int position, int id) {
        // findViewHolderForAdapterPosition returns null for a row that is not bound, so this needs
        // the list already laid out.
        return rows.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void agreementAsksUntilAcceptedAndLinksToShowSome() {
        UpVideo up = open(UpVideo.class);
        // Refusing the agreement dialog finishes the screen.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.negtive));
        assertTrue(up.isFinishing());

        up = open(UpVideo.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        Spanned text = (Spanned) ((TextView) dialog.findViewById(R.id.message)).getText();
        // Spans within the first 99 characters are collected. Each link is paired by index with a
        // colour span over the same range. Link i opens ShowSome with number i*2+1, which is 1 for
        // the first link and 3 for the second.
        ClickableSpan[] links = text.getSpans(0, 99, ClickableSpan.class);
        ForegroundColorSpan[] colours = text.getSpans(0, 99, ForegroundColorSpan.class);
        for (int i = 0; i < 2; i++) {
            assertEquals(text.getSpanStart(links[i]), text.getSpanStart(colours[i]));
            assertEquals(text.getSpanEnd(links[i]), text.getSpanEnd(colours[i]));
            links[i].onClick(null);
            Intent show = shadowOf(up).getNextStartedActivity();
            assertEquals(ShowSome.class, classOf(show));
            assertEquals(i * 2 + 1, show.getIntExtra("number", 0));
        }
        tap(dialog.findViewById(R.id.positive));
        assertFalse(dialog.isShowing() || up.isFinishing());
        // Once the agreement is accepted, opening UpVideo again shows no new dialog, so the latest
        // dialog is still the accepted one.
        open(UpVideo.class);
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void savedItemsPlayDeleteByPositionAndAddAsksForStorage() throws Exception {
        // Marking isfirst as false lets the screen open straight to the list, with no agreement
        // dialog to dismiss first.
        SharedPreferencesUtils.putStringValue("isfirst", "false");
        List<UpVideoBean> list = new ArrayList<>();
        for (int i = 0; i < 3; i++) list.add(new UpVideoBean(file(i + ".png"), file(i + ".mp4")));
        SharedPreferencesUtils.putDataList("upben", list);
        UpVideo up = open(UpVideo.class);
        RecyclerView rows = up.findViewById(R.id.bendi);
        assertEquals(3, rows.getAdapter().getItemCount());
        tap(row(rows, 1, R.id.upvideo));
        assertEquals(ShadowVideoView.START, shadowOf((VideoView) row(rows, 1, R.id.upvideo)).getCurrentVideoState());
        // Deleting row 1 removes the middle item from both the adapter and the saved list. Items 0
        // and 2 remain in that order.
        tap(row(rows, 1, R.id.todelete));
        assertEquals(2, rows.getAdapter().getItemCount());
        assertTrue(saved().get(0).picpath.endsWith("0.png") && saved().get(1).picpath.endsWith("2.png"));

        TabLayout tabs = up.findViewById(R.id.tablayout);
        tap(tabs.getTabAt(1).view);
        // Tab 1 shows the yun view and hides the local list and the add button. Tapping tab 0
        // brings the add button back.
        assertEquals(List.of(View.VISIBLE, View.GONE, View.GONE), List.of(up.findViewById(R.id.yun).getVisibility(),
                rows.getVisibility(), up.findViewById(R.id.toadd).getVisibility()));
        tap(tabs.getTabAt(0).view);
        assertEquals(View.VISIBLE, up.findViewById(R.id.toadd).getVisibility());

        tap(up.findViewById(R.id.tomanghe));
        assertEquals(ShowUnity.class, nextStarted(up));
        tap(up.findViewById(R.id.toadd));
        // The permission request shows up as a started activity, so it is taken off the queue
        // before the next started-activity check.
        shadowOf(up).getNextStartedActivity(); // the system's permission screen
        String[] asked = shadowOf(up).getLastRequestedPermission().requestedPermissions;
        assertEquals("android.permission.WRITE_EXTERNAL_STORAGE", asked[0]);
        shadowOf(up.getApplication()).grantPermissions(asked);
        // The handler is called directly with request code 1 and grant result 0, which is
        // PERMISSION_GRANTED, after granting in the shadow application. It then starts
        // UpVideoInfo.
        up.onRequestPermissionsResult(1, asked, new int[]{0});
        assertEquals(UpVideoInfo.class, nextStarted(up));
    }

    @Test
    public void upVideoInfoSavesAPickedVideoAndPictureCheckingTheVideoFirst() throws Exception {
        String video = file("v.mp4"), picture = file("p.png"), missing = video + ".gone";
        // On a device setDataSource throws on a missing file.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(missing), new IllegalArgumentException());
        // A frame registered for the real video lets the retriever return a bitmap for the preview
        // image.
        ShadowMediaMetadataRetriever.addFrame(video, 0, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        UpVideoInfo info = open(UpVideoInfo.class);
        tap(info.findViewById(R.id.toadd));
        // Saving with nothing picked simply finishes the screen.
        assertTrue(info.isFinishing());

        info = open(UpVideoInfo.class);
        pick(info, R.id.toaddpic, picture);
        tap(info.findViewById(R.id.toadd));
        assertEquals("请添加视频保存", ShadowToast.getTextOfLatestToast());
        pick(info, R.id.toaddvideo, missing);
        assertEquals("文件不存在", ShadowToast.getTextOfLatestToast());
        pick(info, R.id.toaddvideo, Uri.parse("content://media/f"));     // a row without a path
        pick(info, R.id.toaddvideo, Uri.parse("content://media/none"));  // no row
        // The row without a path and the Uri with no row add one toast each. Together with the two
        // toasts above, that makes four.
        assertEquals(4, ShadowToast.shownToastCount());
        pick(info, R.id.toaddvideo, video);
        ImageView frame = info.findViewById(R.id.avideo);
        // The preview arrives asynchronously. The test polls up to 100 times, 20 ms apart,
        // settling each time, so it waits about two seconds at most.
        for (int i = 0; i < 100 && frame.getDrawable() == null; i++) { Thread.sleep(20); Device.settle(); }
        assertNotNull(frame.getDrawable());
        tap(info.findViewById(R.id.toadd));
        assertTrue(info.isFinishing());
        // The saved item keeps both picked paths exactly as given.
        assertEquals(video, saved().get(0).videopath);
        assertEquals(picture, saved().get(0).picpath);

        info = open(UpVideoInfo.class);
        pick(info, R.id.toaddvideo, video);
        // A video alone is refused: the screen stays open and the saved list still holds only the
        // first item.
        tap(info.findViewById(R.id.toadd));
        assertEquals("请添加图片保存", ShadowToast.getTextOfLatestToast());
        assertFalse(info.isFinishing());
        assertEquals(1, saved().size());
    }

    @Test
    public void copyFileCopiesAndRefusesAMissingFile() throws Exception {
        UpVideoInfo info = open(UpVideoInfo.class);
        String from = file("from.mp4");
        File to = new File(from + ".1"), to2 = new File(from + ".2");
        // copyFile returns true after a successful copy and false when the source file does not
        // exist.
        assertTrue(info.copyFile(from, to.getPath()));
        assertEquals(2500, to.length());
        assertFalse(info.copyFile(from + ".gone", to2.getPath()));

        // copyFileOnThread may return before the copy ends, so the test waits up to 200 times 10
        // ms for all 2500 bytes.
        assertTrue(info.copyFileOnThread(from, to2.getPath()));
        for (int i = 0; i < 200 && to2.length() < 2500; i++) Thread.sleep(10);
        assertEquals(2500, to2.length());
    }
}
