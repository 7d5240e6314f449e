package com.melroren.airklass.buying;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melroren.airklass.AppRunner;
import com.melroren.airklass.R;
import com.melroren.airklass.ui.main.navigation.NavigationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

/** J24: the purchased tab of the navigation screen lists the account's bought classes. */
@RunWith(AppRunner.class)
public class BoughtClassesTest extends BuyingTestBase {

    @Test
    public void purchasedTabListsTheBoughtClasses() {
        logIn();
        server.recordPurchase(EMAIL, 2);
        server.recordPurchase(EMAIL, 3);

        NavigationActivity activity = open(NavigationActivity.class, new Intent().putExtra("navigation_id", R.id.nav_purchased));
        await(activity, texts -> titles(activity).size() == 2);

        assertEquals(List.of("Watercolour Landscapes", "Python from Scratch"), titles(activity));
        List<String> texts = texts(activity.findViewById(R.id.tabs));
        assertEquals(List.of(activity.getString(R.string.main_all), activity.getString(R.string.klass_title), activity.getString(R.string.video_title)), texts);
    }

    /** Titles of the rows the shown purchased page lists. */
    static List<String> titles(NavigationActivity activity) {
        List<String> titles = new ArrayList<>();
        RecyclerView pager = (RecyclerView) ((android.view.ViewGroup) activity.findViewById(R.id.viewpager2)).getChildAt(0);
        for (int p = 0; p < pager.getChildCount(); p++) {
            if (!pager.getChildAt(p).isShown()) continue;
            RecyclerView list = pager.getChildAt(p).findViewById(R.id.rv);
            if (list == null) continue;
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView title = list.getChildAt(i).findViewById(R.id.title);
                if (title != null) titles.add(title.getText().toString().trim());
            }
        }
        return titles;
    }
}
