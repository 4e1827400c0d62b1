/*
 * Robolectric tests for the options screen that lists two choices for a setting, marks one as
 * selected and returns the choice to its caller. Each test opens the screen through an intent
 * carrying "type" (which setting, and so the title and rows) and "value" (the index of the
 * preselected row). It then reads the rows, taps rows, and presses OK or cancel. With OK the
 * screen finishes with RESULT_OK and an intent of type, value and value_name. With cancel it
 * finishes with RESULT_CANCELED and no intent.
 */
package com.brabera.chat.biz.sweetcircle;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hainan.liaodekaidef.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CPFXSweetCircleOptionsActivityTest {

    /**
     * setup() runs create, start and resume, so the list and title are filled in before the test
     * reads them; type 1 gives the visibility rows and type 2 the recommend rows in the tests
     * below.
     */
    private static Activity open(int type, int value) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CPFXSweetCircleOptionsActivity.class)
                .putExtra("type", type).putExtra("value", value);
        return Robolectric.buildActivity(CPFXSweetCircleOptionsActivity.class, i).setup().get();
    }

    /**
     * populateItems makes the shadow lay out adapter rows so getChildAt returns views; it is
     * called again after each click so rows redrawn from the changed selection are read, not the
     * stale ones.
     */
    private static ListView list(Activity a) {
        ListView lv = a.findViewById(R.id.sweet_circle_options_listview);
        shadowOf(lv).populateItems();
        return lv;
    }

    private static String text(ListView lv, int row) {
        return ((TextView) lv.getChildAt(row).findViewById(R.id.tagsText)).getText().toString();
    }

    /**
     * A checked row must show choice_yes with black text, an unchecked row choice_no with the
     * gray_99 colour; both the drawable's resource id and the text colour are compared.
     */
    private static void assertChecked(Activity a, ListView lv, int row, boolean checked) {
        View v = lv.getChildAt(row);
        ImageView mark = v.findViewById(R.id.selectedimg);
        assertEquals(checked ? R.drawable.choice_yes : R.drawable.choice_no,
                shadowOf(mark.getDrawable()).getCreatedFromResId());
        assertEquals(checked ? Color.BLACK : a.getResources().getColor(R.color.gray_99),
                ((TextView) v.findViewById(R.id.tagsText)).getCurrentTextColor());
    }

    @Test
    public void pickFirstVisibilityOptionAndConfirm() {
        // value 1 is a row index, so row 1 starts checked and row 0 unchecked.
        Activity a = open(1, 1);
        assertEquals("谁可以看", ((TextView) a.findViewById(R.id.sweet_circle_options_title)).getText().toString());
        ListView lv = list(a);
        assertEquals(2, lv.getChildCount());
        assertEquals("好友可见", text(lv, 0));
        assertEquals("仅自己可见", text(lv, 1));
        assertChecked(a, lv, 0, false);
        assertChecked(a, lv, 1, true);

        // Clicking row 0 moves the single mark: after re-reading the rows, 0 is checked and 1 is
        // not.
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        lv = list(a);
        assertChecked(a, lv, 0, true);
        assertChecked(a, lv, 1, false);

        a.findViewById(R.id.sweet_circle_options_ok).performClick();
        ShadowActivity sa = shadowOf(a);
        assertEquals(Activity.RESULT_OK, sa.getResultCode());
        Intent r = sa.getResultIntent();
        assertEquals(1, r.getIntExtra("type", -1));
        // The returned value is the index of the chosen row (0) and value_name is that row's text.
        assertEquals(0, r.getIntExtra("value", -1));
        assertEquals("好友可见", r.getStringExtra("value_name"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void recommendOptionsKeepTheOpenedValue() {
        Activity a = open(2, 0);
        assertEquals("官方推荐", ((TextView) a.findViewById(R.id.sweet_circle_options_title)).getText().toString());
        ListView lv = list(a);
        assertEquals("允许推荐", text(lv, 0));
        assertEquals("拒绝推荐", text(lv, 1));
        assertChecked(a, lv, 0, true);
        // Tapping the checked row changes nothing; OK returns the opened value.
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        a.findViewById(R.id.sweet_circle_options_ok).performClick();
        Intent r = shadowOf(a).getResultIntent();
        assertEquals(2, r.getIntExtra("type", -1));
        assertEquals(0, r.getIntExtra("value", -1));
        assertEquals("允许推荐", r.getStringExtra("value_name"));
    }

    @Test
    public void cancelReturnsNothing() {
        Activity a = open(1, 0);
        ListView lv = list(a);
        // Row 1 is selected first, so the cancelled result proves a changed selection is dropped
        // rather than returned.
        lv.performItemClick(lv.getChildAt(1), 1, 1);
        a.findViewById(R.id.sweet_circle_options_cancel).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        assertNull(shadowOf(a).getResultIntent());
    }
}
