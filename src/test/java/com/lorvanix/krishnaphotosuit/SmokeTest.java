package com.lorvanix.krishnaphotosuit;

import static org.junit.Assert.*;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void opens() {
        PFPE_MainActivity a = Robolectric.setupActivity(PFPE_MainActivity.class);
        assertNotNull(a.findViewById(R.id.btn_start));
        System.out.println("toast " + ShadowToast.getTextOfLatestToast());
    }
}
