/*
 * Tests the notice centre. It covers the unread dot on the toolbar and its reset per account, and
 * the notice screen's error retry, pull-to-refresh and paging against a stub notice server. It
 * also covers the action of each row kind, the date chip, the adapter's filtering and footer, and
 * the audio player's recovery from an empty url. Views are found by type in the activity or in
 * every attached window, touches are synthesised as MotionEvents, and the looper is idled or run
 * in real time wherever the code waits on replies or animations. The test fields keep one game
 * activity and one Player across the logins within a test.
 */
package com.elvano.sdk.platform.module.notice;

import static com.elvano.sdk.platform.PlatformTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.SdkManager;
import com.elvano.sdk.platform.module.regist.RegistAccountModel;
import com.elvano.sdk.platform.module.base.response.InitConfig;
import com.elvano.sdk.platform.module.base.response.Notice;
import com.elvano.sdk.platform.module.notice.layout.ErrorLayout;
import com.elvano.sdk.platform.module.notice.layout.RefreshAdapter;
import com.elvano.sdk.platform.module.notice.layout.RefreshLayout;
import com.elvano.sdk.platform.module.notice.layout.TitleLayout;
import com.elvano.sdk.platform.module.notice.layout.items.TextItem;
import com.elvano.sdk.platform.module.notice.layout.view.ImageZoomView;
import com.elvano.sdk.platform.module.notice.layout.view.NoticeCircle;
import com.elvano.sdk.platform.module.toolbar.HorizontalListView;
import com.elvano.sdk.platform.module.toolbar.ImageLayout;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubserver.NoticeServer;

@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

	private Activity game;
	private final Player player = new Player();

	/**
	 * Logs in as the game does; on a fresh install that makes and signs in a guest, later it opens
	 * the verify screen of the last account.
	 */
	private void login() throws Exception {
		// Reuses the started game, so repeated logins in one test run against the same activity.
		game = game == null ? start() : game;
		// Cleared first, so the await below sees only this login's result.
		player.last = null;
		SdkManager.getInstance().login(game, player);
		if (peek() != null) {
			open(next());
		}
		await(20, () -> player.last);
	}

	@Test
	public void unreadDotShowsUntilTheAccountOpensTheList() throws Exception {
		// The flag is cleared first, so the await proves that logging in itself marks notices as
		// new.
		NoticeManager.getInstance().setNew(false);
		login();
		await(20, () -> NoticeManager.getInstance().isNew());

		SdkManager.getInstance().createToolbar().show(game, 0, 100);
		// Waits until the toolbar strip exists in some window and has laid out at least one child,
		// then returns it.
		HorizontalListView strip = (HorizontalListView) await(20, () -> {
			List<View> lists = inWindows(HorizontalListView.class);
			return lists.isEmpty() || ((HorizontalListView) lists.get(0)).getChildCount() == 0 ? null : lists.get(0);
		});
		View icon = inWindows(ImageLayout.class).get(0);
		assertEquals(View.VISIBLE, dot(icon));
		// Equal start and end heights make a tap, which opens the strip.
		drag(icon, 10, 10);
		assertTrue(strip.isShown());
		int at = 0;
		// Walks the adapter to the notice entry, and uses that same index as the child position in
		// the strip.
		while (!((InitConfig) strip.getAdapter().getItem(at)).isNoticeItem()) {
			at++;
		}
		View row = strip.getChildAt(at);
		assertEquals(View.VISIBLE, dot(row));
		strip.performItemClick(row, at, at);
		assertEquals(NoticeModel.class.getName(), peek().getStringExtra("model"));
		// Opening the list clears the flag and hides that row's dot at once.
		assertFalse(NoticeManager.getInstance().isNew());
		assertEquals(View.GONE, dot(row));
		// Six seconds of looper time let the strip close and slide aside before the icon's dot is
		// checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertEquals("icon after the strip closed and slid aside", View.GONE, dot(icon));

		login();
		// A real second passes so that any late reply could still turn the flag back on.
		idle(1000);
		assertFalse("seen by this account", NoticeManager.getInstance().isNew());

		player.last = null;
		click(accountScreen(game), "注册账号");
		signUp(screen(RegistAccountModel.class), unique("np"));
		await(20, () -> player.last);
		// A newly registered account has not seen the list, so the flag turns on again.
		await(20, () -> NoticeManager.getInstance().isNew());
	}

	@Test
	public void noticeScreenRetriesPagesRefreshesAndGoesBack() throws Exception {
		login();
		// Site 1 is closed so the first load fails and the error layout shows. finally reopens it
		// even if the await fails.
		NoticeServer.setSiteOpen("1", false);
		SdkActivity screen;
		try {
			NoticeManager.getInstance().showNotice(game);
			screen = open(next());
			View error = one(screen, ErrorLayout.class);
			await(20, () -> error.getVisibility() == View.VISIBLE);
		} finally {
			NoticeServer.setSiteOpen("1", true);
		}
		tap(text(screen.getWindow().getDecorView(), "刷新页面"));
		ListView list = (ListView) one(screen, ListView.class);
		RefreshAdapter rows = (RefreshAdapter) list.getAdapter();
		await(20, () -> rows.getCount() > 1);
		// Ten notices plus the footer row.
		assertEquals("ten and the footer", 11, rows.getCount());
		assertEquals(View.GONE, one(screen, ErrorLayout.class).getVisibility());
		int newest = rows.getItem(0).getId();

		RefreshLayout pull = (RefreshLayout) one(screen, RefreshLayout.class);
		// Dragging down from 50 to 400 is the pull-to-refresh gesture.
		drag(pull, 50, 400);
		assertTrue(pull.isRefreshing());
		await(20, () -> "已经是最新消息啦！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(pull.isRefreshing());
		// With nothing newer, the up-to-date toast shows and the top id stays the same.
		assertEquals(newest, rows.getItem(0).getId());
		int published = NoticeServer.publish("1", 2, "维护公告", "今晚维护");
		drag(pull, 50, 400);
		// After publishing, a refresh brings the new notice to the top.
		await(20, () -> rows.getItem(0).getId() == published);
		assertFalse(pull.isRefreshing());

		// Upward drags load more pages until the end-of-list text is shown. There are at most 30
		// tries, so a pager that never ends fails instead of hanging.
		for (int i = 0; i < 30 && shown(list, "没有更多消息啦！") == null; i++) {
			drag(pull, 400, 50);
			idle(300);
		}
		assertNotNull(shown(list, "没有更多消息啦！"));
		assertTrue(rows.getCount() > 11);
		// Ids strictly decrease down the list; the last position is the footer and is left out.
		for (int i = 1; i < rows.getCount() - 1; i++) {
			assertTrue(rows.getItem(i).getId() < rows.getItem(i - 1).getId());
		}

		screen.onBackPressed();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void rowsOpenPagesZoomPlayAndLink() throws Exception {
		login();
		NoticeServer.publish("1", 6, "语音公告", "3''");
		// Two voice notices are published, so the first voice row is on screen.
		NoticeServer.publish("1", 6, "语音公告", "5''");
		NoticeManager.getInstance().showNotice(game);
		SdkActivity screen = open(next());
		ListView list = (ListView) one(screen, ListView.class);
		RefreshAdapter rows = (RefreshAdapter) list.getAdapter();
		await(20, () -> rows.getCount() > 1);
		View page = one(screen, RefreshLayout.class);
		WebView web = (WebView) one(screen, WebView.class);
		// Tags 1, 4 and 5 load their url into the web view and hide the list. Back shows the list
		// again without finishing the screen.
		for (int tags : new int[] {1, 4, 5}) {
			int at = at(rows, tags);
			tap(tappable(row(list, at)));
			assertEquals(View.GONE, page.getVisibility());
			assertEquals(rows.getItem(at).getUrl(), shadowOf(web).getLastLoadedUrl());
			screen.onBackPressed();
			assertEquals(View.VISIBLE, page.getVisibility());
			assertFalse(screen.isFinishing());
		}

		tap(tappable(row(list, at(rows, 3))));
		View zoom = inWindows(ImageZoomView.class).get(0);
		zoom.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		// A tag-3 row opens a zoom view in its own window, and a back key on it removes that
		// window.
		assertTrue(inWindows(ImageZoomView.class).isEmpty());

		int audio = at(rows, 6); // the upper of two voice rows on screen
		// ShadowMediaPlayer needs media info registered for the exact data source: here a 60000 ms
		// clip with a 100 ms preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(screen, Uri.parse(rows.getItem(audio).getUrl())),
				new ShadowMediaPlayer.MediaInfo(60000, 100));
		ImageView voice = (ImageView) tappable(row(list, audio));
		tap(voice);
		await(20, () -> playing());
		tap(voice);
		// The first tap starts playback once it is prepared; the second stops it at once.
		assertFalse(playing());

		int text = at(rows, 2);
		// Steps forward from the first tag-2 row to one whose summary contains a link.
		while (!rows.getItem(text).getSummary().contains("http")) {
			text++;
		}
		TextView bubble = text(row(list, text), rows.getItem(text).getSummary());
		URLSpan link = ((Spanned) bubble.getText()).getSpans(0, bubble.length(), URLSpan.class)[0];
		link.onClick(bubble);
		assertEquals("https://pay.sdk.example/forum", peek().getDataString());

		// The second ImageView in the title bar is the close button.
		View close = all(one(screen, TitleLayout.class), ImageView.class).get(1);
		tap(close);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void dateChipCountsLocalCalendarDays() {
		TimeZone zone = TimeZone.getDefault();
		// The default zone is fixed so calendar day boundaries are known; finally restores the
		// previous zone.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
		try {
			TextItem item = new TextItem(RuntimeEnvironment.getApplication(), null);
			TextView chip = (TextView) all(item, Button.class).get(0);
			SimpleDateFormat full = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
			SimpleDateFormat time = new SimpleDateFormat("HH:mm");
			Date now = new Date();
			for (int hours = 0; hours < 24; hours++) {
				Date date = new Date(now.getTime() - hours * 3600000L);
				item.setNotice(notice(2, full.format(date), null, null));
				// For each of the last 24 hours, a time on today's date shows as the time alone
				// and one on the day before gets a yesterday prefix. For example, at 01:30, three
				// hours back is 22:30 with the prefix.
				assertEquals((day.format(date).equals(day.format(now)) ? "" : "昨天 ") + time.format(date), chip.getText());
			}
			Calendar past = Calendar.getInstance();
			past.set(Calendar.HOUR_OF_DAY, 12);
			past.set(Calendar.MINUTE, 0);
			past.add(Calendar.DAY_OF_MONTH, -1);
			for (int days = 2; days <= 3; days++) {
				past.add(Calendar.DAY_OF_MONTH, -1);
				item.setNotice(notice(2, full.format(past.getTime()), null, null));
				// DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so (d + 5) % 7 maps Monday (2)
				// to index 0 and Sunday (1) to index 6, the last character.
				assertEquals("星期" + "一二三四五六天".charAt((past.get(Calendar.DAY_OF_WEEK) + 5) % 7) + " 12:00", chip.getText());
			}
			item.setNotice(notice(2, "2001-02-03 04:05:06", null, null));
			// Older dates show the full date with minutes.
			assertEquals("2001年02月03日 04:05", chip.getText());
			item.setNotice(notice(2, "刚刚", null, null));
			// A value that is not a date is shown as it is.
			assertEquals("刚刚", chip.getText());
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void listKeepsRowsItsViewsCanShowAndPagesByAllItems() {
		RefreshAdapter rows = new RefreshAdapter(RuntimeEnvironment.getApplication());
		String two = "[\"https://files.game.example/a.png\",\"https://files.game.example/b.png\"]";
		// Fourteen notices cover tags 1 to 7, with and without the field that each kind shows.
		List<Notice> page = Arrays.asList(notice(1, two, null, "s"), notice(1, "", null, "s"), notice(2, null, null, "s"),
				notice(2, null, null, ""), notice(3, two, null, null), notice(3, "[\"a\"]", null, null),
				notice(3, "a", null, null), notice(4, null, "u", null), notice(4, null, "", null),
				notice(5, null, "u", null), notice(5, null, "", null), notice(6, null, "v.mp3", null),
				notice(6, null, "v.wav", null), notice(7, null, "u", "s"));
		for (int i = 0; i < page.size(); i++) {
			// Ids 100 down to 87, in list order.
			page.get(i).setId(100 - i);
		}
		rows.refreshData(page);
		assertEquals(100, rows.getNewId());
		// getOldId is 14, the number of items received including the dropped ones. After three
		// more it is 17, which is what the test name calls paging by all items.
		assertEquals(14, rows.getOldId());
		int[] kept = new int[rows.getCount() - 1];
		for (int i = 0; i < kept.length; i++) {
			kept[i] = rows.getItem(i).getId();
		}
		// Kept are ids 100, 98, 96, 93, 91 and 89. These are tag 1 with a thumb, tag 2 with a
		// summary, tag 3 with a two-image thumb, tags 4 and 5 with a url, and tag 6 with an mp3.
		// Every other notice is dropped.
		assertArrayEquals(new int[] {100, 98, 96, 93, 91, 89}, kept);
		View footer = footer(rows, null, "正在加载更多", 1);

		rows.pullupData(page.subList(0, 3));
		assertEquals(17, rows.getOldId());
		assertEquals(9, rows.getCount());
		// Nine rows: six, plus 100 and 98 kept from the three, plus the footer. Rebinding the
		// recycled footer after this short page shows the end-of-list text and no dot.
		footer(rows, footer, "没有更多消息啦！", 0);
		rows.refreshData(page.subList(0, 10));
		// A refresh with ten items turns the loading footer back on.
		footer(rows, footer, "正在加载更多", 1);
	}

	@Test
	public void audioPlayerPlaysAgainAfterAnEmptyUrl() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		String url = "https://files.game.example/notice/voice.mp3";
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(url)), new ShadowMediaPlayer.MediaInfo(60000, 100));
		AudioPlayer.getInstance().destroy();
		// destroy first, so getInstance builds a new player whose MediaPlayer the shadow can set
		// up.
		AudioPlayer audio = AudioPlayer.getInstance();
		Field player = AudioPlayer.class.getDeclaredField("mPlayer");
		player.setAccessible(true);
		// as on a device, a call the player's state forbids throws
		shadowOf((MediaPlayer) player.get(null)).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		List<String> heard = new ArrayList<String>();
		audio.setOnPrepareListener(mp -> heard.add("prepared"));
		audio.setOnErrorListener((mp, what, extra) -> heard.add("error"));
		for (String each : new String[] {url, "", url}) {
			audio.prepare(app, each);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		audio.destroy();
		// An empty url between two valid ones gives no error, and the second valid url prepares
		// again.
		assertEquals(Arrays.asList("prepared", "prepared"), heard);
	}

	/** Binds the footer (into the recycled view if given) and checks its text and loading dots. */
	static View footer(RefreshAdapter rows, View recycled, String text, int dots) {
		// The footer is the last adapter position.
		View footer = rows.getView(rows.getCount() - 1, recycled, null);
		assertEquals(text, ((TextView) all(footer, TextView.class).get(0)).getText());
		assertEquals(dots, all(footer, ImageView.class).size());
		return footer;
	}

	/**
	 * thumbOrTime fills both thumb and create_time, so one helper serves both the thumbnail and
	 * the date chip cases.
	 */
	static Notice notice(int tags, String thumbOrTime, String url, String summary) {
		Notice notice = new Notice();
		notice.setTags(tags);
		notice.setTitle("t");
		notice.setThumb(thumbOrTime);
		notice.setCreate_time(thumbOrTime);
		notice.setUrl(url);
		notice.setSummary(summary);
		return notice;
	}

	static boolean playing() {
		try {
			Field player = AudioPlayer.class.getDeclaredField("mPlayer");
			player.setAccessible(true);
			// mPlayer is static, so it is read with a null target.
			return ((MediaPlayer) player.get(null)).isPlaying();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static int at(RefreshAdapter rows, int tags) {
		int at = 0;
		// Finds the position of the first item with that tag.
		while (rows.getItem(at).getTags() != tags) {
			at++;
		}
		return at;
	}

	/** Scrolls the list to the row and returns its view. */
	static View row(ListView list, int at) {
		list.setSelection(at);
		// setSelection does not take effect at once, so await polls until the row is in the
		// visible range. It then returns the row's child by its offset from the first visible
		// position.
		return await(20, () -> at < list.getFirstVisiblePosition() || at > list.getLastVisiblePosition() ? null
				: list.getChildAt(at - list.getFirstVisiblePosition()));
	}

	static View tappable(View row) {
		for (View view : all(row, View.class)) {
			// The first view under the row with a click listener, in the order all returns them.
			if (view.hasOnClickListeners()) {
				return view;
			}
		}
		throw new AssertionError("nothing to tap");
	}

	static View one(Activity activity, Class<? extends View> type) {
		return all(activity.getWindow().getDecorView(), type).get(0);
	}

	/** A finger moving from one height to another over the view, 50 ms a step (a tap when equal). */
	static void drag(View view, int from, int to) {
		long down = SystemClock.uptimeMillis();
		int x = view.getWidth() / 2;
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, from, 0));
		for (int step = 1; step <= 5; step++) {
			// Five moves 50 ms apart step y evenly. For example, 50 to 400 gives 120, 190, 260,
			// 330 and 400, with the up event at 300 ms.
			view.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 50, MotionEvent.ACTION_MOVE, x, from + (to - from) * step / 5, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 300, MotionEvent.ACTION_UP, x, to, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The text view showing that text on screen, or null. */
	static View shown(View root, String text) {
		for (View view : all(root, TextView.class)) {
			if (view.isShown() && text.contentEquals(((TextView) view).getText())) {
				return view;
			}
		}
		return null;
	}

	static Intent peek() {
		// Peeks, so the intent stays queued for a later read.
		return shadowOf(app()).peekNextStartedActivity();
	}

	static void tap(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the main looper and its clock run in real time, 20 ms at a time. */
	static void idle(long millis) {
		for (long i = 0; i < millis; i += 20) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				// Real sleeps alongside the fake clock let replies from other threads arrive. For
				// example, 1000 ms is 50 rounds of 20 ms.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Views of the type in every window (the toolbar's and the zoom window included). */
	static List<View> inWindows(Class<? extends View> type) {
		List<View> result = new ArrayList<View>();
		// Covers windows added outside the activity, such as the toolbar and the zoom view.
		for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
			result.addAll(all(root, type));
		}
		return result;
	}

	static int dot(View parent) {
		// Visibility of the first NoticeCircle under the view, the unread dot.
		return all(parent, NoticeCircle.class).get(0).getVisibility();
	}
}
