/*
 * Checks two AccountUtils helpers. The push topic joins city code, language and a fixed suffix,
 * but leaves out the city for Monaco ("mc"). Initials come from at most the first two words.
 */
package com.velrelin.carlobusiness.views.Utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountUtilsTest {

    @Test
    public void topicsCarryTheCityPrefixExceptForMonaco() {
        AccountUtils utils = AccountUtils.getInstance(RuntimeEnvironment.getApplication());
        assertEquals("bcn_es_merchant_android", utils.buildNotificationTopic("es", "bcn"));
        assertEquals("en_merchant_android", utils.buildNotificationTopic("en", "mc"));
        utils.setCountryCode("val");
        utils.setLanguage("es");
        assertEquals("val_es_merchant_android", utils.getNotificationTopic());
    }

    @Test
    public void initialsTakeUpToTwoWords() {
        // The double space yields no empty word: "ana  maria lopez" gives AM, and an empty name
        // gives an empty string.
        assertEquals("AM", AccountUtils.getInitials("ana  maria lopez"));
        assertEquals("C", AccountUtils.getInitials("cafe"));
        assertEquals("", AccountUtils.getInitials(""));
    }
}
