/*
 * Opens the study zone's magazine and video lists and the solved papers list, and waits for each
 * list to load from the server. It then checks what taps do. A row opens a viewer with its PDF
 * url, and the download link asks for storage permission, queuing a DownloadManager request once
 * the permission is granted. A video row starts a view intent for its link. Downloads are read
 * back from Robolectric's shadow of the system download manager, in the order they were queued.
 */
package com.nortazo;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDownloadManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The study zone's magazines and videos, and the solved papers: opened, played or downloaded. */
public class StudyZoneTest extends ReadingTestBase {

    private ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    /**
     * Gives the URI of the request queued at this index; index 0 is the first download queued in
     * the test.
     */
    private String downloaded(int index) {
        DownloadManager.Request request = downloads().getRequest(index);
        return shadowOf(request).getUri().toString();
    }

    @Test
    public void magazinesOpenOrDownloadAfterThePermissionAndVideosPlay() throws Exception {
        StudyZoneContainer zone = Robolectric.buildActivity(StudyZoneContainer.class).setup().get();
        RecyclerView magazines = pages(zone, PDFFragment.class).get(0).getView().findViewById(R.id.recycler_view);
        // The rows load asynchronously, so the test waits for both magazines before tapping.
        waitUntil(() -> count(magazines) == 2);
        row(magazines, 0).performClick();
        assertEquals("https://nortazo.example.com/pdf/magazine-march.pdf", started(zone).getStringExtra("url"));

        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        row(magazines, 0).findViewById(R.id.tvDownload).performClick();
        // Without the permission, the download tap asks for WRITE_EXTERNAL_STORAGE instead of
        // downloading.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(zone).getLastRequestedPermission().requestedPermissions[0]);
        // A denial reported with request code 111 must queue nothing.
        zone.onRequestPermissionsResult(111, storage, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(0, downloads().getRequestCount());
        // The permission is granted in the shadow app before the grant is reported, so the pending
        // March download is queued as request 0.
        shadowOf(app).grantPermissions(storage);
        zone.onRequestPermissionsResult(111, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("https://nortazo.example.com/pdf/magazine-march.pdf", downloaded(0));
        // With the permission now held, the April download goes out at once as request 1, with no
        // new permission request.
        row(magazines, 1).findViewById(R.id.tvDownload).performClick();
        assertEquals("https://nortazo.example.com/pdf/magazine-april.pdf", downloaded(1));

        RecyclerView videos = pages(zone, VideoFragment.class).get(0).getView().findViewById(R.id.recycler_view);
        waitUntil(() -> count(videos) == 2);
        Intent watch = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=aaaaaaaaaaa"));
        ResolveInfo player = new ResolveInfo();
        player.activityInfo = new android.content.pm.ActivityInfo();
        player.activityInfo.packageName = "com.example.player";
        player.activityInfo.name = "Player";
        // Registers a handler for exactly this intent, so the watch link resolves to an activity
        // under Robolectric's package manager.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(watch, player);
        row(videos, 0).performClick();
        // The started intent must carry the same video URI that the handler was registered for.
        assertEquals(watch.getData(), started(zone).getData());
    }

    @Test
    public void solvedPapersOfTheCategoryOpenAndDownload() throws Exception {
        SolvedPapersListActivity papers = Robolectric.buildActivity(SolvedPapersListActivity.class,
                new Intent(app, SolvedPapersListActivity.class).putExtra("category", "SOLVED_PAPERS")
                        .putExtra("type", "pdf").putExtra("activity", "HomeFragment")).setup().get();
        RecyclerView list = papers.findViewById(R.id.recycler_view);
        // The list loads asynchronously; only the one paper of this category is expected.
        waitUntil(() -> count(list) == 1);
        assertEquals("JEE Main 2023 solved paper", text(row(list, 0), R.id.tvTitle));
        row(list, 0).performClick();
        assertEquals("https://nortazo.example.com/pdf/jee-main-2023.pdf", started(papers).getStringExtra("url"));

        row(list, 0).findViewById(R.id.tvDownload).performClick();
        // The storage permission is not yet granted, so nothing is queued until the grant below.
        assertEquals(0, downloads().getRequestCount());
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadowOf(app).grantPermissions(storage);
        papers.onRequestPermissionsResult(111, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("https://nortazo.example.com/pdf/jee-main-2023.pdf", downloaded(0));
    }
}
