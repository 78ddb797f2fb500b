/*
 * Tests the book shelves against the server the base class proxies to, together with the local
 * database and the preference cache. book builds a DianDu with only an id and a title. rows
 * flattens any adapter into strings made of a row's head id followed by the ids in its diandus
 * list. start consumes the next started intent, checks its target class and builds that screen
 * from it. openBook builds on these: it clicks a row's cover and waits until the reader screen
 * adds a history entry. The tests cover the subject shelves, the cache fallback, history grouping,
 * favourites, grade selection, row splitting and cache keys.
 */
package com.lorlero.xiaohaibest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlero.xiaohaibest.db.DianDuHSQLDataMan;
import com.tormevex.base.ETMan;
import com.tormevex.base.util.ReflectionUtil;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.diandu.DianDu;
import com.tormevex.diandu.ImageClickReadTabActivity;
import com.tormevex.diandu.XiaoxueDataMan;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShelvesTest extends AppTestBase {

	private static DianDu book(int id) {
		DianDu b = new DianDu();
		b.setId(id);
		b.setTitle("book" + id);
		return b;
	}

	/** Each row as "id+follower+follower". */
	private static List<String> rows(AdapterView<?> list) {
		// Items that are not DianDu, such as header entries, are skipped. A row with head 1 and
		// followers 2 and 3 becomes "1+2+3".
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof DianDu) {
				StringBuilder row = new StringBuilder("" + ((DianDu) item).getId());
				for (DianDu d : ((DianDu) item).diandus) {
					row.append('+').append(d.getId());
				}
				rows.add(row.toString());
			}
		}
		return rows;
	}

	private static <T extends Activity> T start(Activity from, Class<T> type) {
		// getNextStartedActivity removes the intent, so a second call would return the following
		// one or null.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	@Test
	public void bubblesOpenTheShelvesWithTheServersBooksInRowsOfThree() throws Exception {
		Tabhome home = Robolectric.buildActivity(Tabhome.class).setup().get();
		// Bubbles and shelf classes are paired by index.
		int[] bubbles = {R.id.qipaoblueImage, R.id.qipaohongImage, R.id.qipaoziImage};
		Class<?>[] shelves = {EnglishClickReadIndexActivity.class, ChineseClickReadIndexActivity.class, MathClickReadIndexActivity.class};
		for (int i = 0; i < 3; i++) {
			home.findViewById(bubbles[i]).performClick();
			Activity shelf = start(home, shelves[i].asSubclass(Activity.class));
			ListView list = (ListView) shelf.findViewById(R.id.list);
			// The list fills from a server reply, so the looper runs until three rows exist.
			waitFor(() -> rows(list).size() == 3);
			// Each subject's books start at 20 * i + 1. For the second subject that is 21, giving
			// rows "21+22+23", "24" and "25+26".
			int first = 20 * i + 1;
			assertEquals(Arrays.asList(first + "+" + (first + 1) + "+" + (first + 2), "" + (first + 3), (first + 4) + "+" + (first + 5)), rows(list));
			assertEquals(View.VISIBLE, shelf.findViewById(R.id.listViewBtn).getVisibility());
			// The history header stays hidden while no book has been opened.
			assertEquals(View.GONE, list.findViewById(R.id.headBar).getVisibility());
			// Row 1 holds a single book; building its view starts the cover load that the next
			// line waits for.
			ImageView cover = (ImageView) list.getAdapter().getView(1, null, list).findViewById(R.id.mainimage1);
			waitFor(() -> cover.getDrawable() != null);
		}
	}

	@Test
	public void shelfShowsTheCachedListWhenTheServerFails() throws Exception {
		ListView first = (ListView) Robolectric.setupActivity(EnglishClickReadIndexActivity.class).findViewById(R.id.list);
		waitFor(() -> rows(first).size() == 3);
		serverDown();
		// With the proxy pointing at a closed port, this load fails and the screen must fall back
		// to what the first load cached.
		ListView again = (ListView) Robolectric.setupActivity(EnglishClickReadIndexActivity.class).findViewById(R.id.list);
		// The sleep lets the failing request finish on its thread. Then one idle delivers whatever
		// that request posted.
		Thread.sleep(300);
		waitFor(() -> true);
		assertEquals(Arrays.asList("1+2+3", "4", "5+6"), rows(again));
	}

	private static void openBook(Activity shelf, ListView list, int row) throws Exception {
		list.getAdapter().getView(row, null, list).findViewById(R.id.mainimage1).performClick();
		// peek leaves the intent in place, so start can still consume it.
		waitFor(() -> shadowOf(shelf).peekNextStartedActivity() != null);
		// The count is taken before the reader is built, because building it is what records the
		// book.
		int before = DianDuHSQLDataMan.getDbDataManager().listHistoryBook().size();
		start(shelf, ImageClickReadTabActivity.class);
		waitFor(() -> DianDuHSQLDataMan.getDbDataManager().listHistoryBook().size() > before);
	}

	@Test
	public void openedBooksShowInTheHistoryHeaderAndTheHistoryScreen() throws Exception {
		ActivityController<ChineseClickReadIndexActivity> controller = Robolectric.buildActivity(ChineseClickReadIndexActivity.class).setup();
		Activity shelf = controller.get();
		ListView list = (ListView) shelf.findViewById(R.id.list);
		waitFor(() -> rows(list).size() == 3);
		// Adapter position 0 is the header, so row 2 is book 24 and row 1 starts with 21, as the
		// history checks below confirm.
		openBook(shelf, list, 2);
		// Pausing and resuming reloads the header from the history table.
		controller.pause().resume();
		assertEquals(View.VISIBLE, list.findViewById(R.id.headBar).getVisibility());
		// With one history book, only the first header slot is filled.
		assertEquals(View.INVISIBLE, list.findViewById(R.id.imageContainer2).getVisibility());
		openBook(shelf, list, 1);
		controller.pause().resume();
		assertEquals(View.VISIBLE, list.findViewById(R.id.imageContainer2).getVisibility());
		list.findViewById(R.id.mainimage2).performClick();
		waitFor(() -> shadowOf(shelf).peekNextStartedActivity() != null);
		// History is newest first, so the second header slot is the earlier opened book, 24.
		assertEquals(24, ((DianDu) shadowOf(shelf).getNextStartedActivity().getSerializableExtra("book")).getId());

		list.findViewById(R.id.moreHistoryBtn).performClick();
		ListView history = (ListView) start(shelf, HistoryClickReadIndexActivity.class).findViewById(R.id.list);
		// A -1 item is the day heading, followed by that day's books, newest first.
		assertEquals(Arrays.asList("-1", "21+24"), rows(history));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), ((DianDu) history.getAdapter().getItem(0)).getTitle());
	}

	@Test
	public void favouritesAreListedAndRemovedByLongPress() throws Exception {
		DianDuHSQLDataMan db = DianDuHSQLDataMan.getDbDataManager();
		db.saveFavoriteDianDu(book(1));
		db.saveFavoriteDianDu(book(2));
		Activity favor = Robolectric.setupActivity(FavorClickReadIndexActivity.class);
		AdapterView<?> grid = (AdapterView<?>) favor.findViewById(R.id.list);
		// Favourites list newest first: book 2 was saved after book 1.
		assertEquals(Arrays.asList("2", "1"), rows(grid));
		grid.performItemClick(null, 1, 1);
		waitFor(() -> shadowOf(favor).peekNextStartedActivity() != null);
		assertEquals(1, ((DianDu) shadowOf(favor).getNextStartedActivity().getSerializableExtra("book")).getId());

		// A long press on position 0, book 2, opens a dialog whose only checked option is removal.
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("从收藏中移除", dialog.getListView().getAdapter().getItem(0));
		dialog.getListView().performItemClick(null, 0, 0);
		// The grid updates at once, and the database no longer holds book 2.
		assertEquals(Arrays.asList("1"), rows(grid));
		assertFalse(db.isExistBook(2));
	}

	@Test
	public void gradeDialogSwitchesTheList() throws Exception {
		Activity shelf = Robolectric.setupActivity(EnglishClickReadIndexActivity.class);
		shelf.findViewById(R.id.moreBtn).performClick();
		Activity more = start(shelf, MoreClickReadIndexActivity.class);
		ListView list = (ListView) more.findViewById(R.id.list);
		TextView title = (TextView) more.findViewById(R.id.titleText);
		waitFor(() -> rows(list).equals(Arrays.asList("1+2", "3")));
		// The sleep and the extra idle let any reply still on its way settle before the grade
		// title is checked.
		Thread.sleep(300);
		waitFor(() -> true);
		assertEquals("一年级", title.getText().toString());

		more.findViewById(R.id.selectBtn).performClick();
		ListView options = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.xListView);
		// The title changes on the click itself, while the list reloads from the server
		// afterwards.
		options.performItemClick(null, 1, 1);
		assertEquals("二年级", title.getText().toString());
		waitFor(() -> rows(list).equals(Arrays.asList("4+5", "6")));
		// The new grade's reply is cached under a key that joins subject and level.
		assertFalse(XiaoxueDataMan.getPref("xiaohai_diandu_english_level2", "").isEmpty());

		more.findViewById(R.id.selectBtn).performClick();
		options = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.xListView);
		// Only the currently chosen grade shows its check mark.
		assertEquals(View.GONE, options.getAdapter().getView(0, null, options).findViewById(R.id.checkBtn).getVisibility());
		assertEquals(View.VISIBLE, options.getAdapter().getView(1, null, options).findViewById(R.id.checkBtn).getVisibility());
	}

	@Test
	public void idMinusOneBreaksARowAndARowHoldsThree() {
		EnglishClickReadIndexActivity shelf = Robolectric.setupActivity(EnglishClickReadIndexActivity.class);
		List<DianDu> books = new ArrayList<DianDu>();
		// Trace: 1, 2 and 3 fill a row; 4 and 5 end at the first -1; 6 ends at the next; the
		// repeated -1 adds no empty row; 7 stands alone.
		for (int id : new int[] {1, 2, 3, 4, 5, -1, 6, -1, -1, 7}) {
			books.add(book(id));
		}
		shelf.refreshPullData(books);
		assertEquals(Arrays.asList("1+2+3", "4+5", "6", "7"), rows((ListView) shelf.findViewById(R.id.list)));
	}

	@Test
	public void historyIsGroupedByDayNewestFirstOneEntryABook() throws Exception {
		DianDuHSQLDataMan db = DianDuHSQLDataMan.getDbDataManager();
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// Book 1 is saved twice. The UPDATE sets every history row with that id, so it ends with
		// the later time on the earlier day.
		Object[][] rows = {{1, "2026-12-16 09:00"}, {2, "2026-12-17 08:00"}, {3, "2026-12-17 09:00"}, {4, "2026-12-17 10:00"},
				{5, "2026-12-17 11:00"}, {1, "2026-12-16 10:00"}};
		for (Object[] row : rows) {
			db.saveHistoryDianDu(book((Integer) row[0]));
			db.getWritableDatabase().execSQL("UPDATE history SET time=? WHERE id=?", new Object[] {day.parse((String) row[1]).getTime(), row[0]});
		}
		// Headings carry the day as their title and sit among the books. Index 5 is the second
		// heading because the later day has four books before it.
		List<DianDu> byDay = db.listHistoryByDay();
		assertEquals("2026-12-17", byDay.get(0).getTitle());
		assertEquals("2026-12-16", byDay.get(5).getTitle());
		ListView screen = (ListView) Robolectric.setupActivity(HistoryClickReadIndexActivity.class).findViewById(R.id.list);
		// The later day's four books, newest first, fill a row of three and overflow into a row
		// holding 2.
		assertEquals(Arrays.asList("-1", "5+4+3", "2", "-1", "1"), rows(screen));
	}

	private static List<Integer> cachedIds(String key) throws Exception {
		List<Integer> ids = new ArrayList<Integer>();
		// The cached JSON is read into a map and turned back into DianDu objects by reflection.
		Map map = ETMan.getMananger().getGson().fromJson(XiaoxueDataMan.getPref(key, ""), HashMap.class);
		for (DianDu d : ReflectionUtil.fillMapByReflect(DianDu.class, map)) {
			ids.add(d.getId());
		}
		return ids;
	}

	@Test
	public void repliesAreCachedUnderTheKeysTheScreensRead() throws Exception {
		int[] replies = new int[1];
		// One listener counts the replies from all three requests.
		HttpModuleHandleListener listener = new HttpModuleHandleListener() {
			public void onComplete(Object input, Object datas) {
				replies[0]++;
			}

			public void onFail(Object input, String msg) {
			}
		};
		XiaoxueDataMan.getDataMan().listDianDuIndex("math", "level3", listener);
		XiaoxueDataMan.getDataMan().listDianDuIndex("chinese", listener);
		XiaoxueDataMan.getDataMan().listDianDuById("42", listener);
		waitFor(() -> replies[0] == 3);
		// The level is part of the cache key, and -1 row breaks are stored along with the books.
		assertEquals(Arrays.asList(41, 43, -1, 45), cachedIds("xiaohai_diandu_math_level3"));
		assertEquals(Arrays.asList(21, 22, 23, 24, -1, 25, 26), cachedIds("xiaohai_diandu_chinese"));

		// Only id 42 was fetched by id, so 43 has no cached entry.
		assertNull(XiaoxueDataMan.getDataMan().loadCacheDianduById("43"));
		DianDu cached = XiaoxueDataMan.getDataMan().loadCacheDianduById("42");
		assertEquals(Arrays.asList(2, 3), Arrays.asList(cached.getPages().get(0).getLines().size(), cached.getPages().get(1).getLines().size()));
		assertEquals("One plus one is two.", cached.getPages().get(0).getLines().get(0).getEnText());
	}

	@Test
	public void favouriteTogglesOnAndOff() {
		DianDuHSQLDataMan db = DianDuHSQLDataMan.getDbDataManager();
		assertFalse(db.isExistBook(7));
		db.saveFavoriteDianDu(book(7));
		// Saving the same book twice still leaves one favourite.
		db.saveFavoriteDianDu(book(7));
		assertTrue(db.isExistBook(7));
		assertEquals(1, db.listFavoriteBook().size());
		db.deleteFavoriteDiandu(book(7));
		assertFalse(db.isExistBook(7));
	}
}
