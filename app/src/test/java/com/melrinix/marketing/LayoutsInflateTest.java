package com.melrinix.marketing;

import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.widget.FrameLayout;
import androidx.appcompat.app.AppCompatActivity;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Every layout of the app inflates in an activity with the app's theme (the manifest's AppTheme): no view class or resource is missing. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsInflateTest {

    @Test
    public void everyLayoutInflates() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LayoutInflater inflater = LayoutInflater.from(activity);
        List<String> failed = new ArrayList<>();
        int count = 0;
        for (Field field : R.layout.class.getFields()) {
            if (!field.getName().startsWith("abc_") && isAppLayout(field.getName())) {
                count++;
                try {
                    inflater.inflate(field.getInt(null), new FrameLayout(activity), true);
                } catch (RuntimeException e) {
                    failed.add(field.getName() + ": " + e);
                }
            }
        }
        assertTrue("no layouts found", count > 300);
        assertTrue(String.join("\n", failed), failed.isEmpty());
    }

    private static boolean isAppLayout(String name) {
        return new java.io.File("src/main/res/layout/" + name + ".xml").exists();
    }
}
