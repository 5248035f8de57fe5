/*
 * Robolectric tests for SearchActivity and SearchVoiceActivity against the StubServer. They cover
 * keyword and VIN searches and the intents these start, the Enter key, hot words, the keyword/VIN
 * popup switch, and a search history that is capped, reordered, copied, replayed, cleared and kept
 * across activity instances. Every test goes through open, which passes the vinSearch extra and
 * waits until the hot-word FlowLayout has children. search types into the field, taps the search
 * button and returns the intent that started, or null.
 */
package com.velvadex.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvadex.R;
import com.velvadex.TestSupport;
import com.velvadex.activity.SearchActivity;
import com.velvadex.activity.SearchVoiceActivity;
import com.velvadex.activity.goods.GoodsListActivity;
import com.velvadex.view.FlowLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The search screen and voice search, as the home page and the car-model tab open them. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * A 17-character VIN; dropping its first character gives the 16-character case that must be
     * refused.
     */
    private static final String VIN = "LSVAA4187D2123456";

    @Before
    public void setUp() {
        // The returned server is not kept, because no test here stops it.
        TestSupport.server();
    }

    /**
     * Each call builds a new activity. The history tests open a second one to show that entries
     * outlive the first.
     */
    private SearchActivity open(boolean vinSearch) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("vinSearch", vinSearch);
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class, i).setup().get();
        TestSupport.waitFor(() -> hot(a).getChildCount() > 0);
        return a;
    }

    private static FlowLayout hot(SearchActivity a) {
        return a.findViewById(R.id.fl_hot_search);
    }

    /**
     * Pops the oldest started intent right after the click. It is null when the click started
     * nothing, as with a short VIN.
     */
    private static Intent search(SearchActivity a, String text) {
        ((EditText) a.findViewById(R.id.et_search)).setText(text);
        a.findViewById(R.id.btn_search).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    private static ListView history(SearchActivity a) {
        return a.findViewById(R.id.lv_history_search);
    }

    /**
     * Inflates history row i from the adapter; index 0 is the newest entry.
     */
    private static String historyName(SearchActivity a, int i) {
        return ((TextView) history(a).getAdapter().getView(i, null, history(a)).findViewById(R.id.tv_history_name))
                .getText().toString();
    }

    @Test
    public void theEnterKeySearchesOnce() {
        SearchActivity a = open(false);
        EditText et = a.findViewById(R.id.et_search);
        et.setText("机油");
        // Both the down and the up of Enter are sent; the second pop being null shows that only
        // one of them started a search.
        et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals(GoodsListActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void keywordSearchOpensTheGoodsListAndIsKept() {
        SearchActivity a = open(false);
        // Surrounding spaces are trimmed before the keyword goes out as goodsName. The default of
        // true in the vinSearch check means the extra must be present and false.
        Intent i = search(a, " 机油 ");
        assertEquals(GoodsListActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("机油", i.getStringExtra("goodsName"));
        assertEquals("", i.getStringExtra("vin"));
        assertFalse(i.getBooleanExtra("vinSearch", true));
        // The search is saved at once, and the history section becomes visible.
        assertEquals(1, history(a).getAdapter().getCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_show_history_list).getVisibility());
    }

    @Test
    public void vinSearchTakesSeventeenCharactersOnly() {
        SearchActivity a = open(true);
        assertEquals("VIN", ((TextView) a.findViewById(R.id.tv_search_key)).getText().toString());
        // 16 characters start nothing and bring up a toast.
        assertNull(search(a, VIN.substring(1)));
        assertEquals("请输入正确的17位vin码", ShadowToast.getTextOfLatestToast());
        Intent i = search(a, VIN);
        assertEquals(VIN, i.getStringExtra("vin"));
        // In VIN mode the keyword extra is the empty string and the code goes in vin.
        assertEquals("", i.getStringExtra("goodsName"));
        assertTrue(i.getBooleanExtra("vinSearch", false));
    }

    @Test
    public void hotWordsComeFromTheServerAndOpenTheirCatalogue() {
        SearchActivity a = open(false);
        // The server gives four hot words. Child 1 is tied to category 21, so a tap opens it as a
        // category list rather than a keyword search.
        assertEquals(4, hot(a).getChildCount());
        TextView brake = (TextView) hot(a).getChildAt(1);
        assertEquals("刹车片", brake.getText().toString());
        brake.performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals("category", i.getStringExtra("from"));
        assertEquals("21", i.getStringExtra("cate_id"));
        // Child 0 is a plain keyword: it searches by goodsName and lands at the top of the
        // history.
        hot(a).getChildAt(0).performClick();
        assertEquals("机油", shadowOf(a).getNextStartedActivity().getStringExtra("goodsName"));
        assertEquals("机油", historyName(a, 0));
    }

    @Test
    public void keywordVinSwitchChangesTheSearch() {
        SearchActivity a = open(false);
        // The key label opens a popup. Picking VIN closes it, relabels the key and swaps the hint,
        // and later searches carry vinSearch true.
        a.findViewById(R.id.tv_search_key).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        pop.getContentView().findViewById(R.id.tv_search_key_vin).performClick();
        assertFalse(pop.isShowing());
        assertEquals("VIN", ((TextView) a.findViewById(R.id.tv_search_key)).getText().toString());
        assertEquals(a.getString(R.string.is_search_key_vin_txt),
                ((EditText) a.findViewById(R.id.et_search)).getHint().toString());
        assertTrue(search(a, VIN).getBooleanExtra("vinSearch", false));
    }

    @Test
    public void historyIsCopiedReplayedAndCleared() {
        SearchActivity a = open(false);
        // Two searches put the later one, 机滤, at row 0.
        search(a, "刹车片");
        search(a, "机滤");
        View row = history(a).getAdapter().getView(0, null, history(a));
        // The copy button of row 0 puts that entry's text on the system clipboard.
        row.findViewById(R.id.tv_history_copy).performClick();
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("机滤", cm.getPrimaryClip().getItemAt(0).getText().toString());

        // Tapping row 1, the older entry, searches it again and moves it to row 0.
        history(a).performItemClick(row, 1, 1);
        assertEquals("刹车片", shadowOf(a).getNextStartedActivity().getStringExtra("goodsName"));
        assertEquals("刹车片", historyName(a, 0));

        // Clearing empties the list and shows the empty-history text. A freshly opened activity
        // also starts empty, so the stored history is cleared too.
        a.findViewById(R.id.btn_clear_history).performClick();
        assertEquals(0, history(a).getAdapter().getCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_search_history_null).getVisibility());
        assertEquals(0, history(open(false)).getAdapter().getCount());
    }

    /** Rule: at most 10 entries, newest first; a repeated search moves to the front; kept across visits. */
    @Test
    public void historyKeepsTheTenNewest() {
        SearchActivity a = open(false);
        // Twelve searches against a cap of 10 drop word1 and word2, leaving word12 first and word3
        // last.
        for (int n = 1; n <= 12; n++) search(a, "word" + n);
        assertEquals(10, history(a).getAdapter().getCount());
        assertEquals("word12", historyName(a, 0));
        assertEquals("word3", historyName(a, 9));
        // Repeating word5 moves it to the front without growing the list, so word12 becomes
        // second.
        search(a, "word5");
        assertEquals(10, history(a).getAdapter().getCount());
        assertEquals("word5", historyName(a, 0));
        assertEquals("word12", historyName(a, 1));
        // A new activity reads the same ten entries back in the same order.
        SearchActivity again = open(false);
        assertEquals(10, history(again).getAdapter().getCount());
        assertEquals("word5", historyName(again, 0));
    }

    @Test
    public void voiceSearchSaysNothingWasRecognisedAndStaysUsable() {
        SearchActivity a = open(false);
        // The voice icon starts SearchVoiceActivity, which is then built from that very intent.
        a.findViewById(R.id.iv_voice_search).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(SearchVoiceActivity.class.getName(), i.getComponent().getClassName());
        SearchVoiceActivity v = Robolectric.buildActivity(SearchVoiceActivity.class, i).setup().get();
        TextView content = v.findViewById(R.id.tv_voice_search_content);
        // With nothing recognised, the content text changes to the say-again string and the mic
        // icon shows again.
        TestSupport.waitFor(() -> content.getText().toString().equals(v.getString(R.string.is_voice_say_again)));
        assertEquals(View.VISIBLE, v.findViewById(R.id.iv_search_voice).getVisibility());
        // Tapping the mic shows the ripple while listening. Afterwards the mic returns, and the
        // screen stays open without starting anything.
        v.findViewById(R.id.iv_search_voice).performClick();
        assertEquals(View.VISIBLE, v.findViewById(R.id.rippleImageView).getVisibility());
        TestSupport.waitFor(() -> v.findViewById(R.id.iv_search_voice).getVisibility() == View.VISIBLE);
        assertFalse(v.isFinishing());
        assertNull(shadowOf(v).getNextStartedActivity());
    }
}
