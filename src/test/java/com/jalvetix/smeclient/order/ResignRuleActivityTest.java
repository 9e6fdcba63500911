/*
 * Opens ResignRuleActivity with and without extras and checks its title and rule text. With
 * rule_type 2 and a rules string, it shows a refund-rule title and the string as given. With an
 * empty intent, it falls back to the train change-rule title and its built-in text.
 */
package com.jalvetix.smeclient.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.jalvetix.smeclient.StandInTest;
import com.ruixiatrip.sme.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ResignRuleActivityTest extends StandInTest {

    private static ResignRuleActivity open(Intent intent) {
        return Robolectric.buildActivity(ResignRuleActivity.class, intent).setup().get();
    }

    private static String rule(ResignRuleActivity activity) {
        return ((TextView) activity.findViewById(R.id.resign_rule_text)).getText().toString();
    }

    @Test
    public void showsTheRulesItIsGivenOrTheTrainChangeRule() {
        ResignRuleActivity refund = open(new Intent().putExtra("rule_type", 2).putExtra("rules", "起飞前2小时以外退票收取票价10%手续费"));
        assertEquals("退票说明", refund.getSupportActionBar().getTitle().toString());
        assertEquals("起飞前2小时以外退票收取票价10%手续费", rule(refund));

        ResignRuleActivity change = open(new Intent());
        assertEquals("改签说明", change.getSupportActionBar().getTitle().toString());
        // Only the opening of the built-in rule text is checked, so edits later in that text do
        // not break the test.
        assertTrue(rule(change).startsWith("1. 没有换取纸质车票"));
    }
}
