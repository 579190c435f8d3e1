/*
 * Tests albums on the works tab under Robolectric: makeAlbum fills the AddWorksActivity form and
 * waits for the new name to show, addToFirstAlbum goes through a work's more sheet in my works,
 * and firstAlbum opens the album's page. openAlbums must run first, because it sets home, which
 * all the other helpers click on. Results are checked on screen and, for deletes, in the server's
 * album list; the @Before step sets the device up and logs out, so each test logs in a number of
 * its own.
 */
package com.my.peiyinapp.ui.works;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.my.peiyinapp.AppRun;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.RemoteApi;
import com.my.peiyinapp.bl.bizinterface.model.CloudDetails;
import com.my.peiyinapp.bl.bizinterface.model.Data;
import com.my.peiyinapp.bl.db.TTSData;
import com.my.peiyinapp.bl.exportshare.CloudWorksManager;
import com.my.peiyinapp.dialog.JoinVipDialog;
import com.my.peiyinapp.net.callback.LoginListener;
import com.my.peiyinapp.ui.main.HomeActivity;
import com.my.peiyinapp.ui.play.PlayActivity2;
import com.my.peiyinapp.ui.usercenter.UserRun;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/**
 * Albums of works (作品集): made on the albums page of the works tab, filled, shown and shared.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumsTest {

    private Application app;
    /**
     * Set by openAlbums, which must be called before any helper uses it.
     */
    private HomeActivity home;

    @Before
    public void device() throws Exception {
        WorkRun.device();
        app = RuntimeEnvironment.getApplication();
        WorkRun.logout(app);
    }

    /** The albums page of the works tab. */
    private ListView openAlbums() throws Exception {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Tab 1 of the works tab holds the albums.
        return WorkRun.worksTab(home, 1).findViewById(R.id.m_works_lv);
    }

    /** Makes an album on the albums page as a user does: name, introduction, category. */
    private void makeAlbum(String name) throws Exception {
        home.findViewById(R.id.m_add_ll).performClick();
        AddWorksActivity add = AppRun.next(AddWorksActivity.class, home);
        ((EditText) add.findViewById(R.id.m_name_et)).setText(name);
        ((EditText) add.findViewById(R.id.m_intro_et)).setText("店里的广告都在这里");
        add.findViewById(R.id.m_cate_ll).performClick();
        // The category grid lives in the dialog that the category row opens.
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.m_cate_gv);
        // the server's categories
        WorkRun.until(() -> grid.getAdapter().getCount() > 0);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        add.findViewById(R.id.m_add_tv).performClick();
        // The assertion repeats the wait, so the test fails there if the form never closes.
        WorkRun.until(add::isFinishing);
        assertTrue(add.isFinishing());
        AppRun.run(500);
        // Returns only once the albums list shows the new name, so callers can check it at once.
        WorkRun.until(() -> AppRun.texts(home.findViewById(R.id.m_works_lv)).contains(name));
    }

    /** A choice of the work's "more" sheet in my works. */
    private void more(TTSData work, String option) throws Exception {
        // Tab 0 of the works tab is the list of my works.
        ListView works = WorkRun.worksTab(home, 0).findViewById(R.id.record_lv);
        // The texts are discarded; reading them first makes the attached rows the ones shown.
        AppRun.texts(works);
        for (int i = 0; i < works.getChildCount(); i++) {
            // Every attached row whose text contains the title is clicked, so with duplicate
            // titles the sheet of the last match is the one chosen from.
            if (AppRun.texts(works.getChildAt(i)).contains(work.title)) {
                works.getChildAt(i).findViewById(R.id.m_more_ll).performClick();
            }
        }
        WorkRun.choose(ShadowDialog.getLatestDialog(), option);
    }

    /** Adds the work to the first album from its "more" sheet in my works. */
    private void addToFirstAlbum(TTSData work) throws Exception {
        // The option reads "add to album".
        more(work, "添加到作品集");
        AddToWorksActivity addTo = AppRun.next(AddToWorksActivity.class, home);
        ListView choices = addTo.findViewById(R.id.m_works_lv);
        WorkRun.until(() -> !AppRun.texts(choices).isEmpty());
        // The first album listed is chosen, which is the only album in the tests that call this.
        choices.performItemClick(choices.getChildAt(0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        WorkRun.until(addTo::isFinishing);
        AppRun.run(500);
    }

    /** The page of the first album, opened from the albums page. */
    private WorksDetailActivity firstAlbum(ListView albums) throws Exception {
        // Switches to the albums page first, so the list the item is clicked in is the one on
        // screen.
        WorkRun.worksTab(home, 1);
        albums.performItemClick(albums.getChildAt(0), 0, 0);
        WorksDetailActivity detail = AppRun.next(WorksDetailActivity.class, home);
        // Waits for the header that reads "all works", which appears once the album's contents
        // have loaded.
        WorkRun.until(() -> AppRun.texts(detail.findViewById(R.id.m_work_num_tv)).get(0).startsWith("所有作品"));
        return detail;
    }

    @Test
    public void anAlbumIsMadeAndAWorkAddedToIt() throws Exception {
        UserRun.login("13800000011");
        TTSData work = WorkRun.uploaded(app, "思佳", "本店新到一批春装，欢迎选购。");
        ListView albums = openAlbums();
        makeAlbum("我的广告");
        assertTrue(AppRun.texts(albums).contains("我的广告"));

        addToFirstAlbum(work);
        WorkRun.worksTab(home, 1);
        // The album row shows a work count of 1.
        WorkRun.until(() -> AppRun.texts(albums).contains("作品数量：1"));
        assertTrue(AppRun.texts(albums).contains("作品数量：1"));

        WorksDetailActivity detail = firstAlbum(albums);
        WorkRun.until(() -> AppRun.texts(detail.getWindow().getDecorView()).contains(work.title));
        assertTrue(AppRun.texts(detail.getWindow().getDecorView()).contains(work.title));
        // The header counts one episode in the album.
        assertEquals("所有作品（1集）", AppRun.texts(detail.findViewById(R.id.m_work_num_tv)).get(0));
    }

    @Test
    public void sharingAnAlbumNeedsVip() throws Exception {
        UserRun.login("13800000012");
        ListView albums = openAlbums();
        makeAlbum("节日祝福");
        // Sharing an album as a user without VIP brings up the offer to join VIP.
        firstAlbum(albums).findViewById(R.id.m_share_iv).performClick();
        WorkRun.until(() -> ShadowDialog.getLatestDialog() instanceof JoinVipDialog);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof JoinVipDialog && offer.isShowing());
    }

    @Test
    public void anAlbumIsRenamedAndDeleted() throws Exception {
        UserRun.login("13800000014");
        ListView albums = openAlbums();
        makeAlbum("春季");
        // The settings icon of the first album row opens its option sheet; 编辑 is edit.
        albums.getChildAt(0).findViewById(R.id.m_set_iv).performClick();
        WorkRun.choose(ShadowDialog.getLatestDialog(), "编辑");
        AddWorksActivity edit = AppRun.next(AddWorksActivity.class, home);
        ((EditText) edit.findViewById(R.id.m_name_et)).setText("夏季");
        Thread.sleep(800); // the button takes one tap in 800 ms
        edit.findViewById(R.id.m_add_tv).performClick();
        WorkRun.until(edit::isFinishing);
        AppRun.run(500);
        WorkRun.worksTab(home, 1);
        WorkRun.until(() -> AppRun.texts(albums).contains("夏季"));
        assertTrue(AppRun.texts(albums).contains("夏季"));

        albums.getChildAt(0).findViewById(R.id.m_set_iv).performClick();
        WorkRun.choose(ShadowDialog.getLatestDialog(), "删除");
        // The list empties once the only album is deleted; the server's list is then checked too.
        WorkRun.until(() -> albums.getAdapter().getCount() == 0);
        assertEquals(0, albums.getAdapter().getCount());
        // the albums as the server keeps them
        final String[] kept = {null};
        new RemoteApi(app).listAlbums(new LoginListener() {
            @Override
            public void onSuccess(String reply) {
                kept[0] = reply;
            }

            @Override
            public void onFailed(String message) {
            }
        });
        WorkRun.until(() -> kept[0] != null);
        // An empty data list means the server no longer keeps the album.
        assertTrue(new Gson().fromJson(kept[0], Data.class).data.isEmpty());
    }

    @Test
    public void editingAnAlbumsWorkWithoutTextOrAudioOnThisPhoneOpensTheHomeScreen() throws Exception {
        // a work of an album as the server lists it, without text, and not saved on this phone
        CloudDetails cloud = new Gson().fromJson("{\"id\":\"7\",\"title\":\"店庆\",\"anchor\":\"思佳\"}", CloudDetails.class);
        // The work is built from the server's fields alone, with no local record for the player to
        // fall back on.
        ArrayList<TTSData> works = new ArrayList<>();
        works.add(CloudWorksManager.getInstance(app).toTtsData(cloud));
        // The player gets the works as a list and the position of the one to show.
        Intent intent = new Intent(app, PlayActivity2.class).putExtra("data", works).putExtra("pos", 0);
        PlayActivity2 play = Robolectric.buildActivity(PlayActivity2.class, intent).setup().get();
        play.findViewById(R.id.m_edit_iv).performClick();
        // With nothing on the phone to edit, the edit button starts the home screen.
        assertTrue(AppRun.next(HomeActivity.class, play) != null);
    }

    @Test
    public void aDeletedWorkLeavesTheCloudAndItsAlbum() throws Exception {
        UserRun.login("13800000013");
        TTSData work = WorkRun.uploaded(app, "云飞", "国庆大促，全场包邮。");
        ListView albums = openAlbums();
        makeAlbum("促销");
        addToFirstAlbum(work);
        // Deletes the work itself through its more sheet, not only its place in the album.
        more(work, "删除作品");
        AppRun.answered();
        // The album that held the work now counts zero episodes.
        assertEquals("所有作品（0集）", AppRun.texts(firstAlbum(albums).findViewById(R.id.m_work_num_tv)).get(0));
    }
}
