/*
 * Covers four shared widgets: the order tag list and its choice dialog, the day pager and its date
 * bounds, the three-per-row pair layout, and the pressed highlight of the user centre grid. Each
 * test builds the widget on an activity that is already set up, makes it the content view, and
 * idles the main looper before reading any child view.
 */
package com.jalvetix.smeclient.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.jalvetix.common.domain.OrderTag;
import com.jalvetix.common.domain.Pair;
import com.jalvetix.flight.sme.domain.OrderSmeTag;
import com.jalvetix.smeclient.StandInTest;
import com.jalvetix.smeclient.flight.I18nBookConfirmActivity;
import com.ruixiatrip.sme.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/** The shared widgets, each shown as the content of a plain screen of the app. */
public class CommonWidgetsTest extends StandInTest {

    private static void show(Activity activity, View content) {
        // Idling runs the work the widget posted while being attached, so its children exist by
        // the time the test reads them.
        activity.setContentView(content);
        ShadowLooper.idleMainLooper();
    }

    private static Activity screen() {
        return Robolectric.buildActivity(I18nBookConfirmActivity.class).setup().get();
    }

    @Test
    public void anOrderTagGroupHoldsTheLastChoiceMadeInItsDialog() throws Exception {
        Activity activity = screen();
        OrderTagListView tags = new OrderTagListView(activity, null);
        // The groups are converted from the server state into OrderTag objects; TG9 is appended
        // with only its id set.
        List<OrderTag> groups = new ObjectMapper().convertValue(server.state().list("orderTags"), new TypeReference<List<OrderTag>>() { });
        OrderTag empty = new OrderTag();
        empty.setId("TG9");
        groups.add(empty);
        tags.setData(groups);
        show(activity, tags);
        assertEquals(2, tags.getCount());

        View row = tags.getChildAt(1);
        // Row 1's dialog is opened twice, picking item 1 and then item 0. Each pick replaces the
        // last: the name shows the final choice, the selection holds exactly one tag, TG2-1, and
        // group 1 counts as selected while group 0 does not.
        for (int choice : new int[] {1, 0}) {
            row.findViewById(R.id.tag_layout).performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
        }
        assertEquals("销售部", ((TextView) row.findViewById(R.id.order_tag_Name)).getText().toString());
        assertEquals(1, tags.getSelection().size());
        assertEquals("TG2-1", tags.getSelection().iterator().next().getId());
        assertTrue(tags.isSelected(groups.get(1)) && !tags.isSelected(groups.get(0)));

        OrderSmeTag saved = new OrderSmeTag();
        saved.setTypeName("费用归属");
        saved.setName("研发部");
        // setEndorseData replaces the shown groups with saved tags; of the two passed, the empty
        // OrderSmeTag yields no row, so the count drops from 2 to 1.
        tags.setEndorseData(List.of(saved, new OrderSmeTag()));
        assertEquals(1, tags.getCount());
    }

    @Test
    public void theDayPagerStopsAtItsBounds() {
        Activity activity = screen();
        DatePagination pager = new DatePagination(activity, null);
        show(activity, pager);
        List<Calendar> turned = new ArrayList<>();
        boolean[] picked = {false};
        // Each reported date is cloned so the recorded values stay as they were when reported.
        pager.setOnDateChangeListener(date -> turned.add((Calendar) date.clone()));
        pager.setOnDateSelectListener(() -> picked[0] = true);
        // The bounds run from 08:00 on 10 May to 06:00 on 11 May; the pager starts at 20:00 on the
        // 10th, the first allowed day, so previous is off and next is on.
        pager.setStartDate(new GregorianCalendar(2025, Calendar.MAY, 10, 8, 0));
        pager.setEndDate(new GregorianCalendar(2025, Calendar.MAY, 11, 6, 0));
        pager.initDate(new GregorianCalendar(2025, Calendar.MAY, 10, 20, 0));
        View previous = pager.findViewById(R.id.previous_day);
        View next = pager.findViewById(R.id.next_day);
        TextView day = pager.findViewById(R.id.current_day);
        assertFalse(previous.isEnabled());
        assertTrue(next.isEnabled());

        // One step reaches the 11th even though the end is 06:00 that day; the 11th is the last
        // allowed day, so next turns off and previous turns on.
        next.performClick();
        assertTrue(day.getText().toString().startsWith("2025-05-11 "));
        assertFalse(next.isEnabled());
        assertTrue(previous.isEnabled());
        assertEquals(11, turned.get(0).get(Calendar.DAY_OF_MONTH));
        day.performClick();
        assertTrue(picked[0]);
    }

    @Test
    public void pairsGoThreeARowWithNoneInGray() {
        Activity activity = screen();
        PairListLayout layout = new PairListLayout(activity);
        List<Pair> pairs = new ArrayList<>();
        // Seven values give rows of 3, 3 and 1, and the last row is padded with empty cells; the
        // "无" value gets 0xFF999999 while the priced values get 0xFFE53935.
        for (String value : new String[] {"¥100", "无", "¥20", "¥5", "¥8", "¥1", "¥3"}) {
            Pair pair = new Pair();
            pair.setName("项" + pairs.size());
            pair.setValue(value);
            pairs.add(pair);
        }
        layout.setPairs(pairs);
        show(activity, layout);
        assertEquals(3, layout.getChildCount());
        ViewGroup last = (ViewGroup) layout.getChildAt(2);
        assertEquals("项6", ((TextView) ((ViewGroup) last.getChildAt(0)).getChildAt(0)).getText().toString());
        assertEquals("", ((TextView) ((ViewGroup) last.getChildAt(1)).getChildAt(0)).getText().toString());
        // Each row holds one cell per pair, and each cell holds the name at child 0 and the value
        // at child 1.
        TextView none = (TextView) ((ViewGroup) ((ViewGroup) layout.getChildAt(0)).getChildAt(1)).getChildAt(1);
        TextView price = (TextView) ((ViewGroup) ((ViewGroup) layout.getChildAt(0)).getChildAt(0)).getChildAt(1);
        assertEquals(0xFF999999, none.getCurrentTextColor());
        assertEquals(0xFFE53935, price.getCurrentTextColor());
    }

    /**
     * Native graphics and a fixed 360×640 dp xhdpi screen make the grid draw real pixels at a
     * known size, so colors can be compared.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aPressedUserCenterCellIsHighlightedUntilReleased() {
        Activity activity = screen();
        UserCenterGrid grid = new UserCenterGrid(activity, null);
        show(activity, grid);
        View cell = grid.findViewById(R.id.review_order_layout);
        boolean[] clicked = {false};
        cell.setOnClickListener(v -> clicked[0] = true);
        int[] at = new int[2];
        cell.getLocationInWindow(at);
        int[] origin = new int[2];
        grid.getLocationInWindow(origin);
        // The touch point is 10 px inside the cell's top-left corner, in the grid's own
        // coordinates; the pixel one cell height lower gives the unpressed reference color.
        float x = at[0] - origin[0] + 10, y = at[1] - origin[1] + 10;
        int other = pixel(grid, (int) x, (int) y + cell.getHeight());

        grid.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, y, 0));
        assertNotEquals(other, pixel(grid, (int) x, (int) y));
        assertEquals(other, pixel(grid, (int) x, (int) y + cell.getHeight()));

        grid.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // After ACTION_UP, the click is delivered through the main looper, so it is idled before
        // the color and the listener are checked.
        ShadowLooper.idleMainLooper();
        assertEquals(other, pixel(grid, (int) x, (int) y));
        assertTrue(clicked[0]);
    }

    private static int pixel(View view, int x, int y) {
        // Draws the whole view into a new ARGB_8888 bitmap of its own size and reads one pixel, so
        // x and y must lie inside the view.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }
}
